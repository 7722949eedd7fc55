/*
 * Modal Swing dialog that lists the customizations reported by the first configured server
 * configuration, lets the user select some and runs a GenerateManager on them in a background
 * thread. Progress is shown in a read-only styled text pane. Construction builds the layout and
 * fills the list before any listener is attached. The Generate button first builds a new manager
 * from the current selection, which is refused while a run is active, and only then starts it.
 * Every callback from the manager reaches the text pane through appendMessage, which posts the
 * change with invokeLater, and the cancel button's state is recomputed from the manager's started
 * and finished flags.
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

import java.awt.BorderLayout;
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
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Dialog that lets the user pick customizations on the server and run a generation on them.
 */
public final class MigrateStructureJDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(MigrateStructureJDialog.class);

    /**
     * These names are keys into the text pane's document: fillComponents registers a style under
     * each one and the append helpers look them up by the same name, so the two must stay in step.
     */
    private final String STYLE_DEFAULT = "styleDefault";
    private final String STYLE_ERROR = "styleError";
    private final String STYLE_SUCCESS = "styleSuccess";

    /**
     * Null until the first accepted Generate click, then replaced by each later accepted click;
     * both isGenerationInProgress and launchGeneration read whichever manager was built last.
     */
    private GenerateManager _generateManager = null;

    /**
     * Variables declaration.
     */
    private TitleWizardPanel _titlePanel;
    private JButton jButtonCancel;
    private JCheckBox jCheckBoxTrace;
    private JLabel jLabelCusto;
    private JPanel jPanel;
    private JScrollPane jScrollPane;
    private JTextPane jTextPaneStd;
    private JList jListDisc;
    private JScrollPane jScrollPanel;
    private JPanel jPanelCreate;
    private JLabel jLabelCreateName;
    private JButton jButtonCreate;

    /**
     * View Constructor
     * 
     * @param dialogOwner
     *            The dialog owner
     */
    public MigrateStructureJDialog(final Frame dialogOwner) {
        // Passing true makes the dialog modal, so showing it blocks the caller until it is
        // disposed.
        super(dialogOwner, true);
        this.initialize();
    }

    /**
     * Initializes the dialog
     */
    private void initialize() {

        // Components are built and packed before any listener is registered, so no event can fire
        // on a half-built form.
        this.initComponents();
        this.initEvents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        this.setName("MigrateStructureJDialog");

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

        // Closing the window disposes it, just as the cancel button does.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.jPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        this.jPanelCreate.setLayout(new GridBagLayout());

        this.jPanelCreate.setOpaque(false);

        this.jLabelCreateName.setText("Select customization:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 20, 0, 0);
        this.jPanelCreate.add(this.jLabelCreateName, gridBagConstraints);

        // A fixed cell width keeps the list wide even when it has no entries or only short names.
        this.jListDisc.setFixedCellWidth(250);
        this.jScrollPanel.setViewportView(this.jListDisc);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // The list spans rows 1 to 5 and columns 2 to 5, so the Generate button at column 6, row 2
        // sits to its right near the top.
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.insets = new Insets(10, 20, 0, 10);
        this.jPanelCreate.add(this.jScrollPanel, gridBagConstraints);

        this.jButtonCreate.setText("Generate");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 10);
        this.jPanelCreate.add(this.jButtonCreate, gridBagConstraints);

        // An empty title draws the frame with no caption.
        this.jPanelCreate.setBorder(BorderFactory.createTitledBorder(""));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        this.jPanel.add(this.jPanelCreate, gridBagConstraints);

        // Rows below the customization panel
        int i = 7;
        this.jCheckBoxTrace.setSelected(true);
        this.jCheckBoxTrace.setText(DmcUIUtilities.getNLS("GenerateJDialog.displayTrace"));
        this.jCheckBoxTrace.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.jCheckBoxTrace.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Each i++ uses the current row and moves on, so the checkbox takes row 7, the trace pane
        // row 8 and the cancel button row 9. GridBagLayout gives no height to the unused row 6, so
        // nothing shows as a gap.
        gridBagConstraints.gridy = i++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        this.jPanel.add(this.jCheckBoxTrace, gridBagConstraints);

        this.jTextPaneStd.setEditable(false);
        // This preferred size of 800 by 400 is what mostly decides the size computed by pack
        // below.
        this.jScrollPane.setPreferredSize(new Dimension(800, 400));
        this.jScrollPane.setViewportView(this.jTextPaneStd);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = i++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        this.jPanel.add(this.jScrollPane, gridBagConstraints);

        this.jButtonCancel.setText(DmcUIUtilities.getNLS("GenerateJDialog.cancel"));
        gridBagConstraints = new GridBagConstraints();
        // Column 1 places the button under the right half of the trace pane, which spans columns 0
        // and 1.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        this.jPanel.add(this.jButtonCancel, gridBagConstraints);

        this.getContentPane().add(this.jPanel, BorderLayout.CENTER);

        this._titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("GenerateJDialog.generate"), //$NON-NLS-1$
                DmcUIUtilities.getNLS("GenerateJDialog.title"), //$NON-NLS-1$
                new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
        this.getContentPane().add(this._titlePanel, BorderLayout.NORTH);

        // Styles must exist before any append helper looks them up, and the list must be filled
        // before pack so its size is counted.
        this.fillComponents();

        this.pack();
    }

    /**
     * Returns a reference to this dialog
     */
    private MigrateStructureJDialog getRef() {
        // Same object as MigrateStructureJDialog.this; the anonymous listener uses it to reach the
        // dialog.
        return this;
    }

    /**
     * Registers the button listeners.
     */
    private void initEvents() {
        this.jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // Disposing only closes the window. A generation thread already running is not
                // told to stop, so the cancel button is disabled while a run is in progress.
                MigrateStructureJDialog.this.getRef().dispose();
            }
        });
        this.jButtonCreate.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // buildGeneration returns false while a run is active, so a second thread is never
                // started over it.
                if (MigrateStructureJDialog.this.buildGeneration()) {
                    MigrateStructureJDialog.this.launchGeneration();
                }
            }
        });

    }

    /**
     * Creates the message styles and fills the list with the customizations found on the server.
     */
    private void fillComponents() {
        // A JTextPane created with its default constructor holds a DefaultStyledDocument, which
        // this cast relies on.
        DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        // Each new style inherits from the document's default style, so only the colour differs.
        final Style def = doc.getStyle("default");

        final Style styleDefault = doc.addStyle(this.STYLE_DEFAULT, def);
        StyleConstants.setForeground(styleDefault, Color.BLACK);

        final Style styleError = doc.addStyle(this.STYLE_ERROR, def);
        StyleConstants.setForeground(styleError, Color.RED);

        final Style styleSuccess = doc.addStyle(this.STYLE_SUCCESS, def);
        StyleConstants.setForeground(styleSuccess, new Color(0, 180, 0));

        this.jListDisc.clearSelection();

        // Only the first configuration is consulted. With an empty list, get(0) throws, so at
        // least one configuration must exist before the dialog is built.
        DmcUIServerM1Configuration m1Conf = DmcUIParameters.getInstance()
                .getListOfM1Configuration().get(0);

        // For an invalid configuration the list keeps its initial empty model and the dialog still
        // opens.
        if (!m1Conf.isValid()) {
            return;
        }

        List<String> listCustoName = null;
        try {
            listCustoName = m1Conf.getListCustoOnServer();
        } catch (final IOException e) {
            // After a failure listCustoName stays null, and the check below returns with the list
            // empty.
            e.printStackTrace();
        }

        if ((listCustoName == null) || listCustoName.isEmpty()) {
            return;
        }

        final DefaultListModel listModel = new DefaultListModel();
        for (String discName : listCustoName) {
            final FileDoubleName fDoubleName = new FileDoubleName(discName);
            // The list shows each wrapped name's toString, and these display strings are what
            // buildGeneration later passes to the manager.
            listModel.addElement(fDoubleName.toString());
        }
        this.jListDisc.setModel(listModel);

    }

    /**
     * Appends a message to the trace area on the event dispatch thread.
     * 
     * @param message
     * @param retC
     * @param style
     */
    private void appendMessage(final String message, final boolean retC, final Style style) {
        // invokeLater queues the change on the event dispatch thread in posting order, so messages
        // from any thread appear in the order they were sent.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DefaultStyledDocument doc = (DefaultStyledDocument) MigrateStructureJDialog.this.jTextPaneStd.getDocument();
                String msg = message;
                // With retC false the next message continues the same line: for example "  task
                // ends" followed by "  .... success" gives one line.
                if (retC) {
                    msg += "\n";
                }
                try {
                    // Inserting at the current length always appends at the end.
                    doc.insertString(doc.getLength(), msg, style);
                } catch (final BadLocationException e) {
                    LOGGER.error(e.getMessage());
                }

            }
        });
    }

    /**
     * Appends a message with the default style.
     * 
     * @param message
     * @param retC
     */
    private void appendUserMessage(final String message, final boolean retC) {
        // The style is fetched by name at call time, so it reflects the colour set in
        // fillComponents.
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_DEFAULT);
        this.appendMessage(message, retC, style);
    }

    /**
     * Appends a message with the error style.
     * 
     * @param message
     * @param retC
     */
    private void appendErrorMessage(final String message, final boolean retC) {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_ERROR);
        this.appendMessage(message, retC, style);
    }

    /**
     * Appends the success message.
     */
    private void appendSuccessMessage() {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_SUCCESS);
        // The leading "  .... " makes this read as the tail of the preceding "ends" message on the
        // same line.
        this.appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.success"), true, style);
    }

    /**
     * Appends the failure message.
     */
    private void appendFailMessage() {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_ERROR);
        this.appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.fail"), true, style);
    }

    /**
     * Clears the trace area on the event dispatch thread.
     */
    private void clearMessageArea() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DefaultStyledDocument doc = (DefaultStyledDocument) MigrateStructureJDialog.this.jTextPaneStd.getDocument();
                try {
                    // Removing from 0 up to the full length empties the pane. Being queued, it
                    // runs before any message posted after it.
                    doc.remove(0, doc.getLength());
                } catch (final BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Creates the generation manager for the selected customizations.
     */
    private boolean buildGeneration() {

        // While a run is active no second manager is built, so a click on Generate does nothing.
        if (this.isGenerationInProgress()) {
            return false;
        }

        // getSelectedValues returns the selected entries in list order. With no selection the
        // array is empty and a manager is still built with no names.
        final List<String> listCustoName = new ArrayList<String>();

        for (Object custoName : this.jListDisc.getSelectedValues()) {
            listCustoName.add((String) custoName);
        }

        // Clearing is queued before the manager exists, so the previous run's trace is gone before
        // new output arrives.
        this.clearMessageArea();

        this._generateManager =
                new GenerateManager(listCustoName.toArray(new String[listCustoName.size()]), false, false, false, false, true,
                        false, "", new String[] {""}, new String[] {""}, new String[] {""}, new IGenerateCompleteListener() {

                            // For a subtask named T this produces "  T ends  .... success" on one
                            // line, then a blank line from the empty message below.
                            public void generateSubTaskEnded(final String subTask, final boolean success) {
                                MigrateStructureJDialog.this.appendUserMessage("  " + subTask + " "
                                        + DmcUIUtilities.getNLS("GenerateJDialog.ends"), false);
                                if (success) {
                                    MigrateStructureJDialog.this.appendSuccessMessage();
                                } else {
                                    MigrateStructureJDialog.this.appendFailMessage();
                                }
                                // An empty message with retC true adds only a newline, leaving a
                                // blank line between subtask blocks.
                                MigrateStructureJDialog.this.appendUserMessage("", true);
                            }

                            public void generateSubTaskStarted(final String subTask) {
                                MigrateStructureJDialog.this.appendUserMessage("  " + subTask + " "
                                        + DmcUIUtilities.getNLS("GenerateJDialog.starts"), true);
                            }

                            public void generateEnded(final boolean success) {
                                // The button state is recomputed from the manager's flags at the
                                // moment this callback runs.
                                MigrateStructureJDialog.this.updateButtonStatus();
                                MigrateStructureJDialog.this.appendUserMessage(
                                        DmcUIUtilities.getNLS("GenerateJDialog.generationEnds"), false);
                                if (success) {
                                    MigrateStructureJDialog.this.appendSuccessMessage();
                                } else {
                                    MigrateStructureJDialog.this.appendFailMessage();
                                }

                            }

                            public void generateStarted() {
                                MigrateStructureJDialog.this.updateButtonStatus();
                                MigrateStructureJDialog.this.appendUserMessage(
                                        DmcUIUtilities.getNLS("GenerateJDialog.generationStarts"), true);
                            }

                            public void newErrOutLine(final String line) {
                                // Error output is indented four spaces and drawn in the error
                                // colour; standard output below gets the same indent in the
                                // default colour.
                                MigrateStructureJDialog.this.appendErrorMessage("    " + line, true);
                            }

                            public void newStdOutLine(final String line) {
                                MigrateStructureJDialog.this.appendUserMessage("    " + line, true);
                            }
                        }, null, null, null);

        return true;
    }

    /**
     * Starts the generation in a separate thread.
     */
    private void launchGeneration() {
        if (this._generateManager == null) {
            // A manager exists whenever buildGeneration has returned true, so this is reached only
            // if launch is called without a build.
            throw new IllegalStateException();
        }

        // Copying into a local final keeps the thread bound to this manager even if the field is
        // later replaced.
        final GenerateManager manager = this._generateManager;
        new Thread(new Runnable() {

            public void run() {
                // Running the generation off the event dispatch thread keeps the dialog
                // responsive, so queued trace updates can paint while it runs.
                manager.startGeneration();
            }
        }).start();
    }

    /**
     * Tells whether a generation has started and is not finished yet.
     * 
     * @return
     */
    private boolean isGenerationInProgress() {
        if (this._generateManager == null) {
            return false;
        }

        // False both before the manager has started and after it has finished, so a new run is
        // accepted in either case.
        if (this._generateManager.isStarted() && !this._generateManager.isFinished()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables the cancel button only when no generation is in progress.
     */
    private void updateButtonStatus() {
        // The state is read on the calling thread, and only the setEnabled call is posted to the
        // event dispatch thread.
        final boolean enabled = !this.isGenerationInProgress();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                MigrateStructureJDialog.this.jButtonCancel.setEnabled(enabled);
            }
        });
    }

}
