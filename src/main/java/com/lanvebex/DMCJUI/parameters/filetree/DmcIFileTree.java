package com.lanvebex.DMCJUI.parameters.filetree;

/**
 * Interface which define a base contract
 * of the DMCJUI file tree.
 */
public interface DmcIFileTree {

	/**
	 * Root folder of the current fileTree
	 * 
	 * @return String corresponding to the root location of the files described by this fileTree.
	 */
	public String getRootPath();	
	
	/**
	 * Create the physical folder structure describing the current fileTree structure.
	 */
	public void createFileStructure();	
	

}
