/*
 * Leaf tree node for one authoring modeler, identified by name and tied to a
 * DmcUIIModelerRelationship. Deleting it and opening its editor both delegate to that
 * relationship, with the name passed for removal. The Swing node wrapping it is built on first
 * request and reused, and the icon image is loaded once and shared by every instance.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIIModelerRelationship;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class DmcUINodeModelerAuthoring implements DmcUIINode {



	/**
	 * Cached, so the tree holds one node per instance; its user object is this, labelled through
	 * toString.
	 */
	private DefaultMutableTreeNode _node = null;

	private static Icon _icon = null;

	private final String _name;

	private final DmcUIIModelerRelationship _relation;


	protected DmcUINodeModelerAuthoring(final String name, final DmcUIIModelerRelationship relation) {

		_name = name;
		_relation = relation;
	}


	@Override
	public void delete() {

		// Removes the entry from the relationship only; this method does not detach the tree node.
		_relation.removeAuthoringModeler(_name);
	}

	@Override
	public Color getColor() {
		return (Color.BLACK);
	}

	@Override
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
		}
		return (_node);
	}

	@Override
	public BaseJPanel getEditionSubPanel(final IMainJFrame mainJFrame) {

		if (mainJFrame == null) {
			throw (new IllegalArgumentException());
		}

		return (_relation.getJPanelForAuthoringModeler(mainJFrame));
	}

	@Override
	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_AutMod.jpg"));
		}
		return (_icon);
	}

	@Override
	public String getName() {
		return (_name);
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		// A leaf with no tree model of its own.
		throw (new UnsupportedOperationException());
	}

	@Override
	public boolean isDeletable() {
		return (true);
	}

	@Override
	public boolean isEditable() {
		return (true);
	}

	@Override
	public boolean isWarningNeeded() {
		return (false);
	}

	@Override
	public String toString() {
		return (getName());
	}



	@Override
	public boolean isSelectedWhenCreated() {
		return (false);
	}

	/**
	 * Nothing to record at this level.
	 */
	public void setModified() {}


}
