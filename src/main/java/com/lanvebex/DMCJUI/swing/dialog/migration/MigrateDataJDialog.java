/*
 * Modal dialog that asks for an M1 server connection URL, an admin user and a password. It lists
 * the customizations reported by the first configured M1 server and runs a GenerateManager on the
 * ones the user selects. Building the UI fills that list and registers three coloured text styles.
 * Generation progress arrives through an IGenerateCompleteListener and is appended to a read-only
 * text pane. The Generate button first builds a new manager, which is refused while one is
 * running, then starts it on its own thread, so every pane update is queued to the event dispatch
 * thread. Button enabled state follows the manager's started and finished flags.
 */
package com.lanvebex.DMCJUI.swing.dialog.migration;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.FileDoubleName;
import com.lanvebex.DMCJUI.utils.generate.GenerateManager;
import com.lanvebex.DMCJUI.utils.generate.IGenerateCompleteListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Class that represents the JDialog which launches a generation of the selected customizations on a M1 server.
 * 
 */
public final class MigrateDataJDialog extends JDialog {

    /** Serial version */
    private static final long serialVersionUID = 1L;

    /* trace */
    private static final Logger LOGGER = Logger.getLogger(MigrateDataJDialog.class);

    /** Style name for default user default display */
    private final String STYLE_DEFAULT = "styleDefault";

    /** Style name for error display */
    private final String STYLE_ERROR = "styleError";

    /** Style name for success display */
    private final String STYLE_SUCCESS = "styleSuccess";

    /**
     * Holds the most recently built generation. It is null until the first successful Generate
     * click and is read by isGenerationInProgress to refuse a second run while one is active.
     */
    private GenerateManager _generateManager = null;
    
    private TitleWizardPanel _titlePanel;

    private JButton jButtonCancel;

    private JCheckBox jCheckBoxTrace;

    private JLabel jLabelCusto;

    private JPanel jPanel;

    private JScrollPane jScrollPane;

    private JTextPane jTextPaneStd;
    
    /** List of available customization. */
    private JList jListDisc;
    
    /** Scroll pane that contains customization list. */
    private JScrollPane jScrollPanel;
    

    /** Panel that contains fields. */
    private JPanel jPanelCreate;

    /** Label for customization list. */
    private JLabel jLabelCreateName;
    
    /** Label for connection url. */
    private JLabel jLabelURL;

    /** Text field for connection url. */
    private JTextField jTextFieldURL;
    
    /** Label for user name. */
    private JLabel jLabelUser;

    /** Text field for user name. */
    private JTextField jTextFieldUser;
    
    /** Label for password. */
    private JLabel jLabelPasswd;

    /** Text field for password. */
    private JPasswordField jTextFieldPasswd;

    /** Button that launches the generation. */
    private JButton jButtonCreate;
    
    /**
     * Constructor
     * 
     * @param parent
     *            the frame parent
     */
    public MigrateDataJDialog(final Frame parent) {
        super(parent, true);
        initialize();
    }

    /**
     * Initialize the JDialog
     */
    private void initialize() {
        initComponents();
        initEvents();
    }

    /**
     * Initialized the components
     */
    private void initComponents() {
        setName("MigrateDataJDialog");

        // jPanelCreate occupies rows 4 and 5 of jPanel, so the trace checkbox, output pane and
        // Cancel button are placed on rows 7, 8 and 9 as this counter is post-incremented.
        int indexCurrentLine = 7;

        this.jPanel = new JPanel();
        this.jPanel.setName("jPanel");

        this.jLabelCusto = new JLabel();
        this.jLabelCusto.setName("jLabelCusto");
        this.jCheckBoxTrace = new JCheckBox();
        this.jCheckBoxTrace.setName("jCheckBoxTrace");
        this.jScrollPane = new JScrollPane();
        this.jScrollPane.setName("jScrollPane");
        this.jTextPaneStd = new JTextPane();
        this.jTextPaneStd.setName("jTextPaneStd");

        this.jButtonCancel = new JButton();
        this.jButtonCancel.setName("jButtonCancel");
        
        this.jListDisc = new JList();
        this.jListDisc.setName("jListDisc");

        this.jScrollPanel = new JScrollPane();

        this.jButtonCreate = new JButton();
        this.jButtonCreate.setName("jButtonCreate");

        this.jPanelCreate = new JPanel();
        this.jPanelCreate.setName("jPanelCreate");

        this.jLabelCreateName = new JLabel();
        
        this.jLabelURL = new JLabel();
        this.jTextFieldURL = new JTextField();
        this.jLabelUser = new JLabel();
        this.jTextFieldUser = new JTextField();
        this.jLabelPasswd = new JLabel();
        this.jTextFieldPasswd = new JPasswordField();

       

        // Closing from the title bar disposes the dialog, the same as the Cancel button.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // -- Center panel
        this.jPanel.setLayout(new GridBagLayout());
     
        // -- Connection and customization panel
        this.jPanelCreate.setLayout(new GridBagLayout());

        this.jPanelCreate.setOpaque(false);
       
        this.jLabelURL.setText("connection url:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // The connection fields sit on rows 2 to 4 of columns 0 and 1, beside the customization
        // list that fills rows 1 to 5 from column 2.
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.jPanelCreate.add(this.jLabelURL, gbc);
        (this.jTextFieldURL).setColumns(15);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 10, 0, 0);
        this.jPanelCreate.add(this.jTextFieldURL, gbc);
      
       
        this.jLabelUser.setText("M1 admin user name:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(6, 10, 0, 0);
        this.jPanelCreate.add(this.jLabelUser, gbc);
        (this.jTextFieldUser).setColumns(15);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 10, 0, 0);
        this.jPanelCreate.add(this.jTextFieldUser, gbc);
        
        this.jLabelPasswd.setText("Password:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(6, 10, 0, 0);
        this.jPanelCreate.add(this.jLabelPasswd, gbc);
        (this.jTextFieldPasswd).setColumns(15);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 10, 0, 0);
        this.jPanelCreate.add(this.jTextFieldPasswd, gbc);
       
        
        this.jLabelCreateName.setText("Select customization:");
        gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        // The list label goes on row 0 above the list, starting at column 2.
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 20, 0, 0);
        this.jPanelCreate.add(this.jLabelCreateName, gbc);

        // A fixed cell width of 250 sets the list's width whatever the customization names are.
        this.jListDisc.setFixedCellWidth(250);
        this.jScrollPanel.setViewportView(this.jListDisc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        // The list spans rows 1 to 5 and columns 2 to 5, so the Generate button is placed at
        // column 6 to its right.
        gbc.gridheight = 5;
        gbc.gridwidth = 4;
        gbc.insets = new Insets(10, 20, 0, 10);
        this.jPanelCreate.add(this.jScrollPanel, gbc);
      
       
        this.jButtonCreate.setText("Generate");
        gbc = new GridBagConstraints();
        // Column 6 is the first column free after the four columns taken by the list.
        gbc.gridx = 6;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
       
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 10, 0, 10);
        this.jPanelCreate.add(this.jButtonCreate, gbc);
      

        // A titled border with an empty title draws a frame around the connection fields and list
        // without a heading.
        Border title = BorderFactory.createTitledBorder("");
        this.jPanelCreate.setBorder(title);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 10, 0, 10);
        this.jPanel.add(this.jPanelCreate, gbc);

        // The trace box starts checked. When it is unchecked, the generation's stdout and stderr
        // lines are dropped, but task start, end and result messages are still shown.
        this.jCheckBoxTrace.setSelected(true);
        this.jCheckBoxTrace.setText(DmcUIUtilities.getNLS("GenerateJDialog.displayTrace"));

        this.jCheckBoxTrace.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.jCheckBoxTrace.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = indexCurrentLine++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.jPanel.add(this.jCheckBoxTrace, gbc);

        this.jTextPaneStd.setEditable(false);

        // The output area asks for 800 by 400 pixels, which dominates the dialog's packed size.
        this.jScrollPane.setPreferredSize(new Dimension(800, 400));

        this.jScrollPane.setViewportView(this.jTextPaneStd);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = indexCurrentLine++;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(5, 10, 0, 10);
        this.jPanel.add(this.jScrollPane, gbc);

        this.jButtonCancel.setText(DmcUIUtilities.getNLS("GenerateJDialog.cancel"));
        gbc = new GridBagConstraints();

        gbc.gridx = 1;
        gbc.gridy = indexCurrentLine++;

        gbc.insets = new Insets(10, 10, 10, 10);
        this.jPanel.add(this.jButtonCancel, gbc);

        getContentPane().add(this.jPanel, java.awt.BorderLayout.CENTER);

        this._titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("GenerateJDialog.generate"),
                DmcUIUtilities.getNLS("GenerateJDialog.title"), new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));

        getContentPane().add(this._titlePanel, java.awt.BorderLayout.NORTH);

        // The list model and text styles are set before pack, so the packed size accounts for the
        // filled components, and the append helpers can find their styles by name.
        fillComponents();

        pack();
    }

    /**
     * Get reference to this component
     * 
     * @return reference to this component
     */
    private MigrateDataJDialog getRef() {
        return this;
    }

    /**
     * Initializes the events
     */
    private void initEvents() {

        // -- Close
        this.jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                // Disposing the modal dialog ends its modal state and returns control to the code
                // that showed it.
                getRef().dispose();
            }
        });

        this.jButtonCreate.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                // buildGeneration returns false while a generation runs, so only a successful
                // build leads to a launch.
                if (buildGeneration()) {
                    launchGeneration();
                }
            }
        });
    }

    /**
     * fill components
     */
    private void fillComponents() {

        // The cast assumes the pane's document is a DefaultStyledDocument. The three styles are
        // registered by name here and looked up by those names in the append helpers: black for
        // normal text, red for errors, green (0, 180, 0) for success.
        final StyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style defaut = doc.getStyle(StyleContext.DEFAULT_STYLE);

        final Style styleResult = doc.addStyle(this.STYLE_DEFAULT, defaut);
        StyleConstants.setForeground(styleResult, Color.BLACK);

        final Style styleError = doc.addStyle(this.STYLE_ERROR, defaut);
        StyleConstants.setForeground(styleError, Color.RED);

        final Style styleSuccess = doc.addStyle(this.STYLE_SUCCESS, defaut);
        StyleConstants.setForeground(styleSuccess, new Color(0, 180, 0));
     
        // Set default M1 server url
        this.jTextFieldURL.setText(DmcUIParameters.getInstance().getListOfM1Configuration()
                .get(0).getServerURI());
        
        // Clear selection
        this.jListDisc.clearSelection();
        
        
      
        // Only the first M1 configuration is used. The configuration list must hold at least one
        // entry, or get(0) throws IndexOutOfBoundsException while the dialog is being constructed.
        final DmcUIServerM1Configuration configuration = DmcUIParameters.getInstance()
                .getListOfM1Configuration().get(0);
        // An invalid configuration leaves the list empty and shows no message.
        if (configuration.isValid()) {
            List<String> listCusto = null;
            try {
                // A null or empty result keeps the list's existing empty model.
                listCusto = configuration.getListCustoOnServer();
                if ((listCusto != null) && !listCusto.isEmpty()) {
                    // Create list model  
                    DefaultListModel listModel = new DefaultListModel();
                    
                    // For each customisation
                    for (String fileName : listCusto) {
                        // The list holds FileDoubleName.toString() strings, and buildGeneration
                        // passes these same strings on as the customization names.
                        listModel.addElement(new FileDoubleName(fileName).toString());
                    }
                    
                    // Set model list
                    this.jListDisc.setModel(listModel);
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                // The failure is shown in red in the output pane. String.valueOf turns a null
                // exception message into the text "null" instead of failing.
                appendErrorMessage(String.valueOf(ex.getMessage()), true);
            }
        }   
      
    }

    /**
     * Append message to the log console.
     * 
     * @param data
     * @param retC
     * @param style
     */
    private void appendMessage(final String data, final boolean retC, final Style style) {
        // Document changes are queued to the event dispatch thread because listener callbacks
        // arrive from the generation thread. invokeLater runs queued tasks in the order they were
        // posted, so output lines keep their order.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                final DefaultStyledDocument doc = (DefaultStyledDocument) MigrateDataJDialog.this.jTextPaneStd.getDocument();

                String message = data;
                if (retC) {
                    // With retC false, the next message continues on the same line; the success
                    // and fail suffixes rely on this.
                    message = message + "\n";
                }

                try {
                    // Inserting at the current length always appends at the end of the document.
                    doc.insertString(doc.getLength(), message, style);

                } catch (final BadLocationException e) {
                    LOGGER.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Display normal message to user
     * 
     * @param data
     *            data to display
     * @param retC
     *            true if a new line has to be appended
     */
    private void appendUserMessage(final String data, final boolean retC) {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        // The style is looked up by the name registered in fillComponents, so it carries the black
        // foreground set there.
        final Style style = doc.getStyle(this.STYLE_DEFAULT);
        appendMessage(data, retC, style);
    }

    /**
     * Display error message to user
     * 
     * @param data
     *            data to display
     * @param retC
     *            true if a new line has to be appended
     */
    private void appendErrorMessage(final String data, final boolean retC) {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle(this.STYLE_ERROR);
        appendMessage(data, retC, style);
    }

    /**
     * Display success message to user
     */
    private void appendSuccessMessage() {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle(this.STYLE_SUCCESS);
        // The suffix finishes the line started by a message appended with retC false. For example,
        // "  taskA ends" followed by this call gives "  taskA ends  .... <success text>" and a
        // newline.
        appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.success"), true, style);
    }

    /**
     * Display fail message to user
     */
    private void appendFailMessage() {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle(this.STYLE_ERROR);
        appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.fail"), true, style);
    }

    /**
     * Clear message area
     */
    private void clearMessageArea() {
        // Clearing is queued the same way as appends. Because buildGeneration calls this before
        // any listener output can be posted, the clear runs before the new run's messages.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                final DefaultStyledDocument doc = (DefaultStyledDocument) MigrateDataJDialog.this.jTextPaneStd.getDocument();

                try {
                    doc.remove(0, doc.getLength());

                } catch (final BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * call this function to try to create a new generation
     */
    private boolean buildGeneration() {
        // A new manager is never built while the current one is started and not finished. The
        // button listener then skips launchGeneration.
        if (isGenerationInProgress()) {
            return false;
        }

        // Get selected customizations
        final List<String> listCusto = new ArrayList<String>();
        // An empty selection yields an empty array, so the manager is still built, with zero
        // customizations.
        final Object[] custos = this.jListDisc.getSelectedValues();
        for (final Object custo : custos) {
            listCusto.add((String) custo);
        }
        
        
        clearMessageArea();
        final String[] custoArray = listCusto.toArray(new String[listCusto.size()]);
        // The URL, user and password are read at this moment, so edits made to those fields
        // afterwards do not affect this run.
        this._generateManager = new GenerateManager(custoArray, false, false, false, false, false, true, "", new String[]{""}, new String[]{""},
                new String[]{""}, new IGenerateCompleteListener() {

                    public void generateSubTaskEnded(final String taskName, final boolean success) {
                        // A finished subtask produces three appends: the "ends" text with no
                        // newline, the success or fail suffix ending the line, then an empty line.
                        // The result is a blank line between subtasks.
                        appendUserMessage("  " + taskName + " " + DmcUIUtilities.getNLS("GenerateJDialog.ends"), false);
                        if (success) {
                            appendSuccessMessage();
                        } else {
                            appendFailMessage();
                        }
                        appendUserMessage("", true);
                    }

                    public void generateSubTaskStarted(final String taskName) {
                        appendUserMessage("  " + taskName + " " + DmcUIUtilities.getNLS("GenerateJDialog.starts"), true);
                    }

                    public void generateEnded(final boolean success) {
                        // Button state is recomputed from what isStarted and isFinished report
                        // when this callback runs, then applied on the event dispatch thread.
                        updateButtonStatus();
                        appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationEnds"), false);
                        if (success) {
                            appendSuccessMessage();
                        } else {
                            appendFailMessage();
                        }
                    }

                    public void generateStarted() {
                        // Called once the run has started, so both buttons are disabled if the
                        // manager then reports started and not finished.
                        updateButtonStatus();
                        appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationStarts"), true);
                    }

                    public void newErrOutLine(final String message) {
                        // The checkbox is read for each line as it arrives, so toggling it during
                        // a run takes effect from the next output line.
                        if (jCheckBoxTrace.isSelected()) {
                            appendErrorMessage("    " + message, true);
                        }
                    }

                    public void newStdOutLine(final String message) {
                        if (jCheckBoxTrace.isSelected()) {
                            appendUserMessage("    " + message, true);
                        }
                    }

                }, jTextFieldURL.getText(), jTextFieldUser.getText(), jTextFieldPasswd.getText());
        // Returning true tells the caller that _generateManager now holds the newly built manager,
        // ready for launchGeneration.
        return true;
    }

    /**
     * Launch a new generation
     */
    private void launchGeneration() {
        // launchGeneration needs a manager from buildGeneration; calling it before any build
        // throws IllegalStateException.
        if (this._generateManager == null) {
            throw new IllegalStateException();
        }

        // Copying to a local means the thread runs the manager built for this click, even if the
        // field is replaced later.
        final GenerateManager manager = this._generateManager;
        // The generation runs off the event dispatch thread, so the dialog stays responsive. As a
        // result, all listener callbacks arrive on this new thread.
        new Thread(new Runnable() {

            public void run() {
                manager.startGeneration();
            }
        }).start();
    }

    /**
     * @return false if no generation is in progress
     */
    private boolean isGenerationInProgress() {
        // The result is true only for a manager that is started and not yet finished. No manager,
        // one not yet started, or one already finished all give false.
        if (this._generateManager == null) {
            return false;
        } else {
            if ((!this._generateManager.isStarted()) || (this._generateManager.isFinished())) {
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Call this method to update buttons status
     */
    private void updateButtonStatus() {
        // The flag is computed on the calling thread, often the generation thread, and only the
        // resulting value is passed to the event dispatch thread to set both buttons.
        final boolean isGenerationInProgress = isGenerationInProgress();

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                MigrateDataJDialog.this.jButtonCancel.setEnabled(!isGenerationInProgress);
                MigrateDataJDialog.this.jButtonCreate.setEnabled(!isGenerationInProgress);
            }
        });
    }
}
