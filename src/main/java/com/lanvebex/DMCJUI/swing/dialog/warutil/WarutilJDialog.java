package com.lanvebex.DMCJUI.swing.dialog.warutil;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.warutil.IWarUtilBuilder;
import com.lanvebex.DMCJUI.utils.warutil.IWarUtilListener;
import com.lanvebex.DMCJUI.utils.warutil.WarUtilBuilderCmd;
import com.lanvebex.DMCJUI.utils.warutil.WarUtilBuilderGui;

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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * This JDialog defines the behaviour of Warutil panel.
 * It shows the DMC UI AppServer configuration in use
 * and lets the user launch and kill Warutil.
 */
public class WarutilJDialog extends JDialog
{
    /** Logging output. */
    private static final Logger LOGGER = Logger.getLogger(WarutilJDialog.class);
    /** Required by serializable. */
    private static final long serialVersionUID = 1L;

    /* ===================
     * STYLES:
     * =================== */
    /** Style 'default' of warutil window. */
    private final String STYLE_DEFAULT = "styleDefault"; //$NON-NLS-1$
    /** Style 'error' of warutil window. */
    private final String STYLE_ERROR = "styleError";     //$NON-NLS-1$
    /** Style 'success' of warutil window. */
    private final String STYLE_SUCCESS = "styleSuccess"; //$NON-NLS-1$

    /* ======================
     * GRAPHICAL COMPONENTS:
     * ====================== */

    /** Title window panel. */
    private TitleWizardPanel _titlePanel;
    /** builder. */
    private IWarUtilBuilder _warUtilBuilder = null;
    /** Button 'Close'. */
    private JButton jButtonClose;
    /** Button 'Kill'. */
    private JButton jButtonKill;
    /** Button 'Launch'. */
    private JButton jButtonLaunch;
    /** Button 'send'. */
    private JButton jButtonSend;
    /** Label 'Configuration'. */
    private JLabel jLabelConfiguration;
    /** Label 'Status'. */
    private JLabel jLabelLaunched;
    /** Text box for status of warutil. */
    private JTextField jLabelWarUtilStatus;
    /** Configuration panel. */
    private JPanel jPanelConfiguration;
    /** Panel 'Launch'. */
    private JPanel jPanelLaunch;
    /** Panel of window. */
    private JPanel jPanelMain;
    /** Text panel 'STD'. */
    private JPanel jPanelStd;
    /** Scroll 'STD'. */
    private JScrollPane jScrollPaneStd;
    /** Text input for the command line to send. */
    private JTextField jTextFieldSend;
    /** Output text pane of warutil. */
    private JTextPane jTextPaneStd;
    /** Thread running warutil. */
    private Thread _thread;

    /**
     * Constructor.
     * @param parent
     *            - parent of frame.
     * @param modal
     *            - true if this dialog is modal.
     */
    public WarutilJDialog(final Frame parent, final boolean modal)
    {
        super(parent, modal);
        // Components must exist before listeners are attached and before fillComponents reads and
        // writes them.
        initialize();
    }

    /**
     * Initialize graphical components.
     */
    private void initialize()
    {
        // Initialize graphical components
        initComponents();
        // initialize events
        initEvents();
        // initialize informations
        fillComponents();
    }

    /**
     * Initialize graphical components:
     * Position components and set default values.
     */
    private void initComponents()
    {
        setName("WarutilJDialog"); //$NON-NLS-1$

        // Closing the window disposes it rather than hiding it, so each opening needs a new
        // dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is not resizable, so its size stays what pack computes.
        setResizable(false);

        // MAIN PANEL:
        jPanelMain = new JPanel();
        jPanelMain.setLayout(new GridBagLayout());

        // CONFIGURATION PANEL:
        jPanelConfiguration = new JPanel();
        jLabelConfiguration = new JLabel();
        jPanelConfiguration.setLayout(new GridBagLayout());

        jLabelConfiguration.setText(DmcUIUtilities.getNLS("WarutilJDialog.server")); //$NON-NLS-1$
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        jPanelConfiguration.add(jLabelConfiguration, gbc);
        // Add configuration panel to main panel
        gbc = new GridBagConstraints();
        // The configuration row spans columns 0 and 1 at row 0.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 25, 0, 25);
        jPanelMain.add(jPanelConfiguration, gbc);

        // LAUNCH PANEL
        jPanelLaunch = new JPanel();
        jPanelLaunch.setLayout(new GridBagLayout());

        // Label 'Launched':
        jLabelLaunched = new JLabel();
        jLabelLaunched.setText(DmcUIUtilities.getNLS("WarutilJDialog.status")); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 15);
        jPanelLaunch.add(jLabelLaunched, gbc);
        // WarUtil status:
        jLabelWarUtilStatus = new JTextField("");
        jLabelWarUtilStatus.setEditable(false);
        jLabelWarUtilStatus.setBorder(BorderFactory.createEmptyBorder());
        // The status field is fixed at 75 by 20 pixels, with no border, so it reads like a label.
        jLabelWarUtilStatus.setPreferredSize(new Dimension(75, 20));
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        jPanelLaunch.add(jLabelWarUtilStatus, gbc);
        // Button 'Kill'
        jButtonKill = new JButton();
        jButtonKill.setText(DmcUIUtilities.getNLS("WarutilJDialog.kill"));
        jPanelLaunch.add(jButtonKill, new GridBagConstraints());

        // Add Launch panel to main panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 25, 0, 25);
        jPanelMain.add(jPanelLaunch, gbc);

        // STANDARD PANEL
        jPanelStd = new JPanel();
        jPanelStd.setLayout(new GridBagLayout());

        // Scrollpane for text area
        jTextPaneStd = new JTextPane();
        jTextPaneStd.setEditable(false);
        // The output scroll pane has a preferred size of 800 by 400, which sets the dialog's size
        // when it is packed.
        jScrollPaneStd = new JScrollPane();
        jScrollPaneStd.setPreferredSize(new Dimension(800, 400));
        jScrollPaneStd.setViewportView(jTextPaneStd);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 0, 6, 0);
        jPanelStd.add(jScrollPaneStd, gbc);

        // Text area for enter new line command
        jTextFieldSend = new JTextField();
        // A width of 60 columns sets the preferred width of the command field.
        jTextFieldSend.setColumns(60);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 0, 0, 10);
        jPanelStd.add(jTextFieldSend, gbc);

        // Button 'Enter' command
        jButtonSend = new JButton();
        jButtonSend.setText(DmcUIUtilities.getNLS("WarutilJDialog.enter")); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        jPanelStd.add(jButtonSend, gbc);

        // Add STD panel to main panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 25, 0, 25);
        jPanelMain.add(jPanelStd, gbc);

        // BUTTONS:
        // Button 'Launch':
        jButtonLaunch = new JButton();
        jButtonLaunch.setName("jButtonOk"); //$NON-NLS-1$
        jButtonLaunch.setText(DmcUIUtilities.getNLS("WarutilJDialog.launch")); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.insets = new Insets(10, 25, 10, 0);
        jPanelMain.add(jButtonLaunch, gbc);
        // Button 'Close':
        jButtonClose = new JButton();
        jButtonClose.setName("jButtonCancel"); //$NON-NLS-1$
        jButtonClose.setText(DmcUIUtilities.getNLS("WarutilJDialog.close")); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        // Close sits in column 2, right of the two-column rows above, anchored to the south-east.
        // Launch stays at the south-west of column 0.
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = new Insets(10, 0, 10, 25);
        jPanelMain.add(jButtonClose, gbc);

        // Set panelMain to dialog
        getContentPane().add(jPanelMain, BorderLayout.CENTER);

        // watermark ( in association with the title panel, simulate a wizard ):
        _titlePanel = new TitleWizardPanel(
            DmcUIUtilities.getNLS("WarutilJDialog.warutil"), //$NON-NLS-1$
            DmcUIUtilities.getNLS("WarutilJDialog.Description"), //$NON-NLS-1$
            new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif"))); //$NON-NLS-1$
        // The title panel sits above the main panel, as the header of a wizard.
        getContentPane().add(_titlePanel, BorderLayout.NORTH);

        // Hide console components when warutil runs graphically.
        if (OSSpecific.getDesktopAnalysis().isGraphicalWarUtil()) {
            jPanelStd.setVisible(false);
            jButtonKill.setVisible(false);
        }
    }

    /**
     * Initialize listener of components.
     */
    private void initEvents()
    {
        // LISTENERS:
        // Listener on button 'Launch':
        jButtonLaunch.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Building comes before launching. launchWarUtil does nothing when no builder
                // exists.
                buildWarutil();
                launchWarUtil();
            }
        });
        jButtonClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Inside the anonymous listener "this" is the listener, so getRef supplies the
                // dialog.
                getRef().dispose();
            }
        });
        jButtonKill.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                killWarUtil();
            }
        });
        jButtonSend.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                sendNewLine();
            }
        });
    }

    /**
     * Fill components with DMC UI parameters.
     */
    private void fillComponents()
    {
        // Here the builder is still null, so this shows "not launched".
        updateWarUtilStatus();

        //Add styles to the text styled document:
        DefaultStyledDocument doc = ((DefaultStyledDocument) jTextPaneStd.getDocument());
        // The three named styles inherit from the document's "default" style and differ only in
        // foreground colour. They must exist before any append, because the append helpers look
        // them up by name.
        Style defaultStyle = doc.getStyle("default"); //$NON-NLS-1$
        Style currentStyle;

        currentStyle = doc.addStyle(STYLE_DEFAULT, defaultStyle);
        StyleConstants.setForeground(currentStyle, Color.BLACK);
        currentStyle = doc.addStyle(STYLE_ERROR, defaultStyle);
        StyleConstants.setForeground(currentStyle, Color.RED);
        currentStyle = doc.addStyle(STYLE_SUCCESS, defaultStyle);
        // The success colour is a medium green: red 0, green 180, blue 0.
        StyleConstants.setForeground(currentStyle, new Color(0, 180, 0));

        // Configuration name:
        jLabelConfiguration.setText(DmcUIUtilities.getNLS("WarutilJDialog.server") + getConfSelected().getName());

        // Build description of selected configuration
        showDescriptionOfSelectedConfiguration();

        // Update buttons status:
        updateButtonsStatus();

        // Picture the whole:
        pack();
    }

    /**
     * Display formated message to the scrolling text pane.
     * The message string is converted to a DefaultStyleDocument for inserting
     * into the JTextPane.
     * @param message
     *            - message to be formated and added to to the STD text field.
     * @param retChar
     *            - add '\n' char at the end of message (new line style.)
     * @param style
     *            - style of JText
     */
    private void appendMessage(final String message, final boolean retChar, final Style style)
    {
        // Every append is queued with invokeLater, so lines from the worker thread land in the
        // order they were reported. The style is fetched by the caller before queueing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();

                String formattedMsg = message;
                if (retChar) {
                    formattedMsg = formattedMsg + "\n"; //$NON-NLS-1$
                }
                try {
                    // Inserting at the current length always appends to the end of the document.
                    doc.insertString(doc.getLength(), formattedMsg, style);
                } catch (final BadLocationException exc) {
                    // A failed insert is logged and that message is dropped; later messages are
                    // still appended.
                    LOGGER.error(exc.getMessage());
                }
            }

        });
    }

    /**
     * Append User message to the STD.
     * @param message
     *            - message from user.
     * @param retChar
     *            - add '\n' char at the end of message (new line style.)
     */
    private void appendUserMessage(final String message, final boolean retChar)
    {
        final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
        final Style defaultStyle = doc.getStyle(STYLE_DEFAULT);
        appendMessage(message, retChar, defaultStyle);
    }

    /**
     * Append User Error message to the STD area.
     * @param message
     *            - message from error stream.
     * @param retChar
     *            - add '\n' char at the end of message (new line style.)
     */
    private void appendErrorMessage(final String message, final boolean retChar)
    {
        final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
        final Style errorStyle = doc.getStyle(STYLE_ERROR);
        appendMessage(message, retChar, errorStyle);
    }

    /**
     * Append Success message at the end of the command result
     * in the STD area.
     */
    private void appendSuccessMessage()
    {
        final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
        final Style successStyle = doc.getStyle(STYLE_SUCCESS);
        // The success and fail suffixes reuse the GenerateJDialog resource keys.
        appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.success"), true, successStyle); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Append Fail message at the end of the command result
     * in the STD area.
     */
    private void appendFailMessage()
    {
        final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
        final Style errorStyle = doc.getStyle(STYLE_ERROR);
        appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.fail"), true, errorStyle); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Clear the STD area.
     */
    private void clearMessageArea() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();

                try {
                    // Removing from 0 to the current length empties the document, including the
                    // text's styles.
                    doc.remove(0, doc.getLength());
                } catch (final BadLocationException exc) {
                    exc.printStackTrace();
                }
            }

        });
    }

    /* ===============================================================================
     * All next private methods are necessary to manage IO and errors stream of WarUtil
     * =============================================================================== */
    /**
     * Get selected DMC UI AppServer configuration.
     * @return dmc configuration.
     */
    private DmcUIServerM1Configuration getConfSelected()
    {
        // Only the first entry of the M1 configuration list is ever used as the selected
        // configuration.
        return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
    }

    /**
     * Called by listeners, get 'this'.
     * @return this.
     */
    private WarutilJDialog getRef()
    {
        // This lets anonymous inner classes reach the enclosing dialog, for dispose and as the
        // parent of the error dialog.
        return this;
    }

    /**
     * Build an HTML description of selected configuration.
     */
    private void showDescriptionOfSelectedConfiguration()
    {
        final DmcUIServerM1Configuration conf = getConfSelected();

        String html = "<br><br><b><i>" + DmcUIUtilities.getNLS("DeployJDialog.descriptionConf") + "</i></b>";
        html +=
            "<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.name") + "&nbsp;</b>" + conf.getName();
        html += "<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.matrixRmiPath") + "&nbsp;</b>"
            + conf.getMatrixRmiPath();
    }

    /**
     * Initialize WarUtil.
     */
    private void buildWarutil()
    {
        // The clear is queued before the worker thread starts. Output from the previous run is
        // therefore removed before any line of the new run is inserted.
        clearMessageArea();

        final DmcUIServerM1Configuration conf = getConfSelected();

        // For an invalid configuration only an error dialog is shown and no new builder is
        // created. The field keeps whatever builder it already held.
        if (conf.isValid())
        {
            if (OSSpecific.getDesktopAnalysis().isGraphicalWarUtil()) {
                // In graphical mode the console panel is hidden, so output lines go to the log
                // instead of the text pane.
                _warUtilBuilder = new WarUtilBuilderGui(conf, new IWarUtilListener() {

                    @Override
                    public void warUtilStarted() {
                        updateWarUtilStatus();
                        updateButtonsStatus();
                        LOGGER.info("WarUtil starts");
                    }

                    @Override
                    public void warUtilEnded(boolean success) {
                        updateButtonsStatus();
                        updateWarUtilStatus();
                        LOGGER.info("warutil ends. Success: "+success);                        
                    }

                    @Override
                    public void newLineIO(String line) {
                        LOGGER.info(line);
                    }

                    @Override
                    public void newLineError(String line) {
                        LOGGER.error(line);
                    }
                });
            } else {
                // In console mode stdout lines use the default style and stderr lines the error
                // style.
                _warUtilBuilder = new WarUtilBuilderCmd(conf, new IWarUtilListener() {
                    @Override
                    public void newLineIO(final String line)
                    {
                        appendUserMessage(line, true);
                        // Lines containing "Launching warutil" switch Send off. The next
                        // updateButtonsStatus, such as the one from warUtilStarted, sets it again
                        // from the builder state.
                        if (line.contains("Launching warutil")) {
                            jButtonSend.setEnabled(false);
                        }
                    }

                    @Override
                    public void newLineError(final String line)
                    {
                        appendErrorMessage(line, true);
                        if (line.contains("Launching warutil")) {
                            jButtonSend.setEnabled(false);
                        }
                    }

                    @Override
                    public void warUtilEnded(final boolean success)
                    {
                        updateWarUtilStatus();
                        // The end notice comes first, then a single success or fail line, then the
                        // buttons return to idle.
                        appendUserMessage(DmcUIUtilities.getNLS("WarutilJDialog.warUtilEnded"), true);
                        if(success) {
                            appendSuccessMessage();
                        } else {
                            appendFailMessage();
                        }
                        updateButtonsStatus();
                    }

                    @Override
                    public void warUtilStarted() {
                        updateWarUtilStatus();
                        updateButtonsStatus();
                    }
                });
            }
        } else {
            JOptionPane.showMessageDialog(
                getRef(),
                DmcUIUtilities.getNLS("DeployJDialog.badConf"),
                DmcUIUtilities.getNLS("DMC.error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Launch WarUtil.
     */
    private void launchWarUtil()
    {
        // This is reached when no builder has been made yet.
        if (_warUtilBuilder == null) {
            return;
        }

        // Whatever time startWarUtil takes is spent on this worker thread rather than the event
        // dispatch thread. Any result reaches the dialog through the listener callbacks, which
        // update Swing state via invokeLater.
        _thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    _warUtilBuilder.startWarUtil();
                } catch (final IOException e) {
                    // Clearing the builder before updateButtonsStatus makes the queued update see
                    // the idle state. Launch and Close come back on and Kill and Send go off. Send
                    // also throws if used without a builder.
                    _warUtilBuilder = null;
                    updateButtonsStatus();
                    e.printStackTrace();
                } catch (final InterruptedException e) {
                    _warUtilBuilder = null;
                    updateButtonsStatus();
                    e.printStackTrace();
                }
            }
        });
        _thread.start();
    }

    /**
     *  Send the text typed in the command field to warutil,
     *  then clear the field.
     *  This method needs that the builder exists
     */
    private void sendNewLine()
    {
        // Send is enabled only while warutil is in progress, which needs a builder. Calling this
        // without one throws instead of silently dropping the text.
        if (_warUtilBuilder == null) {
            throw new IllegalStateException();
        }

        final String newlineCommand = this.jTextFieldSend.getText();
        try {
            // The field is cleared and the dialog repacked only if the line was written. On
            // IOException the typed text stays in the field.
            _warUtilBuilder.sendLine(newlineCommand);
            jTextFieldSend.setText(""); //$NON-NLS-1$
            // Repack so the layout follows any change in preferred sizes after the field is
            // cleared.
            pack();
        } catch (final IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     *  This method kill warutil instance.
     *  The builder has to be created and in progress.
     */
    private void killWarUtil()
    {
        // Kill requires a builder that is currently in progress; otherwise it throws
        // IllegalStateException.
        if (_warUtilBuilder == null || !_warUtilBuilder.isInProgress()) {
            throw new IllegalStateException();
        }

        _warUtilBuilder.kill();
    }

    /**
     * This method update enable/disable buttons (part of status layout.) .
     * Enable buttons 'Launch' and 'Close' only if warutil is NOT launched,
     * buttons 'Kill' and 'Send' only while it is.
     */
    private void updateButtonsStatus()
    {
        // The listener callbacks run on the worker thread, so the button change is queued on the
        // event dispatch thread. The builder is read when the runnable runs, not when it is
        // queued, so the latest state wins.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run () {
                boolean idle = true;
                // The dialog is idle unless a builder exists and reports itself in progress. A
                // null builder, whether never built or cleared after a failed start, counts as
                // idle.
                if (_warUtilBuilder != null && _warUtilBuilder.isInProgress()) {
                    idle = false;
                }

                // While warutil runs, the Close and Launch buttons are disabled. The window's
                // close box still disposes the dialog, because of DISPOSE_ON_CLOSE.
                jButtonClose.setEnabled(idle);
                jButtonLaunch.setEnabled(idle);

                jButtonKill.setEnabled(!idle);
                jButtonSend.setEnabled(!idle);
            }
        });
    }

    /**
     * This method update the status (launched or not launched)
     * of WarUtil in the panel 'Launch'.
     */
    private void updateWarUtilStatus()
    {
        // The status reads "launched" only when a builder exists and is in progress. Before the
        // first launch it always shows "not launched".
        boolean launched = false;
        if (_warUtilBuilder != null && _warUtilBuilder.isInProgress()) {
            launched = true;
        }
        if (launched) {
            jLabelWarUtilStatus.setText(DmcUIUtilities.getNLS("WarutilJDialog.launched"));
        } else {
            jLabelWarUtilStatus.setText(DmcUIUtilities.getNLS("WarutilJDialog.notLaunched"));
        }
    }
}
