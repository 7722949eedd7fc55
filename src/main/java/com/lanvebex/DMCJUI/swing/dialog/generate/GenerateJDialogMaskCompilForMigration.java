/*
 * Swing dialog that collects mask-generation and mask-compilation choices, turns them into a
 * GenerateManager and runs it on a background thread while writing progress into a read-only
 * styled text pane. The constructor builds and lays out the widgets, wires the listeners, then
 * reads the server URI from the first M1 configuration. Check-box listeners keep the two compile
 * options mutually exclusive and keep at least one solution ticked in each solution group.
 * Pressing generate runs buildGeneration, which validates the choices and stores a new manager in
 * _generateManager; launchGeneration then starts that manager on a new thread. The manager reports
 * back through an IGenerateCompleteListener whose callbacks append colored lines and refresh the
 * buttons through SwingUtilities.invokeLater, so updates from the worker thread land on the event
 * dispatch thread.
 */
package com.lanvebex.DMCJUI.swing.dialog.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.generate.GenerateManager;
import com.lanvebex.DMCJUI.utils.generate.IGenerateCompleteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * <br>
 * This is Generate Window.
 * 
 * <br>
 */
public final class GenerateJDialogMaskCompilForMigration extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used only to log a BadLocationException raised while appending text to the message pane.
	 */
	private static final Logger			LOGGER					= Logger.getLogger(GenerateJDialogMaskCompilForMigration.class);

	/**
	 * These three names are registered as styles on the text pane's document in fillComponents and
	 * looked up again by the append helpers; a name changed in one place but not the other makes
	 * getStyle return no style for that message kind.
	 */
	private final String				STYLE_DEFAULT			= "styleDefault";
	private final String				STYLE_ERROR				= "styleError";
	private final String				STYLE_SUCCESS			= "styleSuccess";

	/**
	 * Null until the first successful buildGeneration, then replaced by a new manager on each
	 * build; isGenerationInProgress, launchGeneration and updateButtonStatus all read it.
	 */
	private GenerateManager				_generateManager		= null;

	// Title Panel
	private TitleWizardPanel			_titlePanel;

	// Buttons
	private JButton						jButtonCancel;
	private JButton						jButtonGenerate;

	// Chek Box
	private JCheckBox					jCheckBoxGenerateScript;
	private JCheckBox					jCheckBoxGenerateMask;
	private JCheckBox					jCheckBoxSolutionCommonGenerateMask;
	private JCheckBox					jCheckBoxSolutionVPMGenerateMask;
	private JCheckBox					jCheckBoxSolutionTeamGenerateMask;
	private JCheckBox					jCheckBoxCompileMask;	
	private JCheckBox					jCheckBoxCompileAllMask;	
	private JCheckBox					jCheckBoxConnectedMode;
	private JCheckBox					jCheckBoxSolutionCommonCompileMask;
	private JCheckBox					jCheckBoxSolutionVPMCompileMask;
	private JCheckBox					jCheckBoxSolutionTeamCompileMask;	
	private JCheckBox					jCheckBoxTrace;

	// Labels
	private JLabel						jLabelCusto;
	private JLabel						jLabelCompileMask;
	private JLabel						jLabelGenerateMask;
	private JLabel						jLabelWhichSolution;
	private JLabel						jLabelSolutionGenerate;	
	private JLabel						jLabelSolutionCompile;
	private JLabel						jLabelConnectedModeMessage;

	// Lists
	private JList<String>				jListListCusto;

	// Panels
	private JPanel						jPanel;
	private JPanel						jPanelChoice;
	private JPanel						jPanelSecurityMaskNameGenerate;
	private JPanel						jPanelSecurityMaskNameCompile;
	private JPanel						jPanelCustomization;
	private JPanel						jPanelMQLMappingIndex;
	private JPanel						jPanelGenerateMask;
	private JPanel						jPanelCompileMask;
	private JPanel						jPanelSolutionGenerate;
	private JPanel						jPanelSolutionCompile;

	// TextField
	private JTextField					jTextFieldCompileMask;
	private JTextField					jTextFieldGenerateMask;

	// Scroll panes
	private JScrollPane					jScrollPane;
	private JScrollPane					jScrollPaneList;

	// TextPane
	private JTextPane					jTextPaneStd;

	// Other
	private static final int			SCROLLPANE_WIDTH		= 650;
	private static final int			SCROLLPANE_HEIGHT		= 400;

	/**
	 * Fixed size of the scroll pane around the customization list, applied the same way as the
	 * output pane size.
	 */
	private static final int			SCROLLPANELIST_WIDTH	= 300;
	private static final int			SCROLLPANELIST_HEIGHT	= 238;

	/**
	 * Empty until initialize reads it from the first M1 configuration; the connected-mode listener
	 * tests it for emptiness and buildGeneration passes it on as the server URL when connected
	 * mode is ticked.
	 */
	private String						_serverURI				= "";
	
	/**
	 * Default Constructor.
	 * if 'modal' is set to 'true', frame is lock until dialog isn't displayed;
	 * if 'modal' is set to 'false', frame is accessible.
	 * 
	 * @param frame
	 * @param modal
	 */
	public GenerateJDialogMaskCompilForMigration(final Frame frame, final boolean modal)
	{
		// The parent frame and modality go to JDialog first, since Java requires the super call
		// before any other statement.
		super(frame, modal);
		initialize();
	}

	/**
	 * The initialize method initializes components and events, then reads the server URI.
	 */
	private void initialize()
	{
		// Components must exist before initEvents attaches listeners to them; the server URI is
		// read afterwards, which is safe because the listeners only read _serverURI when the user
		// clicks.
		initComponents();
		initEvents();
		
		// The list of M1 configurations must hold at least one entry when the dialog is built,
		// since only the entry at index 0 is read.
		_serverURI = DmcUIParameters.getInstance().getListOfM1Configuration().get(0).getServerURI();
	}

	/**
	 * The initComponents method initializes all components on panel.
	 */
	private void initComponents()
	{
		// GenerateJDialog
		setName("GenerateJDialog");

		// jPanel
		this.jPanel = new JPanel();
		this.jPanel.setName("jPanel");

		// jPanelChoice
		this.jPanelChoice = new JPanel();
		this.jPanelChoice.setName("jPanelChoice");

		// jLabelWhichSolution
		this.jLabelWhichSolution = new JLabel();
		this.jLabelWhichSolution.setName("jLabelWhichSolution");

		// jPanelCustomization
		this.jPanelCustomization = new JPanel();
		this.jPanelCustomization.setName("jPanelCustomization");

		// jLabelCusto
		this.jLabelCusto = new JLabel();
		this.jLabelCusto.setName("jLabelCusto");

		// jListListCusto
		this.jListListCusto = new JList<String>();
		this.jListListCusto.setName("jListListCusto");

		// Both scrollbars are always shown, so the list's visible area does not change as names
		// are added or grow longer.
		this.jScrollPaneList = new JScrollPane(this.jListListCusto, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.jScrollPaneList.setName("jScrollPaneList");

		// jPanelMQLMappingIndex
		this.jPanelMQLMappingIndex = new JPanel();
		this.jPanelMQLMappingIndex.setName("jPanelMQLMappingIndexMask");

		// jCheckBoxGenerateScript
		this.jCheckBoxGenerateScript = new JCheckBox();
		this.jCheckBoxGenerateScript.setName("jCheckBoxGenerateScript");

		// jPanelGenerateMask panel
		this.jPanelGenerateMask = new JPanel();
		this.jPanelGenerateMask.setName("jPanelGenerateMask");
		
		this.jLabelGenerateMask = new JLabel();
		this.jLabelGenerateMask.setName("jLabelGenerateMask");
		
		// jCheckBoxGenerateMask
		this.jCheckBoxGenerateMask = new JCheckBox();
		this.jCheckBoxGenerateMask.setName("jCheckBoxGenerateMask");
		
		// jPanelSecurityMaskNameGenerate
		this.jPanelSecurityMaskNameGenerate = new JPanel();
		this.jPanelSecurityMaskNameGenerate.setName("jPanelMaskName");
		
		// jTextFieldGenerateMask
		this.jTextFieldGenerateMask = new JTextField();
		this.jTextFieldGenerateMask.setName("jTextFieldGenerateMask");
		
		// jPanelSolutionGenerate panel
		this.jPanelSolutionGenerate = new JPanel();
		this.jPanelSolutionGenerate.setName("jPanelSolutionGenerate");
		
		// jLabelSolutionGenerate
		this.jLabelSolutionGenerate = new JLabel();
		this.jLabelSolutionGenerate.setName("jLabelSolutionGenerate");
		
		// jCheckBoxSolutionGenerateMask1
		this.jCheckBoxSolutionCommonGenerateMask = new JCheckBox();
		this.jCheckBoxSolutionCommonGenerateMask.setName("jCheckBoxSolutionCommonGenerateMask");
		
		// jCheckBoxSolutionGenerateMask2
		this.jCheckBoxSolutionVPMGenerateMask = new JCheckBox();
		this.jCheckBoxSolutionVPMGenerateMask.setName("jCheckBoxSolutionVPMGenerateMask");		
		
		// jCheckBoxSolutionGenerateMask3
		this.jCheckBoxSolutionTeamGenerateMask = new JCheckBox();
		this.jCheckBoxSolutionTeamGenerateMask.setName("jCheckBoxSolutionTeamGenerateMask");		
		
		// jPanelCompilMask panel
		this.jPanelCompileMask = new JPanel();
		this.jPanelCompileMask.setName("jPanelCompilMask");
		
		// jLabelCompilMask
		this.jLabelCompileMask = new JLabel();
		this.jLabelCompileMask.setName("jLabelCompilMask");
		
		// jCheckBoxCompilAllMask
		this.jCheckBoxCompileAllMask = new JCheckBox();
		this.jCheckBoxCompileAllMask.setName("jCheckBoxCompilAllMask");

		// jCheckBoxCompilMask
		this.jCheckBoxCompileMask = new JCheckBox();
		this.jCheckBoxCompileMask.setName("jCheckBoxCompilMask");
		
		// jCheckBoxConnectedMode
		this.jCheckBoxConnectedMode = new JCheckBox();
		this.jCheckBoxConnectedMode.setName("jCheckBoxConnectedMode");
		
		// jLabelConnectedModeMessage
		this.jLabelConnectedModeMessage = new JLabel();
		this.jLabelConnectedModeMessage.setName("jLabelConnectedModeMessage");
		
		// jPanelSecurityMaskName panel
		this.jPanelSecurityMaskNameCompile = new JPanel();
		this.jPanelSecurityMaskNameCompile.setName("jPanelSecurityMaskNameCompile");
		
		// jTextFieldCompilMask
		this.jTextFieldCompileMask = new JTextField();
		this.jTextFieldCompileMask.setName("jTextFieldCompileMask");		
		
		// jPanelSolutionCompile panel
		this.jPanelSolutionCompile = new JPanel();
		this.jPanelSolutionCompile.setName("jPanelSolutionCompile");
		
		// jLabelSolutionCompil
		this.jLabelSolutionCompile = new JLabel();
		this.jLabelSolutionCompile.setName("jLabelSolutionCompile");

		// jCheckBoxSolutionCompileMask1
		this.jCheckBoxSolutionCommonCompileMask = new JCheckBox();
		this.jCheckBoxSolutionCommonCompileMask.setName("jCheckBoxSolutionCommonCompileMask");	
		
		// jCheckBoxSolutionCompileMask2
		this.jCheckBoxSolutionVPMCompileMask = new JCheckBox();
		this.jCheckBoxSolutionVPMCompileMask.setName("jCheckBoxSolutionVPMCompileeMask");			
		
		// jCheckBoxSolutionCompileMask3
		this.jCheckBoxSolutionTeamCompileMask = new JCheckBox();
		this.jCheckBoxSolutionTeamCompileMask.setName("jCheckBoxSolutionTeamCompileMask");				
		
		// jCheckBoxTrace
		this.jCheckBoxTrace = new JCheckBox();
		this.jCheckBoxTrace.setName("jCheckBoxTrace");

		// jTextPaneStd
		this.jTextPaneStd = new JTextPane();
		this.jTextPaneStd.setName("jTextPaneStd");

		// jScrollPaneTextPane
		this.jScrollPane = new JScrollPane(this.jTextPaneStd, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.jScrollPane.setName("jScrollPane");

		// jButtonGenerate
		this.jButtonGenerate = new JButton();
		this.jButtonGenerate.setName("jButtonGenerate");

		// jButtonCancel
		this.jButtonCancel = new JButton();
		this.jButtonCancel.setName("jButtonCancel");

		// Closing the window releases the dialog the same way the Cancel button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// jPanel
		this.jPanel.setLayout(new GridBagLayout());

		// jPanelCustomization + List
		this.jPanelCustomization.setLayout(new GridBagLayout());

		// jLabelCusto
		this.jLabelCusto.setText(DmcUIUtilities.getNLS("GenerateJDialog.selectCusto"));
		// The customization panel is a two-row grid: the label in row 0 and the scrolled list in
		// row 1, the list filling both directions.
		final GridBagConstraints custoLabelGridBag = new GridBagConstraints();
		custoLabelGridBag.gridy = 0;
		custoLabelGridBag.anchor = GridBagConstraints.CENTER;
		custoLabelGridBag.fill = GridBagConstraints.HORIZONTAL;
		this.jPanelCustomization.add(this.jLabelCusto, custoLabelGridBag);

		// jScrollPaneList
		final GridBagConstraints scrollPaneListConstraints = new GridBagConstraints();
		scrollPaneListConstraints.anchor = GridBagConstraints.CENTER;
		scrollPaneListConstraints.gridy = 1;
		scrollPaneListConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneListConstraints.insets = new Insets(3, 5, 0, 0);
		this.jPanelCustomization.add(this.jScrollPaneList, scrollPaneListConstraints);
		// The scroll pane is pinned to 300 by 238 pixels through all three size hints.
		this.jScrollPaneList.setPreferredSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));
		this.jScrollPaneList.setMaximumSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));
		this.jScrollPaneList.setMinimumSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));

		// jPanelChoice
		final GridBagConstraints panelChoiceGridBag = new GridBagConstraints();
		panelChoiceGridBag.anchor = GridBagConstraints.NORTH;
		panelChoiceGridBag.insets = new Insets(10, 10, 0, 0);
		this.jPanelChoice.setLayout(new GridBagLayout());


		// jPanelMQLMappingIndex
		this.jPanelMQLMappingIndex.setLayout(new GridBagLayout());
		// The border title key depends on whether indexation is allowed: the plain MQL mapping
		// title by default, the mapping-and-index title when DmcUIUtilities.isIndexationAllowed
		// returns true.
		String titleMQLMappingIndex = "GenerateJDialog.titleMQLMapping";
		if( DmcUIUtilities.isIndexationAllowed() )
		{
			titleMQLMappingIndex = "GenerateJDialog.titleMQLMappingIndex";
		}
		this.jPanelMQLMappingIndex.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS(titleMQLMappingIndex)));
		
		// jCheckBoxGenerateScript
		String mqlOrSchemaKey = "GenerateJDialog.generateSchemaInstallerFiles";
		if( DmcUIParameters.getInstance().isGenerationMql() )
		{
			mqlOrSchemaKey = "GenerateJDialog.generateMQLFiles";
			if( DmcUIUtilities.isIndexationAllowed() )
			{
				mqlOrSchemaKey = "GenerateJDialog.generateMQLIndexFiles";
			}
		}
		this.jCheckBoxGenerateScript.setText(DmcUIUtilities.getNLS(mqlOrSchemaKey));
		final GridBagConstraints checkBoxGenerateScriptGridBag = new GridBagConstraints();
		checkBoxGenerateScriptGridBag.gridx = 0;
		checkBoxGenerateScriptGridBag.gridy = 0;
		checkBoxGenerateScriptGridBag.weightx = 1.0;
		checkBoxGenerateScriptGridBag.anchor = GridBagConstraints.WEST;
		
		// jPanelGenerateMask constraints
		final GridBagConstraints panelJMaskGridBag = new GridBagConstraints();
		panelJMaskGridBag.gridx = 0;
		panelJMaskGridBag.gridy = 0;
		panelJMaskGridBag.weightx = 1.0;
		panelJMaskGridBag.anchor = GridBagConstraints.WEST;
		panelJMaskGridBag.fill = GridBagConstraints.HORIZONTAL;		
		
		// jPanelGenerateMask
		this.jPanelGenerateMask.setLayout(new GridBagLayout());
		this.jPanelGenerateMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("GenerateJDialog.titleGenerateMask")));
		
		// jCheckBoxGenerateMask
		this.jCheckBoxGenerateMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.generateDefaultMask"));
		// The default-mask check box takes row 0 and spans both columns so the label and text
		// field below can share row 1.
		final GridBagConstraints generateDefaultMaskGridBag = new GridBagConstraints();
		generateDefaultMaskGridBag.gridx = 0;
		generateDefaultMaskGridBag.gridy = 0;
		generateDefaultMaskGridBag.gridwidth = 2;
		generateDefaultMaskGridBag.weightx = 1.0;
		generateDefaultMaskGridBag.anchor = GridBagConstraints.WEST;
		this.jPanelGenerateMask.add(this.jCheckBoxGenerateMask, generateDefaultMaskGridBag);
		
		// jLabelGenerateMask
		this.jLabelGenerateMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.GenerateMaskLabel"));
		final GridBagConstraints generateMaskLabelGridBag = new GridBagConstraints();
		generateMaskLabelGridBag.gridx = 0;
		generateMaskLabelGridBag.gridy = 1;
		// The 30-pixel left inset indents the label under the check box that controls it.
		generateMaskLabelGridBag.insets = new Insets(0, 30, 0, 0);
		this.jPanelGenerateMask.add(this.jLabelGenerateMask, generateMaskLabelGridBag);
				
		// jTextFieldGenerateMask
		this.jTextFieldGenerateMask.setColumns(15);
		// Stays disabled until the generate-mask box is ticked; its enabled state is also read by
		// buildGeneration to decide whether the generated mask joins the compile-all list.
		this.jTextFieldGenerateMask.setEnabled(false);
		generateMaskLabelGridBag.gridx = 1;
		// This is the same GridBagConstraints object as the label's, not a copy; reusing it is
		// fine because GridBagLayout keeps its own copy of the constraints when a component is
		// added, so the label keeps column 0 and inset 30 while the field gets column 1 and inset
		// 10.
		GridBagConstraints pwdTxtFieldGridBag0 = generateMaskLabelGridBag;
		pwdTxtFieldGridBag0.gridy = 1;
		pwdTxtFieldGridBag0.insets = new Insets(0, 10, 0, 0);
		this.jPanelGenerateMask.add(this.jTextFieldGenerateMask, generateMaskLabelGridBag);		
		
		// jPanelSolutionGenerate
		this.jCheckBoxSolutionCommonGenerateMask.setText("Common");
		this.jCheckBoxSolutionCommonGenerateMask.setSelected(true);
		final GridBagConstraints compileMaskSolutionCheckBoxCornerGridBag = new GridBagConstraints();
		compileMaskSolutionCheckBoxCornerGridBag.gridx = 0;
		compileMaskSolutionCheckBoxCornerGridBag.gridy = 1;
		compileMaskSolutionCheckBoxCornerGridBag.anchor = GridBagConstraints.WEST;
		compileMaskSolutionCheckBoxCornerGridBag.fill = GridBagConstraints.HORIZONTAL;
		
		// jPanelCompileMask
		this.jPanelCompileMask.setLayout(new GridBagLayout());
		this.jPanelCompileMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("GenerateJDialog.titleCompileMask")));
		this.jCheckBoxCompileAllMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileAllMaskBox"));

		// jCheckBoxCompilAllMask
		final GridBagConstraints compileMaskRadioButtonGridBag1 = new GridBagConstraints();
		compileMaskRadioButtonGridBag1.gridx = 0;
		compileMaskRadioButtonGridBag1.gridy = 0;
		compileMaskRadioButtonGridBag1.gridwidth = 2;
		compileMaskRadioButtonGridBag1.weightx = 1.0;
		compileMaskRadioButtonGridBag1.anchor = GridBagConstraints.WEST;
		this.jPanelCompileMask.add(this.jCheckBoxCompileAllMask, compileMaskRadioButtonGridBag1);		
		
		// jCheckBoxCompilMask
		this.jCheckBoxCompileMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileOneMaskBox"));
		final GridBagConstraints compileMaskRadioButtonGridBag = new GridBagConstraints();
		compileMaskRadioButtonGridBag.gridx = 0;
		compileMaskRadioButtonGridBag.gridy = 1;
		compileMaskRadioButtonGridBag.gridwidth = 2;
		compileMaskRadioButtonGridBag.weightx = 1.0;
		compileMaskRadioButtonGridBag.anchor = GridBagConstraints.WEST;
		compileMaskRadioButtonGridBag.insets = new Insets(5, 0, 0, 0);
		this.jPanelCompileMask.add(this.jCheckBoxCompileMask, compileMaskRadioButtonGridBag);		
		
		// jLabelCompileMask
		this.jLabelCompileMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileMaskLabel"));
		final GridBagConstraints compileMaskLabelGridBag = new GridBagConstraints();
		compileMaskLabelGridBag.gridx = 0;
		compileMaskLabelGridBag.gridy = 2;
		compileMaskLabelGridBag.insets = new Insets(0, 30, 0, 0);
		this.jPanelCompileMask.add(this.jLabelCompileMask, compileMaskLabelGridBag);
				
		// jTextFieldCompileMask
		this.jTextFieldCompileMask.setColumns(15);
		// Only the compile-one box enables this field, so its text is used only when a single
		// named mask is compiled.
		this.jTextFieldCompileMask.setEnabled(false);
		compileMaskLabelGridBag.gridx = 1;
		// Another alias of the label's constraints, reused the same way as for the generate-mask
		// field.
		GridBagConstraints pwdTxtFieldGridBag = compileMaskLabelGridBag;
		pwdTxtFieldGridBag.gridy = 2;
		pwdTxtFieldGridBag.insets = new Insets(0, 10, 0, 0);
		this.jPanelCompileMask.add(this.jTextFieldCompileMask, compileMaskLabelGridBag);
		
		// jCheckBoxConnectedMode
		this.jCheckBoxConnectedMode.setText(DmcUIUtilities.getNLS("GenerateJDialog.ConnectedMode"));
		// Disabled until either compile box is ticked, since connected mode only matters for
		// compilation.
		this.jCheckBoxConnectedMode.setEnabled(false);
		final GridBagConstraints compileMaskCheckBoxConnectedModeGridBag = new GridBagConstraints();
		compileMaskCheckBoxConnectedModeGridBag.gridx = 0;
		compileMaskCheckBoxConnectedModeGridBag.gridy = 3;
		compileMaskCheckBoxConnectedModeGridBag.gridwidth = 2;
		compileMaskCheckBoxConnectedModeGridBag.weightx = 1.0;
		compileMaskCheckBoxConnectedModeGridBag.anchor = GridBagConstraints.WEST;
		compileMaskCheckBoxConnectedModeGridBag.insets = new Insets(5, 0, 0, 0);
		this.jPanelCompileMask.add(this.jCheckBoxConnectedMode, compileMaskCheckBoxConnectedModeGridBag);
		
		// 	jLabelConnectedModeMessage
		this.jLabelConnectedModeMessage.setText(" ");
		// The warning is drawn in 11-point italic red so it stands apart from the check-box
		// labels.
		this.jLabelConnectedModeMessage.setFont(this.jLabelConnectedModeMessage.getFont().deriveFont(Font.ITALIC, 11.0F));
		this.jLabelConnectedModeMessage.setForeground(Color.RED);
		final GridBagConstraints labelMessageConnectedModeGridBag = new GridBagConstraints();
		labelMessageConnectedModeGridBag.gridx = 0;
		labelMessageConnectedModeGridBag.gridy = 4;
		labelMessageConnectedModeGridBag.gridwidth = 2;
		labelMessageConnectedModeGridBag.weightx = 1.0;
		labelMessageConnectedModeGridBag.anchor = GridBagConstraints.WEST;
		labelMessageConnectedModeGridBag.insets = new Insets(0, 10, 0, 0);
		this.jPanelCompileMask.add(this.jLabelConnectedModeMessage, labelMessageConnectedModeGridBag);
		
		
		// jPanelSolutionCompile
		this.jCheckBoxSolutionCommonCompileMask.setText("Common");
		this.jCheckBoxSolutionCommonCompileMask.setSelected(true);
		
		final GridBagConstraints compileChoiceGridBag = new GridBagConstraints();
		compileChoiceGridBag.fill = GridBagConstraints.HORIZONTAL;
		compileChoiceGridBag.anchor = GridBagConstraints.WEST;
		
		// Only the compile-mask panel is placed in the choice panel here.
		this.jPanelChoice.add(this.jPanelCompileMask, compileChoiceGridBag);
		
		// add jPanelChoice into jPanel
		final GridBagConstraints choiceGridBag = new GridBagConstraints();
		choiceGridBag.gridx = 0;
		choiceGridBag.gridy = 0;
		choiceGridBag.fill = GridBagConstraints.HORIZONTAL;
		choiceGridBag.anchor = GridBagConstraints.WEST;
		// The choice panel sits in row 0 of the main grid, above the trace box (row 1), the output
		// pane (row 2) and the buttons (row 3).
		choiceGridBag.insets = new Insets(10, 20, 0, 10);
		this.jPanel.add(this.jPanelChoice, choiceGridBag);
		
		
		// jCheckBoxTrace
		this.jCheckBoxTrace.setSelected(true);
		this.jCheckBoxTrace.setText(DmcUIUtilities.getNLS("GenerateJDialog.displayTrace"));
		this.jCheckBoxTrace.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.jCheckBoxTrace.setMargin(new java.awt.Insets(0, 0, 0, 0));
		final GridBagConstraints checkBoxTraceGridBag = new GridBagConstraints();
		checkBoxTraceGridBag.gridx = 0;
		checkBoxTraceGridBag.gridy = 1;
		checkBoxTraceGridBag.anchor = GridBagConstraints.WEST;
		checkBoxTraceGridBag.insets = new Insets(10, 10, 0, 0);
		this.jPanel.add(this.jCheckBoxTrace, checkBoxTraceGridBag);

		// jScrollPaneTextPane
		this.jTextPaneStd.setEditable(false);
		final GridBagConstraints spTextPaneGridBag = new GridBagConstraints();
		spTextPaneGridBag.gridx = 0;
		spTextPaneGridBag.gridy = 2;
		spTextPaneGridBag.gridwidth = 2;
		spTextPaneGridBag.insets = new Insets(5, 10, 0, 10);
		this.jPanel.add(this.jScrollPane, spTextPaneGridBag);
		this.jScrollPane.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		this.jScrollPane.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		this.jScrollPane.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));

		// jButtonGenerate
		this.jButtonGenerate.setText(DmcUIUtilities.getNLS("GenerateJDialog.generate"));
		final GridBagConstraints buttonGenerateGridBag = new GridBagConstraints();
		buttonGenerateGridBag.gridx = 0;
		buttonGenerateGridBag.gridy = 3;
		buttonGenerateGridBag.insets = new Insets(10, 10, 10, 0);
		// Generate sits in column 0 and Cancel in column 1 of row 3, under the output pane that
		// spans both columns.
		this.jPanel.add(this.jButtonGenerate, buttonGenerateGridBag);
		
		// jButtonCancel
		this.jButtonCancel.setText(DmcUIUtilities.getNLS("GenerateJDialog.cancel"));
		final GridBagConstraints buttonCancelGridBag = new GridBagConstraints();
		buttonCancelGridBag.gridx = 1;
		buttonCancelGridBag.gridy = 3;
		buttonCancelGridBag.insets = new Insets(10, 10, 10, 10);
		this.jPanel.add(this.jButtonCancel, buttonCancelGridBag);

		getContentPane().add(this.jPanel, BorderLayout.CENTER);

		// The title panel goes to the north region of the content pane, above the main panel in
		// the center.
		this._titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("GenerateJDialog.generate"), 
												DmcUIUtilities.getNLS("GenerateJDialog.title"),
												new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
		getContentPane().add(this._titlePanel, BorderLayout.NORTH);

		// Styles and the list model are filled before pack so the preferred sizes reflect the real
		// content and the styles exist before any message is appended.
		fillComponents();

		pack();
	}

	/**
	 * @return this
	 */
	private GenerateJDialogMaskCompilForMigration getRef()
	{
		// Inside the anonymous listeners 'this' is the listener itself, so they call this method
		// to reach the dialog for dispose and as the parent of message boxes.
		return this;
	}

	/**
	 * The initEvents method initializes all events on panel.
	 */
	@SuppressWarnings("serial")
	private void initEvents()
	{
		// Generation is launched only when buildGeneration accepted the choices and created a
		// manager; a false result means an error dialog was already shown.
		this.jButtonGenerate.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				if (buildGeneration())
				{
					launchGeneration();
				}
			}
		});

		this.jButtonCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// Same effect as closing the window, since the default close operation is dispose.
				getRef().dispose();
			}
		});
		
		this.jCheckBoxGenerateMask.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// Keeps the mask-name field editable exactly while the generate-mask box is
				// ticked.
				GenerateJDialogMaskCompilForMigration.this.jTextFieldGenerateMask.setEnabled(GenerateJDialogMaskCompilForMigration.this.jCheckBoxGenerateMask.isSelected());
			}
		});
		
		// Compile-one and compile-all act as a pair where at most one is ticked. setSelected on
		// the other box does not fire its ActionListener, so this handler sets the field and
		// connected-mode state itself. For example, with compile-all ticked, ticking compile-one
		// unticks compile-all, enables the mask-name field and leaves connected mode enabled.
		this.jCheckBoxCompileMask.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				if (GenerateJDialogMaskCompilForMigration.this.jCheckBoxCompileMask.isSelected())
				{
					GenerateJDialogMaskCompilForMigration.this.jTextFieldCompileMask.setEnabled(true);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxCompileAllMask.setSelected(false);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxConnectedMode.setEnabled(true);
				}
				else
				{
					// Unticking leaves neither compile box ticked, because the pair never holds
					// both, so connected mode is switched off as well.
					GenerateJDialogMaskCompilForMigration.this.jTextFieldCompileMask.setEnabled(false);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxConnectedMode.setEnabled(false);
				}
			}
		});
		
		// Compile-all takes its masks from the file tree, so the single-mask field is disabled
		// even when this box is ticked.
		this.jCheckBoxCompileAllMask.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				if (GenerateJDialogMaskCompilForMigration.this.jCheckBoxCompileAllMask.isSelected())
				{
					GenerateJDialogMaskCompilForMigration.this.jTextFieldCompileMask.setEnabled(false);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxCompileMask.setSelected(false);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxConnectedMode.setEnabled(true);
				}
				else
				{
					GenerateJDialogMaskCompilForMigration.this.jTextFieldCompileMask.setEnabled(false);
					GenerateJDialogMaskCompilForMigration.this.jCheckBoxConnectedMode.setEnabled(false);
				}		
			}
		});
		
		// Only a warning is shown; ticking connected mode with an empty server URI is not blocked,
		// and buildGeneration still passes _serverURI on as the server URL.
		this.jCheckBoxConnectedMode.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				if (GenerateJDialogMaskCompilForMigration.this.jCheckBoxConnectedMode.isSelected())
				{
					if (_serverURI.equals("") == true)
					{
						GenerateJDialogMaskCompilForMigration.this.jLabelConnectedModeMessage.setText("Server URL should be set in Tools/Options");
					}
				}
				else
				{	
					// Unticking resets the label to a single space, keeping its height.
					GenerateJDialogMaskCompilForMigration.this.jLabelConnectedModeMessage.setText(" ");			
				}		
			}
		});		
		
		// Shared handler for the three compile-solution boxes: after any click it checks all
		// three, and if none is ticked it re-ticks Common. For example, unticking Common while VPM
		// and Team are both unticked leaves Common ticked again.
		JCheckBox[] listSolutionToCompil = new JCheckBox[] {this.jCheckBoxSolutionCommonCompileMask, this.jCheckBoxSolutionVPMCompileMask, this.jCheckBoxSolutionTeamCompileMask};
		for( JCheckBox eachSolution : listSolutionToCompil )
		{
			eachSolution.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(final ActionEvent evt)
				{
					boolean isAnySolutionSelected = false;
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionCommonCompileMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}				
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionVPMCompileMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}				
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionTeamCompileMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}						
					if( isAnySolutionSelected == false )
					{
						// At least one solution must stay selected: fall back to Common
						GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionCommonCompileMask.setSelected(true);
					}
				}
			});
		}
		
		// Same rule for the three generate-solution boxes, so each solution group always sends at
		// least one solution to the manager.
		JCheckBox[] listSolutionToGenerate = new JCheckBox[] {this.jCheckBoxSolutionCommonGenerateMask, this.jCheckBoxSolutionVPMGenerateMask, this.jCheckBoxSolutionTeamGenerateMask};
		for( JCheckBox eachSolution : listSolutionToGenerate )
		{
			eachSolution.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(final ActionEvent evt)
				{
					boolean isAnySolutionSelected = false;
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionCommonGenerateMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}				
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionVPMGenerateMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}				
					if( GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionTeamGenerateMask.isSelected() )
					{
						isAnySolutionSelected = true;
					}						
					if( isAnySolutionSelected == false )
					{
						// At least one solution must stay selected: fall back to Common
						GenerateJDialogMaskCompilForMigration.this.jCheckBoxSolutionCommonGenerateMask.setSelected(true);
					}				
				}
			});
		}			
	}

	/**
	 * The fillComponents method fills specific components in all panels.
	 */
	private void fillComponents()
	{
		// A JTextPane creates a DefaultStyledDocument by default, which makes this cast hold for
		// the pane built in initComponents.
		final DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) this.jTextPaneStd.getDocument();

		// Each new style takes the document's default style as parent, so it inherits the font and
		// only overrides the foreground color.
		final Style generalStyle = tmpStyledDoc.getStyle(StyleContext.DEFAULT_STYLE);

		final Style styleDefault = tmpStyledDoc.addStyle(this.STYLE_DEFAULT, generalStyle);
		StyleConstants.setForeground(styleDefault, Color.BLACK);

		final Style styleError = tmpStyledDoc.addStyle(this.STYLE_ERROR, generalStyle);
		StyleConstants.setForeground(styleError, Color.RED);

		final Style styleSuccess = tmpStyledDoc.addStyle(this.STYLE_SUCCESS, generalStyle);
		// Success text uses a darker green, RGB (0, 180, 0), rather than pure green.
		StyleConstants.setForeground(styleSuccess, new Color(0, 180, 0));

		DefaultListModel<String> custoListModel = new DefaultListModel<String>();
		// The list shows the customizations in the order the file tree returns them.
		for (String custoName : DmcUIParameters.getInstance().getFileTree().getListOfCusto())
		{
			custoListModel.addElement(custoName);
		}
		this.jListListCusto.setModel(custoListModel);
		
		// Both mask-name fields start with the same value, so without edits the generated and the
		// compiled mask share that name.
		this.jTextFieldGenerateMask.setText("DEFAULT");
		this.jTextFieldCompileMask.setText("DEFAULT");
	}

	/**
	 * Display message into the text pane.
	 * If newCarriageReturn is set to 'true', a carriage return is added to the
	 * end of the message. Appends the specified string to the end of the pane.
	 * 
	 * @param textToAdd
	 * @param newCarriageReturn
	 * @param style
	 *        (color)
	 */
	private void appendMessage(final String textToAdd, final boolean newCarriageReturn, final Style style)
	{
		// Messages arrive from the generation thread, so the insert is queued on the event
		// dispatch thread; invokeLater runs tasks in the order they are queued, so lines appear in
		// the order they were sent.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();

				// The newline flag lets a caller build one visible line from several calls, as
				// generateSubTaskEnded does with the name followed by the SUCCESS or FAIL suffix.
				String message = textToAdd;
				if (newCarriageReturn)
					message = message + "\n";

				try
				{
					// The end offset is read when the task runs, not when it was queued, so each
					// insert lands after all text already written.
					tmpStyledDoc.insertString(tmpStyledDoc.getLength(), message, style);
				}
				catch (BadLocationException badLocationException)
				{
					GenerateJDialogMaskCompilForMigration.LOGGER.error(badLocationException.getMessage());
				}
			}
		});
	}

	/**
	 * Display default message <br>
	 * {@link #appendMessage(String, boolean, Style)}
	 * 
	 * @param textToAdd
	 * @param newCarriageReturn
	 */
	private void appendUserMessage(final String textToAdd, final boolean newCarriageReturn)
	{
		DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();
		// The style is looked up by name on each call; it exists because fillComponents registered
		// it before any message could be sent.
		Style style = tmpStyledDoc.getStyle(this.STYLE_DEFAULT);
		appendMessage(textToAdd, newCarriageReturn, style);
	}

	/**
	 * Display default message in red color <br>
	 * {@link #appendMessage(String, boolean, Style)}
	 * 
	 * @param textToAdd
	 * @param newCarriageReturn
	 */
	private void appendErrorMessage(final String textToAdd, final boolean newCarriageReturn)
	{
		DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();
		Style style = tmpStyledDoc.getStyle(this.STYLE_ERROR);
		appendMessage(textToAdd, newCarriageReturn, style);
	}

	/**
	 * Display message ' .... SUCCESS' in green color
	 */
	private void appendSuccessMessage()
	{
		DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();
		Style style = tmpStyledDoc.getStyle(this.STYLE_SUCCESS);
		// With a success text of, say, SUCCESS, the line appended is '  .... SUCCESS' followed by
		// a newline, in the success style.
		String textToAdd = "  .... " + DmcUIUtilities.getNLS("GenerateJDialog.success");
		appendMessage(textToAdd, true, style);
	}

	/**
	 * Display message ' .... FAIL' in red color
	 */
	private void appendFailMessage()
	{
		DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();
		Style style = tmpStyledDoc.getStyle(this.STYLE_ERROR);
		// Same layout as the success line but in the error style, with the localized fail text.
		String textToAdd = "  .... " + DmcUIUtilities.getNLS("GenerateJDialog.fail");
		appendMessage(textToAdd, true, style);
	}

	/**
	 * Erase all messages displayed on the text pane.
	 */
	private void clearMessageArea()
	{
		// Queued like the appends, so the clear runs after text queued earlier and before text
		// queued later; buildGeneration relies on this by clearing before the new manager can
		// report.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				DefaultStyledDocument tmpStyledDoc = (DefaultStyledDocument) GenerateJDialogMaskCompilForMigration.this.jTextPaneStd.getDocument();
				try
				{
					// On an empty document this removes zero characters and raises nothing.
					tmpStyledDoc.remove(0, tmpStyledDoc.getLength());
				}
				catch (BadLocationException badLocationException)
				{
					badLocationException.printStackTrace();
				}
			}
		});
	}

	/**
	 * Get selected customizations
	 * 
	 * @return unmodifiable list of selected customizations
	 */
	private List<String> getCustoSelected()
	{
		List<String> custoSelected = new ArrayList<String>();
		// getSelectedIndex returns -1 when nothing is selected; the loop is then skipped and an
		// empty list is returned.
		if (this.jListListCusto.getSelectedIndex() != -1)
		{
			// getSelectedValues returns the selections in increasing index order as Object, hence
			// the cast to String; the model only holds strings from fillComponents.
			Object[] objSelected = this.jListListCusto.getSelectedValues();
			for (Object eachSelection : objSelected)
			{
				custoSelected.add(((String) eachSelection));
			}
		}
		// Callers get a read-only view; buildGeneration only reads its size, iterates it and
		// copies it to an array.
		return Collections.unmodifiableList(custoSelected);
	}

	/**
	 * Build the generation manager from the dialog choices.
	 * 
	 * @return true if the generation is ready to be launched
	 */
	private boolean buildGeneration()
	{
		// The generate button is disabled while a run is active, so this normally only fires if a
		// build is requested by other means during a run.
		if( isGenerationInProgress() )
		{
			throw new IllegalStateException("already a generation in progress");
		}
		
		String serverURL = null;		
		boolean isInstallerOrMQL = this.jCheckBoxGenerateScript.isSelected();
		// Indexation is requested only when it is allowed and the script box is ticked; for
		// example, allowed but script unticked gives false.
		boolean isIndexation = false;
		if( DmcUIUtilities.isIndexationAllowed() && isInstallerOrMQL)
		{
			isIndexation = true;
		}
		boolean isGenerateMask = this.jCheckBoxGenerateMask.isSelected();	// tick generation
		// Compilation is requested when either compile box is ticked; which masks are compiled is
		// decided below.
		boolean isCompilMask = this.jCheckBoxCompileMask.isSelected() || this.jCheckBoxCompileAllMask.isSelected();	// tick compilation (either on one mask or all masks from tree)
		if( this.jCheckBoxConnectedMode.isSelected() ) // check if "use Connected mode"
		{
			serverURL = this._serverURI;
		}
		// Read once and captured by the listener callbacks, so toggling the trace box during a run
		// does not change what that run prints.
		boolean isDisplayTrace = this.jCheckBoxTrace.isSelected();
		List<String> customizationsSelected  = getCustoSelected();
		
		
		// Customizations are required only for generation, meaning the script box or the
		// generate-mask box; compiling alone passes with an empty selection. For example,
		// compile-all ticked with nothing selected in the list continues.
		if ( (isGenerateMask || isInstallerOrMQL == true)
				&& customizationsSelected.size() == 0)
		{
			JOptionPane.showMessageDialog(getRef(), DmcUIUtilities.getNLS("GenerateJDialog.errNoSelectedCusto"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	
		DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
		DmcFileTreeAdminEnv adminEnvFileTree = fileTree.getAdminEnvFileTree();
		Collection<String> masksFolderList = new ArrayList<String>();
		// Compile-all takes every mask folder from the admin environment and adds the mask being
		// generated in the same run when its field is enabled (that is, the generate-mask box is
		// ticked) and the name is not already there. For example, folders A and B with generated
		// mask DEFAULT give A, B, DEFAULT; generated mask A gives A, B.
		if( this.jCheckBoxCompileAllMask.isSelected() )
		{
			masksFolderList.addAll(adminEnvFileTree.getListMasksFolder());
			if( this.jTextFieldGenerateMask.isEnabled() == true && masksFolderList.contains(this.jTextFieldGenerateMask.getText()) == false)
			{
				masksFolderList.add(this.jTextFieldGenerateMask.getText());
			}
		}
		else
		{
			// Otherwise only the typed mask name is compiled; with neither compile box ticked the
			// list stays empty.
			if( this.jCheckBoxCompileMask.isSelected() )
			{
				masksFolderList.add(this.jTextFieldCompileMask.getText());
			}
		}
		
		Collection<String> generationSolutions = new ArrayList<String>();
		Collection<String> compileSolutions = new ArrayList<String>();
		// Each ticked solution box contributes its label text as the solution name, for example
		// Common.
		JCheckBox[] listGenerateSolutionToCheck = new JCheckBox[] {this.jCheckBoxSolutionCommonGenerateMask, this.jCheckBoxSolutionVPMGenerateMask, this.jCheckBoxSolutionTeamGenerateMask};
		for( JCheckBox eachSolution : listGenerateSolutionToCheck )
		{
			if( eachSolution.isSelected() )
			{
				generationSolutions.add(eachSolution.getText());
			}
		}
		JCheckBox[] listCompileSolutionToCheck = new JCheckBox[] {this.jCheckBoxSolutionCommonCompileMask, this.jCheckBoxSolutionVPMCompileMask, this.jCheckBoxSolutionTeamCompileMask};
		for( JCheckBox eachSolution : listCompileSolutionToCheck )
		{
			if( eachSolution.isSelected() )
			{
				compileSolutions.add(eachSolution.getText());
			}
		}
		
		// Every selected customization must exist in the file tree
		boolean areCustomizationsValid = true;
		for (String custo : customizationsSelected)
		{
			if( fileTree.getListOfCusto().contains(custo)== false)
			{
				areCustomizationsValid = false;
			}
		}
		if( areCustomizationsValid == false )
		{
			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("GenerateJDialog.errInvalidCustomization"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Cleared only after validation, so a rejected build leaves the previous run's output
		// visible.
		clearMessageArea();

		// Generate manager with generation/compilation flags, mask name, solutions and server URL
		String[] custoArray = customizationsSelected.toArray(new String[customizationsSelected.size()]);
		this._generateManager = new GenerateManager(custoArray, isInstallerOrMQL, isIndexation, isGenerateMask, isCompilMask, 
										false, false,
										this.jTextFieldGenerateMask.getText(), 
										generationSolutions.toArray(new String[0]),
										masksFolderList.toArray(new String[0]),
										compileSolutions.toArray(new String[0]), 
										new IGenerateCompleteListener()
										{
											/**
											 * Called if a subtask have just start
											 * 
											 * @param name
											 */
											@Override
											public void generateSubTaskStarted(final String name)
											{
												// Each subtask start prints an indented line, for
												// example '  name starts' followed by a newline,
												// with the localized word in place of starts.
												appendUserMessage("  " + name + " " + DmcUIUtilities.getNLS("GenerateJDialog.starts"), true);
											}

											/**
											 * Called if a subtask have just ended
											 * 
											 * @param name
											 * @param success
											 */
											@Override
											public void generateSubTaskEnded(final String name, final boolean success)
											{
												// The end line is written without a newline so the
												// SUCCESS or FAIL suffix lands on the same line, and
												// the empty message with a newline then leaves a
												// blank line after each subtask.
												appendUserMessage("  " + name + " " + DmcUIUtilities.getNLS("GenerateJDialog.ends"), false);
												if (success)
													appendSuccessMessage();
												else
													appendFailMessage();
												appendUserMessage("", true);
											}

											/**
											 * Called from generation thread if a new line is
											 * available on the process standard out stream.
											 * 
											 * @param newStdOutLine
											 */
											@Override
											public void newStdOutLine(final String newStdOutLine)
											{
												// Standard-out lines are indented four spaces and
												// shown only when trace was ticked at build time.
												if (isDisplayTrace)
												{
													appendUserMessage("    " + newStdOutLine, true);
												}
											}

											/**
											 * Called from generation thread if a new line is
											 * available on the process error out stream.
											 * 
											 * @param newErrOutLine
											 */
											@Override
											public void newErrOutLine(final String newErrOutLine)
											{
												if (isDisplayTrace)
												{
													// Error-stream lines get the same indent but the red
													// error style.
													appendErrorMessage("    " + newErrOutLine, true);
												}
											}

											@Override
											public void generateStarted()
											{
												// The buttons are refreshed from the manager's state
												// at this moment; launchGeneration already disabled
												// generate before the thread started.
												updateButtonStatus();
												appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationStarts"), true);
											}

											/**
											 * Called, when generation is finished
											 * 
											 * @param success
											 */
											@Override
											public void generateEnded(final boolean success)
											{
												// Called at the end of a run so the buttons can be
												// enabled again once the manager no longer reports
												// an active generation.
												updateButtonStatus();
												appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationEnds"), false);
												if (success)
													appendSuccessMessage();
												else
													appendFailMessage();
											}
										}, 
									serverURL, null, null); 
		// The manager is only built here; launchGeneration starts it.
		return true;
	}

	/**
	 * Launch the generation in a dedicated thread
	 */
	private void launchGeneration()
	{
		// Precondition: buildGeneration must have created a manager first; the generate button
		// handler keeps that order.
		if( this._generateManager == null )
		{
			throw new IllegalStateException();
		}
		
		// The manager is copied to a final local so the thread runs the manager built for this
		// click even if the field is replaced later.
		final GenerateManager manager = this._generateManager;
		// Disabled right away on the event dispatch thread, before the worker starts, so a second
		// click cannot start another build.
		this.jButtonGenerate.setEnabled(false);
		// startGeneration runs on its own thread so the dialog stays responsive; its callbacks
		// reach the UI through invokeLater.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				manager.startGeneration();
			}
		}).start();
	}
	
	/**
	 * To know is generation in progress
	 * @return true if a generation is started and not finished
	 */
	private boolean isGenerationInProgress()
	{
		// No manager yet means nothing has been launched.
		if(this._generateManager == null )
		{
			return false;
		}
		// A manager counts as running only between start and finish: not yet started, or already
		// finished, both give false.
		if(this._generateManager.isStarted() && this._generateManager.isFinished() == false )
		{
			return true;
		}
		return false;
	}

	/**
	 * Update the status of buttons
	 */
	private void updateButtonStatus()
	{
		// The state is read on the calling thread, often the generation thread, and only the
		// resulting flag is applied on the event dispatch thread; Cancel and Generate are both
		// enabled exactly when no run is in progress at that moment.
		final boolean enabled = !isGenerationInProgress();
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				GenerateJDialogMaskCompilForMigration.this.jButtonCancel.setEnabled(enabled);
				GenerateJDialogMaskCompilForMigration.this.jButtonGenerate.setEnabled(enabled);
			}
		});
	}
}
