/*
 * Derives every folder and file location of one server installation from a single root folder (the
 * RMI path), checks that root, stores the connection settings in Preferences, and lists or copies
 * customization metadata. Most getters join the root with a relative constant built from
 * File.separator, so changing the root through setMatrixRmiPath moves all derived paths at once.
 * The platform subfolder is found by scanning the root for a known platform folder name, and
 * validation checks the war utility command path built on it. Customizations are listed from a jar
 * or from the metadata folder, depending on an environment variable, and copied into the local
 * file tree of the parameters singleton.
 */
package com.lanvebex.DMCJUI.parameters;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.swing.dialog.importCus.ImportJDialog;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.naming.NameAlreadyBoundException;

/**
 * This class contains all relative paths to M1Server folder's.
 *
 * For the moment DMC-UI only deals with one M1Server even if it can manage many.
 * The first thing that is needed in M1Server configuration is the MatrixRMIPath.
 * In fact once this MatrixRMIPath is given, all other are reached in a standard way
 * with this constant naming convention.
 */
public final class DmcUIServerM1Configuration {

   private static final Logger LOGGER = Logger.getLogger(ImportJDialog.class);
   
   private final static String PATH_DIVIDER = File.separator;
   /**
    * Known platform folder names; the root is scanned for a child with one of these names to build
    * the command path.
    */
   private final static String[] listPossibleOSPath = {"intel_a","win_b64", "aix_a64", "linux_a64","linux_b64"};
   /**
    * Executable file name, taken once at class initialization from the OS-specific analysis;
    * validation requires this file to exist under the command folder.
    */
   private final static String WARUTIL_EXECUTABLE = OSSpecific.getDesktopAnalysis().getWarUtilCmd();


   private final static String MATRIXRMI_DMCmql = "DMCmql";
   private final static String MATRIXRMI_mask = "mask";
   private final static String MATRIXRMI_command = "code"+PATH_DIVIDER+"command";
   private final static String MATRIXRMI_ematrixwarutil_logs = "logs"+PATH_DIVIDER+"ematrixwar.log";
   /**
    * Relative to the RMI path; the later staging constants all extend it, for example
    * STAGING/ematrix/WEB-INF/classes/vplm/mask for masks.
    */
   private final static String MATRIXRMI_STAGING = "STAGING" +PATH_DIVIDER+ "ematrix"+PATH_DIVIDER+"WEB-INF";
   private final static String DMCJar = "PLMDictionaryDMCResources.jar";
   private final static String MappingJar = "m1mapping-DMC.jar";
   /**
    * Joined to the root by getDicoRadeJar; the jar listing of customizations reads this file.
    */
   private final static String JAR_OF_RADE_DICO = MATRIXRMI_STAGING+PATH_DIVIDER+"lib"+PATH_DIVIDER+"PLMDictionaryDMCResources.jar";
   private final static String JAR_OF_MAPPING = MATRIXRMI_STAGING+PATH_DIVIDER+"lib"+PATH_DIVIDER+"m1mapping-DMC.jar";

   private final static String MATRIX_STAGING_ENV = MATRIXRMI_STAGING+PATH_DIVIDER+"classes"+PATH_DIVIDER+"vplm"+PATH_DIVIDER+"environment";

   private final static String METADATA_FOLDER_NAME = "metadata";
   private final static String MATRIX_STAGING_METADATA = MATRIXRMI_STAGING+PATH_DIVIDER+"classes"+PATH_DIVIDER+"vplm"+PATH_DIVIDER+"metadata";
   private final static String MATRIX_CLASSES = MATRIXRMI_STAGING+PATH_DIVIDER+"classes";

   private final static String MAPPING_FOLDER_NAME = "m1mapping";
   private final static String MATRIX_STAGING_MAPPING = MATRIXRMI_STAGING+PATH_DIVIDER+"classes"+PATH_DIVIDER+"vplm"+PATH_DIVIDER+"matrixone"+PATH_DIVIDER+"m1mapping";
   private final static String MATRIX_STAGING_MAPPING_FILES = MATRIX_STAGING_MAPPING+PATH_DIVIDER+"files";

   private final static String MATRIX_STAGING_SECURITYMASK = MATRIXRMI_STAGING+PATH_DIVIDER+"classes"+PATH_DIVIDER+"vplm"+PATH_DIVIDER+"mask";

   private final static String MATRIX_STAGING_DEFAULTMASK = MATRIXRMI_STAGING+PATH_DIVIDER+"classes"+PATH_DIVIDER+"vplm"+PATH_DIVIDER+"mask"+PATH_DIVIDER+"DEFAULT";


   /**
    * Creation of M1Configuration.
    *
    * @param inName : Name of connexion
    * @param inMatrixRmiPath : Path of RMISDeamon folder where all paths should be calculate.The only one really needed.
    * @param inUserName : User which can deploy on m1server.
    * @param inServerURI : Server which should be changed.
    * @return : M1Configuration
    */
   public static DmcUIServerM1Configuration createM1Configuration(String inName, String inMatrixRmiPath, String inUserName, String inServerURI) {
      // The server URI may be null; only name, RMI path and user name are required, and no path is
      // checked here, so validate through getProblems or isValid.
      if ((inName != null) && (inMatrixRmiPath != null) && (inUserName != null)) {
         return new DmcUIServerM1Configuration(inName, inMatrixRmiPath, inUserName, inServerURI);
      } else {
         throw new IllegalArgumentException();
      }
   }

   public static DmcUIServerM1Configuration loadM1Configuration(Preferences inConf) {
      // Absent keys fall back to an empty string, so the null check never fails; the password is
      // not stored and comes back empty from the constructor.
      return createM1Configuration(inConf.get("name", ""), inConf.get("matrixRmiPath", ""), inConf.get("userName", ""), inConf.get("serverURI", ""));
   }

   private DmcUIServerM1Configuration(String inName, String inMatrixRmiPath, String inUserName, String inServerURI) {
      _name = inName;
      _matrixRmiPath = inMatrixRmiPath;
      _userName = inUserName;
      _password = "";
      _serverURI = inServerURI;
   }

   public String getMatrixRmiPath() {
      return _matrixRmiPath;
   }

   public String getName() {
      return _name;
   }

   /**
    * Collects localized messages for invalid settings; only the RMI path is checked, so the list
    * holds zero or one entry and isValid is true when it is empty.
    */
   public List<String> getProblems() {
      List<String> anInvalidsValues = new ArrayList<String>();
      if (!isMatrixRmiPath(getMatrixRmiPath())) {
         anInvalidsValues.add(DmcUIUtilities.getNLS("DmcUIServerM1Configuration.badMatrixRmiPath"));
      }
      return anInvalidsValues;
   }


   
   
   /**
    * This is the root of the mapping folder: the classes folder of the staging area.
    * @return
    */
   public String getRootOfMappingFolder() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIX_CLASSES;
   }

   public String getDMCmqlFolder() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIXRMI_DMCmql;
   }

   public String getDMCTclFolder() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIXRMI_DMCTcl;
   }



   public String getDicoRadeJar() {
      return _matrixRmiPath  + PATH_DIVIDER + JAR_OF_RADE_DICO ;
      
   }

   public String getDMCJarName() {
      return DMCJar;
   }

   public String getMappingJarName() {
      return MappingJar;
   }
   public String getMqlFolderName() {
      return MATRIXRMI_DMCmql;
   }

   public String getMaskFolderName() {
      return MATRIXRMI_mask;
   }

/**
* Return a collection of path :
* D:\Dassault\B27_NLS_STAGING\ematrix\WEB-INF\classes\vplm\mask\CAT
* D:\Dassault\B27_NLS_STAGING\ematrix\WEB-INF\classes\vplm\mask\SYS
* ...
* @return
*/
   public Collection<String> getListMasksFolderPath()
   {
		File masksRoot = new File(this.getMaskCompilationFolder());
		File[] masks ;
		// listFiles gives no guaranteed order, so the returned paths are in no set order.
		masks = masksRoot.listFiles();	
		Collection<String> masksPaths = new ArrayList<String>();

		// Only subfolders of the mask compilation folder are kept; plain files directly inside it
		// are skipped.
		for(File mask:masks){
			if(mask.isDirectory()) masksPaths.add(mask.getAbsolutePath());
		}
		return masksPaths;

		
   }
   
   public String getMappingRadeJar() {

      return _matrixRmiPath + PATH_DIVIDER + JAR_OF_MAPPING;
   }

   public String getEnvironmentAdmin() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_ENV ;
   }
   
   
   
   public String getDiscFilePath()
   {
		// For root R this is
		// R/STAGING/ematrix/WEB-INF/classes/vplm/metadata/PLMCustomerDisciplines.metadata.
		return getMetadataFolder()+ PATH_DIVIDER +FILE_DISC;
   }
   
   
   public String getMaskCompilationFolder()
   {
	   return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_SECURITYMASK;
   }
   
   public String getDefaultMaskFolderPath()
   {
	   return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_DEFAULTMASK;
   }
   
   
   
   public String getMetadataFolderName() {
      return METADATA_FOLDER_NAME;
   }

   public String getExtOfMetadata() {
      return ".metadata";
   }


   public String getMetadataFolder() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_METADATA;
   }
   
   

   
    /**
     * Found again on each call from the current RMI path, so each configuration gets its own.
     */
    public String getIndexFolder() {
      String pathOfIndexFolder = null ;
    	// Looks under R/Apps/BusinessProcessServices for a child holding
    	// Modules/ENOFramework/AppInstall/Programs; the first such child in File.list order wins.
    	File folder = new File(_matrixRmiPath + File.separator +"Apps"+ File.separator + "BusinessProcessServices" );
      if (folder.exists()) {
        for (String child : folder.list()){
        	File prog = new File(folder.getAbsoluteFile() +File.separator+ child + File.separator+"Modules"+File.separator+"ENOFramework"+File.separator+"AppInstall"+File.separator+"Programs");
			if(prog.exists()){
				pathOfIndexFolder = prog.getAbsolutePath();
				break;
			}
			
        }
      }
     
     // With no such folder, the index files are taken from the staging metadata folder, the same
     // path that getMetadataFolder returns.
     if(pathOfIndexFolder == null){
       pathOfIndexFolder = this._matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_METADATA ;
     }
      
      return pathOfIndexFolder;
   }

   public String getIndexFilePath(String name){
      // For the name Foo this yields <index folder>/config_VPM_custo_Foo.xml.
      return this.getIndexFolder()+File.separator+this.getPrefOfIndex()+name+this.getExtOfIndex();
   }
   
   
   public boolean isExaleadSetup(){
      boolean rep = false;
      
      // Only config.xml in the current index folder is read; if that file is missing, the result
      // is false.
      File f = new File(this.getIndexFolder()+PATH_DIVIDER+"config.xml");
      if(f.exists()) {
         try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);

            String strLine;
            // Each gap may hold any whitespace, so a line reading <PROVIDER name = "XL" />
            // matches; the whole line must match, so extra attributes or text make it fail.
            String reg = "(\\s)*";
            while( (strLine = br.readLine()) != null ){
               if( strLine.matches(reg+"<PROVIDER"+reg+"name"+reg+"="+reg+"\"XL\""+reg+"/>"+reg) ){
                     rep = true;
                     break;
                  }
            }
            br.close();
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return rep;
   }
   
   
   
   public String getMasterIndexFile(){
      // Unlike getIndexFilePath there is no underscore and no name: <index
      // folder>/config_VPM_custo.xml.
      return this.getIndexFolder()+PATH_DIVIDER+getPrefOfAllIndex()+getExtOfIndex();
   }
   
   public String getIndexFolderName() {
      return "index";
   }

   public String getPrefOfIndex() {
      return getPrefOfAllIndex()+"_";
   }
   
   public String getPrefOfAllIndex(){
         return "config_VPM_custo";
   }

   public String getExtOfIndex() {
      return ".xml";
   }


   
   
   public String getMappingFolderName() {
      return MAPPING_FOLDER_NAME;
   }

   public String getMappingFolder() {
      return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_MAPPING;
   }
   
   public String getMappingFilesFolder(){
      return _matrixRmiPath + PATH_DIVIDER + MATRIX_STAGING_MAPPING_FILES;
   }

   public String getWarUtilCmd() {
      // The platform folder is looked up again on every call by listing the RMI folder.
      return getCollabServerCommandPath() + PATH_DIVIDER + WARUTIL_EXECUTABLE;
   }

   /**
    * Checks in two steps: the root must exist, then <root>/<platform folder>/code/command/<war
    * utility> must be an existing regular file.
    */
   public static boolean isMatrixRmiPath(String inM1ServerPath) {

      File file = new File(inM1ServerPath);
      if (!file.exists()) {
         return false;
      }
      String aMatrixWarUtilCommand = getCollabServerCommandPath(inM1ServerPath) + PATH_DIVIDER + WARUTIL_EXECUTABLE;

      file = new File(aMatrixWarUtilCommand);
      return (file.exists() && file.isFile());
   }

   public String getCollabServerCommandPath() {
      // For a root R holding a win_b64 folder, this is R/win_b64/code/command with the platform
      // separator.
      return getMatrixRmiPath() + PATH_DIVIDER + getOSPath() + PATH_DIVIDER + MATRIXRMI_command;
   }


   /**
    * Returns null for a missing root; isMatrixRmiPath checks the root first, so it does not reach
    * that case.
    */
   private static String getCollabServerCommandPath(String inMatrixRmiPath) {
      File file = new File(inMatrixRmiPath);
      if (!file.exists()) {
         return null;
      }
      return inMatrixRmiPath + PATH_DIVIDER + getOSPath(inMatrixRmiPath) + PATH_DIVIDER + MATRIXRMI_command;
   }

   private static String getOSPath(String inMatrixRmiPath) {
      File file = new File(inMatrixRmiPath);
      String aOSpath = null;
      if (file.exists()) {
         String[] aListFiles = file.list();
         // Every listed name is compared against every known platform name, so with several
         // platform folders present the last match in listing order is used; with none, the result
         // is null.
         for (String aFileName : aListFiles) {
            for (String anOsName  : listPossibleOSPath) {
               if (aFileName.equals(anOsName)) {
                  aOSpath = aFileName;
               }
            }
         }
      }
      return aOSpath;
   }

   /**
    * Same scan as the static variant, run on the stored RMI path.
    */
   public String getOSPath() {
      File aMatrixRmiPath = new File(_matrixRmiPath);
      String aOSpath = null;
      String[] aListFiles = aMatrixRmiPath.list();
      for (String aFileName : aListFiles) {
         for (String anOsName  : listPossibleOSPath) {
            if (aFileName.equals(anOsName)) {
               aOSpath = aFileName;
            }
         }
      }
      return aOSpath;
   }

   public String getEmatrixWarUtilLogFile() {
      return getMatrixRmiPath() + PATH_DIVIDER + MATRIXRMI_ematrixwarutil_logs;
   }


   public boolean isValid() {
      return getProblems().size() == 0;
   }

   public void setMatrixRmiPath(String inMatrixRmiPath) {
      if (inMatrixRmiPath != null) {
         _matrixRmiPath = inMatrixRmiPath;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public void setServerURI(String inServerURI) {
      if (inServerURI != null) {
         // Only one trailing slash is dropped: srv/app/ becomes srv/app, and srv/app// becomes
         // srv/app/.
         if (inServerURI.endsWith("/")) {
            _serverURI = inServerURI.substring(0, inServerURI.length() - 1);
         } else {
            _serverURI = inServerURI;
         }
      } else {
         throw new IllegalArgumentException();
      }
   }
   
   public String getServerURI(){
      return _serverURI;
   }

   public void setUserName(String inUserName) {
      if (inUserName != null) {
         _userName = inUserName;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public String getUserName() {
      return _userName;
   }

   public void setPassword(String inPassword) {
      if (inPassword != null) {
         _password = inPassword;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public String getPassword() {
      return _password;
   }


   public void saveConfiguration(Preferences inEclipsePreferences) {
      // Each configuration gets a child node named conf plus its name, so two configurations with
      // the same name share a node, in line with equals and hashCode, which compare names only.
      Preferences aConfNode = inEclipsePreferences.node("conf" + getName());
      aConfNode.put("name", getName());
      aConfNode.put("matrixRmiPath", getMatrixRmiPath());
      // A configuration created with no server URI stores "", which loadM1Configuration reads back.
      aConfNode.put("serverURI", getServerURI() == null ? "" : getServerURI());
      aConfNode.put("userName", getUserName());
   }

   public List<String> getListCustoOnServer() throws  IOException{
   	// Any value of DMCDICOJAR, even an empty one, selects the jar listing; when it is unset, the
   	// metadata folder is read.
   	if( Sys.getEnv("DMCDICOJAR")!=null )
   		return getListCustoOnJarServer();
   	else
   		return getListCustoOnMetadataServer();
	}

	public List<String> getListCustoOnMetadataServer() throws  IOException   {
		File metadataFolder = new File( getMetadataFolder() );
		LOGGER.debug("getListCustoOnMetadataServer, folder is: " + metadataFolder.getAbsolutePath());
		if( metadataFolder.exists() ) {
			LOGGER.debug("folder exists");
			List<String> custos = new ArrayList<String>();
         // The filter keeps .metadata names, limited to the configured prefixes when the
         // parameters singleton has any; names keep their extension.
         String[] metadataList = metadataFolder.list( new MetadataOfCustoFilter() );
			for(int i=0;metadataList!=null && i<metadataList.length;i++)
			{
			   LOGGER.debug("add custo " + metadataList[i]);
				custos.add(metadataList[i]);
			}
			Collections.sort(custos);
			
			return custos;
		}
		else {
			// A missing folder gives null, not an empty list, so callers must handle both cases.
			return null;
		}

	}
	
	public List<String> getListCustoOnJarServer() throws  IOException   {
		if( new File(getDicoRadeJar()).exists() ) {
			// Entry names are full paths inside the jar, so each returned item keeps any folder
			// prefix as well as the .metadata extension.
			JarFile localJar = new JarFile( new File( getDicoRadeJar() ) );
			List<String> custos = new ArrayList<String>();
			for( Enumeration<JarEntry> iter = localJar.entries(); iter.hasMoreElements(); )
			{
				JarEntry jarEntry = iter.nextElement();
				String entryName = jarEntry.getName();
				// The ExtOfCust define the extension of CUST
				if( entryName.endsWith( getExtOfMetadata() ) )
					custos.add( entryName );
			}
			localJar.close();

			Collections.sort(custos);
			return custos;
		}
		else {
			// As with the folder listing, a missing jar gives null.
			return null;
		}
	}

	public void extractCustofromServer(String custoName)throws  IOException {
		
		
		// Reads from the metadata folder, whatever DMCDICOJAR holds.
		extractCustofromMetadataServer( custoName);
	
		
	}

	public void extractCustofromMetadataServer(String custoName)throws  IOException  {
		
		
		// The name is given without its extension; for Foo, the source is <metadata
		// folder>/Foo.metadata.
		File metadataFile = new File(this.getMetadataFolder() + File.separator + custoName + this.getExtOfMetadata());
		if(metadataFile.exists()){
			
			InputStream in  = null;
			OutputStream out  = null;
			OutputStreamWriter outw = null;
			BufferedWriter bw = null;
			
			try{

				// Registers the custo in the local file tree before copying, so that its metadata
				// folder path can be looked up on the next line.
				DmcUIParameters.getInstance().getFileTree().addCustoFileTree(custoName);

				String outputName = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(custoName).getMetadataFolderPath() 
					+ File.separator +custoName+ this.getExtOfMetadata();
				
				in  = new FileInputStream(metadataFile);
				if(in!=null){
					int c;

					// Copy the stream contents
					File outputFile = new File(outputName);
					// An existing target only prints a message; FileOutputStream then truncates
					// and overwrites it.
					if(!outputFile.createNewFile()){
						System.out.println("cannot create new file "+outputFile.getName());
					}
					out = new FileOutputStream( outputFile );
					if(out!=null){
						outw = new OutputStreamWriter(out);
						if(outw!=null){
							bw = new BufferedWriter(outw);
							if(bw!=null){
								// Each byte goes to the file stream as it is, so the copy is byte
								// for byte whatever the platform charset.
								while( (c = in.read()) != -1 )
									out.write( c );
								bw.close();
							}
							outw.close();
						}
						out.close();
					}
					in.close();
				}
				
			}catch(NameAlreadyBoundException a){
				// Only the file tree calls in the try block can raise this checked exception; it
				// is rethrown as an IOException that names the custo.
				throw new IOException("Custo "+custoName+"already exist");
			}
			finally{
				// Covers an exception partway through the copy, so every stream opened so far is
				// closed in either case.
				if(bw!=null)
					bw.close();
				if(outw!=null)
					outw.close();
				if(out!=null)
					out.close();
				if(in!=null)
					in.close();
				
			}
			
		}
		else throw new IOException("File "+metadataFile.getAbsolutePath()+" does not exist");
	}
	
	
	



	
	@Override
	public String toString()
	{
		return getName();
	}
	
	
	
	
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // Only the name is hashed, in step with equals; a null name gives 31.
      result = prime * result + ((_name == null) ? 0 : _name.hashCode());
      return result;
   }
   @Override
   public boolean equals(Object obj)
   {
      if( this == obj )
         return true;
      if( obj == null )
         return false;
      // Exact class comparison; because the class is final, this accepts the same objects as an
      // instanceof check would.
      if( getClass() != obj.getClass() )
         return false;
      DmcUIServerM1Configuration other = (DmcUIServerM1Configuration)obj;
      if( _name == null )
      {
         if( other._name != null )
            return false;
      }
      else if( !_name.equals(other._name) )
         return false;
      return true;
   }
	
	
   private final String _name;
   private String _serverURI;
   private String _userName;
   private String _password;
   private String _matrixRmiPath;

   private static final String FILE_DISC = "PLMCustomerDisciplines.metadata";

   private static final String MATRIXRMI_DMCTcl = "DMCmql";

   
   public String get3DXMLXsdFolderName(){
      return "xsd";
   }
   
   public String getXsdExt(){
      return ".xsd";
   }
   
   
   public String get3DXMLXsdFolder(){
      // For root R this is R/STAGING/ematrix/WEB-INF/resources/xsd.
      return _matrixRmiPath + PATH_DIVIDER + MATRIXRMI_STAGING + PATH_DIVIDER + "resources" + PATH_DIVIDER +get3DXMLXsdFolderName();
   }
   
   
   public String getWebServiceXsdFolderName(){
      return "webservices";
   }
   
   
   public String getWebServiceXsdFolder(){
      return this.get3DXMLXsdFolder()+PATH_DIVIDER+this.getWebServiceXsdFolderName();
   }
   
   
   
   
   
   public String  getExtOfEnvFile(){
      return ".environment";
   }
   
   
   
   /* Returns the path of the folder where are located the environment files.
    * @return The path the folder where the env files are located.
    */
   public String getPathOfEnvFilesFolder(){
      return getEnvironmentAdmin();
   }
   
   
   
   public List<String> getListOfEnvFile() {
      // Lists files with the .environment extension in the staging vplm/environment folder, using
      // the shared utility.
      return DmcUIUtilities.getListOfFiles(getPathOfEnvFilesFolder(),getExtOfEnvFile());
   }
   
   
   
   
   
   
   

}
