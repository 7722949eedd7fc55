/*
 * Shows a fixed-size dialog that runs a migration backup for the first M1 server configuration and
 * writes its progress into a colour-coded, read-only trace. The constructor builds the layout,
 * registers one named text style per kind of message and then wires the two buttons. Pressing
 * Backup checks the configuration, disables both buttons, subscribes an Observer to a new
 * MigrationBackupManager and starts it. Each notification becomes a styled append, and appends are
 * queued onto the Swing event thread. OBS_FINISHED re-enables the buttons and, after a run that
 * succeeded with no failed step, turns Cancel into Close and blocks another backup.
 */
package com.lanvebex.DMCJUI.swing.dialog.migrationBackup;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.MigrationBackupManager;
import com.matrixone.jsystem.util.Sys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class MigrationBackupJDialog extends JDialog {
    
    private static final Logger LOGGER = Logger.getLogger(MigrationBackupJDialog.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Header banner placed in the NORTH region, above the main grid panel.
     */
    private TitleWizardPanel _titlePanel;
    
    /**
     * Names under which fillComponents registers the trace styles in the text pane's document; the
     * append helpers look the styles up by these same names.
     */
    private final String STYLE_DEFAULT = "styleDefault";
    private final String STYLE_ERROR = "styleError";
    private final String STYLE_SUCCESS = "styleSuccess";
    private final String STYLE_WRNG = "styleWrng";
    private final String STYLE_RMQ = "styleRmq";
    
    private JButton jButtonCancel;
    private JButton jButtonBackup;
    private JLabel jLabelConfiguration;
    private JPanel jPanelConfiguration;
    private JPanel jPanelMain;
    private JScrollPane jScrollPaneTrace;
    /**
     * Trace area inside jScrollPaneTrace; it is made non-editable, so only the append helpers
     * change its text.
     */
    private JTextPane  jTextPaneStd;

    public MigrationBackupJDialog(final Frame parent, final boolean modal) {
        super(parent, modal);
        initialize();
    }
    
    /**
     * initEvents attaches listeners to buttons that initComponents creates, so the two calls must
     * keep this order or the button fields are still null.
     */
    private void initialize() {
    	this.initComponents();
    	this.initEvents();
    }

    @SuppressWarnings("nls")
    private void initComponents() {
        this.setName("MigrationBackupJDialog");
        jPanelMain                  = new JPanel();
        jPanelMain.setName("jPanelMain");
        jPanelConfiguration         = new JPanel();
        jPanelConfiguration.setName("jPanelConfiguration");
        jLabelConfiguration         = new JLabel();
        jLabelConfiguration.setName("jLabelConfiguration");
        jScrollPaneTrace            = new JScrollPane();
        jScrollPaneTrace.setName("jScrollPaneTrace");
        jTextPaneStd			    = new JTextPane();
        jTextPaneStd.setName("jTextPaneStd");
        jButtonBackup               = new JButton();
        jButtonBackup.setName("jButtonBackup");
        jButtonCancel               = new JButton();
        jButtonCancel.setName("jButtonCancel");
        

        // Closing the window releases the dialog in the same way the Cancel button does.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setResizable(false);

        // Main grid: configuration label panel on row 0 from column 2, trace on row 2 across four
        // columns, Backup at column 0 and Cancel at column 3 on row 3.
        this.jPanelMain.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        
        this.jPanelConfiguration.setLayout(new GridBagLayout());
        // Placeholder text; fillComponents replaces it with the same message followed by the
        // configuration name.
        this.jLabelConfiguration.setText(DmcUIUtilities.getNLS("MigrationBackupJDialog.serverBackup"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.jPanelConfiguration.add(this.jLabelConfiguration, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 6, 0, 10);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 25, 0, 10);
        this.jPanelMain.add(this.jPanelConfiguration, gridBagConstraints);
        
        this.jTextPaneStd.setEditable(false);
        // The trace scroll pane has a fixed preferred size, which the dialog keeps because it cannot be
        // resized.
        this.jScrollPaneTrace.setPreferredSize(new Dimension(800, 400));
        this.jScrollPaneTrace.setViewportView(this.jTextPaneStd);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 2 spans all four columns and fills both ways, so the trace takes the full width of
        // the dialog.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 10);
        this.jPanelMain.add(this.jScrollPaneTrace, gridBagConstraints);

        this.jButtonBackup.setText(DmcUIUtilities.getNLS("MigrationBackupJDialog.backup"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 10, 6);
        this.jPanelMain.add(this.jButtonBackup, gridBagConstraints);

        this.jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        // Anchored to the right so Cancel sits opposite Backup, which is anchored left in column
        // 0.
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(6, 30, 10, 10);
        this.jPanelMain.add(this.jButtonCancel, gridBagConstraints);

        this.getContentPane().add(this.jPanelMain, BorderLayout.CENTER);
        
     // Title panel of the dialog
        this._titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("MigrationBackupJDialog.backup"), // Title
            DmcUIUtilities.getNLS("MigrationBackupJDialog.backupDescription"), // Description
            new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif"))); // Image
        // The content pane uses BorderLayout: the banner goes NORTH and the main panel goes
        // CENTER.
        this.getContentPane().add(this._titlePanel, java.awt.BorderLayout.NORTH); //NORTH
        
        // fillComponents runs before pack so the preferred size includes the label text with the
        // configuration name appended.
        this.fillComponents();
        this.pack();
    }
    
    private void initEvents(){
    	this.jButtonBackup.addActionListener(new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	backup();
            }
        });
    	
    	this.jButtonCancel.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	// getRef is used because inside this anonymous listener "this" is the listener,
            	// not the dialog.
            	getRef().dispose();
            }
        });
    }
    
    /**
     * Registers the trace styles and labels the dialog with the selected configuration; it runs
     * inside the constructor, so the styles exist before any backup can append text.
     */
    private void fillComponents(){
    	//Set styles
    	 final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
         // Each style inherits from the document's "default" style and overrides only the
         // foreground colour.
         final Style defaultStyle = doc.getStyle("default");
         StyleConstants.setForeground(doc.addStyle(STYLE_DEFAULT, defaultStyle), Color.BLACK);
         StyleConstants.setForeground(doc.addStyle(STYLE_ERROR, defaultStyle), Color.RED);
         StyleConstants.setForeground(doc.addStyle(STYLE_SUCCESS, defaultStyle), new Color(0, 180, 0));
         StyleConstants.setForeground(doc.addStyle(STYLE_WRNG, defaultStyle), Color.MAGENTA);
         StyleConstants.setForeground(doc.addStyle(STYLE_RMQ, defaultStyle), Color.BLUE);
                 
         jLabelConfiguration.setText(DmcUIUtilities.getNLS("MigrationBackupJDialog.serverBackup") + getConfSelected().getName());
    	
    	this.showDescriptionOfSelectedConfiguration();
    }
    
    /**
     * Gets the configuration selected.
     * @return DmcUIServerM1Configuration.
     */
    private DmcUIServerM1Configuration getConfSelected(){
    	// The list is read again on every call, so the dialog always uses whichever configuration
    	// is first at that moment.
    	return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
    }
    
    
    private MigrationBackupJDialog getRef(){
    	return this;
    }
    
    /**
     * Builds the description text of the selected configuration.
     */
    @SuppressWarnings("nls")
    private void showDescriptionOfSelectedConfiguration(){
    	
    	DmcUIServerM1Configuration conf = getConfSelected();
    	
    	// HTML fragment: a bold italic heading, then one line each for the name and the Matrix RMI
    	// path, with bold labels padded by non-breaking spaces.
    	String textPaneContent = "<br><br><b><i>" + DmcUIUtilities.getNLS("MigrationBackupJDialog.descriptionConf") + "</i></b>" +
    	"<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.name") + "&nbsp;</b>" + conf.getName() +
		"<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.matrixRmiPath") + "&nbsp;</b>" + conf.getMatrixRmiPath();
    }
    
    /**
     * Posts the insertion to the Swing event thread, so observer callbacks can call it from any
     * thread; invokeLater runs tasks in the order they were posted, so trace lines keep their
     * order.
     */
    private void appendMessage(final String msg, final boolean addreturn, final Style style){
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
                final String msgInternal;
                // Without the newline, the next append continues on the same line; OBS_RUN relies
                // on this so a later result marker ends the line.
                if (addreturn) {
                    msgInternal = msg + "\n";
                } else {
                    msgInternal = msg;
                }
                try {
                    // Inserting at the current length always appends to the end of the trace.
                    doc.insertString(doc.getLength(), msgInternal, style);
                } catch (final BadLocationException ex) {
                    // A failed insertion is only logged, and the text is dropped from the trace.
                    LOGGER.error(ex.getMessage());
                }
            }
        });
    }
    
    private void appendUserMessage(final String msg, final boolean addreturn) {
        // The style is looked up on the caller's thread, and only the insertion is deferred.
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(STYLE_DEFAULT);
        appendMessage(msg, addreturn, style);
    }
    
    private void appendRmqMessage(final String msg, final boolean addreturn) {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(STYLE_RMQ);
        appendMessage(msg, addreturn, style);
    }
    
    /**
     * Append error message in error style on the trace.
     * @param msg String.
     * @param addreturn boolean.
     */
    private void appendErrorMessage(final String msg, final boolean addreturn) {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(STYLE_ERROR);
        // An error produces two red appends: a "  .... " marker line with the localized failure
        // text, then the message itself. For example, after an OBS_RUN text "Copying", the trace
        // reads "Copying  .... <failed>" and then the error text on the next line.
        appendMessage("  .... " + DmcUIUtilities.getNLS("MigrationBackupJDialog.failed"), true, style);
        appendMessage(msg, addreturn, style);
    }
    
    /**
     * Append a success message in success style on the trace.
     */
    private void appendSuccessMessage() {
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(STYLE_SUCCESS);
        // Closes a line left open by an OBS_RUN message with a green "  .... " success marker.
        appendMessage("  .... " + DmcUIUtilities.getNLS("MigrationBackupJDialog.success"), true, style);
    }
    
    /**
     * Append a warning message in warning style on the trace.
     * @param msg String.
     * @param addreturn boolean.
     */
    private void appendWrngMessage(final String msg, final boolean addreturn){
        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(STYLE_WRNG);
        // Same two-part layout as errors: a magenta warning marker line, then the message.
        appendMessage("  .... " + DmcUIUtilities.getNLS("MigrationBackupJDialog.warning"), true, style);
        appendMessage(msg, addreturn, style);
    }
    
    private void backup() {
    	// Clears the trace of any previous run before a new one starts.
    	this.jTextPaneStd.setText("");
    	
    	LOGGER.debug("Backupment starts");
    	
    	final DmcUIServerM1Configuration conf = getConfSelected();
    	
    	// An invalid configuration only shows an error dialog; the buttons stay enabled and
    	// nothing is started.
    	if(conf.isValid()){
	    	// Both buttons stay disabled until the manager reports OBS_FINISHED, which prevents a
	    	// second run or closing the dialog mid-backup.
	    	this.jButtonBackup.setEnabled(false);
	        this.jButtonCancel.setEnabled(false);
	    	
	    	// A new manager is created for each press, so each run starts with its own status and
	    	// observer.
	    	final MigrationBackupManager migrationObject = new MigrationBackupManager(conf);
	    	
	    	// Adds an observer to the backup status
	    	migrationObject.addObserver(new Observer() {
	            @Override
	            public void update(Observable o, final Object status) {
	            	final MigrationBackupManager migObj = (MigrationBackupManager)o;
	                // OBS_STATUS, OBS_RMQ, OBS_WRNG and OBS_ERROR each end their line. OBS_RUN
	                // leaves its line open for the success or failure marker that follows.
	                if (status.equals(MigrationBackupManager.OBS_STATUS)) {
	                    appendUserMessage(migObj.getStatusMessage(), true);
	                } else if (status.equals(MigrationBackupManager.OBS_RUN)) {
	                    appendUserMessage(migObj.getStatusMessage(), false);
	                } else if (status.equals(MigrationBackupManager.OBS_RMQ)) {
	                    appendRmqMessage(migObj.getStatusMessage(), true);
	                } else if (status.equals(MigrationBackupManager.OBS_WRNG)) {
	                    // Warnings and errors take their text from getLastError, while the other
	                    // kinds use getStatusMessage.
	                    appendWrngMessage(migObj.getLastError(), true);
	                } else if (status.equals(MigrationBackupManager.OBS_ERROR)) {
	                    appendErrorMessage(migObj.getLastError(), true);
	                } else if (status.equals(MigrationBackupManager.OBS_SUCCESS_STATUS)) {
	                	appendSuccessMessage();
	                } else if (status.equals(MigrationBackupManager.OBS_FINISHED)) {
	                    LOGGER.debug("backup finished");
	                    
	                    // Button and popup changes are queued on the event thread after every
	                    // append already posted, so the trace is complete before the buttons
	                    // change.
	                    SwingUtilities.invokeLater(new Runnable() { // classe interne anonyme
                            @Override
                            public void run() {
                            	jButtonCancel.setEnabled(true);
                            	jButtonBackup.setEnabled(true);
                            	if(migObj.isSucceeded()){
                            		
                            		// The extra warning appears only after a successful run when
                            		// the DMCDICOJAR environment variable is set.
                            		if(Sys.getEnv("DMCDICOJAR") != null){
	                                	JOptionPane.showMessageDialog(getRef(),
			                                DmcUIUtilities.getNLS("MigrationBackupJDialog.BeforeToLeave"),
			                                DmcUIUtilities.getNLS("MigrationBackupJDialog.warning"),
			                                JOptionPane.WARNING_MESSAGE);
                            		}
                            		
                            		// On success with no failed step, Cancel becomes Close and
                            		// Backup stays disabled. If a step failed or the run did not
                            		// succeed, both buttons are re-enabled so the user can retry.
                            		if(!migObj.isStepFailed()){
		                            	jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
		                                jButtonBackup.setEnabled(false);
                            		}
	                            }
                            }
	                    });
	                }
	            }
	        });
	
		    // The observer is registered before the start call, so the run's first notifications
		    // reach the trace.
		    migrationObject.startMigrationBackup();
    	}else{
    		JOptionPane.showMessageDialog(this,
                    DmcUIUtilities.getNLS("MigrationBackupJDialog.badConf"),
                    DmcUIUtilities.getNLS("DMC.error"),
                    JOptionPane.ERROR_MESSAGE);
    	}
    }
}
