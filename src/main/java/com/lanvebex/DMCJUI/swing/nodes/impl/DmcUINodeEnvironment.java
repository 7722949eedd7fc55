/*
 * Wraps one dictionary environment as a navigator tree node whose children are its authoring and
 * usable modelers. The constructor builds those children, and each add or remove method changes
 * the environment first, then the tree, then calls reloadModel. reloadModel rebuilds every child
 * from the environment's current lists and marks both this node and its owning list as modified.
 * The tree model is not owned here: every tree change goes through the owning list's model, so
 * that list must be set before any child is inserted. checkWarnAndRepair uses checkEnv to find
 * customizations with missing information, then either throws or asks the dictionary to
 * auto-complete the environment and reloads.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIIModelerRelationship;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIModelOrderer;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.ErrorMessagePanel;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Concrete class representing an environment in the customization navigator
 */
public final class DmcUINodeEnvironment implements DmcUIINode, DmcUIIModelerRelationship
{
    /**
     * Shared by all environment nodes and loaded on the first getIcon call.
     */
    private static Icon _icon = null;
    /**
     * Created in the constructor with this object as its user object, so it is non-null for the
     * life of the instance.
     */
    private final DefaultMutableTreeNode _node;
    private final IVPLMRADEDictionaryEnvironment _env;
    /**
     * Gives the insertion index of each modeler child within _node.
     */
    private final DmcUIModelOrderer _orderer;

    /** Whether the environment needs to be saved */
    private boolean _needToBeSaved = false;

    /**
     * Owning list: it supplies the tree model, is marked modified together with this node in
     * reloadModel, and performs the actual removal in delete.
     */
    private final DmcUINodeListEnvironment _listEnv;

    /**
     * Called by reloadModel, so every add or remove of a modeler marks the environment as needing
     * a save.
     */
    @Override
    public void setModified()
    {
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

    /**
     * Constructor of <code>DmcUINodeEnvironment</code>, this constructor also create the nodes for the <code>IVPLMRADEDictionaryEnvironment</code> passed in argument.
     * @param listEnv, the list of node environment which contains this node.
     * @param env, the environment created corresponding to this node.
     */
    protected DmcUINodeEnvironment(DmcUINodeListEnvironment listEnv, IVPLMRADEDictionaryEnvironment env)
    {
        _env = env;
        _listEnv = listEnv;
        // The tree node must exist before the orderer is built, because the orderer is given
        // getDefaultMutableTreeNode().
        _node = new DefaultMutableTreeNode(this);
        // The orderer receives the two child class names, with the authoring class listed before
        // the usable class.
        List<String> list = new ArrayList<>();
        list.add(DmcUINodeModelerAuthoring.class.toString());
        list.add(DmcUINodeModelerUsable.class.toString());
        _orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(), list);
        
        // Names come back sorted, and each insert goes through getTreeModel(), which needs
        // _listEnv to be assigned first.
        for (String modelerName : getAuthoringModelers())
        {
        	DmcUIINode node = DmcUIFactoryNode.createAuthModeler(modelerName, this);
        	getTreeModel().insertNodeInto(node.getDefaultMutableTreeNode(), _node, _orderer.getIndex(node));
		}
        for (String modelerName : getUsableModelers()) 
        {
			DmcUIINode node = DmcUIFactoryNode.createUsableModeler(modelerName, this);
			getTreeModel().insertNodeInto(node.getDefaultMutableTreeNode(), _node, _orderer.getIndex(node));
		}
    }

    /**{@inheritDoc}*/
    @Override
    public void delete()
    {
    	// DefaultMutableTreeNode.toString() returns its user object's toString(), which here is
    	// _env.getName(), so the list removes the environment by its name.
    	_listEnv.removeEnvironment(_node.toString());
    }

    /**{@inheritDoc}*/
    @Override
    public Color getColor()
    {
        return Color.BLACK;
    }

    /**{@inheritDoc}*/
    @Override
    public DefaultMutableTreeNode getDefaultMutableTreeNode()
    {
        return _node;
    }

    /**{@inheritDoc}*/
    @Override
    public BaseJPanel getEditionSubPanel(IMainJFrame mainFrame)
    {
        if(mainFrame == null) throw new IllegalArgumentException();
        return FactorySubPanel.createEnvironmentManagementSubPanel(mainFrame,this);
    }

    /**{@inheritDoc}*/
    @Override
    public Icon getIcon()
    {
        if (_icon == null)
            _icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_Env.jpg"));
        return _icon;
    }

    /**{@inheritDoc}*/
    @Override
    public String getName()
    {
        return _env.getName();
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isDeletable()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isEditable()
    {
        return true;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isWarningNeeded()
    {
        return false;
    }

    /**{@inheritDoc}*/
    @Override
    public String toString()
    {
        return _env.getName();
    }

    /**
     * Accessor of the field _env.
     * @return the associated IVPLMRADEDictionaryEnvironment.
     */
    public IVPLMRADEDictionaryEnvironment getEnvironment()
    {
        return _env;
    }

    /**{@inheritDoc}*/
    @Override
    public void addAuthoringModeler(String modelerName) throws VPLMRADEDictionaryException
    {
        // A null name is rejected before the environment is touched.
        if(modelerName == null) throw new IllegalArgumentException();
        // If addAuthoringModelers throws, the exception is rethrown unchanged, so no tree node is
        // inserted and no reload runs.
        try
        {
        	_env.addAuthoringModelers(modelerName);
            if (_node != null)
            {
            	DmcUIINode node = DmcUIFactoryNode.createAuthModeler(modelerName, this);
            	getTreeModel().insertNodeInto(node.getDefaultMutableTreeNode(), _node, _orderer.getIndex(node));
			}
            // The incremental insert above is followed by a full rebuild, which also sets the
            // modified flags.
            reloadModel();
		}
        catch (VPLMRADEDictionaryException e)
        {
        	throw e;
		}
    }

    /**{@inheritDoc}*/
    @Override
    public void addUsableModeler(String modelerName)
    {
        if(modelerName == null) throw new IllegalArgumentException();
        // The environment is updated before the tree, so the reload below already sees the new
        // name.
        _env.addUsableModelers(modelerName);
        if (_node != null)
        {
        	DmcUIINode node = DmcUIFactoryNode.createUsableModeler(modelerName, this);
        	getTreeModel().insertNodeInto(node.getDefaultMutableTreeNode(), _node, _orderer.getIndex(node));
		}
        reloadModel();
    }

    /**{@inheritDoc}*/
    @Override
    public List<String> getAuthoringModelers()
    {
        List<String> modelersNames = new ArrayList<>();
        // Each name is converted with toString() and sorted in natural String order, for example
        // ["b", "A"] becomes ["A", "b"].
        for (Object name : _env.getAuthoringModelersName())
        {
            modelersNames.add(name.toString());
        }
        Collections.sort(modelersNames);
        return modelersNames;
	}

    /**{@inheritDoc}*/
	@Override
	public BaseJPanel getJPanelForAuthoringModeler(IMainJFrame mainFrame)
	{
		if(mainFrame == null) throw new IllegalArgumentException();
		return getEditionSubPanel(mainFrame);
	}

    /**{@inheritDoc}*/
	@Override
	public BaseJPanel getJPanelForUsableModeler(IMainJFrame mainFrame)
	{
		if(mainFrame == null) throw new IllegalArgumentException();
		return getEditionSubPanel(mainFrame);
	}

    /**{@inheritDoc}*/
	@Override
	public List<String> getListOfUnusedAuthoringModelers()
	{
		// Removes every modeler already used by this environment. removeAll changes the returned
		// list in place, so that list must be mutable.
		List<String> possibleModelers = DmcUIDicoUtilities.getListOfPossibleAuthoringModelers();
		possibleModelers.removeAll(getAuthoringModelers());
		return possibleModelers;
	}

    /**{@inheritDoc}*/
	@Override
	public List<String> getListOfUnusedUsableModelers()
	{
		List<String> possibleModelers = DmcUIDicoUtilities.getListOfPossibleUsableModelers();
		possibleModelers.removeAll(getUsableModelers());
		return possibleModelers;
	}

    /**{@inheritDoc}*/
	@Override
	public List<String> getUsableModelers()
	{
        List<String> modelersNames = new ArrayList<>();
        for (Object name : _env.getUsableModelersName())
        {
            modelersNames.add(name.toString());
        }
        Collections.sort(modelersNames);
        return modelersNames;
	}

    /**{@inheritDoc}*/
	@Override
	public void removeAuthoringModeler(String modelerName)
	{
        if(modelerName == null) throw new IllegalArgumentException();
        // The environment is updated first, and then the matching child is looked up in the tree.
        _env.deleteAuthoringModeler(modelerName);
        if (_node != null)
        {
        	DefaultMutableTreeNode n = null;
			// The scan continues after a match, so if two children match, the last one is removed.
			for (Enumeration<?> enums = _node.children(); enums.hasMoreElements();) 
			{
				DefaultMutableTreeNode iter = (DefaultMutableTreeNode) enums.nextElement();
				// The type test keeps a usable modeler with the same name from being removed.
				if(iter.getUserObject() instanceof DmcUINodeModelerAuthoring
						&& ((DmcUINodeModelerAuthoring)iter.getUserObject()).getName().equals(modelerName))
					n = iter;
			}

			if(n!=null)
				getTreeModel().removeNodeFromParent(n);
		}
        reloadModel();
	}
	
	/**
	 * Bulk form of removeAuthoringModeler: one environment call for all names, then one tree
	 * search per name.
	 */
	public void removeAuthoringModeler(List<String> modelersName)
	{
		if(modelersName == null) throw new IllegalArgumentException();
		// An empty list returns at once, so the environment is untouched and no modified flag is
		// set.
		if(modelersName.size() == 0) return;
        _env.deleteAuthoringModelers(modelersName);
        if (_node != null)
        {
        	for (String modelerName : modelersName)
        	{
        		// Each name gets a fresh scan, because removing a node changes the children being
        		// enumerated.
        		DefaultMutableTreeNode n = null;
        		for (Enumeration<?> enums = _node.children(); enums.hasMoreElements();) 
        		{
        			DefaultMutableTreeNode iter = (DefaultMutableTreeNode) enums.nextElement();
        			if(iter.getUserObject() instanceof DmcUINodeModelerAuthoring
        					&& ((DmcUINodeModelerAuthoring)iter.getUserObject()).getName().equals(modelerName))
        				n = iter;
        		}

        		if(n!=null)
        			getTreeModel().removeNodeFromParent(n);
			}
		}
        reloadModel();
	}
	
    /**{@inheritDoc}*/
	@Override
	public void removeUsableModeler(String modelerName) 
	{
        if(modelerName == null) throw new IllegalArgumentException();
        _env.deleteUsableModeler(modelerName);
        if (_node != null)
        {
        	DefaultMutableTreeNode n = null;
			for (Enumeration<?> enums = _node.children(); enums.hasMoreElements();) 
			{
				DefaultMutableTreeNode iter = (DefaultMutableTreeNode) enums.nextElement();
				if(iter.getUserObject() instanceof DmcUINodeModelerUsable && 
						((DmcUINodeModelerUsable)iter.getUserObject()).getName().equals(modelerName))
					n = iter;
			}

			if(n!=null)
				getTreeModel().removeNodeFromParent(n);
		}
        reloadModel();
	}

    /**{@inheritDoc}*/
	@Override
	public DefaultTreeModel getTreeModel()
	{
		return _listEnv.getTreeModel();
	}

	/**
	 * Rebuilds the modeler child nodes of this environment and marks it and its list as modified.
	 */
	public void reloadModel()
	{
		// All children are dropped, and reload(_node) tells views the subtree changed before it is
		// rebuilt.
		_node.removeAllChildren();
		getTreeModel().reload(_node);
		
        // Both flags are set here, so every caller of reloadModel marks this environment and its
        // list as needing a save.
        setModified();
        _listEnv.setModified();
		
		// Children are rebuilt from the environment's current sorted lists, so the tree matches
		// the environment whatever inserts or removals came before.
		for (String modelerName : getAuthoringModelers())
        {
        	DmcUIINode m = DmcUIFactoryNode.createAuthModeler(modelerName, this);
        	getTreeModel().insertNodeInto(m.getDefaultMutableTreeNode(), _node, _orderer.getIndex(m));
		}
        for (String modelerName : getUsableModelers())
        {
        	DmcUIINode u = DmcUIFactoryNode.createUsableModeler(modelerName, this);
        	getTreeModel().insertNodeInto(u.getDefaultMutableTreeNode(), _node, _orderer.getIndex(u));
		}
	}

	/**{@inheritDoc}*/
    @Override
    public boolean isSelectedWhenCreated()
    {
        return true;
    }
    
    /**
     * Checks the environment for customizations with missing information before saving.
     * 
     * @return empty String if all is ok, or filled String if some info is missing
     */
    public static String checkEnv(IVPLMRADEDictionaryEnvironment env)
    {
    	// A non-empty result lists the customizations that lack information; an empty one means
    	// nothing is missing.
    	List<?> custoList = env.prepareSaveEnvironment();
    	
    	if (custoList.size() != 0)
    	{
    		// Example: with two entries, the text is the localized header and the environment name
    		// on one line, followed by each entry on its own line indented with five spaces.
    		String error = DmcUIUtilities.getNLS("DmcUINodeListEnvironment.custoMissingInfo") + env.getName() + "\n";
    		for (Iterator<?> iterator = custoList.iterator(); iterator.hasNext();)
    		{
    			Object custo = iterator.next();
    			error += "     " + custo.toString() + "\n";
    		}
    		return error;
    	}
		return "";
    }
    
    public void checkWarnAndRepair() throws VPLMRADEDictionaryException
    {
    	// check
		String error = checkEnv(this.getEnvironment());
		
		// An empty string means nothing is missing, and the method returns without reloading.
		if (!error.equals(""))
		{
			// warn
			boolean correction = false;
        	// Interactive mode shows a modal dialog and corrects only if the user asks for it;
        	// batch mode always corrects without asking.
        	if( !DmcUIUtilities.isInBatchMode() )
        	{
    			ErrorMessagePanel msgPanel = new ErrorMessagePanel(null, true, error, 
    					DmcUIUtilities.getNLS("DMC.error") + ": " + DmcUIUtilities.getNLS(
    							"DmcUINodeListEnvironment.custoMissingTitle"),
    					1, 
    					DmcUIUtilities.getNLS("DmcUINodeListEnvironment.autoComplete"));
    			msgPanel.setLocationRelativeTo(null);
    			msgPanel.setVisible(true);
    			if (msgPanel.getCorrectionAsked())
    			{
    				correction = true;
    			}
        	}
        	else
        	{
				correction = true;
        	}
			
			// If correction is declined, the error text is thrown so the caller sees which
			// customizations are incomplete.
			if (!correction)
			{
				throw new VPLMRADEDictionaryException(error);
			}
			else
			{
				// fix
	        	try
	    		{
	        		// The dictionary fills in the environment by name, and reloadModel then
	        		// rebuilds the modeler children from the updated lists.
	        		DmcUIDictionaryLoader.getInstance().getDictionary().autoCompleteEnvironment(this.getEnvironment().getName());
	        		reloadModel();
	    		}
	        	catch (NullPointerException e)
	    		{
	        		// A NullPointerException from the completion chain is wrapped, so callers only
	        		// have to handle VPLMRADEDictionaryException.
	        		throw new VPLMRADEDictionaryException(e);
				}
			}
		}
    }
}
