/*
 * Lists environment files and customizations found locally and on the first server configuration,
 * lets the user pick server entries to import, shows or compares their metadata, and runs an
 * ImportManager while its status is written into a styled text pane. The constructor calls
 * initComponents for layout, initEvents for listeners and fillComponents for list models and text
 * styles, in that order; fillComponents runs again after each import finishes. Clicking a server
 * list mirrors the matching names in the disabled local list and sets which kind of metadata view
 * the Show button opens. With the associated-customization box checked, clicking server
 * environments also adds or removes the customizations that the dictionary links to them. The
 * click handlers share the _showEnv/_showCusto flags and lOldEnvSelected, and each one ends in
 * importButtonActivation.
 */
package com.lanvebex.DMCJUI.swing.dialog.importCus;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.FileDoubleName;
import com.lanvebex.DMCJUI.utils.ImportManager;
import com.lanvebex.DMCJUI.utils.compareMetadata;
import com.lanvebex.DMCJUI.utils.showMetadata;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/*****************************
* This dialog allows the user to import environments and customization from a server configuration
*******************************/
public class ImportJDialog extends JDialog {

   /**
    * LOGGER
    */
   private static final Logger LOGGER = Logger.getLogger(ImportJDialog.class);

   /**
    * serialVersionUID
    */
   private static final long serialVersionUID = 1L;

   /**
    * Title for this dialog
    */
   private TitleWizardPanel _titlePanel = null;

   /**
    * Default style for user messages
    */
   private final String STYLE_DEFAULT = "styleDefault";

   /**
    * Style for error messages
    */
   private final String STYLE_ERROR = "styleError";

   /**
    * Style for success message
    */
   private final String STYLE_SUCCESS = "styleSuccess";

   /**
    * Style for warning messages
    */
   private final String STYLE_WRNG = "styleWrng";

   /**
    * Style for rmq messages
    */
   private final String STYLE_RMQ = "styleRmq";

   /**
    * ***************** Swing components declaration********************
    */
   private JPanel jPanelMain;
   /**
    * Holds jPanelMain at grid column 0 and, at column 1, the show and compare panels, which share
    * the same cell.
    */
   private JPanel jPanelMainWithShow;
   private JPanel jPanelMask;
   private JPanel jPanelAssociatedCusto;
   private JPanel jPanelEnv;
   private JPanel jPanelCusto;
   private JPanel jPanelAllMask;
   /**
    * Made visible by a Show button when the selected server entry has exactly one local match, so
    * the local and server files are displayed side by side.
    */
   private compareMetadata jPanelCompare;
   /**
    * Made visible by a Show button when the selected server entry has no single local match, so
    * only the server file is displayed.
    */
   private showMetadata jPanelShow;

   /**
    * Both Show buttons start disabled; only selectionInEnvServer and selectionInCustoServer enable
    * them.
    */
   private JButton jButtonEnvShow;
   private JButton jButtonCustoShow;

   private JButton jButtonClose;
   private JButton jButtonImport;

   private JLabel jLabelConfiguration;
   private JLabel jLabelConf;

   private JLabel jLabelCustoLocal;
   /**
    * The local lists are disabled, so the user cannot select in them; their selection is set in
    * code to mirror the names selected in the matching server list.
    */
   private JList jListCustoLocal;
   private JScrollPane jScrollPaneCustoLocal;

   private JList jListCustoServer;
   private JScrollPane jScrollPaneCustoServer;

   private JLabel jLabelEnvLocal;
   private JList jListEnvLocal;
   private JScrollPane jScrollPaneEnvLocal;

   private JList jListEnvServer;
   private JScrollPane jScrollPaneEnvServer;

   private JScrollPane jScrollPaneTrace;
   private JTextPane jTextPaneStd;

   /**
    * jCheckBoxMask and jCheckBoxAllMask are kept mutually exclusive by their listeners, but both
    * may be unchecked at once.
    */
   private JCheckBox jCheckBoxMask;
   private JCheckBox jCheckBoxAllMask;
   private JCheckBox jCheckBoxCusto;
   /**
    * Created only when DmcUIUtilities.isDisciplineAllowed() is true and null otherwise; every use
    * below sits behind the same check.
    */
   private JCheckBox jCheckBoxCustoDisciplines;
   // constants
   private static final int SCROLLPANE_WIDTH = 250;
   private static final int SCROLLPANE_HEIGHT = 120;

   /**
    * Server environment names whose linked customizations were added by earlier clicks in the
    * environment list; null before the first click and after a plain click leaves a row
    * unselected.
    */
   private List<String> lOldEnvSelected = null;

   /**
    * True means the Show button displays the server file alone; false means it compares it with
    * the local file. selectionInCustoServer and selectionInEnvServer set these flags.
    */
   private boolean _showCusto = false;
   private boolean _showEnv = false;

   /**
    * Constructor
    * @param frame owner frame
    * @param modal dialog modality
    */
   public ImportJDialog(Frame frame, boolean modal) {
      // The owner frame and modality go to JDialog before any component is built.
      super(frame, modal);
      initialize();
   }

   /**
    * Initialize Dialog
    */
   private void initialize() {
      // Components must exist before listeners are attached and models filled; fillComponents also
      // registers the named text styles that the append methods look up later.
      initComponents();
      initEvents();
      fillComponents();
   }

   /**
    * Initialize swing's components
    */
   private void initComponents() {
      this.setName("ImportJDialog");
      // The two metadata panels are built here so the Show handlers can refill them later instead
      // of creating new ones.
      jPanelShow = new showMetadata(true);
      jPanelCompare = new compareMetadata(true);
      jPanelMain = new JPanel();
      jPanelMain.setName("jPanelMain");
      jPanelMainWithShow = new JPanel();
      jPanelMainWithShow.setName("jPanelMainWithShow");
      jPanelEnv = new JPanel();
      jPanelEnv.setName("jPanelEnv");
      jPanelAssociatedCusto = new JPanel();
      jPanelAssociatedCusto.setName("jPanelAssociatedCusto");
      jPanelCusto = new JPanel();
      jPanelCusto.setName("jPanelCusto");
      jPanelMask = new JPanel();
      jPanelMask.setName("jPanelMask");
      jPanelAllMask = new JPanel();
      jPanelAllMask.setName("jPanelAllMask");

      jLabelEnvLocal = new JLabel();
      jLabelEnvLocal.setName("jLabelEnvLocal");
      jListEnvLocal = new JList();
      jListEnvLocal.setName("jListEnvLocal");
      // Disabled so only code sets its selection, via getListToSelect from the server selection.
      jListEnvLocal.setEnabled(false);
      jScrollPaneEnvLocal = new JScrollPane(jListEnvLocal, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      jScrollPaneEnvLocal.setName("jScrollPaneEnvLocal");

      jLabelCustoLocal = new JLabel();
      jLabelCustoLocal.setName("jLabelCustoLocal");
      jListCustoLocal = new JList();
      jListCustoLocal.setName("jListCustoLocal");
      jListCustoLocal.setEnabled(false);
      jScrollPaneCustoLocal = new JScrollPane(jListCustoLocal, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      jScrollPaneCustoLocal.setName("jScrollPaneCustoLocal");

      jListEnvServer = new JList();
      jListEnvServer.setValueIsAdjusting(false);
      jListEnvServer.setName("jListEnvServer");
      jScrollPaneEnvServer = new JScrollPane(jListEnvServer, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      jScrollPaneEnvServer.setName("jScrollPaneEnvServer");

      jListCustoServer = new JList();
      jListCustoServer.setValueIsAdjusting(false);
      jListCustoServer.setName("jListCustoServer");
      jScrollPaneCustoServer = new JScrollPane(jListCustoServer, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      jScrollPaneCustoServer.setName("jScrollPaneCustoServer");

      jLabelConfiguration = new JLabel();
      jLabelConfiguration.setName("jLabelConfiguration");

      jLabelConf = new JLabel();
      jLabelConf.setName("jLabelConf");

      jTextPaneStd = new JTextPane();
      jTextPaneStd.setName("jTextPaneStd");
      jScrollPaneTrace = new JScrollPane(jTextPaneStd, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      jScrollPaneTrace.setName("jScrollPaneTrace");

      jButtonImport = new JButton();
      jButtonImport.setName("jButtonImport");
      jButtonClose = new JButton();
      jButtonClose.setName("jButtonClose");

      jButtonEnvShow = new JButton();
      jButtonEnvShow.setName("jButtonEnvShow");
      jButtonCustoShow = new JButton();
      jButtonCustoShow.setName("jButtonCustoShow");

      jCheckBoxCusto = new JCheckBox();
      jCheckBoxCusto.setName("jCheckBoxCusto");
      jCheckBoxMask = new JCheckBox();
      jCheckBoxMask.setName("jCheckBoxMask");

      jCheckBoxAllMask = new JCheckBox();
      jCheckBoxAllMask.setName("jCheckBoxAllMask");
      

      // The discipline box exists only when disciplines are allowed; the layout and listener code
      // checks the same condition before touching it.
      if (DmcUIUtilities.isDisciplineAllowed()) {
    	  jCheckBoxCustoDisciplines = new JCheckBox();
    	  jCheckBoxCustoDisciplines.setName("jCheckBoxCustoDisciplines");

      }
      // Closing the window disposes the dialog, which matches what the Close button does.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setResizable(false);

      jPanelMain.setLayout(new GridBagLayout());
      jPanelMainWithShow.setLayout(new GridBagLayout());

      // panel env file
      if (DmcUIUtilities.isDriveByEnv()) {

         jPanelEnv.setLayout(new GridBagLayout());
         jPanelEnv.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("ImportJDialog.env")));
         jLabelEnvLocal.setText(DmcUIUtilities.getNLS("ImportJDialog.envLocal"));
         // Grid inside jPanelEnv: local label and list in column 0, server label and list from
         // column 3 across 2 columns, list rows 1-2, and the Show button at column 4, row 3.
         GridBagConstraints gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 0;
         gridBagConstraints.insets = new Insets(10, 10, 0, 0);
         jPanelEnv.add(jLabelEnvLocal, gridBagConstraints);
         GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
         gridBagConstraints16.gridx = 0;
         gridBagConstraints16.gridy = 1;
         gridBagConstraints16.gridwidth = 2;
         gridBagConstraints16.gridheight = 2;
         gridBagConstraints16.insets = new Insets(10, 10, 0, 0);
         jPanelEnv.add(jScrollPaneEnvLocal, gridBagConstraints16);
         jScrollPaneEnvLocal.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
         jScrollPaneEnvLocal.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
         jScrollPaneEnvLocal.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));

         jLabelConf.setText(DmcUIUtilities.getNLS("ImportJDialog.envImport"));
         GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
         gridBagConstraints22.gridx = 3;
         gridBagConstraints22.gridy = 0;
         gridBagConstraints22.gridwidth = 2;
         gridBagConstraints22.insets = new Insets(10, 10, 0, 10);
         gridBagConstraints22.anchor = GridBagConstraints.WEST;
         jPanelEnv.add(jLabelConf, gridBagConstraints22);
         GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
         gridBagConstraints17.gridx = 3;
         gridBagConstraints17.gridy = 1;
         gridBagConstraints17.gridwidth = 2;
         gridBagConstraints17.gridheight = 2;
         gridBagConstraints17.anchor = GridBagConstraints.WEST;
         gridBagConstraints17.insets = new Insets(10, 10, 0, 10);
         jPanelEnv.add(jScrollPaneEnvServer, gridBagConstraints17);
         jScrollPaneEnvServer.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
         jScrollPaneEnvServer.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
         jScrollPaneEnvServer.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));

         // Starts disabled; selectionInEnvServer enables it when exactly one environment is
         // matched or selected.
         jButtonEnvShow.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.show"));
         jButtonEnvShow.setEnabled(false);
         GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
         gridBagConstraints23.gridx = 4;
         gridBagConstraints23.gridy = 3;
         gridBagConstraints23.anchor = GridBagConstraints.EAST;
         gridBagConstraints23.insets = new Insets(10, 0, 0, 10);
         jPanelEnv.add(jButtonEnvShow, gridBagConstraints23);

         // The associated-customization box sits alone in jPanelAssociatedCusto, which spans
         // columns 0-3 of row 3 beneath the lists.
         jCheckBoxCusto.setText(DmcUIUtilities.getNLS("ImportJDialog.CustoBox"));
         GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
         gridBagConstraints35.anchor = GridBagConstraints.WEST;
         gridBagConstraints35.gridx = 0;
         gridBagConstraints35.gridy = 0;

         jPanelAssociatedCusto.add(jCheckBoxCusto, gridBagConstraints35);
         jPanelAssociatedCusto.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("CleanJDialog.titleMask")));

         GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
         gridBagConstraints19.gridx = 0;
         gridBagConstraints19.gridy = 3;

         gridBagConstraints19.gridwidth = 4;
         gridBagConstraints19.anchor = GridBagConstraints.WEST;
         gridBagConstraints19.fill = GridBagConstraints.BOTH;
         gridBagConstraints19.insets = new Insets(10, 10, 0, 10);
         jPanelEnv.add(jPanelAssociatedCusto, gridBagConstraints19);

         GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
         gridBagConstraints7.gridx = 0;
         gridBagConstraints7.gridy = 0;
         gridBagConstraints7.gridwidth = 2;
         gridBagConstraints7.insets = new Insets(10, 10, 0, 10);
         jPanelMain.add(jPanelEnv, gridBagConstraints7);

      }
      // panel custo
      jPanelCusto.setLayout(new GridBagLayout());
      jPanelCusto.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("ImportJDialog.custo")));
      jLabelCustoLocal.setText(DmcUIUtilities.getNLS("ImportJDialog.custoLocal"));
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.insets = new Insets(10, 10, 0, 0);
      jPanelCusto.add(jLabelCustoLocal, gridBagConstraints4);
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 1;

      gridBagConstraints9.gridwidth = 2;
      gridBagConstraints9.gridheight = 2;
      gridBagConstraints9.insets = new Insets(10, 10, 0, 0);
      jPanelCusto.add(jScrollPaneCustoLocal, gridBagConstraints9);
      jScrollPaneCustoLocal.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
      jScrollPaneCustoLocal.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
      jScrollPaneCustoLocal.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));

      jLabelConfiguration.setText(DmcUIUtilities.getNLS("ImportJDialog.serverImport"));
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 3;
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.gridwidth = 2;
      gridBagConstraints2.insets = new Insets(10, 10, 0, 10);
      gridBagConstraints2.anchor = GridBagConstraints.WEST;
      jPanelCusto.add(jLabelConfiguration, gridBagConstraints2);
      GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 3;
      gridBagConstraints14.gridy = 1;

      gridBagConstraints14.gridwidth = 2;
      gridBagConstraints14.gridheight = 2;
      gridBagConstraints14.anchor = GridBagConstraints.WEST;
      gridBagConstraints14.insets = new Insets(10, 10, 0, 10);
      jPanelCusto.add(jScrollPaneCustoServer, gridBagConstraints14);
      jScrollPaneCustoServer.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
      jScrollPaneCustoServer.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
      jScrollPaneCustoServer.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
      
      // The discipline import box goes in column 0 of row 3, just under the local customization
      // list.
      if (DmcUIUtilities.isDisciplineAllowed()) {
    	  jCheckBoxCustoDisciplines.setText(DmcUIUtilities.getNLS("ImportJDialog.importDiscipline"));
	         GridBagConstraints gridBagConstraintsDisciplines = new GridBagConstraints();
	         gridBagConstraintsDisciplines.gridx = 0;
	         gridBagConstraintsDisciplines.gridy = 3;
	         gridBagConstraintsDisciplines.anchor = GridBagConstraints.WEST;
	         gridBagConstraintsDisciplines.insets = new Insets(10, 0, 0, 10);
	         jPanelCusto.add(jCheckBoxCustoDisciplines, gridBagConstraintsDisciplines);
      }        
      jButtonCustoShow.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.show"));
      jButtonCustoShow.setEnabled(false);
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 4;
      gridBagConstraints5.gridy = 4;
      gridBagConstraints5.anchor = GridBagConstraints.EAST;
      gridBagConstraints5.insets = new Insets(10, 0, 0, 10);
      jPanelCusto.add(jButtonCustoShow, gridBagConstraints5);

      jCheckBoxMask.setText(DmcUIUtilities.getNLS("ImportJDialog.MaskBox"));
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.anchor = GridBagConstraints.WEST;
      gridBagConstraints21.gridx = 0;
      gridBagConstraints21.gridy = 0;

      jPanelMask.add(jCheckBoxMask, gridBagConstraints21);
      jPanelMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("CleanJDialog.titleMask")));

      // The mask panel fills columns 0-3 of row 4, beside the Show button at column 4 of the same
      // row.
      GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
      gridBagConstraints23.gridx = 0;
      gridBagConstraints23.gridy = 4;

      gridBagConstraints23.gridwidth = 4;
      gridBagConstraints23.anchor = GridBagConstraints.WEST;

      gridBagConstraints23.fill = GridBagConstraints.BOTH;
      gridBagConstraints23.insets = new Insets(10, 10, 0, 10);
      jPanelCusto.add(jPanelMask, gridBagConstraints23);

      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.gridx = 0;
      gridBagConstraints15.gridy = 1;
      gridBagConstraints15.insets = new Insets(10, 10, 0, 10);
      gridBagConstraints15.gridwidth = 2;
      jPanelMain.add(jPanelCusto, gridBagConstraints15);

      // The all-mask panel sits at row 2 of jPanelMain, between the customization panel and the
      // trace pane.
      jPanelAllMask.setLayout(new GridBagLayout());
      jPanelAllMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("ImportJDialog.mask")));

      jCheckBoxAllMask.setText(DmcUIUtilities.getNLS("ImportJDialog.AllMaskBox"));
      GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
      gridBagConstraints28.gridx = 0;
      gridBagConstraints28.gridy = 0;
      gridBagConstraints28.gridwidth = 1;
      gridBagConstraints28.anchor = GridBagConstraints.WEST;
      gridBagConstraints28.fill = GridBagConstraints.BOTH;
      gridBagConstraints28.insets = new Insets(10, 10, 0, 10);

      jPanelAllMask.add(jCheckBoxAllMask, gridBagConstraints28);

      GridBagConstraints gridBagConstraintsAllMask = new GridBagConstraints();
      gridBagConstraintsAllMask.gridx = 0;
      gridBagConstraintsAllMask.gridy = 2;
      gridBagConstraintsAllMask.insets = new Insets(10, 10, 0, 10);
      gridBagConstraintsAllMask.gridwidth = 1;
      jPanelMain.add(jPanelAllMask, gridBagConstraintsAllMask);

      // panel trace
      jTextPaneStd.setEditable(false);
      // These sizes are only a base; with fill BOTH across 2 columns the trace pane stretches to
      // the width of the row.
      int width = 100;
      int height = 150;
      jScrollPaneTrace.setPreferredSize(new Dimension(width, height));
      jScrollPaneTrace.setMaximumSize(new Dimension(width, height));
      jScrollPaneTrace.setMinimumSize(new Dimension(width, height));
      GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 5;
      gridBagConstraints13.gridwidth = 2;

      gridBagConstraints13.fill = GridBagConstraints.BOTH;
      gridBagConstraints13.insets = new Insets(10, 10, 0, 10);
      jPanelMain.add(jScrollPaneTrace, gridBagConstraints13);

      // button

      jButtonImport.setText(DmcUIUtilities.getNLS("ImportJDialog.import"));
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 8;
      gridBagConstraints3.insets = new Insets(10, 10, 10, 0);
      jPanelMain.add(jButtonImport, gridBagConstraints3);

      jButtonClose.setText(DmcUIUtilities.getNLS("DMC.Close"));
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 8;
      gridBagConstraints1.anchor = GridBagConstraints.EAST;
      gridBagConstraints1.insets = new Insets(10, 0, 10, 10);
      jPanelMain.add(jButtonClose, gridBagConstraints1);

      // panel main avec panel show
      GridBagConstraints gridBagInsideMainAndShow = new GridBagConstraints();
      gridBagInsideMainAndShow.gridx = 0;
      gridBagInsideMainAndShow.gridy = 0;
      jPanelMainWithShow.add(jPanelMain, gridBagInsideMainAndShow);

      GridBagConstraints gridBagShow = new GridBagConstraints();
      gridBagShow.gridx = 1;
      gridBagShow.gridy = 0;
      gridBagShow.anchor = GridBagConstraints.NORTH;
      gridBagShow.insets = new Insets(10, 10, 0, 10);
      jPanelMainWithShow.add(jPanelShow, gridBagShow);
      // Hidden until a Show button is clicked; the compare panel below starts hidden too.
      jPanelShow.setVisible(false);

      GridBagConstraints gridBagCompare = new GridBagConstraints();
      gridBagCompare.gridx = 1;
      gridBagCompare.gridy = 0;
      gridBagCompare.anchor = GridBagConstraints.NORTH;
      gridBagCompare.insets = new Insets(10, 10, 0, 10);
      jPanelMainWithShow.add(jPanelCompare, gridBagCompare);
      jPanelCompare.setVisible(false);

      // Lists and panels go in the center of the content pane's BorderLayout and the title banner
      // goes north.
      getContentPane().add(jPanelMainWithShow, BorderLayout.CENTER);

      // titre
      _titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("ImportJDialog.import"), DmcUIUtilities.getNLS("ImportJDialog.ImportDescription"), new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
      getContentPane().add(_titlePanel, BorderLayout.NORTH);

      // Sizes the dialog with both metadata panels hidden; the Show handlers call pack again once
      // a panel appears.
      pack();
   }

   /**
    * Mutex object
    */
   public final Object _mutex = new Object();

   /**
    * Listener initialization.
    */
   private void initEvents() {

      jButtonImport.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            // Starts the import with the current selections and check boxes.
            doImport();
         }
      });

      jButtonClose.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            // getRef returns the dialog itself, since inside this anonymous listener plain this
            // refers to the listener.
            getRef().dispose();
         }
      });

      // Checking adds the customizations linked to every selected server environment; unchecking
      // removes them. lOldEnvSelected is left unchanged here.
      jCheckBoxCusto.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            if (jCheckBoxCusto.isSelected()) {
               selectAssociatedCusto(getEnvSelected());
            }
            else {

               unselectAssociatedCusto(getEnvSelected());
            }

         }
      });

      jCheckBoxMask.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            // Checking one mask box clears the other; unchecking does nothing, so both can end up
            // off.
            if (jCheckBoxMask.isSelected()) {
               jCheckBoxAllMask.setSelected(false);
            }

         }
      });
      
      jCheckBoxAllMask.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(final ActionEvent paramActionEvent) {
            if (jCheckBoxAllMask.isSelected()) {
                jCheckBoxMask.setSelected(false);
            }
          }
        });

      if (DmcUIUtilities.isDisciplineAllowed()) {
	      jCheckBoxCustoDisciplines.addActionListener(new ActionListener() {
	          @Override
	          public void actionPerformed(final ActionEvent paramActionEvent) {
	            // Checking or unchecking this box can enable Import even when no list has a
	            // selection.
	            importButtonActivation();
	          }
	        });
      }
      
      // Acts only when a server customization is selected. _showCusto picks the branch: the server
      // file alone, or the local metadata file against the server one. The server path is the
      // metadata folder, a separator, the name and ".metadata", so "X" gives <folder>/X.metadata.
      jButtonCustoShow.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            if (jListCustoServer.getSelectedIndex() != -1) {
               if (_showCusto) {
                  String sFileName = jListCustoServer.getSelectedValue().toString();
                  DmcUIServerM1Configuration serverConf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
                  jPanelShow.fillComponents(serverConf.getMetadataFolder() + File.separator + sFileName + ".metadata", true);
                  jPanelCompare.setVisible(false);
                  jPanelShow.setVisible(true);
               }
               else {

                  // Reached only when _showCusto is false, which means exactly one local row
                  // mirrors the server selection; that row's name picks both the local and the
                  // server file.
                  String sFileName = jListCustoLocal.getSelectedValue().toString();

                  DmcUIServerM1Configuration serverConf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
                  jPanelCompare.fillComponents(DmcUIParameters.getInstance().getFileTree().getCustoFileTree(jListCustoLocal.getSelectedValue().toString()).getMetadataFilePath(),
                        serverConf.getMetadataFolder() + File.separator + sFileName + ".metadata");
                  jPanelShow.setVisible(false);
                  jPanelCompare.setVisible(true);
               }

            }
            // Packs whether or not a panel changed, so the dialog resizes to fit whichever
            // metadata panel is now visible.
            getRef().pack();

         }
      });
      // Same pattern as the customization Show button, but for environment files: the server path
      // comes from the server's env folder and extension, the local path from the admin env file
      // tree's folder and extension.
      jButtonEnvShow.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            if (jListEnvServer.getSelectedIndex() != -1) {

               if (_showEnv) {
                  String sFileName = jListEnvServer.getSelectedValue().toString();

                  DmcUIServerM1Configuration serverConf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);

                  jPanelShow.fillComponents(serverConf.getPathOfEnvFilesFolder() + File.separator + sFileName + serverConf.getExtOfEnvFile(), false);
                  jPanelCompare.setVisible(false);

                  jPanelShow.setVisible(true);
                  // Forces the panel to lay out its newly filled components before pack measures
                  // it.
                  jPanelShow.doLayout();
               }
               else {
                  String sFileName = jListEnvLocal.getSelectedValue().toString();

                  DmcUIServerM1Configuration serverConf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
                  DmcFileTreeAdminEnv envFileTree = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
                  jPanelCompare.fillComponents(envFileTree.getEnvironmentsFolderPath() + File.separator + sFileName + envFileTree.getExtOfEnvFile(),
                        serverConf.getPathOfEnvFilesFolder() + File.separator + sFileName + serverConf.getExtOfEnvFile());
                  jPanelShow.setVisible(false);
                  jPanelCompare.setVisible(true);
                  jPanelCompare.doLayout();
               }

            }
            getRef().pack();
         }
      });

      // Selection in the server lists is tracked through mouse clicks only; the other
      // MouseListener methods are empty.
      jListCustoServer.addMouseListener(new MouseListener() {

         @Override
         public void mouseClicked(MouseEvent e) {
            synchronized (_mutex) {
               // Rebuilds the mirrored local selection, the Show state and the Import state after
               // each click.
               selectionInCustoServer();
            }

         }

         @Override
         public void mousePressed(MouseEvent e) {

         }

         @Override
         public void mouseReleased(MouseEvent e) {

         }

         @Override
         public void mouseEntered(MouseEvent e) {

         }

         @Override
         public void mouseExited(MouseEvent e) {

         }

      });

      // Handles clicks in the server environment list, which always refresh the local mirror and,
      // when the associated box is checked, add or remove the linked customizations.
      jListEnvServer.addMouseListener(new MouseListener() {

         @Override
         public void mouseClicked(MouseEvent e) {

            synchronized (_mutex) {
               // The local mirror and button states are refreshed before the linked customizations
               // change.
               selectionInEnvServer();
               if (jCheckBoxCusto.isSelected()) {
                  // Maps the click point to a row; a negative index means no row could be found,
                  // and the click is then ignored.
                  int index = jListEnvServer.locationToIndex(e.getPoint());
                  if (index >= 0) {
                     String envName = jListEnvServer.getModel().getElementAt(index).toString();
                     if (envName != null && !envName.equals("")) {
                        List<String> lTemp = new ArrayList<String>();
                        lTemp.add(envName);

                        // Trace: a plain click on "A" removes the customizations of the previous
                        // environments, stores ["A"] and adds A's. A ctrl-click on "B" makes the
                        // list ["A","B"] and adds B's. A ctrl-click on "A" again unselects it,
                        // leaves ["B"], and removes A's customizations except those B also links.
                        if (jListEnvServer.isSelectedIndex(index)) {
                           // we have to keep the selected index in case the user want to unselect it by control click
                           if (!e.isControlDown()) {
                              if (lOldEnvSelected != null)
                                 unselectAssociatedCusto(lOldEnvSelected);
                              lOldEnvSelected = lTemp;
                           }
                           else {
                              if (lOldEnvSelected == null)
                                 lOldEnvSelected = lTemp;
                              else {
                                 // lOldEnvSelected can be extended here because it was built from
                                 // a new ArrayList such as lTemp, not from the unmodifiable lists
                                 // that getEnvSelected returns.
                                 lOldEnvSelected.add(envName);

                              }
                           }
                           selectAssociatedCusto(lTemp);

                        }
                        else {
                           // A plain click that leaves the row unselected removes that
                           // environment's customizations and clears the history.
                           if (!e.isControlDown()) {
                              unselectAssociatedCusto(lTemp);
                              lOldEnvSelected = null;
                           }
                           else {
                              if (lOldEnvSelected != null) {
                                 lOldEnvSelected.remove(envName);
                                 // The two-argument form keeps any customization still linked by
                                 // the environments that remain in lOldEnvSelected.
                                 unselectAssociatedCusto(lTemp, lOldEnvSelected);
                              }
                           }

                        }

                     }

                  }
               }
               else {
                  // With the associated box off, the history is set to the whole current
                  // selection, so a later plain click with the box checked first removes those
                  // environments' customizations.
                  lOldEnvSelected = new ArrayList<String>();
                  Object[] v = jListEnvServer.getSelectedValues();
                  for (Object o : v) {
                     lOldEnvSelected.add(o.toString());
                  }

               }

            }

         }

         @Override
         public void mousePressed(MouseEvent e) {

         }

         @Override
         public void mouseReleased(MouseEvent e) {

         }

         @Override
         public void mouseEntered(MouseEvent e) {

         }

         @Override
         public void mouseExited(MouseEvent e) {

         }

      });

   }

   /**
    * Managed the activation the import button
    */
   private void importButtonActivation() {
      // Import is disabled only when both server lists are empty and discipline import is not
      // chosen; because && stops early, the discipline box is read only when it exists.
      if (jListCustoServer.getSelectedIndex() == -1 && jListEnvServer.getSelectedIndex() == -1 &&
    		  !(DmcUIUtilities.isDisciplineAllowed() && jCheckBoxCustoDisciplines.isSelected())) {
         jButtonImport.setEnabled(false);
      }

      else {

         jButtonImport.setEnabled(true);
      }
   }

   /**
    * Managed the selection on list of environment
    */
   private void selectionInEnvServer() {

      // Clearing first matters because getListToSelect keeps indices that are already selected;
      // without it, stale local rows would stay selected.
      jListEnvLocal.clearSelection();

      // Example: local ["A","B","C"] with server names ["B","D"] selected gives [1], so only "B"
      // is selected locally.
      int[] listSelected = getListToSelect(jListEnvLocal, getEnvSelected());
      jListEnvLocal.setSelectedIndices(listSelected);

      // Defaults to showing the server file alone; exactly one local match switches to compare.
      // Example: server "B","D" with local "B" compares B; server "D" alone with no local match
      // gives an empty result, one server row, the button enabled, and D shown alone.
      _showEnv = true;
      if (listSelected.length == 1) {
         jButtonEnvShow.setEnabled(true);
         if (jListEnvLocal.getSelectedIndex() != -1) {
            _showEnv = false;
         }
      }
      else if (jListEnvServer.getSelectedIndices().length == 1) {
         jButtonEnvShow.setEnabled(true);
      }
      else {
         jButtonEnvShow.setEnabled(false);
         // The metadata panels are hidden only when neither server list has a selection, so a
         // customization view survives changes in the environment list.
         if (jListCustoServer.getSelectedIndex() == -1 && jListEnvServer.getSelectedIndex() == -1) {
            jPanelShow.setVisible(false);
            jPanelCompare.setVisible(false);
         }

      }

      // activate the import button
      importButtonActivation();
   }

   /**
    * Managed the selection on list of customization
    */
   private void selectionInCustoServer() {

      // Same steps as selectionInEnvServer, applied to the customization lists and _showCusto.
      jListCustoLocal.clearSelection();

      int[] listSelected = getListToSelect(jListCustoLocal, getCustoSelected());
      jListCustoLocal.setSelectedIndices(listSelected);

      _showCusto = true;
      if (listSelected.length == 1) {
         jButtonCustoShow.setEnabled(true);
         if (jListCustoLocal.getSelectedIndex() != -1) {
            _showCusto = false;
         }
      }
      else if (jListCustoServer.getSelectedIndices().length == 1) {
         jButtonCustoShow.setEnabled(true);
      }
      else {
         jButtonCustoShow.setEnabled(false);
         if (jListCustoServer.getSelectedIndex() == -1 && jListEnvServer.getSelectedIndex() == -1) {
            jPanelShow.setVisible(false);
            jPanelCompare.setVisible(false);
         }
      }

      importButtonActivation();

   }

   /**
    * Configuration fill's.
    */
   private void fillComponents() {

      // Runs at construction and again on the event thread when an import finishes, so the lists
      // show the state after import.
      LOGGER.debug("fillcomponents");
      // text style
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      Style def = doc.getStyle("default");

      Style regularZone = doc.addStyle(STYLE_DEFAULT, def);
      StyleConstants.setForeground(regularZone, Color.BLACK);
      regularZone = doc.addStyle(STYLE_ERROR, def);
      StyleConstants.setForeground(regularZone, Color.RED);
      regularZone = doc.addStyle(STYLE_SUCCESS, def);
      StyleConstants.setForeground(regularZone, new Color(0, 180, 0));
      regularZone = doc.addStyle(STYLE_WRNG, def);
      StyleConstants.setForeground(regularZone, Color.MAGENTA);
      regularZone = doc.addStyle(STYLE_RMQ, def);

      StyleConstants.setForeground(regularZone, Color.BLUE);

      // Import stays disabled until a click handler finds a selection; the new models below also
      // drop any earlier selection.
      jButtonImport.setEnabled(false);

      // list of local environments
      if (DmcUIUtilities.isDriveByEnv()) {

         jListEnvLocal.clearSelection();

         // Each local env file name is wrapped in FileDoubleName, and the list shows that object's
         // toString, so comparisons with the server list use the same form.
         List<String> lListFile = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getListOfEnvFile();
         DefaultListModel listModel = new DefaultListModel();
         for (String strFileEnv : lListFile) {

            FileDoubleName fdn = new FileDoubleName(strFileEnv);
            listModel.addElement(fdn.toString());

         }

         jListEnvLocal.setModel(listModel);

         // list of environments on master1
         jListEnvServer.clearSelection();
         // The server env model is replaced only for a valid configuration with a non-null list;
         // otherwise the model from the previous fill stays.
         DmcUIServerM1Configuration conf = getConfSelected();
         if (conf.isValid()) {
            List<String> lListFileServeur = conf.getListOfEnvFile();
            if (lListFileServeur != null) {
               DefaultListModel listModel2 = new DefaultListModel();
               for (String strFileEnv : lListFileServeur) {
                  FileDoubleName fdn = new FileDoubleName(strFileEnv);
                  listModel2.addElement(fdn.toString());
               }
               jListEnvServer.setModel(listModel2);
            }
         }
      }

      // list of local customizations
      jListCustoLocal.clearSelection();
      // Local customization names are added as returned, without the FileDoubleName wrapping used
      // for the server entries.
      List<String> lListFileCustLoc = DmcUIParameters.getInstance().getFileTree().getListOfCusto();

      DefaultListModel listModel3 = new DefaultListModel();
      for (String strFileCustLoc : lListFileCustLoc) {
         listModel3.addElement(strFileCustLoc);
      }

      jListCustoLocal.setModel(listModel3);

      // list of customizations on master1
      LOGGER.debug("custo on server");
      DmcUIServerM1Configuration conf = getConfSelected();
      if (conf.isValid()) {
         LOGGER.debug("config valid");
         List<String> lListCustoServeur = null;
         try {
            // An empty or null server list leaves the previous model in place. An IOException is
            // logged and shown in red in the trace pane instead of stopping the fill.
            lListCustoServeur = conf.getListCustoOnServer();

            if (lListCustoServeur != null && !lListCustoServeur.isEmpty()) {
               LOGGER.debug("list on server not null");
               DefaultListModel listModel4 = new DefaultListModel();
               for (String strFileCusto : lListCustoServeur) {
                  LOGGER.debug("custo on server: " + strFileCusto);
                  FileDoubleName fdn = new FileDoubleName(strFileCusto);
                  listModel4.addElement(fdn.toString());
               }
               jListCustoServer.setModel(listModel4);
            }
         } catch (IOException e) {
            e.printStackTrace();
            LOGGER.error(e.getMessage());
            appendErrorMessage(e.getMessage(), true);
         }
      }
      // The discipline choice is reset after every fill, including the one after each import.
      if (DmcUIUtilities.isDisciplineAllowed()) {
    	  jCheckBoxCustoDisciplines.setSelected(false);
      }
      

   }

   /**
    * Get selected customization in list of the server
    * @return selected customizations
    */
   private List<String> getCustoSelected() {

      // Returns the selected server names sorted by natural order, as an unmodifiable list; it is
      // empty when nothing is selected.
      List<String> lListCustoServeurSelected = new ArrayList<String>();
      if (jListCustoServer.getSelectedIndex() != -1) {
         Object[] lListCustoServeurSelectedObject = jListCustoServer.getSelectedValues();

         for (Object o : lListCustoServeurSelectedObject) {
            lListCustoServeurSelected.add(o.toString());
         }
      }
      Collections.sort(lListCustoServeurSelected);
      return Collections.unmodifiableList(lListCustoServeurSelected);
   }

   /**
    * Get selected environment in list of the server
    * @return selected environment
    */
   private List<String> getEnvSelected() {
      // Same as getCustoSelected but for the server environment list; ImportManager and the
      // associated-customization logic both receive this sorted copy.
      List<String> lListEnvServeurSelected = new ArrayList<String>();
      if (jListEnvServer.getSelectedIndex() != -1) {
         Object[] lListEnvServeurSelectedObject = jListEnvServer.getSelectedValues();

         for (Object o : lListEnvServeurSelectedObject) {
            lListEnvServeurSelected.add(o.toString());
         }
      }
      Collections.sort(lListEnvServeurSelected);
      return Collections.unmodifiableList(lListEnvServeurSelected);
   }

   /**
    * Get selected configuration in list of the master1 configuration
    * @return selected configuration
    */
   private DmcUIServerM1Configuration getConfSelected() {
      // Always the first entry of the configuration list; an empty list makes get(0) throw instead
      // of returning a value.
      return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
   }

   /**
    * Get reference this object
    * @return reference this object
    */
   private ImportJDialog getRef() {
      return this;
   }

   /***************************** Methods to log message in text area panel *****************************/
   /**
    * Append message in text area panel
    * @param message to append
    * @param retC yes if end char newline to be appended
    * @param style of message to be appended
    */
   private void appendMessage(final String message, final boolean retC, final Style style) {
      // Deferred to the event dispatch thread so observer callbacks from any thread update the
      // document there, in the order they were posted.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();

            String s = message;
            if (retC) {
               s += "\n";
            }
            try {
               // Inserting at getLength() keeps the pane as an append-only log.
               doc.insertString(doc.getLength(), s, style);
            } catch (BadLocationException e) {
               LOGGER.error(e.getMessage());
            }
         }
      });

   }

   /**
    * Append message in text area panel using user style
    * @param message to append
    * @param retC yes if end char newline to be appended
    */
   private void appendUserMessage(final String message, final boolean retC) {
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      appendMessage(message, retC, doc.getStyle(STYLE_DEFAULT));
   }

   /**
    * Append rmq message in text area panel using rmq style
    * @param message to append
    * @param retC yes if end char newline to be appended
    */
   private void appendRmqMessage(final String message, final boolean retC) {
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      appendMessage(message, retC, doc.getStyle(STYLE_RMQ));
   }

   /**
    * Append error message in text area panel using error style
    * @param message to append
    * @param retC yes if end char newline to be appended
    */
   private void appendErrorMessage(final String message, final boolean retC) {
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      Style style = doc.getStyle(STYLE_ERROR);
      // Errors produce two lines in red: a localized "failed" marker, then the message itself.
      appendMessage("  .... " + DmcUIUtilities.getNLS("RollbackJDialog.failed"), true, style);
      appendMessage(message, retC, style);
   }

   /**
    * Append success message in text area panel using success style
    */
   private void appendSuccessMessage() {
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      Style style = doc.getStyle(STYLE_SUCCESS);
      // Success writes only the localized marker line; no separate message follows.
      appendMessage("  .... " + DmcUIUtilities.getNLS("RollbackJDialog.success"), true, style);
   }

   /**
    * Append warning message in text area panel using warning style
    * @param message to append
    * @param retC yes if end char newline to be appended
    */
   private void appendWrngMessage(final String message, final boolean retC) {
      DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
      Style style = doc.getStyle(STYLE_WRNG);
      // Warnings, like errors, write a marker line and then the message taken from getLastError.
      appendMessage("  .... " + DmcUIUtilities.getNLS("RollbackJDialog.warning"), true, style);
      appendMessage(message, retC, style);
   }

   /**
    * Import button action
    */
   private void doImport() {

      LOGGER.debug("Rollback starts");
      // Both buttons stay disabled until OBS_FINISHED arrives or the configuration proves invalid,
      // so a second import cannot start meanwhile.
      jButtonImport.setEnabled(false);
      jButtonClose.setEnabled(false);

      DmcUIServerM1Configuration serverM1Conf = getConfSelected();

      if (serverM1Conf.isValid()) {
      	
         // Masks are sent if either mask box is checked; the all-mask choice is passed on
         // separately so ImportManager can tell the two cases apart.
         boolean doSendMaskByPost = jCheckBoxAllMask.isSelected() || jCheckBoxMask.isSelected();

         boolean doSendCustoForDisciplines = false;
         if (DmcUIUtilities.isDisciplineAllowed()) {
        	 doSendCustoForDisciplines = jCheckBoxCustoDisciplines.isSelected();				
         }
        

         // Receives the full local env and customization lists together with the sorted server
         // selections, so it can compare what is selected with what already exists locally.
         ImportManager importManager = new ImportManager(DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getListOfEnvFile(), getEnvSelected(), DmcUIParameters.getInstance()
               .getFileTree().getListOfCusto(), getCustoSelected(), serverM1Conf, doSendMaskByPost, jCheckBoxAllMask.isSelected(), doSendCustoForDisciplines);

         // Maps each notification key to a styled line; OBS_RUN is appended without a newline so
         // the next status can finish the same line.
         importManager.addObserver(new Observer() {

            @Override
            public void update(Observable obs, Object obj) {
               // The observable is cast back to read getStatusMessage or getLastError for the
               // notification being handled.
               ImportManager importManager = (ImportManager) obs;
               if (obj.equals(ImportManager.OBS_STATUS)) {
                  appendUserMessage(importManager.getStatusMessage(), true);
               }
               else if (obj.equals(ImportManager.OBS_RUN)) {
                  appendUserMessage(importManager.getStatusMessage(), false);
               }
               else if (obj.equals(ImportManager.OBS_RMQ)) {
                  appendRmqMessage(importManager.getStatusMessage(), true);
               }
               else if (obj.equals(ImportManager.OBS_WRNG)) {
                  appendWrngMessage(importManager.getLastError(), true);
               }
               else if (obj.equals(ImportManager.OBS_ERROR)) {
                  appendErrorMessage(importManager.getLastError(), true);
               }
               else if (obj.equals(ImportManager.OBS_SUCCESS_STATUS)) {
                  appendSuccessMessage();
               }
               else if (obj.equals(ImportManager.OBS_FINISHED)) {
                  LOGGER.debug("import finished");
                  // Re-enabling the buttons and refilling the lists are deferred to the event
                  // thread because they touch Swing components.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        ImportJDialog.this.jButtonClose.setEnabled(true);
                        ImportJDialog.this.jButtonImport.setEnabled(true);
                        fillComponents();

                     }
                  });
               }
            }
         });

         // Started only after the observer is registered, so no notification is sent before the
         // dialog listens.
         importManager.startImportment();
      }
      else {
         // An invalid configuration stops here with an error dialog, and both buttons are
         // re-enabled at once.
         JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("RollbackJDialog.badConf"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
         jButtonClose.setEnabled(true);
         jButtonImport.setEnabled(true);
      }
   }

   /**
    * Selected dependencies for all customization's disciplines (from
    * customizations standalone or from environment )
    * @param envNames
    */
   private void selectAssociatedCusto(List<String> envNames) {

      // Gathers the names linked to every given environment; duplicates do no harm because
      // getListToSelect only checks membership.
      List<String> lCustoName = new ArrayList<String>();
      for (String envName : envNames) {

         List<String> lCustoFromEnv = getCustoFromEnvFile(envName);
         for (String custoFromEnv : lCustoFromEnv) {
            lCustoName.add(custoFromEnv);

         }
      }
      // getListToSelect merges the matches with the current selection, so this call only adds
      // customizations and never drops one the user picked.
      int[] custoSelected = getListToSelect(jListCustoServer, lCustoName);

      jListCustoServer.clearSelection();
      jListCustoServer.setSelectedIndices(custoSelected);

      jListCustoServer.clearSelection();
      jListCustoServer.setSelectedIndices(custoSelected);

      // Updates the local mirror, the Show state and Import after the selection changes in code,
      // because mouse handlers do not run here.
      selectionInCustoServer();

   }

   /**
    * Unselected dependencies for all customization's disciplines (from
    * customizations standalone or from environment )
    * @param lEnvNames
    */
   private void unselectAssociatedCusto(List<String> lEnvNames) {
      // Example: selected [0,2,5] where one environment links the names at 2 and 5 gives
      // [0,-1,-1], newTabSize 1, and a final selection of [0].
      int[] indexCustoServerSelected = jListCustoServer.getSelectedIndices();
      int newTabSize = indexCustoServerSelected.length;
      for (String envName : lEnvNames) {
         List<String> lCustoFromEnv = getCustoFromEnvFile(envName);

         // search in list and replace index to deselect by -1
         for (int i = 0; i < indexCustoServerSelected.length; i++) {
            // Skipping slots already at -1 keeps newTabSize right when two environments link the
            // same customization.
            if (indexCustoServerSelected[i] != -1 && lCustoFromEnv.contains(jListCustoServer.getModel().getElementAt(indexCustoServerSelected[i]))) {
               indexCustoServerSelected[i] = -1;
               newTabSize--;
            }

         }

      }

      // build new array size without cell remove -1
      int[] newTabSelected = new int[newTabSize];
      int j = 0;
      for (int i = 0; i < indexCustoServerSelected.length; i++) {
         if (indexCustoServerSelected[i] != -1) {
            newTabSelected[j++] = indexCustoServerSelected[i];
         }
      }

      jListCustoServer.clearSelection();
      jListCustoServer.setSelectedIndices(newTabSelected);

      selectionInCustoServer();

   }

   /**
    * Unselected dependencies for all customization's disciplines except for those of "lEnvNamesKeept" (from customizations standalone or from environment )
    */
   private void unselectAssociatedCusto(List<String> lEnvNames, List<String> lEnvNamesKeept) {
      // Example: removing "A" while keeping "B", where A links {x,y} and B links {y}, unselects
      // only x because y is in lCustoToKeep.
      List<String> lCustoToKeep = new ArrayList<String>();
      for (String envName : lEnvNamesKeept) {
         List<String> lCustoFromEnv = getCustoFromEnvFile(envName);

         for (String custoName : lCustoFromEnv) {
            lCustoToKeep.add(custoName);
         }
      }

      int[] indexCustoServerSelected = jListCustoServer.getSelectedIndices();
      int newTabSize = indexCustoServerSelected.length;
      for (String envName : lEnvNames) {
         List<String> lCustoFromEnv = getCustoFromEnvFile(envName);

         for (int i = 0; i < indexCustoServerSelected.length; i++) {
            if (indexCustoServerSelected[i] != -1) {

               Object o = jListCustoServer.getModel().getElementAt(indexCustoServerSelected[i]);

               // A slot is dropped only if it is linked to a removed environment and not to any
               // kept one; each slot is cleared at most once, as the -1 check shows.
               if (lCustoFromEnv.contains(o) && !lCustoToKeep.contains(o)) {
                  indexCustoServerSelected[i] = -1;
                  newTabSize--;
               }
            }

         }

      }

      // build new array size without cell remove -1
      int[] newTabSelected = new int[newTabSize];
      int j = 0;
      for (int i = 0; i < indexCustoServerSelected.length; i++) {
         if (indexCustoServerSelected[i] != -1) {
            newTabSelected[j++] = indexCustoServerSelected[i];
         }
      }
      jListCustoServer.clearSelection();
      jListCustoServer.setSelectedIndices(newTabSelected);

      selectionInCustoServer();

   }

   /**
    * Get index of element to select
    */
   private int[] getListToSelect(JList pList, List<String> lValues) {

      // Sized for the worst case, in which every row is selected, and trimmed into an exact-length
      // array below.
      int[] listSelected = new int[pList.getModel().getSize()];
      int nbCellSelected = 0;
      for (int i = 0; i < pList.getModel().getSize(); i++) {
         // Rows already selected are kept, and unselected rows are added when their toString
         // appears in lValues; the result is a union in ascending index order.
         if (pList.isSelectedIndex(i)) {
            listSelected[nbCellSelected++] = i;
         }
         else {
            if (lValues.contains(pList.getModel().getElementAt(i).toString())) {
               listSelected[nbCellSelected++] = i;
            }
         }
      }

      int[] listSelectedRetour = new int[nbCellSelected];
      for (int i = 0; i < nbCellSelected; i++) {
         listSelectedRetour[i] = listSelected[i];
      }

      return listSelectedRetour;
   }

   /*
    * Get list of all custo, disciplines linked to environment
    * @param strEnvironmentName
    * @return
    */
   private List<String> getCustoFromEnvFile(String strEnvironmentName) {

      // Gets the authoring and then usable modeler names of the first dictionary environment whose
      // name equals the argument; an unknown name yields an empty list.
      List<String> returnValue = new ArrayList<String>();

      List<IVPLMRADEDictionaryEnvironment> listEnvironments = (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments();
      for (IVPLMRADEDictionaryEnvironment itmEnv : listEnvironments) {
         // The break stops at the first match, so only one environment of a given name contributes
         // names.
         if (itmEnv.getName().equals(strEnvironmentName)) {
            for (Object authoringApp : itmEnv.getAuthoringModelersName()) {

               returnValue.add(authoringApp.toString());

            }
            for (Object UsableApp : itmEnv.getUsableModelersName()) {
               returnValue.add(UsableApp.toString());

            }
            break;
         }
      }
      return returnValue;

   }

}
