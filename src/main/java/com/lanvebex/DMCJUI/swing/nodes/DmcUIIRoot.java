package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.util.Observable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Abstraction of the root node.
 * 
 */

abstract public class DmcUIIRoot extends Observable {
	/**
	 * @return the current root
	 */
	public abstract MutableTreeNode getRoot();
	
	/**
	 * @return the tree model of the tree view
	 */
	public abstract DefaultTreeModel getModel();
	
	/**
	 * Save all the environment of the dictionary, and adds the root node to the end of the container
	 * node
	 * 
	 * @param savePath
	 * @throws VPLMRADEDictionaryException
	 * @throws CommandExecutionException
	 */
	public abstract void saveAllEnvFromRoot(final String savePath) throws VPLMRADEDictionaryException, CommandExecutionException;
	
	/**
	 * @return the path to the save file
	 */
	public abstract String getSaveFilePath();
	
	/**
	 * @return the path to the latest save.
	 */
	public abstract String getSavePath();
	
	/**
	 * @return true if no modification since last save
	 */
	public abstract boolean isSaved();
}
