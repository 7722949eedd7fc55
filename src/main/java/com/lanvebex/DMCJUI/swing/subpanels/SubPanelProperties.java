/*
 * Shows the name/value properties of one dictionary object, which is a customization, id set, type
 * or attribute taken from a tree node, and lets the user add or delete properties. Each
 * constructor stores the frame, the node and its dictionary object, then initialize builds the
 * widgets, loads the properties and wires the listeners. _listPropertiesObject holds one entry per
 * property, and row i of jListProp always shows entry i; delProperty depends on this to map
 * selected rows back to names. Adding and deleting write straight to _dicoObj and mark the node
 * modified. Close replaces this panel with the welcome subpanel.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeAttribute;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIdSet;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryBaseObject;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Manages the properties of a dictionary object (customization, id set, type or attribute).
 *
 */
public final class SubPanelProperties extends BaseJPanel {

    private static final long serialVersionUID = 1L;

    /** JPanel for creation of the property */
    private JPanel jPanelCreate;

    /** JLabel for creation of the property */
    private JLabel jLabelCreateName;
    
    /** JTextField for creation of the property */
    private JTextField jTextFieldName;    
    
    /** JLabel for creation of the property */
    private JLabel jLabelCreateValue;

    /** JTextField for creation of the property */
    private JTextField jTextFieldValue;

    /** JButton for creation of the property */
    private JButton jButtonCreate;

    /** JList with the properties of the object */
    private JList jListProp;

    /** Inside panel */
    private JPanel jInsidePanel;

    /** Scroll panel for the JList */
    private JScrollPane jScrollPanel;

    /** JButton to delete a property */
    private JButton jButtonDel;

    /** JButton to close the panel */
    private JButton jButtonCancel;
    
    /** Name of the object */
    private String _name = null;

    /** List of properties */
    private List<PropertiesObject> _listPropertiesObject = new ArrayList<PropertiesObject>();
    
    /** node about which dialog is contructed */
    DmcUIINode _node = null;
    
    /** object's associated dico obj (customi, type, attribute)*/
    IVPLMRADEDictionaryBaseObject _dicoObj= null;

    /** root search path */
	static String _pathSearch="";

	/** MainFrame */
	private final IMainJFrame _frame ;


	/** 
     * Constructor.
     * 
     */
    protected SubPanelProperties(IMainJFrame frame) {
    	// No node is bound here, so _node and _dicoObj stay null and the list opens empty.
    	_frame= frame;
        initialize();
    }  
    
	/**
	 * Each node constructor sets _name, _node and _dicoObj before initialize(), because
	 * fillComponents reads _dicoObj and getTitle reads _name.
	 */
	public SubPanelProperties(IMainJFrame frame, DmcUINodeCustomization node) {
    	_frame= frame;
		this._name = node.getName();
		_node=node;
		_dicoObj = node.getModeler();
		initialize();
	}
	public SubPanelProperties(IMainJFrame frame, DmcUINodeIdSet node) {
    	_frame= frame;
		this._name = node.getName();
		_node=node;
		_dicoObj = node.getIdSet();
		initialize();
	}
	public SubPanelProperties(IMainJFrame frame, DmcUINodeType node) {
    	_frame= frame;
		this._name = node.getName();
		_node=node;
		_dicoObj = node.getType();
		initialize();
	}
	public SubPanelProperties(IMainJFrame frame, DmcUINodeAttribute node) {
    	_frame= frame;
		this._name = node.getName();
		_node=node;
		_dicoObj = node.getAttribute();
		initialize();
	}

	/**
     * Initialize the panel.
     */
    private void initialize() {
        // initComponents must come first: fillComponents calls setModel and setEnabled on the
        // widgets it creates.
        initComponents();
        fillComponents();
        initEvents();
        // _pathSearch is static, so the working folder path is fetched only while it is still
        // empty and is then shared by every later panel.
        if(_pathSearch.equals(""))
        	_pathSearch=DmcUIParameters.getInstance().getWorkingFolderPath();
    }


    /**
     * Fill JList with the properties of the BaseObject.
     */
    private void fillComponents() {

    	// With no dictionary object the loop is skipped and the list is built empty. The raw cast
    	// treats each name as a String; a non-String element would throw ClassCastException inside
    	// the loop.
    	if(_dicoObj != null)
    	for(String name : (List<String>) (List) _dicoObj.getPropertiesNames())
    	{
    		// Each name is paired with the value the object holds at load time.
    		PropertiesObject propertiesObj = new PropertiesObject(name,_dicoObj.getPropertyValue(name)); 
    		_listPropertiesObject.add(propertiesObj);
    	}
    	
    	fillList();
    	// Both buttons start disabled: the name field is empty and, after a rebuild, nothing is
    	// selected.
    	jButtonCreate.setEnabled(false);
    	jButtonDel.setEnabled(false);
    }

    /**
     * Fill JList with the properties of the BaseObject.
     */
    private void fillList() {

    	// A fresh model is built from _listPropertiesObject in list order. This keeps model index
    	// i matched to entry i, which delProperty needs.
    	jListProp.clearSelection();
    	DefaultListModel listModel = new DefaultListModel();
    	for (PropertiesObject prop : _listPropertiesObject)
    		listModel.addElement(prop.getIdToShow());
    	jListProp.setModel(listModel);
    }

    
    /**
     * Initialize the components.
     */
    private void initComponents() {
    	setName("PropertiesDialog");

    	jPanelCreate = new JPanel();
    	jPanelCreate.setName("jPanelCreate");
    	
    	jLabelCreateName = new JLabel();    	
    	jLabelCreateValue = new JLabel();    	    	
    	jTextFieldName = new JTextField();
    	jTextFieldName.setName("jTextFieldName");
    	jTextFieldValue = new JTextField();
    	jTextFieldValue.setName("jTextFieldValue");
    	jButtonCreate = new JButton();
    	jButtonCreate.setName("jButtonCreate");
    	jListProp = new JList();
    	jListProp.setName("jListProp");
    	jInsidePanel = new JPanel();
    	jScrollPanel = new JScrollPane();
    	jButtonDel = new JButton();
    	jButtonDel.setName("jButtonDel");
    	jButtonCancel = new JButton();
    	jButtonCancel.setName("jButtonCancel");

    	// Outer grid: the creation panel spans columns 0-3 and rows 0-1, the list sits at row 2
    	// spanning five rows, Delete is beside it in column 1, and Close is at row 7.
    	setLayout(new GridBagLayout());
    	setOpaque(false);

    	jPanelCreate.setLayout(new GridBagLayout());
    	jPanelCreate.setOpaque(false);
    	jLabelCreateName.setText(DmcUIUtilities.getNLS("DMCSubPanelProperties.name"));

    	// Inner grid of the creation panel: labels take columns 0-1, text fields take columns 2-3,
    	// and Add sits in column 4 on the value row.
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 2;
    	gridBagConstraints.anchor = GridBagConstraints.EAST;
    	gridBagConstraints.insets = new Insets(6, 10, 0, 0);
    	jPanelCreate.add(jLabelCreateName, gridBagConstraints);

    	jTextFieldName.setColumns(30);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(6, 10, 0, 0);
        jPanelCreate.add(jTextFieldName, gridBagConstraints2);
    	
    	jLabelCreateValue.setText(DmcUIUtilities.getNLS("DMCSubPanelProperties.value"));

    	GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    	gridBagConstraints4.gridx = 0;
    	gridBagConstraints4.gridy = 1;
    	gridBagConstraints4.gridwidth = 2;
    	gridBagConstraints4.anchor = GridBagConstraints.EAST;
    	gridBagConstraints4.insets = new Insets(6, 10, 0, 0);
    	jPanelCreate.add(jLabelCreateValue, gridBagConstraints4);

    	jTextFieldValue.setColumns(30);
    	GridBagConstraints gridBagConstraints2b = new GridBagConstraints();
    	gridBagConstraints2b.gridx = 2;
    	gridBagConstraints2b.gridy = 1;
    	gridBagConstraints2b.gridwidth = 2;
    	gridBagConstraints2b.anchor = GridBagConstraints.EAST;
    	gridBagConstraints2b.insets = new Insets(6, 10, 0, 0);
    	jPanelCreate.add(jTextFieldValue, gridBagConstraints2b);

    	jButtonCreate.setText(DmcUIUtilities.getNLS("DMCSubPanelProperties.add"));
    	GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    	gridBagConstraints3.gridx = 4;
    	gridBagConstraints3.gridy = 1;
    	gridBagConstraints3.gridwidth = 1;
    	gridBagConstraints3.anchor = GridBagConstraints.WEST;
    	gridBagConstraints3.insets = new Insets(6, 10, 0, 10);
    	jPanelCreate.add(jButtonCreate, gridBagConstraints3);
    	
    	jPanelCreate.setBorder(BorderFactory.createTitledBorder(DmcUIUtilities.getNLS("DMCSubPanelProperties.create")));
    	
    	GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
    	gridBagConstraints5.gridwidth = 4;
    	gridBagConstraints5.gridheight = 2;
    	gridBagConstraints5.anchor = GridBagConstraints.WEST;
    	gridBagConstraints5.fill = GridBagConstraints.BOTH;
    	gridBagConstraints5.insets = new Insets(10, 10, 0, 10);
    	add(jPanelCreate, gridBagConstraints5);

    	
    	jInsidePanel.setLayout(new GridBagLayout());
    	jInsidePanel.setBackground(Color.WHITE);
    	
    	// A fixed cell width keeps the list's width from following the length of the longest
    	// entry.
    	jListProp.setFixedCellWidth(250);
    	jScrollPanel.setViewportView(jListProp);
    	
    	GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;	
        gridBagConstraints6.gridheight = 5;
        gridBagConstraints6.insets = new Insets(10, 10, 0, 10);
        add(jScrollPanel, gridBagConstraints6); 
    	    	
    	jButtonDel.setText(DmcUIUtilities.getNLS("DMCSubPanelProperties.delete"));
    	GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    	gridBagConstraints7.gridx = 1;
    	gridBagConstraints7.gridy = 2;
    	gridBagConstraints7.insets = new Insets(20, 5, 10, 5);
    	add(jButtonDel, gridBagConstraints7);
    	
    	jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
    	GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    	gridBagConstraints8.gridx = 0;
    	gridBagConstraints8.gridy = 7;
    	gridBagConstraints8.insets = new Insets(20, 5, 10, 10);
    	add(jButtonCancel, gridBagConstraints8);
    	
    }

    /**
     * Initialize the events.
     */
    private void initEvents() {
    	
    	jButtonCreate.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			createProperty();
    		}
    	});
    	
    	jButtonDel.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			delProperty();
    		}
    	});
    	
    	jButtonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// Nothing is pending when the panel closes, because every add and delete has
				// already been applied to _dicoObj.
				_frame.setSubpanel(FactorySubPanel.createWelcomeSubPanel(_frame));
								
			}
		});
    	
    	jTextFieldName.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				// Add is enabled only while the name is non-empty; the value may be empty. Key
				// code 10 is Enter, so Enter in the name field creates the property at once.
				// Typing in the value field never changes the button.
				if(!jTextFieldName.getText().equals(""))
				{
					jButtonCreate.setEnabled(true);
					if(arg0.getKeyCode()==10) //ENTER
						createProperty();
				}
				else
				{
					jButtonCreate.setEnabled(false);
				}
			}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
			}
		});
    	
    	jListProp.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {	
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Delete follows the selection on each mouse click only; a selection changed from
				// the keyboard does not update it.
				if(jListProp.getSelectedIndex()!=-1)
    				jButtonDel.setEnabled(true);
    			else
    				jButtonDel.setEnabled(false);
			}
		});
    	
    	
    }
    
    
  	public String getTitle() {
		return "Properties for "+_name;
	}
    
    
	/**
	 * Create a new property
	 */
	void createProperty(){
		
		// The property goes to the dictionary object first, then the node is flagged modified. The
		// local list always gains a new row, even when the name already exists, so the list can
		// show the same name twice. Clearing both fields keeps the disabled Add button consistent
		// with the empty name.
		_dicoObj.addProperty(jTextFieldName.getText(), jTextFieldValue.getText());

		_node.setModified();

		_listPropertiesObject.add(new PropertiesObject(jTextFieldName.getText(),jTextFieldValue.getText()));
		jButtonCreate.setEnabled(false);
		jTextFieldName.setText("");
		jTextFieldValue.setText("");
		fillList();
	}
	

	/**
	 * Delete a property
	 */
	void delProperty(){
		
		// Each selected row is mapped to its entry's name and removed from the object by name. For
		// example, with rows [a, b, c] and rows 0 and 2 selected, a and c are removed.
		for(int index : jListProp.getSelectedIndices())
		{
			String propertyName = _listPropertiesObject.get(index).getName();
			_dicoObj.removeProperty(propertyName);
		}

		// The node is flagged modified even when no row was selected.
		_node.setModified();

		jButtonDel.setEnabled(false);
		// The local list is discarded and reloaded from _dicoObj, because fillComponents appends
		// to it; in the example above the reloaded list is [b].
		_listPropertiesObject = new ArrayList<PropertiesObject>();
		jListProp.setModel(new DefaultListModel());
		fillComponents();
	}



}
