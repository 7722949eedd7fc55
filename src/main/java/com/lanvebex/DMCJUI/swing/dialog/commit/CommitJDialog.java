/*
 * Builds a dialog that commits the first M1 server configuration and shows its progress as
 * coloured lines in a read-only text pane. Construction lays out the widgets, registers five named
 * colour styles on the pane's document, then wires the buttons. Pressing Commit disables both
 * buttons, checks the configuration and starts a CommitManager, whose observer turns each
 * notification into text appended on the Swing event thread. When the manager reports it has
 * finished, the buttons come back, and on success with no failed step Cancel becomes Close and
 * Commit stays disabled.
 */
package com.lanvebex.DMCJUI.swing.dialog.commit;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.CommitManager;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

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
import javax.swing.text.StyleContext;

/**
 * DmcUI software
 *
 * The Commit tool appears when a customization user wants to commit its changes.
 */


public class CommitJDialog extends JDialog
{
    
	 private static final Logger LOGGER = Logger.getLogger(CommitJDialog.class);
    private static final long serialVersionUID = 1L;
    
    // Title panel to display
    private TitleWizardPanel _titlePanel;
    
	 /**
	  * Style names are the keys fillComponents registers and the append methods look up, so both
	  * sides must use these same constants.
	  */
	 private final String STYLE_DEFAULT = "styleDefault";
	 private final String STYLE_ERROR = "styleError";
	 private final String STYLE_SUCCESS = "styleSuccess";
	 private final String STYLE_WRNG = "styleWrng";
	 private final String STYLE_RMQ = "styleRmq";

    /**
     * Creates the commit dialog
     */
    public CommitJDialog (Frame parent, boolean modal)
    {
        super(parent, modal);
        // Components are built before events are wired, because the listeners attach to buttons
        // that initComponents creates.
        initialize(); 
    } 


    private void initialize()
    {
        // Construction of Ihm's widgets
        initComponents();

        // Initialization of listeners & events
        initEvents();
    }


    private void initComponents ()
    {
        setName("CommitJDialog"); // NOI18N

        jPanelMain = new JPanel();
        jPanelMain.setName("jPanelMain"); // NOI18N

        jPanelConfiguration = new JPanel();
        jPanelConfiguration.setName("jPanelConfiguration"); // NOI18N

        jLabelConfiguration = new JLabel();
        jLabelConfiguration.setName("jLabelConfiguration"); // NOI18N

        jScrollPaneTrace = new JScrollPane();
        jScrollPaneTrace.setName("jScrollPaneTrace"); // NOI18N

        jTextPaneStd = new JTextPane();
        jTextPaneStd.setName("jTextPaneStd"); // NOI18N

        jButtonCommit = new JButton();
        jButtonCommit.setName("jButtonCommit"); // NOI18N

        jButtonCancel = new JButton();
        jButtonCancel.setName("jButtonCancel"); // NOI18N

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanelMain.setLayout(new GridBagLayout());

        jPanelConfiguration.setLayout(new GridBagLayout());

        jLabelConfiguration.setText(DmcUIUtilities.getNLS("CommitJDialog.serverCommit")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        jPanelConfiguration.add(jLabelConfiguration, gridBagConstraints);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(10, 25, 0, 10);
        // The grid leaves row 1 empty: the configuration label sits at row 0, the trace pane spans
        // four columns at row 2, and the two buttons share row 3 at columns 0 and 3.
        jPanelMain.add(jPanelConfiguration, gridBagConstraints1);

        jTextPaneStd.setEditable(false);
        // The dialog is not resizable and pack uses preferred sizes, so this 800 by 400 size
        // largely sets the dialog's footprint.
        jScrollPaneTrace.setPreferredSize(new Dimension(800, 400));
        jScrollPaneTrace.setViewportView(jTextPaneStd);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 4;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(6, 10, 0, 10);
        jPanelMain.add(jScrollPaneTrace, gridBagConstraints2);

        jButtonCommit.setText(DmcUIUtilities.getNLS("CommitJDialog.radioCommit")); // NOI18N
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new Insets(6, 10, 10, 6);
        jPanelMain.add(jButtonCommit, gridBagConstraints3);

        jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); // NOI18N
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints4.insets = new Insets(6, 30, 10, 10);
        jPanelMain.add(jButtonCancel, gridBagConstraints4);

        getContentPane().add(jPanelMain, BorderLayout.CENTER);

        // Title panel
        _titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("CommitJDialog.commit"),
        											  DmcUIUtilities.getNLS("CommitJDialog.warningMsg"),
        											  new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
        getContentPane().add(_titlePanel, BorderLayout.NORTH);
        
        // This runs after the label and text pane exist, and before pack, so the label is measured
        // with the configuration name already in it.
        fillComponents();
        
        pack();
    }
    

    private void initEvents ()
    {
    	jButtonCommit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	commit();
            }
        });
    	
    	jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// getRef returns the dialog itself; inside the anonymous listener, this would be
            	// the listener.
            	getRef().dispose();
            }
        });
    }
    
    private void fillComponents()
    {
        // The cast relies on JTextPane's default document being a DefaultStyledDocument. Each
        // style derives from the default style and changes only the foreground; success uses RGB
        // 0,180,0 for a darker green.
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style def = document.getStyle(StyleContext.DEFAULT_STYLE);
        Style regular = document.addStyle(STYLE_DEFAULT, def);
        StyleConstants.setForeground(regular, Color.BLACK);
        regular = document.addStyle(STYLE_ERROR, def);
        StyleConstants.setForeground(regular, Color.RED);
        regular = document.addStyle(STYLE_SUCCESS, def);
        StyleConstants.setForeground(regular, new Color(0, 180, 0));
        regular = document.addStyle(STYLE_WRNG, def);
        StyleConstants.setForeground(regular, Color.MAGENTA);
        regular = document.addStyle(STYLE_RMQ, def);
        StyleConstants.setForeground(regular, Color.BLUE);
    	
    	// Requires at least one M1 configuration, since getConfSelected reads index 0 of the list.
    	// The name is appended directly after the localized prefix.
    	jLabelConfiguration.setText(DmcUIUtilities.getNLS("CommitJDialog.serverCommit") + getConfSelected().getName());
    }
    
    private DmcUIServerM1Configuration getConfSelected()
    {
    	// The commit target is always the first configuration in the list; nothing in this dialog
    	// lets the user choose another.
    	return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
    }
    
    private CommitJDialog getRef()
    {
    	return this;
    }
    
    private void appendMessage(final String msg, final boolean newline, final Style style)
    {
        // The insertion is queued on the event dispatch thread, whatever thread calls this. Queued
        // runnables execute in order, so messages appear in the order they were appended.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run ()
            {
                DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
                String str = msg;
                if (newline) str += "\n";
                // Inserting at the document length appends to the end. A failed insert is only
                // logged, and that message is lost.
                try {document.insertString(document.getLength(), str, style);}
                catch (BadLocationException e)
                {LOGGER.error(e.getMessage());}
            }
        });
    }
    
    /**
     * Each append helper only picks the named style and delegates to appendMessage.
     */
    private void appendUserMessage(final String msg, final boolean newLine)
    {
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style regular = document.getStyle(STYLE_DEFAULT);
        appendMessage(msg, newLine, regular);
    }
    
    private void appendRmqMessage(final String msg, final boolean newLine)
    {
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style regular = document.getStyle(STYLE_RMQ);
        appendMessage(msg, newLine, regular);
    }
    
    private void appendErrorMessage(final String msg, final boolean newLine)
    {
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style regular = document.getStyle(STYLE_ERROR);
        // Failures first write a marker line ending in a newline, then the error text. After a
        // step logged without a newline, the marker finishes that same line.
        appendMessage("  .... " + DmcUIUtilities.getNLS("CommitJDialog.failed"), true, regular); //$NON-NLS-1$
        appendMessage(msg, newLine, regular);
    }
    
    private void appendSuccessMessage()
    {
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style regular = document.getStyle(STYLE_SUCCESS);
        // The success marker always ends with a newline. For example, OBS_RUN with "Copying"
        // followed by OBS_SUCCESS_STATUS yields "Copying  .... " plus the success text on one
        // line.
        appendMessage("  .... " + DmcUIUtilities.getNLS("CommitJDialog.success"), true, regular); //$NON-NLS-1$
    }


    private void appendWrngMessage(final String msg, final boolean newLine)
    {
        DefaultStyledDocument document = (DefaultStyledDocument) jTextPaneStd.getDocument();
        Style regular = document.getStyle(STYLE_WRNG);
        // Warnings use the same two-part layout as errors: a marker line, then the message from
        // getLastError.
        appendMessage("  .... " + DmcUIUtilities.getNLS("CommitJDialog.warning"), true, regular); 
        appendMessage(msg, newLine, regular);
    }
    
    
    private void commit()
    {
    	// Both buttons stay disabled while the commit runs, so it cannot be started twice or the
    	// dialog closed mid-run. Each path through this method restores them: the finished
    	// notification or the invalid-configuration branch.
    	jButtonCommit.setEnabled(false);
    	jButtonCancel.setEnabled(false);
    	
    	LOGGER.debug("Commitment starts");
    	
    	final DmcUIServerM1Configuration conf = getConfSelected();
    	if (conf.isValid())
    	{
    		final CommitManager  commitManager = new CommitManager(conf);
    		commitManager.addObserver(new Observer()
    		{			
    			@Override
    			public void update(Observable o, Object hint)
    			{
    				CommitManager aCommitManager = (CommitManager) o;
    				// Hints are compared with equals on the hint, so a null hint would throw here.
    				// A hint matching none of the constants is ignored. OBS_RUN appends without a
    				// newline so the following result marker continues the same line.
    				if (hint.equals(CommitManager.OBS_STATUS))
    					appendUserMessage(aCommitManager.getStatusMessage(), true);
    				else if (hint.equals(CommitManager.OBS_RUN))
    					appendUserMessage(aCommitManager.getStatusMessage(), false);
    				else if (hint.equals(CommitManager.OBS_RMQ))
    					appendRmqMessage(aCommitManager.getStatusMessage(), true);
    				else if (hint.equals(CommitManager.OBS_WRNG))
    					appendWrngMessage(aCommitManager.getLastError(), true);
    				else if (hint.equals(CommitManager.OBS_ERROR))
    					appendErrorMessage(aCommitManager.getLastError(), true);
    				else if (hint.equals(CommitManager.OBS_SUCCESS_STATUS))
    					appendSuccessMessage();
    				else if (hint.equals(CommitManager.OBS_FINISHED))
    				{
    					LOGGER.debug("commit finished");
    					
    					// Button changes are queued through invokeLater too, so they follow any
    					// messages already queued.
    					SwingUtilities.invokeLater(new Runnable()
    					{
    						public void run()
    						{
    							jButtonCancel.setEnabled(true);
    							jButtonCommit.setEnabled(true);
    							
    							// Only success with no failed step locks Commit and relabels
    							// Cancel as Close. Otherwise both buttons stay enabled so the user
    							// can retry.
    							if (commitManager.isSucceeded() && !commitManager.isStepFailed())
    							{
    								jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
    								jButtonCommit.setEnabled(false);
    							}
    						}
    					});
    				}
    			}
			});
    		// The observer is registered before the commit starts, so the first notification is
    		// not missed.
    		commitManager.startCommitment();
    	}
    	else
    	{
    		// This branch runs inside the button action, already on the event thread, so the
    		// buttons are re-enabled directly.
    		JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("CommitJDialog.badConf"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
    		jButtonCommit.setEnabled(true);
    		jButtonCancel.setEnabled(true);
    	}
    }
    

    /**
     * The widget fields are assigned only in initComponents and are null until the constructor
     * calls it.
     */
    private JButton jButtonCancel;
    private JButton jButtonCommit;
    private JLabel jLabelConfiguration;
    private JPanel jPanelConfiguration;
    private JPanel jPanelMain;
    private JScrollPane jScrollPaneTrace;
    private JTextPane jTextPaneStd;
}
