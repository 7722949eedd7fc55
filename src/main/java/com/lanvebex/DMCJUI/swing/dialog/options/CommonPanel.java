/*
 * Edits two plugin settings on a grid-bag form: a list of name prefixes and a working folder path.
 * Construction lays out the components, attaches the listeners, then loads the current values from
 * the DmcUIParameters singleton. A prefix typed in the field is checked on each key release and
 * can be added only while it passes that check. Every list change edits _listOfPrefix and rebuilds
 * the JList model in sorted order. The folder comes from a directory chooser that can create a
 * missing folder, and nothing is written back until onApply copies the list model and folder field
 * into the parameters.
 */
package com.lanvebex.DMCJUI.swing.dialog.options;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.SwingUsefull;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.NameChecker;
import com.matrixone.jsystem.util.Sys;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/** This panel define the common options of the plugin (prefix list and working folder).
 */
public final class CommonPanel extends JPanel implements IPanelOptions {
	private static final long serialVersionUID = 1L;
	private JButton jButtonFolderBrowser;


	private JButton jButtonAdd;
	private JButton jButtonRemove;
	private JLabel jLabelFolder;
	private JLabel jLabelFolderHelp;
	private JLabel jLabelPrefix;
	private JLabel jLabelPrefixHelp;
	private JTextField jTextFieldFolder;
	private JTextField jTextFieldPrefix;
	private JScrollPane jScrollPanePrefix;
	/**
	 * Its model is always a DefaultListModel installed by fillList, which is what lets onApply
	 * cast the model safely.
	 */
	private JList jListPrefix;

	/** List of the different prefixes.*/
	private List<String> _listOfPrefix = null;

	/**@ constructor of a panel to define the common options of the plugin
	 */
	public CommonPanel() {
		super();
		initialize();
	}

	/**@ initialize the panel
	 */
	private void initialize() {
		initComponents();
		initEvents();
		// fillComponents assigns _listOfPrefix, which the Add and Remove handlers use directly, so
		// it has to run before the user can act on the panel.
		fillComponents();
	}

	/** Method to initialize the elements of the panel
	 */
	private void initComponents() {
		this.setName("CommonPanel"); //$NON-NLS-1$

		jLabelPrefix = new JLabel();
		jTextFieldPrefix = new JTextField();
		jLabelPrefixHelp = new JLabel();
		jLabelFolder = new JLabel();
		jTextFieldFolder = new JTextField();
		jButtonAdd = new JButton();
		jButtonRemove = new JButton();

		jButtonFolderBrowser = new JButton();
		jLabelFolderHelp = new JLabel();

		setLayout(new GridBagLayout());

		jLabelPrefix.setText(DmcUIUtilities.getNLS("CommonPanel.prefix")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The first two components keep the default RELATIVE gridx/gridy, so this label lands at
		// column 0, row 0 and the prefix field goes next to it in column 1.
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(7, 6, 6, 6);
		this.add(jLabelPrefix, gridBagConstraints);

		jTextFieldPrefix.setColumns(15);
		jTextFieldPrefix.setName("jTextFieldPrefix");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 0, 6, 0);
		this.add(jTextFieldPrefix, gridBagConstraints);

		jButtonAdd.setText("Add"); //$NON-NLS-1$
		jButtonAdd.setName("jButtonAdd");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2; 
		gridBagConstraints.gridy = 0; 
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(jButtonAdd, gridBagConstraints);
		// Add starts disabled and is enabled only by the key-release handler when the typed text
		// passes NameChecker.isPrefixOk.
		jButtonAdd.setEnabled(false);

		jListPrefix = new JList();
		jListPrefix.setName("jListPrefix");
		jListPrefix.setFixedCellWidth(30);
		jScrollPanePrefix = new JScrollPane();
		jScrollPanePrefix.setName("jScrollPanePrefix");
		jScrollPanePrefix.setViewportView(jListPrefix);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		gridBagConstraints.gridx = 1; 
		gridBagConstraints.gridy = 1; 
		// The list spans columns 1–2 and rows 1–2 below the prefix field and Add button, and
		// Remove sits in column 3 beside the lower row.
		gridBagConstraints.gridheight = 2; 
		gridBagConstraints.gridwidth = 2; 
		this.add(jScrollPanePrefix, gridBagConstraints);

		jButtonRemove.setText("Remove"); //$NON-NLS-1$
		jButtonRemove.setName("jButtonRemove");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3; 
		gridBagConstraints.gridy = 2; 
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(jButtonRemove, gridBagConstraints);
		jButtonRemove.setEnabled(false);

		// Both gridx and gridy are left RELATIVE, so this help label is placed after the last
		// component added, the Remove button, in row 2.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		this.add(jLabelPrefixHelp, gridBagConstraints);

		jLabelFolder.setText(DmcUIUtilities.getNLS("CommonPanel.workingFolder")); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0; 
		gridBagConstraints.gridy = 3; 
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(3, 6, 6, 6);
		this.add(jLabelFolder, gridBagConstraints);


		jTextFieldFolder.setColumns(40);
		jTextFieldFolder.setName("jTextFieldFolder");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1; 
		gridBagConstraints.gridy = 3; 
		gridBagConstraints.gridwidth = 2; 
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 0, 6, 0);
		this.add(jTextFieldFolder, gridBagConstraints);


		jButtonFolderBrowser.setText(DmcUIUtilities.getNLS("DMC.etc")); //$NON-NLS-1$
		jButtonFolderBrowser.setName("jButtonFolderBrowser");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3; 
		gridBagConstraints.gridy = 3; 
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 6, 6, 6);
		this.add(jButtonFolderBrowser, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4; 
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		this.add(jLabelFolderHelp, gridBagConstraints);
	}

	/** Method to register all the events listener.
	 */
	private void initEvents() {
		jTextFieldPrefix.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {

			}

			// Runs after the key has changed the text, so getText sees the new content; an invalid
			// prefix turns the field red with white text and disables Add, and a valid one
			// restores the colours and enables it.
			public void keyReleased(KeyEvent e) {
				Color bkgColor = Color.WHITE;
				Color fColor = Color.BLACK;
				if (!NameChecker.isPrefixOk(jTextFieldPrefix.getText())) {
					bkgColor = Color.RED;
					fColor = Color.WHITE;
					jButtonAdd.setEnabled(false);
				}
				else {
					jButtonAdd.setEnabled(true);
				} 
				jTextFieldPrefix.setBackground(bkgColor);
				jTextFieldPrefix.setForeground(fColor);
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		jButtonFolderBrowser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectWorkingPath();
			}
		});

		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is cleared and Add disabled, so adding again needs a new key release
				// to re-validate; nothing here stops the same prefix from being added twice.
				_listOfPrefix.add(jTextFieldPrefix.getText());
				jTextFieldPrefix.setText("");//$NON-NLS-1$
				jButtonAdd.setEnabled(false);
				fillList();
			}
		});

		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (jListPrefix.getSelectedIndex() != -1) {
					// getSelectedValues returns every selected item, so a multi-selection removes
					// them all; List.remove(Object) drops the first equal entry. Remove is then
					// disabled because the rebuilt model has no selection.
					Object[] prefixToDelete = jListPrefix.getSelectedValues();
					for (int i=0; i<prefixToDelete.length; i++){
						_listOfPrefix.remove(prefixToDelete[i]);
						fillList();
					}
					jButtonRemove.setEnabled(false);
				}
			}
		});

		jListPrefix.addMouseListener(new MouseListener() {

			// Remove is enabled or disabled from the selection state at each mouse click on the
			// list.
			public void mouseClicked(MouseEvent e) {
				if (jListPrefix.getSelectedIndex() != -1) {
					jButtonRemove.setEnabled(true);
				}
				else {
					jButtonRemove.setEnabled(false);
				}
			}

			public void mouseEntered(MouseEvent e) {
				// Don't care about this events
			}

			public void mouseExited(MouseEvent e) {
				// Don't care about this events
			}

			public void mousePressed(MouseEvent e) {
				// Don't care about this events
			}

			public void mouseReleased(MouseEvent e) {
				// Don't care about this events
			}

		});
	}

	/** Method to fill the prefix list.
	 */
	private void fillList() {
		// Sorts the backing list in place in natural String order, which is case-sensitive ("Zed"
		// before "abc"), then installs a fresh model. onApply reads this model, so this order is
		// the order that gets saved.
		Collections.sort(_listOfPrefix);
		DefaultListModel modelPrefix = new DefaultListModel();
		for (String prefix: _listOfPrefix) {
			modelPrefix.addElement(prefix);
		}
		jListPrefix.setModel(modelPrefix);
	}

	/** Method to fill the components according to the parameters.
	 */
	private void fillComponents() {
		// Add, Remove and the sort in fillList change whichever list object getPrefix returns.
		_listOfPrefix = DmcUIParameters.getInstance().getPrefix();
		fillList();

		// The tooltip repeats the path so a path longer than the 40-column field can still be
		// read.
		jTextFieldFolder.setText(DmcUIParameters.getInstance().getWorkingFolderPath());
		jTextFieldFolder.setToolTipText(DmcUIParameters.getInstance().getWorkingFolderPath()); 
		SwingUsefull.defineToolTipHelp(jLabelFolderHelp, DmcUIUtilities.getNLS("CommonPanel.workingFolderTooltip"));
		SwingUsefull.defineToolTipHelp(jLabelPrefixHelp, DmcUIUtilities.getNLS("CommonPanel.prefixTooltip"));
	}

	/** Let the user choose the working folder, creating it on request.
	 */
	private void selectWorkingPath() {
		// The chooser opens at whatever path is currently in the folder field.
		JFileChooser openFile = new JFileChooser(jTextFieldFolder.getText());
		openFile.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (openFile.showOpenDialog(getRef()) == JFileChooser.APPROVE_OPTION) {
			String folderPathTmp = openFile.getSelectedFile().getAbsolutePath();
			File directory = new File(folderPathTmp);
			// A path typed into the chooser may not exist yet, so the user is asked whether to
			// create it.
			if (!directory.exists()) {

				String[] options = {DmcUIUtilities.getNLS("ImportManager.importYes"),
						DmcUIUtilities.getNLS("ImportManager.importNo"),
						DmcUIUtilities.getNLS("ImportManager.importCancel")};
				int response = JOptionPane.showOptionDialog(null, 
						DmcUIUtilities.getNLS("CommonPanel.createFolderMsg") +  folderPathTmp,
						DmcUIUtilities.getNLS("CommonPanel.createFolderTitle"),
						JOptionPane.DEFAULT_OPTION, 
						JOptionPane.WARNING_MESSAGE,
						null,     //do not use a custom Icon
						options,  //the titles of buttons
						options[0]); //default button title

				// Only the first button (Yes) creates the folder, along with any missing parents
				// through mkdirs. No, Cancel or closing the dialog (-1) leave it missing, and a
				// failed mkdirs only prints a message.
				if (response == 0) {
					if (!directory.mkdirs()){
						System.out.println("cannot create folder " + directory.getName());
					}
				}
			}

			// Existence is checked again, so the field only takes a folder that exists now; a
			// declined creation or a failed mkdirs leaves the previous value.
			if (directory.exists()) {
				jTextFieldFolder.setText(folderPathTmp);
				jTextFieldFolder.setToolTipText(folderPathTmp);
			}
		}
	}

	/**
	 * @return The current object (this) as a CommonPanel.
	 */
	private CommonPanel getRef() {
		return this;
	}


	/** Implementation of the interface IPanelOptions.
	 */
	public boolean onApply() {
		// Nothing below can set this to false, so apply always reports success.
		boolean succeed = true;
		List<String> listOfPrefix = new ArrayList<String>();
		// The prefixes are read back from the displayed model in its sorted order.
		Enumeration<?> elementsEnum = ((DefaultListModel)jListPrefix.getModel()).elements();
		while (elementsEnum.hasMoreElements()) {
			String prefix = elementsEnum.nextElement().toString();
			listOfPrefix.add(prefix);
		}

		DmcUIParameters.getInstance().setPrefix(listOfPrefix);
		String folder = jTextFieldFolder.getText();
		// Only the exact, case-sensitive tokens ADLODTTMP and ADLODTOUT are replaced by the values
		// of the matching environment variables; any other text is stored as typed, with no
		// existence check.
		if (folder.equals("ADLODTTMP")) {
			folder = Sys.getEnv("ADL_ODT_TMP");
		} else if (folder.equals("ADLODTOUT")) {
			folder = Sys.getEnv("ADL_ODT_OUT");
		}
		DmcUIParameters.getInstance().setWorkingFolderPath(folder);

		// Every apply sets the MQL generation flag to true, whatever the panel contains.
		DmcUIParameters.getInstance().setGenerationMql(true);

		return succeed;

	}


}
