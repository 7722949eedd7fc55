/*
 * Builds a Swing dialog where the user picks customizations, compilation masks, local and deleted
 * environment files and two publication options, then hands those picks to a DeployManager for the
 * first M1 server configuration. initialize first builds and lays out the widgets and fills the
 * lists from folders on disk, then wires the two buttons. The Deploy handler reads the list
 * selections and check boxes, disables both buttons, registers an Observer and starts the manager.
 * Each notification from the manager becomes a coloured line in the read-only trace pane, always
 * inserted through SwingUtilities.invokeLater. On the finished notification the buttons come back
 * and fillComponents rebuilds every list from the current folders.
 */
package com.lanvebex.DMCJUI.swing.dialog.deploy;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DeployManager;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.FileDoubleName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * DeployJDialog.
 * It's the dialog to deploy data from the admin local file tree to the selected M1 configuration.
 * It's the MVC View and Controller.
 * MVC Model is manage by {@link DeployManager}.
 */
public class DeployJDialog extends JDialog
{
   /** 
    * The LOGGER 
    */
   private static final Logger LOGGER = Logger.getLogger(DeployJDialog.class);
   
   private static final long serialVersionUID = 1L;
   
   /** The principal title panel "Deploy" */
   private TitleWizardPanel _titlePanel;   
      
   /**************************************/
   /* STYLE FOR TRACE PANEL 
    **************************************/
   /** the different style for message on console */
   private final String STYLE_DEFAULT = "styleDefault";
   /**
    * These names key the styles that fillComponents registers on the trace document and that the
    * append methods fetch back with getStyle: default is black, error red, success green, warning
    * magenta and remark blue. Any rename must stay consistent between those two places, or
    * getStyle finds no style under the new name.
    */
   private final String STYLE_ERROR   = "styleError";
   private final String STYLE_SUCCESS = "styleSuccess";
   private final String STYLE_WRNG    = "styleWrng";
   private final String STYLE_RMQ     = "styleRmq";
   
   /**************************************/
   /* GLOBAL   
    **************************************/
   private JButton jButtonClose;
   private JButton jButtonDeploy;  
   private JLabel jLabelConfiguration;
   
   /**************************************/
   /* PANEL SELECTED ITEMS    
    **************************************/
   /* Pub admin file panel  */
   private JPanel jPanelPubAdminFile;
   private JLabel jLabelPubAdminFile;
   /**
    * Its text depends on isDriveByEnv, taken from key DeployJDialog.compEnvFile when true and
    * DeployJDialog.depEnvFile otherwise. fillComponents ticks it whenever at least one env or
    * deleted env file is listed, and its state goes to DeployManager as the admin-file flag.
    */
   private JCheckBox jCheckBoxPubAdminFile;
   
   /* Customization */
   private JList jListCustomization;
   
   private JPanel jPanelCustomization;
   private JPanel jPanelMain;
   
   /* Compilation mask */
   private JLabel jLabelCompilMask;    
   private JList jListCompilMask;   
   private JPanel jPanelCompilMask;
   
   private JScrollPane jScrollPaneCompilMask;

   /* public discipline file panel */
   private JPanel jPanelPubDiscFile;
   /**
    * Only laid out when disciplines are allowed and the discipline file exists. Otherwise it stays
    * hidden and unselected, so deploy passes false for it.
    */
   private JCheckBox jCheckBoxPubDiscFile;           

   private JScrollPane jScrollPaneCustomization;   
   
   /* Trace panel */
   private JScrollPane jScrollPaneTrace;
   /**
    * Read-only trace console. deploy clears it before each run, and appendMessage adds text at its
    * end on the event dispatch thread.
    */
   private JTextPane jTextPaneStd; 
   
   /* List for environment */
   private JPanel jPanelEnvLocal;
   private JLabel jLabelEnvLocal;
   /**
    * Only placed in the layout when isDriveByEnv is true. Otherwise it keeps its empty default
    * model, getSelectedIndex is -1 and getEnvSelected yields an empty list for DeployManager.
    */
   private JList jListEnvLocal;
   private JScrollPane jScrollPaneEnvLocal;
   
   /* List for deleted environment */
   private JPanel jPanelDelEnv;
   private JLabel jLabelDelEnv;	
   private JLabel jLabelDelEnvTitle;
   /**
    * Same rule as the env list: it is laid out and filled only in drive-by-env mode and stays
    * empty otherwise, so no deleted env is ever passed in the other mode.
    */
   private JList jListDelEnv;
   private JScrollPane jScrollPaneDelEnv;
   
   /** Selected items */
   private JPanel jPanelSelectedItems;
       
   /**************************************/
   /* OTHER   
    **************************************/    
   /** Boolean to know if the caller needs to relaunch */ 
   private boolean _toRelaunch = false;
   
   /**
    * constructor.
    */
   public DeployJDialog(Frame deployJFrame, boolean modal)
   {	   
      // The owner frame and modal flag go straight to JDialog. Everything else is built in
      // initialize, so the dialog is populated and packed before the constructor returns.
      super(deployJFrame, modal);    
      initialize();
   }

   // *********************
   // *  INITIALIZATION
   // *********************
   /**
    * Initialize frame.
    */  
   private void initialize()
   {         
      // Reset before any building, so needToRelaunc reports false unless something later sets the
      // flag.
      _toRelaunch = false;
	   
      // Components must exist before initEvents attaches listeners to the two buttons. Swapping
      // these calls would throw a NullPointerException on jButtonDeploy.
      initComponents();        
      initEvents();     
   }  
   
   /**
    * Init component.
    */
   private void initComponents()
   {      
	   // All four lists share this fixed cell width, so their columns do not change with the
	   // length of the names. nbColonne is the span of the full-width option panels and matches
	   // the four grid columns used by the customization panel (0-1) and the mask panel (2-3).
	   int standardLabelWidth = 200;
	   int nbColonne = 4;

      this.setName("DeployJDialog");
	   // *****************************************************
	   // LAYOUT
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);      	      
        
	   // *****************************************************
	   // *** PANEL MAIN      
      jPanelMain = new JPanel();
      jPanelMain.setName("jPanelMain");
      // Main grid: the selected-items block spans columns 0-3 over rows 0-6, the trace spans
      // columns 4-7 over the same rows, and the buttons sit on row 9. The options end up on the
      // left and the console on the right.
      jPanelMain.setLayout(new GridBagLayout());      		       
      
	   // *****************************************************
      // *** SELECTED ITEMS
      jPanelSelectedItems = new JPanel();
      jPanelSelectedItems.setName("jPanelSelectedItems");
      // Rows 0-1 of this grid hold the env and deleted env panels (drive-by-env only), rows 2-3
      // the customization and mask lists side by side, row 5 the discipline option and row 6 the
      // admin-file option. Unused rows take no space in GridBagLayout.
      jPanelSelectedItems.setLayout(new GridBagLayout());
      
      // ** customization
      jPanelCustomization = new JPanel();
      jPanelCustomization.setName("jPanelCustomization");
      
      JLabel jLabelCustomization = new JLabel();		
      jLabelCustomization.setName("jLabelCustomization");

      jScrollPaneCustomization = new JScrollPane();
      jScrollPaneCustomization.setName("jScrollPaneCustomization");
      
      jListCustomization = new JList();
      jListCustomization.setName("jListCustomization");
   
      jPanelCustomization.setLayout(new GridBagLayout());      
      
      jLabelCustomization.setText(DmcUIUtilities.getNLS("DeployJDialog.custoToDeploy")); 
      GridBagConstraints gridBagConstraints = new GridBagConstraints();     
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.insets = new Insets(0, 0, 0, 0);
      jPanelCustomization.add(jLabelCustomization, gridBagConstraints);
      
      jListCustomization.setFixedCellWidth(standardLabelWidth);
      jScrollPaneCustomization.setViewportView(jListCustomization);

      gridBagConstraints = new GridBagConstraints();
	   gridBagConstraints.anchor = GridBagConstraints.WEST;
	   // fill BOTH lets the scroll pane take the cell's full width under its label. The same
	   // pattern, label in row 0 and scrolled list in row 1, repeats for every list panel below.
	   gridBagConstraints.fill = GridBagConstraints.BOTH;
	   gridBagConstraints.insets = new Insets(5, 0, 0, 0);
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 1;
	   gridBagConstraints.gridwidth = 2;
	   jPanelCustomization.add(jScrollPaneCustomization, gridBagConstraints);	          
      
      // ** ADD panel customizatin into jPanelSelectedItems
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 2;
	   gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jPanelSelectedItems.add(jPanelCustomization, gridBagConstraints);
      
      // ** compilation mask panel
      jPanelCompilMask = new JPanel();
      jPanelCompilMask.setName("jPanelCompilMask");
     
      jPanelCompilMask.setLayout(new GridBagLayout());

      jLabelCompilMask = new JLabel();     
      jLabelCompilMask.setName("jLabelCompilMask");
      
      jScrollPaneCompilMask = new JScrollPane();
      jScrollPaneCompilMask.setName("jScrollPaneCompilMaskn");
      
      jListCompilMask = new JList();
      jListCompilMask.setName("jListCompilMask");
   
      jLabelCompilMask.setText(DmcUIUtilities.getNLS("DeployJDialog.maskToDeploy"));
      gridBagConstraints = new GridBagConstraints();	        	
 	   gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.insets = new Insets(0, 0, 0, 0);
      jPanelCompilMask.add(jLabelCompilMask, gridBagConstraints);
      
      jListCompilMask.setFixedCellWidth(standardLabelWidth);
      jScrollPaneCompilMask.setViewportView(jListCompilMask);

      gridBagConstraints = new GridBagConstraints();
	   gridBagConstraints.anchor = GridBagConstraints.WEST;
	   gridBagConstraints.fill = GridBagConstraints.BOTH;
	   gridBagConstraints.insets = new Insets(5, 0, 0, 0);
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 1;
	   gridBagConstraints.gridwidth = 2;
	   jPanelCompilMask.add(jScrollPaneCompilMask, gridBagConstraints);	          
      

      // ** ADD panel compil mask into jPanelSelectedItems
      gridBagConstraints = new GridBagConstraints();     
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 2;
	   gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 10);
      jPanelSelectedItems.add(jPanelCompilMask, gridBagConstraints);
      
      // ** List for environment
      jPanelEnvLocal = new JPanel();
      jPanelEnvLocal.setName("jPanelEnvLocal");

      jLabelEnvLocal = new JLabel();     
      jLabelEnvLocal.setName("jLabelEnvLocal");
	  
      jScrollPaneEnvLocal = new JScrollPane();
      jScrollPaneEnvLocal.setName("jScrollPaneEnvLocal");
	  
      jListEnvLocal = new JList();
      jListEnvLocal.setName("jListEnvLocal");

      // ** List for deleted environment
      jPanelDelEnv = new JPanel();
      jPanelDelEnv.setName("jPanelDelEnv");

      jLabelDelEnvTitle = new JLabel();
      jLabelDelEnvTitle.setName("jLabelDelEnvTitle");
      
      jLabelDelEnv = new JLabel();		
      jLabelDelEnv.setName("jLabelDelEnv");
      
      jScrollPaneDelEnv = new JScrollPane();
      jScrollPaneDelEnv.setName("jScrollPaneDelEnv");
      
      jListDelEnv = new JList();
      jListDelEnv.setName("jListDelEnv");

      // ** Configuration label
      jLabelConfiguration = new JLabel();
      jLabelConfiguration.setName("jLabelConfiguration");

      // ** Pub admin file panel
      jLabelPubAdminFile = new JLabel();
      jLabelPubAdminFile.setName("jLabelPubEnvFile");

      jPanelPubAdminFile = new JPanel();
      jPanelPubAdminFile.setName("jPanelPubEnvFile");

      jCheckBoxPubAdminFile = new JCheckBox();
      jCheckBoxPubAdminFile.setName("jCheckBoxPubEnvFile");
      // Both check boxes start unchecked. Afterwards only fillComponents changes the admin one,
      // and only ever to checked.
      jCheckBoxPubAdminFile.setSelected(false);

      // ** Public discipline file panel
      jPanelPubDiscFile = new JPanel();
      jPanelPubDiscFile.setName("jPanelPubDiscFile");

      jCheckBoxPubDiscFile = new JCheckBox();     
      jCheckBoxPubDiscFile.setName("jCheckBoxPubDiscFile");
      jCheckBoxPubDiscFile.setSelected(false);
      
      // ** Public env file panel
      boolean isDriveByEnv = DmcUIUtilities.isDriveByEnv();
      
      if (isDriveByEnv)
      {
    	  // There are envs files
		  jPanelEnvLocal.setLayout(new GridBagLayout());
	   
		  jLabelEnvLocal.setText(DmcUIUtilities.getNLS("DeployJDialog.envLocal"));
		  gridBagConstraints = new GridBagConstraints();	        	
		  gridBagConstraints.anchor = GridBagConstraints.WEST;
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.gridwidth = 2;
		  gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		  jPanelEnvLocal.add(jLabelEnvLocal, gridBagConstraints);
		  
		  jListEnvLocal.setFixedCellWidth(standardLabelWidth);
		  jScrollPaneEnvLocal.setViewportView(jListEnvLocal);
	
		  gridBagConstraints = new GridBagConstraints();
		  gridBagConstraints.anchor = GridBagConstraints.WEST;
		  gridBagConstraints.fill = GridBagConstraints.BOTH;
		  gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 1;
		  gridBagConstraints.gridwidth = 2;
		  jPanelEnvLocal.add(jScrollPaneEnvLocal, gridBagConstraints);	          	      
	      
	      // ** ADD panel env local into jPanelSelectedItems
	      gridBagConstraints = new GridBagConstraints();     
	      gridBagConstraints.gridx = 0;
	      // At gridy 0 the env panel sits above the customization panel, which is at gridy 2, and
	      // the deleted env panel goes at column 2 beside it.
	      gridBagConstraints.gridy = 0;
	      gridBagConstraints.gridwidth = 2;
	      gridBagConstraints.gridheight = 2;
		  gridBagConstraints.anchor = GridBagConstraints.WEST;
	      gridBagConstraints.insets = new Insets(10, 10, 0, 10);
	      jPanelSelectedItems.add(jPanelEnvLocal, gridBagConstraints); 
	      
	      // List for deleted environment
          jPanelDelEnv.setLayout(new GridBagLayout());      
          
          jLabelDelEnv.setText(DmcUIUtilities.getNLS("DeployJDialog.DelEnv")); 
          gridBagConstraints = new GridBagConstraints();     
          gridBagConstraints.anchor = GridBagConstraints.WEST;
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 0;
          gridBagConstraints.gridwidth = 2;
          gridBagConstraints.insets = new Insets(0, 0, 0, 0);
          jPanelDelEnv.add(jLabelDelEnv, gridBagConstraints);
          
          jListDelEnv.setFixedCellWidth(standardLabelWidth);
          jScrollPaneDelEnv.setViewportView(jListDelEnv);

          gridBagConstraints = new GridBagConstraints();
	      gridBagConstraints.anchor = GridBagConstraints.WEST;
	      gridBagConstraints.fill = GridBagConstraints.BOTH;
	      gridBagConstraints.insets = new Insets(5, 0, 0, 0);
	      gridBagConstraints.gridx = 0;
	      gridBagConstraints.gridy = 1;
	      gridBagConstraints.gridwidth = 2;
	      jPanelDelEnv.add(jScrollPaneDelEnv, gridBagConstraints);	          	      
		          	      
	      // ** ADD panel list for deleted environment into jPanelSelectedItems
	      gridBagConstraints = new GridBagConstraints();     
	      gridBagConstraints.gridx = 2;
	      gridBagConstraints.gridy = 0;
	      gridBagConstraints.gridwidth = 2;
	      gridBagConstraints.gridheight = 2;
		  gridBagConstraints.anchor = GridBagConstraints.WEST;
	      gridBagConstraints.insets = new Insets(10, 10, 0, 10);
	      jPanelSelectedItems.add(jPanelDelEnv, gridBagConstraints);	      
		  
	      // label of check box and label for recommendation
	      jCheckBoxPubAdminFile.setText(DmcUIUtilities.getNLS("DeployJDialog.compEnvFile"));
          jLabelPubAdminFile.setText(DmcUIUtilities.getNLS("DeployJDialog.pubEnvFileRecom")); 
      }
      else      
      {
		   // dep admin file	   
		   jCheckBoxPubAdminFile.setText(DmcUIUtilities.getNLS("DeployJDialog.depEnvFile"));
		   jLabelPubAdminFile.setText(DmcUIUtilities.getNLS("DeployJDialog.pubAdmFileRecom"));
      }
                      
      
      // ** public disciplines file    
      boolean showDiscFile = DmcUIUtilities.isDisciplineAllowed(); 
       
      if (showDiscFile)
      { 
    	// check if discipline file is present
    	final String discFilePath = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getDiscFilePath();
    	// Existence is tested only here, during construction. fillComponents does not repeat the
    	// test, so a discipline file that appears after the dialog opens does not show the option.
    	File testFile = new File(discFilePath);
    	showDiscFile = testFile.exists();
      }
      
      if (showDiscFile)
      {
	      jPanelPubDiscFile.setLayout(new GridBagLayout());

	      jCheckBoxPubDiscFile.setText(DmcUIUtilities.getNLS("DeployJDialog.discToDeploy"));
	 	  gridBagConstraints = new GridBagConstraints();	        	
	 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
	 	  gridBagConstraints.gridx = 0;
	 	  gridBagConstraints.gridy = 0;
	 	  gridBagConstraints.gridwidth = nbColonne;
	 	  gridBagConstraints.weightx = 1;
	 	  jPanelPubDiscFile.add(jCheckBoxPubDiscFile, gridBagConstraints);
	       
	 	  jPanelPubDiscFile.setBorder(BorderFactory.createTitledBorder(""));
	 	  
	 	  // === ADD PUB DISC FILE IN SELECTED ITEMS PANEL ===
	 	  gridBagConstraints = new GridBagConstraints();
	 	  gridBagConstraints.gridx = 0;
	 	  gridBagConstraints.gridy = 5;
	 	  gridBagConstraints.gridwidth = nbColonne;
	 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
	 	  gridBagConstraints.fill = GridBagConstraints.BOTH;
	 	  gridBagConstraints.insets = new Insets(10, 10, 0, 10);
	 	  jPanelSelectedItems.add(jPanelPubDiscFile, gridBagConstraints);
      }	 	  	
      
      jPanelPubAdminFile.setLayout(new GridBagLayout());

 	  gridBagConstraints = new GridBagConstraints();	        	
 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
 	  gridBagConstraints.gridx = 0;
 	  gridBagConstraints.gridy = 0;
 	  jPanelPubAdminFile.add(jCheckBoxPubAdminFile, gridBagConstraints);

      jLabelPubAdminFile.setForeground(new Color(255, 0, 0)); // red
 	  gridBagConstraints = new GridBagConstraints();	        	
 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
 	  gridBagConstraints.gridx = 0;
 	  gridBagConstraints.gridy = 1;
 	  jPanelPubAdminFile.add(jLabelPubAdminFile, gridBagConstraints);
       
      jPanelPubAdminFile.setBorder(BorderFactory.createTitledBorder(""));
 	  
 	  // === ADD PUB ADM FILE IN SELECTED ITEMS PANEL ===
 	  gridBagConstraints = new GridBagConstraints();
 	  gridBagConstraints.gridx = 0;
 	  gridBagConstraints.gridy = 6;
 	  gridBagConstraints.gridwidth = nbColonne;
 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
 	  gridBagConstraints.fill = GridBagConstraints.BOTH;
 	  gridBagConstraints.insets = new Insets(10, 10, 0, 10);
 	  jPanelSelectedItems.add(jPanelPubAdminFile, gridBagConstraints);
 	  
      // ** selectedItems in main panel
      jPanelSelectedItems.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("DeployJDialog.selectItems")));
 	  gridBagConstraints = new GridBagConstraints();	   
 	  gridBagConstraints.gridx = 0;
 	  gridBagConstraints.gridy = 0;
 	  gridBagConstraints.gridwidth = 4;
 	  gridBagConstraints.gridheight = 7;
 	  gridBagConstraints.anchor = GridBagConstraints.WEST;
 	  gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(10, 10, 0, 10);
      jPanelMain.add(jPanelSelectedItems, gridBagConstraints);
      
	   // *****************************************************
	   // *** TRACE
      jTextPaneStd = new JTextPane();		
      jTextPaneStd.setName("jTextPaneStd");	      

      jScrollPaneTrace = new JScrollPane();
      jScrollPaneTrace.setName("jScrollPaneTrace");
            
      jTextPaneStd.setEditable(false);
      // The trace scroll pane gets a fixed preferred size of 500 x 430, so pack() sizes the right
      // half from this rather than from the text, and longer traces scroll.
      jScrollPaneTrace.setPreferredSize(new Dimension( 500, 430 ));
      jScrollPaneTrace.setViewportView(jTextPaneStd);
      
      // === ADD TRACE PANEL IN MAIN WINDOWS ===
      gridBagConstraints = new GridBagConstraints();	   
      gridBagConstraints.gridx = 4;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.gridheight = 7;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
	  gridBagConstraints.insets = new Insets(10, 10, 0, 10);
      jPanelMain.add(jScrollPaneTrace, gridBagConstraints);
      
	   // *****************************************************
      // ** BUTTON DEPLOY
  	  jButtonDeploy = new JButton();
      jButtonDeploy.setName("jButtonDeploy");     

      jButtonDeploy.setText(DmcUIUtilities.getNLS("DeployJDialog.deploy"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(6, 10, 10, 6);      
      jPanelMain.add(jButtonDeploy, gridBagConstraints);
      
      // ** BUTTON CLOSE      
      jButtonClose = new JButton();
      jButtonClose.setName("jButtonClose");			
      
      jButtonClose.setText(DmcUIUtilities.getNLS("DMC.Close"));        
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(6, 30, 10, 10); 
      jPanelMain.add(jButtonClose,gridBagConstraints);     

	   // *****************************************************
	   // *** PANEL MAIN (BIS)     	         
      this.getContentPane().add(jPanelMain, BorderLayout.CENTER);	 
      
      // === TITLE ===
      // ** title panel **
      _titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("DeployJDialog.deploy"), 
    		  DmcUIUtilities.getNLS("DeployJDialog.deployDescription"),
    		  new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
      // The content pane keeps its default BorderLayout, with the title banner NORTH and the main
      // grid CENTER. fillComponents then fills the lists, and pack runs last, so the size accounts
      // for the filled lists and the trace pane's preferred size.
      this.getContentPane().add(_titlePanel, BorderLayout.NORTH);

      // ** fill components
      fillComponents();   
      
      // ** size the dialog
      pack();
   }
   
   /**
    * Init events.
    */
   private void initEvents()
   {	  
      // The click runs deploy() on the event dispatch thread that delivers it. That is also where
      // the selections are read and the buttons disabled.
      jButtonDeploy.addActionListener(new ActionListener()
      { 
          public void actionPerformed(ActionEvent evt)
          {
             // deploys all.
             deploy();
          }
      });           
           
      jButtonClose.addActionListener(new ActionListener()
      {
         // Inside the anonymous listener, plain this would be the ActionListener, so getRef
         // supplies the dialog to dispose. The window close box has the same effect through
         // DISPOSE_ON_CLOSE.
         public void actionPerformed(ActionEvent evt)
         { 
            // close the dialog view         	
        	getRef().dispose();
         }
      }); 
   }     
   
   /**
    * Fill components.
    */
   private void fillComponents()
   {    	
    	// set foreground for the different style
     DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();

     // A JTextPane's default document is a DefaultStyledDocument, which makes this cast hold. Each
     // style below derives from the document's default style and overrides only the foreground
     // colour.
     Style defaultStyle = doc.getStyle(StyleContext.DEFAULT_STYLE);      
      
     Style defaultDocumentStyle  = doc.addStyle(STYLE_DEFAULT, defaultStyle ); 
     StyleConstants.setForeground(defaultDocumentStyle, Color.BLACK); 
     
     Style errorDocumentStyle  = doc.addStyle(STYLE_ERROR, defaultStyle ); 
     StyleConstants.setForeground(errorDocumentStyle, Color.RED);

     Style successDocumentStyle  = doc.addStyle(STYLE_SUCCESS, defaultStyle ); 
     StyleConstants.setForeground(successDocumentStyle, new Color(0, 180, 0));
   
     Style wrngStyle  = doc.addStyle(STYLE_WRNG, defaultStyle ); 
     StyleConstants.setForeground(wrngStyle, Color.MAGENTA);

     Style rmqStyle  = doc.addStyle(STYLE_RMQ, defaultStyle ); 
     StyleConstants.setForeground(rmqStyle, Color.BLUE);  

     // **
     DefaultListModel listCus = new DefaultListModel();      
     // Customization names are listed in the file tree's order. Setting a fresh model also clears
     // any earlier selection, so every refill starts unselected.
     final List<String> custoList = DmcUIParameters.getInstance().getFileTree().getListOfCusto();

     for (String custoName : custoList)
     {	
    	 listCus.addElement(custoName);    	 
     }

     jListCustomization.setModel(listCus);
  
     // **
     DefaultListModel listComp = new DefaultListModel();      
     String compilMaskFolderPath = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getCompilationMaskFolderPath();
     
     File compilDir = new File(compilMaskFolderPath);
     
     // When the compilation mask folder is missing or not a directory, File.listFiles returns null
     // and no mask is listed. Only names ending exactly in ".SecurityMask" (case-sensitive) are listed, by
     // bare file name. The order is whatever listFiles returns.
     File[] content = compilDir.listFiles(new FileFilter()
     {
    	 public boolean accept(File file)
    	 {
    	     if (file.getName().endsWith(".SecurityMask"))
    	     {
    	    	 return true;
    	     }
    	     else
    	     {
    	    	 return false;
    	     }
    	 }
    });

    for (int i=0; content != null && i < content.length; i++)
    {	
   	 listComp.addElement(content[i].getName());    	 
    }
     
    jListCompilMask.setModel(listComp);           
     
    // The label appends the name of the first M1 configuration. getConfSelected calls get(0), so
    // an empty configuration list makes this throw IndexOutOfBoundsException while the dialog is
    // being built.
    jLabelConfiguration.setText(DmcUIUtilities.getNLS("DeployJDialog.serverDeploy") + this.getConfSelected().getName());
    
    // **
    if (DmcUIUtilities.isDriveByEnv())
    {
		// send records whether at least one env or deleted env entry was listed. It can only
		// switch the admin check box on, so a tick the user cleared comes back on each refill
		// while such files remain.
		boolean send = false;
		jListEnvLocal.clearSelection();
		DefaultListModel listEnv = new DefaultListModel();      
		final List<String> envList = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getListOfEnvFile();
		
		for (String envName : envList)
		{	
	   	    // Env entries are stored as FileDoubleName strings, and getEnvSelected passes those
	   	    // same strings to DeployManager, not the raw names from the file tree.
	   	    listEnv.addElement(new FileDoubleName(envName).toString());
	   	    send = true;
		}
		
		jListEnvLocal.setModel(listEnv);  
		
		// List for deleted environment
		final String deletedEnvPath = DmcUIParameters.getInstance().getFileTree().getDataFileTree().getLocalPathOfDeletedEnvToPublish();
		
		File deletedEnvDir = new File(deletedEnvPath);

		// A missing deleted-env folder lists nothing, as for the mask folder.
		File[] contentDelEnv = deletedEnvDir.listFiles(new FileFilter() 
		{
			public boolean accept(File pathname) {

				if (pathname.getName().endsWith(getConfSelected().getExtOfEnvFile())) 
				{
					return true;
				} 
				else 
				{
					return false;
				}
			}
		});		
		
		DefaultListModel listDelEnv = new DefaultListModel();
		for (int i=0; contentDelEnv != null && i < contentDelEnv.length; i++)
		{	
			// Like the env list, entries are FileDoubleName strings of the bare file names, in the
			// order listFiles returns them.
			listDelEnv.addElement(new FileDoubleName(contentDelEnv[i].getName()).toString());
			send = true;
		}
		
		jListDelEnv.setModel(listDelEnv);

		// any env or deleted env present: admin file publication is preselected
		if (send)
		{
			jCheckBoxPubAdminFile.setSelected(true);				
		}
    }
   }    
    
   /**
    * Gets custo selected by user.
    * @return the list of custo selected.
    */
   private List<String> getCustoSelected()
   {
	   final List<String> listCustoSelected = new ArrayList<String>();
	    
       // getSelectedIndex is -1 when nothing is picked, which gives an empty list. Otherwise
       // getSelectedValues returns the picks in ascending index order, not in click order. The
       // caller receives an unmodifiable view.
       if (jListCustomization.getSelectedIndex() != -1)
       {
            final Object[] values = jListCustomization.getSelectedValues();
            
            for (Object object : values)
            {             	
            	// The cast holds because fillComponents fills this model only with String names.
            	final String custoSelected = (String)object;
               
            	listCustoSelected.add(custoSelected);                
            }
       }  
       
       return Collections.unmodifiableList(listCustoSelected);
   }
   
   /**
    * Gets env selected by user.
    * @return the list of env selected.
    */
   private List<String> getEnvSelected()
   {
	   final List<String> listEnvSelected = new ArrayList<String>();
	    
       if (jListEnvLocal.getSelectedIndex() != -1)
       {
            final Object[] values = jListEnvLocal.getSelectedValues();
            
            for (Object object : values)
            {             	
            	// These are the FileDoubleName display strings built in fillComponents, cast back
            	// to String.
            	String envSelected = (String) object;
               
            	listEnvSelected.add(envSelected);                
            }
       }  
       
       return Collections.unmodifiableList(listEnvSelected);
   }
   
   /** 
    * Gets deleted env selected by user.
    * @return the list of deleted env selected.
    */
   private List<String> getDelEnvSelected()
   {
	   final List<String> listDelEnvSelected = new ArrayList<String>();
	   
       // Same pattern as getEnvSelected: an empty unmodifiable list when nothing is selected,
       // otherwise the picked display strings in index order.
       if (jListDelEnv.getSelectedIndex() != -1)
       {            
           final Object[] values = jListDelEnv.getSelectedValues();
           
           for (Object object : values)
           { 
        	   String delEnvSelected = (String) object;
        	   listDelEnvSelected.add(delEnvSelected);
           }
       }  
       
       return Collections.unmodifiableList(listDelEnvSelected);
   }   

   /**
    * Gets configuration selected: the first M1 configuration.
    */
   private DmcUIServerM1Configuration getConfSelected()
   {
	   // This is the element at index 0 of the M1 configuration list, read anew on each call. The
	   // label, the deleted-env filter and deploy all use whatever is first at that moment.
	   return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);	  
   }
   
   /**
    * Hack to have the ref on this dialog.
    */
   private DeployJDialog getRef()
   {
	   // Lets anonymous inner classes reach the dialog instance without writing
	   // DeployJDialog.this.
	   return this;
   }
   
   /**
    * Tells to caller if a relaunch is needed.
    */
   public boolean needToRelaunc()
   {
	   // Returns the flag that initialize sets to false.
	   return _toRelaunch;
   }
   
   /**
    * Appends message on trace console.
    * @param style with which style to display message.
    */
   private void appendMessage(final String msg, final boolean retC, final Style style)
   {
       
       // Every append is queued on the event dispatch thread. Whichever thread sends the observer
       // notification, the document is changed only there, and messages appear in the order they
       // were queued.
       SwingUtilities.invokeLater(new Runnable() 
       {
         public void run()
         {            
      	    final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
         
            String msgAux = msg;
         
            if (retC)
            {
               // With retC false no newline is added, so the next message continues the same line.
               // For example, an OBS_RUN text followed by appendSuccessMessage shows as one line:
               // the run text, then "  .... " and the success text.
               msgAux += "\n";            	
            }
         
            try 
            {
               // Inserting at getLength appends at the end. On a BadLocationException the message
               // is only logged, the console lacks that line and the run continues.
               doc.insertString(doc.getLength(), msgAux, style);
               jScrollPaneTrace.setSize(350, 400);
            } 
            catch (BadLocationException ble) 
            {
         	   LOGGER.error(ble.getMessage());       
            }             
         }
       });   
   } 
   
   /**
    * Appends user message on trace console.
    */
   private void appendUserMessage(String msg, boolean retC)
   {
	   final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
	   // User and status messages use the black default style.
	   appendMessage(msg, retC, doc.getStyle(STYLE_DEFAULT));
   } 
   
   /**
    * Appends rmq message on trace console.
    */
   private void appendRmqMessage(String msg, boolean retC)
   {
	   final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
	   appendMessage(msg, retC, doc.getStyle(STYLE_RMQ));
   } 
   
   /**
    * Appends last error to trace console.
    */
   private void appendErrorMessage(String msg, boolean retC)
   {
	   final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
	   final Style errorStyle = doc.getStyle(STYLE_ERROR);
	   
	   // Errors take two red entries. The first is "  .... " plus the NLS failure text, always
	   // ending in a newline; the second is the error text, whose newline depends on retC.
	   String messageForUser = "  .... " + DmcUIUtilities.getNLS("DeployJDialog.failed");
	   
	   appendMessage(messageForUser, true, errorStyle);	   
	   appendMessage(msg, retC, errorStyle);
   }
   
   /**
    * Appends success message on trace console.
    */
   private void appendSuccessMessage()
   {
	   final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
	   final Style successStyle = doc.getStyle(STYLE_SUCCESS);
	   
	   // Success adds only the "  .... " marker with the NLS success text, so it usually closes a
	   // line that an OBS_RUN message left open.
	   String messageForUser = "  .... " + DmcUIUtilities.getNLS("DeployJDialog.success");
	   
	   appendMessage(messageForUser, true, successStyle);
   }
   
   /**
    * Appends warning message on trace console.
    */
   private void appendWrngMessage(String msg, boolean retC)
   {
	   final DefaultStyledDocument doc = (DefaultStyledDocument)jTextPaneStd.getDocument();
	   final Style wrngStyle = doc.getStyle(STYLE_WRNG);
	   
	   // Warnings follow the error layout: a magenta marker line with the NLS warning text, then
	   // the warning text from getLastError.
	   String messageForUser = "  .... " + DmcUIUtilities.getNLS("DeployJDialog.warning");
	   
	   appendMessage(messageForUser, true, wrngStyle);	   
	   appendMessage(msg, retC, wrngStyle);
   }
   
   /**
    * Will deploy all data.
    * Deploy all data from admin local file tree to configuration M1 selected.
    */
   private synchronized void deploy()
   {
     // The method is synchronized on the dialog, so two deploy calls cannot interleave. The button
     // is also disabled from the start of a run until it finishes.
     final List<String> custoSelected = this.getCustoSelected();
     
     final List<String> compilMaskSelected = new ArrayList<String>();
     
     // Masks are the bare ".SecurityMask" file names that fillComponents listed, collected in
     // ascending index order.
     if (jListCompilMask.getSelectedIndex() != -1)
     {
          final Object[] values = jListCompilMask.getSelectedValues();
          
          for (Object object : values)
          {             	
          	final String compilMaskSelect = (String) object;
             
          	compilMaskSelected.add(compilMaskSelect);                
          }
     }   
     
     // Empties the console before any message of this run is queued.
     jTextPaneStd.setText(""); 
     
     LOGGER.debug("Deployment starts");
     
     final DmcUIServerM1Configuration serverM1 = getConfSelected();
     
     // An invalid configuration skips everything below: no buttons are disabled and no manager is
     // created.
     if (serverM1.isValid())
     {       
    	 // query the index folder for the first customization having an index file
    	 for (String custoName : custoSelected)
    	 {
        	 DmcFileTreeCusto cusFT = null;
    		 
    		 try
    		 {
    		     cusFT = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(custoName);
          		 final File indexFile = new File(cusFT.getIndexFilePath());
          		 
          		 if (!indexFile.exists())
            	 {
            		 continue;
            	 }
          		 
                 serverM1.getIndexFolder();
    		 }
    		 catch (IllegalArgumentException ile)
    		 {
       		     continue;
    		 }
    		 // break is reached only when getIndexFolder returns normally. If it throws
    		 // IllegalArgumentException, the catch moves on to the next customization instead.
    		 break;
    	 }

    	 // Disable button
    	 jButtonDeploy.setEnabled(false);
    	 // Both buttons stay disabled until the observer sees OBS_FINISHED, so the dialog relies
    	 // on DeployManager sending that notification to give them back.
    	 jButtonClose.setEnabled(false);
   		  
    	 // The argument order is: deleted envs, envs, customizations, masks, discipline flag,
    	 // admin-file flag, server. Outside drive-by-env mode the two env lists are empty.
    	 final DeployManager model = new DeployManager(getDelEnvSelected(), getEnvSelected(), 
    			                                       custoSelected, compilMaskSelected,
    			                                       jCheckBoxPubDiscFile.isSelected(),
    			                                       jCheckBoxPubAdminFile.isSelected(), serverM1);
    	 // The observer is registered before startDeployment, so notifications sent as soon as the
    	 // run begins are not lost.
    	 model.addObserver(new Observer() 
    	 {
    		public void update(Observable obs, Object obj) 
    		{
    			final DeployManager deployManager  = (DeployManager)obs;		    			

    			// Each notification argument selects one presentation. Status, run and
    			// recommendation texts come from getStatusMessage, warning and error texts from
    			// getLastError. An argument matching no branch adds nothing.
    			if (obj.equals(DeployManager.OBS_STATUS))
    			{			    			    
    				// status message (with carriage return)
    				appendUserMessage(deployManager.getStatusMessage(), true);              			                			
    			}
    			else if (obj.equals(DeployManager.OBS_RUN))
    			{			    			    
    				// status message (without carriage return)
    				appendUserMessage(deployManager.getStatusMessage(), false);              			                			
    			}  
    			else if (obj.equals(DeployManager.OBS_RMQ))
    			{			    			    
    				// recommandation message (with carriage return)
    				appendRmqMessage(deployManager.getStatusMessage(), true);              			                			
    			}  
    			else if (obj.equals(DeployManager.OBS_WRNG))
    			{			    			    
    				// warning message 
    				appendWrngMessage(deployManager.getLastError(), true);              			                			
    			}  
    			else if (obj.equals(DeployManager.OBS_ERROR))
    			{			    			    
    				// error (with carriage return)
    				appendErrorMessage(deployManager.getLastError(), true);              			                			
    			}  	
    			else if (obj.equals(DeployManager.OBS_SUCCESS_STATUS))
    			{			    			    
    				// status
    			    appendSuccessMessage();              			                			
    			}        			
    			else if (obj.equals(DeployManager.OBS_FINISHED))
    			{	
    				// OBS_FINISHED is the only notification that re-enables the buttons.
    				LOGGER.debug("Deploy finished");
    			    // re-enable buttons and refresh the lists
    			    SwingUtilities.invokeLater(new Runnable() 
    			    {
    			    	// fillComponents runs again on the event dispatch thread to rebuild every
    			    	// list. This clears the user's selections and may tick the admin check box
    			    	// again.
    			    	public void run() 
    			    	{        			    	    
    			            jButtonClose.setEnabled(true);
    			            jButtonDeploy.setEnabled(true);
    			    	    
    			    	    // update user interface...
    			    	    fillComponents();
    			    	}
    			     });
    			} 
    		} 
    	  }); 
        
    	  // START DEPLOYMENT
    	  model.startDeployment();
  	}
    // CONFIGURATION NOT VALID
  	else
  	{
        // An invalid configuration only shows this modal error. Lists, selections and buttons stay
        // as they were, so the user can retry after fixing the configuration.
        JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DeployJDialog.badConf"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);  		
  	}   
   }
}
