/*
 * Backs up the first M1 server configuration from the shared parameters in a dialog that cannot be
 * resized, and shows the backup's progress in a read-only styled text pane. The constructor builds
 * the layout, registers five named colour styles on the pane's document, then wires the buttons.
 * The Backup button creates a BackupManager, subscribes an Observer and starts it. Each
 * notification is mapped by its constant to a helper that appends text in a matching style. Every
 * append is queued through SwingUtilities.invokeLater, so document edits run on the event dispatch
 * thread in posting order.
 */
package com.lanvebex.DMCJUI.swing.dialog.backup;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.BackupManager;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Permit to do the backup.
 * */
public class BackupJDialog extends JDialog {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(BackupJDialog.class);

	/**
	 * Serial Version UID for serialazation.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The TitleWizardPanel at the top of the dialog which describe the action.
	 */
	private TitleWizardPanel _titlePanel;

	/**
	 * Style to apply on the text pane.
	 */
	private final String STYLE_DEFAULT = "styleDefault";
	/**
	 * These names are the keys under which fillComponents registers each colour style and under
	 * which the append helpers look it up again, so both places must use the same name; getStyle
	 * finds nothing for a name that was never registered.
	 */
	private final String STYLE_ERROR = "styleError";
	private final String STYLE_SUCCESS = "styleSuccess";
	private final String STYLE_WRNG = "styleWrng";
	private final String STYLE_RMQ = "styleRmq";
	
	/**
	 * Button backup.
	 */
	private javax.swing.JButton jButtonBackup;
	/**
	 * Bouton cancel.
	 */
	private javax.swing.JButton jButtonCancel;
	/**
	 * Label 'Server Backup'.
	 */
	private javax.swing.JLabel jLabelConfiguration;
	/**
	 * Panel that contains the configuration label.
	 */
	private javax.swing.JPanel jPanelConfiguration;
	/**
	 * Main panel.
	 */
	private javax.swing.JPanel jPanelMain;
	/**
	 * ScrollPane on jTextPaneStd.
	 */
	private javax.swing.JScrollPane jScrollPaneTrace;
	/**
	 * Text area for the output backup step by step.
	 */
	private javax.swing.JTextPane jTextPaneStd;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent of the window.
	 * @param modal
	 *            if true dialog is modal.
	 */
	public BackupJDialog(final java.awt.Frame parent, final boolean modal) {
		// The whole layout and all listeners are built here, so the dialog is complete and packed
		// when the constructor returns.
		super(parent, modal);
		initialize();
	}

	/**
	 * Initizalize the dialog box.
	 */
	private void initialize() {
		// Components must exist before initEvents runs, because it attaches listeners to the two
		// buttons that initComponents creates.
		initComponents();
		initEvents();
	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {
		// Core
		setName("BackupJDialog");
		// Panel main
		jPanelMain = new javax.swing.JPanel();
		jPanelMain.setName("jPanelMain");
		// Panel conf
		jPanelConfiguration = new javax.swing.JPanel();
		jPanelConfiguration.setName("jPanelConfiguration");
		// Label server backup
		jLabelConfiguration = new javax.swing.JLabel();
		jLabelConfiguration.setName("jLabelConfiguration");

		// Scroll text pane
		jScrollPaneTrace = new javax.swing.JScrollPane();
		jScrollPaneTrace.setName("jScrollPaneTrace");
		// Text pane
		jTextPaneStd = new javax.swing.JTextPane();
		jTextPaneStd.setName("jTextPaneStd");
		// Button backup
		jButtonBackup = new javax.swing.JButton();
		jButtonBackup.setName("jButtonBackup");
		// Button cancel
		jButtonCancel = new javax.swing.JButton();
		jButtonCancel.setName("jButtonCancel");

		// Closing the window disposes the dialog, the same effect as the Cancel button's listener.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		jPanelMain.setLayout(new GridBagLayout());

		// ---------------------- [Label Server Backup] -----------------------
		// [Panel conf]
		jPanelConfiguration.setLayout(new GridBagLayout());
		{
			jLabelConfiguration.setText(DmcUIUtilities
					.getNLS("BackupJDialog.serverBackup"));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
			jPanelConfiguration.add(jLabelConfiguration, gridBagConstraints1);
		}
		//
		// -------------------- [Panel conf] ----------------------------------
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(0, 6, 0, 10);

		gridBagConstraints1 = new GridBagConstraints();
		// The configuration panel spans grid columns 2 and 3 of the first row, with a 25-pixel
		// left inset.
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(10, 25, 0, 10);
		jPanelMain.add(jPanelConfiguration, gridBagConstraints1);

		// ---------------- [Scroll & text pane] -------------------------------
		jTextPaneStd.setEditable(false);
		// pack sizes the dialog from preferred sizes, so this 800 by 400 viewport largely sets the
		// dialog's dimensions, which then stay fixed because the dialog is not resizable.
		jScrollPaneTrace.setPreferredSize(new Dimension(800, 400));
		jScrollPaneTrace.setViewportView(jTextPaneStd);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		// Spanning four columns from column 0 lets the trace pane run under both buttons: Backup
		// in column 0 and Cancel from column 3.
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(6, 10, 0, 10);
		jPanelMain.add(jScrollPaneTrace, gridBagConstraints1);

		// ---------------------------- [jButtonBackumnt] ----------------------
		jButtonBackup.setText(DmcUIUtilities.getNLS("BackupJDialog.backup"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(6, 10, 10, 6);
		jPanelMain.add(jButtonBackup, gridBagConstraints1);
		//
		// -----------------------------[jButtonCancel] ---------------------
		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = new Insets(6, 30, 10, 10);
		jPanelMain.add(jButtonCancel, gridBagConstraints1);

		// ------------------- Title Panel -------------------------
		getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);
		// Title panel
		_titlePanel = new TitleWizardPanel(
				DmcUIUtilities.getNLS("BackupJDialog.backup"),
				DmcUIUtilities.getNLS("BackupJDialog.backupDescription"),
				new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
		// The content pane's BorderLayout places the title panel above the main panel.
		getContentPane().add(_titlePanel, java.awt.BorderLayout.NORTH);
		//
		fillComponents();
		pack();
	}

	/**
	 * Initialize action events of componenets.
	 */
	private void initEvents() {
		// Action des boutons
		// jButtonBackup
		jButtonBackup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				backup();
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent event) {
				// Inside the anonymous listener, this refers to the listener, so getRef supplies
				// the enclosing dialog to dispose.
				getRef().dispose();
			}
		});
	}

	/**
	 * Fill components with informations.
	 */
	@SuppressWarnings("unused")
	private void fillComponents() {
		// JTextPane creates a DefaultStyledDocument by default, and the cast relies on that.
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		// Default style
		Style defaultStyle = dsd.getStyle("default");

		// Each style derives from the document's default style, so only the foreground colour
		// differs; for example, the success style draws text in RGB 0, 180, 0, a medium green.
		Style styleDefault = dsd.addStyle(STYLE_DEFAULT,defaultStyle);
		StyleConstants.setForeground(styleDefault, Color.BLACK);

		Style styleError = dsd.addStyle(STYLE_ERROR,defaultStyle);
		StyleConstants.setForeground(styleError, Color.RED);

		Style styleSuccess = dsd.addStyle(STYLE_SUCCESS,defaultStyle);
		StyleConstants.setForeground(styleSuccess, new Color(0,180,0));

		Style styleWrng = dsd.addStyle(STYLE_WRNG,defaultStyle);
		StyleConstants.setForeground(styleWrng, Color.MAGENTA);

		Style styleRmq = dsd.addStyle(STYLE_RMQ,defaultStyle);
		StyleConstants.setForeground(styleRmq, Color.BLUE);

		// The label shows the localized prefix directly followed by the name of the configuration
		// that backup will use.
		jLabelConfiguration.setText(DmcUIUtilities
				.getNLS("BackupJDialog.serverBackup")
				+ this.getConfSelected().getName());
		showDescriptionOfSelectedConfiguration();
	}

	/**
	 * @return the first M1 server configuration of the parameters.
	 */
	private DmcUIServerM1Configuration getConfSelected() {
		// Only the element at index 0 is used; List.get(0) throws IndexOutOfBoundsException when
		// no M1 configuration is listed, which would abort construction inside fillComponents.
		DmcUIParameters params = DmcUIParameters.getInstance();
		return params.getListOfM1Configuration()
				.get(0);
	}

	/**
	 * @return the actual reference on BackupJDialog.
	 */
	private BackupJDialog getRef() {
		return this;
	}

	/**
	 * Affiche la description de la configuration sélectionnée.
	 */
	private void showDescriptionOfSelectedConfiguration() {
		DmcUIServerM1Configuration conf = getConfSelected();

		// Builds an HTML fragment: a bold italic heading, then the name and Matrix RMI path of the
		// selected configuration, each on its own line after a bold label padded by non-breaking
		// spaces.
		String describe = "";
		describe += "<br><br><b><i>"
				+ DmcUIUtilities.getNLS("BackupJDialog.descriptionConf")
				+ "</i></b>";
		describe += "<br><b>&nbsp;"
				+ DmcUIUtilities.getNLS("ConfigurationR1Panel.name") + "&nbsp;</b>"
				+ conf.getName();
		describe += "<br><b>&nbsp;"
				+ DmcUIUtilities.getNLS("ConfigurationR1Panel.matrixRmiPath")
				+ "&nbsp;</b>" + conf.getMatrixRmiPath();
	}

	/***
	 * Append a message in the jTextPaneStd field.
	 * 
	 * @param msg : the message to append
	 */
	private void appendMessage(final String msg, final boolean newline, final Style style) {
		// The insertion is queued onto the event dispatch thread, so callers on any thread may
		// append; invokeLater runs runnables in posting order, so messages appear in the order the
		// helpers were called.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
				String text = msg;
				if (newline)
					text += "\n";
				try {
					// Inserting at getLength always appends at the end of the document, and the
					// given style sets the colour of just this text.
					dsd.insertString(dsd.getLength(), text, style);
				} catch (BadLocationException e) {
					LOGGER.error(e.getMessage());
				}
			}
		});

	}
	
	private void appendUserMessage(String msg,final boolean newline) {
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		final Style style = dsd.getStyle(STYLE_DEFAULT);
		
		appendMessage(msg, newline, style);
	}
	
	private void appendRmqMessage(String msg,final boolean newline) {
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		final Style style = dsd.getStyle(STYLE_RMQ);
		
		appendMessage(msg, newline, style);
	}
	
	private void appendErrorMessage(String msg, final boolean newline) {
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		final Style style = dsd.getStyle(STYLE_ERROR);
		// A red failure marker line is written first, then the error text in the same style, and
		// both are queued in that order.
		appendMessage("  .... "+DmcUIUtilities.getNLS("BackupJDialog.failed"),true, style);
		appendMessage(msg, newline, style);
	}

	private void appendSuccessMessage() {
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		final Style style = dsd.getStyle(STYLE_SUCCESS);
		// The success marker carries no caller text; after an OBS_RUN message, which has no
		// trailing newline, it completes that same line, e.g. a step label followed by "  .... "
		// and the localized success word.
		appendMessage("  .... "+DmcUIUtilities.getNLS("BackupJDialog.success"),true, style);
		
	}

	private void appendWrngMessage(String msg, final boolean newline) {
		DefaultStyledDocument dsd = (DefaultStyledDocument) jTextPaneStd.getDocument();
		final Style style = dsd.getStyle(STYLE_WRNG);
		// Like the error helper, this writes a warning marker line in magenta before the message
		// itself.
		appendMessage("  .... "+DmcUIUtilities.getNLS("BackupJDialog.warning"),true, style);
		appendMessage(msg, newline, style);
	}
	
	/**
	 * Start the backup of the selected configuration.
	 */
	private void backup() {
		// The trace is cleared so each run starts with an empty pane.
		jTextPaneStd.setText("");
		LOGGER.debug("Backupment starts");
		DmcUIServerM1Configuration conf = getConfSelected();
		if (conf.isValid()) {
			conf.getIndexFolder();
			// Both buttons stay disabled while the backup runs, so no second backup starts and
			// Cancel cannot dispose the dialog mid-run; only the finished notification enables
			// them again.
			jButtonBackup.setEnabled(false);
			jButtonCancel.setEnabled(false);

			final BackupManager backupManager = new BackupManager(conf);
			// Observation
			backupManager.addObserver(new Observer() {
				public void update(final Observable o, final Object arg) {
					BackupManager obj=(BackupManager)o;
					// arg is compared with equals against the BackupManager constants, so every
					// notification must carry a non-null argument; status and remark texts come
					// from getStatusMessage, while warning and error texts come from getLastError.
					if (arg.equals(BackupManager.OBS_STATUS))
					{
						appendUserMessage(obj.getStatusMessage(),true);
					}
					else if (arg.equals(BackupManager.OBS_RUN)){
						// No newline is added, so the next message, typically a success or failure
						// marker, continues this line.
						appendUserMessage(obj.getStatusMessage(),false);						
					}
					else if (arg.equals(BackupManager.OBS_RMQ))
					{
						appendRmqMessage(obj.getStatusMessage(),true);
					}
					else if (arg.equals(BackupManager.OBS_WRNG))
					{
						appendWrngMessage(obj.getLastError(),true);
					}
					else if (arg.equals(BackupManager.OBS_ERROR))
					{
						appendErrorMessage(obj.getLastError(),true);
					}
					else if (arg.equals(BackupManager.OBS_SUCCESS_STATUS))
					{
						appendSuccessMessage();
					}
					else if (arg.equals(BackupManager.OBS_FINISHED))
					{
						LOGGER.debug("backup finished");
						// Button and dialog changes run on the event dispatch thread, queued after
						// any messages already posted.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run() {
								jButtonCancel.setEnabled(true);
								jButtonBackup.setEnabled(true);
						
								if (obj.isSucceeded()) {
									// When Sys.getEnv returns a value for DMCDICOJAR, a warning
									// dialog is shown after a successful run.
									if (Sys.getEnv("DMCDICOJAR") != null) {
										JOptionPane.showMessageDialog(getRef(),
					                      DmcUIUtilities.getNLS("BackupJDialog.BeforeToLeave"),
					                      DmcUIUtilities.getNLS("BackupJDialog.warning"),
					                      JOptionPane.WARNING_MESSAGE);
									}
									// offer to close the dialog unless a step failed
				                    if (!obj.isStepFailed()) {
				                      // After a run with no failed step, Cancel reads Close and
				                      // Backup stays disabled, so the dialog can only be closed;
				                      // the Cancel listener still just disposes it.
				                      jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
				                      jButtonBackup.setEnabled(false);
				                    }
								}
							}
						});
					}
						
				}
			});

			backupManager.startBackupment();

		} else {
			// An invalid configuration stops before any button is disabled and only shows an error
			// dialog.
			JOptionPane.showMessageDialog(this,
					DmcUIUtilities.getNLS("BackupJDialog.badConf"),
					DmcUIUtilities.getNLS("DMC.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
