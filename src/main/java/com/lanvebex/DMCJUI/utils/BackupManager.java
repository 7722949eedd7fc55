package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;

/**
 * This class is in charge to do a backup of some files on DMC.
 * These files can be:
 * <ul>
 *  <li> either the administration file of enovia if there is no env files,</li>
 * <li> or the env files.</li>
 * <li> the MQL files. </li>
 * <li> the Mask files. </li>
 * <li> the mappings files. </li>
 * <li> the metadata files.</li>
 * <li> the index files.</li>
 * </ul>
 *
 * All the files are backup in the server backup root folder.
 * For each step, this class informs the user where we are in the backup process.
 *
 * The backup process can be run one time only, reusing this class, raise a
 * {@link IllegalStateException}.
 */
public final class BackupManager extends Observable
{
	private static final Logger LOGGER = Logger.getLogger(BackupManager.class);

	// The different notification message to the observers
	/** Notification of a new status step. */
	public static final Object OBS_STATUS = new Object();
	/** Notification that a new step is started. */
	public static final Object OBS_RUN = new Object();
	/** Notification that the backup is finished. */
	public static final Object OBS_FINISHED = new Object();
	/** Notification that an error occurred in a step. */
	public static final Object OBS_ERROR = new Object();
	/** Notification that the last step succeeded. */
	public static final Object OBS_SUCCESS_STATUS = new Object();
	/** Not used. */
	public static final Object OBS_WRNG = new Object();
	/** Notification that a rmq must be sent to warn the user. */
	public static final Object OBS_RMQ = new Object();

	// To set the step of the current backup
	private String _message = ""; //$NON-NLS-1$
	private String _error = ""; //$NON-NLS-1$
	private boolean _success = false;
	private boolean _successStep = false;
	private boolean _someStepFailed = false;
	private boolean _started = false;

	private final DmcUIServerM1Configuration _conf;

	private Thread _threadBackup = null;

	/**
	 * Create a manager for a backup.
	 *
	 * @param configuration The configuration of the server, used to find the folders to backup.
	 */
	public BackupManager(DmcUIServerM1Configuration configuration)
	{
		_conf = configuration;
	}

	/**
	 * Starts the backup.
	 *
	 * This method is not blocking, it wake up a thread to get the backup process running and returns.
	 * If {@link #startBackupment()} is called several times, an {@link IllegalStateException}
	 * is thrown.
	 *
	 * @throws IllegalStateException When this method is called yet.
	 */
	public synchronized void startBackupment()
	{
		// _started is tested and set under this object's lock, so only one backup thread is ever
		// created per instance. A second call throws even after the first run has ended.
		if(_started)
			throw new IllegalStateException("Already launched");

		_started = true;

		// The backup runs on its own thread, so every observer notification arrives on that
		// thread, not on the caller's.
		_threadBackup = new Thread(new Runnable()
		{
			public void run()
			{
				startBackupmentProcess();
			}
		});
		_threadBackup.start();
	}

	/**
	 * Both copy failures become a CommandExecutionException, which ends all remaining steps in
	 * startBackupmentProcess. _error and _message are set first so observers can read them at the
	 * OBS_ERROR notification.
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

			_message = DmcUIUtilities.getNLS("BackupManager.stepWarning");
			// There is a need to warn the user, then we throw an exception.
			throw new CommandExecutionException(_error);
		}
		catch(CopyException e)
		{
			_successStep = false;
			_error = e.getMessage();

			_message = DmcUIUtilities.getNLS("BackupManager.stepWarning");
			// There is a need to warn the user, then we throw an exception.
			throw new CommandExecutionException(_error);
		}
	}

	/**
	 * Copies only the files of the source folder whose name starts with <code>prefix</code>
	 * and ends with <code>suffix</code>.
	 */
	private void filtreCopyFolder(final String sourceFolder,
			String targetFolder,
			final String prefix,
			final String suffix,
			boolean overwrite,
			boolean deleteSource)
	throws CommandExecutionException
	{
		final File file = new File(sourceFolder);
		// A missing source folder aborts the whole backup. Only backupMql skips a missing folder
		// instead.
		if(!file.exists())
			throw new CommandExecutionException(DmcUIUtilities.getNLS("util.notExist") + sourceFolder); //$NON-NLS-1$

		final File[] files = file.listFiles(new FileFilter()
		{
		    @Override
			public boolean accept(File pathname)
		    {
		        // Matches on the file name only. For example, with prefix "A" and suffix ".x",
		        // "A1.x" is accepted and "B1.x" is not. An empty prefix and suffix accept every
		        // entry.
		        if(pathname.getName().startsWith(prefix) && pathname.getName().endsWith(suffix))
		        	return true;

		        return false;
		    }
		});

		for(int i = 0; i < files.length; i++)
		{
			File f = files[i];
			// Each accepted entry is copied on its own, under the same name, into the target
			// folder.
			filtreCopyFolder(f.getAbsolutePath(), targetFolder + File.separator + f.getName(), overwrite, deleteSource);
		}
	}

	/**
	 * Delete the old backup folder and create it again.
	 *
	 * @throws CommandExecutionException if the folder cannot be deleted or created.
	 */
	private void delMigrationFolder()
	throws CommandExecutionException
	{
		// Delete the old backup and create the folder again.
		traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.delBackup"), true, false);

		// The whole backup root is deleted before anything is copied. If a later step fails, this
		// folder holds only a partial backup and the previous one is gone.
		File file = new File(DmcUIParameters.getInstance().getRootFolderPathOfServerBackup());
		if(file.exists())
		{
			// Try to delete the folder and all its content
			try
			{
				LOGGER.debug("I delete old backup folder " + DmcUIParameters.getInstance().getRootFolderPathOfServerBackup()); //$NON-NLS-1$

				DmcUIUtilities.deleteFolder(file.getAbsolutePath());
			}
			catch(CopyException e)
			{
				// Abort the step.
				_error = _message = DmcUIUtilities.getNLS("RollbackManager.failedDelBackup") + file.getAbsolutePath(); //$NON-NLS-1$

				_successStep = false;
				throw new CommandExecutionException(_error);
			}
		}

		// Create the folder to be sure all sub folder can be created.
		if(!file.mkdirs())
		{
			LOGGER.error("cannot create folder " + file.getName()); //$NON-NLS-1$
		}

		if(!file.exists())
		{
			_successStep = false;
			// Manage the error message
			_error = DmcUIUtilities.getNLS("DeployManager.cannotCreate") + file.getAbsolutePath(); //$NON-NLS-1$
			// Leave the step
			throw new CommandExecutionException(_error);
		}

		traceEndOfStep(false);
	}

	/**
	 * Backup of the enovia environment file.
	 *
	 * This method must be used in a drive by ENV environment.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupEnvFile()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupEnv"), false, false);
		LOGGER.debug("Backup of the environment files " + _conf.getPathOfEnvFilesFolder()); //$NON-NLS-1$
		// Env files are copied straight into the backup root, not into a subfolder, overwriting
		// existing files.
		filtreCopyFolder(_conf.getPathOfEnvFilesFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup(), true, false);
		// Reached only when the copy did not throw, so _successStep is still true here.
		traceEndOfStep(true);
	}

	/**
	 * Backup of the admin environment file.
	 *
	 * This method must be used when the environment is not driven by ENV.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupAdminFile()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupAdm"), false, false);
		LOGGER.debug("Backup of the administration file " + _conf.getEnvironmentAdmin()); //$NON-NLS-1$
		filtreCopyFolder(_conf.getEnvironmentAdmin(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * Backup of mql files.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupMql()
	throws CommandExecutionException
	{
		// The MQL folder is optional. When it is absent, the step is skipped with no notification
		// and does not count as a failure.
		if(!new File(_conf.getDMCmqlFolder()).exists())
			return;

		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupMQL"), false, false);
		LOGGER.debug("Backup of the mql files " + _conf.getDMCmqlFolder()); //$NON-NLS-1$
		filtreCopyFolder(_conf.getDMCmqlFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMqlFolderName(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * Backup of the default mask files.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupMask()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupDefaultMaskFiles"), false, false);
		LOGGER.debug("Backup of masks files " + _conf.getMaskCompilationFolder()); //$NON-NLS-1$
		filtreCopyFolder(_conf.getMaskCompilationFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMaskFolderName(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * Backup of the mapping folder.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupMapping()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupMapping"), false, false);
		LOGGER.debug("Backup of the mapping folder " + _conf.getMappingFolder()); //$NON-NLS-1$
		filtreCopyFolder(_conf.getMappingFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMappingFolderName(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * Backup of the index files.
	 * The index files are filtered using their prefix and their extension.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupIndex()
	throws CommandExecutionException
	{
		traceBeginStep("Backup of the index files", false, false);
		LOGGER.debug("Backup of the index folder " + _conf.getIndexFolder());
		filtreCopyFolder(_conf.getIndexFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getIndexFolderName(), _conf.getPrefOfAllIndex(), _conf.getExtOfIndex(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * Backup of the metadata folder.
	 *
	 * @throws CommandExecutionException if the backup process failed.
	 */
	private void backupMetadata()
	throws CommandExecutionException
	{
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupDicoMetadata"), false, false);
		LOGGER.debug("Backup of the metadata folder " + _conf.getMetadataFolder()); //$NON-NLS-1$
		filtreCopyFolder(_conf.getMetadataFolder(), DmcUIParameters.getInstance().getRootFolderPathOfServerBackup() + File.separator + _conf.getMetadataFolderName(), true, false);
		traceEndOfStep(true);
	}

	/**
	 * This method run the backup.
	 *
	 */
	private void startBackupmentProcess()
	{
		_success = true;
		_someStepFailed = false;
		String startTime = DateFormat.getTimeInstance().format(new Date());
		traceBeginStep(DmcUIUtilities.getNLS("BackupManager.backupStarts") + startTime, false, true); //$NON-NLS-1$
		try
		{
			// Must run first, because it empties the root folder that every following step copies
			// into.
			delMigrationFolder();

			if(DmcUIUtilities.isDriveByEnv())
				backupEnvFile();
			else
				backupAdminFile();

			backupMql();
			// Index files are backed up only when indexation is allowed.
			if(DmcUIUtilities.isIndexationAllowed())
				backupIndex();
			backupMask();
			backupMapping();
			backupMetadata();
		}
		catch (CommandExecutionException e)
		{
			_success = false;
			// The failing step never reached its own traceEndOfStep. This call sends OBS_ERROR,
			// because _successStep is false, and keeps _success false.
			traceEndOfStep(false);
		}

		// Manage end of backup
		if(_someStepFailed)
			traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupSomeError"), true, true); //$NON-NLS-1$
		else if(_success)
		{
			traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupFinish"), true, false); //$NON-NLS-1$
			traceEndOfStep(false);
		}
		else
		{
			traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupAborted"), true, false); //$NON-NLS-1$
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
			_message = "\n" + message;
		else
			_message = message;

		// java.util.Observable only notifies when the changed flag is set, and clears the flag
		// after notifying. That is why setChanged precedes every notifyObservers.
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
			// I can continue the backup using the rmq button
			if(continuable)
			{
				_someStepFailed = true;
				if(_message != null)
				{
					// The OBS_ERROR notification just cleared the changed flag, so it must be set
					// again or OBS_RMQ would not be delivered.
					setChanged();
					notifyObservers(OBS_RMQ);
				}
			}
			else // The whole backup fails
				_success = false;
		}
	}

	/**
	 * Defines if the backup is started.
	 *
	 * @return always <code>false</code>.
	 */
	public boolean isStarted()
	{
		return false;
	}

	/**
	 * Defines if the backup is succeeded.
	 *
	 * If some steps failed, this method return <code>false</code>.
	 *
	 * @return <code>true</code> if all the step are a success and <code>false</code> if one of the steps failed.
	 */
	public boolean isSucceeded()
	{
		// Meaningful once OBS_FINISHED has been sent. Before the run starts it is false.
		return _success;
	}

	/**
	 * Defines if one of the steps of the backup failed.
	 *
	 * @return <code>true</code> if one of the steps failed.
	 */
	public boolean isStepFailed()
	{
		return _someStepFailed;
	}

	/**
	 * Returns the last status message received from observers.
	 *
	 * @return the last status message received from a {@link #OBS_RUN} or a {@link #OBS_STATUS} observer notification.
	 * @see #getLastError()
	 */
	public String getStatusMessage()
	{
		return _message;
	}

	/**
	 * Returns the last error message received from observers.
	 *
	 * @return the last exception message received from a {@link #OBS_ERROR} observer notification.
	 * @see #getStatusMessage()
	 */
	public String getLastError()
	{
		return _error;
	}

	/**
	 * Not used. The {@link #OBS_WRNG} is never notified, this method returns the same as {@link #getLastError()}.
	 *
	 * @return the last error message.
	 * @see #getStatusMessage()
	 */
	public String getLastWrng()
	{
		return _error;
	}
}
