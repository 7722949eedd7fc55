/*
 * Lets the user pick the folder that holds the help pages and a help language, then writes both
 * back to DmcUIParameters when onApply is called. Construction builds the grid layout, wires the
 * listeners and loads the stored path and language, in that order. Every caret change in the
 * folder field rebuilds the language list. It scans the folder's subdirectories and keeps those
 * that contain DmcAdminMap/Sitemap.htm. The browse button opens a directory chooser and can create
 * a missing folder before putting its path in the field.
 */
package com.lanvebex.DMCJUI.swing.dialog.options;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Panel used to choose the location of the help html files.
 * 
 * 
 */
public final class HelpConfigPanel extends JPanel implements IPanelOptions {

    /* ****************/
    /* STATIC MEMBERS */
    /* ****************/

    private static final long     serialVersionUID = 1L;

    /* ****************/
    /* INSTANCE MEMBERS */
    /* ****************/

    private JButton               jButtonFolderBrowser;
    private JLabel                jLabelFolder;
    private JLabel                jLabelHelp;
    private JTextField            jTextFieldFolder;
    private JLabel                jLabelLanguage;
    private JComboBox<Object>     jComboBoxLanguage;

    /**
     * Parameter object from DmcUIParameters.getInstance(); this panel reads it only in
     * fillComponents during construction and writes it only in onApply.
     */
    private DmcUIParameters       _dmcUiParams     = DmcUIParameters.getInstance();

    /* ****************/
    /* INITIALIZATION */
    /* ****************/

    /**
     * Default constructor.
     */
    public HelpConfigPanel() {
        initialize();
    }

    /**
     * Order matters: the listeners and the initial fill both use the components, so these must be
     * created first.
     */
    private void initialize() {
        initComponents();
        initEvents();
        fillComponents();
    }

    private void initComponents() {
        // beginning initComponents

        setName("HelpConfigPanel");

        GridBagConstraints gridBagConstraints;

        jLabelHelp = new JLabel();
        jLabelFolder = new JLabel();
        jTextFieldFolder = new JTextField();
        jButtonFolderBrowser = new JButton();
        jLabelLanguage = new JLabel();
        jComboBoxLanguage = new JComboBox<Object>();

        setLayout(new GridBagLayout());

        // Grid plan: the help text spans columns 0 to 3 on rows 1 and 2. Row 3 holds the folder
        // label (column 0), the text field (columns 1 to 2) and the browse button (column 3). Row
        // 4 holds the language label and combo box.
        jLabelHelp.setText(DmcUIUtilities.getNLS("HelpConfigPanel.help"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        add(jLabelHelp, gridBagConstraints);

        jLabelFolder.setText(DmcUIUtilities.getNLS("HelpConfigPanel.location"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        add(jLabelFolder, gridBagConstraints);

        jTextFieldFolder.setColumns(40);
        jTextFieldFolder.setName("jTextFieldFolder");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 6, 0);
        add(jTextFieldFolder, gridBagConstraints);

        jButtonFolderBrowser.setText(DmcUIUtilities.getNLS("DMC.etc"));
        jButtonFolderBrowser.setName("jButtonFolderBrowser");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 6, 6, 6);
        add(jButtonFolderBrowser, gridBagConstraints);

        jLabelLanguage.setText(DmcUIUtilities.getNLS("HelpConfigPanel.language"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        add(jLabelLanguage, gridBagConstraints);

        jComboBoxLanguage.setName("jComboBoxLanguage");
        // Not editable, so the only languages that can be chosen are folder names added by
        // fillLanguageComboBox.
        jComboBoxLanguage.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 6, 0);
        add(jComboBoxLanguage, gridBagConstraints);
        // end initComponents

    }

    private void initEvents() {
        jButtonFolderBrowser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                selectWorkingPath();
            }
        });
        // Fires on every caret move, including each typed character, so the language list is
        // rebuilt from disk after each edit.
        jTextFieldFolder.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent event) {
                fillLanguageComboBox();
            }
        });
    }

    private void fillLanguageComboBox() {
        String localURL = jTextFieldFolder.getText();
        // The selection is read before removeAllItems clears it, so it can be restored after the
        // rebuild.
        String selectedLang = (String) jComboBoxLanguage.getSelectedItem();
        jComboBoxLanguage.removeAllItems();
        if (!localURL.startsWith("http://")) {
            File currentParentFolder = new File(jTextFieldFolder.getText());
            if (currentParentFolder.exists() && currentParentFolder.isDirectory()) {
                File[] listFiles = currentParentFolder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Exact-name filter: only entries named InstallData or resources are
                        // dropped before the directory check.
                        return !name.equals("InstallData") && !name.equals("resources");
                    }
                });
                // listFiles returns null when the folder cannot be read
                if (listFiles != null) {
                    for (File childFolder : listFiles) {
                        // Example: for a folder /help with subfolders en (containing
                        // DmcAdminMap/Sitemap.htm) and fr (without it), only "en" is listed.
                        if (childFolder.isDirectory() && validateDocPath(childFolder.getAbsolutePath())) {
                            jComboBoxLanguage.addItem(childFolder.getName());
                        }
                    }
                }
                // Tries to reselect the language that was chosen before the list was rebuilt.
                if (selectedLang != null) {
                    jComboBoxLanguage.setSelectedItem(selectedLang);
                }
                if (jComboBoxLanguage.getItemCount() != 0) {
                    jComboBoxLanguage.setSelectedItem(0);
                }
            }
        }
    }

    private void fillComponents() {
        jTextFieldFolder.setText(_dmcUiParams.getHelpFolderPath());
        if (!jTextFieldFolder.getText().equals("") && !jTextFieldFolder.getText().equals("http://")) {
            fillLanguageComboBox();
            jComboBoxLanguage.setSelectedItem(_dmcUiParams.getHelpLanguage());
        }
    }

    /**
     * Confirm the folder specified chosen by the user Check if it's a valid help folder.
     * 
     * @param folder
     *            Help path to validate
     * 
     */
    private boolean validateDocPath(String folder) {
        // Callers in this class pass getAbsolutePath(), which is never null, so this guards only
        // misuse.
        if (folder == null) {
            throw new IllegalArgumentException();
        }
        final String separator = File.separator;
		// Example on Unix: "/help/en" becomes "/help/en/DmcAdminMap/Sitemap.htm"; the folder is
		// valid only if that file exists.
		final String path = folder + separator +"DmcAdminMap" + separator + "Sitemap.htm";

        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Graphical Page for helppath selection.
     */
    private void selectWorkingPath() {
        // The chooser opens at whatever path is currently typed in the field.
        JFileChooser fileChooser = new JFileChooser(jTextFieldFolder.getText());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (fileChooser.showOpenDialog(getRef()) == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            File localFolder = new File(path);

            // Create path if required
            if (!localFolder.exists()) {
                // The order of the options defines the returned index: 0 is Yes, 1 is No, 2 is
                // Cancel.
                Object[] options = { DmcUIUtilities.getNLS("ImportManager.importYes"), DmcUIUtilities.getNLS("ImportManager.importNo"),
                    DmcUIUtilities.getNLS("ImportManager.importCancel"), };

                // Returns the clicked option's index, or JOptionPane.CLOSED_OPTION (-1) if the
                // dialog is closed. Only index 0 leads to creation.
                int choice = JOptionPane.showOptionDialog(null, DmcUIUtilities.getNLS("CommonPanel.createFolderMsg") + path,
                	DmcUIUtilities.getNLS("CommonPanel.createFolderTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                if (choice == 0) {
                    // mkdirs also creates any missing parent folders and returns false if the
                    // folder could not be created.
                    boolean hasBeenCreate = localFolder.mkdirs();
                    if (!hasBeenCreate) {
                        System.out.println("cannot create folder " + localFolder.getName());
                    }
                }
            }
            // Checking existence again means No, Cancel or a failed creation leaves the field
            // unchanged. Only an existing folder is accepted.
            if (localFolder.exists()) {
                jTextFieldFolder.setText(path);
            }
        }
    }

    private HelpConfigPanel getRef() {
        return this;
    }

    /**
     * Apply the parameters to DMCJUI.
     * 
     * @return true if panel is in valid state
     */
    @Override
    public boolean onApply() {
        // The path is stored as typed, with no validation, so onApply always reports success.
        _dmcUiParams.setHelpFolderPath(jTextFieldFolder.getText());
        // Items are folder names added as Strings, so the cast holds. The value is null when no
        // language was found, and it is stored as an empty string.
        String helpLangTodisplay = (String) jComboBoxLanguage.getSelectedItem();
        if (helpLangTodisplay == null) {
            helpLangTodisplay = "";
        }
        _dmcUiParams.setHelpLanguage(helpLangTodisplay);
        return true;
    }

}
