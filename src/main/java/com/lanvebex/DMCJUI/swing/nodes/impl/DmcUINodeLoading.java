/*
 * Placeholder tree node shown under the environment list root while the dictionary is still
 * loading. It is neither editable nor deletable, throws UnsupportedOperationException from delete
 * and getTreeModel, and opens the welcome panel when selected. Its label is a localized string.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class DmcUINodeLoading implements DmcUIINode {



	private static Icon _icon = null;

	/**
	 * Built on first request and then reused, so the list root can find and remove this same node
	 * when it rebuilds.
	 */
	private DefaultMutableTreeNode _node = null;


	protected DmcUINodeLoading() {
	}


	@Override
	public void delete() {

		throw (new UnsupportedOperationException());
	}

	@Override
	public Color getColor() {
		return (Color.RED);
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

		return (FactorySubPanel.createWelcomeSubPanel(mainJFrame));

	}

	@Override
	public Icon getIcon() {
		// _icon is never assigned in this class, so this returns null.
		return (_icon);
	}

	@Override
	public String getName() {
		return (DmcUIUtilities.getNLS("DmcUINodeLoading.0"));
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		throw (new UnsupportedOperationException());
	}

	@Override
	public boolean isDeletable() {
		return (false);
	}

	@Override
	public boolean isEditable() {
		return (false);
	}

	@Override
	public boolean isWarningNeeded() {

		return false;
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
	 * Intentionally empty: the placeholder carries no state to save.
	 */
	@Override
	public void setModified() {
	}

}
