package com.lanvebex.DMCJUI.parameters;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.utils.NameChecker;
import com.matrixone.jsystem.util.Sys;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.naming.NameAlreadyBoundException;

/**
 * Application settings kept as a lazily built singleton, backed by the user-root Preferences tree
 * and saved as XML in the home folder.
 */
public final class DmcUIParameters {
	private final static Logger LOGGER = Logger.getLogger(DmcUIParameters.class);
			
	
	/*******************************************************************************************************
	 * STATIC PART
	 ******************************************************************************************************/
	private static DmcUIParameters _instance = null;
	/**
	 * Not final: loadConfigurationFile replaces it with the home-folder path, so saves go there
	 * even when settings were read from conf.xml in the current directory.
	 */
	private static String CONFIGURATION_FILENAME = "conf.xml";		
	
	private final static String NODE_CONFIGURATIONS_DEPLOYMENT_MATRIX_ONE = "matrixConfigurations";
	
	private final static String DEFAULT_PREFIX = "CUS";
	
	private static Preferences _prefs = null;
	

	/**
	 * getter of parameter instance
	 * @return DmcUIParameters instance
	 */
	public synchronized static DmcUIParameters getInstance(){
		// loadConfigurationFile must run first, because the instance is built from the imported
		// preferences; once built, the instance is reused for every later call.
		if(_prefs == null){
			throw new UnsupportedOperationException("The method 'loadConfigurationFile' must be called before being able to retrieve this instance");
		}
		if(_instance == null){
			final String prefixStr =_prefs.get("prefix", DEFAULT_PREFIX);
			// Prefixes are colon separated and invalid ones are dropped, so the list may be empty.
			// The saved form "A:B:" ends with a colon, and split drops the trailing empty entry.
			final String[] splitPrefix = prefixStr.split(":");
			final List<String> prefix = new ArrayList<String>(); 
			for(String currentPrefix : splitPrefix){
				if(NameChecker.isPrefixOk(currentPrefix)){
					prefix.add(currentPrefix);
				}
			}

			// Missing keys fall back to empty paths, and MQL generation defaults to on.
			final String workingFolderPath = _prefs.get("workingFolderPath", "");
			final boolean generationMQL = _prefs.getBoolean("generateMql", true);
			final String gefPath = _prefs.get("gefPath", "");
			final String jdicPath = _prefs.get("jdicPath", "");
			final String helpPath = _prefs.get("helpPath", "");
			final String helpLanguage = _prefs.get("helpLanguage", "");
			final List<DmcUIServerM1Configuration> listM1Configuration = loadEveryMatrixConfiguration();
			
			_instance = new DmcUIParameters(prefix, workingFolderPath,listM1Configuration, generationMQL, jdicPath, gefPath, helpPath, helpLanguage);
		}
		return _instance;
	}
	
	/**
	 * Reads $HOME/.confDMC.xml, falling back to conf.xml in the current directory, and imports it
	 * into the user-root preferences.
	 */
	public static void loadConfigurationFile() throws IOException{
		/* READ FILE  */
		File xmlFileIn = null;
		xmlFileIn = new File(Sys.getEnv("HOME") + File.separator + ".confDMC.xml");
                      
                           if (!xmlFileIn.exists()){
                                  xmlFileIn = new File(CONFIGURATION_FILENAME);
                           }
		CONFIGURATION_FILENAME = Sys.getEnv("HOME") + File.separator + ".confDMC.xml";
		LOGGER.debug("I read The configuration file : " + xmlFileIn.getAbsolutePath());
		LOGGER.debug("I will write in The configuration file: " + CONFIGURATION_FILENAME);
		final InputStream is;
		try{
			is = new FileInputStream(xmlFileIn);
			try {
				_prefs = Preferences.userRoot();
				// The user-root keys and the program's configurations node are cleared first, so only
				// keys from the file remain after the import.
				removeAllChildren(_prefs,false);
				Preferences.importPreferences(is);
				_prefs = Preferences.userRoot();
				// The stream is closed again in finally; closing a FileInputStream twice has no
				// effect.
				is.close();
			} 
			//Specific error, we need a new clean file.
			catch (InvalidPreferencesFormatException e) {
				// The file that failed to parse is deleted, whichever of the two locations it came
				// from, so the next save writes a fresh one.
				LOGGER.error("The configuration file has been modified manually and he's not valid. Creation of a new one.");
				is.close();
				if(!xmlFileIn.delete()){
					LOGGER.error("cannot delete file "+xmlFileIn.getName());
				}
				_prefs = Preferences.userRoot();
				
			}
			catch (BackingStoreException e) {
				LOGGER.error(e.getMessage());
			}finally{
				is.close();
			}
		}
		catch(FileNotFoundException e){
			// Having no file in either location is not an error; defaults apply.
			LOGGER.debug("The configuration file is not found. Creation of a new one.");
			_prefs = Preferences.userRoot();
		}

		// When ADL_ODT_TMP is set to a non-empty value, the imported settings are wiped so the run
		// starts from defaults.
		String odtdir = Sys.getEnv("ADL_ODT_TMP");
		if (odtdir != null && !odtdir.equals("")) {
			LOGGER.debug("ODT is active. Creation of a new preferences.");
			try {
				DmcUIParameters.removeAllChildren(DmcUIParameters._prefs,false);
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
			_prefs = Preferences.userRoot();
		}
	}
	
	/**tool tool to clean easily preferences
	 * @param pref
	 * @param isRoot
	 * @throws BackingStoreException
	 */
	private static void removeAllChildren(final Preferences pref, final boolean isRoot) throws BackingStoreException{
		// Clears the node's keys, then recurses into each child; child nodes are removed, but the
		// starting node is kept when isRoot is false. There only the configurations node is
		// removed, so the nodes other programs keep under the user root stay.
		pref.clear();
		
		final  String[] childrens = isRoot ? pref.childrenNames() : new String[]{NODE_CONFIGURATIONS_DEPLOYMENT_MATRIX_ONE};
		for(final String child : childrens){
			removeAllChildren(pref.node(child),true);
		}
		
		if(isRoot){
			pref.removeNode();
		}
	}
	
	/**
	 * Sources are tried in order: saved configurations, then the eMatrix ini found by OSSpecific,
	 * then a folder above DMC_pathOfExe, then an empty entry.
	 */
	private static List<DmcUIServerM1Configuration> loadEveryMatrixConfiguration(){
		final List<DmcUIServerM1Configuration> list = new ArrayList<DmcUIServerM1Configuration>();

		try {
			boolean isConfigured = false;
			//We're looking for m1 configurations in the preferences
			final Preferences pref = DmcUIParameters._prefs.node(NODE_CONFIGURATIONS_DEPLOYMENT_MATRIX_ONE);
			if(pref.childrenNames().length != 0 ){
				isConfigured = true;
				final String[] childrens = pref.childrenNames();
				for(final String child : childrens){
					list.add(DmcUIServerM1Configuration.loadM1Configuration(pref.node(child)));
				}
			}
			//If it doesn't find any, we try to use OSSpecifics to find this configuration file
			else{
				if(OSSpecific.getDesktopAnalysis().isEMatrixIniFound()){				
					final String tmp = OSSpecific.getDesktopAnalysis().getMatrixRmiPath();
					isConfigured=true;
					list.add(DmcUIServerM1Configuration.createM1Configuration("Localhost", tmp, "", ""));
					LOGGER.info("configuration M1 created from OSSpecific");
				}
				//If we can't use this method, we use the executable path of the executable.
				else{
					LOGGER.info("Default configuration M1 can't be created");
					final String pathOfExe = Sys.getEnv("DMC_pathOfExe");
					if(pathOfExe != null){
						File file = new File(pathOfExe);
						if(file.exists()){
							// Walks up from the executable path until isMatrixRmiPath accepts a
							// folder or the walk goes past the file system root.
							while(file != null && file.exists() && !DmcUIServerM1Configuration.isMatrixRmiPath(file.getAbsolutePath())){
								file = file.getParentFile();
							}
							if(file != null && file.exists() && DmcUIServerM1Configuration.isMatrixRmiPath(file.getAbsolutePath())){
								final String tmp = file.getAbsolutePath();
								isConfigured=true;
								list.add(DmcUIServerM1Configuration.createM1Configuration("Localhost", tmp, "", ""));
								LOGGER.info("Default configuration M1 created");
							}
						}
					}
				}
			}			
			//If none of these methods allows us to obtain a M1 configuration, we add one with empty paths (at least one configuration is obligatory).
			if(isConfigured == false){
				list.add(DmcUIServerM1Configuration.createM1Configuration("Localhost", "", "", ""));
				LOGGER.info("Default configuration M1 created");
			}
		} catch (BackingStoreException e) {
			// On a preferences error the list built so far is returned, possibly empty.
			LOGGER.error(e.getMessage());
		}
		return list;
	}
	private static void updatePreferences() throws BackingStoreException{
		// Rewrites the user-root keys and the configurations node from the instance, so keys not
		// written here are lost.
		if(_instance != null){
			removeAllChildren(DmcUIParameters._prefs,false);

			// Each prefix is followed by a colon, e.g. [A, B] is stored as "A:B:"; an empty list
			// stores an empty string.
			String prefix ="";
			for(String currentPrefix : _instance.getPrefix()){
				prefix+= currentPrefix + ":"; 
			}
			_prefs.put("prefix", prefix);
			_prefs.put("workingFolderPath", _instance.getWorkingFolderPath());
			_prefs.putBoolean("generateMql", _instance.isGenerationMql());
			_prefs.put("gefPath", _instance.getGefPath());
			_prefs.put("jdicPath", _instance.getJdicPath());
			_prefs.put("helpPath", _instance.getHelpFolderPath());
			_prefs.put("helpLanguage", _instance.getHelpLanguage());
			final Preferences prefM1 = _prefs.node(DmcUIParameters.NODE_CONFIGURATIONS_DEPLOYMENT_MATRIX_ONE);
			for(DmcUIServerM1Configuration currentConfig: _instance.getListOfM1Configuration()){
				currentConfig.saveConfiguration(prefM1);
			}
		}
	}
	
	/**
	 * serialisation of parameter instance in file
	 * @throws IOException
	 */
	public static void saveParameters() throws IOException, BackingStoreException{
		// Nothing is written until getInstance has built the instance.
		if(_instance == null){
			//No instance created. No need to save.
			return ;
		}
		if(_prefs != null){
			updatePreferences();
			File txtFileOut = new File(CONFIGURATION_FILENAME);	
			// The file is recreated empty before the export; failures to delete or create it are
			// only logged.
			if(!txtFileOut.exists()){
				if(!txtFileOut.createNewFile()){
					LOGGER.error("cannot create new file "+txtFileOut.getName());
				}
			}
			else{
				if(!txtFileOut.delete()){
					LOGGER.error("cannot delete file "+txtFileOut.getName());
				}
				if(!txtFileOut.createNewFile()){
					LOGGER.error("cannot create new file "+txtFileOut.getName());
				}
			}
			txtFileOut.setWritable(true);

			final FileOutputStream fileOut;
			BufferedOutputStream out = null;
			try {
				fileOut = new FileOutputStream(txtFileOut);
				out = new BufferedOutputStream(fileOut);
				// Exports the whole user-root subtree as XML, the same format importPreferences
				// reads back.
				_prefs.exportSubtree(out);
				out.close();
			} catch (FileNotFoundException e) {
				LOGGER.error(e.getMessage());
			}finally{
				if(out != null){
					out.close();
				}
			}
		}
	}
	
	/*******************************************************************************************************
	 * ATTRIBUTES
	 ******************************************************************************************************/	
	private final List<DmcUIServerM1Configuration> _listConfiguration;
	private List<String> _prefix = null;
	private String _workingPath = null;
	private DmcFileTree _fileTree = null;
	private String _gefPath = null;
	private String _jdicPath = null;
	private boolean _generationMql;
	private String _helpPath = "";
	private String _helpLanguage = "";
	
	/*******************************************************************************************************
	 * CONSTRUCTORS
	 ******************************************************************************************************/
	/** CONSTRUCTOR
	 * @param prefix is the prefix of customer (each object created will be prefix1_..)
	 * ex: prefix= ["prefix"] create prefix1_item... 
	 * @param workingPath
	 * @param list, the list of matrix configurations here
	 */
	private DmcUIParameters(final List<String> prefix, final String workingPath,
			final List<DmcUIServerM1Configuration> list, final boolean generationMql, final String jdicPath, final String gefPath, final String helpPath, final String helpLanguage){
		// Every argument except helpLanguage must be non-null.
		if((prefix == null) || (workingPath == null) || list == null || gefPath == null || jdicPath == null || helpPath == null){
			throw new IllegalArgumentException();
		}
		_prefix = prefix;
		_listConfiguration = list;
		_workingPath = workingPath;
		_generationMql = generationMql;
		_jdicPath = jdicPath;
		_gefPath = gefPath;
		_helpPath = helpPath;
		_helpLanguage = helpLanguage;
	}

	/*******************************************************************************************************
	 * METHODS PART
	 ******************************************************************************************************/
	public List<DmcUIServerM1Configuration> getListOfM1Configuration(){
		// Read-only view; changes go through addM1Configuration and removeM1Configuration.
		return Collections.unmodifiableList(_listConfiguration);
	}
	public void addM1Configuration(final DmcUIServerM1Configuration configuration) throws NameAlreadyBoundException{
		if(configuration == null){
			throw new IllegalArgumentException();
		}
		// Duplicates are detected with equals, so two equal configurations cannot both be stored.
		if(_listConfiguration.contains(configuration)){
			throw new NameAlreadyBoundException();
		}
		_listConfiguration.add(configuration);
	}

	public void removeM1Configuration(final DmcUIServerM1Configuration configuration){
		if(configuration == null){
			throw new IllegalArgumentException();
		}
		// Removing a configuration that is not in the list does nothing.
		_listConfiguration.remove(configuration);
	}
	
	/**
	 * @return prefix
	 */
	public List<String> getPrefix() {
		// Returns the live list, so changes made by callers are written on the next save.
		return _prefix;
	}
	
	/**
	 * @return first prefix 
	 */
	public String getOnePrefix(){
		// Throws IndexOutOfBoundsException when every configured prefix was rejected and the list
		// is empty.
		return _prefix.get(0);
	}
	
	/**
	 * setter of prefix
	 * @param list
	 */
	public void setPrefix(final List<String> list) {
		if(list == null){
			throw new IllegalArgumentException();
		}
		_prefix = list;
	}
	
	/**
	 * getter of working path folder path 
	 * @return Working folder path
	 */
	public String getWorkingFolderPath() {
		return _workingPath;
	}
	private static final String PATH_TMP = File.separator + "tmp"; 
	private static final String PATH_BACKUP = File.separator + "backup"; 
	
	/**
	 * getter of tmp path folder path 
	 * @return tmp folder path
	 */
	public String getTMPFolderPath() {
		// Example: working path /w gives /w/tmp on Unix; an empty working path gives /tmp.
		return getWorkingFolderPath() + PATH_TMP;
	}
	
	/**
	 * getter of backup path folder path 
	 * @return backup folder path
	 */
	public String getRootFolderPathOfServerBackup() {
		return getWorkingFolderPath() + PATH_BACKUP;
	}
	
	/**
	 * folder path of MASK and CUSTO folder 
	 * @return folder path
	 */
	public String getRootFolderPathOfLocalBackup() {
		// Example: working path /w gives /w/backup/LWS.
		return getWorkingFolderPath() + PATH_BACKUP + File.separator + "LWS"; 
	}
	
	/**
	 * folder path of MASK folder 
	 * @return folder path
	 */
	public String getFolderPathOfMaskLocalBackup() {
		return getRootFolderPathOfLocalBackup() + File.separator + "MASK"; 
	}
	
	/**
	 * folder path of CUSTO folder 
	 * @return folder path
	 */
	public String getFolderPathOfCustoLocalBackup() {
		return getRootFolderPathOfLocalBackup() + File.separator + "Custo"; 
	}
	private static final String FILE_DISC = "PLMCustomerDisciplines.metadata";
	
	/**PLMCustomerDisciplines.metadata path file
	 * @return  path file
	 */
	public String getDiscFilePathBackup(){
		// Example: working path /w gives /w/backup/LWS/ENV/PLMCustomerDisciplines.metadata.
		return getRootFolderPathOfLocalBackup() + File.separator + "ENV" + File.separator + FILE_DISC; 
	}
	/**
	 * setter of working path folder
	 * @param path
	 */
	public void setWorkingFolderPath(final String path) {
		if(path == null){
			throw new IllegalArgumentException();
		}
		_workingPath = path;
	}
	
	/**
	 * Test whether the folder is currently set
	 * @return true if a folder is currently set, false otherwise. 
	 */
	public boolean isWorkingPathCorrectlySet(){
		return DmcFileTree.isValidFolder(_workingPath);
	}
	
	public boolean isGenerationMql() {
		return _generationMql;
	}
	public void setGenerationMql(final boolean generation) {
		_generationMql = generation;
	}
	/**
	 * Load the file tree from the currently set folder
	 * @return the new file tree
	 */
	public DmcFileTree getFileTree(){
		// The tree is reloaded only when none is cached or the working path changed since the last
		// load; otherwise the cached tree is returned.
		if(isWorkingPathCorrectlySet() == false){
			throw new IllegalStateException("The working path is not correct");
		}
		boolean load = false;
		if(_fileTree == null){
			load = true;
		}
		else if(_workingPath.equals(_fileTree.getRootPath()) == false){
			load = true;
		}
		if(load){
			LOGGER.info("File tree of the working path has been loaded");
			_fileTree = DmcFileTree.loadFileTree(_workingPath);
		}
		return _fileTree;
	}
	
	/**
	 * setter of GEF path folder
	 * @param path
	 */
	public void setGefPath(final String path) {
		if(path == null){
			throw new IllegalArgumentException();
		}
		_gefPath = path;
	}


	/**
	 * getter of GEF path folder path 
	 * @return GEF folder path
	 */
	public String getGefPath(){
		return _gefPath;
	}

	/**
	 * setter of JDIC path folder
	 * @param path
	 */
	public void setJdicPath(final String path) {
		if(path == null){
			throw new IllegalArgumentException();
		}
		_jdicPath= path;
	}

	/**
	 * getter of JDIC path folder path 
	 * @return JDIC folder path
	 */
	public String getJdicPath(){
		return _jdicPath;
	}

	/**
	 * getter of HELP path folder path 
	 * @return HELP folder path
	 */
	public String getHelpFolderPath(){
		return _helpPath;
	}
	/**
	 * setter of HELP path folder
	 * @param path
	 */
	public void setHelpFolderPath(final String path) {
		if(path == null){
			throw new IllegalArgumentException();
		}
		_helpPath = path;
	}

	public String getHelpLanguage(){
		return _helpLanguage;
	}
	/**
	 * setter of HELP language
	 * @param helpLanguage
	 */
	public void setHelpLanguage(final String helpLanguage) {
		if(helpLanguage == null){
			throw new IllegalArgumentException();
		}
		_helpLanguage = helpLanguage;
	}

	public String getFullHelpPath(){
		// URLs are returned unchanged; local paths must point at an existing Sitemap.htm,
		// otherwise an empty string is returned.
		if(_helpPath.startsWith("http://") || _helpPath.startsWith("https://")){
			return _helpPath;
		}
		// Example: helpPath /h and language en give /h/en/DmcAdminMap/Sitemap.htm.
		final String path = _helpPath + File.separator + _helpLanguage + File.separator + "DmcAdminMap" + File.separator + "Sitemap.htm";
		if(new File(path).exists()){
			return path;
		}
		return "";
	}
}
