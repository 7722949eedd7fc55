package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.vplmsecurity.util.MsgCatalog;
import com.matrixone.jsystem.util.Sys;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Static helpers for message catalogs, resource lookup, file copy and delete, file searches and
 * the settings read from environment variables. The class cannot be instantiated.
 */
public final class DmcUIUtilities {
	private static final Logger LOGGER = Logger.getLogger(DmcUIUtilities.class);
	private static String DMCMsg = "DMCMsg";
	private static MsgCatalog _catalog = null;
	private static MsgCatalog _catalogEnglish = null;
	static final String DMCCMDFILE ="DMC_cmdFile";

	private DmcUIUtilities() {
		super();
	}

	/**
	 * return the image file path from the given file name
	 * @param sFileName
	 * @return the image file URL otherwise null if image file is not found.
	 */
	public static URL getImageFile(String sFileName) {
		String path = "resources/graphic/"+sFileName;
		// Resolved against the class loader root. When the image is missing, the error is logged
		// and null is returned.
		URL pathFile = DmcUIUtilities.class.getClassLoader().getResource(path);
		if(pathFile==null){
			LOGGER.error("The image '"+sFileName+"' can't be found.");
		}
		return pathFile ;
	}

	public static URL getBackgroundImage() {
		return getImageFile("DMC_Background.png");
	}

	/**
	 * Loads the message file. This must be called before any attempt to access
	 * messages.
	 */
	public static void loadNLSFile() {
		// When the default locale is English and the file is missing, the error is thrown. A
		// non-English locale first retries with English and throws if that also fails.
		try {
			_catalog = new MsgCatalog(DMCMsg);
		} catch (MissingResourceException e) {
			if (Locale.getDefault() != Locale.ENGLISH) {
				try {
					_catalog = new MsgCatalog(DMCMsg, Locale.ENGLISH);
				} catch (MissingResourceException e1) {
					throw new MissingResourceException("Properties Message file:" + DMCMsg + " not Found", "DMC", "");
				}
			} else {
				throw new MissingResourceException("Properties Message file:" + DMCMsg + " not Found", "DMC", "");
			}
		}

	}

	public static void loadEnglishNLSFile() throws MissingResourceException {
		_catalogEnglish = new MsgCatalog(DMCMsg, Locale.ENGLISH);
	}

	/**
	 * Gets a translated message
	 * 
	 * @param _key
	 *            the key to the message to translate
	 */
	public static String getNLS(String _key) {
		// loadNLSFile must have run before this, because _catalog is only set there. A key missing
		// from the local catalog falls back to the English catalog. Otherwise the caller gets a
		// marker text, for example "!NLS not found!DMC.OK", and no exception is thrown.
		try {
			return _catalog.getMessage(_key);
		} catch (MissingResourceException e) {
			if (Locale.getDefault() != Locale.ENGLISH) {
				return getEnglishNls(_key);
			} else {
				LOGGER.error("NLS not found: " + _key);
				return "!NLS not found!" + _key;
			}
		}
	}

	public static String getEnglishNls(String _key) {
		try {
			// getEnglishCatalog is called inside the try, so a missing English file is also caught
			// here and turned into the marker text.
			return getEnglishCatalog().getMessage(_key);
		} catch (MissingResourceException e1) {
			LOGGER.error("NLS not found: " + _key);
			return "!NLS not found!" + _key;
		}
	}

	/**
	 * Loads the English catalog lazily on first use.
	 */
	private static MsgCatalog getEnglishCatalog() {
		if (_catalogEnglish == null) {
			loadEnglishNLSFile();
		}
		return _catalogEnglish;
	}

	/**
	 * Unlike the single-argument form, this form has no English fallback. A missing key gives the
	 * marker text directly.
	 */
	public static String getNLS(String _key, Object[] _arg) {
		try {
			return _catalog.getMessage(_key, _arg);
		} catch (MissingResourceException e) {
			LOGGER.error("NLS not found: " + _key);
			return "!NLS not found!" + _key;
		}
	}

	/**
	 * Return the URL of a tutorial from the "vplm/DMCTutorialSheets/" resources folder.
	 * @param _tutName
	 * @return the URL of the tutorial as a string
	 * @throws FileNotFoundException if the tutorial cannot be found
	 */
	public static String getTutorialPath(String _tutName) throws FileNotFoundException{
		// A null name throws IllegalArgumentException. A name not found on the class path throws
		// FileNotFoundException. The result is the URL as text, not a file system path.
		if(_tutName==null)
			throw new IllegalArgumentException();
		String path = null;
		String pathOfTuto = "vplm/DMCTutorialSheets/"+_tutName;
		URL pathFile = DmcUIUtilities.class.getClassLoader().getResource(pathOfTuto);
		if(pathFile==null){
			LOGGER.error("The tutorial '"+_tutName+"' can't be found.");
			throw new FileNotFoundException();
		}
		path = pathFile.toString();
		return path;
	}

	public static String getTutorialDescPath(){
		String path = null;
		URL pathFile = DmcUIUtilities.class.getClassLoader().getResource("vplm/DMCTutorialSheets/desc.xml");
		if(pathFile==null){
			LOGGER.error("The tutorial descriptor can't be found.");
		}else{
			path = pathFile.toString();
		}
		return path;
	}

	/**
	 * Returns the name of the environment variable defining the script file
	 * @return
	 */
	public static String getDMCCmdFileName(){
		return DMCCMDFILE;
	}

	/**
	 * Check the environnement variable of CMDFILE
	 * @return the path if valuated
	 * @throws MissingResourceException if the variable is not valuated
	 */
	public static String checkScriptFile() throws MissingResourceException{
		// Only an unset variable is rejected; an empty value is returned as is.
		String sPath = Sys.getEnv(getDMCCmdFileName());
		if (sPath == null) {
			throw new MissingResourceException(getDMCCmdFileName() + " variable not valuated", "DMC"
					, getDMCCmdFileName());
		}
		return sPath;
	}

	/**
	 * Copy a file or a folder to a given destination.
	 * @param sourcePath Path of the file to copy
	 * @param targetPath Path of the copied file
	 * @param bOverwrite true to overwrite a target that already exists
	 * @param bDelete true if the source is deleted after the copy
	 * @throws CopyException copy is impossible
	 * @throws WrngException if the source does not exist
	 */
	public static void copy(String sourcePath,String targetPath,boolean bOverwrite,boolean bDelete) 
	throws CopyException, WrngException{
		if(sourcePath==null || targetPath==null)
			throw new IllegalArgumentException();

		File source = new File(sourcePath);
		if(source.exists() == false)
			throw new WrngException(getNLS("util.notExist")+sourcePath);

		if(source.isDirectory()){
			copyFolder(sourcePath, targetPath, bOverwrite, bDelete); 
		}else{ // Simple file.
			File target = new File(targetPath);
			// When the target is an existing folder, the file keeps its own name inside it. For
			// example, copying a/x.txt to b gives b/x.txt. Otherwise targetPath is the full new
			// file name.
			if(target.isDirectory()){
				copyFile(sourcePath, targetPath+File.separator+source.getName(),bOverwrite,bDelete);
			}else{
				copyFile(sourcePath, targetPath,bOverwrite,bDelete);
			}
		}
	}

	/**
	 * Copy a file in a given destination. Unlike any other, if the source 
	 * is not a file, it always throws an exception. 
	 * @param sPathOfSourceFile File to copy
	 * @param sPathOfTargetFile Destination of the file (Name included)
	 * @param bOverwrite return true if overwrite permission
	 * @param bDelete return true if the original file is deleted
	 * @throws CopyException
	 * @throws WrngException 
	 */
	public static void copyFile(String sPathOfSourceFile,String sPathOfTargetFile,boolean bOverwrite,boolean bDelete) 
	throws CopyException, WrngException{

		if(sPathOfSourceFile==null || sPathOfTargetFile==null)
			throw new IllegalArgumentException();

		File sourceFile = new File(sPathOfSourceFile);
		if(sourceFile.exists() == false)
			throw new WrngException(getNLS("util.notExist")+sPathOfSourceFile);

		// Check if target folder exists.
		File targetParent = new File(sPathOfTargetFile).getParentFile();
		// The parent folders of the target are created before anything else, so a copy into a new
		// tree succeeds.
		if(targetParent != null && targetParent.exists() == false &&  targetParent.mkdirs() == false)
			throw new CopyException(getNLS("util.cannotCreate")+sPathOfTargetFile); 

		FileInputStream fisFrom  = null;
		FileOutputStream fosTo  = null;
		try
		{
			// Check if target exists or not
			File targetFile = new File(sPathOfTargetFile);
			// Without bOverwrite, an existing target stops the copy before either stream is
			// opened. The target is therefore never truncated.
			if(targetFile.exists()){
				if(bOverwrite){
					if(!targetFile.delete())
						throw new CopyException(getNLS("util.cannotDelete")+sPathOfTargetFile);
				}else{
					throw new CopyException(getNLS("util.alreadyExist")+sPathOfTargetFile);
				}
			}
			if (!targetFile.createNewFile())
				LOGGER.error("cannot create new file "+targetFile.getName());

			fisFrom = new FileInputStream(sPathOfSourceFile);
			fosTo = new FileOutputStream(sPathOfTargetFile);
			if (fosTo != null)
			{
				// Copies in chunks of 512 * 1024 = 524288 bytes. The last read may fill less, so
				// only iRead bytes are written.
				byte[] buffer = new byte[512 * 1024];
				int iRead;
				while ((iRead = fisFrom.read(buffer, 0, buffer.length)) != -1)
					fosTo.write(buffer, 0, iRead);
				// Both streams are closed before the source is deleted, because an open file may
				// refuse deletion on some platforms. The second close in finally has no further
				// effect.
				fisFrom.close();
				fosTo.close();

				/*
				 * If we want to "move" the file must be deleted.
				 */
				if(bDelete){
					// Run the garbage collector and wait before deleting the source.
					waitBeforeDelete(100);
					if(sourceFile.delete()==false)
						throw new CopyException(getNLS("util.cannotDelete")+sPathOfSourceFile);		
				}
			}
		}catch (IOException ex){
			// Any read or write failure is reported as a CopyException naming both paths.
			throw new CopyException(getNLS("util.cannotCopy1")+sPathOfSourceFile+getNLS("util.cannotCopy2")+sPathOfTargetFile);
		}
		finally
		{
			try
			{
				if (fisFrom != null)
					fisFrom.close();
				if (fosTo != null)
					fosTo.close();
			} catch (IOException e)
			{
				throw new CopyException(getNLS("util.cannotCopy1")+sPathOfSourceFile+getNLS("util.cannotCopy2")+sPathOfTargetFile);
			}
		}
	}

	/**
	 * Copy a folder in a given destination. Unlike any other, if the source 
	 * is not a folder, it always throws an exception.
	 * @param sourcePath Path to the folder
	 * @param targetPath Path to the target
	 * @param bOverwrite return true if overwrite permission
	 * @param bDelete return true if the original folder is deleted
	 * @throws CopyException
	 * @throws WrngException 
	 */
	public static void copyFolder(String sourcePath,String targetPath,boolean bOverwrite,boolean bDelete) 
	throws CopyException, WrngException{
		if(sourcePath==null || targetPath==null)
			throw new IllegalArgumentException();

		File fSourceFolder = new File(sourcePath);
		if(fSourceFolder.exists() == false)
			throw new WrngException(getNLS("util.notExist")+sourcePath);

		// Define destination folder.
		String sPathOfNewDestinationFolder = targetPath+File.separator+fSourceFolder.getName();
		File newDestinationFolder = new File(sPathOfNewDestinationFolder);
		// With bOverwrite, an existing destination folder is removed as a whole first, so files
		// absent from the source do not survive. Without it, the folders are merged and any file
		// already present makes copyFile throw.
		if(newDestinationFolder.exists() && bOverwrite)
			deleteFolder(sPathOfNewDestinationFolder);

		// Check if target can be created if not already exists.
		if(!newDestinationFolder.exists() && !newDestinationFolder.mkdirs())
			throw new CopyException(getNLS("util.cannotCreate")+targetPath); 

		File[] aSubFiles = fSourceFolder.listFiles();
		File f;
		for(int i=0;i<aSubFiles.length;i++){
			f = aSubFiles[i];
			if(f.isDirectory()){// If sub folder is found, recurse.
				copyFolder(f.getAbsolutePath(),sPathOfNewDestinationFolder,bOverwrite,bDelete);
			}else{// Simple sub file. Copy it in new destination.
				copyFile(f.getAbsolutePath(),sPathOfNewDestinationFolder+File.separator+f.getName(),bOverwrite,bDelete);
			}
		}
		// Files and subfolders have already been moved one by one at this point. Only the source
		// folder tree itself is removed here.
		if(bDelete){
			deleteFolder(sourcePath);
		}
	}

	/**
	 * Copy the contenu of folder to another one if the folder (level 1) is not empty. 
	 * @param sourcePath Path to the folder
	 * @param targetPath Path to the target folder
	 * @param bOverwrite return true if overwrite permission
	 * @param bDelete return true if the original content is deleted
	 * @throws CopyException
	 * @throws WrngException If folder source does not exist or is empty 
	 */
	public static void copyContenuOfFolder(String sourcePath,String targetPath,boolean bOverwrite,boolean bDelete) 
	throws CopyException, WrngException{
		if(sourcePath==null || targetPath==null)
			throw new IllegalArgumentException();

		File fSourceFolder = new File(sourcePath);

		if(fSourceFolder.exists() == false)
			throw new WrngException(getNLS("util.notExist")+sourcePath);

		File[] aSubFiles = fSourceFolder.listFiles();
		// An empty source folder is reported as a WrngException, not treated as a no-op.
		if(aSubFiles.length == 0)
			throw new WrngException(getNLS("util.empty")+sourcePath);

		File f;
		for(int i=0;i<aSubFiles.length;i++){
			f = aSubFiles[i];
			if(f.isDirectory()){// If sub folder is found, recurse.
				copyFolder(f.getAbsolutePath(),targetPath,bOverwrite,bDelete);
			}else{// Simple sub file. Copy it in destination.
				copyFile(f.getAbsolutePath(),targetPath+File.separator+f.getName(),bOverwrite,bDelete);
			}
		}
	}

	/**
	 * Delete a folder. 
	 * @param sTargetPath Folder to delete
	 * @throws CopyException
	 */
	public static void deleteFolder(String sTargetPath) throws CopyException{
		if(sTargetPath==null)
			throw new IllegalArgumentException();

		File targetFolder = new File(sTargetPath);
		if(targetFolder.exists() == false)
			throw new CopyException(getNLS("util.notExist")+sTargetPath);

		// Deletes depth first, so every folder is emptied before its own delete. Failures are only
		// logged; an exception is thrown only when the path does not exist.
		File[] aSubFiles = targetFolder.listFiles();
		File f;
		for(int i=0;i<aSubFiles.length;i++){
			f = aSubFiles[i];
			if(f.isDirectory()){// If sub folder is found, recurse.
				deleteFolder(f.getAbsolutePath());
			}else{// Simple sub file. Delete it.
				if(f.delete()==false)
					LOGGER.error("Cannot delete folder "+f.getName());
			}
		}
		if(targetFolder.delete()==false)
			LOGGER.error("Cannot delete folder "+targetFolder.getName());
	}

	/**
	 * @param sPathOfFirstFolder path of the first folder to be crossed
	 * @param sFileName : search only the file with this name
	 * @return sub-path from the first folder to the file name
	 */
	public static List<String> getRelativePathOfFile(String sPathOfFirstFolder, String sFileName){
		if(sPathOfFirstFolder==null)
			throw new IllegalArgumentException();

		List<String> alPathList = new ArrayList<String>();
		File fFirstFolder = new File(sPathOfFirstFolder);
		if(fFirstFolder.exists()){
			File[] aSubList = fFirstFolder.listFiles();
			// Returned paths are relative to the first folder and begin with the separator, for
			// example "/sub/x.txt". A missing first folder gives an empty list.
			for(File item : aSubList){
				if(item.isDirectory()){
					List<String> alSubList = getRelativePathOfFile(item.getAbsolutePath(),sFileName);
					for(String sSubPath : alSubList){
						alPathList.add(File.separator+item.getName()+sSubPath);
					}
				}else{
					if(item.getName().equals(sFileName)){
						alPathList.add(File.separator+item.getName());
					}
				}
			}
		}
		return alPathList;
	}


	/**
	 * this method give the higher indice + 1 of the processes mql files alrdy created
	 * on the filePath
	 * ex: with sBeginOfName="MQLToto", sEndOfName=".mql"
	 *   will find  MQLToto0.mql 
	 *   will find  MQLToto5.mql 
	 *   will find  MQLToto7.mql 
	 *   will return MQLToto8.mql
	 *   
	 *   if there is no previously created mql, MQLToto0.mql is returned
	 * @param sBeginOfName
	 * @param sEndOfName
	 * @param filePath folder where the files are searched
	 * @return
	 */
	public static String getFollowingNameWithIndice(final String sBeginOfName, final String sEndOfName, File filePath)
	{
		int indice = 0;

		File[] aFiles = filePath.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.startsWith(sBeginOfName) && name.endsWith(sEndOfName))
					return true;
				else
					return false;
			}
		});

		// listFiles returns null when filePath is not a readable folder. In that case index 0 is
		// used.
		if (aFiles != null && aFiles.length > 0)
		{
			int i = sBeginOfName.length();
			for (File item : aFiles)
			{
				String sName = item.getName();
				// The index is the text between the prefix and the first dot. For example,
				// "MQLToto12.mql" gives "12", so sEndOfName has to begin with a dot. A non-numeric
				// middle part such as "MQLTotoA.mql" makes parseInt throw NumberFormatException.
				String s = sName.substring(i, sName.length());
				s = s.substring(0, s.indexOf("."));
				int local = Integer.parseInt(s);
				LOGGER.debug("A mql alrdy exist with indice " + String.valueOf(local));
				if (local >= indice)
				{
					indice = local + 1;
				}
			}
		}

		return sBeginOfName + String.valueOf(indice) + sEndOfName;
	}




	/**
	 * @param sPathOfFirstFolder path of the first folder to be crossed
	 * @param sPrefix : search only the files starting with one of these prefixes
	 * @param sExtension : search only the files ending with this extension
	 * @return sub-paths from the first folder to the matching files
	 */
	public static List<String> getRelativePathOfFile(String sPathOfFirstFolder, final List<String> sPrefix, final String sExtension){
		if(sPathOfFirstFolder==null){
			throw new IllegalArgumentException();
		}
		List<String> alPathList = new ArrayList<String>();
		File fFirstFolder = new File(sPathOfFirstFolder);
		if(fFirstFolder.exists()){
			File[] aSubList = fFirstFolder.listFiles(new FilenameFilter(){
				public boolean accept(File f, String name){
					// Folders always pass the filter, so the recursion can descend into them.
					// Files need one of the prefixes and the extension. A null prefix list
					// therefore matches no file at all.
					if((new File(f.getAbsoluteFile()+File.separator+name)).isDirectory())
						return true;
					if(sPrefix!=null){
						boolean bOk = false;
						for(String prefix : sPrefix){
							if(name.startsWith(prefix))
								bOk = true;
						}
						if(bOk && name.endsWith(sExtension))
							return true;
					}
					return false;
				}
			});
			for(File item : aSubList){
				if(item.isDirectory()){
					List<String> alSubList = getRelativePathOfFile(item.getAbsolutePath(),sPrefix,sExtension);
					for(String sSubPath : alSubList){
						alPathList.add(File.separator+item.getName()+sSubPath);
					}
				}else{
					alPathList.add(File.separator+item.getName());
				}
			}
		}
		return alPathList;
	}

	private static volatile String[] lsEnvVar = null;
	// Indices of the settings read from the environment variables of the same name.
	public static final int DMCDrivedByEnv = 0; // [YES,NO] YES if not set
	public static final int DMCAuthoring = 1; // empty if not set
	public static final int DMCDiscipline = 2; // empty if not set
	public static final int DMCStudio = 3; // empty if not set, kept as is
	public static final int DMCBATCH = 4; // [YES,NO] NO if not set
	public static final int DMCMigration = 5; // [YES,NO] NO if not set
	public static final int DMCIndexation = 6; // [YES,NO] NO if not set

	public static final int DMCNbVar = 7;


	private synchronized static void initVarEnv()
	{
		// The array size matches DMCNbVar. All values except DMCStudio are upper-cased, so "yes"
		// and "YES" are equivalent.
		if (DmcUIUtilities.lsEnvVar != null)
			return;
		String[] lsEnvVar = new String[DMCNbVar];

		lsEnvVar[DMCDrivedByEnv] = Sys.getEnv("DMCDrivedByEnv");
		if (lsEnvVar[DMCDrivedByEnv] == null)
			lsEnvVar[DMCDrivedByEnv] = "YES";
		else
			lsEnvVar[DMCDrivedByEnv] = lsEnvVar[DMCDrivedByEnv].toUpperCase();

		lsEnvVar[DMCAuthoring] = Sys.getEnv("DMCAuthoring");
		if (lsEnvVar[DMCAuthoring] == null)
			lsEnvVar[DMCAuthoring] = "";
		else
			lsEnvVar[DMCAuthoring] = lsEnvVar[DMCAuthoring].toUpperCase();


		lsEnvVar[DMCDiscipline] = Sys.getEnv("DMCDiscipline");
		if (lsEnvVar[DMCDiscipline] == null)
			lsEnvVar[DMCDiscipline] = "";
		else
			lsEnvVar[DMCDiscipline] = lsEnvVar[DMCDiscipline].toUpperCase();

		lsEnvVar[DMCStudio] = Sys.getEnv("DMCStudio");
		if (lsEnvVar[DMCStudio] == null)
			lsEnvVar[DMCStudio] = "";
		else
			lsEnvVar[DMCStudio] = lsEnvVar[DMCStudio];

		lsEnvVar[DMCBATCH] = Sys.getEnv("DMCBATCH");
		if (lsEnvVar[DMCBATCH] == null)
			lsEnvVar[DMCBATCH] = "NO";
		else
			lsEnvVar[DMCBATCH] = lsEnvVar[DMCBATCH].toUpperCase();

		lsEnvVar[DMCMigration] = Sys.getEnv("DMCMigration");
		if (lsEnvVar[DMCMigration] == null)
			lsEnvVar[DMCMigration] = "NO";
		else
			lsEnvVar[DMCMigration] = lsEnvVar[DMCMigration].toUpperCase();

		lsEnvVar[DMCIndexation] = Sys.getEnv("DMCIndexation");
		if (lsEnvVar[DMCIndexation] == null)
			lsEnvVar[DMCIndexation] = "NO";
		else
			lsEnvVar[DMCIndexation] = lsEnvVar[DMCIndexation].toUpperCase();
		DmcUIUtilities.lsEnvVar = lsEnvVar;
	}
	/**
	 * Set the value of an environment setting
	 * @param id
	 * @param val
	 */
	public static void setVarEnv(int id, String val)
	{
		if (lsEnvVar == null)
			initVarEnv();
		// Overrides only the in-memory value, never the process environment. An id outside
		// 0..DMCNbVar-1 is ignored.
		if (id >= 0 && id < DMCNbVar)
			lsEnvVar[id] = val;
	}

	public static String getVarEnv(int id)
	{
		if (lsEnvVar == null)
			initVarEnv();
		// An id out of range reads as "".
		if (id >= 0 && id < DMCNbVar)
			return lsEnvVar[id];
		else
			return "";
	}
	/** 
	 * return true if project is driven by environment
	 */
	public static boolean isDriveByEnv(){
		if(getVarEnv(DMCDrivedByEnv).equals("YES")){
			return true ; 
		}
		return false ; 
	}


	public static boolean isInBatchMode()
	{
		// Any value other than "NO" counts as batch mode, including "" set through setVarEnv. The
		// other flags instead require exactly "YES".
		if (getVarEnv(DMCBATCH).equals("NO"))
			return false;
		else
			return true;
	}

	/** 
	 * return true if authoring  is allowed
	 */
	public static boolean isAuthoringAllowed(){
		if(getVarEnv(DMCAuthoring).equals("YES")) {
			return true;
		}
		return false; 
	}
	/** 
	 * return true if discipline is allowed
	 */
	public static boolean isDisciplineAllowed(){
		if(getVarEnv(DMCDiscipline).equals("YES")){
			return true;
		}
		return false; 
	}
	/** 
	 * return true if migration is allowed
	 */
	public static boolean isMigration(){
		if(getVarEnv(DMCMigration).equals("YES")){
			return true;
		}
		return false; 
	}

	/**
	 * Test if the project is in indexation mode or the first M1 configuration is an Exalead setup
	 * @return
	 */
	public static boolean isIndexationAllowed()
	{
		boolean b = false;		
		if(getVarEnv(DMCIndexation).equals("YES")) {
			b = true;
		}
		else
		{
			// When DMCIndexation is not "YES", the M1 configuration list must not be empty, since
			// get(0) is called unconditionally.
			DmcUIServerM1Configuration c1 = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
			if (c1.isExaleadSetup())
				b = true;
		}			
		return b;
	}

	/**
	 * Return the list of files which are ending with the parameter
	 * @param folderPath is the folder path where search has to be made
	 * @param sExt is the ending string
	 * @return the names of the matching files
	 */
	public static List<String> getListOfFiles(String folderPath, final String sExt){
		List<String> alFileLists = new ArrayList<String>();
		File fFirstFolder = new File(folderPath);
		if(fFirstFolder.exists()){
			// The search is not recursive. Only names are returned, and any entry whose name ends
			// with sExt is kept, including a folder.
			File[] aSubList = fFirstFolder.listFiles(new FileFilter(){
				public boolean accept(File f)
				{
					if (f.getName().endsWith(sExt))
						return true;
					return false;
				}
			});
			if (aSubList.length > 0)
			{
				for (int i=0; i < aSubList.length; i++)
				{
					alFileLists.add(aSubList[i].getName());
				}
			}
		}
		return alFileLists;
	}


	/**
	 * Add to the first list the elements of the second one it does not contain yet
	 * @param l1
	 * @param l2
	 * @return the first list
	 */
	public static List<String> mergeList(List<String> l1, List<String> l2)
	{
		// l1 is modified in place and returned, so it must be modifiable. New elements are
		// appended in l2 order, and a value repeated in l2 is added only once.
		List<String> l = l1;

		for (String s1: l2)
		{
			if (!l.contains(s1))
			{
				l.add(s1);
			}

		}
		return l;
	}

	public static boolean isFormerTyping()
	{
		return true;
	}


	/**
	 * Run the garbage collector then wait the given time.
	 * @param milliseconds to wait after gc
	 */
	static void waitBeforeDelete(int milliseconds)
	{
		try {
			// Runs the garbage collector and pauses before the source file is deleted. An
			// interrupt ends the wait early and is only printed.
			System.gc();
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
