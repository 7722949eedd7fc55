package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class represents an attribute of a dictionary.
 * 
 * 
 */
public final class DmcUINodeAttribute implements DmcUIINode {
	/**
	 * Shared by all attribute nodes and loaded once, on the first getIcon call.
	 */
	private static Icon						_icon	= null;
	private final DmcUINodeType           _type;
	private final IVPLMRADEDictionaryAttribute	_attribute;
	private DefaultMutableTreeNode			_node	= null;
	
	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent of the node (a type).
	 * @param attribute
	 *            Attribute represented by the node.
	 */
	protected DmcUINodeAttribute(final DmcUINodeType parent, final IVPLMRADEDictionaryAttribute attribute) {
		super();
		_type = parent;
		_attribute = attribute;
		
	}
	
	@Override
	public void delete() {
		// Removes the attribute through the parent type, then marks the type modified. The tree
		// node itself is not detached here.
		_type.removeAttribute(_attribute);
		_type.setModified();
	}
	
	public Color getColor() {
		return Color.BLACK;
	}
	
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		// Created once and cached, so every call returns the same tree node whose user object is
		// this node.
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
		}
		return _node;
	}
	
	public BaseJPanel getEditionSubPanel(final IMainJFrame mainFrame) {
		if (mainFrame == null) {
			throw new IllegalArgumentException();
		}
		
		return FactorySubPanel.createAttributeManagementSubPanel(mainFrame, this);
	}
	
	/**
	 * This method gives a panel to add properties to an attribute.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to add properties to an attribute.
	 */
	public BaseJPanel getPanelAddProperties(final IMainJFrame mainFrame) {
		if (mainFrame == null) {
			throw new IllegalArgumentException();
		}
		
		return FactorySubPanel.createPropertiesCreationSubPanel(mainFrame, this);
	}
	
	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_Attribute.jpg"));
		}
		return _icon;
	}
	
	public String getName() {
		return _attribute.getName();
	}
	
	public boolean isDeletable() {
		// Deletability comes from the dictionary attribute, not from the node.
		return getAttribute().isDeleteAuthorized();
	}
	
	public boolean isEditable() {
		return true;
	}
	
	public boolean isWarningNeeded() {
		return false;
	}
	
	/**
	 * This method returns the attribute represented by the node.
	 * 
	 * @return the attribute represented by the node
	 */
	public IVPLMRADEDictionaryAttribute getAttribute() {
		return _attribute;
	}
	
	/**
	 * Returns the type container of the attribute.
	 * 
	 * @return the type container
	 */
	public DmcUINodeType getTypeContainer() {
		return _type;
	}
	
	@Override
	public String toString() {
		// This string is both the tree label and the sort key used by DmcUIModelOrderer, so
		// changing its format changes the order of siblings.
		return getName() + " : " + _attribute.getAttributeTypeForDMC();
	}
	
	@Override
	public DefaultTreeModel getTreeModel() {
		return _type.getTreeModel();
	}

	@Override
	public boolean isSelectedWhenCreated() {
		return true;
	}

	@Override
	public void setModified() {
		// Modification state lives on the parent type; this node keeps none.
		_type.setModified();
	}
}
