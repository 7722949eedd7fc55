/*
 * Dialog that lets the user pick local environments and customizations, mirrors each pick onto
 * read-only server-side lists, shows or compares metadata files, and launches a CleanCusto run
 * whose notifications are written in colour into a trace pane. The constructor calls
 * initComponents to build the layout, then initEvents to attach the listeners, then fillComponents
 * to load the list models and text styles. Selection handlers share the _showCusto and _showEnv
 * flags, which decide whether Show displays one file or compares two. lOldEnvSelected tracks
 * clicked environments so that their associated customizations can be unselected later. The server
 * configuration is always the first entry of the M1 configuration list.
 */
package com.lanvebex.DMCJUI.swing.dialog.cleanCusto;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeListEnvironment;
import com.lanvebex.DMCJUI.utils.CleanCusto;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.FileDoubleName;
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
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Window for cleaning customizations; every list and button below is created once in
 * initComponents and then reused, and fillComponents replaces only the list models.
 */
public class CleanJDialog extends JDialog {

	private static final Logger LOGGER = Logger.getLogger(CleanJDialog.class);
	

	private static final long serialVersionUID = 1L;

	private TitleWizardPanel _titlePanel;

	/**
	 * Names of the styles that fillComponents registers on the trace document and that the append
	 * helpers look up with getStyle; both sides must use the same names, or the lookup finds
	 * nothing.
	 */
	private final String STYLE_DEFAULT = "styleDefault";
	private final String STYLE_ERROR = "styleError";
	private final String STYLE_SUCCESS = "styleSuccess";
	private final String STYLE_WRNG = "styleWrng";
	private final String STYLE_RMQ = "styleRmq";
	
	
	private JPanel jPanelMain;
	private JPanel jPanelMainWithShow;
	
	private compareMetadata jPanelCompare;
	private showMetadata jPanelShow;
	private JButton jButtonClose;
	private JButton jButtonClean;
	
	private JLabel jLabelConfiguration;
	private JLabel jLabelCustoLocal;
	/**
	 * Local customization names, stored as plain Strings; these strings are used as file-tree keys
	 * and are compared with the modeler names read from the dictionary.
	 */
	private JList jListCustoLocal;
	private JScrollPane jScrollPaneCustoLocal;
	/**
	 * Disabled list of FileDoubleName objects for the server customizations; code sets its
	 * selection to mirror jListCustoLocal by matching toString text.
	 */
	private JList jListCustoServer;
	private JScrollPane jScrollPaneCustoServer;
	
	
	private JScrollPane jScrollPaneTrace;
	private JTextPane jTextPaneStd;
	private JCheckBox jCheckBoxMask;
	private JPanel jPanelMask;
	private JPanel jPanelAssociatedCusto;
	private JPanel jPanelEnv;
	private JPanel jPanelCusto;
	private JButton jButtonEnvShow;
	private JButton jButtonCustoShow;
	
	//--Environement
	private JLabel jLabelConf;
	private JLabel jLabelEnvLocal;
	private JList jListEnvLocal;
	private JScrollPane jScrollPaneEnvLocal;
	/**
	 * Disabled list of server environment names; its selection is set only by selectionInEnvLocal.
	 */
	private JList jListEnvServer;
	private JScrollPane jScrollPaneEnvServer;
	private JCheckBox jCheckBoxCusto;
	
	
	
	/**
	 * Width and height given as preferred, maximum and minimum size to all four list scroll panes,
	 * so the two columns stay the same size.
	 */
	private static final int SCROLLPANE_WIDTH = 250;
	private static final int SCROLLPANE_HEIGHT = 120;
	
	/**
	 * Set by selectionInCustoLocal: false when exactly one server entry matches the single
	 * selected local customization, which makes Show open the compare panel; true otherwise, which
	 * shows only the local metadata.
	 */
	private boolean _showCusto=false;
	private boolean _showEnv=false;
	
	/**
	 * Environment labels tracked across clicks while the associated-customization checkbox is
	 * ticked. Ctrl-clicks add labels to it or remove them in place, so it must stay a mutable
	 * list. It tells which customizations to unselect when a plain click replaces the selection.
	 */
	private List<String> lOldEnvSelected=null;
	
	/**
	 * Base names without extension of the server customizations. fillComponents rebuilds it only
	 * when the server returns a non-empty list; otherwise it keeps its earlier value, null at
	 * first. It is passed to CleanCusto as it stands.
	 */
	private List<String> _listCustoOnServer=null;
	
	/**
	 * Handed unchanged to CleanCusto by doClean; no other method here reads it.
	 */
	private final DmcUINodeListEnvironment _rootEnv;

	
	 /**
	  * This is the constructor of the clean JDialog
	  * 
	  * @param frame
	  * @param modal
	  * @param rootEnv
	  */
	public CleanJDialog(Frame frame, boolean modal, DmcUINodeListEnvironment rootEnv) {
		super(frame, modal);
		
		this._rootEnv = rootEnv;
		initialize();
	}

	/**
	 * This method initialize our clean jDialog.
	 */
	private void initialize() {
		// Order matters: initEvents attaches listeners to fields that initComponents creates, and
		// fillComponents reads the trace document and the lists. Calling these out of order would
		// dereference null fields.
		initComponents();
		initEvents();
		fillComponents();
		
	}

	/**
	 * This method initialize the components.
	 */
	private void initComponents() {

		this.setName("CleanJDialog");
		
		// Both metadata panels are put in the same grid cell beside the main panel; the handlers
		// keep at most one of them visible and call pack to resize the dialog.
		jPanelShow = new showMetadata(true);
		jPanelCompare = new compareMetadata(true);
		
		jPanelMain = new JPanel();
		jPanelMain.setName("jPanelMain");
		
		jPanelMainWithShow = new JPanel();
		jPanelMainWithShow.setName("jPanelMainWithShow");
		
		jPanelEnv = new JPanel();
		jPanelEnv.setName("jPanelEnv");
		
		jPanelAssociatedCusto=new JPanel();
		jPanelAssociatedCusto.setName("jPanelAssociatedCusto");
		jPanelCusto = new JPanel();
		jPanelCusto.setName("jPanelCusto");
		
		jPanelMask=new JPanel();
		jPanelMask.setName("jPanelMask");

		
		jLabelEnvLocal = new JLabel();
		jLabelEnvLocal.setName("jLabelEnvLocal");
		
		jListEnvLocal = new JList();
		jListEnvLocal.setName("jListEnvLocal");
		
		// Every list and trace scroll pane always shows both scrollbars, so its size does not jump
		// when the content grows.
		jScrollPaneEnvLocal = new JScrollPane(jListEnvLocal, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPaneEnvLocal.setName("jScrollPaneEnvLocal");
		
		jLabelCustoLocal = new JLabel();
		jLabelCustoLocal.setName("jLabelCustoLocal");
		jListCustoLocal = new JList();
		jListCustoLocal.setName("jListCustoLocal");
		jScrollPaneCustoLocal = new JScrollPane(jListCustoLocal, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPaneCustoLocal.setName("jScrollPaneCustoLocal");
		
		// The server lists are disabled so the user cannot change them, but their selection can
		// still be set from code to show which local entries have a server match.
		jListEnvServer = new JList();
		jListEnvServer.setValueIsAdjusting(false);
		jListEnvServer.setEnabled(false);
		jListEnvServer.setName("jListEnvServer");
		jScrollPaneEnvServer = new JScrollPane(jListEnvServer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPaneEnvServer.setName("jScrollPaneEnvServer");
		
		jListCustoServer = new JList();
		jListCustoServer.setValueIsAdjusting(false);
		jListCustoServer.setName("jListCustoServer");
		jListCustoServer.setEnabled(false);
		jScrollPaneCustoServer = new JScrollPane(jListCustoServer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPaneCustoServer.setName("jScrollPaneCustoServer");
		
		
		jLabelConfiguration = new JLabel();
		jLabelConfiguration.setName("jLabelConfiguration");
		
		jLabelConf = new JLabel();
		jLabelConf.setName("jLabelConf");
		

		jTextPaneStd = new JTextPane();
		jTextPaneStd.setName("jTextPaneStd");
		jScrollPaneTrace = new JScrollPane(jTextPaneStd,	JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,	JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPaneTrace.setName("jScrollPaneTrace");
		jButtonClean = new JButton();
		jButtonClean.setName("jButtonClean");
	
		jButtonClose = new JButton();
		jButtonClose.setName("jButtonClose");
		
		jButtonEnvShow=new JButton();
		jButtonEnvShow.setName("jButtonEnvShow");
		
		jButtonCustoShow=new JButton();
		jButtonCustoShow.setName("jButtonCustoShow");
		
		jCheckBoxCusto=new JCheckBox();
		jCheckBoxCusto.setName("jCheckBoxCusto");
		
		jCheckBoxMask =new JCheckBox();
		jCheckBoxMask.setName("jCheckBoxMask");
		
		// Closing disposes the dialog. It is not resizable, so its size changes only through pack,
		// which runs at start and after each Show toggle.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		
		jPanelMain.setLayout(new GridBagLayout());
		jPanelMainWithShow.setLayout(new GridBagLayout());
		//-- environment panel
		if (DmcUIUtilities.isDriveByEnv()) {
		
			jPanelEnv.setLayout(new GridBagLayout());
			jPanelEnv.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("ImportJDialog.env")));
			jLabelEnvLocal.setText(DmcUIUtilities.getNLS("CleanJDialog.envLocal"));
			// Grid of the environment panel: labels in row 0, lists spanning rows 1 to 2 (local in
			// columns 0 to 1, server in columns 3 to 4), Show button at column 4 row 3, checkbox
			// panel across columns 0 to 3 of row 3.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
			jPanelEnv.add(jLabelEnvLocal, gridBagConstraints1);
		
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.gridheight = 2;
			gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			jPanelEnv.add(jScrollPaneEnvLocal, gridBagConstraints2);
			jScrollPaneEnvLocal.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
			jScrollPaneEnvLocal.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
			jScrollPaneEnvLocal.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		
			jLabelConf.setText(DmcUIUtilities.getNLS("CleanJDialog.envImport"));
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 3;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			jPanelEnv.add(jLabelConf, gridBagConstraints3);
		
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 3;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.gridheight = 2;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			jPanelEnv.add(jScrollPaneEnvServer, gridBagConstraints4);
			jScrollPaneEnvServer.setPreferredSize(new Dimension(
					SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
			jScrollPaneEnvServer.setMaximumSize(new Dimension(SCROLLPANE_WIDTH,
					SCROLLPANE_HEIGHT));
			jScrollPaneEnvServer.setMinimumSize(new Dimension(SCROLLPANE_WIDTH,
					SCROLLPANE_HEIGHT));
		
			jButtonEnvShow.setText(DmcUIUtilities
					.getNLS("SubPanelCustoCopyFrom.show"));
			// Stays disabled until exactly one local environment is selected; selectionInEnvLocal
			// enables it.
			jButtonEnvShow.setEnabled(false);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 4;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(10, 0, 0, 10);
			jPanelEnv.add(jButtonEnvShow, gridBagConstraints5);
			
			jCheckBoxCusto.setText(DmcUIUtilities.getNLS("CleanJDialog.CustoBox"));
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			jPanelAssociatedCusto.add(jCheckBoxCusto, gridBagConstraints6);
			// This panel reuses the same localized title key as the mask panel of the
			// customization section.
			jPanelAssociatedCusto.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("CleanJDialog.titleMask")));
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 3;
			gridBagConstraints7.gridwidth = 4;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.insets = new Insets(10, 10, 0, 10);
			jPanelEnv.add(jPanelAssociatedCusto, gridBagConstraints7);
		
			GridBagConstraints gridBagConstraints90 = new GridBagConstraints();
			gridBagConstraints90.gridx = 0;
			gridBagConstraints90.gridy = 0;
			gridBagConstraints90.gridwidth = 2;
			gridBagConstraints90.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints90.fill = GridBagConstraints.BOTH;
			// jPanelMain rows: environments in row 0, customizations in row 1, trace in row 5,
			// buttons in row 8. GridBagLayout gives empty rows no height, so the gaps in gridy add
			// no space.
			jPanelMain.add(jPanelEnv, gridBagConstraints90);
		}
		//---end of environment panel
			//--custo panel
		jPanelCusto.setLayout(new GridBagLayout());
		jPanelCusto.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities
				.getNLS("ImportJDialog.custo")));
		jLabelCustoLocal.setText(DmcUIUtilities.getNLS("CleanJDialog.custoLocal"));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.insets = new Insets(10, 10, 0, 0);
		jPanelCusto.add(jLabelCustoLocal, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.gridheight = 2;
		gridBagConstraints9.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		jPanelCusto.add(jScrollPaneCustoLocal, gridBagConstraints9);
		jScrollPaneCustoLocal.setPreferredSize(new Dimension(SCROLLPANE_WIDTH,
				SCROLLPANE_HEIGHT));
		jScrollPaneCustoLocal.setMaximumSize(new Dimension(SCROLLPANE_WIDTH,
				SCROLLPANE_HEIGHT));
		jScrollPaneCustoLocal.setMinimumSize(new Dimension(SCROLLPANE_WIDTH,
				SCROLLPANE_HEIGHT));

	
		jLabelConfiguration.setText(DmcUIUtilities.getNLS("CleanJDialog.serverImport"));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 3;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints11.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		jPanelCusto.add(jLabelConfiguration, gridBagConstraints11);

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 3;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.gridheight = 2;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.insets = new Insets(10, 10, 0, 10);
		jPanelCusto.add(jScrollPaneCustoServer, gridBagConstraints12);
		jScrollPaneCustoServer.setPreferredSize(new Dimension(
				SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		jScrollPaneCustoServer.setMaximumSize(new Dimension(SCROLLPANE_WIDTH,
				SCROLLPANE_HEIGHT));
		jScrollPaneCustoServer.setMinimumSize(new Dimension(SCROLLPANE_WIDTH,
				SCROLLPANE_HEIGHT));
	
		jButtonCustoShow.setText(DmcUIUtilities
				.getNLS("SubPanelCustoCopyFrom.show"));
		// Enabled only by selectionInCustoLocal when exactly one local customization is selected.
		jButtonCustoShow.setEnabled(false);
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 4;
		gridBagConstraints6.gridy = 3;
		gridBagConstraints6.anchor = GridBagConstraints.EAST;
		gridBagConstraints6.insets = new Insets(10, 0, 0, 10);
		jPanelCusto.add(jButtonCustoShow, gridBagConstraints6);

		// Its state is read only when Clean is pressed and is passed to CleanCusto as the mask
		// flag.
		jCheckBoxMask.setText(DmcUIUtilities.getNLS("CleanJDialog.MaskBox"));
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 0;
		jPanelMask.add(jCheckBoxMask, gridBagConstraints10);
		jPanelMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities
				.getNLS("CleanJDialog.titleMask")));

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 3;
		gridBagConstraints13.gridwidth = 4;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.insets = new Insets(10, 10, 0, 10);
		jPanelCusto.add(jPanelMask, gridBagConstraints13);

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 1;
		gridBagConstraints14.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints14.gridwidth = 2;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		jPanelMain.add(jPanelCusto, gridBagConstraints14);
		//end of the custo panel
		//standard output
		jTextPaneStd.setEditable(false);
		// The fixed 100 by 200 size sets the height; fill BOTH with gridwidth 2 lets the trace
		// pane widen to the two columns above it.
		jScrollPaneTrace.setPreferredSize(new Dimension(100, 200));
		jScrollPaneTrace.setMaximumSize(new Dimension(100, 200));
		jScrollPaneTrace.setMinimumSize(new Dimension(100, 200));
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 5;
		gridBagConstraints15.gridwidth = 2;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.insets = new Insets(10, 10, 0, 10);
		jPanelMain.add(jScrollPaneTrace, gridBagConstraints15);

		jButtonClean.setText(DmcUIUtilities.getNLS("CleanJDialog.clean"));
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 8;
		gridBagConstraints16.insets = new Insets(10, 10, 10, 0);
		jPanelMain.add(jButtonClean, gridBagConstraints16);

		jButtonClose.setText(DmcUIUtilities.getNLS("DMC.Close"));
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 8;
		gridBagConstraints17.anchor = GridBagConstraints.EAST;
		gridBagConstraints17.insets = new Insets(10, 0, 10, 10);
		jPanelMain.add(jButtonClose, gridBagConstraints17);

		GridBagConstraints gridBagConstraints171 = new GridBagConstraints();
		gridBagConstraints171.gridx = 0;
		gridBagConstraints171.gridy = 0;
		// Main panel in column 0; the show and compare panels share column 1 and are hidden at
		// first.
		jPanelMainWithShow.add(jPanelMain, gridBagConstraints171);

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 0;
		gridBagConstraints18.anchor = GridBagConstraints.NORTH;
		gridBagConstraints18.insets = new Insets(10, 10, 0, 10);
		jPanelMainWithShow.add(jPanelShow, gridBagConstraints18);
		// GridBagLayout skips invisible components, so the first pack sizes the dialog without the
		// side panel.
		jPanelShow.setVisible(false);

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 0;
		gridBagConstraints19.anchor = GridBagConstraints.NORTH;
		gridBagConstraints19.insets = new Insets(10, 10, 0, 10);
		jPanelMainWithShow.add(jPanelCompare, gridBagConstraints19);
		jPanelCompare.setVisible(false);

		getContentPane().add(jPanelMainWithShow, BorderLayout.CENTER);

		_titlePanel = new TitleWizardPanel(DmcUIUtilities
				.getNLS("CleanJDialog.clean"), DmcUIUtilities
				.getNLS("CleanJDialog.CleanDescription"), new ImageIcon(
				DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
		getContentPane().add(_titlePanel, BorderLayout.NORTH);

		pack();
		
	}	
	/**
	 * Lock object; in this file it is held only by the local-environment mouse handler while it
	 * updates lOldEnvSelected and the selections.
	 */
	public final Object _mutex = new Object();

	/**
	 * This method initialize the events.
	 */
	private void initEvents() {
		//clean bouton clean
		jButtonClean.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Runs on the Swing event thread. doClean disables both buttons before the work
				// starts.
				doClean();
	
			}
		});
		
		//close bouton close
		jButtonClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// getRef is used because inside this anonymous listener, this refers to the
				// listener and not to the dialog.
				getRef().dispose();
			}
		});
		//show custo handler
		jButtonCustoShow.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// With no local customization selected, both side panels are hidden.
				if (jListCustoLocal.getSelectedIndex() == -1) {
					jPanelCompare.setVisible(false);
					jPanelShow.setVisible(false);
				} else {
					// Show mode: only the local metadata file, found through the file tree by the
					// selected customization name.
					if (_showCusto) {
						String metadataFilePath = DmcUIParameters.getInstance().getFileTree()
								.getCustoFileTree(jListCustoLocal.getSelectedValue().toString())
								.getMetadataFilePath();
					
						jPanelShow.fillComponents(metadataFilePath,true);

						jPanelCompare.setVisible(false);
						jPanelShow.setVisible(true);
					} else {
						// Compare mode is chosen only when exactly one server entry is selected,
						// so the first selected value is that entry. The cast holds because
						// fillComponents fills this model with FileDoubleName objects.
						FileDoubleName fileName = (FileDoubleName) jListCustoServer
								.getSelectedValue();
						
						DmcUIServerM1Configuration serverConf = DmcUIParameters
						.getInstance().getListOfM1Configuration().get(0);
						
						String metadataFilePath = DmcUIParameters.getInstance().getFileTree()
								.getCustoFileTree(jListCustoLocal.getSelectedValue().toString())
								.getMetadataFilePath();
						
						
						// Compares the local metadata file with the server metadata folder, a
						// separator and the entry's full name.
						jPanelCompare.fillComponents(metadataFilePath,serverConf.getMetadataFolder()
								+ File.separator + fileName.getFullName());
						jPanelShow.setVisible(false);
						jPanelCompare.setVisible(true);
					}
				}

				// Re-pack so that the dialog grows or shrinks with the side panel that is now
				// visible.
				getRef().pack();
			}
		});
		//click bouton custo
		jListCustoLocal.addMouseListener(new MouseListener() {

			// Only mouse clicks update the server mirror; selection changes made with the keyboard
			// do not reach this handler.
			public void mouseClicked(MouseEvent arg0) {
				
				selectionInCustoLocal();}

			public void mouseEntered(MouseEvent arg0) {

			}

			public void mouseExited(MouseEvent arg0) {

			}

			public void mousePressed(MouseEvent arg0) {

			}

			public void mouseReleased(MouseEvent arg0) {

			}
		});
		
		//handler permettant de selection el custo associé a chque env
		jCheckBoxCusto.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Ticking adds the customizations of every selected environment to the local
				// selection; unticking removes them, even where another environment also uses
				// them.
				if (jCheckBoxCusto.isSelected()) {
				
					
					selectAssociatedCusto(getEnvSelected());
					
				} else {
					unselectAssociatedCusto(getEnvSelected());
					
				}
		
			}

			
		});
		// gestion du show env
		jButtonEnvShow.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				if (jListEnvLocal.getSelectedIndex() == -1) {
					jPanelCompare.setVisible(false);
					jPanelShow.setVisible(false);
		
				} else {
					// Show mode builds the local environment file path as the environments folder,
					// a separator, the name and the env file extension.
					if (_showEnv) {
		
						String envFileName = jListEnvLocal.getSelectedValue()
								.toString();
						DmcFileTreeAdminEnv admTree = DmcUIParameters
								.getInstance().getFileTree().getAdminEnvFileTree();
		
						String fileEnvPath = admTree.getEnvironmentsFolderPath()
								+ File.separator
								+ envFileName
								+ admTree.getExtOfEnvFile();
		
				
						jPanelShow.fillComponents(fileEnvPath,false);
		
						jPanelCompare.setVisible(false);
						jPanelShow.setVisible(true);
					} else {
						// Compare mode is chosen only when exactly one server environment matched,
						// so that entry's text names the server file.
						String envFileName = jListEnvServer.getSelectedValue()
								.toString();
						DmcUIServerM1Configuration serverConf = DmcUIParameters
								.getInstance().getListOfM1Configuration().get(0);
						
						DmcFileTreeAdminEnv admTree = DmcUIParameters
								.getInstance().getFileTree().getAdminEnvFileTree();
						String fileEnvPath = admTree.getEnvironmentsFolderPath()
								+ File.separator
								+ envFileName
								+ admTree.getExtOfEnvFile();
						
						// Compares the local env file with the file of the same name in the server
						// env folder, using the server's own extension.
						jPanelCompare.fillComponents(fileEnvPath,
								 serverConf.getPathOfEnvFilesFolder()
								+ File.separator + envFileName
								+ serverConf.getExtOfEnvFile());
						
						jPanelShow.setVisible(false);
						jPanelCompare.setVisible(true);
					}
				}
		
				getRef().pack();
			}
		});
		// selection of local environments, with their associated custos
		jListEnvLocal.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				synchronized (_mutex) {
					// Mirror the environment selection first; the associated-customization
					// handling below then adjusts the customization list.
					selectionInEnvLocal();
		
					if (jCheckBoxCusto.isSelected()) {
						// locationToIndex gives the cell nearest to the click, and -1 only when
						// the list is empty, so the guard below skips empty lists.
						int _index = jListEnvLocal.locationToIndex(arg0.getPoint());
		
						if (_index >= 0) {
		
							// on recupere le libele selectionne, ou desectionne
							String label = jListEnvLocal.getModel().getElementAt(_index)
									.toString();
		
							// Empty labels are skipped, so nothing is added to or removed from the
							// tracking list.
							if (label == null || label.equals("")) {
							} else {
								List<String> list = new ArrayList<String>();
								list.add(label);
		
								if (jListEnvLocal.isSelectedIndex(_index)) {//cas selectionner
									// A plain click replaces the selection. Example: A was tracked
									// and the user plain-clicks B, so A's customizations are
									// unselected, tracking becomes [B], and B's customizations are
									// selected.
									if (!arg0.isControlDown()){
		
							
										if (lOldEnvSelected != null) {
											unselectAssociatedCusto(lOldEnvSelected);
										}
							
										lOldEnvSelected = list;
									} else {
										// A ctrl-click adds the label to the tracked set, starting
										// a new list if nothing was tracked yet.
										if (lOldEnvSelected == null) {
											lOldEnvSelected = list;
										} else {
											lOldEnvSelected.add(label);
										}
									}
		
								
									// getListToSelect keeps the indices that are already selected,
									// so the clicked environment's customizations are added to the
									// current selection.
									selectAssociatedCusto(list);
								} else {//cas deselection
									if (!arg0.isControlDown()){
										// A plain click that leaves the row unselected drops its
										// customizations and resets tracking.
										unselectAssociatedCusto(list);
										lOldEnvSelected = null;
									} else {
										// Ctrl-deselect keeps customizations still used by the
										// remaining tracked environments. Example: A uses {c1,
										// c2}, B uses {c2}, tracked is [A, B]; ctrl-clicking A off
										// leaves [B], so c1 is unselected and c2 stays.
										if (lOldEnvSelected != null) {
											lOldEnvSelected.remove(label);
											
											unselectAssociatedCusto(list, lOldEnvSelected);
										}
									}
								}
							}
						}
					} else {
						// With the checkbox off, tracking is rebuilt from the current selection,
						// so ticking it later starts from the right set.
						lOldEnvSelected = new ArrayList<String>();
		
						for (Object obj : jListEnvLocal.getSelectedValues()) {
							lOldEnvSelected.add(obj.toString());
						}
					}
				}
		
			}

		
			public void mouseEntered(MouseEvent arg0) {
				
		
			}

		
			public void mouseExited(MouseEvent arg0) {
				
		
			}

			public void mousePressed(MouseEvent arg0) {
			
			}

			public void mouseReleased(MouseEvent arg0) {
			
			}
		});

	}
	/**
	 * Clears the server env selection, then selects the entries whose text equals a selected local
	 * name; because the selection was cleared first, only matches are returned. Show is enabled
	 * for exactly one local selection, and compare mode (_showEnv false) for exactly one match.
	 * Clean is enabled when any environment or customization is selected.
	 */
	private void selectionInEnvLocal(){
		jListEnvServer.clearSelection();

		int[] listEnv = getListToSelect(jListEnvServer, getEnvSelected());
		jListEnvServer.setSelectedIndices(listEnv);

		if (jListEnvLocal.getSelectedIndices().length == 1) {
			jButtonEnvShow.setEnabled(true);

			if (listEnv.length == 1) {
				_showEnv = false;
			} else {
				_showEnv = true;
			}
		} else {
			jButtonEnvShow.setEnabled(false);
		}
	
		if (jListCustoLocal.getSelectedIndex() == -1&&jListEnvLocal.getSelectedIndex()==-1) {
			jPanelShow.setVisible(false);
			jPanelCompare.setVisible(false);
			jButtonClean.setEnabled(false);
		}else{
			jButtonClean.setEnabled(true);
		}
	}
	

	/**
	 * This method fill the components.
	 */
	private void fillComponents() {
		// styles
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		// Each of the five styles inherits from the document's default style and changes only the
		// foreground colour. fillComponents runs again after each clean, so the same names are
		// registered again.
		Style style = defaultDoc.getStyle(StyleContext.DEFAULT_STYLE);
		Style styleDefault = defaultDoc.addStyle(STYLE_DEFAULT, style);
		Color styleDefaultForegroundColor = Color.black;
		StyleConstants.setForeground(styleDefault, styleDefaultForegroundColor);
		Style styleError = defaultDoc.addStyle(STYLE_ERROR, style);
		Color styleErrorForegroundColor = Color.red;
		StyleConstants.setForeground(styleError, styleErrorForegroundColor);
		Style styleSuccess = defaultDoc.addStyle(STYLE_SUCCESS, style);
		Color styleSuccessForegroundColor = new Color(0, 180, 0);
		StyleConstants.setForeground(styleSuccess, styleSuccessForegroundColor);
		Style styleWrng = defaultDoc.addStyle(STYLE_WRNG, style);
		Color styleWrngForegroundColor = Color.magenta;
		StyleConstants.setForeground(styleWrng, styleWrngForegroundColor);
		Style styleRmq = defaultDoc.addStyle(STYLE_RMQ, style);
		Color styleRmqForegroundColor = Color.blue;
		StyleConstants.setForeground(styleRmq, styleRmqForegroundColor);

		// Clean stays disabled until a selection handler sees an environment or customization
		// selected.
		jButtonClean.setEnabled(false);

		if (DmcUIUtilities.isDriveByEnv()) {
			// environment
			jListEnvLocal.clearSelection();
			// New models replace the old ones, so any previous selection in both env lists is
			// lost; each entry is the FileDoubleName text of a file path.
			DefaultListModel listModelEnv = new DefaultListModel();
			DmcFileTreeAdminEnv admTree = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
			List<String> listOfFile = admTree.getListOfEnvFile();
			for (String pathPart : listOfFile) {
				FileDoubleName fileNameEnv = new FileDoubleName(pathPart);
				listModelEnv.addElement(fileNameEnv.toString());
			}
			jListEnvLocal.setModel(listModelEnv);
		
			// details for environment of the configuration
			jListEnvServer.clearSelection();
			DmcUIServerM1Configuration serverConfEnv = getConfSelected();
			// The server env model is replaced only for a valid configuration with a non-null file
			// list; otherwise the previous model stays.
			if (serverConfEnv.isValid()) {
				List<String> listOfServerFile = serverConfEnv.getListOfEnvFile();
				if (listOfServerFile != null) {

					DefaultListModel listModelServerEnv = new DefaultListModel();
					for (String pathPart : listOfServerFile) {
						FileDoubleName fileNameServerEnv = new FileDoubleName(pathPart);
						listModelServerEnv.addElement(fileNameServerEnv.toString());
					}
					jListEnvServer.setModel(listModelServerEnv);
				}
			}
		}
		// custo
		DefaultListModel listModel = new DefaultListModel();
		List<String> listOfFile = DmcUIParameters.getInstance().getFileTree()
				.getListOfCusto();
		for (String pathPart : listOfFile) {
			listModel.addElement(pathPart);
		}
		jListCustoLocal.setModel(listModel);

		// details for custo of the configuration
		DmcUIServerM1Configuration serverConf = getConfSelected();
		// On an invalid configuration, a null or empty result, or an IOException, the server
		// customization model and _listCustoOnServer keep their earlier contents.
		if (serverConf.isValid()) {
			try {
				List<String> listOfCusto= serverConf.getListCustoOnServer();

				if (listOfCusto != null&&!listOfCusto.isEmpty()) {
				
					_listCustoOnServer = new ArrayList<String>();
					DefaultListModel listModelCusto = new DefaultListModel();
					for (String pathPart : listOfCusto) {
					
						FileDoubleName fileName = new FileDoubleName(pathPart);
						
						_listCustoOnServer.add(fileName.getBasenameWithoutExt());
						
					
						// The model holds FileDoubleName objects; getListToSelect matches them
						// with local names through toString.
						listModelCusto.addElement(fileName);
					
						
						
					}
					
					jListCustoServer.setModel(listModelCusto);
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
	
	}
	
	/**
	 * Returns the selected local customizations in list order, unlike getCustoSelected, which
	 * sorts them; the list is empty when nothing is selected and cannot be modified.
	 */
	private List<String> getLocalCustoSelected() {
		List<String> list = new ArrayList<String>();

		if (jListCustoLocal.getSelectedIndex() != -1) {
			Object[] objSelected = jListCustoLocal.getSelectedValues();

			for (Object obj : objSelected) {
				list.add((String) obj);
			}
		}

		return Collections.unmodifiableList(list);
	}
	

	private DmcUIServerM1Configuration getConfSelected() {

		// Every caller uses the first M1 configuration; no other entry of the list is considered
		// here.
		return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
	}
	
	private CleanJDialog getRef() {
		return this;
	}

	/**
	 * Queues the insert on the Swing event thread through invokeLater, so CleanCusto notifications
	 * can call it from any thread. Queued inserts run in call order and always append at the
	 * current document end. When retC is true a newline follows the text; otherwise the next
	 * message continues on the same line.
	 */
	private void appendMessage(final String strMessage, final boolean retC,
			final Style style) {
		
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd
						.getDocument();
				String strMess = strMessage;

				if (retC) {
					strMess += "\n";
				}

				try {
					
					defaultDoc.insertString(defaultDoc.getLength(), strMess,style);
				} catch (BadLocationException e) {
					LOGGER.error(e.getMessage());
				}
			}
		});
	}

	private void appendUserMessage(final String strMessage, final boolean retC) {
		
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		Style styleDefault = defaultDoc.getStyle(STYLE_DEFAULT);
		appendMessage(strMessage, retC, styleDefault);
	}

	private void appendRmqMessage(final String strMessage, final boolean retC) {
		
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		Style styleRmq = defaultDoc.getStyle(STYLE_RMQ);
		appendMessage(strMessage, retC, styleRmq);
	}
	

	private void appendErrorMessage(final String strMessage, final boolean retC) {
		
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		Style styleError = defaultDoc.getStyle(STYLE_ERROR);
		// A failure is shown as two red lines: a localized failed marker, then the error text.
		appendMessage("  .... " + DmcUIUtilities.getNLS("RollbackJDialog.failed"), true, styleError);
		appendMessage(strMessage, retC, styleError);
	}

	private void appendSuccessMessage() {
		
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		Style styleSuccess = defaultDoc.getStyle(STYLE_SUCCESS);
		appendMessage("  .... " + DmcUIUtilities.getNLS("RollbackJDialog.success"), true, styleSuccess);
	}

	private void appendWrngMessage(final String strMessage, final boolean retC) {
		
		DefaultStyledDocument defaultDoc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		Style styleWrng = defaultDoc.getStyle(STYLE_WRNG);
		// Warnings follow the same two-line pattern in magenta, with the warning marker first.
		appendMessage("  .... "+ DmcUIUtilities.getNLS("RollbackJDialog.warning"), true, styleWrng);
		appendMessage(strMessage, retC, styleWrng);
	}
	
	/**
	 * Both buttons stay disabled until CleanCusto reports OBS_FINISHED, or until an invalid
	 * configuration is reported. The finish handler then re-enables them and reloads the lists.
	 */
	private void doClean() {
		LOGGER.debug("Rollback starts");

		jButtonClean.setEnabled(false);
		jButtonClose.setEnabled(false);

		if (getConfSelected().isValid()) {

			// Server environment names are reduced to base names without extension before being
			// passed to CleanCusto, matching the form of _listCustoOnServer.
			List<String> envOnServerList =new ArrayList<String>();
			for (String pathPart : getConfSelected().getListOfEnvFile()) {					
				FileDoubleName fileName = new FileDoubleName(pathPart);
					
				envOnServerList.add(fileName.getBasenameWithoutExt());
					
			}
			
		
			CleanCusto cleanCusto = new CleanCusto(getEnvSelected(),envOnServerList,getLocalCustoSelected(),_listCustoOnServer,jCheckBoxMask.isSelected(),_rootEnv);

			
			// The observer is registered before startCleanment, so no notification from the run is
			// missed.
			cleanCusto.addObserver(new Observer() {

				public void update(Observable o, Object arg) {
					CleanCusto cleanCusto = (CleanCusto) o;

					// Notification mapping: STATUS and RUN write the status message in black, RUN
					// without a newline; RMQ writes it in blue; WRNG and ERROR write the last
					// error in magenta and red; SUCCESS_STATUS writes a green marker.
					if (arg.equals(CleanCusto.OBS_STATUS)) {
						appendUserMessage(cleanCusto.getStatusMessage(), true);
					} else if (arg.equals(CleanCusto.OBS_RUN)) {
						appendUserMessage(cleanCusto.getStatusMessage(), false);
					} else if (arg.equals(CleanCusto.OBS_RMQ)) {
						appendRmqMessage(cleanCusto.getStatusMessage(), true);
					
					}else if (arg.equals(CleanCusto.OBS_WRNG)) {
						appendWrngMessage(cleanCusto.getLastError(), true);
					
					} else if (arg.equals(CleanCusto.OBS_ERROR)) {
						appendErrorMessage(cleanCusto.getLastError(), true);
					} else if (arg.equals(CleanCusto.OBS_SUCCESS_STATUS)) {
						appendSuccessMessage();
					} else if (arg.equals(CleanCusto.OBS_FINISHED)) {

						LOGGER.debug("rollback finished");
						// The buttons are re-enabled and the lists reloaded on the Swing event
						// thread. The reload replaces all models, so the previous selections are
						// cleared.
						SwingUtilities.invokeLater(new Runnable() {
								public void run() {
								jButtonClose.setEnabled(true);
								jButtonClean.setEnabled(true);
								
								fillComponents();
							}
						});
					}
				}
			});
			cleanCusto.startCleanment();
		} else {
			JOptionPane.showMessageDialog(getRef(),
					DmcUIUtilities.getNLS("RollbackJDialog.badConf"),
					DmcUIUtilities.getNLS("DMC.error"),
					JOptionPane.ERROR_MESSAGE);
			// With an invalid configuration nothing runs, so both buttons are restored right after
			// the error box closes.
			jButtonClose.setEnabled(true);
			jButtonClean.setEnabled(true);
		}
	}
	
	/**
	 * Sorted, unmodifiable copy of the selected local environment names; it is empty when nothing
	 * is selected or when the environment panel was never built.
	 */
	private List<String> getEnvSelected() {
		List<String> list = new ArrayList<String>();

		if (jListEnvLocal.getSelectedIndex() != -1) {
			Object[] objSelected = jListEnvLocal.getSelectedValues();

			for (Object obj : objSelected) {
				list.add(obj.toString());
			}
		}
		Collections.sort(list);

		return Collections.unmodifiableList(list);
	}	
	
	
	//effectue la selection automatique dans le server
	private void selectAssociatedCusto(List<String> envSelected){
	
		List<String> custoSelected =  new ArrayList<String>();
		
		
		for (String envS : envSelected) {
			// Collects the customization names of every given environment from the dictionary;
			// duplicates are harmless because getListToSelect only tests membership.
			List<String> custoOfEnv = getCustoFromEnvFile(envS);
			for(String cust:custoOfEnv){
				custoSelected.add(cust);
			}
		}
		

			
		
		int[] listCusto = getListToSelect(jListCustoLocal,custoSelected);
		jListCustoLocal.clearSelection();
		jListCustoLocal.setSelectedIndices(listCusto);
		jListCustoLocal.clearSelection();
		jListCustoLocal.setSelectedIndices(listCusto);

		// Refresh the server mirror, the Show state and the Clean button for the new customization
		// selection.
		selectionInCustoLocal();
	}

	//unselects the custos associated to the given environments
	private void unselectAssociatedCusto(List<String> envSelected)	{
	
		// Marks each selected index whose value belongs to an environment's customizations with -1
		// and counts it off. Example: selected indices [0, 2, 5] with index 2 matching become [0,
		// -1, 5], size 2, then are compacted to [0, 5]. An index that is already marked is
		// skipped, so the count drops only once per index.
		int[] listCusto = jListCustoLocal.getSelectedIndices();
		int sizeListCusto=listCusto.length;
		//custo selected
		
		for (String env : envSelected) {
			List<String> custoSelected =  getCustoFromEnvFile(env);
			
			for(int i=0;i<listCusto.length;i++){
				if(listCusto[i]!=-1){
					if(custoSelected.contains(
							jListCustoLocal.getModel().getElementAt(listCusto[i])
					)){
						listCusto[i]=-1;
						sizeListCusto--;
					}
				}
			}
			
		}
			
		int[] listCustoTomake = new int[sizeListCusto];
			
		int j=0;
		for(int i=0;i<listCusto.length;i++){
			if(listCusto[i]!=-1){
				listCustoTomake[j++]=listCusto[i];
			}
		}	
		jListCustoLocal.clearSelection();
		jListCustoLocal.setSelectedIndices(listCustoTomake);

		selectionInCustoLocal();

	}
	
	//unselects the custos of envN which are not used by the remaining environments res
	private void unselectAssociatedCusto(List<String> envN,List<String> res)	{
		// Union of the customizations still needed by the remaining environments; an entry of envN
		// is unselected only if it is not in this union.
		List<String> union =  new ArrayList<String>();
		for (String env : res) {
			List<String> custoSelected =  getCustoFromEnvFile(env);
			for(String cust:custoSelected){
				union.add(cust);
			}
		}
		
	
		
		int[] listCusto = jListCustoLocal.getSelectedIndices();
		int sizeListCusto=listCusto.length;
	
		for (String env : envN) {
			List<String> custoSelected =  getCustoFromEnvFile(env);
			
			for(int i=0;i<listCusto.length;i++){
				if(listCusto[i]!=-1){
					Object elem = jListCustoLocal.getModel().getElementAt(listCusto[i]);
					if(custoSelected.contains(
							elem
						)&&!union.contains(elem)
					){
						listCusto[i]=-1;
						sizeListCusto--;
					}
				}
			}
			
		}
			
		int[] listCustoTomake = new int[sizeListCusto];
		
		int j=0;
		for(int i=0;i<listCusto.length;i++){
			if(listCusto[i]!=-1){
				listCustoTomake[j++]=listCusto[i];
			}
		}	
		jListCustoLocal.clearSelection();
		jListCustoLocal.setSelectedIndices(listCustoTomake);
		
		selectionInCustoLocal();
	}
	private int[] getListToSelect(JList listTo,List<String> listFrom){
		// Returns, in ascending order, the indices of listTo that are already selected or whose
		// text is in listFrom. The buffer is sized to the model and then trimmed to the count
		// found. Example: model [a, b, c] with b selected and listFrom [c] gives [1, 2].
		int[] listCustoTomake = new int[listTo.getModel().getSize()];
		int j=0;
		for(int i=0;i<listTo.getModel().getSize();i++){
			if(listTo.isSelectedIndex(i)){
				listCustoTomake[j++]=i;
			}else{
				
				if(listFrom.contains(
						listTo.getModel().getElementAt(i).toString()
					)){
					listCustoTomake[j++]=i;
				}
			}
		}	
		
		//reconstruction de la liste avec les seuls index retenus
		int[] listCustoTomake2 = new int[j];
		for(int i=0;i<j;i++){
			listCustoTomake2[i]=listCustoTomake[i];			
						
		}
		return listCustoTomake2;
	}

	private void selectionInCustoLocal(){
		// Clearing first means only server entries whose text equals a selected local name are
		// selected. Compare mode needs exactly one match with exactly one local selection.
		jListCustoServer.clearSelection();

		int[] serverCustoIndices = getListToSelect(jListCustoServer, getCustoSelected());
		jListCustoServer.setSelectedIndices(serverCustoIndices);

		if (jListCustoLocal.getSelectedIndices().length == 1) {
			jButtonCustoShow.setEnabled(true);

			if (serverCustoIndices.length == 1) {
				_showCusto = false;
			} else {
				_showCusto = true;
			}
		} else {
			jButtonCustoShow.setEnabled(false);
		}
	
		if (jListCustoLocal.getSelectedIndex() == -1&&jListEnvLocal.getSelectedIndex()==-1) {
			jPanelShow.setVisible(false);
			jPanelCompare.setVisible(false);
			jButtonClean.setEnabled(false);
		}else{
			jButtonClean.setEnabled(true);
		}
	}
	

	/**
	 * Sorted, unmodifiable copy of the selected local customizations, used as the match set for
	 * the server list.
	 */
	private List<String> getCustoSelected() {
		List<String> list = new ArrayList<String>();

		if (jListCustoLocal.getSelectedIndex() != -1) {
			Object[] objSelected = jListCustoLocal.getSelectedValues();

			for (Object obj : objSelected) {
				list.add(obj.toString());
			}
		}
		Collections.sort(list);
		return Collections.unmodifiableList(list);
	}
	
	
	/**
	 * Returns the authoring modeler names and then the usable modeler names of the first
	 * dictionary environment whose name equals envName; a name in both lists appears twice. The
	 * list is empty when no environment matches.
	 */
	private List<String> getCustoFromEnvFile(String envName){
		List<String> custoNames= new ArrayList<String>();
		
		DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments();
		// custos (authoring and usable modelers) of the matching environment
		List<IVPLMRADEDictionaryEnvironment> envList = (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader.getInstance()
				.getDictionary().getEnvironments();
	
		for (IVPLMRADEDictionaryEnvironment env : envList) {
			if(env.getName().equals(envName)){
				
				// The modeler lists are read as plain Objects, so their toString text is what gets
				// matched against the local customization names.
				for (Object modelerName : env.getAuthoringModelersName()) {
					custoNames.add(modelerName.toString());
				}
				
				for (Object modelerName : env.getUsableModelersName()) {
					custoNames.add(modelerName.toString());
				}
		
				break;
			}
		}
		
		return custoNames;
	}
}
