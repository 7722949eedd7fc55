package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeListEnvironment;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.JOptionPane;

/**
 * This class is in charge to delete the old customization.
 * For each step, this class informs the user where we are in the Customization deletion process.
 *
 * The delete process can be only run once, reusing this class raise a {@link IllegalStateException}.
 */
public final class CleanCusto extends Observable
{
	private static final Logger LOGGER = Logger.getLogger(CleanCusto.class);

	// The different notification message to the observers
	/** Notification of a new status step. */
	public static final Object OBS_STATUS = new Object();
	/** Notification that a new step is starting. */
	public static final Object OBS_RUN = new Object();
	/** Notification that the Customization deletion is finished.*/
	public static final Object OBS_FINISHED = new Object();
	/** Notification that an error occurred during a step. */
	public static final Object OBS_ERROR = new Object();
	/** Notification that the last step succeeded. */
	public static final Object OBS_SUCCESS_STATUS = new Object();
	/** Not Used. */
	public static final Object OBS_WRNG = new Object();
	/** Notification that a rmq must me sent to warn the user. */
	public static final Object OBS_RMQ = new Object();

	// To set the step of the current Customization deletion
	private String _message = ""; //$NON-NLS-1$
	private String _error = ""; //$NON-NLS-1$
	private boolean _success = false;
	private boolean _successStep = false;
	private boolean _someStepFailed = false;
	private boolean _started = false;
	private List<String> _listCustoLocal = null;
	private List<String> _listCustoServ = null;
	private List<String> _listEnvLocal = null;
	private List<String> _listEnvServer = null;
	private boolean _eraseMask = false;

	private final DmcUINodeListEnvironment _rootEnv;

	private Thread _threadClean = null;


	/**
	 * Create a manager to delete a Customization.
	 * @param envLocal list of local environment
	 * @param envServer list of environment on the server
	 * @param custoLocal list of local customization
	 * @param custoServer list of custo on the server
	 * @param eraseMask if true, remove mask files
	 * @param environment root object of the environment
	 */
	public CleanCusto(List<String> envLocal,
			List<String> envServer,
			List<String> custoLocal,
			List<String> custoServer,
			boolean eraseMask,
			DmcUINodeListEnvironment environment)
	{
		_listEnvLocal = envLocal;
		_listEnvServer = envServer;
		_listCustoLocal = custoLocal;
		_listCustoServ = custoServer;
		_eraseMask = eraseMask;
		_rootEnv = environment;
	}

	/**
	 * Starts the Customization deletion.
	 *
	 * This method is not blocking, it wake up a thread to get the cleaning process running and returns.
	 * If {@link #startCleanment()} is called several times, an {@link IllegalStateException}
	 * is thrown.
	 *
	 * @throws IllegalStateException When this method is called yet.
	 */
	public synchronized void startCleanment()
	{
		if(_started)
			throw new IllegalStateException("Already launched"); //$NON-NLS-1$

		_started = true;

		_threadClean = new Thread(new Runnable()
		{
			public void run()
			{
				startCleaningProcess();
			}
		});
		_threadClean.start();
	}

	/** Set to 1 when the user chose to erase all the remaining items without being asked. */
	private int _cleanAll = 0;

	/**
	 * Delete a customization and, if requested, its mask files.
	 *
	 * @param custo name of the customization to delete
	 */
	private void cleanOneCusto(String custo)
	{
		LOGGER.debug("Clean of the custo " + custo); //$NON-NLS-1$

		traceBeginStep(DmcUIUtilities.getNLS("CleanCusto.cleanCus") + custo, true, false); //$NON-NLS-1$
		_successStep = true;

		// Defaults to delete. A customization that is absent from the server list, or any
		// customization when that list is null, is removed without asking.
		int doDel = 1;
		if(_listCustoServ != null)
		{
			for (Iterator<String> iterator = _listCustoServ.iterator(); iterator.hasNext();)
			{
				if(custo.equals(iterator.next()))
				{
					doDel = eraseOldCusto(custo);
					break;
				}
			}
		}

		// No or cancel skips only this customization and sends OBS_RMQ. The loop in
		// startCleaningProcess goes on with the next item.
		if(doDel != 1 && _cleanAll != 1)//not yes or all
		{
			_message = DmcUIUtilities.getNLS("CleanCusto.abortByUser"); //$NON-NLS-1$
			setChanged();
			notifyObservers(OBS_RMQ);
		}
		else
		{
			// The customization is removed from the file tree and reported done before its mask
			// files are handled.
			DmcUIParameters.getInstance().getFileTree().removeCustoFileTree(custo);

			traceEndOfStep(true);

			if(_eraseMask)
			{
				DmcFileTreeAdminEnv treeAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
				// Each matching mask file is deleted as its own step. A failed delete is
				// continuable, so the run goes on and ends with the "some error" summary.
				List<String> listMask = DmcUIUtilities.getRelativePathOfFile(treeAdminEnv.getCompilationMaskFolderPath(),
						custo + treeAdminEnv.getMaskFileExt());
				for (String relPath : listMask)
				{
					File maskFile = new File(treeAdminEnv.getCompilationMaskFolderPath() + relPath);
					if(maskFile.exists())
					{
						LOGGER.debug("Deletion of .mask files " + treeAdminEnv.getCompilationMaskFolderPath() + relPath); //$NON-NLS-1$
						traceBeginStep(DmcUIUtilities.getNLS("CleanCusto.cleanMask") + relPath, false, false); //$NON-NLS-1$
						if(!maskFile.delete())
						{
							LOGGER.error("cannot delete file " + maskFile.getName()); //$NON-NLS-1$
							_successStep = false;

							// Manage the error
							_error = "cannot delete file " + maskFile.getName(); //$NON-NLS-1$
						}
						traceEndOfStep(true);
					}
					else
						LOGGER.debug("CANNOT Delete of .mask files " + treeAdminEnv.getCompilationMaskFolderPath() + relPath); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * This method starts all the steps, notify the observers each time we change the step.
	 */
	private void startCleaningProcess()
	{
		_success = true;
		_someStepFailed = false;

		String startTime = DateFormat.getTimeInstance().format(new Date());
		traceBeginStep(DmcUIUtilities.getNLS("CleanCusto.cleanStarts") + startTime, false, true); //$NON-NLS-1$

		// Environments are handled only when driven by ENV, and always before customizations.
		// _listEnvLocal and _listCustoLocal must not be null here.
		if(DmcUIUtilities.isDriveByEnv())
		{
			// Start to delete environment
			for (Iterator<String> iterator = _listEnvLocal.iterator(); iterator.hasNext();)
			{
				String env = iterator.next();
				cleanOneEnv(env);
			}
		} // else no environment
		for (Iterator<String> iterator = _listCustoLocal.iterator(); iterator.hasNext();)
		{
			// Start to delete custo
			String custo = iterator.next();
			cleanOneCusto(custo);
		}

		// Manage end of cleanup
		if(_someStepFailed)
			traceBeginStep(DmcUIUtilities.getNLS("CleanJDialog.cleanSomeError"), true, true); //$NON-NLS-1$
		else
		{
			if(_success)
			{
				traceBeginStep(DmcUIUtilities.getNLS("CleanJDialog.cleanFinish"), true, false); //$NON-NLS-1$
			}
			else
			{
				traceBeginStep(DmcUIUtilities.getNLS("CleanJDialog.cleanAborted"), true, false); //$NON-NLS-1$
			}
			// traceBeginStep just set _successStep to true, so this call sends OBS_SUCCESS_STATUS.
			traceEndOfStep(false);
		}

		setChanged();
		// Always the last notification, sent whatever the outcome.
		notifyObservers(OBS_FINISHED);
	}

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

	private void traceEndOfStep(final boolean continuable)
	{
		setChanged();
		if(_successStep)
			notifyObservers(OBS_SUCCESS_STATUS);
		else
		{
			notifyObservers(OBS_ERROR);
			// I can continue the Customization deletion using the rmq button
			if(continuable)
			{
				_someStepFailed = true;
				if(_message != null)
				{
					setChanged();
					notifyObservers(OBS_RMQ);
				}
			}
			else // The whole deletion fails
				_success = false;
		}
	}

	/**
	 * Defines if the Customization deletion is started.
	 *
	 * @return always <code>false</code>.
	 */
	public boolean isStarted()
	{
		return false;
	}

	/**
	 * Defines if the Customization deletion is succeeded.
	 *
	 * If some steps failed, this method return <code>false</code>.
	 *
	 * @return <code>true</code> if all the step are a success and <code>false</code> if one of the steps failed.
	 */
	public boolean isSucceeded()
	{
		return _success;
	}

	/**
	 * Defines if one of the steps of the Customization deletion failed.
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

	/**
	 * Delete of the enovia environment file.
	 *
	 * @param env name of the environment to delete
	 */
	private void cleanOneEnv(String env)
	{
		LOGGER.debug("Clean of the env " + env); //$NON-NLS-1$

		traceBeginStep(DmcUIUtilities.getNLS("CleanCusto.cleanEnv") + env, true, false); //$NON-NLS-1$
		_successStep = true;

		int doDel = 1;
		if(_listEnvServer != null)
		{
			for (Iterator<String> iterator = _listEnvServer.iterator(); iterator.hasNext();)
			{
				if(env.equals(iterator.next()))
				{
					// When the user already chose all, no dialog is shown and the environment is
					// deleted.
					if(_cleanAll != 1)
						doDel = eraseOldEnv(env);
					break;
				}
			}
		}

		// No or cancel skips only this environment and sends OBS_RMQ. The remaining items are
		// still processed.
		if(doDel != 1 && _cleanAll != 1)//not yes or all
		{
			_message = DmcUIUtilities.getNLS("CleanCusto.abortByUser"); //$NON-NLS-1$
			setChanged();
			notifyObservers(OBS_RMQ);
		}
		else
		{
			_rootEnv.removeEnvironment(env);

			traceEndOfStep(true);
		}
	}

	/**
	 * Warn the user that the old environment will be erase.
	 * @return 1=yes do erase, 0=do nothing
	 */
	private int eraseOldEnv(String name)
	{
		return eraseOld(name, "Env");//$NON-NLS-1$
	}

	/**
	 * Warn the user that the old customization will be erase.
	 * @return 1=yes do erase, 0=do nothing
	 */
	private int eraseOldCusto(String name)
	{
		// The empty prefix selects the key "CleanCusto.cleanEraseMsg", while "Env" selects
		// "CleanCusto.cleanEraseMsgEnv".
		return eraseOld(name, "");//$NON-NLS-1$
	}

	/**
	 * Ask the user if he want to erase the old package.
	 * @return 1=yes do erase, 0=do nothing
	 */
	private int eraseOld(String name, String prefix)
	{
		if(_cleanAll != 1)//not all
		{
			// The order of these options fixes the indexes tested below: 0 yes, 1 no, 2 all, 3
			// cancel.
			Object[] options = {DmcUIUtilities.getNLS("CleanCusto.cleanYes"),//$NON-NLS-1$
					DmcUIUtilities.getNLS("CleanCusto.cleanNo"),//$NON-NLS-1$
					DmcUIUtilities.getNLS("CleanCusto.cleanAll"),//$NON-NLS-1$
					DmcUIUtilities.getNLS("CleanCusto.cleanCancel")};//$NON-NLS-1$

			// Blocks the cleaning thread until the user answers. Closing the dialog returns
			// JOptionPane.CLOSED_OPTION, which is handled like no.
			int n = JOptionPane.showOptionDialog(null,
					DmcUIUtilities.getNLS("CleanCusto.cleanEraseMsg" + prefix) + name,//$NON-NLS-1$
					DmcUIUtilities.getNLS("CleanCusto.cleanEraseTitle"),//$NON-NLS-1$
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]);
			if(n == 2)//all
			{
				_cleanAll = 1;
				return 1;
			}
			if(n == 0)//yes
				return 1;
			return 0;//no or cancel
		} //else yes all
		return 1;
	}
}
