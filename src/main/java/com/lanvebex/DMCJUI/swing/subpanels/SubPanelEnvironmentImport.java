package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An environment import panel
 * 
 */
public final class SubPanelEnvironmentImport extends BaseJPanel
{
	private static final Logger LOGGER = Logger.getLogger(SubPanelEnvironmentImport.class);

	// generated serial id
	private static final long serialVersionUID = 1L;

	// The associated IMainJFrame
	private final IMainJFrame _frame;
	
	// The environment panel
	private final SubPanelEnvironment _envPanel;

	// declaration of components
	private JButton jButtonCancel;
	private JButton jButtonOk;
	private JLabel jLabelAuthoring;
	private JLabel jLabelSelectEnv;
	private JLabel jLabelUsable;
	private JList jListAuthoring;
	private JList jListEnv;
	private JList jListUsable;
	private JScrollPane jScrollPaneAuthoring;
	private JScrollPane jScrollPaneEnv;
	private JScrollPane jScrollPaneUsable;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            the parent frame, should not be <code>null</code>
	 * @param envPanel
	 *            the environment panel to go back to
	 */
	protected SubPanelEnvironmentImport(final IMainJFrame frame, final SubPanelEnvironment envPanel)
	{
		super();
		_frame = frame;
		_envPanel = envPanel;
		initialize();
	}

	/**
	 * Events are wired before the lists are filled. fillAuthAndUsableComponents casts the
	 * authoring and usable models to DefaultListModel, and fillComponents installs those models
	 * before any selection can happen.
	 */
	private void initialize()
	{
		/*create components*/
		initComponents();
		initEvents();
		fillComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{

		jLabelSelectEnv = new JLabel();
		jLabelSelectEnv.setName("jLabelSelectEnv");
		jScrollPaneEnv = new JScrollPane();
		jScrollPaneEnv.setName("jScrollPaneEnv");
		jListEnv = new JList<Object>();
		jListEnv.setName("jListEnv");
		jLabelAuthoring = new JLabel();
		jLabelAuthoring.setName("jLabelAuthoring");
		jScrollPaneAuthoring = new JScrollPane();
		jScrollPaneAuthoring.setName("jScrollPaneAuthoring");
		jListAuthoring = new JList<Object>();
		jListAuthoring.setName("jListAuthoring");
		jLabelUsable = new JLabel();
		jLabelUsable.setName("jLabelUsable");
		jScrollPaneUsable = new JScrollPane();
		jScrollPaneUsable.setName("jScrollPaneUsable");
		jListUsable = new JList<Object>();
		jListUsable.setName("jListUsable");
		jButtonOk = new JButton();
		jButtonOk.setName("jButtonOk");
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel");


		setLayout(new GridBagLayout());

		jLabelSelectEnv.setFont(jLabelSelectEnv.getFont().deriveFont(Font.BOLD, 11f));
		jLabelSelectEnv.setText(DmcUIUtilities.getNLS("SubPanelEnvironmentImport.selectImport")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 0);
		add(jLabelSelectEnv, gridBagConstraints);

		// Single selection keeps exactly one source environment to import.
		jListEnv.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListEnv.setFixedCellWidth(200);
		jScrollPaneEnv.setViewportView(jListEnv);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 0);
		add(jScrollPaneEnv, gridBagConstraints);

		jLabelAuthoring.setFont(jLabelAuthoring.getFont().deriveFont(Font.BOLD, 11f));
		jLabelAuthoring.setText(DmcUIUtilities.getNLS("SubPanelEnvironmentImport.authModelers")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 24, 0, 6);
		add(jLabelAuthoring, gridBagConstraints);

		jListAuthoring.setFixedCellWidth(250);
		jScrollPaneAuthoring.setViewportView(jListAuthoring);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 24, 0, 6);
		add(jScrollPaneAuthoring, gridBagConstraints);

		jLabelUsable.setFont(jLabelUsable.getFont().deriveFont(Font.BOLD, 11f));
		jLabelUsable.setText(DmcUIUtilities.getNLS("SubPanelEnvironmentImport.usableModelers")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 24, 0, 6);
		add(jLabelUsable, gridBagConstraints);

		jListUsable.setFixedCellWidth(250);
		jScrollPaneUsable.setViewportView(jListUsable);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 24, 0, 6);
		add(jScrollPaneUsable, gridBagConstraints);

		jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 10);
		add(jButtonOk, gridBagConstraints);

		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 34, 0, 6);
		add(jButtonCancel, gridBagConstraints);

	}

	private void initEvents()
	{
		// list of environments is a selectionnable list
		jListEnv.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// This is called on every selection event, including while the selection is still
				// adjusting. That is harmless because each call clears both lists before refilling
				// them.
				fillAuthAndUsableComponents();

			}
		});
		
		// click on Ok will add the copy then go back to the SubPanelEnvironment
		jButtonOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				validateImport();
				// Goes back to the same SubPanelEnvironment instance, so its state and the
				// registered import are kept.
				_frame.setSubpanel(_envPanel);
			}
		});

		// click on Cancel will go back to the SubPanelEnvironment
		jButtonCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				_frame.setSubpanel(_envPanel);
			}
		});

	}

	/**
	 * OK stays disabled until an environment is selected. Only environments that allow copying are
	 * listed; a name whose lookup throws is printed and left out.
	 */
	private void fillComponents()
	{
		jButtonOk.setEnabled(false);
		
		DefaultListModel<Object> model = new DefaultListModel<Object>();

		// fill the list with the environments that may be copied from
		for (String engName : DmcUIDicoUtilities.getListOfEnvironmentsName())
		{
			IVPLMRADEDictionaryEnvironment  env;
			try
			{
				env = DmcUIDicoUtilities.getEnvironment(engName);
				if(env.isCopyFromAuthorized())
					model.addElement(engName);
			}
			catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		jListEnv.setModel(model);
		// Both detail lists start empty and must be DefaultListModel for the casts in
		// fillAuthAndUsableComponents.
		jListAuthoring.setModel(new DefaultListModel<Object>());
		jListUsable.setModel(new DefaultListModel<Object>());
	}
	
	// Fills the 2 other lists with the selected environment
	private void fillAuthAndUsableComponents()
	{
		// at least one environment has to be selected
		if(jListEnv.getSelectedIndex() != -1)
		{
			// Button ok enable
			jButtonOk.setEnabled(true);
			
			// selected environment name
			String engName = jListEnv.getSelectedValue().toString();
			// The lookup runs before the lists are cleared. If it throws, the previous
			// environment's modelers stay shown and OK stays enabled.
			IVPLMRADEDictionaryEnvironment  env;
			try
			{
				// selected environment
				env = DmcUIDicoUtilities.getEnvironment(engName);
				
				// remove all elements of authoring list 
				((DefaultListModel<Object>)jListAuthoring.getModel()).removeAllElements();
				// remove all elements of usable list
				((DefaultListModel<Object>)jListUsable.getModel()).removeAllElements();

				// Names are copied as strings so they can be sorted before insertion.
				List<String> textAuthoring = new ArrayList<String>();
				for(Object o : env.getAuthoringModelersName())
				{
					textAuthoring.add(o.toString());
				}
				// Natural String order is case-sensitive, so upper-case names sort before
				// lower-case ones.
				Collections.sort(textAuthoring);
				// List sorted to validate insertion in the jList
				for(String s : textAuthoring) 
				{
					// Insert the authoring modeler of the selected environment into the corresponding list
					((DefaultListModel<Object>)jListAuthoring.getModel()).addElement(s);
				}

				List<String> textUsable = new ArrayList<String>();
				for(Object o : env.getUsableModelersName())
				{
					textUsable.add(o.toString());
				}
				Collections.sort(textUsable);

				// List sorted to validate insertion in the jList
				for(String s : textUsable)
				{
					// Insert the usable modeler of the selected environment into the corresponding list
					((DefaultListModel<Object>)jListUsable.getModel()).addElement(s);
				}
			}
			catch (NameNotFoundException e)
			{
				LOGGER.error(e.getMessage());
			}
		}
	}
	
	// register the environment to import for copy in the "main" environment panel.
	private void validateImport()
	{
		// OK is never disabled again once enabled, so this guard handles a selection cleared since
		// then. In that case nothing is registered, and the panel still switches back.
		if(jListEnv.getSelectedIndex() != -1)
		{
			
			// selected environment name
			String engName = jListEnv.getSelectedValue().toString();
			_envPanel.addImportEnvironment(engName);
		}
	}

	@Override
	public String getTitle()
	{
		return DmcUIUtilities.getNLS("SubPanelEnvironmentImport.importEnv");
	}

}
