/*
 * Shows the custom disciplines held by the dictionary singleton and lets the user delete the
 * selected ones or create a new one with a reference type. The constructor builds the layout,
 * loads the list and combo from the dictionary, and then wires the buttons. Create and delete
 * change the dictionary and then call refreshAndSave, which reloads the widgets and writes the
 * custom resources to the admin environment's discipline folder. _listDisciplineObject links each
 * shown id back to its dictionary object, and the static _pathSearch is shared by every instance.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryDiscipline;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class SubPanelDiscipline extends BaseJPanel
{

	private static final Logger LOGGER = Logger.getLogger(SubPanelDiscipline.class);

	private static final long			serialVersionUID	= 1L;

	// The associated IMainJFrame
	private final IMainJFrame			_frame;

	private JPanel						jPanelCreate;
	private JLabel						jLabelCreate;
	private JLabel						jLabelCreateReferenceType;
	private JList						jListDisc;
	private JTextField					jTextFieldNewDisciplineName;
	private JComboBox<Object>					jComboReferenceType;
	private JButton						jButtonCreate;
	private JPanel						jInsidePanel;
	private JScrollPane					jScrollPanel;
	private JButton						jButtonCancel;
	private JButton						jButtonDelAllSel;

	/**
	 * Rebuilt on every fillComponents call, in the same order as the list model, so a shown id can
	 * always be resolved through getDisciplineObject.
	 */
	private List<DisciplineObject> 		_listDisciplineObject;

	/**
	 * Static, so it is shared by all panels; initialize sets it only while it still holds its
	 * initial value, so the first panel's working folder path is kept afterwards.
	 */
	static String						_pathSearch			= "";

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            the parent frame, should not be <code>null</code>
	 */
	protected SubPanelDiscipline(final IMainJFrame frame)
	{
		super();
		_frame = frame;
		initialize();
	}

	private void initialize()
	{
		// Widgets must exist before fillComponents fills them, and initEvents runs last so that
		// its enable and visibility settings override those from fillComponents.
		initComponents();
		fillComponents();

		// Runs once per panel; calling it again would add a second listener to each button.
		initEvents();

		if (_pathSearch.equals(""))
			_pathSearch = DmcUIParameters.getInstance().getWorkingFolderPath();
	}

	private void fillComponents()
	{
		jTextFieldNewDisciplineName.setText("");
		
		jButtonCreate.setEnabled(false);
		jButtonCreate.setVisible(false);

		jButtonDelAllSel.setEnabled(false);

		// Reloads from the dictionary so that later deletions and lookups see its current content.
		_listDisciplineObject = getAllDisciplines();

		// A fresh model replaces the old one, which also clears any selection in the list.
		DefaultListModel<Object> listModel = new DefaultListModel<Object>();

		for (DisciplineObject disc : _listDisciplineObject)
		{
			listModel.addElement(disc.getIdToShow());
		}
		jListDisc.setModel(listModel);
		
		
		List<String> authorizedReferenceType = DmcUIDictionaryLoader.getInstance()
				.getDictionary().getAuthorizedReferencesTypeForDiscipline();
		// The combo is emptied before refilling so repeated refreshes do not duplicate entries;
		// when the dictionary returns null the combo stays empty and createDiscipline then sees no
		// selection.
		jComboReferenceType.removeAllItems();
		if (authorizedReferenceType != null)
			for (String ref : authorizedReferenceType)
			{
				jComboReferenceType.addItem(ref);
			}
	}

	private void initComponents()
	{	
		this.setName("DisciplineDialog");
		
		jPanelCreate = new JPanel();
		jPanelCreate.setName("jPanelCreate");
		jLabelCreate = new JLabel();
		jLabelCreateReferenceType = new JLabel();
		jTextFieldNewDisciplineName = new JTextField();
		jTextFieldNewDisciplineName.setName("jTextFieldNewDisciplineName");
		jComboReferenceType = new JComboBox<Object>();
		jComboReferenceType.setName("jComboReferenceType");

		jButtonCreate = new JButton();
		jButtonCreate.setName("jButtonCreate");
		
		jListDisc = new JList<String>();
		jListDisc.setName("jListDisc");
		jInsidePanel = new JPanel();

		jScrollPanel = new JScrollPane();

		jButtonDelAllSel = new JButton();
		jButtonDelAllSel.setName("jButtonDelAll");
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel");

		// Layout
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		// --- Panel create as well save
		jPanelCreate.setLayout(new GridBagLayout());
		jPanelCreate.setOpaque(false);

		// --- Label Create as well save
		jLabelCreate.setText(DmcUIUtilities.getNLS("SubPanelDiscipline.labelCreate"));
		// Row 0 of the create panel holds, left to right, the name label (columns 0-1), text field
		// (2-3), reference type label (4-5), combo (6-7) and button (8), which is why the panel
		// below spans 9 columns.
		GridBagConstraints labelCreateGridBagConstraints = new GridBagConstraints();
		labelCreateGridBagConstraints.gridx = 0;
		labelCreateGridBagConstraints.gridy = 0;
		labelCreateGridBagConstraints.gridwidth = 2;
		labelCreateGridBagConstraints.anchor = GridBagConstraints.EAST;
		labelCreateGridBagConstraints.insets = new Insets(6, 10, 0, 0);
		jPanelCreate.add(jLabelCreate, labelCreateGridBagConstraints);

		// --- Text field Create as well save
		GridBagConstraints textFieldCreateGridBagConstraints = new GridBagConstraints();
		textFieldCreateGridBagConstraints.gridx = 2;
		textFieldCreateGridBagConstraints.gridy = 0;
		textFieldCreateGridBagConstraints.gridwidth = 2;
		textFieldCreateGridBagConstraints.anchor = GridBagConstraints.WEST;
		textFieldCreateGridBagConstraints.insets = new Insets(6, 0, 0, 0);
		jTextFieldNewDisciplineName.setColumns(20);
		jPanelCreate.add(jTextFieldNewDisciplineName, textFieldCreateGridBagConstraints);
		
		// --- Label Create As well save reference type
		jLabelCreateReferenceType.setText(DmcUIUtilities.getNLS("SubPanelDiscipline.labelCreateReferenceType"));
		GridBagConstraints labelCreateReferenceTypeGridBagConstraints = new GridBagConstraints();
		labelCreateReferenceTypeGridBagConstraints.gridx = 4;
		labelCreateReferenceTypeGridBagConstraints.gridy = 0;
		labelCreateReferenceTypeGridBagConstraints.gridwidth = 2;
		labelCreateReferenceTypeGridBagConstraints.anchor = GridBagConstraints.EAST;
		labelCreateReferenceTypeGridBagConstraints.insets = new Insets(6, 10, 0, 0);
		jPanelCreate.add(jLabelCreateReferenceType, labelCreateReferenceTypeGridBagConstraints);
		
		// --- ComboBox As well save reference type
		GridBagConstraints comboReferenceTypeGridBagConstraints = new GridBagConstraints();
		comboReferenceTypeGridBagConstraints.gridx = 6;
		comboReferenceTypeGridBagConstraints.gridy = 0;
		comboReferenceTypeGridBagConstraints.gridwidth = 2;
		comboReferenceTypeGridBagConstraints.anchor = GridBagConstraints.WEST;
		comboReferenceTypeGridBagConstraints.insets = new Insets(6, 0, 0, 0);
		jTextFieldNewDisciplineName.setColumns(20);
		jPanelCreate.add(jComboReferenceType, comboReferenceTypeGridBagConstraints);

		// --- Button Create as well save
		jButtonCreate.setText(DmcUIUtilities.getNLS("SubPanelDiscipline.CreateSave"));
		GridBagConstraints buttonCreateGridBagConstraints = new GridBagConstraints();
		buttonCreateGridBagConstraints.gridx = 8;
		buttonCreateGridBagConstraints.gridy = 0;
		buttonCreateGridBagConstraints.gridwidth = 1;
		buttonCreateGridBagConstraints.anchor = GridBagConstraints.WEST;
		buttonCreateGridBagConstraints.insets = new Insets(6, 10, 0, 10);
		jPanelCreate.add(jButtonCreate, buttonCreateGridBagConstraints);

		jPanelCreate.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("SubPanelDiscipline.CreateSave")));

		// --- Create Panel
		GridBagConstraints createPanelGridBagConstraints = new GridBagConstraints();
		createPanelGridBagConstraints.gridx = 0;
		createPanelGridBagConstraints.gridy = 0;
		// The width of 9 matches the nine grid columns used inside the create panel and the span
		// of the scroll pane below.
		createPanelGridBagConstraints.gridwidth = 9;
		createPanelGridBagConstraints.gridheight = 1;
		createPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
		createPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		createPanelGridBagConstraints.insets = new Insets(10, 10, 0, 10);
		this.add(jPanelCreate, createPanelGridBagConstraints);

		// --- Inside panel
		jInsidePanel.setLayout(new GridBagLayout());
		jInsidePanel.setBackground(Color.WHITE);
		// --- jList Disc
		jListDisc.setFixedCellWidth(250);
		jScrollPanel.setViewportView(jListDisc);

		GridBagConstraints scrollPanelGridBagConstraints = new GridBagConstraints();
		scrollPanelGridBagConstraints.gridx = 0;
		scrollPanelGridBagConstraints.gridy = 1;
		// The scroll pane occupies rows 1 to 7, so the Delete and Close buttons sit in row 8
		// underneath it.
		scrollPanelGridBagConstraints.gridheight = 7;
		scrollPanelGridBagConstraints.gridwidth = 9;
		scrollPanelGridBagConstraints.insets = new Insets(10, 10, 0, 10);
		this.add(jScrollPanel, scrollPanelGridBagConstraints);

		// --- Delete button
		jButtonDelAllSel.setText(DmcUIUtilities.getNLS("SubPanelDiscipline.DeleteSave"));
		GridBagConstraints buttonDeleteGridBagConstraints = new GridBagConstraints();
		buttonDeleteGridBagConstraints.gridx = 2;
		buttonDeleteGridBagConstraints.gridy = 8;
		buttonDeleteGridBagConstraints.insets = new Insets(20, 5, 10, 5);
		this.add(jButtonDelAllSel, buttonDeleteGridBagConstraints);

		// --- Cancel button
		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
		GridBagConstraints buttonCancelGridBagConstraints = new GridBagConstraints();
		buttonCancelGridBagConstraints.gridx = 4;
		buttonCancelGridBagConstraints.gridy = 8;
		buttonCancelGridBagConstraints.insets = new Insets(20, 5, 10, 10);
		this.add(jButtonCancel, buttonCancelGridBagConstraints);

	}

	private void initEvents()
	{
		// Events button Create As well save
		jButtonCreate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				createDiscipline();
			}

		});
		// Events button Del All selected
		jButtonDelAllSel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				delAllSelDiscipline();
			}

		});

		// Events button Cancel
		jButtonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// Close swaps this whole panel for a new welcome panel, so nothing typed or
				// selected here is kept.
				_frame.setSubpanel(FactorySubPanel.createWelcomeSubPanel(_frame));
			}

		});

		// These calls come after fillComponents, so at startup the Delete button is hidden and the
		// name field and combo cannot be edited; later refreshes do not change this visibility or
		// these editable states.
		jButtonCreate.setEnabled(false);

		jButtonDelAllSel.setEnabled(false);
		jButtonDelAllSel.setVisible(false);
		
		jTextFieldNewDisciplineName.setEnabled(false);
		jComboReferenceType.setEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public String getTitle()
	{
		return "Discipline";
	}
	
	/**
	 * Linear search by displayed id that returns the first match, or null when no loaded
	 * discipline shows that id.
	 */
	private DisciplineObject getDisciplineObject(String name)
	{
		for(DisciplineObject disc : _listDisciplineObject)
		{
			if(disc.getIdToShow().equals(name))
				return disc;
		}
		
		return null;
	}
	
	/**
	 * Wraps each custom discipline from the dictionary in a DisciplineObject, keeping the
	 * dictionary's order.
	 */
	private List<DisciplineObject> getAllDisciplines()
	{
		List<DisciplineObject> listDiscipline = new ArrayList<DisciplineObject>();

		List<IVPLMRADEDictionaryDiscipline> list = DmcUIDictionaryLoader.getInstance()
				.getDictionary().getCustoDiscipline();
		
		for(IVPLMRADEDictionaryDiscipline disc : list)
		{
			listDiscipline.add(new DisciplineObject(disc));
		}
		
		return listDiscipline;
	}

	
	void delAllSelDiscipline()
	{
		// The selected ids are captured once before any deletion, because each successful deletion
		// reloads the list and resets the selection.
		Object[] vals = jListDisc.getSelectedValues();
		
		for(Object val : vals)
		{
			// Lookup uses the reloaded list, e.g. with A and B selected, A is deleted and saved,
			// then B is found in the refreshed list and deleted and saved separately.
			DisciplineObject disc = getDisciplineObject(val.toString());
			// Unknown ids and disciplines whose deletion is not authorized are skipped silently.
			if(disc !=null && disc.getDisc().isDeleteAuthorized())
			{
				try
				{
					// Deletion goes by the discipline's name rather than by the id shown in the
					// list.
					DmcUIDictionaryLoader.getInstance().getDictionary().deleteCustoDiscipline(disc.getName());
					
					refreshAndSave();
				}
				catch (NullPointerException e)
				{
					// A failure shows one dialog for that discipline; the loop then continues with
					// the remaining selections.
					JOptionPane.showMessageDialog(null,DmcUIUtilities.getNLS("SubPanelDiscipline.delDiscFailed") + "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.delDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
					LOGGER.error(e.getMessage());
				}
				catch (VPLMRADEDictionaryException e)
				{
					JOptionPane.showMessageDialog(null,DmcUIUtilities.getNLS("SubPanelDiscipline.delDiscFailed") + "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.delDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
					LOGGER.error(e.getMessage());
				}
			}
		}

	}

	void createDiscipline()
	{
		try
		{
			String disc = jTextFieldNewDisciplineName.getText();
			String referenceType = null;
			// Index -1 means nothing is selected, for example when the dictionary supplied no
			// authorized reference types, which leaves referenceType null and leads to the error
			// branch.
			if(jComboReferenceType.getSelectedIndex() != -1)
				referenceType = jComboReferenceType.getSelectedItem().toString();
					
			if (disc != null && referenceType != null)
			{
				// On success, refreshAndSave also clears the name field, because fillComponents
				// resets it.
				DmcUIDictionaryLoader.getInstance().getDictionary().createCustoDiscipline(disc, referenceType);
				refreshAndSave();
			}
			else
			{
				JOptionPane.showMessageDialog(null,DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailed")+ "\n" +"Inputs fields are null",DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
				LOGGER.error("Disc or referenceType Inputs field are null");
			}
		}
		catch (NullPointerException e)
		{
			JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailed")+ "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
			LOGGER.error(e.getMessage());
		}
		catch (VPLMRADEDictionaryException e)
		{
			JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailed")+ "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
			LOGGER.error(e.getMessage());
		}
	}
	
	private void refreshAndSave()
	{
		// The widgets are refreshed first, so the list matches the dictionary even when nothing
		// can be saved below.
		fillComponents();
				
		DmcFileTree tree = DmcUIParameters.getInstance().getFileTree();
		
		// The custom resources are written only when both the file tree and its admin environment
		// are available; otherwise this method writes nothing.
		if(tree != null)
		{
			DmcFileTreeAdminEnv adminEnv = tree.getAdminEnvFileTree();
			if(adminEnv != null)
			{
				try
				{
					DmcUIDictionaryLoader.getInstance().getDictionary().saveCustoResources(adminEnv.getDiscFolderPath());
				}
				catch (NullPointerException e)
				{
					// Save failures show the create-failure texts even when this method is called
					// after a deletion.
					JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailed")+ "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
					LOGGER.error(e.getMessage());
				}
				catch (VPLMRADEDictionaryException e)
				{
					JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailed")+ "\n" + e.getMessage(),DmcUIUtilities.getNLS("SubPanelDiscipline.createDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
					LOGGER.error(e.getMessage());
				}
			}
		}
	}


}
