package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

/**
 * Runs one deployment of custos, masks, environments, discipline, index and administration files
 * to the server folders of the given configuration, reporting each step to observers. An instance
 * runs at most once.
 */
public final class DeployManager extends Observable {
	private static final Logger LOGGER = Logger.getLogger(DeployManager.class);
	/**
	 * Tokens passed to notifyObservers and compared by identity; observers read the details
	 * through the getters.
	 */
	public static final Object OBS_STATUS = new Object();
	public static final Object OBS_RUN = new Object();
	public static final Object OBS_FINISHED = new Object();
	public static final Object OBS_ERROR = new Object();
	public static final Object OBS_SUCCESS_STATUS = new Object();
	public static final Object OBS_WRNG = new Object();
	public static final Object OBS_RMQ = new Object();

	private String _message = "";
	private String _previousMessage = "";
	private boolean _started = false;
	/**
	 * _successStep is the current step's result, _success turns false on a fatal step, and
	 * _someStepFailed records a non-fatal failure.
	 */
	private boolean _someStepFailed = false;
	private boolean _custoStepFailed = false;
	private boolean _successStep = false;
	private boolean _success = false;
	private boolean _finished = false;
	private boolean _indexHasBeenPublished = false;
	private final StringBuilder _lastErrStream = new StringBuilder();
	private final StringBuilder _lastStdStream = new StringBuilder();
	private Thread _threadDeploy = null;
	private String _error = "";

	// les paramètres de deploiement
	private final DmcUIServerM1Configuration _conf;
	private final List<String> _listDelEnv;
	private final List<String> _listEnv;
	private final List<String> _listCusto;
	private final boolean _doPublishDiscFile;
	private final boolean _doPublishAdminFile;
	private final List<String> _listCompiledMasks;


	
   /**  
    * Constructor.
    */
	public DeployManager(List<String> listDelEnv, List<String> listEnv, List<String> listCusto, List<String> listCompiledMasks,
			boolean doPublishDiscFile, boolean doPublishAdminFile, DmcUIServerM1Configuration conf) {
		// Only listCusto and conf are checked. _listCompiledMasks is read on every run, and
		// _listEnv and _listDelEnv are read in drive-by-env mode, so they must be non-null then.
		// The lists are kept by reference, not copied.
		if ((listCusto == null) || (conf == null)) {
			throw new IllegalArgumentException();
		}

		_listDelEnv = listDelEnv;
		_listEnv = listEnv;
		_listCusto = listCusto;
		_listCompiledMasks = listCompiledMasks;
		_doPublishDiscFile = doPublishDiscFile;
		_doPublishAdminFile = doPublishAdminFile;
		_conf = conf;
	}

	
   /**  
    * Called to start the deployment process
    */
	public synchronized void startDeployment() {
		// One run per instance. startSimulationMQL also sets _started, so this throws after it
		// too.
		if (_started) {
			throw new IllegalStateException("Already launched");
		}

		_started = true;
		// The run gets its own thread, and observers are notified from that thread, not from the
		// caller's.
		_threadDeploy = new Thread(new Runnable() {
			public void run() {
				startDeploymentProcess();
			}
		});
		_threadDeploy.start();
	}

	
	
   /**  
    * Copy a file or a folder, recording the error and the given message when the copy fails
    * @param from
    * @param to
    * @param folderOnly copy the folder itself instead of its content
    * @param overwrite
    * @param deleteSource
    * @param message
    */
	private void filtreCopy(String from,String to,boolean folderOnly,boolean overwrite, boolean deleteSource,String message) {
		try {
			File file=new File(from);
			// A missing source counts as a failed copy, the same as a copy error.
			if (!file.exists()) {
				throw new WrngException(DmcUIUtilities.getNLS("util.notExist") + from);
			}
			//it's a file
			if (file.isFile()) { 
			   // For a plain file folderOnly is ignored.
			   DmcUIUtilities.copyFile(from, to, overwrite, deleteSource);
			} else if (folderOnly) {
				// Copies the folder itself into the target; otherwise only its content is copied.
				DmcUIUtilities.copyFolder(from, to, overwrite, deleteSource);
			} else {
				DmcUIUtilities.copyContenuOfFolder(from, to, overwrite, deleteSource);
			}
		} catch (WrngException e) {
		  // Copy failures are recorded, never thrown. The step is marked failed and _message is
		  // replaced by the given message. That message may be null, in which case the step title
		  // is lost and getStatusMessage returns null.
		  _error=e.getMessage();
		  _message=message;
		  _successStep = false;
		} catch (CopyException e) {
		  _error=e.getMessage();
		  _message=message;
		  _successStep = false;
	    }
    }

	
   /**  
    * Called to publish the mql file on server
    * @param p custo
    * @param custoName
    */
	private void publishMqlToServer(DmcFileTreeCusto p,String custoName) {
		LOGGER.debug("Publication of mql");
		traceBeginStep("  " + DmcUIUtilities.getNLS("DeployManager.deployMQL"), false, false);
		//# 3 mql files - copie du fichier mql vers le serveur
		String fileNameLocal = p.getMQLFilePath();
		File fileMql = new File(fileNameLocal);
		if (fileMql.exists()) {
			// backup mql file
			String fileNameServer = p.getFullPathOfMQLBackup();
			String folderNameServer = _conf.getDMCmqlFolder();
			LOGGER.debug("backup mql " + fileNameLocal + " vers " + fileNameServer);
			// The backup keeps a fixed name and is overwritten on each publication.
			filtreCopy(fileNameLocal, fileNameServer, true, true,false,null);
			
			// generate file for deployment mql
			File fileServer = new File(folderNameServer);
			if (!fileServer.exists()) {
				LOGGER.debug("Create target dir of mql " + folderNameServer);
				// A failed mkdirs is only logged; the copy that follows then fails and marks the
				// step.
				if (!fileServer.mkdirs()) {
					LOGGER.error("cannot create folder " + fileServer.getName());
				}
			}
			// The server name is the custo name, a dot and an index from
			// getFollowingNameWithIndice over the folder's content. generateTclOnServer parses
			// that index back.
			fileNameServer = folderNameServer + 
					File.separator + 
					DmcUIUtilities.getFollowingNameWithIndice(p.getCustoName()+".",p.getExtMQL(),fileServer);
			
			LOGGER.debug("publie mql " + fileNameLocal + " vers " + fileNameServer);
			filtreCopy(fileNameLocal, fileNameServer, true, true,true,null);
		} else {
			_error = DmcUIUtilities.getNLS("DeployManager.NoFile") + fileMql.getName();
			_message = DmcUIUtilities.getNLS("DeployManager.stepNotDone");
			_successStep = false;
		}
		traceEndOfStep(true);
	}
	
	
   /**  
    * Called to generate the tcl file of the mql files on server (object create)
    * @param localFileTreeOfCusto
    */
	void generateTclOnServer(final DmcFileTreeCusto localFileTreeOfCusto) {
		LOGGER.debug("Generate Tcl");
		traceBeginStep("  " + DmcUIUtilities.getNLS("DeployManager.generateTCL"), false, false);
		
		// Matches "<custo>." followed by anything and ending with the mql extension, the names
		// written by publishMqlToServer.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.startsWith(localFileTreeOfCusto.getCustoName() + ".")&&
					(name.endsWith(localFileTreeOfCusto.getExtMQL()))) {
					return true;
				}
				return false;
			}
		};
		
		//# 3 - get list of mql files
		File fileServer = new File(_conf.getDMCmqlFolder());
		// listFiles returns null when the folder is missing or unreadable; both cases fail the
		// step like an empty list.
		File[] list = fileServer.listFiles(filter);
		if ((list == null) || (list.length == 0)) { // mql file for tcl does not exist
			_error = DmcUIUtilities.getNLS("DeployManager.NoMqlFileForTcl");
			_message = DmcUIUtilities.getNLS("DeployManager.stepNotDone");
			_successStep = false;
		} else {
			// create tcl folder if needed
			File fileServerTCL = new File(_conf.getDMCTclFolder());
			if ((!fileServerTCL.exists()) && (!fileServerTCL.mkdirs())) {
				LOGGER.error("cannot create folder " + fileServerTCL.getName());
				_error = DmcUIUtilities.getNLS("util.cannotCreate") + fileServerTCL.getAbsolutePath();
				_successStep = false;
			} else {
				// check if old tcl file exist
				File fileSvrTCL = new File(fileServerTCL.getAbsolutePath() + File.separator + localFileTreeOfCusto.getTCLFileBasename());
				// The old tcl is deleted first; if that fails, no new file is written.
				if (fileSvrTCL.exists() && !fileSvrTCL.delete()) {
					LOGGER.error("cannot delete old tcl file " + fileSvrTCL.getAbsolutePath());
					_error = DmcUIUtilities.getNLS("util.cannotDelete") + fileSvrTCL.getAbsolutePath();
					_successStep = false;
				} else {
					// all is ok, generate tcl file
					String tcl = DmcUIUtilities.getNLS("DeployManager.prefixTCL");
					
					// The index is the text between "<custo>." and the next dot. For custo ABC and
					// file ABC.12.mql the offset is 4, the remainder is "12.mql" and the index is
					// 12. That text must parse as an int, otherwise NumberFormatException leaves
					// this method, since nothing here catches it.
					int offset = localFileTreeOfCusto.getCustoName().length() + 1;
					int previousIndice = -1;
					// add the mql files sorted by their indice
					for (int i=0;i<list.length;i++) {
						int current;
						String fileToAdd = "";
						int indice=-1;
						for (File file : list) {
							String filename = file.getName();

							// get indice of mql file
							filename = filename.substring(offset, filename.length());
							current = Integer.parseInt(filename.substring(0, filename.indexOf(".")));
							if (current >= previousIndice) {
								// On the very first pass previousIndice is -1, so the first file
								// is taken whatever its index and previousIndice is raised to 0.
								// Later files then compete only with an index of at least 0.
								if ((previousIndice == -1) || (indice == -1)) {
									indice = current;
									fileToAdd = file.getAbsolutePath();
									if (previousIndice == -1) {
										previousIndice = 0;
									}
								}
								if (current < indice) {
									indice = current;
									fileToAdd = file.getAbsolutePath();
								}
							}
						}
						previousIndice = indice + 1;
						tcl = tcl + "run " + fileToAdd + ";\n";
					}
					
					tcl = tcl + DmcUIUtilities.getNLS("DeployManager.suffixTCL");
					
					// create file of tcl in server and write tcl
					try {
						FileWriter writer = new FileWriter(fileSvrTCL);
						if (writer != null) {
							writer.write(tcl);
							writer.close();
						}
					} catch (IOException e) {
						LOGGER.error("cannot create new tcl file "+fileSvrTCL.getAbsolutePath());
						_error = DmcUIUtilities.getNLS("util.cannotCreate") + fileSvrTCL.getAbsolutePath() + " due to " +  e.getMessage();
						_successStep = false;
					}
				}
			}
		}
		traceEndOfStep(true);
	}

	
   /**  
    * Called to generate the index file on server
    */
	void generateIndexOnServer() {
		LOGGER.debug("Generate Index main file");
		traceBeginStep("Generate Index main file on server", true, false);
		
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.startsWith(_conf.getPrefOfIndex()) &&
					(name.endsWith(_conf.getExtOfIndex()))) {
					return true;
				}
				return false;
			}
		};
		
		//# 3 - get list of index files
		File fileServer = new File(_conf.getIndexFolder());
		File[] list = fileServer.listFiles(filter);
		if ((list == null) || (list.length == 0)) { // index does not exist
			_error = "No index file have been found on server";
			_message = DmcUIUtilities.getNLS("DeployManager.stepNotDone");
			_successStep = false;
		} else {
			// create file for index on server
			File fileServerMainIndex = new File(_conf.getMasterIndexFile());
			if (fileServerMainIndex.exists() && !fileServerMainIndex.delete()) {
				LOGGER.error("cannot delete old index file " + fileServerMainIndex.getAbsolutePath());
				_error = DmcUIUtilities.getNLS("util.cannotDelete") + fileServerMainIndex.getAbsolutePath();
				_successStep = false;
			} else {
				// all is ok, generate index file
				String index = "";
				
				// Entries hold only the file name, in listFiles order, which Java does not
				// guarantee to be sorted.
				for (int i=0;i<list.length;i++) {
					index = index + "<INCLUDE xmlsrc=\"" + list[i].getName() + "\" />\n";
				}
						
				// create file of index in server and write content
				try {
					FileWriter writer = new FileWriter(fileServerMainIndex);
					if (writer != null) {
						writer.write(index);
						writer.close();
					}
				} catch (IOException e) {
					LOGGER.error("cannot create new main index file " + fileServerMainIndex.getAbsolutePath());
					_error = DmcUIUtilities.getNLS("util.cannotCreate") + fileServerMainIndex.getAbsolutePath() + " due to " +  e.getMessage();
					_successStep = false;
				}
			}
		}
		traceEndOfStep(true);
	}

	
   /**  
    * Called to copy all the .mask file contain in the XX.SecurityMask on server 
    * @param p admin filetree
    * @param maskFileName
    * @param backup
    */
	private void copyMaskFilesOfSecurityMaskFile(DmcFileTreeAdminEnv p, String maskFileName, boolean backup) {
		// replaceAll takes a regex, so the dot matches any character; for ABC.SecurityMask the
		// folder is ABC.
		String folderName = maskFileName.replaceAll(".SecurityMask", "");
		String folderPath = p.getCompilationMaskFolderPath() + File.separator + folderName ;

		if (backup) {
			LOGGER.debug("backup folder of mask files "+folderPath+" vers "+DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup());
	   		// With folderOnly set, the backup copies the whole mask folder, not only the .mask
	   		// files.
	   		filtreCopy(folderPath,DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup(),true,true,false,null);
		}
		File localFile = new File(folderPath);
		if (localFile.exists() && localFile.isDirectory()) {
			// create folder for mask
			String maskFileServer = _conf.getMaskCompilationFolder() + File.separator + folderName;
			File folderForMask = new File(maskFileServer);
			if (!folderForMask.exists() && !folderForMask.mkdirs()) {
				LOGGER.error("cannot delete file " + folderForMask.getName());
			}
			
			//	# 2- copy .mask files on server
			File[] listOfFile = localFile.listFiles(); 
			// An empty folder is only logged and publishes nothing.
			if (listOfFile.length == 0) {
				LOGGER.error("The folder '" + localFile.getAbsolutePath() + "' is empty");
			}

			for (File file : listOfFile) {
				// Only files ending in .mask are published; the backup took the folder as it is.
				if (file.getName().endsWith(".mask")) {
					LOGGER.debug("publie mask "+folderPath+File.separator+file.getName()+" vers "+maskFileServer+File.separator+file.getName());
					filtreCopy(folderPath+File.separator+file.getName(),maskFileServer+File.separator+file.getName(),true,true,backup,null);
				}
			}
		}
	}
	
	
   /**  
    * Called to publish the xx.SecurityMask file compiled from admin (without trcl)
    * @param p admin filetree
    * @param maskFileName name of the xx.SecurityMask file
    */
	private void moveCompilMask(DmcFileTreeAdminEnv p,String maskFileName) {
		File compilMaskFile=new File(p.getCompilationMaskFolderPath()+File.separator+maskFileName);
		// A compiled mask without a local file is skipped, with no step traced.
		if (compilMaskFile.exists()) {
			// This headline step is never ended; it only sends a status line.
			traceBeginStep(DmcUIUtilities.getNLS("DeployManager.deployCompilMask")+maskFileName, true, true);
			
			// # 5- copy .mask files of process compil mask on server
			LOGGER.debug("Publication of .mask files");
			traceBeginStep("   "+DmcUIUtilities.getNLS("DeployManager.deployCompilMaskFiles"), false, false);
			copyMaskFilesOfSecurityMaskFile(p,maskFileName,true);
			// Sub-steps end with false, so a failed mask copy clears _success and blocks
			// deleted-environment and administration publication.
			traceEndOfStep(false);
			
			// # 6- copy security mask file (from admin process on server
			traceBeginStep("   "+DmcUIUtilities.getNLS("DeployManager.deployCompilMask")+maskFileName, false, false);
			//backup,
			LOGGER.debug("backup security mask "+compilMaskFile.getAbsolutePath()+" vers "+DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup()+File.separator+compilMaskFile.getName());
			filtreCopy(compilMaskFile.getAbsolutePath(),DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup()+File.separator+compilMaskFile.getName(),true,true,false,null);
	   		//publie
			filtreCopy(compilMaskFile.getAbsolutePath(),_conf.getMaskCompilationFolder()+File.separator+compilMaskFile.getName(),true,true,true,null);
			traceEndOfStep(false);
		}
	}
	
   /**  
    * Called to publish the xx.mask files for the custo
    * @param string custoName
    */	 
	private void publishMaskFileOfCusto(String custoName,boolean backup) {
		// # publish all the .mask file
		LOGGER.debug("Publication of .mask files");
		traceBeginStep("  "+DmcUIUtilities.getNLS("DeployManager.deployMaskFile"), false, false);
		DmcFileTreeAdminEnv p = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
	
		// The same relative path is appended, with no separator added, to the local folder, the
		// backup folder and the server folder.
		for(String fileName : DmcUIUtilities.getRelativePathOfFile(p.getCompilationMaskFolderPath(),custoName+p.getMaskFileExt())) {
			LOGGER.debug("Publication of .mask files "+p.getCompilationMaskFolderPath()+fileName+" vers "+_conf.getMaskCompilationFolder()+fileName);
			// backup folder
			if (backup) {
				LOGGER.debug("backup folder of mask files "+p.getCompilationMaskFolderPath()+fileName+" vers "+DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup());
		   		filtreCopy(p.getCompilationMaskFolderPath()+fileName,DmcUIParameters.getInstance().getFolderPathOfMaskLocalBackup()+fileName,true,true,false,null);
			}
			//publie
			filtreCopy(p.getCompilationMaskFolderPath()+fileName,_conf.getMaskCompilationFolder()+fileName,true,true,backup,null);
		}
		traceEndOfStep(true);
	}

	
   /**  
    * Called to publish one given custo (by name) :
    * @param string custoName
	* @param boolean backup
    */
	private void publishOneCusto(String custoName,boolean backup) {
		//get custo file tree
		DmcFileTreeCusto localFileTreeOfCusto = null;
		try {
			localFileTreeOfCusto = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(custoName);
		}catch(IllegalArgumentException exception) {
			//custo does not exist
			localFileTreeOfCusto = null;
		}
	   // An unknown custo, reported as IllegalArgumentException by the file tree, is skipped
	   // without tracing any step.
	   if (localFileTreeOfCusto != null) {
			// check if the publication is allowed by environment, trace and publish the custos
			boolean proceedPublication = false;
			
			// Outside drive-by-env every known custo is published. In drive-by-env mode a custo is
			// published if one of its environments is selected, or if that environment has no file
			// in the admin folder but has one in the server env folder. A custo in no environment
			// is refused.
			if( !DmcUIUtilities.isDriveByEnv()) {
				// no drived by env
				proceedPublication = true;
				LOGGER.debug("No drived by env, publish metadata even if not in environment: "+custoName);
			}else {
				// drived by env, so only publish custo 
				//if custo is in current selection env
				//else if custo is in an env listed in the admin folder and not exist in conf folder
				//otherwise refused the custo
				List <String>envNames=DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironmentsWhichContainCusto(custoName);
				if (envNames.size()>0) {
					for (String envName : envNames) {
						if (_listEnv.contains(envName)) {
							proceedPublication = true;
							LOGGER.debug("Drived by env, publish metadata "+custoName+" because owned by selected environment: "+envName);
							break;
						}else {
							DmcFileTreeAdminEnv p=DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
							File envFile = new File(p.getEnvironmentsFolderPath()+File.separator+envName+p.getExtOfEnvFile());
							if (!envFile.exists()) {
								File envFileConf = new File(_conf.getPathOfEnvFilesFolder()+File.separator+envName+_conf.getExtOfEnvFile());
								if (envFileConf.exists()) {
									proceedPublication = true;
									LOGGER.debug("Drived by env, publish metadata "+custoName+" because owned by environment: "+envName+" and following file does not exist "+envFile.getAbsolutePath()+" and following file exist "+envFileConf.getAbsolutePath());
									break;
								}
							}
						}
					}
				}
			}
			
			// trace and publish the custos
			if (!proceedPublication) {
				traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployCusto") + custoName + " "
						+ DmcUIUtilities.getNLS("DeployJDialog.inProgress"), true, false);
				_successStep = false;
				_message = DmcUIUtilities.getNLS("DeployJDialog.refused1") + custoName + " "
							+ DmcUIUtilities.getNLS("DeployJDialog.refused2");
				traceEndOfStep(true);
			}else {
				publishCustoFiles(custoName,backup,localFileTreeOfCusto);
			}
	   }
	}

	
	
   /**  
    * Called to publish one given custo (by name) :
    * @param string custoName
	* @param boolean backup
	* @param custo filetree
    */
   private void publishCustoFiles(final String custoName,boolean backup,DmcFileTreeCusto localFileTreeOfCusto) {
		// trace the publication of custo
		LOGGER.debug("Publication of the custo '" + custoName);
		_custoStepFailed = false;
		traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployCusto") + custoName + " "
				+ DmcUIUtilities.getNLS("DeployJDialog.inProgress"), true, true);
		// publish index file of custo
		if (DmcUIUtilities.isIndexationAllowed()) {
			publishIndexFileOfCusto(localFileTreeOfCusto, custoName,backup);
		}
	
		// # publish all the .mask file
		publishMaskFileOfCusto(custoName,backup);
		
		// In migration mode neither the mql nor the tcl is produced.
		if (!DmcUIUtilities.isMigration()) {
			// # 1 - apply mql cusoto sur le serveur
			publishMqlToServer(localFileTreeOfCusto, custoName);
	
			// # 2 - tcl code generation
			generateTclOnServer(localFileTreeOfCusto);
		}
		// # 3 copie des mapping files (optional)
		publishMapping(localFileTreeOfCusto, backup);

		// # 4 - metadata
		publishMetadata(localFileTreeOfCusto, backup);

		// # 7 Suppression du repertoire de custo
		// delete custo only if publication is ok
		if ((_successStep == true) && (backup == true) && !_custoStepFailed) {
			// Reached only when every step of this custo succeeded.
			LOGGER.debug("Delete Custo "+localFileTreeOfCusto.getCustoName());
			traceBeginStep("  " + DmcUIUtilities.getNLS("DeployManager.eraseCusto"), false, false);
	        DmcUIParameters.getInstance().getFileTree().removeCustoFileTree(localFileTreeOfCusto.getCustoName());
			traceEndOfStep(true);
		}
   }
   

   /**  
    * Called to run the deployment process
    */
   private synchronized void startDeploymentProcess() {

		// This holds the object's lock for the whole run, so another startDeployment or
		// startSimulationMQL call waits until the run ends. The unsynchronized getters stay
		// callable meanwhile.
		_success = true;
		_someStepFailed = false;
		_successStep = true;
		String startTime = DateFormat.getTimeInstance().format(new Date());
		traceBeginStep(DmcUIUtilities.getNLS("DeployManager.deployStarts") + startTime, false, true);
		

/* --------------------------------------------------------------------------------
 * 				Publish "<Custo Name>"
    ----------------------------------------------------------------------------------*/
			// Recupere la liste de custo possible
			List<String>lCust=new ArrayList<String>();
			// Custos are published from a copy of _listCusto.
			synchronized(lCust) {
				for (String custoName : _listCusto) {
					lCust.add(custoName);
					LOGGER.debug("LWT CUSTO "+custoName);
				}
				
				for (String custoName : lCust) {
					// Drive-by-env mode is the only mode where custos are backed up and their
					// local tree removed. Environment publication also passes backup as true.
					if( DmcUIUtilities.isDriveByEnv() ) {
						publishOneCusto(custoName,true);
						continue;
					}
					publishOneCusto(custoName,false);
				}
			}
			
			// # 5- copy .mask files of process compil mask on server
			boolean defaultMaskFilesAlreadyCopied=false;
			// Default security mask files are copied only when some compiled masks were selected
			// and the default one was not among them. When it was, moveCompilMask already copied
			// them.
			if (!_listCompiledMasks.isEmpty()) {
				LOGGER.debug("Publication of xx.SecurityMask files");
				for (String compilMask : _listCompiledMasks) {
					DmcFileTreeAdminEnv p=DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
					if (compilMask.equals(p.getDefaultSecurityMaskFile())) {
						defaultMaskFilesAlreadyCopied=true;
					}
					moveCompilMask(p,compilMask);
				}
		
				// # 5- copy .mask files of the default security mask on server
				
				if (!defaultMaskFilesAlreadyCopied) {
					LOGGER.debug("Publication of .mask files found in DEFAULT");
					traceBeginStep(DmcUIUtilities.getNLS("DeployManager.deployDefaultMaskFiles"), false, false);
					DmcFileTreeAdminEnv p = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
					// Default mask files are copied without backup, and the local files stay.
					copyMaskFilesOfSecurityMaskFile(p,p.getDefaultSecurityMaskFile(),false);
					traceEndOfStep(true);
				}
			}

/* --------------------------------------------------------------------------------
 * 				Publish "<Environment Name>"
    ----------------------------------------------------------------------------------*/
			// Publish file .environment if drived by env
			if (DmcUIUtilities.isDriveByEnv()) {
				DmcFileTreeAdminEnv adminFile = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
				publishAllEnv(adminFile);
				// Deleted environments are published only if no fatal step has occurred so far,
				// environment checks included.
				if (_success) {
					for (String envName : _listDelEnv) {
						publishDelEnv(adminFile,envName);
					}
				}
			}

/* --------------------------------------------------------------------------------
 * 				Publish discpline file
    ----------------------------------------------------------------------------------*/
			if (DmcUIUtilities.isDisciplineAllowed() && _doPublishDiscFile) {
				publishDisc(DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree());
			}

			
/* --------------------------------------------------------------------------------
 * 				General indexation end
    ----------------------------------------------------------------------------------*/
			// # 8 - generate main index file on server
			if (DmcUIUtilities.isIndexationAllowed() && _indexHasBeenPublished){
				generateIndexOnServer();
			}
			
/* --------------------------------------------------------------------------------
 * 				last publication
    ----------------------------------------------------------------------------------*/
			// Publish administration files
			if (_doPublishAdminFile && _success) {
				if (DmcUIUtilities.isDriveByEnv()) {
					launchCompilAdm();
				}else {
					DmcFileTreeAdminEnv p = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
					// # publish all the .administration folder
					LOGGER.debug("Publication of administration file");
					traceBeginStep(DmcUIUtilities.getNLS("DeployManager.deployAdm"), true, false);
					// backup only
					filtreCopy(p.getAdminFolderPath(),DmcUIParameters.getInstance().getRootFolderPathOfLocalBackup()+File.separator+"ENV",false,true,false,null);
					// publie
					filtreCopy(p.getAdminFolderPath(),_conf.getEnvironmentAdmin(),false,true,true,DmcUIUtilities.getNLS("DeployManager.stepNotDone"));
					traceEndOfStep(true);
				}
			}
		// Finish 
		if (_someStepFailed) {
			traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.SomeError"), true, true);
		} else if (!_success) {
			traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployAborted"), true, false);
		} else {
			traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployFinish"), true, false);
			traceEndOfStep(false);
		}

		// Sent whatever the outcome.
		_finished = true;
		setChanged();
		notifyObservers(OBS_FINISHED);
	}
	

   /**  
    * Public the disc file
    * @param adminFile
    */
   private void publishDisc(DmcFileTreeAdminEnv adminFile) {
		LOGGER.debug("Publication of discipline file");
		traceBeginStep(DmcUIUtilities.getNLS("DeployManager.deployDisc"), true, false);
		filtreCopy(adminFile.getDiscFilePath(),DmcUIParameters.getInstance().getDiscFilePathBackup(),false,true,false,null);
		filtreCopy(adminFile.getDiscFilePath(),_conf.getDiscFilePath(),false,true,true,DmcUIUtilities.getNLS("DeployManager.stepNotDone"));
		traceEndOfStep(true);
   }
   

   /**  
    * Publish one deleted environment
    * @param adminfileTree
    * @param envName
    */
	private void publishDelEnv(DmcFileTreeAdminEnv p, String envName) {
		LOGGER.debug("Publication of the del env '" + envName);
		traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployEnvFile") + envName , true, false);
		// Deleted environment files come from getLocalPathOfDeletedEnvToPublish and overwrite the
		// server file of the same name. The step ends with false, so a failure here clears
		// _success.
		filtreCopy(DmcUIParameters.getInstance().getFileTree().getDataFileTree().getLocalPathOfDeletedEnvToPublish()+File.separator+envName+p.getExtOfEnvFile(),
				DmcUIParameters.getInstance().getRootFolderPathOfLocalBackup()+File.separator+"DELENV"+File.separator+envName+p.getExtOfEnvFile(),false,true,false,null);
		filtreCopy(DmcUIParameters.getInstance().getFileTree().getDataFileTree().getLocalPathOfDeletedEnvToPublish()+File.separator+envName+p.getExtOfEnvFile(),
				_conf.getPathOfEnvFilesFolder()+File.separator+envName+_conf.getExtOfEnvFile(),false,true,true,DmcUIUtilities.getNLS("DeployManager.stepNotDone"));
		traceEndOfStep(false);
	}
   
   

   /**  
    * Public all the environment files
    * @param adminfileTree
    */
	private void publishAllEnv(DmcFileTreeAdminEnv p) {
		// Publish all the .environment files
		LOGGER.debug("Publication of .environment files");
		for (final String envName : _listEnv){
			LOGGER.debug("Publication of the env '" + envName);
			
			// trace the publication of env
			traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployEnv") + envName,true, true);
			// Custos of the environment are published before the check, so the check sees their
			// newly copied metadata on the server.
			publishAssociatedCusto(envName);
			// If the check fails, the environment file is not published and no end line is traced.
			if (checkThisEnv(envName)) {
				publishOneEnv(p, envName); // publication d'environnement
				traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployEnvEnd") + envName, true, true);
			}
		}
	}
   

   /**  
    * Publish one custo environment
    * @param adminfileTree
    * @param envName
    */
	private void publishOneEnv(DmcFileTreeAdminEnv p, String envName) {
		// backup only
		traceBeginStep(DmcUIUtilities.getNLS("DeployJDialog.deployEnvFile") + envName , true, false);
		filtreCopy(p.getEnvironmentsFolderPath()+File.separator+envName+p.getExtOfEnvFile(), DmcUIParameters.getInstance().getRootFolderPathOfLocalBackup()+File.separator+"ENV"+File.separator+envName+p.getExtOfEnvFile(),false,true,false,null);
		// publication de l'environnement
		filtreCopy(p.getEnvironmentsFolderPath()+File.separator+envName+p.getExtOfEnvFile(), _conf.getPathOfEnvFilesFolder()+File.separator+envName+_conf.getExtOfEnvFile(),false,true,true,DmcUIUtilities.getNLS("DeployManager.stepNotDone"));
		traceEndOfStep(false);
	}

	
   /**  
    * Publish metadata for the given custo filetree
    * @param custo filetree
    * @param boolean backup
    */
	private void publishMetadata(DmcFileTreeCusto filetree, boolean backup) {
		LOGGER.debug("Publication of metadata files "+filetree.getMetadataFilePath()+" vers "+_conf.getMetadataFolder() + File.separator + filetree.getCustoName() + ".metadata");
		// copie des metadata files
		traceBeginStep("  " + DmcUIUtilities.getNLS("DeployManager.deployMetadatafiles"), false, false);
		if (backup) {
		   filtreCopy(filetree.getMetadataFilePath(),filetree.getFullPathOfMetadataBackup(),true,true,false,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
		}
 		// The local file is moved to the server only when backup is set.
 		filtreCopy(filetree.getMetadataFilePath(),_conf.getMetadataFolder() + File.separator + filetree.getCustoName() + ".metadata",true,true,backup,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
		traceEndOfStep(true);
	}
	

   /**  
    * Publish mapping for the given custo filetree
    * @param custo filetree
    * @param boolean backup
    */
	private void publishMapping(DmcFileTreeCusto filetree, boolean backup) {
		LOGGER.debug("Publication of mapping files "+filetree.getMappingFilePath()+" vers "+_conf.getMappingFilesFolder() + File.separator + filetree.getCustoName() + ".m1mapping");
		traceBeginStep("  "+DmcUIUtilities.getNLS("DeployManager.deployMappingFiles"), false, false);
		if (backup) {
		 filtreCopy(filetree.getMappingFilePath(),filetree.getFullPathOfMappingBackup(),true,true,false,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
		}
		filtreCopy(filetree.getMappingFilePath(),_conf.getMappingFilesFolder() + File.separator + filetree.getCustoName() + ".m1mapping",true,true,backup,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
		traceEndOfStep(true);
	}
	

   /**  
    * Publish a given index fil of custo name 
    * @param custo filetree
    * @param string custoName
    * @param boolean backup
    */
	private void publishIndexFileOfCusto(DmcFileTreeCusto filetree, String custoName, boolean backup) {
		File index_file = new File(filetree.getIndexFilePath());
		// Without a local index file nothing is traced and this custo does not trigger the main
		// index.
		if (index_file.exists()) {
			LOGGER.debug("Publication of index file "+filetree.getIndexFilePath()+" vers "+_conf.getIndexFilePath(filetree.getCustoName()));
			traceBeginStep("  Publication of the index files ", false, false);
			if (backup) {
			  filtreCopy(filetree.getIndexFilePath(),filetree.getFullPathOfIndexBackup(),true,true,false,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
			}
			filtreCopy(filetree.getIndexFilePath(),_conf.getIndexFilePath(filetree.getCustoName()),true,true,backup,DmcUIUtilities.getNLS("DeployManager.stepNotDoneGen"));	
			// Set only when both the backup and the server copy succeeded, since any failed copy
			// clears _successStep.
			if (_successStep) {
				_indexHasBeenPublished = true;
			}
			traceEndOfStep(true);
		}
	}
	
   /** 
    * Publish all custo associated to one environment 
    * @param string envName
    */
	private void publishAssociatedCusto(String envName) {
		// get custo list
		for (final IVPLMRADEDictionaryEnvironment env : (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments()) {
			if ((env != null) && (env.getName().equals(envName))) {
				List<String> list = DmcUIUtilities.mergeList(env.getAuthoringModelersName(), env.getUsableModelersName());
				publishAssociatedCusto(list);
				break;
			}
		}
	}

	
   /**  
    * Publish a given list of custo
    * @param list of custo name
    */
	private void publishAssociatedCusto(List<String> list) {
		for (String custo : list) {
			publishOneCusto(custo,true);
		}
	}


   /**  
    * Check a given custo environment
    * @param string env name
    */
	private boolean checkThisEnv(String envName) {
		boolean result = true;
		traceBeginStep("  "+DmcUIUtilities.getNLS("DeployJDialog.checkEnv"), false, false);
		try {
			for (final IVPLMRADEDictionaryEnvironment env : (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments()) {
				// An environment missing from the dictionary passes the check.
				if ((env != null) && (env.getName().equals(envName))) {
					List<String> list = DmcUIUtilities.mergeList(env.getAuthoringModelersName(), env.getUsableModelersName());
					checkCustoForEnv(list);
					break;
				}
			}
		} catch (CommandExecutionException e) {
			result = false;
			_successStep = false;
			_error = DmcUIUtilities.getNLS("DeployJDialog.custoMissingForEnv") + e.getMessage();
		}
		traceEndOfStep(false);
		return result;
	}

	
   /**  
    * Check the custo list
    * @param list of custo
    * @throws CommandExecutionException
    */
	private void checkCustoForEnv(List<String> list) throws CommandExecutionException {
		for (String custo : list) {
			// This check looks for custo plus getExtOfMetadata(), while publishMetadata writes
			// custo plus ".metadata". The two must agree for a freshly published custo to pass.
			File file = new File(_conf.getMetadataFolder() + File.separator + custo + _conf.getExtOfMetadata());
			if (!file.exists()) {
				// Only the first missing file is reported; its absolute path becomes the exception
				// message.
				throw new CommandExecutionException(file.getAbsolutePath());
			}
		}
	}


   /**  
    * Start simulation for deployment
    */
	public synchronized void startSimulationMQL()  {
		if (_started) {
			throw new IllegalStateException();
		}
		_started = true;
	}

	
   /**  
    * @return if simulation status is started
    */
	public boolean isStarted() {
		return false;
	}

	
   /**  
    * @return true if simulation is finished
    */
	public boolean isFinished() {
		return _finished;
	}

	
   /**  
    * @return true if no error have been reported
    */
	public boolean isSucceeded() {
		return _success;
	}
	
	
   /**  
    * @return true if some step failed
    */
	public boolean isStepFailed() {
		return _someStepFailed;
	}
	
	
   /**  
    * @return the current task running
    */
	public String getStatusMessage() {
		return _message;
	}
     
	
   /**  
    * @return the previous task running
    */
	public String getPreviousStatusMessage() {
		return _previousMessage;
	}

	
   /**  
    * @return the last error reported
    */
	public String getLastError() {
		return _error;
	}
	
	
   /**  
    * @return the last warning reported
    */
	public String getLastWrng() {
		// Warnings and errors share _error, so this returns the same text as getLastError.
		return _error;
	}
     
	
   /**  
    * @return the last error stream
    */
	public String getLastCmdStreamError() {
		return _lastErrStream.toString();
	}
     
	
   /**  
    * @return the last standard stream
    */
	public String getLastCmdStreamStd() {
		return _lastStdStream.toString();
	}

	
	
   /**  
    * Set and trace the begin of one step of the process
    * @param message
    * @param linebreak
    * @param status
    */
	private void traceBeginStep(String message, boolean linebreak, boolean status){
        if (message==null){
            throw new IllegalArgumentException();
        }

        // Every step starts as successful. Any failure before traceEndOfStep clears the flag, and
        // a later success in the same step does not restore it.
        _successStep=true;
        
        if (linebreak){
            _message= "\n"+message;
        }else{
            _message= message;
        }

        setChanged();
        // Status steps are headline lines sent as OBS_STATUS; other steps are sub-steps sent as
        // OBS_RUN.
        if (status){
            notifyObservers(OBS_STATUS);
        }
        else{
            notifyObservers(OBS_RUN);
        }
    }
    
   /**  
    * Set and trace the end of one step of the process
    * @param someStepFailedBeforeFinish
    */
    private void traceEndOfStep(boolean someStepFailedBeforeFinish) {
    	// There are two failure levels. A step ended with true only sets _someStepFailed and the
    	// run goes on. A step ended with false clears _success, which skips deleted-environment
    	// and administration publication and leads to the aborted final message.
    	setChanged();
    	if (_successStep){
    		notifyObservers(OBS_SUCCESS_STATUS);
    	}
    	else{
    		notifyObservers(OBS_ERROR);
    		if (someStepFailedBeforeFinish){
    			_someStepFailed=true;
    			_custoStepFailed=true;
    			// _message is null when the failing copy was given no message, so no remark is
    			// sent in that case.
    			if (_message!=null){
    				// Observable clears its changed flag after each notifyObservers, so a second
    				// notification needs setChanged again.
    				setChanged();
    				notifyObservers(OBS_RMQ);
    			}
    		}else{
    			_success=false;
    		}
    	}
    }
    
   /**  
    * Set and trace the run of compilation administration step of the process
    */
    private void launchCompilAdm() {
		// # publish all the .administration folder
		LOGGER.debug("Compilation of administration file");
		traceBeginStep(DmcUIUtilities.getNLS("DeployManager.compilAdm"), true, false);
		try {
			// Source and target are both the server administration path. A dictionary error ends
			// the step with false, which gives the aborted final message.
			DmcUIDictionaryLoader.getInstance().getFactory().generateAdminFile(_conf.getEnvironmentAdmin(), _conf.getEnvironmentAdmin());
		} catch (VPLMRADEDictionaryException e) {
			_error = e.getMessage();
			_successStep = false;
		}
		traceEndOfStep(false);
    }
}
