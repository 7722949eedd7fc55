package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.logger.Logger;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders nodes.
 * 
 * 
 */
public class DmcUINodeRenderer extends DefaultTreeCellRenderer {
	/**
	 * Logger
	 */
	private static final Logger	LOGGER				= Logger.getLogger(DmcUINodeRenderer.class);
	
	private static final long	serialVersionUID	= 1L;
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean arg2, boolean arg3, boolean arg4, int arg5, boolean arg6) {
		// The super call sets the text and default look first; the overrides below replace icon
		// and colors on this shared renderer for every cell.
		super.getTreeCellRendererComponent(tree, value, arg2, arg3, arg4, arg5, arg6);
		// Deletion of tooltip text, because tooltip may lead to confusion with
		// some icon
		setToolTipText(null);
		// Texture - de/selection - of nodes changes according to their type
		try {
			// The value must be a DefaultMutableTreeNode holding a DmcUIINode. Otherwise the
			// ClassCastException is only logged and the default rendering from super is returned.
			DmcUIINode node = (DmcUIINode) ((DefaultMutableTreeNode) value).getUserObject();
			// Icon depending on type of node
			this.setIcon(node.getIcon());
			// Color on node depending on their type (selection or not)
			this.setBorderSelectionColor(node.getColor());
			// Colors are reassigned on each call because the same renderer component draws every
			// node.
			this.setBackgroundSelectionColor(Color.LIGHT_GRAY);
			this.setTextNonSelectionColor(Color.BLACK);
			this.setBackgroundNonSelectionColor(Color.WHITE);
		} catch (ClassCastException exc) {
			LOGGER.error("There's an unknown item to render (type : " + value.getClass().toString() + " , string : " + value.toString() + ")");
		}
		return this;
	}
}
