/*
 * Builds and drives a modal-capable Swing dialog where the user picks one or more customizations
 * and a set of generation and compilation options, then starts a background generation and watches
 * its progress in a styled text pane. initComponents lays out every widget and calls
 * fillComponents to register text styles and load the customization list, then initEvents wires
 * the listeners that keep the checkboxes consistent. On Generate, buildGeneration validates the
 * choices and creates a GenerateManager whose listener callbacks append messages, then
 * launchGeneration runs it on a new thread. All text-pane and button updates are queued to the
 * event dispatch thread, so messages keep their order whichever thread reports them.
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

/**
 * The dialog keeps at most one GenerateManager at a time, and its button and text state follows
 * that manager's started and finished flags.
 */
public final class GenerateJDialog extends JDialog
{

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(GenerateJDialog.class);

	/**
	 * These names link the styles registered in fillComponents to the lookups in the append
	 * helpers, so a renamed key must change in one place only.
	 */
	private final String STYLE_DEFAULT = "styleDefault";
	private final String STYLE_ERROR = "styleError";
	private final String STYLE_SUCCESS = "styleSuccess";

	/**
	 * Stays null until the first successful buildGeneration and is replaced on each later one;
	 * launchGeneration and isGenerationInProgress both read it.
	 */
	private GenerateManager _generateManager = null;

	private TitleWizardPanel _titlePanel;

	private JButton jButtonCancel;

	private JButton jButtonGenerate;

	private JCheckBox jCheckBoxGenerateScript;

	private JCheckBox jCheckBoxGenerateMask;

	private JCheckBox jCheckBoxSolutionCommonGenerateMask;

	private JCheckBox jCheckBoxSolutionVPMGenerateMask;

	private JCheckBox jCheckBoxSolutionTeamGenerateMask;

	private JCheckBox jCheckBoxCompileMask;

	private JCheckBox jCheckBoxCompileAllMask;

	private JCheckBox jCheckBoxConnectedMode;

	private JCheckBox jCheckBoxSolutionCommonCompileMask;

	private JCheckBox jCheckBoxSolutionVPMCompileMask;

	private JCheckBox jCheckBoxSolutionTeamCompileMask;

	private JCheckBox jCheckBoxTrace;

	private JLabel jLabelCusto;

	private JLabel jLabelCompileMask;

	private JLabel jLabelGenerateMask;

	private JLabel jLabelWhichSolution;

	private JLabel jLabelSolutionGenerate;

	private JLabel jLabelSolutionCompile;

	private JLabel jLabelConnectedModeMessage;

	private JList jListListCusto;

	private JPanel jPanel;

	private JPanel jPanelChoice;

	private JPanel jPanelSecurityMaskNameGenerate;

	private JPanel jPanelSecurityMaskNameCompile;

	private JPanel jPanelCustomization;

	private JPanel jPanelMQLMappingIndex;

	private JPanel jPanelGenerateMask;

	private JPanel jPanelCompileMask;

	private JPanel jPanelSolutionGenerate;

	private JPanel jPanelSolutionCompile;

	private JTextField jTextFieldCompileMask;

	private JTextField jTextFieldGenerateMask;

	private JScrollPane jScrollPane;

	private JScrollPane jScrollPaneList;

	private JTextPane jTextPaneStd;

	/**
	 * The output pane and the customization list get equal preferred, minimum and maximum sizes,
	 * so GridBagLayout cannot shrink or stretch them.
	 */
	private static final int SCROLLPANE_WIDTH = 650;
	private static final int SCROLLPANE_HEIGHT = 400;
	private static final int SCROLLPANELIST_WIDTH = 300;
	private static final int SCROLLPANELIST_HEIGHT = 238;

	/**
	 * Holds "" until initialize replaces it. An empty value is what makes the connected-mode
	 * listener show its warning, and it is handed on as the server URL when connected mode is
	 * checked.
	 */
	private String _serverURI = "";

	/**
	 * The constructor only passes the owner and modality to JDialog; all widget setup happens in
	 * initialize.
	 */
	public GenerateJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		initialize();
	}

	private void initialize()
	{
		initComponents();
		initEvents();

		// This is read after the listeners are registered, which is harmless because the
		// connected-mode listener reads the field when it is clicked, not when it is attached. It
		// takes the URI of the first entry in the M1 configuration list.
		_serverURI = DmcUIParameters.getInstance().getListOfM1Configuration().get(0).getServerURI();

	}

	/**
	 * Every component is created and named first and only then placed. fillComponents runs before
	 * pack so that the list contents and texts count toward the packed size.
	 */
	private void initComponents()
	{
        setName("GenerateJDialog");

        jPanel = new JPanel();
        jPanel.setName("jPanel");

        jPanelChoice = new JPanel();
        jPanelChoice.setName("jPanelChoice");

        jLabelWhichSolution = new JLabel();
        jLabelWhichSolution.setName("jLabelWhichSolution");

        jPanelCustomization = new JPanel();
        jPanelCustomization.setName("jPanelCustomization");

        jLabelCusto = new JLabel();
        jLabelCusto.setName("jLabelCusto");

        jListListCusto = new JList();
        jListListCusto.setName("jListListCusto");

        // Both scroll bars are always shown, so long customization names scroll instead of
        // widening the fixed-size list.
        jScrollPaneList = new JScrollPane(jListListCusto, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPaneList.setName("jScrollPaneList");

        jPanelMQLMappingIndex = new JPanel();
        jPanelMQLMappingIndex.setName("jPanelMQLMappingIndexMask");

        jCheckBoxGenerateScript = new JCheckBox();
        jCheckBoxGenerateScript.setName("jCheckBoxGenerateScript");

        jPanelGenerateMask = new JPanel();
        jPanelGenerateMask.setName("jPanelGenerateMask");

        jLabelGenerateMask = new JLabel();
        jLabelGenerateMask.setName("jLabelGenerateMask");

        jCheckBoxGenerateMask = new JCheckBox();
        jCheckBoxGenerateMask.setName("jCheckBoxGenerateMask");

        jPanelSecurityMaskNameGenerate = new JPanel();
        jPanelSecurityMaskNameGenerate.setName("jPanelMaskName");

        jTextFieldGenerateMask = new JTextField();
        jTextFieldGenerateMask.setName("jTextFieldGenerateMask");

        jPanelSolutionGenerate = new JPanel();
        jPanelSolutionGenerate.setName("jPanelSolutionGenerate");

        jLabelSolutionGenerate = new JLabel();
        jLabelSolutionGenerate.setName("jLabelSolutionGenerate");

        jCheckBoxSolutionCommonGenerateMask = new JCheckBox();
        jCheckBoxSolutionCommonGenerateMask.setName("jCheckBoxSolutionCommonGenerateMask");

        jCheckBoxSolutionVPMGenerateMask = new JCheckBox();
        jCheckBoxSolutionVPMGenerateMask.setName("jCheckBoxSolutionVPMGenerateMask");

        jCheckBoxSolutionTeamGenerateMask = new JCheckBox();
        jCheckBoxSolutionTeamGenerateMask.setName("jCheckBoxSolutionTeamGenerateMask");

        jPanelCompileMask = new JPanel();
        jPanelCompileMask.setName("jPanelCompilMask");

        jLabelCompileMask = new JLabel();
        jLabelCompileMask.setName("jLabelCompilMask");

        jCheckBoxCompileAllMask = new JCheckBox();
        jCheckBoxCompileAllMask.setName("jCheckBoxCompilAllMask");

        jCheckBoxCompileMask = new JCheckBox();
        jCheckBoxCompileMask.setName("jCheckBoxCompilMask");

        jCheckBoxConnectedMode = new JCheckBox();
        jCheckBoxConnectedMode.setName("jCheckBoxConnectedMode");
        
        jLabelConnectedModeMessage = new JLabel();
        jLabelConnectedModeMessage.setName("jLabelConnectedModeMessage");

        jPanelSecurityMaskNameCompile = new JPanel();
        jPanelSecurityMaskNameCompile.setName("jPanelSecurityMaskNameCompile");

        jTextFieldCompileMask = new JTextField();
        jTextFieldCompileMask.setName("jTextFieldCompileMask");

        jPanelSolutionCompile = new JPanel();
        jPanelSolutionCompile.setName("jPanelSolutionCompile");

        jLabelSolutionCompile = new JLabel();
        jLabelSolutionCompile.setName("jLabelSolutionCompile");

        jCheckBoxSolutionCommonCompileMask = new JCheckBox();
        jCheckBoxSolutionCommonCompileMask.setName("jCheckBoxSolutionCommonCompileMask");

        jCheckBoxSolutionVPMCompileMask = new JCheckBox();
        jCheckBoxSolutionVPMCompileMask.setName("jCheckBoxSolutionVPMCompileeMask");

        jCheckBoxSolutionTeamCompileMask = new JCheckBox();
        jCheckBoxSolutionTeamCompileMask.setName("jCheckBoxSolutionTeamCompileMask");

        jCheckBoxTrace = new JCheckBox();
        jCheckBoxTrace.setName("jCheckBoxTrace");

        jTextPaneStd = new JTextPane();
        jTextPaneStd.setName("jTextPaneStd");

        jScrollPane = new JScrollPane(jTextPaneStd, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane.setName("jScrollPane");

        jButtonGenerate = new JButton();
        jButtonGenerate.setName("jButtonGenerate");

        jButtonCancel = new JButton();
        jButtonCancel.setName("jButtonCancel");

        // Closing the window disposes the dialog, which is also what Cancel does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		jPanel.setLayout(new GridBagLayout());

		// *********************
		// Customization panel
		// *********************
		jPanelCustomization.setLayout(new GridBagLayout());
		// All user-facing texts come from NLS keys; only the "Common" labels and the
		// connected-mode warning are literals.
		jLabelCusto.setText(DmcUIUtilities.getNLS("GenerateJDialog.selectCusto"));

		GridBagConstraints gridBagConstraintsCusto = new GridBagConstraints();
		gridBagConstraintsCusto.gridy = 0;
		gridBagConstraintsCusto.anchor = GridBagConstraints.CENTER;
		gridBagConstraintsCusto.fill = GridBagConstraints.HORIZONTAL;
		jPanelCustomization.add(jLabelCusto, gridBagConstraintsCusto);

		gridBagConstraintsCusto = new GridBagConstraints();
		gridBagConstraintsCusto.anchor = GridBagConstraints.CENTER;
		gridBagConstraintsCusto.gridy = 1;
		gridBagConstraintsCusto.fill = GridBagConstraints.BOTH;
		gridBagConstraintsCusto.insets = new Insets(3, 5, 0, 0);

		jPanelCustomization.add(jScrollPaneList, gridBagConstraintsCusto);

		// With the same value as preferred, minimum and maximum, the list keeps 300x238 even when
		// the dialog has too little room.
		jScrollPaneList.setPreferredSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));
		jScrollPaneList.setMaximumSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));
		jScrollPaneList.setMinimumSize(new Dimension(SCROLLPANELIST_WIDTH, SCROLLPANELIST_HEIGHT));

		// No gridx or gridy is set, so GridBagLayout places this panel relatively; being the first
		// child added, it lands in column 0, row 0, next to the choice panel in column 1.
		gridBagConstraintsCusto = new GridBagConstraints();
		gridBagConstraintsCusto.anchor = GridBagConstraints.NORTH;
		gridBagConstraintsCusto.insets = new Insets(10, 10, 0, 0);

		jPanel.add(jPanelCustomization, gridBagConstraintsCusto);

		// *********************
		// Choice panel
		// *********************
		jPanelChoice.setLayout(new GridBagLayout());

		// Mapping/index panel
		jPanelMQLMappingIndex.setLayout(new GridBagLayout());
		// The border title and the script checkbox text both change with isIndexationAllowed.
		// buildGeneration uses the same flag to decide whether the script checkbox also turns on
		// indexation.
		jPanelMQLMappingIndex
				.setBorder(BorderFactory
						.createTitledBorder(DmcUIUtilities.getNLS(DmcUIUtilities.isIndexationAllowed() ? "GenerateJDialog.titleMQLMappingIndex"
								: "GenerateJDialog.titleMQLMapping")));

		// In MQL generation mode the script checkbox is labelled for MQL files; otherwise it is
		// labelled for schema installer files. Its selected state feeds isMqlMapping either way.
		if (DmcUIParameters.getInstance().isGenerationMql())
		{
			jCheckBoxGenerateScript
					.setText(DmcUIUtilities.getNLS(DmcUIUtilities.isIndexationAllowed() ? "GenerateJDialog.generateMQLIndexFiles"
							: "GenerateJDialog.generateMQLFiles"));
		}
		else
		{
			jCheckBoxGenerateScript
					.setText(DmcUIUtilities.getNLS("GenerateJDialog.generateSchemaInstallerFiles"));
		}
		GridBagConstraints gridBagConstraintsMappingIndexEditor = new GridBagConstraints();
		gridBagConstraintsMappingIndexEditor.gridx = 0;
		gridBagConstraintsMappingIndexEditor.gridy = 0;
		gridBagConstraintsMappingIndexEditor.weightx = 1.0D;
		gridBagConstraintsMappingIndexEditor.anchor = GridBagConstraints.WEST;
		jPanelMQLMappingIndex.add(jCheckBoxGenerateScript, gridBagConstraintsMappingIndexEditor);

		GridBagConstraints gridBagConstraintsMappingIndex = new GridBagConstraints();
		gridBagConstraintsMappingIndex.gridx = 0;
		gridBagConstraintsMappingIndex.gridy = 0;
		gridBagConstraintsMappingIndex.weightx = 1.0D;
		gridBagConstraintsMappingIndex.anchor = GridBagConstraints.WEST;
		gridBagConstraintsMappingIndex.fill = GridBagConstraints.HORIZONTAL;
		jPanelChoice.add(jPanelMQLMappingIndex, gridBagConstraintsMappingIndex);

		// Generate mask panel
		jPanelGenerateMask.setLayout(new GridBagLayout());
		jPanelGenerateMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("GenerateJDialog.titleGenerateMask")));
		jCheckBoxGenerateMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.generateDefaultMask"));

		GridBagConstraints gridBagConstraintsGenerateMask = new GridBagConstraints();
		gridBagConstraintsGenerateMask.gridx = 0;
		gridBagConstraintsGenerateMask.gridy = 0;
		// Spanning two columns lets the checkbox sit above both the label in column 0 and the text
		// field in column 1 of the next row.
		gridBagConstraintsGenerateMask.gridwidth = 2;
		gridBagConstraintsGenerateMask.weightx = 1.0D;
		gridBagConstraintsGenerateMask.anchor = GridBagConstraints.WEST;
		jPanelGenerateMask.add(jCheckBoxGenerateMask, gridBagConstraintsGenerateMask);

		jLabelGenerateMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.GenerateMaskLabel"));

		gridBagConstraintsGenerateMask = new GridBagConstraints();
		gridBagConstraintsGenerateMask.gridx = 0;
		gridBagConstraintsGenerateMask.gridy = 1;
		gridBagConstraintsGenerateMask.insets = new Insets(0, 30, 0, 0);
		jPanelGenerateMask.add(jLabelGenerateMask, gridBagConstraintsGenerateMask);

		jTextFieldGenerateMask.setColumns(15);
		// The mask name field starts disabled and is enabled only by the generate-mask checkbox
		// listener. buildGeneration checks isEnabled to decide whether the generated mask must
		// also be compiled.
		jTextFieldGenerateMask.setEnabled(false);

		gridBagConstraintsGenerateMask = new GridBagConstraints();
		gridBagConstraintsGenerateMask.gridx = 1;
		gridBagConstraintsGenerateMask.gridy = 1;
		gridBagConstraintsGenerateMask.insets = new Insets(0, 10, 0, 0);
		jPanelGenerateMask.add(jTextFieldGenerateMask, gridBagConstraintsGenerateMask);

		// Common starts selected so that the rule kept by the solution listeners (at least one
		// solution box per group stays selected) already holds before any click.
		jCheckBoxSolutionCommonGenerateMask.setText("Common");
		jCheckBoxSolutionCommonGenerateMask.setSelected(true);

		gridBagConstraintsGenerateMask = new GridBagConstraints();
		gridBagConstraintsGenerateMask.gridx = 0;
		gridBagConstraintsGenerateMask.gridy = 1;
		gridBagConstraintsGenerateMask.anchor = GridBagConstraints.WEST;
		gridBagConstraintsGenerateMask.fill = GridBagConstraints.HORIZONTAL;
		jPanelChoice.add(jPanelGenerateMask, gridBagConstraintsGenerateMask);

		// Compile mask panel
		jPanelCompileMask.setLayout(new GridBagLayout());
		jPanelCompileMask.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("GenerateJDialog.titleCompileMask")));
		jCheckBoxCompileAllMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileAllMaskBox"));

		GridBagConstraints gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 0;
		gridBagConstraintsCompileMask.gridwidth = 2;
		gridBagConstraintsCompileMask.weightx = 1.0D;
		gridBagConstraintsCompileMask.anchor = GridBagConstraints.WEST;

		jPanelCompileMask.add(jCheckBoxCompileAllMask, gridBagConstraintsCompileMask);

		jCheckBoxCompileMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileOneMaskBox"));

		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 1;
		gridBagConstraintsCompileMask.gridwidth = 2;
		gridBagConstraintsCompileMask.weightx = 1.0D;
		gridBagConstraintsCompileMask.anchor = GridBagConstraints.WEST;
		gridBagConstraintsCompileMask.insets = new Insets(5, 0, 0, 0);
		jPanelCompileMask.add(jCheckBoxCompileMask, gridBagConstraintsCompileMask);

		jLabelCompileMask.setText(DmcUIUtilities.getNLS("GenerateJDialog.CompileMaskLabel"));

		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 2;
		gridBagConstraintsCompileMask.insets = new Insets(0, 30, 0, 0);
		jPanelCompileMask.add(jLabelCompileMask, gridBagConstraintsCompileMask);

		jTextFieldCompileMask.setColumns(15);
		jTextFieldCompileMask.setEnabled(false);

		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 1;
		gridBagConstraintsCompileMask.gridy = 2;
		gridBagConstraintsCompileMask.insets = new Insets(0, 10, 0, 0);
		jPanelCompileMask.add(jTextFieldCompileMask, gridBagConstraintsCompileMask);

		jCheckBoxConnectedMode.setText(DmcUIUtilities.getNLS("GenerateJDialog.ConnectedMode"));
		// Connected mode can be used only while a compile option is checked; the two compile
		// listeners enable it and disable or clear it.
		jCheckBoxConnectedMode.setEnabled(false);
		
		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 3;
		gridBagConstraintsCompileMask.gridwidth = 2;
		gridBagConstraintsCompileMask.weightx = 1.0D;
		gridBagConstraintsCompileMask.anchor = GridBagConstraints.WEST;
		gridBagConstraintsCompileMask.insets = new Insets(5, 0, 0, 0);

		jPanelCompileMask.add(jCheckBoxConnectedMode, gridBagConstraintsCompileMask);

		// A single space rather than an empty string keeps the label's row height, so the layout
		// does not jump when the warning appears or is cleared.
		jLabelConnectedModeMessage.setText(" ");
		jLabelConnectedModeMessage.setFont(jLabelConnectedModeMessage.getFont().deriveFont(Font.ITALIC, 11.0f));
		jLabelConnectedModeMessage.setForeground(Color.RED);
		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 4;
		gridBagConstraintsCompileMask.gridwidth = 2;
		gridBagConstraintsCompileMask.weightx = 1.0D;
		gridBagConstraintsCompileMask.anchor = GridBagConstraints.WEST;
		gridBagConstraintsCompileMask.insets = new Insets(0, 10, 0, 0);

		jPanelCompileMask.add(jLabelConnectedModeMessage, gridBagConstraintsCompileMask);

		jCheckBoxSolutionCommonCompileMask.setText("Common");
		jCheckBoxSolutionCommonCompileMask.setSelected(true);

		// The compile panel takes row 2 of the choice panel, below the mapping panel in row 0 and
		// the generate-mask panel in row 1.
		gridBagConstraintsCompileMask = new GridBagConstraints();
		gridBagConstraintsCompileMask.gridx = 0;
		gridBagConstraintsCompileMask.gridy = 2;
		gridBagConstraintsCompileMask.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsCompileMask.anchor = GridBagConstraints.WEST;
		jPanelChoice.add(jPanelCompileMask, gridBagConstraintsCompileMask);

		// The choice panel sits in column 1, row 0 of the main grid, to the right of the
		// customization panel, anchored west.
		gridBagConstraintsCusto = new GridBagConstraints();
		gridBagConstraintsCusto.gridx = 1;
		gridBagConstraintsCusto.gridy = 0;
		gridBagConstraintsCusto.anchor = GridBagConstraints.WEST;
		gridBagConstraintsCusto.insets = new Insets(10, 20, 0, 10);

		jPanel.add(jPanelChoice, gridBagConstraintsCusto);

		// **************
		// Trace panel
		// **************
		jCheckBoxTrace.setSelected(true);
		jCheckBoxTrace.setText(DmcUIUtilities.getNLS("GenerateJDialog.displayTrace"));
		jCheckBoxTrace.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxTrace.setMargin(new Insets(0, 0, 0, 0));

		GridBagConstraints gridBagConstraintsTrace = new GridBagConstraints();
		gridBagConstraintsTrace.gridx = 0;
		gridBagConstraintsTrace.gridy = 1;
		gridBagConstraintsTrace.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTrace.insets = new Insets(10, 10, 0, 0);

		jPanel.add(jCheckBoxTrace, gridBagConstraintsTrace);

		// *********************************
		// ******* Output text pane ********
		// *********************************
		jTextPaneStd.setEditable(false);

		// The output pane spans both columns of row 2, under the customization and choice panels
		// and the trace checkbox in row 1.
		GridBagConstraints gridBagConstraintsText = new GridBagConstraints();
		gridBagConstraintsText.gridx = 0;
		gridBagConstraintsText.gridy = 2;
		gridBagConstraintsText.gridwidth = 2;
		gridBagConstraintsText.insets = new Insets(5, 10, 0, 10);

		jPanel.add(jScrollPane, gridBagConstraintsText);

		// The output pane is fixed at 650x400 in the same way as the list.
		jScrollPane.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		jScrollPane.setMaximumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
		jScrollPane.setMinimumSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));

		// *****************************
		// Buttons
		// *****************************
		jButtonGenerate.setText(DmcUIUtilities.getNLS("GenerateJDialog.generate"));

		GridBagConstraints gridBagConstraintsButtonOk = new GridBagConstraints();
		gridBagConstraintsButtonOk.gridx = 0;
		gridBagConstraintsButtonOk.gridy = 3;
		gridBagConstraintsButtonOk.insets = new Insets(10, 10, 10, 0);

		jPanel.add(jButtonGenerate, gridBagConstraintsButtonOk);

		jButtonCancel.setText(DmcUIUtilities.getNLS("GenerateJDialog.cancel"));
		GridBagConstraints gridBagConstraintsButtonCancel = new GridBagConstraints();
		gridBagConstraintsButtonCancel.gridx = 1;
		gridBagConstraintsButtonCancel.gridy = 3;
		gridBagConstraintsButtonCancel.insets = new Insets(10, 10, 10, 10);

		jPanel.add(jButtonCancel, gridBagConstraintsButtonCancel);

		// *********************************
		// **** Add in the Dialog *****
		// *********************************
		getContentPane().add(jPanel, BorderLayout.CENTER);
		// The title panel goes in the NORTH slot of the content pane, above the main grid placed
		// in CENTER.
		_titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("GenerateJDialog.generate"), DmcUIUtilities.getNLS("GenerateJDialog.title"),
				new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
		getContentPane().add(_titlePanel, BorderLayout.NORTH);

		fillComponents();

		pack();
	}

	/**
	 * Inside the anonymous listeners "this" means the listener, so they call getRef to reach the
	 * dialog as owner for dispose and for message boxes.
	 */
	private GenerateJDialog getRef()
	{
		return this;
	}

	private void initEvents()
	{

		// Add control to Generate jButton
		jButtonGenerate.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				// The button is disabled before the thread starts, so a second click cannot launch
				// again in the gap before generateStarted runs updateButtonStatus. If validation
				// fails, nothing changes and the button stays enabled.
				if (buildGeneration())
				{
					jButtonGenerate.setEnabled(false);
					launchGeneration();
				}
			}

		});

		// Add control to jButtonCancel
		jButtonCancel.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Cancel only disposes the dialog; it does not stop a generation already running.
				// updateButtonStatus also disables Cancel while one is in progress.
				getRef().dispose();
			}

		});

		// When the generate default mask check box is checked, set "on" the field of default mask, if unchecked, set
		// "off" the field
		jCheckBoxGenerateMask.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
			{
				jTextFieldGenerateMask.setEnabled(jCheckBoxGenerateMask.isSelected());
			}

		});

		// When the compile one mask check box is checked, set "on" the field of the mask chosen, if unchecked, set
		// "off" the field
		jCheckBoxCompileMask.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
			{
				// Compile-one and compile-all exclude each other. setSelected does not fire
				// ActionListeners, so unchecking the other box does not run its listener; that is
				// why each branch sets the text field and connected-mode state itself.
				if (jCheckBoxCompileMask.isSelected())
				{
					jTextFieldCompileMask.setEnabled(true);
					jCheckBoxCompileAllMask.setSelected(false);
					jCheckBoxConnectedMode.setEnabled(true);
				}
				else
				{
					jTextFieldCompileMask.setEnabled(false);
					jCheckBoxConnectedMode.setEnabled(false);
					jCheckBoxConnectedMode.setSelected(false);
					jLabelConnectedModeMessage.setText(" ");
				}
			}
		});

		// When the compile all masks check box is checked, enable the "Connected mode" check box and uncheck the
		// compile one mask check box
		jCheckBoxCompileAllMask.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
			{
				// Checking compile-all disables the single mask field, because every mask folder
				// is compiled. Unchecking it clears connected mode and its warning, just as
				// unchecking compile-one does.
				if (jCheckBoxCompileAllMask.isSelected())
				{
					jTextFieldCompileMask.setEnabled(false);
					jCheckBoxCompileMask.setSelected(false);
					jCheckBoxConnectedMode.setEnabled(true);
				}
				else
				{
					jTextFieldCompileMask.setEnabled(false);
					jCheckBoxConnectedMode.setEnabled(false);
					jCheckBoxConnectedMode.setSelected(false);
					jLabelConnectedModeMessage.setText(" ");
				}
			}
		});

		jCheckBoxConnectedMode.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
			{
				
				// The warning only informs the user and leaves the box checked. buildGeneration
				// will then pass the empty _serverURI as the server URL.
				if (jCheckBoxConnectedMode.isSelected())
				{
					if ( _serverURI.equals("") )
					{
						jLabelConnectedModeMessage.setText("Server URL should be set in Tools/Options");
					}
				}
				else
				{
					jLabelConnectedModeMessage.setText(" ");
				}
			}
		});

		// Each listener below re-selects Common when the user clears the last box of its group.
		// For example, if only Team is checked and the user unchecks it, Common becomes checked
		// again.
		JCheckBox[] boxs = new JCheckBox[] { jCheckBoxSolutionCommonCompileMask, jCheckBoxSolutionVPMCompileMask,
				jCheckBoxSolutionTeamCompileMask };

		for (JCheckBox box : boxs)
			box.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
				{
					// Ensure that at least one solution to compile stays selected
					if (!jCheckBoxSolutionCommonCompileMask.isSelected() && !jCheckBoxSolutionVPMCompileMask.isSelected()
							&& !jCheckBoxSolutionTeamCompileMask.isSelected())
						jCheckBoxSolutionCommonCompileMask.setSelected(true);
				}

			});

		// This is the same guard for the generate-mask solution group, using its own three boxes.
		boxs = new JCheckBox[] { jCheckBoxSolutionCommonGenerateMask, jCheckBoxSolutionVPMGenerateMask, jCheckBoxSolutionTeamGenerateMask };

		for (JCheckBox box : boxs)
			box.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
				{
					// Ensure that at least one solution to generate stays selected
					if (!jCheckBoxSolutionCommonGenerateMask.isSelected() && !jCheckBoxSolutionVPMGenerateMask.isSelected()
							&& !jCheckBoxSolutionTeamGenerateMask.isSelected())
						jCheckBoxSolutionCommonGenerateMask.setSelected(true);
				}

			});

	}

	private void fillComponents()
	{
		// Style Document
		DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
		// The three named styles inherit from the document's "default" style and differ only in
		// foreground color: black, red and green (RGB 0,180,0).
		Style st = doc.getStyle("default");

		Style st2 = doc.addStyle(STYLE_DEFAULT, st);
		StyleConstants.setForeground(st2, Color.BLACK);
		st2 = doc.addStyle(STYLE_ERROR, st);
		StyleConstants.setForeground(st2, Color.RED);
		st2 = doc.addStyle(STYLE_SUCCESS, st);
		StyleConstants.setForeground(st2, new Color(0, 180, 0));

		// Fill customization list
		DefaultListModel list = new DefaultListModel();
		// The list is filled once, when the dialog is built. buildGeneration re-checks each
		// selection against the file tree's current list before launching.
		for (String cusDir : DmcUIParameters.getInstance().getFileTree().getListOfCusto())
			list.addElement(cusDir);

		jListListCusto.setModel(list);

		// Both mask name fields start with "DEFAULT", so a user who only ticks a mask checkbox
		// gets a mask name without typing one.
		jTextFieldGenerateMask.setText("DEFAULT");
		jTextFieldCompileMask.setText("DEFAULT");
	}

	/**
	 * Every write to the pane is queued with invokeLater, so it is safe to call from the
	 * generation thread. Queued runnables run in FIFO order, which keeps callback messages in the
	 * order they were reported.
	 */
	private void appendMessage(final String message, final boolean nextLine, final Style style)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();
				String msg = message;

				if (nextLine)
				{
					msg += "\n";
				}

				try
				{
					// The offset is read inside the runnable, so each insert goes at the end of
					// the document as it is at run time, after all earlier queued messages.
					doc.insertString(doc.getLength(), msg, style);
				}
				catch (BadLocationException e)
				{
					// A bad offset is only logged; the message is dropped and the generation
					// carries on.
					LOGGER.error(e.getMessage());
				}

			}
		});

	}

	/**
	 * Default-style (black) text; nextLine decides whether a newline is appended.
	 */
	private void appendUserMessage(String message, boolean nextLine)
	{
		appendMessage(message, nextLine, ((DefaultStyledDocument) jTextPaneStd.getDocument()).getStyle(STYLE_DEFAULT));

	}

	/**
	 * Red text; used for the error-output lines of the trace.
	 */
	private void appendErrorMessage(String message, boolean nextLine)
	{
		appendMessage(message, nextLine, ((DefaultStyledDocument) jTextPaneStd.getDocument()).getStyle(STYLE_ERROR));

	}

	/**
	 * Green completion suffix, always ending with a newline.
	 */
	private void appendSuccessMessage()
	{
		Style style = ((DefaultStyledDocument) jTextPaneStd.getDocument()).getStyle(STYLE_SUCCESS);

		// For example, a sub-task line "  name ends" written without a newline, followed by this
		// call, reads "  name ends  .... <success text>" on one line.
		appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.success"), true, style);
	}

	/**
	 * Red counterpart of appendSuccessMessage, with the NLS fail text.
	 */
	private void appendFailMessage()
	{
		Style style = ((DefaultStyledDocument) jTextPaneStd.getDocument()).getStyle(STYLE_ERROR);

		appendMessage("  .... " + DmcUIUtilities.getNLS("GenerateJDialog.fail"), true, style);
	}

	/**
	 * The clear is queued like the appends, so when it is called before launchGeneration it runs
	 * before any message from the new run.
	 */
	private void clearMessageArea()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				DefaultStyledDocument doc = (DefaultStyledDocument) jTextPaneStd.getDocument();

				try
				{
					doc.remove(0, doc.getLength());
				}
				catch (BadLocationException e)
				{
					// A removal failure is only printed; the old text then stays in the pane.
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Returns the selected customization names in list order, cast to String, as an unmodifiable
	 * list that is empty when nothing is selected.
	 */
	private List<String> getCustoSelected()
	{
		List<String> listCuso = new ArrayList<String>();
		if (jListListCusto.getSelectedIndex() != -1)
		{
			Object[] elementSelected = jListListCusto.getSelectedValues();

			for (Object el : elementSelected)
				listCuso.add((String) el);
		}
		// The result is read-only, so buildGeneration copies it into an array before handing it to
		// GenerateManager.
		return Collections.unmodifiableList(listCuso);
	}

	private boolean buildGeneration()
	{
		// This throws rather than returning false. The Generate handler disables the button before
		// each launch and updateButtonStatus enables it again at the end, so this is unreachable
		// from the UI.
		if (isGenerationInProgress())
		{
			throw new IllegalStateException("already a generation in progress");
		}

		// The script checkbox drives MQL or schema-installer generation, depending on the mode
		// chosen in initComponents.
		boolean isMqlMapping = jCheckBoxGenerateScript.isSelected();
		boolean isIndexation = false;
		// Indexation is on only when both hold. For example, allowed with the script box unchecked
		// gives isMqlMapping false and isIndexation false.
		if (DmcUIUtilities.isIndexationAllowed() && isMqlMapping)
		{
			isIndexation = true;
		}
		boolean isGenerateSecurityMask = jCheckBoxGenerateMask.isSelected();
		// Compilation counts as requested if either compile checkbox is ticked; which masks get
		// compiled is worked out below in securityToCheck.
		boolean isCompileSecurityMask = jCheckBoxCompileMask.isSelected() || jCheckBoxCompileAllMask.isSelected();
		String m1URL = null;
		// m1URL stays null unless connected mode is checked, and the box can only be checked while
		// a compile option is on.
		if (jCheckBoxConnectedMode.isSelected())
		{
			m1URL = _serverURI;
		}

		// isDisplayTrace is captured here, at launch. The output callbacks use this copy, so
		// toggling the trace checkbox during a run has no effect until the next launch.
		boolean isDisplayTrace = jCheckBoxTrace.isSelected();
		List<String> listCusto = getCustoSelected();

		// A customization is required only when a generation action is selected
		if ((!isGenerateSecurityMask && !isMqlMapping) || listCusto.size() != 0)
		{

			DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
			DmcFileTreeAdminEnv admEnv = fileTree.getAdminEnvFileTree();
			Collection<String> securityToCheck = new ArrayList<String>();

			// Compile-all takes every mask folder of the admin environment. Compile-one takes only
			// the typed mask name. With neither checked, the collection stays empty.
			if (jCheckBoxCompileAllMask.isSelected())
			{
				securityToCheck.addAll(admEnv.getListMasksFolder());
				// This also compiles a mask that is being generated in the same run. For example,
				// folders {DEFAULT, X} with generate mask "NEW" enabled give {DEFAULT, X, NEW},
				// while "DEFAULT" is not added a second time.
				if (jTextFieldGenerateMask.isEnabled() && !securityToCheck.contains(jTextFieldGenerateMask.getText()))
					securityToCheck.add(jTextFieldGenerateMask.getText());
			}
			else
				if (jCheckBoxCompileMask.isSelected())
				{
					// The single mask name is taken as typed, with no check that a matching folder
					// exists.
					securityToCheck.add(jTextFieldCompileMask.getText());
				}

			Collection<String> solutiongenerate = new ArrayList<String>();
			Collection<String> solutioncompile = new ArrayList<String>();

			JCheckBox[] generateSolutionBoxes = new JCheckBox[] { jCheckBoxSolutionCommonGenerateMask, jCheckBoxSolutionVPMGenerateMask,
					jCheckBoxSolutionTeamGenerateMask };
			JCheckBox[] compileSolutionBoxes = new JCheckBox[] { jCheckBoxSolutionCommonCompileMask, jCheckBoxSolutionVPMCompileMask,
					jCheckBoxSolutionTeamCompileMask };

			// Solution names are the checkbox labels in Common, VPM, Team order. For example, only
			// Common checked gives {"Common"}.
			for (JCheckBox cb : generateSolutionBoxes)
				if (cb.isSelected())
					solutiongenerate.add(cb.getText());

			for (JCheckBox cb : compileSolutionBoxes)
				if (cb.isSelected())
					solutioncompile.add(cb.getText());

			boolean isAllCustoValid = true;
			// Every selected customization must still appear in the file tree's current list; a
			// single missing one blocks the launch.
			for (String currentCusto : listCusto)
			{
				if (!fileTree.getListOfCusto().contains(currentCusto))
				{
					isAllCustoValid = false;
				}
			}
			if (isAllCustoValid)
			{
				// The previous run's output is cleared only once validation has passed, so a
				// failed attempt leaves the old log visible.
				clearMessageArea();

				final String[] listCustoArray = listCusto.toArray(new String[listCusto.size()]);

				// The manager is only built here; nothing runs until launchGeneration. Its
				// listener turns the run's events into pane messages and button updates.
				_generateManager = new GenerateManager(listCustoArray, isMqlMapping, isIndexation, isGenerateSecurityMask,
						isCompileSecurityMask, false, false, jTextFieldGenerateMask.getText(),
						solutiongenerate.toArray(new String[0]), securityToCheck.toArray(new String[0]),
						solutioncompile.toArray(new String[0]), new IGenerateCompleteListener()
						{

							@Override
							public void generateSubTaskStarted(String nameSubTask)
							{
								// Sub-task names are indented two spaces and top-level messages
								// are not, so each sub-task nests under "generation starts".
								appendUserMessage("  " + nameSubTask + " "
										+ DmcUIUtilities.getNLS("GenerateJDialog.starts"), true);
							}

							@Override
							public void generateSubTaskEnded(String nameSubTask, boolean isSuccess)
							{
								// Three queued appends give, for example, "  Mask ends  ....
								// <success text>" followed by an empty line that separates
								// sub-tasks.
								appendUserMessage("  " + nameSubTask + " " + DmcUIUtilities.getNLS("GenerateJDialog.ends"), false);
								if (isSuccess)
								{
									appendSuccessMessage();
								}
								else
								{
									appendFailMessage();
								}
								appendUserMessage("", true);
							}

							@Override
							public void generateStarted()
							{
								// updateButtonStatus reads the manager's flags here; if the
								// manager already reports started and not finished, Generate and
								// Cancel are disabled.
								updateButtonStatus();
								appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationStarts"), true);
							}

							@Override
							public void generateEnded(boolean isSuccess)
							{
								// By the time the run ends the manager should report finished, so
								// both buttons are enabled again for a new launch.
								updateButtonStatus();
								appendUserMessage(DmcUIUtilities.getNLS("GenerateJDialog.generationEnds"), false);
								if (isSuccess)
								{
									appendSuccessMessage();
								}
								else
								{
									appendFailMessage();
								}
							}

							@Override
							public void newStdOutLine(String line)
							{
								// Standard output lines are indented four spaces, below sub-task
								// level, and are dropped when trace was off at launch.
								if (isDisplayTrace)
								{
									appendUserMessage("    " + line, true);
								}
							}

							@Override
							public void newErrOutLine(String errorLine)
							{
								// Error-output lines use the red style, so they stand out from
								// standard output in the same pane.
								if (isDisplayTrace)
								{
									appendErrorMessage("    " + errorLine, true);
								}
							}
						}, m1URL, null, null);

				return true;

			}
			else
			{
				// A selected customization no longer in the file tree gets an
				// invalid-customization error, distinct from the no-selection error shown in the
				// outer else.
				JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("GenerateJDialog.errInvalidCustomization"),
						DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
			}

		}
		else
		{
			// Show an error message (you have to select a custo)
			JOptionPane.showMessageDialog(getRef(), DmcUIUtilities.getNLS("GenerateJDialog.errNoSelectedCusto"),
					DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
		}

		// Reached only on a validation error, so the Generate handler neither disables the button
		// nor launches.
		return false;

	}

	/**
	 * Runs startGeneration on a fresh thread so the event dispatch thread stays free; the UI
	 * follows progress only through the listener callbacks.
	 */
	private void launchGeneration()
	{
		// Must follow a successful buildGeneration; calling it with no manager built fails fast
		// instead of starting an empty thread.
		if (_generateManager == null)
			throw new IllegalStateException();

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				_generateManager.startGeneration();
			}

		}).start();

	}

	/**
	 * True only between the manager's start and finish; a manager that is built but not started,
	 * or one already finished, counts as idle.
	 */
	private boolean isGenerationInProgress()
	{
		if (_generateManager == null)
		{
			return false;
		}
		else
			if (_generateManager.isStarted() && !_generateManager.isFinished())
			{
				return true;
			}
		return false;
	}

	private void updateButtonStatus()
	{
		// The state is computed on the calling thread at call time, then applied to both buttons
		// on the event dispatch thread.
		final boolean isEnabled = !isGenerationInProgress();
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				jButtonCancel.setEnabled(isEnabled);
				jButtonGenerate.setEnabled(isEnabled);
			}

		});

	}
}
