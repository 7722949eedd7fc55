package com.lanvebex.DMCJUI.parameters.filetree;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;

import java.io.File;

/**
 * Class which describe the file hierarchy used for a given customization
 * of a DMC dictionary.
 */
public final class DmcFileTreeCusto implements DmcIFileTree
{
	// Path of the dictionary data relatively to the root location.
	private final static String	PATH_PLMDICTIONARY_DIR 	= File.separator + "PLMDictionary";									
	
	/**
	 * Example: root "/r/A.dmc" gives "/r/A.dmc/PLMDictionary/Resources/dictionary/metadata".
	 */
	private final static String	PATH_METADATA 	= PATH_PLMDICTIONARY_DIR + File.separator + "Resources" + File.separator + "dictionary" + File.separator + "metadata";	
	/**
	 * Index, metadata and 3DXML XSD files all share this metadata folder.
	 */
	private final static String	PATH_INDEX 		= PATH_METADATA;										
	private final static String	PATH_MAPPING_DIR= File.separator + "mapping";								
	/**
	 * Mapping files sit five levels below "mapping", while getMappingDirPath returns only the top
	 * "mapping" folder.
	 */
	private final static String	PATH_MAPPING 	= PATH_MAPPING_DIR + File.separator + "vplm" +  File.separator + "matrixone" + File.separator + "m1mapping" + File.separator + "files";
	private final static String	PATH_MQL 		= File.separator + "mql";												

	// format of the metadata names
	private final static String	EXT_METADATA 	= ".metadata";														
	private final static String	EXT_INDEX 		= ".xml";																
	// format of specific files	
	private final static String	EXT_MAPPING 	= ".m1mapping";														
	private final static String	EXT_MQL 		= ".mql";	

	/**
	 * This is the full path of the ".dmc" folder, as built by DmcFileTree.
	 */
	private final String  _folder;	// Base path of the folder containing the custo
	/**
	 * The name is not checked for null, and string concatenation would then put "null" in every
	 * file name.
	 */
	private final String  _name;	// Name of the folder containing the custo
	
	/**
	 * Constructor for a specific customization.
	 * 
	 * @param folderPath
	 *            Full path for the folder containing the customization.
	 * @param custoName
	 *            Name of the customization.
	 */
	protected DmcFileTreeCusto(String folderPath, String custoName) {
		if (folderPath == null)
			throw new IllegalArgumentException();
		this._folder = folderPath;
		this._name = custoName;		
		// Folders are created on construction, so building the object for an existing
		// customization also restores missing subfolders.
		createFileStructure();
	}	
	
	/**
	 * Root folder of the customization.
	 * @return Root folder of the customization.
	 */
	public String getRootPath() {
		return _folder;
	}	
	
	/**
	 * Name of the customization.
	 * @return Name of the customization.
	 */
	public String getCustoName() {
		return _name;
	}	
	
	/**
	 * Path of the PLMDictionary folder of the DMC installation.
	 * @return Path of the PLMDictionary folder of the DMC installation.
	 */
	public String getPLMDictionaryDirPath() {
		return (getRootPath() + PATH_PLMDICTIONARY_DIR);
	}	
	
	/**
	 * Get the path of the metadata folder corresponding 
	 * to the dictionary customization.
	 * @return Location of the metadata folder of the dictionary.
	 */
	public String getMetadataFolderPath() {
		return (getRootPath() + PATH_METADATA );
	}
	
	/**
	 * Get the path of the index file Corresponding
	 * to the dictionary customization.
	 * @return Location of the index file of the dictionary.
	 */
	public String getIndexFilePath() {
		// The literal prefix and ".xml" match getPrefIndex() and EXT_INDEX, which the backup path
		// uses, so keep them in step. Example: name "A" gives "config_VPM_custo_A.xml".
		return (getIndexFolderPath() + File.separator + "config_VPM_custo_" + getCustoName() + ".xml");
	}

	/**
	 * Get the path of the folder containing the index file Corresponding
	 * to the dictionary customization.
	 * @return Location of the folder containing the index file of the dictionary.
	 */
	public String getIndexFolderPath() {
		return (getRootPath() + PATH_INDEX );
	}	
	
	/**
	 * Get the path of the metadata file Corresponding
	 * to the dictionary customization.
	 * @return Location of the metadata file of the dictionary.
	 */
	public String getMetadataFilePath() {
		return (getMetadataFolderPath() + File.separator + getCustoName() + EXT_METADATA);
	}

	/**
	 * Get the path of the XSD file extension
	 * @return any string representing the extension of the file
	 */
	public String getXsdExt() {
		return ".xsd";
	}

	// The 3DXML folder path by default equal to metadata folder path
	private static final String PATH_3XMLXSD 		= PATH_METADATA;										

	/**
	 * Get the path of the folder to put the xsd file of the 3XML
	 * corresponding to the dictionary customization.
	 * @return Location of the folder of the 3XML XSD file of the dictionary.
	 */
	public String get3XMLXsdFolderPath() {
		return (getRootPath() + PATH_3XMLXSD );
	}		
	
	/**
	 * Get the path of the 3XML file corresponding
	 * to the dictionary customization.
	 * @return Location of the 3XML file of the dictionary.
	 */
	public String get3DXMLXsdFilePath() {
		// Example: name "A" gives "A.xsd" in the metadata folder.
		return (get3XMLXsdFolderPath() + File.separator + getCustoName() + getXsdExt());
	}

	// The folder path where put the Web Services xsd file 
	private static final String PATH_WEBSERVICEXSD 		= PATH_3XMLXSD + File.separator + "WebServices";										

	private final static String	EXT_TCL 		= ".tcl";																
	/**
	 * Get the path of the folder to put the xsd file of the Web Services
	 * corresponding to the dictionary customization.
	 * @return Location of the folder of the Web Services XSD file of the dictionary.
	 */
	public String getWebServicesXsdFolderPath() {
		// The WebServices subfolder is not made by createFileStructure.
		return (getRootPath() + PATH_WEBSERVICEXSD );
	}		
	
	/**
	 * Get the path of the xsd file for the Web Services
	 * corresponding to the dictionary customization.
	 * @return Location of the Web Services XSD file of the dictionary.
	 */
	public String getWebServicesXsdFilePath() {
		return (getWebServicesXsdFolderPath() + File.separator + getCustoName() + getXsdExt());
	}
	
	/**
	 * Get the path of the mapping folder Corresponding
	 * to the dictionary customization.
	 * @return Location of the mapping folder of the dictionary.
	 */
	public String getMappingDirPath() {
		return (getRootPath() + PATH_MAPPING_DIR) ;
	}	
	
	/**
	 * Get the path of the mapping file Corresponding
	 * to the dictionary customization.
	 * @return Location of the mapping file of the dictionary.
	 */
	public String getMappingFilePath() {
		// Example: name "A" gives "<root>/mapping/vplm/matrixone/m1mapping/files/A.m1mapping".
		return (getMappingFolderPath() + File.separator + getCustoName() + EXT_MAPPING);
	}

	/**
	 * Get the path of the mapping folder Corresponding
	 * to the dictionary customization.
	 * @return Location of the mapping folder of the dictionary.
	 */
	public String getMappingFolderPath() {
		return (getRootPath() + PATH_MAPPING );
	}		
	
	/**
	 * Get the path of the MQL folder Corresponding
	 * to the dictionary customization.
	 * @return Location of the mql folder of the dictionary.
	 */
	public String getMQLFolderPath() {
		return (getRootPath() + PATH_MQL );
	}

	/**
	 * Get the extension of a mql file.
	 * @return any string representing the extension of the file (e.g. .mql).
	 */
	public String getExtMQL() {
		return EXT_MQL;
	}
	
	/**
	 * Get the extension of a metadata file.
	 * @return any string representing the extension of the file (e.g. .metadata).
	 */
	public String getExtMetadata() {
		return EXT_METADATA;
	}

	/**
	 * Get the prefix of an index file name.
	 * @return the string representing the prefix of the index file.
	 */
	public String getPrefIndex() {
		return "config_VPM_custo_";
	}

	/**
	 * Get the extension of an index file.
	 * @return any string representing the extension of the file (e.g. .xml).
	 */
	public String getExtIndex() {
		return EXT_INDEX;
	}

	/**
	 * get the full path of the MQL file.
	 * @return full path of the MQL file.
	 */
	public String getMQLFilePath() {
		return (getMQLFolderPath() + File.separator + getCustoName() + getExtMQL());
	}
	
	/**
	 * get the file name of the MQL file.
	 * @return file name of the MQL file.
	 */
	public String getMQLFileBasename() {
		// This is the file name only; getMQLFilePath adds the folder.
		return (getCustoName() + EXT_MQL);		
	}	
	
	// The folder path where put the TCL file 
	private static final String PATH_TCL 		= PATH_MQL;										

	/**
	 * get the extension of the TCL file.
	 * @return extension of the TCL file.
	 */
	public String getExtTCL() {
		return EXT_TCL;
	}
	
	/**
	 * get the file name of the TCL file.
	 * @return file name of the TCL file.
	 */
	public String getTCLFileBasename() {
		return getCustoName() + getExtTCL();		
	}
	
	/**
	 * Get the path of the folder to put the TCL
	 * corresponding to the dictionary customization.
	 * @return Location of the TCL folder of the dictionary.
	 */
	public String getTCLFolderPath() {
		// PATH_TCL equals PATH_MQL, so "A.mql" and "A.tcl" sit in the same folder.
		return (getRootPath() + PATH_TCL );
	}		
	
	/**
	 * get the full path of the TCL file.
	 * @return full path of the TCL file.
	 */
	public String getTCLFilePath() {
		return (getTCLFolderPath() + File.separator + getTCLFileBasename());	
	}	
	
	/**
	 * Create the file structure associated to the customization.
	 * Create physically all the folder which doesn't exist
	 * for the current custo.
	 */
	public void createFileStructure() {
		// mkdirs creates the whole chain, so the PLMDictionary and mapping parents need no step of
		// their own. Failures are only logged.
		File f = new File(getMetadataFolderPath());
		// folder of the metadata
		if (!f.exists()) {	
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("cannot create folder " + f.getName());
		}
		// folder of the mapping files
		f = new File(getMappingFolderPath());
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("cannot create folder " + f.getName());
		}
		// folder of the mql files
		f = new File(getMQLFolderPath());
		if (!f.exists()) {
			boolean result = f.mkdirs();
			if (!result)
				System.out.println("Cannot create folder " + f.getName());
		}
	}

	// --------------------- BACKUP ----------------------------------------
	/**
	 * Get the full path of the backup in the local file system.
	 * @return Full path of the backup in the local file system.
	 */
	public String getFullPathOfCustoBackup() {
		// The result depends on the DmcUIParameters singleton and ends with a separator so callers
		// can append a subfolder directly. Example: backup folder "/b" and custo "A" give "/b/A/".
		return DmcUIParameters.getInstance().getFolderPathOfCustoLocalBackup() + File.separator + this.getCustoName() + File.separator;
	}
	
	/**
	 * Get the full path of the MQL backup in the local file system.
	 * @return Full path of the MQL backup in the local file system.
	 */
	public String getFullPathOfMQLBackup() {
		// Backup subfolder names ("MQL", "m1mapping", "XSD", "metadata") differ from the local
		// layout. Example: "/b/A/MQL/A.mql".
		return this.getFullPathOfCustoBackup() + "MQL" + File.separator + this.getMQLFileBasename();
	}

	/**
	 * Get the full path of the mapping file backup in the local file system.
	 * @return Full path of the mapping file backup in the local file system.
	 */
	public String getFullPathOfMappingBackup() {
		return this.getFullPathOfCustoBackup() + "m1mapping" + File.separator + this.getCustoName() + EXT_MAPPING;
	}

	/**
	 * Get the full path of the 3DXML file backup in the local file system.
	 * @return Full path of the 3DXML file backup in the local file system.
	 */
	public String getFullPathOf3DXMLBackup() {
		return this.getFullPathOfCustoBackup() + "XSD" + File.separator + this.getCustoName() + this.getXsdExt();
	}

	/**
	 * Get the full path of the web service xsd file backup in the local file system.
	 * @return Full path of the web service xsd file backup in the local file system.
	 */
	public String getFullPathOfWebSXsdBackup() {
		return this.getFullPathOfCustoBackup() + "XSD" + File.separator + "webservices" + File.separator  + this.getCustoName() + this.getXsdExt();
	}

	/**
	 * Get the full path of the index file backup in the local file system.
	 * @return Full path of the index file backup in the local file system.
	 */
	public String getFullPathOfIndexBackup() {
		// Example: "/b/A/metadata/config_VPM_custo_A.xml".
		return this.getFullPathOfCustoBackup() + "metadata" + File.separator + this.getPrefIndex() + this.getCustoName() + this.getExtIndex();
	}

	/**
	 * Get the full path of the metadata file backup in the local file system.
	 * @return Full path of the metadata file backup in the local file system.
	 */
	public String getFullPathOfMetadataBackup() {
		return this.getFullPathOfCustoBackup() + "metadata" + File.separator + this.getCustoName() + this.getExtMetadata();
	}
}
