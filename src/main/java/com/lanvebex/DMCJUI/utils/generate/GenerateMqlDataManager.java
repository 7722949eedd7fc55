/*
 * Runs a data-migration batch once for a whole list of customization names. It writes a script
 * named migrateDataMqlScript.mql into the DMC mql folder of the first configured server and
 * connects with the given URL, user and password. The command is built either as a direct java
 * launch on the current classpath when NO_MXMRUN is true, or through mxmrun. It is then started,
 * and two threads forward its stdout and stderr lines to the listener while the calling thread
 * waits for exit. A nonzero exit code, a read error or an exception clears the success flag.
 * finished is set just before the final generateEnded.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.utils.DmcUICmdLauncher;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class GenerateMqlDataManager implements IGenerateManager {
	
	private static final Logger LOGGER  = Logger.getLogger(GenerateMqlDataManager.class);
	
	/**
	 * Receives start and end events and every output line forwarded by the two reader threads.
	 */
	private final IGenerateListener _listener;
	private boolean		_success = true;
	private boolean 	_started = false;
	private boolean		_finished = false;
	/**
	 * The customization names, passed in order as separate arguments after "-metadata".
	 */
	private final String[] _sCustoName;
	private final String _sURL;
	private final String _sUser;
	private final String _sPassWd;
	
	/**
	 * Only the listener is checked; a null name array is accepted here but fails when it is
	 * iterated in startGeneration.
	 */
	protected GenerateMqlDataManager(final IGenerateListener listener,final String[] sCustoName,
			final String sURL,
			final String sUser,
			final String sPassWd) {
		if(listener==null) {
			throw new IllegalArgumentException();
		}
		this._listener = listener;
		_sCustoName = sCustoName;
		_sURL = sURL;
		_sUser = sUser; 
		_sPassWd = sPassWd;
	}
	
	/**
	 * Blocks the caller until the migration process exits; the listener gets generateEnded on
	 * every path, including the one where mxmrun is missing.
	 */
	@Override
	public void startGeneration() {
		this._started=true;
		this._listener.generateStarted();
		// Uses the first entry of the configuration list, so at least one configuration must exist
		// or get(0) throws.
		final String mqlFilePath = DmcUIParameters.getInstance().getListOfM1Configuration().get(0).getDMCmqlFolder() + File.separator + "migrateDataMqlScript.mql";
		DmcUICmdLauncher cmdPlminstancedatamigration = null;
		final String env = Sys.getEnv("NO_MXMRUN");
		// Any letter case of "true" selects the java launch; an unset variable or any other value
		// uses mxmrun.
		if (env != null && env.compareToIgnoreCase("true") == 0) {
			cmdPlminstancedatamigration = DmcUICmdLauncher.createCommandLauncher("java");
			// The child JVM gets this JVM's classpath so it can load the migration batch class.
			cmdPlminstancedatamigration.putEnv("CLASSPATH", System.getProperty("java.class.path"));
			cmdPlminstancedatamigration.putArg("com.matrixone.vplm.plminstancedatamigration.MigrationBatch");
			cmdPlminstancedatamigration.putArg("-metadata");
			// Names are appended one argument each without path quoting, so {A,B} becomes
			// "-metadata A B".
			for(final String aName: _sCustoName) {
				cmdPlminstancedatamigration.putArg(aName);
			}
			cmdPlminstancedatamigration.putArg("-outputMqlFile");
			cmdPlminstancedatamigration.putArg(OSSpecific.surroundPath(mqlFilePath));
			cmdPlminstancedatamigration.putArg("-url");
			cmdPlminstancedatamigration.putArg(_sURL);
			cmdPlminstancedatamigration.putArg("-user");
			cmdPlminstancedatamigration.putArg(_sUser);
			cmdPlminstancedatamigration.putArg("-password");
			cmdPlminstancedatamigration.putArg(_sPassWd);
		}else {
			final String mxmrun = OSSpecific.getDesktopAnalysis().getMxmrun();
			// Without an mxmrun path, a modal error dialog is shown and the run ends as failed.
			if(mxmrun==null) {
				JOptionPane.showMessageDialog(null,"No way to find command mxmrun.\n Check your environment: variable DMCMXMRUN should contains full path of exe.","Environment error", JOptionPane.ERROR_MESSAGE);
				// Finished and failed are set before generateEnded so that isSuccess works.
				this._finished = true;
				this._success = false;
				this._listener.generateEnded(this._success);
				return;
			}
			LOGGER.debug(mxmrun);
			cmdPlminstancedatamigration = DmcUICmdLauncher.createCommandLauncher(mxmrun);
			// For mxmrun, "plminstancedatamigration" comes before the class name; the arguments
			// after it are the same as in the java branch.
			cmdPlminstancedatamigration.putArg("plminstancedatamigration");
			cmdPlminstancedatamigration.putArg("com.matrixone.vplm.plminstancedatamigration.MigrationBatch");
			cmdPlminstancedatamigration.putArg("-metadata");
			for(final String aName: _sCustoName) {
				cmdPlminstancedatamigration.putArg(aName);
			}
			cmdPlminstancedatamigration.putArg("-outputMqlFile");
			cmdPlminstancedatamigration.putArg(OSSpecific.surroundPath(mqlFilePath));
			cmdPlminstancedatamigration.putArg("-url");
			cmdPlminstancedatamigration.putArg(_sURL);
			cmdPlminstancedatamigration.putArg("-user");
			cmdPlminstancedatamigration.putArg(_sUser);
			cmdPlminstancedatamigration.putArg("-password");
			cmdPlminstancedatamigration.putArg(_sPassWd);
			// mask the password before logging the command line
			String cmdLine = cmdPlminstancedatamigration.getCmdLine();
			// Masking runs only for a non-empty password, and String.replace swaps every
			// occurrence, so "-password abc" is logged as "-password ********".
			if(cmdLine!=null && _sPassWd!=null && !_sPassWd.isEmpty()) {
				cmdLine = cmdLine.replace(_sPassWd, "********");
			}
			LOGGER.debug(cmdLine);
		}
		try {
			final Process p = cmdPlminstancedatamigration.startProcess();
			// A null process is only logged: the readers still start, and the exit code is not
			// checked.
			if(p!=null) LOGGER.debug("OK process non null");
			else LOGGER.debug("ERROR: process null");

			final BufferedReader br = cmdPlminstancedatamigration.getStdIO();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					String line = null;
					try {
						while((line=br.readLine())!=null){
							GenerateMqlDataManager.this._listener.newStdOutLine(line);
						}
					} catch (IOException e) {
						// A read failure clears success and forwards the exception message as an
						// error line.
						GenerateMqlDataManager.this._success = false;
						GenerateMqlDataManager.this._listener.newErrOutLine(e.getLocalizedMessage());
					}

				}
			})).start();
			final BufferedReader errbr = cmdPlminstancedatamigration.getErrIO();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					String line = null;
					try {
						while((line=errbr.readLine())!=null){
							GenerateMqlDataManager.this._listener.newErrOutLine(line);
						}
					} catch (IOException e) {
						GenerateMqlDataManager.this._success = false;
						GenerateMqlDataManager.this._listener.newErrOutLine(e.getLocalizedMessage());
					}

				}
			})).start();


			if(p!=null) {
				int res = p.waitFor();
				// A nonzero exit code adds a localized error line and marks the run failed.
				if(res!=0) {
					LOGGER.debug("ERROR: waitFor return code="+res);
					this._listener.newErrOutLine(DmcUIUtilities.getNLS("GenerateMqlDataManager.errFilesNotGenerated"));
					this._success = false;
				}
			}
		} catch (IOException e) {
			this._success = false;
			LOGGER.debug("ERROR: IOException");
			this._listener.newErrOutLine(e.getLocalizedMessage());
		} catch (InterruptedException e) {
			// An interrupt while waiting for the process ends the wait and marks the run failed.
			this._success = false;
			LOGGER.debug("ERROR: InterruptedException");
			this._listener.newErrOutLine(e.getLocalizedMessage());
		}
		// finished is set before generateEnded so that isSuccess works from inside the callback.
		this._finished = true;
		this._listener.generateEnded(this._success);
	}

	@Override
	public boolean isSuccess() {
		// isSuccess throws IllegalStateException until the run has reached an end point.
		if(!this.isFinished()) {
			throw new IllegalStateException("Not finished");
		}
		return this._success;
	}

	@Override
	public boolean isStarted() {
		return this._started;
	}

	@Override
	public boolean isFinished() {
		return this._finished;
	}

}
