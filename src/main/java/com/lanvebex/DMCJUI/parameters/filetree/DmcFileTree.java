package com.lanvebex.DMCJUI.parameters.filetree;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NameAlreadyBoundException;

/**
 * Class implementing the folder hierarchy of the datas
 * used by the DMCJUI.
 * All managed paths are relative to the root folder given at loading.
 */
public final class DmcFileTree implements DmcIFileTree
{
	// Path of the adm data relatively to the root location.
	private final static String PATH_ENVIRONMENT = File.separator + "vplm";	
	/**
	 * Each path constant starts with the separator so it can be appended directly to an absolute
	 * root. Folder names are compared by putting the separator in front of File.getName().
	 */
	private final static String PATH_tmp = File.separator + "tmp";	
	private final static String PATH_DATA = File.separator + "ToolsData";	
	// The migration backup makes this folder in a new working folder before it loads the tree.
	private final static String PATH_MIGRATION = File.separator + "Migration";
	
	// Suffix of the folders of the dictionary customizations
	private final static String	PATH_CUSTO_SUFFIX = ".dmc";														

	/**
	 * This folder may not exist yet, because loadFileTree accepts a path that is missing.
	 */
	private final File _folder;		// DMCJUI root folder.
	
	/*
	 * List of the different customization of the dictionary.
	 * The order of the list in the list will be the alphabetic one.
	 */
	public final Object _mutex = new Object();	
	/**
	 * Both lists are rebuilt together under _mutex in initializeCustoList, so entry i of
	 * _listCusto is the tree of entry i of _listCustoName.
	 */
	private final List<DmcFileTreeCusto>	_listCusto 		= new ArrayList<DmcFileTreeCusto>();			// List of the customizations ordered
	private final List<String>				_listCustoName 	= new ArrayList<String>();						// List of the customizations name ordered
	
	// Paths specifics to DMCJUI.
	private final DmcFileTreeAdminEnv		_env;		// Tree allowing to access to environment,administration  and disciplines local files.
	private final DmcFileTreeData			_localData;	//  Tree allowing to access to deleted local files.
	
	/**
	 * Load the data of an existing DMCJUI installation.
	 * @return the fileTree allowing to access the data of a DMCJUI installation
	 *         (the {@link DmcFileTree} itself).
	 * @param path
	 *            Path to the DMCJUI folder to load, must not be null.
	 */
    public static DmcFileTree loadFileTree(String path)
    {
        if ( path == null )
            throw new IllegalArgumentException();
        // A path that does not exist yet is accepted; only an existing plain file is rejected.
        File file = new File(path);    // Get the root folder of the path.
        if (file.exists() && !file.isDirectory())
            throw new IllegalArgumentException("The path " + path + " doesn't represent a folder");
        
        return new DmcFileTree(file);
    }
    
    public static boolean isValidFolder(String path)
    {
        // Null, a missing path or a plain file gives false, and an empty directory gives true.
        if ( path == null )
            return false;
        File file = new File(path);    // Get the root folder of the path.
        if (!file.isDirectory())
            return false;
        else {
        	if (file.listFiles().length == 0) {
        		return true;
        	} else {
        		boolean isValid = false;
        		for (File f : file.listFiles()) {
        			if (PATH_ENVIRONMENT.equals(File.separator + f.getName())) {
        				isValid = true;
        				break;
        			} else if (PATH_tmp.equals(File.separator + f.getName())) {
        				isValid = true;
        				break;
        			} else if (PATH_DATA.equals(File.separator + f.getName())) {
        				isValid = true;
        				break;
        			} else if (PATH_MIGRATION.equals(File.separator + f.getName())) {
        				isValid = true;
        				break;
        			}
        		}
        		return isValid;
        	}
        }
    }
    
	/*
	 * Private constructor
	 */
	private DmcFileTree(File file) {
		this._folder = file;			
		// The scan runs before the root is created. On a missing root, listFiles returns null and
		// both lists stay empty.
		initializeCustoList();
        if(!this._folder.exists())
        	createFileStructure();

        // The sub-tree constructors create their own folders with mkdirs, which also makes any
        // missing parents under the root.
        this._env = new DmcFileTreeAdminEnv(getRootPath() + PATH_ENVIRONMENT);
		this._localData = new DmcFileTreeData(getRootPath() + PATH_DATA);
	}
	
	/**
	 * Initialize the list of the customizations for the dictionary.
	 * Scan the files of the root folders to find the metadata.
	 * The customizations will be stored in alphabetic order.
	 * 
	 */
	private void initializeCustoList() {
		synchronized (_mutex) {
			// The disk is re-scanned on each call, so folders added or removed outside this class
			// show up. Names are sorted in case-sensitive String order, so "Z" comes before "a".
			_listCustoName.clear();
			// File of custo
			File[] files = _folder.listFiles();
			if (files != null) {
				for (File f : files) {
					// The system folder is skipped by name before the ".dmc" suffix test.
					if (PATH_ENVIRONMENT.equals(File.separator + f.getName()))	// path of the system
						continue;
					if (isPathOfCusto(f)) 
						_listCustoName.add(getCustoNameFromFile(f));				
				}
			}
			// order alphabetically the list
			Collections.sort(_listCustoName);
			// Trees are rebuilt from the sorted names, and each constructor recreates any missing
			// subfolders of its customization.
			_listCusto.clear();
			for (String name : _listCustoName) {
				String path = getPathForCusto(name);
				DmcFileTreeCusto fileTree = new DmcFileTreeCusto(path, name);
				_listCusto.add(fileTree);
			}
		}
	}
	
	/**
	 * Root path of the data.
	 * @return root path of the data.
	 */
	public String getRootPath() {
		return _folder.getAbsolutePath();
	}
	
	/**
	 * Get the customization list of the dictionary.
	 * Sorted alphabetically.
	 * @return Customization list of the dictionary.
	 */
	public List<String> getListOfCusto() {
		List<String> result;
		synchronized (_mutex) {
			// Java monitors are reentrant, so initializeCustoList can take _mutex again here.
			initializeCustoList();
			// This is a read-only view of the internal list, not a copy, so a later re-scan
			// changes what the caller sees.
			result = Collections.unmodifiableList(_listCustoName);
		}
		return result;
	}
	
	/**
	 * Get the fileTree of the customization passed in parameter.
	 * @param custoName Name of the customization to find.
	 * @return the fileTree of the customization.
	 */
	public DmcFileTreeCusto getCustoFileTree(String custoName) {
		if (custoName == null)
			throw new IllegalArgumentException();
		
		synchronized (_mutex) {
			// The name must match the folder name on disk without its ".dmc" suffix.
			if (!_listCustoName.contains(custoName))
				throw new IllegalArgumentException(DmcUIUtilities.getNLS("DmcFileTree.customizationDoesntExist"));
			for (DmcFileTreeCusto fileTree : _listCusto) {
				if (fileTree.getCustoName().equals(custoName)) {
					return fileTree;
				}				
			}
			// Reached only if the two lists disagree, which initializeCustoList does not produce.
			throw new IllegalArgumentException(DmcUIUtilities.getNLS("DmcFileTree.customizationDoesntExist"));
		}		
	}

	/**
	 * Get the fileTree of the environment files.
	 * (Administration,disciplines, comilation masks.)
	 * @return the fileTree of the administration and disciplines files.
	 */
	public DmcFileTreeAdminEnv getAdminEnvFileTree() {
		return _env;
	}

	/**
	 * Get the fileTree of the data files.
	 * (Deleted environments,admin objects,databases...).
	 * @return the fileTree of the data files.
	 */
	public DmcFileTreeData getDataFileTree() {
		return _localData;
	}

	/**
	 * Create the root folder
	 */
	public void createFileStructure() {
		if (!_folder.exists()) {	// Create the folder if needed.
			boolean result = _folder.mkdirs();
			// A failed mkdirs is only logged and no exception is raised.
			if (!result)
				System.out.println("cannot create new dir " + _folder.getName());
		}
		
	}
	
	/**
	 * add a new customization folder
	 * @param custoName name of the customization to add .
	 */
	public void addCustoFileTree(String custoName) throws NameAlreadyBoundException {
		if (custoName == null)
			throw new IllegalArgumentException();
		synchronized (_mutex) {
			// The duplicate check uses the names from the last scan.
			if (_listCustoName.contains(custoName.trim())) {
				throw new NameAlreadyBoundException();
			}
			// getPathForCusto trims the name, so " A " maps to folder "A.dmc".
			String path = getPathForCusto(custoName);
			// The constructor creates the folders of the customization.
			new DmcFileTreeCusto(path, custoName);
		}
		// The object built above is discarded, and the re-scan builds the tree that
		// getCustoFileTree returns. It runs after the lock is released and takes the lock itself.
		initializeCustoList();
	}	
	
	/**
	 * Delete the customization passed in parameter.
	 * @param custoName Name of the customization to delete.
	 */
	public void removeCustoFileTree(String custoName) {
		if (custoName == null)
			throw new IllegalArgumentException();
		
		boolean isModified = false;
		synchronized (_mutex) {
			// An unknown name does nothing and causes no re-scan.
			if (_listCustoName.contains(custoName)) {
				String path = getPathForCusto(custoName);
				deleteFolder(new File(path));
				isModified = true;
			}
		}
		if (isModified)
			initializeCustoList();
	}	
	
	/**
	 * Delete all the customizations of the installation to be removed. 
	 */
	public void removeAllCustoFileTree() {
		
		boolean isModified = false;
		synchronized (_mutex) {
			if (_listCustoName.size() > 0) {
				// The loop only reads the list, and it is rebuilt after the lock is released.
				for (String custoName : _listCustoName) {
					String path = getPathForCusto(custoName);
					deleteFolder(new File(path));
				}
				isModified = true;
			}
		}
		if (isModified)
			initializeCustoList();
	}	
	
	/**
	 * Get the full path of the customization passed in parameter.
	 * @param custoName name of the customization from which to retrieve path.
	 * @return full path of the customization passed in parameter.
	 */
	private String getPathForCusto(String custoName) {
		if (custoName == null)
			throw new IllegalArgumentException();
		// Example: root "/home/u/d" and name " A " give "/home/u/d/A.dmc" where the separator is
		// "/".
		return getRootPath() + File.separator + custoName.trim() + PATH_CUSTO_SUFFIX;
	}
	
	/**
	 * Indicate if the path passed in parameter 
	 * represent a path of data for a customization. 
	 * @param f Folder to test
	 * @return true if the path passed in parameter 
	 *         represents a customization, false otherwise.
	 */
	private boolean isPathOfCusto(File f) {
		if (f == null)
			return false;
		if (!f.isDirectory())	// the path corresponding to a folder
			return false;
		if (f.getName().endsWith(PATH_CUSTO_SUFFIX)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get the name of the customization corresponding to the path passed in parameter.
	 * @param f Folder corresponding to a customization.
	 * @return Name of the customization associated to the folder passed in parameter.
	 */
	private String getCustoNameFromFile(File f) {
		if (f == null) 
			throw new IllegalArgumentException();
		// The cut is at the first ".dmc": "Foo.dmc" gives "Foo", and "a.dmc.dmc" gives "a".
		if (isPathOfCusto(f)) 
			return f.getName().substring(0, f.getName().indexOf(PATH_CUSTO_SUFFIX));
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * Delete all the files in the folder passed in parameter. 
	 * @param folder Folder to recursively delete.
	 * @return true if the operation is successful, false otherwise.
	 */
	private static boolean deleteFolder(File folder) {		
		if (folder == null)
			throw new IllegalArgumentException();
		if (folder.exists()) {	
			// Children are deleted first because File.delete fails on a directory that is not
			// empty.
			for (File f : folder.listFiles()) {					
				if (f.isDirectory())	// folder
					deleteFolder(f);
				else { 					// file
					boolean result = f.delete();
					if (!result)
						System.out.println("cannot delete file " + f.getName());				
				}
			}
		}
		// This also returns false when the folder did not exist, and callers here ignore the
		// result.
		return folder.delete();	
	}

}
