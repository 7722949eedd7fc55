package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This interface contains the methods that a node must have.
 * 
 * 
 */
public interface DmcUIINode {
	/**
	 * This method asks if a warning must appear because of actions on the node.
	 * 
	 * @return true if a warning must appear because of actions on the node.
	 */
	public abstract boolean isWarningNeeded();
	
	/**
	 * This method asks if the node may be deleted from the tree.
	 * 
	 * @return true if the node may be deleted from the tree.
	 */
	public abstract boolean isDeletable();
	
	/**
	 * This method deletes the node.
	 */
	public abstract void delete();
	
	/**
	 * This method gets the name of the node.
	 * 
	 * @return the name of the node
	 */
	public abstract String getName();
	
	/**
	 * This method gets the icon of the node.
	 * 
	 * @return the icon of the node
	 */
	public abstract Icon getIcon();
	
	/**
	 * This method gets the color of the node.
	 * 
	 * @return the color of the node
	 */
	public abstract Color getColor();
	
	/**
	 * This method asks if the node could be opened in editor.
	 * 
	 * @return true if the node could be opened in editor.
	 */
	public abstract boolean isEditable();
	
	/**
	 * This method gets the sub panel to display when the node is edited.
	 * 
	 * @param mainFrame
	 *            main frame of the application
	 * @return sub panel to display when the node is edited
	 */
	public abstract BaseJPanel getEditionSubPanel(final IMainJFrame mainFrame);
	
	/**
	 * This method gets the default mutable tree node of the node.
	 * 
	 * @return the default mutable tree node
	 */
	public abstract DefaultMutableTreeNode getDefaultMutableTreeNode();
	
	/**
	 * @return the tree model of the tree view
	 */
	public abstract DefaultTreeModel getTreeModel();
	
	/**
	 * When the node is created, tells whether it must be the selected one (or not).
	 * */
	public abstract boolean isSelectedWhenCreated();
	
	/**
	 * To call after an action so that the node knows it has been modified.
	 */
	public abstract void setModified();
}
