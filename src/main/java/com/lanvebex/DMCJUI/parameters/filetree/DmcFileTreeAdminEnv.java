package com.lanvebex.DMCJUI.parameters.filetree;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class implementing the folder hierarchy of the environment, administration,
 * disciplines and compilation mask files.
 */
public final class DmcFileTreeAdminEnv implements DmcIFileTree
{
	// Path of the disciplines data relatively to the root location.
	private final static String PATH_ADMIN = File.separator + "environment";	
	/**
	 * Admin, disciplines and environment files all live in the same "environment" folder. Example:
	 * root "/r/vplm" gives "/r/vplm/environment/VPMAdminV6GA.adm".
	 */
	private final static String PATH_ENVIRONMENT = File.separator + "environment";	
	private final static String PATH_DISC = PATH_ADMIN;	
	private final static String PATH_COMPIL_MASK = File.separator + "mask";	
	/**
	 * Default masks live in "mask/DEFAULT", below the compilation mask folder.
	 */
	private static final String PATH_DEFAULT_MASK = PATH_COMPIL_MASK + File.separator + "DEFAULT";
	// format of the files
	private static final String EXT_MASK = ".mask";
	// file names
	private final static String FILE_ADMIN = "VPMAdminV6GA.adm";			
	private final static String FILE_DISC = "PLMCustomerDisciplines.metadata";	
	private final static String FILE_COMPIL_MASK = "DEFAULT.SecurityMask";	

	private final String _folder;			// folder containing all the tree

	/**
	 * Constructor.
	 * 
	 * @param folderPath
	 *            Full path of the root folder of the tree.
	 */
	protected DmcFileTreeAdminEnv(String folderPath) {
		if (folderPath == null) {
			throw new IllegalArgumentException();
		}
		this._folder = folderPath;
		// Folders are created as soon as the object is built, so loading a tree writes to disk.
		createFileStructure();
	}	
	
	/**
	 * Root folder of the tree.
	 * @return Root folder of the tree.
	 */
	public String getRootPath() {
		return _folder;
	}

	/**
	 * Get the full path of the folder containing the admin file.
	 * @return Location of the folder of the admin file.
	 */
	public String getAdminFolderPath() {
		return (_folder + PATH_ADMIN);
	}

	/**
	 * Get the full path of the admin file.
	 * @return Location of the admin file.
	 */
	public String getAdminFilePath() {
		return (getAdminFolderPath() + File.separator + getAdminName());
	}

	/**
	 * Get the admin name file.
	 * @return the admin name file.
	 */
	public String getAdminName() {
		return FILE_ADMIN;
	}

	/**
	 * Get the path of the disciplines folder.
	 * @return Path of the disciplines folder.
	 */
	public String getDiscFolderPath() {
		return (_folder + PATH_DISC );
	}

	/**
	 * Get the full path of the disciplines file.
	 * @return Location of the disciplines file.
	 */
	public String getDiscFilePath() {
		return (getDiscFolderPath() + File.separator + FILE_DISC);
	}

	/**
	 * Get the path of the folder of the default mask files.
	 * @return Path of the folder of the default mask files.
	 */
	public String getDefaultMaskFolderPath() {
		return (_folder + PATH_DEFAULT_MASK);
	}

	/**
	 * Get the path of a default mask file.
	 * @return Path of the mask file.
	 */
	public String getDefaultMaskFilePath(String maskName) {
		// maskName is appended as given, with no check. "A" gives "<root>/mask/DEFAULT/A.mask",
		// and null would give "null.mask".
		return (_folder + PATH_DEFAULT_MASK + File.separator + maskName +EXT_MASK);
	}
	
	/**
	 * Get the name and path of the log file for the generate of the masks.
	 * @return Generate log Log file path.
	 */
	public String getGenerateMaskLogFile() {
		return (getDefaultMaskFolderPath() + File.separator + "generate.log");
	}

	/**
	 * Get the path of the folder used for the mask compilation.
	 * @return Path of the folder used for the mask compilation.
	 */
	public String getCompilationMaskFolderPath() {
		return (_folder + PATH_COMPIL_MASK);
	}

	/**
	 * Get the names of the folder in the compilation mask folder.
	 * @return Compilation mask folders.
	 */
	public Collection<String> getListMasksFolder() {
		// The order follows File.listFiles, which is not sorted.
		File[] masks = (new File(getCompilationMaskFolderPath())).listFiles();
		Collection<String> result = new ArrayList<String>();
		for (File f : masks) {
			String name = f.getName();
			// Only folders are listed. Any name starting with "html", which covers the generated
			// html folder, and names ending with "@VPM" or "@Team" are left out.
			if (!f.isDirectory()) 
				continue;
			
			if (	name.startsWith("html") ||
					name.endsWith("@VPM") ||
					name.endsWith("@Team"))
				continue;
			result.add(name);
		}
		return result;
	}	
	
	/**
	 * Get the path of the mask file used for the mask compilation.
	 * @return Path of the mask file used for the mask compilation.
	 */
	public String getCompilationMaskFilePath() {
		return getCompilationMaskFolderPath() +	File.separator + FILE_COMPIL_MASK;
	}

	/**
	 * Get the path of the log file used for the mask compilation.
	 * @return Path of the log file used for the mask compilation.
	 */
	public String getCompilMaskLogFile() {
		return (getCompilationMaskFolderPath() + File.separator + "result.log");
	}

	/**
	 * Get the path of the html folder for the mask compilation.
	 * @return Path of the html folder using for the mask compilation.
	 */
	public String getCompilMaskHtmlFolder() {
		return (getCompilationMaskFolderPath() + File.separator	+ "html");
	}

	/**
	 * Get the full path of the html index file.
	 * @return Location of the html index file.
	 */
	public String getCompilMaskHtmlIndexFile() {
		return (getCompilMaskHtmlFolder() + File.separator + "index.html");
	}

	/**
	 * Create the file structure associated to the fileTree.
	 * Create physically all the folder which doesn't exist
	 * for the current fileTree.
	 */
	public void createFileStructure() {
		// Each step uses mkdirs, which makes missing parents too, and failures are only logged.
		// The mask/DEFAULT folder is not among those created here.
		File f = new File(getRootPath());
		// folder of the fileTree
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
		// folder of the admin data
		f = new File(getAdminFolderPath());
		if (!f.exists()) {	
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
		// folder of the compilation masks
		f = new File(getCompilationMaskFolderPath());
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
		// folder of the html files auto generated by the compil masks
		f = new File(getCompilMaskHtmlFolder());
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
	}

	/**
	 * Indicate if a admin file already exists locally in the DMCJUI parameters.
	 * @return true if the file exists, false otherwise.
	 */
	public boolean doesLocalAdminFileExist() {
		// exists() is also true if a folder has this name.
		File lAdmFile = new File(getAdminFilePath());
		if (lAdmFile.exists()) {
			return true;
		}
		return false;
	}
	
	public String getMaskFileExt() {
		return EXT_MASK;
	}
	
	public String getDefaultSecurityMaskFile() {
		return FILE_COMPIL_MASK;
	}
	
	// ---------------------------- environment part -----------------------------------------------
	private final static String	EXT_ENV = ".environment";	// format of the files
	public String getExtOfEnvFile() {
		return EXT_ENV;
	}
	
	/**
	 * Get the path of the environments folder.
	 * @return Path of the environments folder.
	 */
	public String getEnvironmentsFolderPath() {
		return (_folder + PATH_ENVIRONMENT);
	}		

	/**
	 * Method to get list of environment file from the environments folder
	 * @return a list of string which are the environment files of the folder
	 */
	public List<String> 	getListOfEnvFile() {
		// Only the environment folder and the ".environment" extension are supplied here; the
		// listing itself is delegated.
		return DmcUIUtilities.getListOfFiles(getEnvironmentsFolderPath(), getExtOfEnvFile());		
	}	

}
