/*
 * Tree node for one attribute name inside an index or identifier set. It keeps only the name and
 * the owning collection, and hands deletion and the edit panel to that collection. The icon is
 * shared by every instance, while each instance builds its own Swing tree node once.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIIAttributesRelationship;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class represents an attribute of a index or an identifier set.
 * 
 * 
 */
public final class DmcUINodeAttributeOfIndex implements DmcUIINode {
	/**
	 * Loaded on the first getIcon call, then reused by every instance of this class.
	 */
	private static Icon	            _icon	= null;
	/**
	 * Built lazily, so repeated calls return the same Swing node wrapping this object.
	 */
	private DefaultMutableTreeNode	_node	= null;
	private final String				_name;
	private final DmcUIIAttributesRelationship	_relation;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            Name of the attribute
	 * @param relationship
	 *            An object that contains the array of attributes.
	 */
	protected DmcUINodeAttributeOfIndex(final String name, final DmcUIIAttributesRelationship relationship) {
		super();
		_name = name;
		_relation = relationship;
		
	}
	
	/**
	 * Only removes the name from the owning collection; setModified below does nothing here.
	 */
	public void delete() {
		_relation.removeAttribute(_name);
	}
	
	public Color getColor() {
		return Color.BLACK;
	}
	
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
		}
		return _node;
	}
	
	public BaseJPanel getEditionSubPanel(IMainJFrame mainFrame) {
		if (mainFrame == null) {
			throw new IllegalArgumentException();
		}
		
		// The edit panel comes from the owning collection rather than from this node.
		return _relation.getJPanelForAttribute(mainFrame);
	}
	
	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_AttOfInd.jpg"));
		}
		return _icon;
	}
	
	public String getName() {
		return _name;
	}
	
	public boolean isDeletable() {
		return true;
	}
	
	public boolean isWarningNeeded() {
		return false;
	}
	
	public boolean isEditable() {
		return true;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSelectedWhenCreated() {
		// Not selected after creation, unlike DmcUINodeAttribute, which returns true.
		return false;
	}

	@Override
	public void setModified() {
		// nothing
	}
}
