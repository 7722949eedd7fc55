package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIRoot;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIModelOrderer;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryUnique;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryIdentifierSetNeededException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryMissingTypeException;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * <code>DmcUINodeCustomization</code> is the node which represents a customization in the DMC navigator.
 */
public final class DmcUINodeCustomization extends DmcUIIRoot implements DmcUIINode, DmcUIIContainer
{

    private static final Logger LOGGER = Logger.getLogger(DmcUINodeCustomization.class);
    private static Icon _icon = null;
    private String _filePath = null;
    private final List<DmcUINodeType> _listType = new ArrayList<>();

    private DefaultTreeModel _model = null;
    private DefaultMutableTreeNode _node = null;
    private final DmcUIModelOrderer _orderer;

    private final IVPLMRADEDictionaryModeler _custo;

    /** last save message */
    private String _saveMessage; 

    /** Whether the customization needs to be saved */
    private boolean _needToBeSaved = true;

    /**
     * Constructor of <code>DmcUINodeCustomization</code>. It creates a <code>DmcUINodeCustomization</code> associated to the
     * <code>IVPLMRADEDictionaryModeler</code> which has not been saved.
     * @param modeler, the <code>IVPLMRADEDictionaryModeler</code>.
     */
    protected DmcUINodeCustomization(IVPLMRADEDictionaryModeler modeler)
    {
        // This constructor is for a customization not yet saved, so _filePath stays null and
        // isSaved() is false until saveAllEnvFromRoot succeeds.
        _custo = modeler;
        
        // The orderer ranks children by their class name, so only DmcUINodeType children are
        // listed. Calling getDefaultMutableTreeNode() here creates _node while _listType is still
        // empty, so _node is non-null from construction on.
        List<String> list = new ArrayList<>();
        list.add(DmcUINodeType.class.toString());
        _orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(), list);
    }

    /**
     * Constructor of <code>DmcUINodeCustomization</code>. It creates a <code> DmcUINodeCustomization</code> associated to the
     * <code>IVPLMRADEDictionaryModeler</code> which has been saved in the file filePath.
     * @param modeler, the <code>IVPLMRADEDictionaryModeler</code>.
     * @param filePath, the path to the file in which the customization has been saved.
     */
    @SuppressWarnings("unchecked")
    protected DmcUINodeCustomization(IVPLMRADEDictionaryModeler modeler, String filePath)
    {
        _custo = modeler;
        _filePath = filePath;
        List<String> list = new ArrayList<>();
        list.add(DmcUINodeType.class.toString());
        // _orderer must be assigned before the loop below, because addNewType asks it for the
        // insertion index.
        _orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(), list);

        // getCustoTypes() returns a raw list, hence the unchecked cast. Each type is added with
        // created=true. Every call also runs setModified(), so a node loaded from a file still
        // reports doesNeedToBeSaved() as true until setSaved().
        for (IVPLMRADEDictionaryType type : (List<IVPLMRADEDictionaryType>) (List) _custo.getCustoTypes())
            addNewType(type, true);
    }

    /**{@inheritDoc}*/
    @Override
    public void delete()
    {
        // Customizations cannot be deleted from the navigator, which matches isDeletable()
        // returning false.
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.0"));
    }

    /**{@inheritDoc}*/
    @Override
    public Color getColor()
    {
        return Color.BLACK;
    }

    /**{@inheritDoc}*/
    @Override
    public BaseJPanel getEditionSubPanel(IMainJFrame mainFrame)
    {
        if(mainFrame == null) throw new IllegalArgumentException();
        return FactorySubPanel.createModelerManagementSubPanel(mainFrame,this);
    }

    /**{@inheritDoc}*/
    @Override
    public Icon getIcon()
    {
        // The icon is static and loaded once, then shared by every customization node.
        if (_icon == null)
            _icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_Modeler.jpg"));
        return _icon;
    }

    /**{@inheritDoc}*/
    @Override
    public String getName()
    {
        return _custo.getName();
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isDeletable()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isWarningNeeded()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isAttributeCanBeContained()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isIndexCanBeContained()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isTypeCanBeContained()
    {
        return true;
    }
 
    /**{@inheritDoc}*/
    @Override
    public BaseJPanel getPanelAddNewType(IMainJFrame mainFrame)
    {
        if(mainFrame == null) throw new IllegalArgumentException();
        return FactorySubPanel.createTypeCreationSubPanel(mainFrame,this);
    }

    /**
     * This function is used when creating a new type. It is also used when creation all types during the creation
     * of the node.
     * Note this function simulates a model modification.
     * @param type, the type to add.
     * @param created, true if the type is already created.
     * @return DmcUINodeType, the corresponding type if creation is successful.
     * @exception IllegalArgumentException when the argument is not valid or null.
     */
    public DmcUINodeType addNewType(IVPLMRADEDictionaryType type, boolean created)
    {
        // Each type is wrapped in a new DmcUINodeType and appended to _listType. The tree node
        // goes to the position chosen by the orderer, not to the end.
        if(type == null) throw new IllegalArgumentException();
        DmcUINodeType nodeType = DmcUIFactoryNode.createType(this, type, created);
        _listType.add(nodeType);
        setModified();
        // _node is always set once a constructor has run, so in practice the node is always
        // inserted into the live model.
        if (_node != null)
        	getModel().insertNodeInto(nodeType.getDefaultMutableTreeNode(), _node, _orderer.getIndex(nodeType));
        
        // Observers are notified only after the list and the tree agree.
        setChanged();
        notifyObservers();
        return nodeType;
 
    }

    /**
     * \c removeType removes the type correspondant the one given in arguemnt.
     * Note : this method simulates modification in the model.
     *
     * @param type, the type to delete
     * @exception throws IllegalArgumentException when the parameter is not valid
     */
    @Override
    public void removeType(IVPLMRADEDictionaryType type)
    {
        if(type == null) throw new IllegalArgumentException();
        // Types are matched with equals(), and only the first matching entry is removed.
        DmcUINodeType nodeType = null;
        for (DmcUINodeType node : _listType)
		{
			if (node.getType().equals(type)) 
			{
				nodeType = node;
				break;
			}
		}

        // If no node wraps the type, nothing changes. The dictionary is not touched, the node is
        // not marked modified, and observers are not notified.
        if (nodeType != null)
        {
            // The dictionary delete runs first. If deleteCustoType fails, the error is logged and
            // the list, the tree, the modified flag and the observers are left untouched.
            try
            {
				_custo.deleteCustoType(type);
	            setModified();
			}
            catch (VPLMRADEDictionaryException e)
            {
				LOGGER.error(e.getLocalizedMessage());
				return;
			}
            _listType.remove(nodeType);
            if (_node != null)
            	getModel().removeNodeFromParent(nodeType.getDefaultMutableTreeNode());
            // Observers are notified only after the dictionary delete succeeded.
            setChanged();
            notifyObservers();
        }
    }

    /**{@inheritDoc}*/
    @Override
    public DefaultMutableTreeNode getDefaultMutableTreeNode()
    {
        // This builds _node lazily and attaches the child nodes of any types already listed. Later
        // types are added through the model in addNewType instead.
        if(_node == null){
            _node = new DefaultMutableTreeNode(this);
            for (DmcUINodeType node : _listType)
            {
                _node.add(node.getDefaultMutableTreeNode());
            }
        }
        return _node;
    }
    
    /**{@inheritDoc}*/
    @Override
    public DefaultTreeModel getModel()
    {
        // The model is created once, rooted at this node, and shared by all later inserts and
        // removals.
        if (_model == null)
        {
            DefaultMutableTreeNode node = getDefaultMutableTreeNode();
            _model = new DefaultTreeModel(node);
        }
        return _model;
    }

    /**{@inheritDoc}*/
    @Override
    public MutableTreeNode getRoot()
    {
        return _node;
    }

    /**{@inheritDoc}*/
    @Override
    public String toString()
    {
       return getName();
    }

    /**
     * Accessor of the field _custo.
     * @return the IVPLMRADEDictionaryModeler associated to the customization.
     */
    public IVPLMRADEDictionaryModeler getModeler()
    {
        return _custo;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isIdentifierSetNeeded() 
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public void setIdentifierSet(IVPLMRADEDictionaryIdentifierSet set)
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.2"));        
    }
    
    /**{@inheritDoc}*/
    @Override
    public void unsetIdentifierSet()
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.2"));        
    }
    /**{@inheritDoc}*/
    @Override
    public void addNewIndexUniq(IVPLMRADEDictionaryUnique unique) 
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.4"));
    }

    /**{@inheritDoc}*/
    @Override
    public BaseJPanel getPanelAddNewIndex(IMainJFrame mainFrame) 
    {
        // Customizations hold no indexes (see isIndexCanBeContained), so there is no panel to
        // return.
        return null;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isEditable() 
    {
        return true;
    }

    /**{@inheritDoc}*/
    @Override
    public void addNewIndexPerfo(IVPLMRADEDictionaryUnique unique) 
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.5"));
    }

    /**{@inheritDoc}*/
    @Override
	public void removeIndexUniq(IVPLMRADEDictionaryUnique unique)
	{
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.4"));
	}

    /**{@inheritDoc}*/
    @Override
	public void removeIndexPerfo(IVPLMRADEDictionaryUnique unique)
	{
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.5"));
	}

    /**{@inheritDoc}*/
    @Override
    public void addNewAttribute(IVPLMRADEDictionaryAttribute attribute)
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.8"));
    }

    /**{@inheritDoc}*/
    @Override
    public BaseJPanel getPanelAddNewAttribute(IMainJFrame mainFrame)
    {
        // Customizations hold no attributes directly, so there is no panel to return.
        return null;
    }
    
    /**{@inheritDoc}*/
    @Override
    public void removeAttribute(IVPLMRADEDictionaryAttribute attr)
    {
        throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeCustomization.8"));
    }

    /**{@inheritDoc}*/
    @Override
    public void saveAllEnvFromRoot(String filePath) throws VPLMRADEDictionaryException
    {
    	// Raise an exception when :
		// 1. if VPLMRADEDictionaryIdentifierSetNeededException is raised
    	// 2. if VPLMRADEDictionaryMissingTypeException is raised
    	// 3. if VPLMRADEDictionaryException is raised
    	
        if(filePath == null) throw new IllegalArgumentException();
        try
		{
			// The path must end with the separator plus "metadata", e.g. "/work/metadata" on Unix.
			// This IllegalArgumentException is not one of the caught types, so it reaches the
			// caller directly.
			if (!filePath.endsWith(File.separator + "metadata")) //$NON-NLS-1$
                throw new IllegalArgumentException(DmcUIUtilities.getNLS("DmcUINodeCustomization.11")); //$NON-NLS-1$
            
			_custo.saveCustoModeler(filePath);
            // _filePath and the saved flag change only after saveCustoModeler returns without
            // throwing.
            _filePath = filePath;
            
            setSaved();
            LOGGER.info("The customization '" + getName() + "' has been saved in " + _filePath);
    		
			// _saveMessage keeps the result of the last attempt for get_saveMessage(), whether it
			// succeeded or failed.
			_saveMessage = DmcUIUtilities.getNLS("DmcTools.theCustomization")
					+ " '" + this.toString() + "' " + DmcUIUtilities.getNLS("DmcTools.successfulSaved");
		} 
		catch (VPLMRADEDictionaryIdentifierSetNeededException e) // Case 1.
		{
			_saveMessage = e.getLocalizedMessage();
			// The fallback text is used only when the exception carries no message. The missing
			// type's name is then appended, e.g. name "C1" + NLS text + " " + "T1".
			if ((_saveMessage == null) || (_saveMessage.length() == 0))
			{
				_saveMessage = this.getName() + DmcUIUtilities.getNLS("SaveCustoError.IdSetNeeded") + " "; //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			IVPLMRADEDictionaryType missingType = e.getTypeMissingIdSet();
            if(missingType != null)
            {
				_saveMessage += missingType.getName();
            }
			
			// The specific exception is rethrown as a plain VPLMRADEDictionaryException carrying
			// only the built message. The original exception is not attached.
			throw new VPLMRADEDictionaryException(_saveMessage);
		}
		catch (VPLMRADEDictionaryMissingTypeException e) // Case 2.
		{
			_saveMessage = e.getLocalizedMessage();
			if ((_saveMessage == null) || (_saveMessage.length() == 0))
			{
				_saveMessage = this.getName() + DmcUIUtilities.getNLS("SaveCustoError.MissingType") + " "; //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			IVPLMRADEDictionaryType missingType = e.getMissingType();
            if(missingType != null)
            {
            	_saveMessage += missingType.getName();
            }
			
			throw new VPLMRADEDictionaryException(_saveMessage);
		}
		catch (VPLMRADEDictionaryException e) // Case 3.
		{
			_saveMessage = e.getLocalizedMessage();
			if ((_saveMessage == null) || (_saveMessage.length() == 0))
			{
				// There is no type to append here, so the fallback text has no trailing space.
				_saveMessage = this.getName() + DmcUIUtilities.getNLS("SaveCustoError.Unknown"); //$NON-NLS-1$
			}
			
			throw new VPLMRADEDictionaryException(_saveMessage);
		}
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer#getTreeModel()
     */
    @Override
    public DefaultTreeModel getTreeModel()
    {
    	return getModel();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer#getSaveFilePath()
     */
    @Override
    public String getSaveFilePath()
    {
		if (this.isSaved())
		{
			// For example, _filePath "/work/metadata" and name "C1" give
			// "/work/metadata/C1.metadata".
			return _filePath + File.separator + this.getName() + ".metadata";
		}
		else
		{
			throw new IllegalStateException(DmcUIUtilities.getNLS("DmcUINodeCustomization.14"));
		}
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer#isSaved()
     */
    @Override
    public boolean isSaved()
    {
		// This only means a path is known, from the constructor or a successful save. It says
		// nothing about unsaved edits; see doesNeedToBeSaved().
		return (_filePath != null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer#getSavePath()
     */
    @Override
    public String getSavePath()
    {
		if (this.isSaved())
		{
			// This strips the last path segment, e.g. "/work/metadata" becomes "/work". _filePath
			// must contain a separator, or substring gets -1 and throws.
			return _filePath.substring(0, _filePath.lastIndexOf(File.separator));
		}
		else
		{
			throw new IllegalStateException(DmcUIUtilities.getNLS("DmcUINodeCustomization.16"));
		}
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isSelectedWhenCreated()
    {
        return true;
    }

    /**{@inheritDoc}*/
	@Override
	public void addNewType(IVPLMRADEDictionaryType vplmRADEDictionaryType)
	{
		// The single-argument form treats the type as not yet created.
		this.addNewType(vplmRADEDictionaryType,false);
	}

	/**
	 * @return the _saveMessage
	 */
	public String get_saveMessage()
	{
		return _saveMessage;
	}

	@Override
	public void setModified()
	{
		// This starts out true and is cleared only by setSaved().
		_needToBeSaved = true;
	}

	public void setSaved()
	{
		_needToBeSaved = false;
	}

	public boolean doesNeedToBeSaved()
	{
		return _needToBeSaved;
	}

	@Override
	public BaseJPanel getPanelAddCATNls(IMainJFrame mainFrame)
	{
		if(mainFrame == null) throw new IllegalArgumentException();
        return FactorySubPanel.createCATNlsCreationSubPanel(mainFrame,this);
	}

	@Override
	public BaseJPanel getPanelAddProperties(IMainJFrame mainFrame)
	{
		if(mainFrame == null) throw new IllegalArgumentException();
        return FactorySubPanel.createPropertiesCreationSubPanel(mainFrame,this);
	}
}
