/*
 * A modal dialog that runs a generation for one or more customizations and shows its progress in a
 * colored log pane. The constructor that takes a name builds and starts a run for that name at
 * once. The other constructor lists every customization from the file tree and starts a run each
 * time Generate is clicked. buildGeneration checks the chosen names against the file tree, clears
 * the log and creates a GenerateManager whose listener turns each callback into a styled log
 * message. launchGeneration runs that manager on a new thread, and every change to the text pane
 * or button is queued with invokeLater.
 */
package com.lanvebex.DMCJUI.swing.dialog.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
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
 * Holds one GenerateManager at a time, and its state decides whether a new run may be built and
 * whether Cancel is enabled.
 */
public final class GenerateIndexJDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(GenerateIndexJDialog.class);
    
    /**
     * Names under which fillComponents registers the three colored styles in the text pane
     * document. The append methods look the styles up again by these names.
     */
    private final String         STYLE_DEFAULT = "styleDefault";     //$NON-NLS-1$
    private final String         STYLE_ERROR   = "styleError";       //$NON-NLS-1$
    private final String         STYLE_SUCCESS = "styleSuccess";     //$NON-NLS-1$

    /**
     * Stays null until the first successful buildGeneration, and each later successful build
     * replaces it. isGenerationInProgress and launchGeneration both read it.
     */
    private GenerateManager      _generateManager = null;
    
    // declare the view Components
    private TitleWizardPanel titlePanel;
    
    private JButton jButtonCancel;
    private JCheckBox jCheckBoxTrace;
    private JLabel jLabelCusto;
    private JPanel jPanel;
    private JScrollPane jScrollPane;
    private JTextPane jTextPaneStd;

    /**
     * Names shown in jListDisc. In single-name mode this is a one-element list holding _name. In
     * list mode it is the list returned by the file tree.
     */
    private final List<String> _lName;
    
    /**
     * A null value selects list mode. It is set before initialize because initComponents and
     * initEvents both branch on it.
     */
    private final String _name;
    
    /**
     * The list, its scroll pane, the create panel, its label and the Generate button are always
     * created, but they are only added to the layout in list mode.
     */
    private JList jListDisc;
    private JScrollPane jScrollPanel;
    private JPanel jPanelCreate;
    private JLabel jLabelCreateName;
    private JButton jButtonCreate;
    
    /**
     * Single-name mode: the layout has no list or Generate button, and the run starts from the
     * constructor.
     */
    public GenerateIndexJDialog( Frame parent, String custo ) {
        
        super( parent, true ); // modal
        _name = custo;
        _lName = new ArrayList<String>();
        _lName.add( _name );
        // initialize the view
        initialize();
        
        // If the name is not among the file tree's customizations, buildGeneration shows an error
        // dialog and no thread is started.
        if ( buildGeneration() ) { // build the generation
            launchGeneration();    // launch the generation
        }
    }


    /**
     * List mode: the user picks one or more customizations and starts each run with the Generate
     * button.
     */
    public GenerateIndexJDialog( Frame parent ) {
        
        super( parent, true ); // modal
        _name = null;
        _lName = DmcUIParameters.getInstance().getFileTree().getListOfCusto();
        // initialize the view
        initialize();
    }

    /**
     * Components must exist before initEvents attaches listeners to jButtonCancel and
     * jButtonCreate.
     */
    private void initialize() {
        initComponents();
        initEvents();
    }

    
    /**
     * This method initializes this : JDialog
     */
    private void initComponents() {
        setName("GenerateIndexJDialog");
        
        jPanel = new JPanel();
        jPanel.setName("jPanel");
        jLabelCusto = new JLabel();
        jLabelCusto.setName("jLabelCusto");
        jCheckBoxTrace = new JCheckBox();
        jCheckBoxTrace.setName("jCheckBoxTrace");
        jScrollPane = new JScrollPane();
        jScrollPane.setName("jScrollPane");
        jTextPaneStd = new JTextPane();
        jTextPaneStd.setName("jTextPaneStd");
        jButtonCancel = new JButton();
        jButtonCancel.setName("jButtonCancel");

        jListDisc = new JList<String>();
        jListDisc.setName("jListDisc");
        jScrollPanel = new JScrollPane();
        jButtonCreate = new JButton();
        jButtonCreate.setName("jButtonCreate");
        jPanelCreate = new JPanel();
        jPanelCreate.setName("jPanelCreate");
        jLabelCreateName = new JLabel();
        
        this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        GridBagLayout mainLayout = new GridBagLayout();
        jPanel.setLayout( mainLayout );
        
        // Next free row of jPanel. In list mode the create panel spans rows 0 and 1, and index
        // jumps to 3. So the check box, log and Cancel go in rows 3, 4 and 5 there, and in rows 0,
        // 1 and 2 in single-name mode.
        int index = 0;
        
        if ( _name == null ) {
            jPanelCreate.setLayout( new GridBagLayout() );
            jPanelCreate.setOpaque( false );
           
            jLabelCreateName.setText( "Select customization:" );
            GridBagConstraints constraintsLabel = new GridBagConstraints();
            constraintsLabel.gridx = 0;
            constraintsLabel.gridy = 0;
            constraintsLabel.gridwidth = 2;
            constraintsLabel.anchor = GridBagConstraints.WEST;
            constraintsLabel.insets = new Insets( 6, 10, 0, 0 );
            jPanelCreate.add( jLabelCreateName, constraintsLabel );
            
            // Gives the list a fixed width of 250 pixels so the create panel keeps its size
            // whatever the names are.
            jListDisc.setFixedCellWidth( 250 );
            jScrollPanel.setViewportView( jListDisc );

            GridBagConstraints constraintsList = new GridBagConstraints();
            constraintsList.gridx = 0;
            constraintsList.gridy = 1;
            constraintsList.gridheight = 5;
            constraintsList.insets = new Insets( 10, 10, 0, 10 );
            jPanelCreate.add( jScrollPanel, constraintsList );

            jButtonCreate.setText( "Generate" );
            GridBagConstraints constraintsdCreate = new GridBagConstraints();
            // Columns 1 to 3 of the create panel hold nothing and collapse to zero width, so the
            // button sits directly right of the list.
            constraintsdCreate.gridx = 4;
            constraintsdCreate.gridy = 1;
            constraintsdCreate.gridwidth = 1;
            constraintsdCreate.anchor = GridBagConstraints.WEST;
            constraintsdCreate.insets = new Insets( 6, 10, 0, 10 );
            jPanelCreate.add( jButtonCreate, constraintsdCreate );
            
            jPanelCreate.setBorder( BorderFactory.createTitledBorder( "" ) );
            
            GridBagConstraints constraintsCreate = new GridBagConstraints();
            constraintsCreate.gridx = 0;
            constraintsCreate.gridy = 0;
            constraintsCreate.gridwidth = 2;
            constraintsCreate.gridheight = 2;
            constraintsCreate.anchor = GridBagConstraints.WEST;
            constraintsCreate.fill = GridBagConstraints.BOTH;
                
            constraintsCreate.insets = new Insets( 10, 10, 0, 10 );
            jPanel.add( jPanelCreate, constraintsCreate );
            
            // Row 2 is left empty between the create panel and the trace check box.
            index = 3;
        }
        
        
        jCheckBoxTrace.setSelected( true );
        jCheckBoxTrace.setText( DmcUIUtilities.getNLS( "GenerateJDialog.displayTrace" ) ); //$NON-NLS-1$
        jCheckBoxTrace.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        jCheckBoxTrace.setMargin( new Insets( 0, 0, 0, 0 ) );
        GridBagConstraints constraintsCheckBox = new GridBagConstraints();
        constraintsCheckBox.gridx = 0;
        constraintsCheckBox.gridy = index++;
        constraintsCheckBox.anchor = GridBagConstraints.WEST;
        constraintsCheckBox.insets = new Insets( 10, 10, 0, 0 );
        jPanel.add( jCheckBoxTrace, constraintsCheckBox );
        
        jTextPaneStd.setEditable( false );
        // A fixed preferred size keeps the scroll pane at 800x400 while the log area inside it
        // grows with its content.
        jScrollPane.setPreferredSize( new Dimension( 800, 400 ) );
        jScrollPane.setViewportView( jTextPaneStd );
        GridBagConstraints constraintsScrollPane = new GridBagConstraints();
        constraintsScrollPane.gridx = 0;
        constraintsScrollPane.gridy = index++;
        constraintsScrollPane.gridwidth = 2;
        constraintsScrollPane.insets = new Insets( 5, 10, 0, 10 );
        jPanel.add( jScrollPane, constraintsScrollPane );
        
        jButtonCancel.setText( DmcUIUtilities.getNLS( "GenerateJDialog.cancel" ) ); //$NON-NLS-1$
        GridBagConstraints constraintsCancel = new GridBagConstraints();
        // Column 1 is the right half of the two columns spanned by the log scroll pane, so Cancel
        // sits under the log's right side.
        constraintsCancel.gridx = 1;
        constraintsCancel.gridy = index++;
        constraintsCancel.insets = new Insets( 10, 10, 10, 10 );
        jPanel.add( jButtonCancel, constraintsCancel );

        getContentPane().add( jPanel, BorderLayout.CENTER );
        
        
        titlePanel = new TitleWizardPanel( DmcUIUtilities.getNLS( "GenerateJDialog.generate" ), //$NON-NLS-1$
                DmcUIUtilities.getNLS( "GenerateJDialog.title" ), //$NON-NLS-1$
                new ImageIcon( DmcUIUtilities.getImageFile( "DMC_IconTitle.gif" ) ) ); //$NON-NLS-1$
        getContentPane().add( titlePanel, BorderLayout.NORTH );
        
        // fill the Components
        fillComponents();

        // The dialog's size comes from the components' preferred sizes, which is mostly the
        // 800x400 log area.
        this.pack();
    }

    /**
     * Inside the anonymous listener, this would mean the listener itself, so the dialog is reached
     * through this method.
     */
    private GenerateIndexJDialog getRef() {
        return this;
    }
    
    private void initEvents() {
        
        jButtonCancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent actionEvent ) {
                // Only disposes the dialog. Nothing here stops a manager that is still running.
                getRef().dispose();
            }
        } );
        
        if ( _name == null ) {
            // Each click tries a fresh build. buildGeneration returns false while a run is active
            // or when a selected name is unknown, and then nothing is launched.
            jButtonCreate.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent actionEvent ) {
                    if ( buildGeneration() ) { // build the generation
                        launchGeneration();    // launch the generation
                    }
                }
            } );
        }
    }
    
    
    /**
     * Adds three styles to the log document. Each inherits the default style and changes only the
     * foreground color. Then jListDisc is filled from _lName. Must run before any append call,
     * because the append methods fetch styles by name.
     */
    private void fillComponents() {
        // Create the "styles".
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style def = doc.getStyle( StyleContext.DEFAULT_STYLE );
        final Style styleDefault = doc.addStyle( STYLE_DEFAULT, def );
        StyleConstants.setForeground( styleDefault, Color.BLACK );
        final Style styleError = doc.addStyle( STYLE_ERROR, def );
        StyleConstants.setForeground( styleError, Color.RED );
        final Style styleSuccess = doc.addStyle( STYLE_SUCCESS, def );
        StyleConstants.setForeground( styleSuccess, new Color( 0, 180, 0 ) );
        
        jListDisc.clearSelection();
        final DefaultListModel modl = new DefaultListModel();
        for ( final String name : _lName ) {
            modl.addElement( name );
        }
        jListDisc.setModel( modl );
    }
    
    
    /**
     * Callbacks arrive on the generation thread, so the insertion is queued onto the event thread.
     * Queued runnables run in posting order, so lines keep their order. Text is always added at
     * the current end. When retC is true a newline is appended, and otherwise the next message
     * continues the same line.
     */
    private void appendMessage( final String message, final boolean retC, final Style style ) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
                String mess = message;
                if ( retC ) {
                    mess = mess + "\n";
                }
                try {
                    doc.insertString( doc.getLength(), mess, style );
                } catch ( BadLocationException e ) {
                    GenerateIndexJDialog.LOGGER.error( e.getMessage() );
                }
            }
        } );
    }
    
    
    /**
     * Looks up the style on the calling thread and leaves the insertion to appendMessage's queued
     * task.
     */
    private void appendUserMessage( final String message, final boolean retC ) {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle( STYLE_DEFAULT );
        appendMessage( message, retC, style );
    }
    
    
    private void appendErrorMessage( final String message, final boolean retC ) {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle( STYLE_ERROR );
        appendMessage( message, retC, style );
    }
    
    
    /**
     * Adds the localized success text in green, prefixed by two spaces and dots, and ends the
     * line.
     */
    private void appendSuccessMessage() {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle( STYLE_SUCCESS );
        appendMessage( "  .... " + DmcUIUtilities.getNLS( "GenerateJDialog.success" ), true, style ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    
    private void appendFailMessage() {
        final DefaultStyledDocument doc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();
        final Style style = doc.getStyle( STYLE_ERROR );
        appendMessage( "  .... " + DmcUIUtilities.getNLS( "GenerateJDialog.fail" ), true, style ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    
    /**
     * Queued like the inserts, so it runs before any message posted later from the same thread,
     * and the old log is gone before the new run writes to it.
     */
    private void clearMessageArea() {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                final DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
                try {
                    doc.remove( 0, doc.getLength() );
                } catch ( BadLocationException e ) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Build the generation
     */
    private boolean buildGeneration() {
        
        // check the state of the generation
        if ( isGenerationInProgress() ) {
            // A new manager must not replace one whose run is still active, so a click on Generate
            // during a run does nothing.
            return false;
        }
        
        final List<String> list = new ArrayList<String>();
        if ( _name != null ) {
            list.add( _name );
        } else {
            // Each selected item becomes a name. With nothing selected the list stays empty, the
            // check below passes, and a manager is built with an empty name array.
            final Object[] dTab = jListDisc.getSelectedValues();
            for ( final Object o: dTab ) {
                list.add( (String) o );
            }
        }
        final DmcFileTree ft = DmcUIParameters.getInstance().getFileTree();
        
        // The whole batch fails if any name is missing from the file tree's current list. For
        // example, selecting A and B after B has left the tree shows the error, and the previous
        // manager is kept.
        boolean ok = true;
        for ( final String name : list ) {
            if ( ! ft.getListOfCusto().contains( name ) ) {
                ok = false;
            }
        }
        
        if ( ok ) {
            // clear last generation logs area
            clearMessageArea();
            // Set configuration
            final String[] names = list.toArray( new String[list.size()] );
            // The listener below is the only path from the run back to the dialog. Each callback
            // only queues log text or a button update.
            this._generateManager = new GenerateManager( names, 
                                                         false,
                                                         true,
                                                         false,
                                                         false,
                                                         false,
                                                         false,
                                                         "",
                                                         new String[]{ "" },
                                                         new String[]{ "" },
                                                         new String[]{ "" },
                                                         new IGenerateCompleteListener() {
                // Prints "  name ends" without a newline, so the success or fail marker ends up on
                // the same line. The empty message then adds a blank separator line.
                public void generateSubTaskEnded( final String subTaskName, final boolean isSuccess ) {
                    appendUserMessage( "  " + subTaskName + " " + DmcUIUtilities.getNLS( "GenerateJDialog.ends" ), false ); //$NON-NLS-1$ //$NON-NLS-2$
                    if ( isSuccess ) {
                        appendSuccessMessage();
                    } else {
                        appendFailMessage();
    
                    }
                    appendUserMessage( "", true );
                }
    
                public void generateSubTaskStarted( final String subTaskName ) {
                    appendUserMessage( "  " + subTaskName + " " + DmcUIUtilities.getNLS( "GenerateJDialog.starts" ), true ); //$NON-NLS-1$ //$NON-NLS-2$
                }
    
                // The button state is recomputed from the manager's started and finished flags as
                // they stand when this callback fires.
                public void generateEnded( final boolean isSuccess ) {
                    updateButtonStatus();
                    appendUserMessage( DmcUIUtilities.getNLS( "GenerateJDialog.generationEnds" ), false ); //$NON-NLS-1$
                    if ( isSuccess ) {
                        appendSuccessMessage();
                    } else {
                        appendFailMessage();
                    }
                }
    
                // Cancel is disabled only if the manager already reports itself started and not
                // finished at this point.
                public void generateStarted() {
                    updateButtonStatus();
                    appendUserMessage( DmcUIUtilities.getNLS( "GenerateJDialog.generationStarts" ), true ); //$NON-NLS-1$
                }
    
                // Error-stream lines are indented four spaces under their subtask line and drawn
                // in red.
                public void newErrOutLine( final String lineContent ) {
                    appendErrorMessage( "    " + lineContent, true );
                }
    
                public void newStdOutLine( final String lineContent ) {
                    appendUserMessage( "    " + lineContent, true );
                }
            }, null, null, null );
            return true;
        }
        // Reached only when a name failed the check. The log is not cleared and no manager is
        // created.
        JOptionPane.showMessageDialog( this, DmcUIUtilities.getNLS( "GenerateJDialog.errInvalidCustomization" ), DmcUIUtilities.getNLS( "DMC.error" ), JOptionPane.ERROR_MESSAGE );
        return false;
    }
    

    /**
     * Must follow a successful buildGeneration. If no manager was ever built, it throws
     * IllegalStateException.
     */
    private void launchGeneration() {
        if ( _generateManager == null ) {
            throw new IllegalStateException();
        }
        // The run gets its own thread so the event thread stays free to repaint and process the
        // queued messages. Each call starts a fresh thread with the manager built for it.
        final GenerateManager manager = _generateManager;
        // Captures the local copy, so a later rebuild of _generateManager does not change which
        // manager this thread runs.
        final Thread thread = new Thread( new Runnable() {
            public void run() {
                manager.startGeneration();
            }
        } );
        thread.start(); 
    }

    /**
     * True only when a manager exists and it reports started but not finished. A manager that is
     * built but not started, or one that is finished, counts as idle.
     */
    private boolean isGenerationInProgress() {
        if ( this._generateManager == null ) {
            return false;
        } else if ( _generateManager.isStarted() && !_generateManager.isFinished() ) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the run state on the calling thread, which may be the generation thread, and queues
     * only the setEnabled call onto the event thread.
     */
    private void updateButtonStatus() {
        final boolean enabled = !isGenerationInProgress();
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                jButtonCancel.setEnabled( enabled );
            }
        } );
    }

}
