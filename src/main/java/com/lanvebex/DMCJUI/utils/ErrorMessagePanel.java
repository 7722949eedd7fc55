/*
 * Shows a message as a scrollable list with one row per line, next to an OK button and a labelled
 * button that asks for a correction. Either button disposes the dialog, but only the second
 * records that a correction was asked, which the caller reads afterwards through
 * getCorrectionAsked. The message is split into rows once, when the constructor runs
 * initComponents, so a later setText call does not change what is shown.
 */
package com.lanvebex.DMCJUI.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog listing the lines of a message, with an OK button and a button asking for a correction.
 */
public class ErrorMessagePanel extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jPanelMain = new JPanel();
	private JButton jButtonOK = new JButton();
	private JLabel jLabelQuestion = new JLabel();
	private JButton jButtonAnswer = new JButton();
	private JScrollPane jScrollPaneTrace = new JScrollPane();
	private JList jListMessage = new JList();
	private String message;
	private String titre;
	private boolean _answer = false;

	/**
	 * Create an instance of the class and initialize it
	 */
	public ErrorMessagePanel(Frame owner, boolean modal, String message, String _titre, int _type) {
		// The message and title must be stored before initialize runs, because initComponents
		// reads both; the message must not be null, since it is split there.
		super(owner, modal);
		this.message = message;
		this.titre = _titre;
		initialize();
	}

	/**
	 * Create an instance of the class and initialize it
	 */
	public ErrorMessagePanel(Frame owner, boolean modal, String message, String _titre, int _type,String _detail) {
		super(owner, modal);
		this.message = message;
		this.titre = _titre;
		initialize();
	}

	/**
	 * Standard initialization
	 */
	private void initialize() {
		initComponents();
		initEvents();
	}

	/**
	 * Initialize and layout components
	 */
	void initComponents() {
		setName("ErrorMessagePanel");
		setTitle(titre);
		jPanelMain.setName("jPanelMain");

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		jPanelMain.setLayout(new GridBagLayout());

		jListMessage.setName("jListEnvLocal");
		jListMessage.setFixedCellWidth(400);

		jScrollPaneTrace.setViewportView(jListMessage);
		jScrollPaneTrace.setPreferredSize(new Dimension(800, 400));

		GridBagConstraints constraint2 = new GridBagConstraints();
		// The list spans columns 0 to 3 and rows 0 to 9. This leaves column 4 for the OK button
		// and row 10 for the question label and the answer button.
		constraint2.gridwidth = 4;
		constraint2.gridheight = 10;
		constraint2.gridx = 0;
		constraint2.gridy = 0;
		constraint2.fill = GridBagConstraints.BOTH;
		constraint2.anchor = GridBagConstraints.NORTHWEST;
		constraint2.insets = new Insets(10, 10, 10, 10);		
		jPanelMain.add(jScrollPaneTrace, constraint2);


		jButtonOK.setName("jButtonOK");
		jButtonOK.setText(DmcUIUtilities.getNLS("DMC.OK"));
		GridBagConstraints constraint4 = new GridBagConstraints();
		// OK sits at column 4, row 0, to the right of the top edge of the list.
		constraint4.gridx = 4;
		constraint4.gridy = 0;
		constraint4.insets = new Insets(10, 10, 10, 10);
		jPanelMain.add(jButtonOK, constraint4);

		jLabelQuestion.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.autoCompletude"));
		GridBagConstraints constraint5 = new GridBagConstraints();
		constraint5.gridwidth = 3;
		constraint5.gridheight = 1;
		constraint5.gridx = 0;
		// The question label takes columns 0 to 2 below the list, and the answer button fills the
		// remaining column 3 of that row.
		constraint5.gridy = 10;
		constraint5.fill = GridBagConstraints.BOTH;
		constraint5.anchor = GridBagConstraints.NORTHWEST;
		constraint5.insets = new Insets(10, 10, 10, 10);
		jPanelMain.add(jLabelQuestion, constraint5);

		jButtonAnswer.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.autoCompletudeButton"));
		jButtonAnswer.setName("jButtonAnswer");
		GridBagConstraints constraint6 = new GridBagConstraints();
		constraint6.gridwidth = 1;
		constraint6.gridheight = 1;
		constraint6.gridx = 3;
		constraint6.gridy = 10;
		constraint6.fill = GridBagConstraints.BOTH;
		constraint6.anchor = GridBagConstraints.NORTHWEST;
		constraint6.insets = new Insets(10, 10, 10, 10);
		jPanelMain.add(jButtonAnswer, constraint6);


		getContentPane().add(jPanelMain, BorderLayout.CENTER);

		// The scroll pane's fixed 800 by 400 preferred size sets the size of the list area, so
		// packing before the rows are added does not make the dialog depend on the message length.
		pack();
		jListMessage.clearSelection();

		// Ajout des messages
		DefaultListModel messageModel = new DefaultListModel();
		// Example: "a\nb\n" gives the two rows "a" and "b", because String.split drops trailing
		// empty strings; an empty message gives one empty row.
		String[] tempMessage = message.split("\n");

		for (String b : tempMessage) {
			messageModel.addElement(b);
		}
		jListMessage.setModel(messageModel);

	}

	/**
	 * initialize component events
	 */
	private void initEvents() {
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Closing through OK, or through the window frame, leaves _answer false.
				getRef().dispose();
			}
		});
		
		jButtonAnswer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Set before dispose, so a modal caller, which resumes when the dialog closes,
				// already sees true from getCorrectionAsked.
				_answer=true;
				getRef().dispose();
			}
		});

	}

	/**
	 * Store the given message; the displayed list is only filled at initialization
	 * @param sMessage the new message
	 */
	public void setText(String sMessage) {
		this.message = sMessage;
	}

	public boolean getCorrectionAsked(){
		return _answer;
	}
	/**
	 * @return this
	 */
	private ErrorMessagePanel getRef(){
		return this;
	}
	
}
