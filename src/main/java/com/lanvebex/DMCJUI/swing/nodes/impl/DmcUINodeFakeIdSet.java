/*
 * Stands in the tree as a placeholder for an identifier set the type does not have yet. It cannot
 * be deleted and has no tree model of its own, and editing it opens the creation panel for its
 * owning type. Its tree node is built lazily with no children, and modification marks are passed
 * to the type.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final public class DmcUINodeFakeIdSet implements DmcUIINode {

	private final DmcUINodeType _type;
	/**
	 * Shared by every instance and loaded from the image file on the first getIcon call.
	 */
	private static Icon _icon = null;
	private DefaultMutableTreeNode _node = null;

	protected DmcUINodeFakeIdSet(final DmcUINodeType type) {
		_type = type;
	}

	public void delete() {
		// Always throws, which is why isDeletable reports false, so callers can check that before
		// calling.
		throw new UnsupportedOperationException(DmcUIUtilities.getNLS("DmcUINodeFakeIdSet.0"));
	}

	public Color getColor() {
		return Color.BLACK;
	}

	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		// Created on the first call with this object as the user object, then reused so the tree
		// always holds the same node.
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
		}
		return _node;
	}

	public BaseJPanel getEditionSubPanel(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		return FactorySubPanel.createIdSetCreationSubPanel(parent, _type);
	}

	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_FakeIdSet.jpg"));
		}
		return _icon;
	}

	public String getName() {
		return DmcUIUtilities.getNLS("DmcUINodeFakeIdSet.2");
	}

	public boolean isDeletable() {
		return false;
	}

	public boolean isWarningNeeded() {
		return true;
	}

	@Override
	public String toString() {
		return DmcUIUtilities.getNLS("DmcUINodeFakeIdSet.3");
	}

	public boolean isEditable() {
		return true;
	}

	public DefaultTreeModel getTreeModel() {
		throw new UnsupportedOperationException();
	}

	public boolean isSelectedWhenCreated() {
		return false;
	}

	public void setModified() {
		_type.setModified();
	}

}
