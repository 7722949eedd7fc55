/*
 * Runs a rollback of the first M1 server configuration held in the global parameters and shows its
 * progress as coloured text in a read-only pane. initComponents lays out the dialog and calls
 * fillComponents, which registers five named text styles and puts the configuration name in the
 * label; initEvents then wires the two buttons. The rollback button creates a RollbackManager, and
 * an observer maps each of its events to one of the append helpers. Those helpers queue document
 * inserts on the Swing event thread. The finished event restores the buttons and may set the
 * relaunch flag, which callers read through needToRelaunc.
 */
package com.lanvebex.DMCJUI.swing.dialog.rollback;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.RollbackManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class RollbackJDialog extends JDialog {
	private static final Logger LOGGER = Logger
			.getLogger(RollbackJDialog.class);
	private static final long serialVersionUID = 1L;
	private TitleWizardPanel _titlePanel;
	/**
	 * Style names used as keys in the text pane's document; fillComponents registers them and the
	 * append helpers look them up by the same strings, so both sides must stay in step.
	 */
	private final String STYLE_DEFAULT = "styleDefault";
	private final String STYLE_ERROR = "styleError";
	private final String STYLE_SUCCESS = "styleSuccess";
	private final String STYLE_WRNG = "styleWrng";
	private final String STYLE_RMQ  = "styleRmq";
	
	/**
	 * Set to true only by the finished handler, when the manager succeeded and reports a relaunch
	 * is needed; nothing resets it after initialize.
	 */
	private boolean _toRelaunch = false;
	
	private javax.swing.JButton jButtonCancel = null;
	private javax.swing.JButton jButtonRollback = null;
	private JLabel jLabelConfiguration = null;
	private JPanel jPanelConfiguration = null;
	private JPanel jPanelMain = null;
	private JScrollPane jScrollPaneTrace = null;
	private JTextPane jTextPaneStd = null;

	public RollbackJDialog(Frame owner,boolean isModal) {
		super(owner,isModal);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Components must exist before initEvents runs, because the listeners are attached to
		// button fields that are still null until initComponents creates them.
		_toRelaunch = false;
		  initComponents();
		  initEvents();
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initComponents()
	  {
	    this.setName("RollbackJDialog");

	    this.jPanelMain= new JPanel();
	    this.jPanelMain.setName("jPanelMain");
	    
	    this.jPanelConfiguration= new JPanel();
	    this.jPanelConfiguration.setName("jPanelConfiguration");
	    
	    this.jLabelConfiguration  = new JLabel();
	    this.jLabelConfiguration.setName("jLabelConfiguration");
	    
	    
	    this.jScrollPaneTrace= new JScrollPane();
	    this.jScrollPaneTrace.setName("jScrollPaneTrace");
	    
	    this.jTextPaneStd  = new JTextPane();
	    this.jTextPaneStd.setName("jTextPaneStd");
	    
	    
	    this.jButtonRollback  = new JButton();
	    this.jButtonRollback.setName("jButtonRollback");
	    
	    this.jButtonCancel  = new JButton();
	    this.jButtonCancel.setName("jButtonCancel");
	    
	    // Closing the window disposes the dialog, just as the Close button does.
	    this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);
	    this.setResizable(false);
	    
	    jPanelMain.setLayout(new GridBagLayout());
	    
	    jPanelConfiguration.setLayout(new GridBagLayout());
	    // Provisional text; fillComponents replaces it with the same prefix followed by the
	    // configuration name.
	    jLabelConfiguration.setText( DmcUIUtilities.getNLS("RollbackJDialog.serverRollback"));
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
	    gridBagConstraints.insets = new java.awt.Insets( 3,0, 0, 0);
	    jPanelConfiguration.add(jLabelConfiguration,  gridBagConstraints);
	    
	    
	    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	    // The main grid puts the configuration panel at column 2 of row 0, the trace pane across
	    // four columns on row 2, and both buttons on row 3 (Rollback at column 0, Close at column
	    // 3).
	    gridBagConstraints2.gridx = 2;
	    gridBagConstraints2.gridy = 0;
	    gridBagConstraints2.gridwidth = 2;
	    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints2.insets = new java.awt.Insets(10 ,25, 0, 10);
	    jPanelMain.add(jPanelConfiguration,  gridBagConstraints2);
	    
	    jTextPaneStd.setEditable(false);
	    // Preferred, minimum and maximum sizes of the scroll pane are all fixed at 800x400, so the
	    // trace pane keeps this size and longer output scrolls.
	    jScrollPaneTrace.setPreferredSize(new java.awt.Dimension( 800,400));
	    jScrollPaneTrace.setMinimumSize(new java.awt.Dimension( 800,400));
	    jScrollPaneTrace.setMaximumSize(new java.awt.Dimension( 800,400));
	    jScrollPaneTrace.setViewportView(jTextPaneStd);
	    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
	    gridBagConstraints3.gridx = 0;
	    gridBagConstraints3.gridy = 2;
	    gridBagConstraints3.gridwidth = 4;
	    gridBagConstraints3.fill = GridBagConstraints.BOTH;
	    gridBagConstraints3.anchor=GridBagConstraints.NORTHWEST;
	    gridBagConstraints3.insets = new java.awt.Insets( 6,10, 0, 10);
	    
	    
	    jPanelMain.add(jScrollPaneTrace,  gridBagConstraints3);
	    
	    jButtonRollback.setText( DmcUIUtilities.getNLS("RollbackJDialog.radioRollback"));
	    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
	    gridBagConstraints4.gridx = 0;
	    gridBagConstraints4.gridy = 3;
	    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints4.insets = new java.awt.Insets( 6,10, 10, 6);
	    jPanelMain.add(jButtonRollback,  gridBagConstraints4);
	    
		jButtonCancel.setText( DmcUIUtilities.getNLS("DMC.Close"));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = new java.awt.Insets( 6,30, 10, 10);
		jPanelMain.add(jButtonCancel,  gridBagConstraints1);
	    
		// The content pane's BorderLayout holds the main panel in the centre and the title banner
		// to the north.
		getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);
		
	    
		
		_titlePanel = new TitleWizardPanel(  DmcUIUtilities.getNLS("RollbackJDialog.rollback"),
				                             DmcUIUtilities.getNLS("RollbackJDialog.warningMsg"),
				                             new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif") 
		                         ));


	    this.getContentPane().add(_titlePanel,java.awt.BorderLayout.NORTH);

	    
	    // Runs before pack so the label's final text, which includes the configuration name, is
	    // measured. It also registers the styles before any message can be appended.
	    fillComponents();
	    // Affectation des dimensions du JDialog
	    this.pack();

	  } // _ End -- initComponents -----------------------------------------

	private void initEvents()
	  {
		this.jButtonRollback.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				rollbackServer();
			}
		});
		this.jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// getRef is used because `this` inside the anonymous listener would mean the
				// listener, not the dialog.
				getRef().dispose();
			}
		});
		
	  } // _ End -- initEvents -----------------------------------------
	private void fillComponents()
	{
		// The five styles all inherit from the document's "default" style and differ only in
		// foreground colour; success uses RGB (0,180,0), a darker green than Color.GREEN.
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style defaultStyle = doc.getStyle("default");
		Style styleDefault = doc.addStyle(STYLE_DEFAULT,defaultStyle);
		StyleConstants.setForeground(styleDefault, Color.BLACK);
		
		Style styleError  = doc.addStyle(STYLE_ERROR,defaultStyle);
		StyleConstants.setForeground(styleError, Color.RED);
		
		Style styleSuccess  = doc.addStyle(STYLE_SUCCESS,defaultStyle);
		StyleConstants.setForeground(styleSuccess , new Color(0,180,0));
		
		Style styleWrng  = doc.addStyle(STYLE_WRNG,defaultStyle);
		StyleConstants.setForeground(styleWrng , Color.MAGENTA);
		
		Style styleRmq  = doc.addStyle(STYLE_RMQ,defaultStyle);
		StyleConstants.setForeground(styleRmq , Color.BLUE);
		
		
		jLabelConfiguration.setText( DmcUIUtilities.getNLS("RollbackJDialog.serverRollback") +getConfSelected().getName() );
		
	}
	private DmcUIServerM1Configuration getConfSelected()
	{
		// Always the first entry, so the label and the rollback act on the same configuration; an
		// empty list makes get(0) throw IndexOutOfBoundsException.
		return 	DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
	}
	private RollbackJDialog getRef()
	{
		return this;
	}
	/**
	 * Each text insert is wrapped in invokeLater, so the document is changed on the event thread
	 * whichever thread calls this. Queued runnables run in call order, so messages keep their
	 * order. With retC false no newline is added, so an OBS_RUN message leaves the line open and
	 * the next message continues on it.
	 */
	private void appendMessage(final String message ,final boolean retC,final Style style)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
				String msg = message;
				if (retC)
					msg += "\n";
				try {
					doc.insertString(doc.getLength(), msg, style);
				} catch (BadLocationException e) {
					// On a bad offset the text is dropped and only the exception message is
					// logged.
					LOGGER.error(e.getMessage());
				}
				
			}
		});

	}
	/**
	 * Each append helper fetches its style by name and hands it to appendMessage together with the
	 * text.
	 */
	private void appendUserMessage(final String message,final boolean retC)
	{
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style styleDefault = doc.getStyle(STYLE_DEFAULT);
		appendMessage(message, retC, styleDefault);
		
	}
	private void appendRmqMessage(final String message,boolean retC)
	{
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style styleRemark = doc.getStyle(STYLE_RMQ);
		appendMessage(message, retC, styleRemark);
		
	}
	/**
	 * Writes two red pieces: a "  .... " line with the localized failure word, always ended by a
	 * newline, then the message itself.
	 */
	private void appendErrorMessage(final String message,boolean retC)
	{
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style styleError = doc.getStyle(STYLE_ERROR);
		appendMessage("  .... "+DmcUIUtilities.getNLS("RollbackJDialog.failed"), true,styleError);
		appendMessage(message,retC,styleError);
		
	}
	/**
	 * Writes only the green "  .... " line with the localized success word; it has no message of
	 * its own.
	 */
	private void appendSuccessMessage()
	{
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style styleSuccess = doc.getStyle(STYLE_SUCCESS);
		appendMessage("  .... "+DmcUIUtilities.getNLS("RollbackJDialog.success"), true,styleSuccess);
		
	}
	/**
	 * Same two-part shape as errors, but magenta and with the localized warning word.
	 */
	private void appendWrngMessage(final String message,boolean retC)
	{
		DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
		Style styleWrng = doc.getStyle(STYLE_WRNG);
		appendMessage("  .... "+DmcUIUtilities.getNLS("RollbackJDialog.warning"), true,styleWrng);
		appendMessage(message,retC,styleWrng);
		
	}
	private void rollbackServer()
	{
		LOGGER.debug("Rollback starts");
		// Both buttons stay disabled while a rollback runs, so a second rollback cannot start and
		// Close cannot be pressed until the finished event.
		jButtonRollback.setEnabled(false);
		jButtonCancel.setEnabled(false);
		
		DmcUIServerM1Configuration conf = getConfSelected();
		if (conf.isValid())
		{
			// A new manager and observer are created for each click.
			final RollbackManager  rollbackManager = new RollbackManager(conf);
			rollbackManager.addObserver(new Observer()
			{
				public void update(Observable rb, Object arg)
				{
					
					RollbackManager rm = (RollbackManager)rb;
					// Events are told apart by calling equals on arg against the manager's
					// constants, checked in turn; any other value is ignored.
					if( arg.equals( RollbackManager.OBS_STATUS ))
					{
						
						appendUserMessage(rm.getStatusMessage(),true);
						return;
					}
					if( arg.equals( RollbackManager.OBS_RUN ))
					{
						appendUserMessage(rm.getStatusMessage(),false);
						return;
					}
					if( arg.equals( RollbackManager.OBS_RMQ ))
					{
						appendRmqMessage(rm.getStatusMessage(),true);
						return;
					}
					if( arg.equals( RollbackManager.OBS_WRNG ))
					{
						// Warnings and errors show getLastError, while status, run and remark
						// events show getStatusMessage.
						appendWrngMessage(rm.getLastError(),true);
						return;
					}
					if( arg.equals( RollbackManager.OBS_ERROR ))
					{
						appendErrorMessage(rm.getLastError(),true);
						return;
					}
					if( arg.equals( RollbackManager.OBS_SUCCESS_STATUS ))
					{
						appendSuccessMessage();
						return;
					}
					// This is the only place the buttons are re-enabled after a rollback has
					// started with a valid configuration.
					if( arg.equals( RollbackManager.OBS_FINISHED))
					{
						LOGGER.debug( "rollback finished" );
						// Queued behind any inserts already posted by the append helpers, so the
						// button state changes after the earlier messages are shown.
						SwingUtilities.invokeLater( new Runnable( )
						{
							public void run( )
							{
								jButtonCancel.setEnabled(true);
								jButtonRollback.setEnabled(true);
								// Example: if it succeeded with no failed step, Rollback stays
								// disabled and only Close is usable. If it succeeded but a step
								// failed, both buttons are enabled, allowing a retry. If it did
								// not succeed, both buttons are enabled and the relaunch flag is
								// left as it was.
								if (rollbackManager.isSucceeded())
								{
									if (rollbackManager.isNeedToRelaunch())
									{
										_toRelaunch = true;
									}
									if (!rollbackManager.isStepFailed())
										jButtonRollback.setEnabled(false);
								}
							}
						} );
						
						return;
					}
						
				}
			});
			// The observer is added before the start call, so events fired from the start onward
			// reach it.
			rollbackManager.startRollbackment();
		}
		else
		{
			// For an invalid configuration no manager is created; the user sees an error box and
			// both buttons come back.
			JOptionPane.showMessageDialog(this,  DmcUIUtilities.getNLS("RollbackJDialog.badConf"), DmcUIUtilities.getNLS("DMC.error"),JOptionPane.ERROR_MESSAGE);
			jButtonCancel.setEnabled(true);
			jButtonRollback.setEnabled(true);
		}
	}
	
	/**
	 * Stays false until a finished rollback reports success together with a need to relaunch.
	 */
	public boolean needToRelaunc()
	{
		return _toRelaunch;
	}
}
