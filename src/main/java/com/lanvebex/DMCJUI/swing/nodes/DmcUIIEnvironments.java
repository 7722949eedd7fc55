package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeEnvironment;

import java.util.List;

/**
 * This interface represents an node that fetches the environments corresponding to a dictionary.
 * 
 */
public interface DmcUIIEnvironments {
	/**
	 * Creates an environment node with its associated data and returns boolean to know if
	 * environment already exists.
	 * 
	 * @param envName
	 *            name of environment
	 * @param usableModelerList
	 *            usable modeler list in environment
	 * @param authModelerList
	 *            authoring modeler list in environment
	 * @return true is environment already exists
	 */
	public abstract boolean addEnvironment(final String envName, final List<String> usableModelerList, final List<String> authModelerList);
	
	/**
	 * Removes the environment by its name from the parent node.
	 * 
	 * @param envName
	 *            name of environment
	 */
	public abstract void removeEnvironment(final String envName);
	
	/**
	 * Returns environment node by its name.
	 * 
	 * @param envName
	 *            name of environment
	 * @return node with the environment name in parameter
	 */
	public abstract DmcUINodeEnvironment getEnvNode(final String envName);
}
