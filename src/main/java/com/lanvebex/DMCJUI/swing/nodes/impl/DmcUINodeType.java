/*
 * Represents one dictionary type as a Swing tree node inside its customization node, with child
 * nodes for its identifier set (real or placeholder), its attributes and its indexes. The
 * constructor builds a DmcUIModelOrderer over this node's DefaultMutableTreeNode, then adds the
 * identifier-set child and one attribute child per custo attribute of the type. Each add or remove
 * method updates the local child list and then inserts or removes the child through the
 * customization's DefaultTreeModel at the orderer's position. Changes are reported upward through
 * setModified, and dictionary deletion failures are logged rather than thrown.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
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

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Type Node content
 *
 */

public final class DmcUINodeType implements DmcUIINode, DmcUIIContainer {

	
	/**
	 * Used only to log VPLMRADEDictionaryException messages from the delete calls below.
	 */
	private static final Logger LOGGER = Logger.getLogger(DmcUINodeType.class);

	/**
	 * Shared by every instance and loaded on the first getIcon call.
	 */
	private static Icon _icon = null;

	private final IVPLMRADEDictionaryType _type;

	private final DmcUINodeCustomization _custo;

	
	/**
	 * After setIdentifierSet or unsetIdentifierSet runs, one of these two is set and the other is
	 * null; both stay null when the type needs no identifier set.
	 */
	private DmcUINodeFakeIdSet _fakeIdset = null;
	private DmcUINodeIdSet _idset = null;
	
	private DefaultMutableTreeNode _node = null;
	
	
	/**
	 * The remove methods search these lists to map a dictionary object back to its child node;
	 * both index kinds share _listIndex.
	 */
	private final List<DmcUINodeIndex> _listIndex = new ArrayList<DmcUINodeIndex>();
	private final List<DmcUINodeAttribute> _listAttribute = new ArrayList<DmcUINodeAttribute>();
	
	private final DmcUIModelOrderer _orderer;

	/**
	 * Standard constructor
	 * @param custo the customization node
	 * @param type the type represented by the node
	 * @param custom true if it created by a customization 
	 */
	protected DmcUINodeType(final DmcUINodeCustomization custo, final IVPLMRADEDictionaryType type, final boolean custom) {
		_type = type;
		_custo = custo;
		// The four child node class names are handed to the orderer in this sequence, and
		// _orderer.getIndex supplies the insert position for every child added below.
		final List<String> list = new ArrayList<String>();
		list.add(DmcUINodeFakeIdSet.class.toString());
		list.add(DmcUINodeIdSet.class.toString());
		list.add(DmcUINodeAttribute.class.toString());
		list.add(DmcUINodeIndex.class.toString());
		// getDefaultMutableTreeNode creates _node here, so _node is already set when the
		// identifier-set and attribute steps below insert into the tree model.
		_orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(),list);

		// If needed, an existing custo identifier set becomes a real child; otherwise
		// unsetIdentifierSet adds a placeholder child, skipping the dictionary delete because
		// _idset is still null.
		if (isIdentifierSetNeeded(custom)) {
			final IVPLMRADEDictionaryIdentifierSet set = _type.getCustoIdentifierSet();
			if(set == null) {
				unsetIdentifierSet(custom);
			}
			else {
				setIdentifierSet(set, custom);
			}
		}

		// Each attribute goes through addNewAttribute, so construction also calls setModified once
		// per attribute.
		for(final IVPLMRADEDictionaryAttribute attribute : (List<IVPLMRADEDictionaryAttribute>) (List) _type.getCustoAttributes()) {
			addNewAttribute(attribute);
		}
	}
	
	@Override
	public void delete() {
		// The customization node performs the actual removal of this type.
		_custo.removeType(_type);

	}

	@Override
	public Color getColor() {
		return Color.BLACK;
	}

	@Override
	public BaseJPanel getEditionSubPanel(final IMainJFrame mainFrame) {
		return FactorySubPanel.createTypeManagementSubPanel(mainFrame, this);
	}

	@Override
	public Icon getIcon() {
		if(_icon == null){
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_Type.jpg"));
		}

		return _icon;
	}

	@Override
	public String getName() {
		return _type.getName();
	}

	@Override
	public boolean isDeletable() {

		// Deletability is decided by the dictionary type itself.
		return getType().isDeleteAuthorized();
	}

	@Override
	public boolean isWarningNeeded() {
		return false;
	}

	@Override
	public boolean isAttributeCanBeContained() {
		//always true
		return true;
	}

	@Override
	public boolean isIndexCanBeContained() {
		//always true
		return true;
	}

	@Override
	public boolean isTypeCanBeContained() {
		//always false
		return false;
	}

	@Override
	public BaseJPanel getPanelAddNewType(final IMainJFrame mainFrame) {
		throw new UnsupportedOperationException();
	}
	
	@Override
   public BaseJPanel getPanelAddCATNls(IMainJFrame mainFrame) {
      throw new UnsupportedOperationException();
   }

	@Override
	public void addNewType(
			IVPLMRADEDictionaryType type) {
		// Types cannot hold other types, matching isTypeCanBeContained returning false.
		throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeType.1")); //$NON-NLS-1$

	}
	
	/**
	 * Get the type represented by the node
	 * @return the type 
	 */
	public IVPLMRADEDictionaryType getType() {
		return _type;
	}
	
	/**
	 * Get the customization node the type belongs to
	 * @return the customization node
	 */
	public DmcUINodeCustomization getCustomization() {
		return _custo;
	}
	
	/**
	 * Get the model root Node
	 * @return the modeler
	 */
	public IVPLMRADEDictionaryModeler getModelerContainer() {
		return _custo.getModeler();
	}

	@Override
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		if(_node == null){
			_node = new DefaultMutableTreeNode(this);
		}

		return _node;
	}
	
	
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Says if an IdentifierSet is set
	 * @return true if there is an IdentifierSet
	 */
	public boolean hasIdentifierSet(){
		// Reads the dictionary type on each call rather than checking _idset.
		if(_type.getCustoIdentifierSet() != null){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Says if a IdentifierSet must be set
	 * @param custo if the type is a lps instance
	 * @return true if needed
	 */
	public boolean isIdentifierSetNeeded(final boolean custo){
		// For a customization-created type the set is needed only if one already exists. For
		// example, a custom type with no custo identifier set returns false, so
		// unsetIdentifierSet(true) would throw.
		if(custo){
			return hasIdentifierSet();
		}
		else{
			if(_type.isIdSetNeeded()){
				return true;
			}
			return false;
		}
	}   

	@Override
	public void setIdentifierSet(final IVPLMRADEDictionaryIdentifierSet set) {
		// The interface form treats the type as not customization-created.
		setIdentifierSet(set, false);
	}

	/**
	 * Set a IdentifierSet to the type
	 * @param set the IdentifierSet
	 * @param custo if the type is a lps instance
	 */
	public void setIdentifierSet(final IVPLMRADEDictionaryIdentifierSet set, final boolean custo) {
		// A null set is rejected before the need check runs.
		if(set == null){
			throw new IllegalArgumentException();
		}
		if(!isIdentifierSetNeeded(custo)){
			throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeType.2")); //$NON-NLS-1$
		}
		// The placeholder child is taken out of the tree first, so a placeholder and a real
		// identifier-set child are not shown side by side.
		if(_fakeIdset != null){
			if(_node != null){
				getTreeModel().removeNodeFromParent(_fakeIdset.getDefaultMutableTreeNode());
			}
			_fakeIdset = null;
		}
		_idset = DmcUIFactoryNode.createIdSet(this, set); 
		if(_node != null){
			getTreeModel().insertNodeInto(_idset.getDefaultMutableTreeNode(),
					_node,
					_orderer.getIndex(_idset));
		}
	}

	@Override
	public void unsetIdentifierSet() {
		unsetIdentifierSet(false);
	}

	/**
	 * Remove the IdentifierSet of the type
	 * @param custo if the type is a lps instance
	 */
	public void unsetIdentifierSet(final boolean custo) {
		if(!isIdentifierSetNeeded(custo)){
			throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeType.2")); //$NON-NLS-1$
		}
		// If the dictionary delete fails, the failure is only logged, and the node is still
		// removed from the tree and replaced by a placeholder.
		if(_idset != null) {
			try {
				_type.deleteCustoIdSet(_idset.getIdSet());
			} catch (VPLMRADEDictionaryException e) {
				LOGGER.error(e.getMessage());
			}
			if(_node != null){
				getTreeModel().removeNodeFromParent(_idset.getDefaultMutableTreeNode());
			}
		}
		_idset = null;
		_fakeIdset = DmcUIFactoryNode.createFakeIdSet(this);
		if(_node != null){
			getTreeModel().insertNodeInto(_fakeIdset.getDefaultMutableTreeNode(),
					_node,
					_orderer.getIndex(_fakeIdset));
		}
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void addNewIndexUniq(final IVPLMRADEDictionaryUnique unique) {
		// Differs from addNewIndexPerfo only in the factory method used; both kinds go into
		// _listIndex.
		final DmcUINodeIndex index = DmcUIFactoryNode.createUniqIndex(this, unique);
		_listIndex.add(index);
		setModified();
		if(_node != null){
			getTreeModel().insertNodeInto(index.getDefaultMutableTreeNode(),
					_node,
					_orderer.getIndex(index));
		}
	}
	
	@Override
	public void addNewIndexPerfo(final IVPLMRADEDictionaryUnique unique) {
		final DmcUINodeIndex index = DmcUIFactoryNode.createPerfIndex(this, unique);
		_listIndex.add(index);
		setModified();
		if(_node != null){
			getTreeModel().insertNodeInto(index.getDefaultMutableTreeNode(),
					_node,
					_orderer.getIndex(index));
		}
	}

	@Override
	public BaseJPanel getPanelAddNewIndex(final IMainJFrame mainFrame) {
		// A null frame is rejected before the factory is called.
		if(mainFrame == null){
			throw new IllegalArgumentException();
		}

		return FactorySubPanel.createIndexCreationSubPanel(mainFrame, this);
	}

	@Override
	public void removeType(IVPLMRADEDictionaryType type) {
		throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeType.1")); //$NON-NLS-1$
	}

	@Override
	public void removeIndexUniq(final IVPLMRADEDictionaryUnique unique) {
		if(unique == null) {
			throw new IllegalArgumentException();
		}

		DmcUINodeIndex toDelete = null;

		// Takes the first child whose index equals the argument; if nothing matches, the method
		// does nothing.
		for(final DmcUINodeIndex index : _listIndex) {
			if(index.getIndex().equals(unique)) {
				toDelete = index;
				break;
			}
		}

		if(toDelete != null) {
			// The child leaves the list and the tree before the dictionary delete. If that delete
			// throws, the child is no longer shown and setModified is not called.
			_listIndex.remove(toDelete);
			
			if(_node != null){
				getTreeModel().removeNodeFromParent(toDelete.getDefaultMutableTreeNode());
			}
			
			try {
				_type.deleteCustoPerfoIndex(toDelete.getIndex());
				setModified();
			} catch (VPLMRADEDictionaryException e) {
				LOGGER.error(e.getMessage());
			}
		}
		
	}
	
	@Override
	public void removeIndexPerfo(final IVPLMRADEDictionaryUnique unique) {
		if(unique == null) {
			throw new IllegalArgumentException();
		}

		DmcUINodeIndex toDelete = null;

		// Searches the same shared list as removeIndexUniq.
		for(final DmcUINodeIndex index : _listIndex) {
			if(index.getIndex().equals(unique)) {
				toDelete = index;
				break;
			}
		}

		if(toDelete != null) {
			_listIndex.remove(toDelete);
			
			if(_node != null){
				getTreeModel().removeNodeFromParent(toDelete.getDefaultMutableTreeNode());
			}
			
			
			try {
				_type.deleteCustoPerfoIndex(toDelete.getIndex());
				setModified();
			} catch (VPLMRADEDictionaryException e) {
				LOGGER.error(e.getMessage());
			}
		}
		
	}

	@Override
	public void addNewAttribute(final IVPLMRADEDictionaryAttribute attribute) {
		// A null attribute is rejected before any child node is created.
		if(attribute == null) {
			throw new IllegalArgumentException();
		}
		
		final DmcUINodeAttribute node = DmcUIFactoryNode.createAttribute(this, attribute);
		
		_listAttribute.add(node);
		
		setModified();
		
		if(_node != null){
			getTreeModel().insertNodeInto(node.getDefaultMutableTreeNode(),
					_node,
					_orderer.getIndex(node));
		}
	}

	@Override
	public BaseJPanel getPanelAddNewAttribute(final IMainJFrame mainFrame) {
		if(mainFrame == null) {
			throw new IllegalArgumentException();
		}

		return FactorySubPanel.createAttributeCreationSubPanel(mainFrame, this);
	}
	
	@Override
   public BaseJPanel getPanelAddProperties(IMainJFrame mainFrame) {
      if(mainFrame == null) {
         throw new IllegalArgumentException();
      }

      return FactorySubPanel.createPropertiesCreationSubPanel(mainFrame, this);
   }

	@Override
	public void removeAttribute(final IVPLMRADEDictionaryAttribute attribute) {
		if(attribute == null) {
			throw new IllegalArgumentException();
		}
		
		DmcUINodeAttribute att = null;

		// The lookup matches by equals on the dictionary attribute, and the first match wins.
		for(final DmcUINodeAttribute curAtt : _listAttribute) {
			if(curAtt.getAttribute().equals(attribute)) {
				att = curAtt;
				break;
			}
		}
		
		if(att != null){
			_listAttribute.remove(att);
			
			if(_node != null){
				getTreeModel().removeNodeFromParent(att.getDefaultMutableTreeNode());
			}
			
			// setModified runs only when the dictionary delete succeeds; a failure is logged.
			try {
				_type.deleteCustoAttribute(att.getAttribute());
				setModified();
			} catch (VPLMRADEDictionaryException e) {
				LOGGER.error(e.getMessage());
			}
		}
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		// All insertions and removals go through the customization's DefaultTreeModel, whose
		// insertNodeInto and removeNodeFromParent notify tree listeners.
		return _custo.getTreeModel();
	}

	@Override
	public boolean isSelectedWhenCreated() {
		// always true
		return true;
	}

	@Override
	public boolean isIdentifierSetNeeded() {
		// With custo false, the result reduces to _type.isIdSetNeeded().
		return isIdentifierSetNeeded(false);
	}

	@Override
	public void setModified() {
		// The modified state is tracked by the customization node, not by each type.
		_custo.setModified();
	}

}
