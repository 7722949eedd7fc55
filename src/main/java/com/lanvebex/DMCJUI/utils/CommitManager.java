package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;

/**
 * this class manages the last step of the update process
 * 
 */
public final class CommitManager extends Observable
{
	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(CommitManager.class);

	/**
	 * Observer to warn that the status of commit process has change.
	 */
	public static final  Object OBS_STATUS = new Object();
	/**
	 * Observer to warn the start of a step.
	 */
	public static final  Object OBS_RUN = new Object();
	/**
	 * Observer to warn the end of the commit process.
	 */
	public static final Object OBS_FINISHED = new Object();
	/**
	 * Observer to warn the end of a step with error.
	 */
	public static final Object OBS_ERROR = new Object();
	/**
	 * Observer to warn the end of a step without error.
	 */
	public static final Object OBS_SUCCESS_STATUS = new Object();
	/**
	 * Observer to warn of a warning.
	 */
	public static final Object OBS_WRNG = new Object();
	/**
	 * Observer to warn of a failed step.
	 */
	public static final Object OBS_RMQ = new Object();

	/**
	 * The current message.
	 */
	private String _message = ""; //$NON-NLS-1$
	/**
	 * The last error.
	 */
	private String _error = ""; //$NON-NLS-1$
	/**
	 * Manager state: true if case of success.
	 */
	private boolean _success = false;
	/**
	 * Manager state: current step status.
	 */
	private boolean _successStep = false;
	/**
	 * Manager state: true if the commit process has encountered an error.
	 */
	private boolean _someStepFailed = false;
	/**
	 * Manager state: true if the process is started
	 */
	private boolean _started = false;
	/**
	 * Configuration data.
	 */
	private final DmcUIServerM1Configuration _conf;
	/**
	 * Execution thread.
	 */
	private Thread _threadCommit = null;

	/**
	 * C'tor.
	 * 
	 * @param conf
	 *            configuration data
	 */
	public CommitManager(final DmcUIServerM1Configuration conf)
	{
		// A null configuration is rejected here, so every later use of _conf can skip the null
		// check.
		if (conf == null)
			throw new IllegalArgumentException();
		_conf = conf;
	}

	/**
	 * Launches the process.
	 * 
	 * @throws IllegalStateException
	 *             if the process is already launched
	 */
	public synchronized void startCommitment()
	{
		if (_started)
		{
			throw new IllegalStateException("Already launched");  //$NON-NLS-1$
		}
		_started = true;
		// The commit runs on its own thread, so observers are notified from that thread and not
		// from the caller's. _started is set before the thread starts and is never reset, so an
		// instance can commit only once.
		_threadCommit = new Thread(new Runnable()
		{
			public void run()
			{
				startCommitmentProcess();
			}
		});
		_threadCommit.start();
	}

	/**
	 * The commit process wrapped in its thread. Will notify the GUI of its
	 * evolution.
	 */
	private void startCommitmentProcess()
	{
		// The flags are reset at the start of the run. Only a step ended through logError clears
		// _success, and only one ended through logWrng sets _someStepFailed.
		_success = true;
		_someStepFailed = false;
		String d = DateFormat.getTimeInstance().format(new Date());
		traceBeginStep(DmcUIUtilities.getNLS("CommitManager.commitStarts")  //$NON-NLS-1$
				+ d, false, true);
		// Empties the mql file folder
		String mqlFolderPath = _conf.getDMCmqlFolder();
		try
		{
			LOGGER.debug("Deleting files of folder " + mqlFolderPath);  //$NON-NLS-1$
			traceBeginStep(DmcUIUtilities.getNLS("CommitManager.mqlCommitment"),  //$NON-NLS-1$
					false, false);
			File dir = new File(mqlFolderPath);
			// A missing folder or an empty folder is raised as a warning, not an error. It marks a
			// step as failed but leaves _success true.
			if (!dir.exists() || !dir.isDirectory())
			{
			    throw new WrngException(DmcUIUtilities.getNLS("CommitManager.folder")  //$NON-NLS-1$
                        + dir.getAbsolutePath()+ DmcUIUtilities.getNLS("CommitManager.Nofolder")) ; //$NON-NLS-1$
			}
			File[] listFile = dir.listFiles();
			if(listFile.length==0)
			{  
			    LOGGER.error("No files to commited: the folder '" + dir.getAbsolutePath() + "' is empty");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                throw new WrngException(DmcUIUtilities.getNLS("CommitManager.folder")  //$NON-NLS-1$
                        + dir.getAbsolutePath()+ DmcUIUtilities.getNLS("CommitManager.isEmpty")); //$NON-NLS-1$
			}
			for (File child : listFile)
			{
				LOGGER.debug("Deleting " + child.getName());  //$NON-NLS-1$
				// Deletion stops at the first file that cannot be deleted, and files deleted
				// before it stay deleted. File.delete also returns false for a non-empty
				// subfolder.
				if (!child.delete())
				{// If a file cannot be deleted -> stop this step
				    throw new CopyException(DmcUIUtilities.getNLS("CommitManager.NoFile")+dir.getAbsolutePath()); //$NON-NLS-1$
				}

			}
			
			// This line is reached only when every file was deleted. _successStep is still true
			// from the traceBeginStep call above, so observers get OBS_SUCCESS_STATUS.
			traceEndOfStep(false);
		}
		  catch(WrngException wrngEx) {
		         logWrng(wrngEx);}
		 catch (CopyException copyEx)
				{
					logError(copyEx);
				}
		// Deletes the backup folder
		try
		{
			LOGGER.debug("Deleting old backup folder");  //$NON-NLS-1$
			// A failure here is ignored and changes neither _success nor _someStepFailed.
			DmcUIUtilities.deleteFolder(DmcUIParameters.getInstance()
					.getRootFolderPathOfLocalBackup());
		}
		catch (CopyException e)
		{
			// Not a big deal if it fails.
		}
		// The warning case sends only a status message and no end-of-step event. In the other
		// branch, traceBeginStep has just reset _successStep, so the traceEndOfStep call sends
		// OBS_SUCCESS_STATUS even after an abort.
		if (_someStepFailed)
		{
			traceBeginStep(DmcUIUtilities.getNLS("CommitManager.commitSomeError"),  //$NON-NLS-1$
					true, true);
		}
		else
		{
			if (_success)
			{
				traceBeginStep(DmcUIUtilities.getNLS("CommitManager.commitFinish"),  //$NON-NLS-1$
						true, false);
			}
			else
			{
				traceBeginStep(DmcUIUtilities.getNLS("CommitManager.commitAborted"),  //$NON-NLS-1$
						true, false);
			}
			traceEndOfStep(false);
		}
		// OBS_FINISHED is always the last notification of a run, whatever the outcome.
		setChanged();
		notifyObservers(OBS_FINISHED);
	}

	/**
	 * Logs an error. The current step ends as a failure of the process.
	 * 
	 * @param throwable
	 *            the thrown from exception contains the error and the context
	 */
	private void logError(final Throwable throwable)
	{
		if (throwable == null)
			throw new IllegalArgumentException();
		_error = throwable.getMessage();
		// Because _message is null, a reader of getStatusMessage gets null after an error.
		_message = null; // no message required: the finish error will be set
							// after
		_successStep = false;
		// With isWrng false and _successStep false, this clears _success and the run ends as
		// aborted.
		traceEndOfStep(false);
	}

	/**
	 * Logs a warning. The current step is marked as failed, but the process
	 * is not a failure.
	 * 
	 * @param throwable
	 *            the thrown from exception contains the error and the context
	 */
	private void logWrng(final Throwable throwable)
	{
		if (throwable == null)
			throw new IllegalArgumentException();
		_error = throwable.getMessage();
		_message = DmcUIUtilities.getNLS("CommitManager.stepNotDone");  //$NON-NLS-1$
		_successStep = false;
		// With isWrng true, _someStepFailed is set, and OBS_RMQ follows because _message is not
		// null.
		traceEndOfStep(true);
	}

	/**
	 * Marks the simulation process as started.
	 * 
	 * @throws IllegalStateException
	 *             if the process is already launched
	 */
	public synchronized void startSimulationMQL()
	{
		// This shares _started with startCommitment, so an instance can either simulate or commit,
		// and only once.
		if (_started)
		{
			throw new IllegalStateException();
		}
		_started = true;
	}

	/**
	 * Tells whether the process is started; always returns false.
	 * 
	 * @return false
	 */
	public boolean isStarted()
	{
		return false;
	}

	/**
	 * Returns the success value, true if the process is finished with success.
	 * 
	 * @return true if the process is finished with success
	 */
	public boolean isSucceeded()
	{
		return _success;
	}

	/**
	 * Returns the step fails value.
	 * 
	 * @return true if some step results in failure
	 */
	public boolean isStepFailed()
	{
		return _someStepFailed;
	}

	/**
	 * Returns the last message of the process.
	 * 
	 * @return the last message of the process
	 */
	public String getStatusMessage()
	{
		return _message;
	}

	/**
	 * Returns the last error of the process.
	 * 
	 * @return the last error of the process
	 */
	public String getLastError()
	{
		return _error;
	}

	/**
	 * Notifies the GUI of the step beginning.
	 * 
	 * @param message
	 *            the message to be displayed in the UI traces
	 * @param addingLine
	 *            true if adding a line in the traces
	 * @param setStatus
	 *            true if updating the status
	 */
	private void traceBeginStep(final String message,
			final boolean addingLine, final boolean setStatus)
	{
		if (message == null)
			throw new IllegalArgumentException();
		// Every step begins as a success. Only logError and logWrng clear this flag.
		_successStep = true;
		if (addingLine)
		{
			_message = "\n" + message; //$NON-NLS-1$
		}
		else
		{
			_message = message;
		}
		setChanged();
		if (setStatus)
		{
			notifyObservers(OBS_STATUS);
		}
		else
		{
			notifyObservers(OBS_RUN);
		}
	}

	/**
	 * Notifies the GUI of the step ending.
	 * 
	 * @param isWrng
	 *            true if the step result is a warning
	 */
	private void traceEndOfStep(final boolean isWrng)
	{
		// Observable clears the changed flag after each notifyObservers, so a second notification
		// such as OBS_RMQ needs its own setChanged.
		setChanged();
		if (_successStep)
		{
			notifyObservers(OBS_SUCCESS_STATUS);
		}
		else
		{
			// OBS_ERROR is sent before _someStepFailed or _success is updated, so observers that
			// query them during this event see the old values.
			notifyObservers(OBS_ERROR);
			if (isWrng)
			{
				_someStepFailed = true;
				if (_message != null)
				{
					setChanged();
					notifyObservers(OBS_RMQ);
				}
			}
			else
			{
				_success = false;
			}
		}
	}
}
