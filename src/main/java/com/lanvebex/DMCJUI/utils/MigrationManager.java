package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeListEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import javax.naming.NameNotFoundException;
import javax.swing.JOptionPane;

/**
 * This class contains the methods to migrate the DASSAULT V5 DMC exchanged
 * files in dmc exchange folder associated to a migrated metamodel.
 * 
 */
public final class MigrationManager extends Observable {
	
	/**
	* Logger.
	*/
	private static final Logger LOGGER = Logger.getLogger(MigrationManager.class);
	
	/**
	 * Observer key to report informations of current migration.
	 */
	public static final Object OBS_STATUS = new Object();
	
	/**
	 * Observer key to report the start of a migration step.
	 */
	public static final Object OBS_RUN = new Object();
	
	/**
	 * Observer key to report the end of a migration.
	 */
	public static final Object OBS_FINISHED = new Object();
	
	/**
	 * Observer key to report the error of one or several migration step.
	 */
	public static final Object OBS_ERROR = new Object();
	
	/**
	 * Observer key to report the success of a migration step.
	 */
	public static final Object OBS_SUCCESS_STATUS = new Object();
	
	/**
	 * Observer key to report the wrngs of a migration step.
	 */
	public static final Object OBS_WRNG = new Object();
	
	/**
	 * Observer key to display a message of current migration.
	 */
	public static final Object OBS_RMQ = new Object();
	
	// used for one step migration :
	/**
	 * Message to report in messages viewer at the end of the step.
	 */
	private String _message = "";
	
	/**
	 * Error message of current migration.
	 */
	private String _error = "";
	
	// overall state flag :			
	/**
	 * Flag to report if current migration has succeeded.
	 */
	private boolean _success = false;
	
	/**
	 * Flag to report if current migration step has succeeded.
	 */
	private boolean _successStep = false;
	
	/**
	 * Flag to report if current migration has had an error.
	 */
	private boolean _someStepFailed = false;
	
	/**
	 * flag to watch if the migration is runing or not, cannot start 2 migrations at the same time 
	 */
	private boolean _started = false;
	
	/**
	 * environment node for tree.
	 */
	private DmcUINodeListEnvironment _envNode = null;
	
	/**
	 * Configuration to work with M1
	 */
	private final DmcUIServerM1Configuration _conf;
	
	/**
	 * path of migration folder 
	 */
	private File _fPathForMigration = null;
	
	/**
	 * Plm custo disciplines filename
	 */
	private String PLM_CUSTO_DISC = "PLMCustomerDisciplines.metadata";
	
	/**
	 * Thread to realyl perform the migration
	 */
   private Thread _threadMigration = null;
   
	/**
	 * constructor
	 * @param conf
	 * @param envNode
	 */
	public MigrationManager( DmcUIServerM1Configuration conf, DmcUINodeListEnvironment envNode ) {
		// Migration mode is set once for every manager built.
		super();
			
		_envNode = envNode;
		_conf=conf;
		
		DmcUIUtilities.setVarEnv( DmcUIUtilities.DMCMigration, "YES" );
	}

	/**
	 * start a thread to perform migration
	 */
	public synchronized void startMigration(){
		// Each instance runs at most one migration; _started is only ever set to true here, so a
		// second call always throws.
		if (_started) {
			throw new IllegalStateException("Already launched");
		}
		
		_started = true;
		_threadMigration = new Thread(new Runnable() {

			public void run() {
				startMigrationProcess();
			}
		});

		// The steps run on this worker thread, so every observer notification arrives on it rather
		// than on the caller's thread.
		_threadMigration.start();
	}
	
	/**
	 * @return an array of all files under the migration working folder with the same extension.
	 * file with the same extension, and the current prefixes contained in this metamodel, are selected
	 * @param extension the extension of the file
	 * @return an array of all files under the working folder with the same extension
	 */
	private File[] getItemToMigrate( String extension )
	{
		return getItemToMigrate( DmcUIParameters.getInstance().getPrefix(), extension );
	}
	
	
	/**
	 * @return an array of all files under the migration working folder with the same extension.
	 * file with the same extension, and the prefixes passed in parameter, are selected
	 * @param prefix the files starting with one of those prefixes will be return by the function 
	 * @param extension the extension of the file
	 * @return an array of all files under the working folder with the same extension
	 */
	private File[] getItemToMigrate( final List<String> prefix, final String extension )
	{
		//get the content of the migration folder 
		FilenameFilter fileWithoutMetamPref = new FilenameFilter() {
			// A name passes only when it starts with one of the prefixes and ends with the
			// extension. A null or empty prefix list accepts nothing. With prefixes [ABC] and
			// ".metadata", "ABCCar.metadata" passes and "Car.metadata" does not.
			public boolean accept( File dir, String name )
			{
				boolean prefixOk= false;
				if( prefix != null ){
					for (String pref : prefix) {
						if( name.startsWith( pref ) ){
							prefixOk= true;
							break;
						}
					}
				}
				if( name.endsWith( extension ) && prefixOk ){
				
					return true;
				}
				else{
					return false;
				}
	    		
			};
		};
		// File.listFiles gives null when the migration folder does not exist or is not a
		// directory; nothing is migrated then.
		File[] items= _fPathForMigration.listFiles( fileWithoutMetamPref );
		return  items != null ? items : new File[0];
	}
	
	/**
	 * load all metadata for the migrated metamodel
	 */
	private void openAllMetadata(){
		traceBeginStep( "Open all migrated metadata", true, false );
		
		// A null result means every metadata file loaded; any other value is the error text for
		// this step.
		String error= DmcUIDicoUtilities.loadAllMetadataFromWorkingFolder();
		
		if ( error != null ){
			_successStep= false;
			_error = error; 
		}
		// Ending with true marks only this step failed and leaves _success set, so the following
		// steps still run.
		traceEndOfStep( true );
	}
	
	/**
	 * load all discipline for the migrated metamodel
	 */
	private void openCustoDisc(){
		traceBeginStep( "Open Custo Disciplines", true, false );
		
		String error= DmcUIDicoUtilities.loadCustoDisciplinesFromWorkingFolder();
		
		if ( error != null ){
			_successStep= false;
			_error = error; 
		}
		traceEndOfStep( true );
	}
	
	/**
	 * migrate each env file to be able to add environment to the tree
	 * @param files file to migrate
	 * @throws CommandExecutionException
	 */
	private void migrateEnvFile( File[] files ) throws CommandExecutionException {
		traceBeginStep( "Migrate environment files", true, false );
		String error = null;
		for ( File envToMigrate : files ) {
			// The name is everything before the first occurrence of the extension; with ".env",
			// "Prod.env" gives "Prod".
			String envName= envToMigrate.getName().substring( 0, envToMigrate.getName().indexOf( _conf.getExtOfEnvFile() ) );
			
			//no environment for this name
			if( _envNode.getEnvNode( envName ) == null){
				String envFileToMigrate = null;
				
				//check if there isn't already an environment for this name on server side
				String serverEnvPathName = _conf.getPathOfEnvFilesFolder() + File.separator + envToMigrate.getName();
				File fServerEnvNameToMigrate = new File( serverEnvPathName );
				if( fServerEnvNameToMigrate.exists() ){
					
					Object[] options = {DmcUIUtilities.getNLS("CleanCusto.cleanYes"),
										DmcUIUtilities.getNLS("CleanCusto.cleanNo"),
										DmcUIUtilities.getNLS("CleanCusto.cleanCancel")};
					
					// In batch mode no dialog is shown and the answer is YES, which leads to the
					// local-file choice below.
					int toDelete= JOptionPane.YES_OPTION;
					
					if ( !DmcUIUtilities.isInBatchMode() ){
						toDelete= JOptionPane.showOptionDialog( null, "Do you want to migrate " + envToMigrate.getName() + 
								"\nThis environment exists on server side, if you don't want to do the migration \nthe file will be removed from server folder."
								, "Confirm migration",JOptionPane.YES_NO_CANCEL_OPTION
								,JOptionPane.QUESTION_MESSAGE, null , options, options[0]  );
					}
					
					//user choose to remove the file from server
					if( toDelete == JOptionPane.NO_OPTION ){
						if ( !fServerEnvNameToMigrate.delete() ){
							String wrng= "Failed to delete "+ envToMigrate.getAbsolutePath() +
							"\nPlease remove it before this environment will be added to dictionary by recompiling administration file at publication step.\n";
							_successStep= false;
							_error += wrng;
							JOptionPane.showMessageDialog( null, wrng, "Failed to delete an environment file", JOptionPane.ERROR_MESSAGE );
						}					
					}
					else if( toDelete == JOptionPane.CANCEL_OPTION || toDelete == JOptionPane.DEFAULT_OPTION || toDelete == JOptionPane.CLOSED_OPTION  ){
						error="You cancelled the migration process of "+ envToMigrate.getName() +
						" but this file exists on server side.\nBe aware that if you ask a recompilation of administration file at publication step, this environment will be added to the dictionary.\nWe recommand you to delete the file.\n";
						_successStep= false;
						_message += error;
						JOptionPane.showMessageDialog( null, error, envToMigrate.getAbsolutePath(), JOptionPane.WARNING_MESSAGE );
					}
					else
					{
						Object[] optionsPathToMigrate = {"local env",
														 "server env",
														 DmcUIUtilities.getNLS("CleanCusto.cleanCancel")};
						
						int choosePathToMigrate= JOptionPane.YES_OPTION;
						
						if ( !DmcUIUtilities.isInBatchMode() ){
							choosePathToMigrate= JOptionPane.showOptionDialog
								( null, "Do you want to migrate environment found on server or the local environment backuped in migration folder" +
										"\nIf you choose the local environment, the file on server will be deleted."
								,"Which environment " + envToMigrate.getName() + " to migrate?",JOptionPane.YES_NO_CANCEL_OPTION
								,JOptionPane.QUESTION_MESSAGE, null , optionsPathToMigrate, optionsPathToMigrate[0]  );
						}
						
						// YES means "local env": the backup in the migration folder is migrated
						// and the server copy is deleted. The path is set before the delete, so
						// migration goes ahead even when the delete fails.
						if( choosePathToMigrate == JOptionPane.YES_OPTION )
						{
							envFileToMigrate= envToMigrate.getAbsolutePath();
							if ( !fServerEnvNameToMigrate.delete() ){
								String wrng= "Failed to delete "+ envToMigrate.getAbsolutePath() +
								"\nPlease remove it before this environment will be added to dictionary by recompiling administration file at publication step.\n";
								_successStep= false;
								_error += wrng;

								if ( !DmcUIUtilities.isInBatchMode() ){
									JOptionPane.showMessageDialog( null, wrng, "Failed to delete an environment file", JOptionPane.ERROR_MESSAGE );
								}
							}
						}
						else if( choosePathToMigrate == JOptionPane.NO_OPTION ){
							// NO migrates the server copy in place and leaves it on disk.
							envFileToMigrate= fServerEnvNameToMigrate.getAbsolutePath();
						}
						else{
							//other case in this nested if
							String wrng="You cancelled the migration process of "+ envToMigrate.getName() +
							" but this file exists on server side.\nBe aware that if you ask a recompilation of administration file at publication step, this environment will be added to the dictionary.\nWe recommand you to delete the file.\n";
							_successStep= false;
							_message += wrng;
							JOptionPane.showMessageDialog( null, wrng, envToMigrate.getAbsolutePath(), JOptionPane.WARNING_MESSAGE );
						}
					}
				}
				//env name doesn't exists on server side
				else
				{
					Object[] options = {DmcUIUtilities.getNLS("CleanCusto.cleanYes"),
							DmcUIUtilities.getNLS("CleanCusto.cleanNo"),
							DmcUIUtilities.getNLS("CleanCusto.cleanCancel")};

				// With no server copy, batch mode migrates the local file. NO, cancel or close
				// skip it without recording anything.
				int toMigrate= JOptionPane.YES_OPTION;

				if ( !DmcUIUtilities.isInBatchMode() ){
				toMigrate= JOptionPane.showOptionDialog( null, "Do you want to migrate " + envToMigrate.getName()
				, "Confirm migration",JOptionPane.YES_NO_CANCEL_OPTION
				,JOptionPane.QUESTION_MESSAGE, null , options, options[0]  );
				}

					//user choose to migrate the local file
					if( toMigrate == JOptionPane.YES_OPTION ){
						envFileToMigrate = envToMigrate.getAbsolutePath(); 
					}
				}
				
				// Null means the user declined or cancelled, so nothing is handed to the
				// dictionary.
				if(envFileToMigrate != null)
				{
					try {
						// A failure here fails the step and is added to _error; the dialog is
						// shown only outside batch mode.
						DmcUIDictionaryLoader.getInstance().getDictionary().migrateEnvironment( envFileToMigrate, null );
					} catch (VPLMRADEDictionaryException e) {
						_successStep= false;
						_error += e.getMessage() + "\n";
						if ( !DmcUIUtilities.isInBatchMode() ){
							JOptionPane.showMessageDialog( null, DmcUIUtilities.getNLS("DmcUIDictionaryLoader.loadEnvFailed") + "\n" + e.getMessage() + "\n",
									DmcUIUtilities.getNLS("DmcUIDictionaryLoader.loadEnvFailedTitle"),
									JOptionPane.ERROR_MESSAGE );
						}
					}
				}
			}
			else{
				error = envToMigrate.getName() + " : The Environment " + envToMigrate.getName() + " already exists on server side. "
					+ "It can't be automatically migrated.\n";
				_successStep= false;
				_error += error;
			}
		}
		traceEndOfStep( true );
	}
	
	/**
	 * migrate all .metadata file
	 * @throws CommandExecutionException 
	 */
	private void migrateMetadataFiles() throws CommandExecutionException {
		File[] metadataToImport= getItemToMigrate( ".metadata" );
		// The step is traced only when matching files exist; with none, nothing is reported to
		// observers.
		if ( metadataToImport.length > 0 ){
			traceBeginStep( DmcUIUtilities.getNLS("MigrationManager.migrateDicoMetadata"), true, false );
			
			List listOfCusto= DmcUIParameters.getInstance().getFileTree().getListOfCusto();//current custo on file system
			for (File metadataFile : metadataToImport) {
				// The file name without ".metadata" is also the custo name used for the file tree
				// and the import.
				String name= metadataFile.getName().substring( 0, metadataFile.getName().indexOf( ".metadata" ) );
				
				// Integrity findings go to the message only; they do not fail the step, and the
				// import is still attempted.
				String res= DmcUIDicoUtilities.checkIntegrityMetadata( _fPathForMigration.getAbsolutePath(), name );
				if ( res != null ){
					_message += res + "\n";
				}
				
				// An existing custo of the same name is dropped from the file tree before the
				// import from the migration folder.
				if ( listOfCusto.contains( name ) ){
					// remove the file tree custo from list
					DmcUIParameters.getInstance().getFileTree().removeCustoFileTree( name );					
				}
				
				try {
					// An IOException fails the step, while a dictionary exception is only added to
					// the message.
					DmcUIDicoUtilities.importCustofromPath( _fPathForMigration.getAbsolutePath(), name );
				} catch (IOException e) {
					_successStep= false;
					_error += e.getMessage() + "\n";
				} catch (VPLMRADEDictionaryException e) {
					_message += e.getMessage() + "\n";
				}
			}
			
			DmcUIUtilities.waitBeforeDelete( 1000 );
			// Files are deleted only when every import in this step succeeded; one failure keeps
			// all of them in the migration folder.
			if ( _successStep ){
				// delete all metadata file successfully migrated
				for (File metadataFile : metadataToImport) {
					try{
					    if ( ! metadataFile.delete() )
					        throw new IOException( DmcUIUtilities.getNLS("util.cannotDelete") + metadataFile.getAbsolutePath() );
					}
					catch(IOException ex)
					{
						_successStep=false;
						_error += ex.getMessage() + "\n";
					} 
					
				}
			}
			traceEndOfStep( true );
		}
	}
	
	/**
	 * Migrate all .m1mapping files
	 * @throws CommandExecutionException 
	 */
	private void migrateMappingFiles() throws CommandExecutionException {
		File[] mappingToImport= getItemToMigrate( ".m1mapping" );
		if ( mappingToImport.length > 0 ){
			traceBeginStep( DmcUIUtilities.getNLS("MigrationManager.migrateMapping"), true, false );
			for (File customKeyfile : mappingToImport) {
				String custoName= customKeyfile.getName().substring( 0, customKeyfile.getName().indexOf( ".m1mapping" ) );
				DmcFileTreeCusto custoFileTree= null;
				try {
					// An unknown custo name makes this throw IllegalArgumentException. That
					// happens for a mapping file with no matching custo, and the file is then
					// skipped.
					custoFileTree = DmcUIParameters.getInstance().getFileTree().getCustoFileTree( custoName );
				} catch( IllegalArgumentException iae ) {
					_successStep=false;
					_error += "Mapping file " + custoName + " is not associated to a metadata.\nIt can't be automaticaly migrated.\n";
				}
				
				if ( custoFileTree != null ){
					try {
						DmcUIUtilities.copyFile( customKeyfile.getAbsolutePath(), custoFileTree.getMappingFilePath(), true, true );
					} catch (CopyException e) {
						_successStep= false;
						_error+= e.getMessage();
					} catch (WrngException wrng) {
						_successStep= false;
						_error+= wrng.getMessage();
					}
				}
			}
			
			traceEndOfStep( true );
		}
	}
	
	/**
	 * Migrate all captive indexation files eligible for migration
	 * @throws CommandExecutionException 
	 */
	private void migrateIndexFiles() throws CommandExecutionException {
		// Index files are selected by the single index prefix from the configuration, not by the
		// metamodel prefixes.
		List l= new ArrayList();
		l.add( _conf.getPrefOfIndex() );
		File[] indexToImport= getItemToMigrate( l, _conf.getExtOfIndex() );
		if ( indexToImport.length > 0 ){
			traceBeginStep( "Migrate of the index files", true, false );
			for (File customKeyfile : indexToImport) {
				String custoName= null;
				if( customKeyfile.getName().indexOf( _conf.getPrefOfIndex() ) != -1 && customKeyfile.getName().indexOf( _conf.getExtOfIndex() ) != -1  ){
					// The custo name lies between the prefix and the extension; with prefix "IDX_"
					// and ".idx", "IDX_Car.idx" gives "Car". The filter already guarantees the
					// name starts with the prefix.
					custoName= customKeyfile.getName().substring( _conf.getPrefOfIndex().length(), customKeyfile.getName().indexOf( _conf.getExtOfIndex() ) );
				}
				
				if( custoName != null )
				{
					DmcFileTreeCusto custoFileTree= null;
					
					try {
						custoFileTree = DmcUIParameters.getInstance().getFileTree().getCustoFileTree( custoName );
					} catch( IllegalArgumentException iae ) {
						_successStep=false;
						_error += "Index file " + custoName + " is not associated to a metadata.\nIt can't be automaticaly migrated\n";
					}
					
					if ( custoFileTree != null ){
						try {
							DmcUIUtilities.copyFile( customKeyfile.getAbsolutePath(), custoFileTree.getIndexFilePath(), true, true );
						} catch (CopyException e) {
							_successStep= false;
							_error+= e.getMessage();
						} catch (WrngException wrng) {
							_successStep= false;
							_error+= wrng.getMessage();
						}
					}
				}
			}
			
			traceEndOfStep( true );
		}
	}
	
	/**
	 *  migrate Custo disciplines file
	 * @throws CommandExecutionException 
	 */
	private void migrateCustoDiscFiles() throws CommandExecutionException {
		traceBeginStep( "Migrate Custo Disciplines file", true, false );
		
		File custoDiscFile = new File(_fPathForMigration.getAbsolutePath() + File.separator + PLM_CUSTO_DISC);
		if ( custoDiscFile.exists() ){
			try {
				DmcUIUtilities.copyFile( custoDiscFile.getAbsolutePath(), DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getAdminFolderPath() + File.separator + PLM_CUSTO_DISC, true, true );
			} catch (CopyException e) {
				_successStep= false;
				_error+= e.getMessage();
			} catch (WrngException wrng) {
				_successStep= false;
				_error+= wrng.getMessage();
			}
		}
		else{
			// A missing disciplines file does not fail the step; it is only noted in the message.
			_successStep= true;
			_message += PLM_CUSTO_DISC + " file doesn't exist so it will not be migrated";
		}
		
		traceEndOfStep( true );
	}
	
	/**
	 * save all imported environments
	 * @throws CommandExecutionException 
	 */
	private void saveEnvFile() throws CommandExecutionException {
		traceBeginStep( "Save all migrated environments", true, false );
		
		DmcFileTreeAdminEnv adminFileTree = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
		try {
			_envNode.saveAllEnvFromRoot( adminFileTree.getAdminFolderPath() + File.separator );
			// This message is reported again at the end of a successful migration.
			_message = "All migrated environments are now under <" + adminFileTree.getAdminFolderPath() + "> and need to be published";
		} catch (CommandExecutionException e) {
			_successStep= false;
			// The text goes to both _error and _message, and the exception skips traceEndOfStep
			// here; the caller then ends the step with false, which aborts the migration.
			_error = _message = "Unable to save all environments added to tree viewer.\n" + e.getMessage() +  "\n"
				+ "\nPlease check and modify each uncomplete environment and try to save again."
				+ "\nDon't forget to publish environments after correction";
			throw new CommandExecutionException( _error );
		}
		
		
		
		traceEndOfStep( true );
	}
	
	/**
	 * Add all the environments of the dictionary not yet in the tree viewer
	 * @throws CommandExecutionException 
	 */
	private void addEnvToTree() throws CommandExecutionException {
		traceBeginStep( "Add environments to tree viewer"  , true, false );
		String error= null;
		
		List<IVPLMRADEDictionaryEnvironment > listOfEnv= (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments();

		for (IVPLMRADEDictionaryEnvironment env2 : listOfEnv) {
		
			// Environments already in the tree are skipped. Failures are collected so that one bad
			// environment does not stop the others from being added.
			if( _envNode.getEnvNode( env2.getName() ) == null ){
				try {
					_envNode.addEnvironment( env2 );
				} catch (CommandExecutionException e) {
					if( error != null ){
						error+= "\nFailed to add environment " + env2.getName() + " in tree viewer:\n" + e.getMessage();	
					}
					else{
						error="Failed to add environment " + env2.getName() + " in tree viewer:\n" + e.getMessage();
					}
					
				}
			}
		}
		
		if( error != null ){
			_successStep=false;
			_error= error;
			// Thrown before traceEndOfStep, so saveEnvFile does not run and the caller's handler
			// marks the whole migration aborted.
			throw new CommandExecutionException( _error );
		}
		
		traceEndOfStep( true );
	}
	
	/**
	 * tasks to perform the automatic migration of the files in the migration folder
	 */
	private void startMigrationProcess(){
		// Both flags are reset before any step, because traceEndOfStep only ever sets them against
		// success.
		_success= true;
		_someStepFailed=false;
		
		String time= DateFormat.getTimeInstance().format(  new Date() );			
		traceBeginStep( DmcUIUtilities.getNLS("MigrationManager.migrateStarts") + time, false, true );
		
		try {				
			// The migration folder is always the "Migration" subfolder of the working folder.
			String migApth= DmcUIParameters.getInstance().getWorkingFolderPath() + File.separator + "Migration";
			_fPathForMigration= new File(migApth);
			//migration exchanged files from DASSAULT V5		
			migrateMetadataFiles();
			migrateMappingFiles();
			if( DmcUIUtilities.isIndexationAllowed() ){
				migrateIndexFiles();
			}
			if( DmcUIUtilities.isDisciplineAllowed() ){
				migrateCustoDiscFiles();
				openCustoDisc();
			}
			
			//add environment  
			FilenameFilter onlyModifyableEnv = new FilenameFilter() {
				public boolean accept( File dir, String name )
			    {
					String filter = _conf.getExtOfEnvFile();
					boolean isEnv = name.endsWith( filter );
					if(isEnv)
					{
						try {
							// An environment the dictionary refuses to modify is left out. If the
							// name is not found, the error is logged and the file is still kept.
							if(!DmcUIDicoUtilities.getEnvironment(name.substring(0, name.length() - filter.length())).isModifyAuthorized())
								isEnv = false;
						} catch (NameNotFoundException e) {
							LOGGER.error(e);
						}
					}

					return isEnv;
			    };
			};
			
			File[] envToMigrate= _fPathForMigration.listFiles( onlyModifyableEnv );
			// Environment steps run only when eligible files exist. Metadata is loaded first, and
			// the environments are added to the tree before the tree is saved.
			if(envToMigrate != null && envToMigrate.length > 0){
				openAllMetadata();
				migrateEnvFile( envToMigrate );
				addEnvToTree();
				saveEnvFile();
			}
			
		} 
		catch (CommandExecutionException e) {
			traceEndOfStep( false );
		}
		// Any failed step gives the SomeError report; otherwise the outcome is Finish or Aborted,
		// depending on _success.
		if( _someStepFailed ){
			traceBeginStep( DmcUIUtilities.getNLS("MigrationJDialog.SomeError"), true, true );
		}
		else{
				  
			if( _success )
			{
				// This replays the last step's message; it is just a line break if an observer
				// already took it through getStatusMessage.
				traceBeginStep( _message, true, true );
				traceBeginStep( DmcUIUtilities.getNLS("MigrationJDialog.Finish"), true, false );
			}
			else
			{
				traceBeginStep( DmcUIUtilities.getNLS("MigrationJDialog.Aborted"), true, false );
			}
			
			traceEndOfStep( false );
		}	
		// OBS_FINISHED is sent on every outcome; only an unchecked exception skips it.
		this.setChanged();
		this.notifyObservers( OBS_FINISHED );
	}
	
	/**
	 * inform Observer of the begin of a step
	 * @param step
	 * @param addingNewLine
	 * @param inFinalTraceArea
	 */
	private void traceBeginStep( String step, boolean addingNewLine, boolean inFinalTraceArea )
	{
		if( step == null )
			throw new IllegalArgumentException();
		
		// Every step clears the status, error and message, so observers must read them while
		// handling the notification, before the next step begins.
		_successStep= true;
		_error="";
		
		if( addingNewLine )
		{
			_message = "\n" + step;
		}
		else
		{
			_message = step;
		}
		
		this.setChanged();
				
		// A true value reports on the final trace key OBS_STATUS; a false value reports step
		// progress on OBS_RUN.
		if( inFinalTraceArea )
		{
			this.notifyObservers( OBS_STATUS ); //end of migration msg
	
		}
		else
			this.notifyObservers( OBS_RUN );
	}
	
	/**
	 * inform Observers of the end of a step
	 * @param inFinalTraceArea
	 */
	private void traceEndOfStep( boolean inFinalTraceArea )
	{
		this.setChanged();
		// A failure in a step traced as final only sets _someStepFailed. A failure with false also
		// clears _success, and once _success is false every later step end reports an error.
		if( !_successStep || !_success )
		{
			this.notifyObservers( OBS_ERROR );
			if( inFinalTraceArea )
			{
				_someStepFailed = true;
				if( _message.equals( "" )==false ){
					// setChanged is needed again because the previous notifyObservers cleared the
					// changed state.
					this.setChanged();
					this.notifyObservers( OBS_RMQ );
				}
			}else
			{
				_success = false;
			}
		}
		else
		{
			this.notifyObservers( OBS_SUCCESS_STATUS );
		}
		
	}

	
	/**
	 * @return always false, the running state is not reported
	 */
	public boolean isStarted() {
		return false;
	}
	
	/**
	 * @return the result of migration process
	 */
	public boolean isSucceeded()
	{
		return _success;
	}


	/**
	 * @return the result of current step
	 */
	public boolean isStepFailed()
	{
		return _someStepFailed;
	}	


	/**
	 * @return Get last status message
	 */
	public String getStatusMessage()
	{
		String res= _message;
		// Reading the message consumes it; a second call returns "" until a step sets a new one.
		_message = "";
		return res;
	}


	/**
	 * @return Get last error message
	 */
	public String getLastError()
	{
		return _error;
	}


	/**
	 * @return Get wrng message
	 */
	public String getLastWrng()
	{
		return _error;
	}
}
