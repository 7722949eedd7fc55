package com.lanvebex.DMCJUI.parameters.filetree;

import java.io.File;

/**
 * Class implementing the folder hierarchy of the data files contained in the 
 * ToolsData folder. 
 */
public final class DmcFileTreeData implements DmcIFileTree
{	
	private final static String PATH_DELOBJ = File.separator + "DeletedObjects";	
	/**
	 * Example: root "/r/ToolsData" gives "/r/ToolsData/DeletedObjects/environment".
	 */
	private final static String PATH_DELENV = PATH_DELOBJ + File.separator + "environment"; 

	private final String _folder;	// root folder of the fileTree
	/**
	 * Constructor.
	 *  
	 * @param folderPath
	 *            Full path of the root folder of the data file tree.
	 */
	protected DmcFileTreeData(String folderPath) {
		if (folderPath == null) {
			throw new IllegalArgumentException();
		}
		this._folder = folderPath;
		// Folders are created as soon as the object is built.
		createFileStructure();
	}
	
	public String getRootPath() {
		return _folder;
	}

	/**
	 * Get the path of the folder containing the deleted
	 * environments to be published. 
	 * @return Path of the folder containing the deleted
	 * environments to be published. 
	 */
	public String getLocalPathOfDeletedEnvToPublish() {
		return (getRootPath() + PATH_DELENV);
	}
	
	/**
	 * Create a file structure associated to the current fileTree.
	 * Create physically all the folder which doesn't exist
	 * for the current fileTree.
	 */
	public void createFileStructure() {
		// Root folder of the file tree.
		File f = new File(getRootPath());
		// Folders are made parent first, though mkdirs on the last path alone would also create
		// the others. Failures are only logged, not thrown.
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
		// Folder containing the deleted objects.
		f = new File(getRootPath() + PATH_DELOBJ);
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
		// Folder containing the deleted environments.
		f = new File(getLocalPathOfDeletedEnvToPublish());
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
	}	
}
