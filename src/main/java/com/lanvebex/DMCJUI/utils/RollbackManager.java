package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;

import javax.naming.NameAlreadyBoundException;

/**
 * This class is in charge to roll back a publication on DMC.
 * It restores:
 * <ul>
 *  <li> the server files saved by the {@link BackupManager} in the server backup root folder
 *  (env files or administration folder, MQL files, index files, mask files, mapping files,
 *  metadata files),</li>
 *  <li> the local files saved by the {@link DeployManager} in the local backup folder
 *  (customizations, masks, environments, deleted environments).</li>
 * </ul>
 * When everything is restored, the backup folder is deleted.
 * For each step, this class informs the user where we are in the rollback process.
 *
 * The rollback process can be run one time only, reusing this class, raise a
 * {@link IllegalStateException}.
 */
public final class RollbackManager extends Observable
{
	private static final Logger LOGGER = Logger.getLogger(RollbackManager.class);

	// The different notification message to the observers
	/** Notification of a new status step. */
	public static final Object OBS_STATUS = new Object();
	/** Notification that a new step is started. */
	public static final Object OBS_RUN = new Object();
	/** Notification that the rollback is finished. */
	public static final Object OBS_FINISHED = new Object();
	/** Notification that an error occurred in a step. */
	public static final Object OBS_ERROR = new Object();
	/** Notification that the last step succeeded. */
	public static final Object OBS_SUCCESS_STATUS = new Object();
	/** Not used. */
	public static final Object OBS_WRNG = new Object();
	/** Notification that a rmq must be sent to warn the user. */
	public static final Object OBS_RMQ = new Object();

	// To set the step of the current rollback
	private String _message = ""; //$NON-NLS-1$
	private String _error = ""; //$NON-NLS-1$
	private boolean _success = false;
	private boolean _successStep = false;
	private boolean _someStepFailed = false;
	private boolean _started = false;
	private boolean _needToRelaunch = false;

	private final DmcUIServerM1Configuration _conf;

	private Thread _threadRollback = null;

	/**
	 * Create a manager for a rollback.
	 *
	 * @param conf The configuration of the server, used to find the folders to restore.
	 */
	public RollbackManager(final DmcUIServerM1Configuration conf)
	{
		if (conf == null)
			throw new IllegalArgumentException();
		_conf = conf;
	}

	/**
	 * Starts the rollback.
	 *
	 * This method is not blocking, it wake up a thread to get the rollback process running and returns.
	 * If {@link #startRollbackment()} is called several times, an {@link IllegalStateException}
	 * is thrown.
	 *
	 * @throws IllegalStateException When this method is called yet.
	 */
	public synchronized void startRollbackment()
	{
		if(_started)
			throw new IllegalStateException("Already launched"); //$NON-NLS-1$

		_started = true;

		_threadRollback = new Thread(new Runnable()
		{
			public void run()
			{
				startRollbackmentProcess();
			}
		});
		_threadRollback.start();
	}

	/**
	 * Both copy failures become a CommandExecutionException, which ends all remaining steps in
	 * startRollbackmentProcess. _error is set first so observers can read it at the OBS_ERROR
	 * notification.
	 */
	private void filtreCopyFolder(String source, String destination, boolean overwrite, boolean deleteSource)
	throws CommandExecutionException
	{
		try
		{
			DmcUIUtilities.copy(source, destination, overwrite, deleteSource);
		}
		catch(WrngException e)
		{
			_successStep = false;
			_error = e.getMessage();
			throw new CommandExecutionException(_error);
		}
		catch(CopyException e)
		{
			_successStep = false;
			_error = e.getMessage();
			throw new CommandExecutionException(_error);
		}
	}

	/**
	 * Copies back, file by file, the content of a backup folder into the target folder.
	 * Existing files are overwritten, the other files of the target folder are kept.
	 */
	private void filtreCopyContent(File sourceFolder, String targetFolder)
	throws CommandExecutionException
	{
		for(File f : sourceFolder.listFiles())
		{
			if(f.isDirectory())
				filtreCopyContent(f, targetFolder + File.separator + f.getName());
			else
				filtreCopyFolder(f.getAbsolutePath(), targetFolder + File.separator + f.getName(), true, false);
		}
	}

	/**
	 * Replaces a server folder by the copy the backup holds in <code>backupFolder</code>
	 * (the backup copied the server folder itself into this folder).
	 */
	private void restoreServerFolder(String backupFolder, String serverFolderPath)
	throws CommandExecutionException
	{
		File serverFolder = new File(serverFolderPath);
		LOGGER.debug("Restore of the folder " + serverFolderPath); //$NON-NLS-1$
		filtreCopyFolder(backupFolder + File.separator + serverFolder.getName(), serverFolder.getParent(), true, false);
	}

	/**
	 * Restore of the enovia environment files.
	 *
	 * This method must be used in a drive by ENV environment.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreEnvFile()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreEnv"), false, false); //$NON-NLS-1$
		restoreServerFolder(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup(), _conf.getPathOfEnvFilesFolder());
		traceEndOfStep(true);
	}

	/**
	 * Restore of the admin environment file.
	 *
	 * This method must be used when the environment is not driven by ENV.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreAdminFile()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreAdm"), false, false); //$NON-NLS-1$
		restoreServerFolder(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup(), _conf.getEnvironmentAdmin());
		traceEndOfStep(true);
	}

	/**
	 * Restore of mql files.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreMql()
	throws CommandExecutionException
	{
		// The backup has no MQL folder when the server had none.
		String backupFolder = DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMqlFolderName();
		if(!new File(backupFolder).exists())
			return;

		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreMQL"), false, false); //$NON-NLS-1$
		restoreServerFolder(backupFolder, _conf.getDMCmqlFolder());
		traceEndOfStep(true);
	}

	/**
	 * Restore of the index files.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreIndex()
	throws CommandExecutionException
	{
		// The backup has no index folder when the server had no index file.
		File backupFolder = new File(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getIndexFolderName());
		if(!backupFolder.exists())
			return;

		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreIndex"), false, false); //$NON-NLS-1$
		LOGGER.debug("Restore of the index files " + _conf.getIndexFolder()); //$NON-NLS-1$
		filtreCopyContent(backupFolder, _conf.getIndexFolder());
		traceEndOfStep(true);
	}

	/**
	 * Restore of the mask files.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreMask()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreMask"), false, false); //$NON-NLS-1$
		restoreServerFolder(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMaskFolderName(), _conf.getMaskCompilationFolder());
		traceEndOfStep(true);
	}

	/**
	 * Restore of the mapping folder.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreMapping()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreMapping"), false, false); //$NON-NLS-1$
		restoreServerFolder(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMappingFolderName(), _conf.getMappingFolder());
		traceEndOfStep(true);
	}

	/**
	 * Restore of the metadata folder.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreMetadata()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreMetadata"), false, false); //$NON-NLS-1$
		restoreServerFolder(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMetadataFolderName(), _conf.getMetadataFolder());
		traceEndOfStep(true);
	}

	/**
	 * Copies back one file of the local backup of a customization, if the publication saved it.
	 */
	private void restoreCustoFile(String backupFile, String localFile)
	throws CommandExecutionException
	{
		if(new File(backupFile).exists())
			filtreCopyFolder(backupFile, localFile, true, false);
	}

	/**
	 * Restore of the local customizations removed by the publication.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreLocalCusto()
	throws CommandExecutionException
	{
		File backupFolder = new File(DmcUIParameters.getInstance().getFolderPathOfCustoLocalBackup());
		if(!backupFolder.exists())
			return;

		DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
		for(File custoFolder : backupFolder.listFiles())
		{
			String custoName = custoFolder.getName();
			traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.restoreLocalCusto") + custoName, false, false); //$NON-NLS-1$
			LOGGER.debug("Restore of the local customization " + custoName); //$NON-NLS-1$
			try
			{
				fileTree.addCustoFileTree(custoName);
			}
			catch(NameAlreadyBoundException e)
			{
				// The customization folder still exists: its files are overwritten.
			}
			DmcFileTreeCusto custoTree = fileTree.getCustoFileTree(custoName);
			restoreCustoFile(custoTree.getFullPathOfMQLBackup(), custoTree.getMQLFilePath());
			restoreCustoFile(custoTree.getFullPathOfMappingBackup(), custoTree.getMappingFilePath());
			restoreCustoFile(custoTree.getFullPathOfIndexBackup(), custoTree.getIndexFilePath());
			restoreCustoFile(custoTree.getFullPathOfMetadataBackup(), custoTree.getMetadataFilePath());
			_needToRelaunch = true;
			traceEndOfStep(true);
		}
	}

	/**
	 * Restore of one folder of the local backup into the working folder.
	 *
	 * @throws CommandExecutionException if the restore process failed.
	 */
	private void restoreLocalFolder(String nlsKey, String backupFolderPath, String localFolderPath)
	throws CommandExecutionException
	{
		File backupFolder = new File(backupFolderPath);
		if(!backupFolder.exists())
			return;

		traceBeginStep(DmcUIUtilities.getNLS(nlsKey), false, false);
		LOGGER.debug("Restore of the local folder " + localFolderPath); //$NON-NLS-1$
		filtreCopyContent(backupFolder, localFolderPath);
		_needToRelaunch = true;
		traceEndOfStep(true);
	}

	/**
	 * Delete the backup folder once everything is restored.
	 * A failure is a failed step, the rollback itself is done.
	 */
	private void delBackupFolder()
	{
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.delBackup"), true, false); //$NON-NLS-1$

		File file = new File(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup());
		LOGGER.debug("I delete the backup folder " + file.getAbsolutePath()); //$NON-NLS-1$
		try
		{
			DmcUIUtilities.deleteFolder(file.getAbsolutePath());
		}
		catch(CopyException e)
		{
			LOGGER.error(e.getMessage());
		}
		// deleteFolder only logs the files it cannot delete.
		if(file.exists())
		{
			_error = DmcUIUtilities.getNLS("RollbackManager.failedDelBackup") + file.getAbsolutePath(); //$NON-NLS-1$
			_message = null;
			_successStep = false;
		}
		traceEndOfStep(true);
	}

	/**
	 * This method run the rollback.
	 *
	 */
	private void startRollbackmentProcess()
	{
		_success = true;
		_someStepFailed = false;
		_needToRelaunch = false;
		String startTime = DateFormat.getTimeInstance().format(new Date());
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.rollbackStarts") + startTime, false, true); //$NON-NLS-1$
		try
		{
			// Server side: what the BackupManager saved.
			if(DmcUIUtilities.isDriveByEnv())
				restoreEnvFile();
			else
				restoreAdminFile();

			restoreMql();
			if(DmcUIUtilities.isIndexationAllowed())
				restoreIndex();
			restoreMask();
			restoreMapping();
			restoreMetadata();

			// Local side: what the DeployManager saved before publishing.
			DmcUIParameters param = DmcUIParameters.getInstance();
			restoreLocalCusto();
			if(new File(param.getRootFolderPathOfLocalBackup()).exists())
			{
				DmcFileTree fileTree = param.getFileTree();
				DmcFileTreeAdminEnv adminEnv = fileTree.getAdminEnvFileTree();
				restoreLocalFolder("RollbackManager.restoreLocalMask", param.getFolderPathOfMaskLocalBackup(), adminEnv.getCompilationMaskFolderPath()); //$NON-NLS-1$
				restoreLocalFolder("RollbackManager.restoreLocalEnv", param.getRootFolderPathOfLocalBackup() + File.separator + "ENV", adminEnv.getEnvironmentsFolderPath()); //$NON-NLS-1$ //$NON-NLS-2$
				restoreLocalFolder("RollbackManager.restoreLocalDelEnv", param.getRootFolderPathOfLocalBackup() + File.separator + "DELENV", fileTree.getDataFileTree().getLocalPathOfDeletedEnvToPublish()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			delBackupFolder();
		}
		catch (CommandExecutionException e)
		{
			_success = false;
			// The failing step never reached its own traceEndOfStep. This call sends OBS_ERROR,
			// because _successStep is false, and keeps _success false.
			traceEndOfStep(false);
		}

		// Manage end of rollback
		if(_someStepFailed)
			traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.rollbackSomeError"), true, true); //$NON-NLS-1$
		else if(_success)
		{
			traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.rollbackFinish"), true, false); //$NON-NLS-1$
			traceEndOfStep(false);
		}
		else
		{
			traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.rollbackAborted"), true, false); //$NON-NLS-1$
		}

		// OBS_FINISHED is always the last notification, whether the run succeeded or not.
		setChanged();
		notifyObservers(OBS_FINISHED);
	}

	/**
	 * Starts a step by resetting _successStep to true. It sends OBS_STATUS or OBS_RUN, and
	 * _message keeps the text for getStatusMessage.
	 */
	private void traceBeginStep(final String message, final boolean newLine, boolean isStatus)
	{
		if(message == null)
			throw new IllegalArgumentException();

		_successStep = true;

		if(newLine)
			_message = "\n" + message; //$NON-NLS-1$
		else
			_message = message;

		setChanged();
		if(isStatus)
			notifyObservers(OBS_STATUS);
		else
			notifyObservers(OBS_RUN);
	}

	/**
	 * A continuable failure only sets _someStepFailed and sends OBS_RMQ, and the run goes on. A
	 * non-continuable failure sets _success to false.
	 */
	private void traceEndOfStep(final boolean continuable)
	{
		setChanged();
		if(_successStep)
			notifyObservers(OBS_SUCCESS_STATUS);
		else
		{
			notifyObservers(OBS_ERROR);
			if(continuable)
			{
				_someStepFailed = true;
				if(_message != null)
				{
					setChanged();
					notifyObservers(OBS_RMQ);
				}
			}
			else // The whole rollback fails
				_success = false;
		}
	}

	/**
	 * Defines if the rollback is succeeded.
	 *
	 * @return <code>true</code> if no step aborted the rollback.
	 */
	public boolean isSucceeded()
	{
		return _success;
	}

	/**
	 * Defines if local files have been restored, the application must then be relaunched.
	 *
	 * @return <code>true</code> if local files have been restored.
	 */
	public boolean isNeedToRelaunch()
	{
		return _needToRelaunch;
	}

	/**
	 * Defines if one of the steps of the rollback failed.
	 *
	 * @return <code>true</code> if one of the steps failed.
	 */
	public boolean isStepFailed()
	{
		return _someStepFailed;
	}

	/**
	 * Returns the last status message.
	 *
	 * @return the last status message of a {@link #OBS_RUN} or a {@link #OBS_STATUS} notification.
	 */
	public String getStatusMessage()
	{
		return _message;
	}

	/**
	 * Returns the last error message.
	 *
	 * @return the last error message of a {@link #OBS_ERROR} notification.
	 */
	public String getLastError()
	{
		return _error;
	}
}
