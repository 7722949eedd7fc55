/*
 * Runs an external generator for one customization's file tree that writes a mapping directory and
 * an MQL file from the unzipped dictionary directory, but no index config file. startGeneration
 * first checks that the metadata file exists. It then launches the generator either directly with
 * java or through mxmrun, depending on NO_MXMRUN, and forwards each stdout and stderr line to the
 * listener from two reader threads. The calling thread blocks until the process exits and both
 * readers are joined. Success starts true and is cleared by a nonzero exit code, a read error or
 * an exception.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.utils.DmcUICmdLauncher;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class GenerateMQLManager implements IGenerateManager {

	private static final Logger LOGGER  = Logger.getLogger(GenerateMQLManager.class);

	private final IGenerateListener _listener;
	private final DmcFileTreeCusto  _fileTreeCusto;
	/**
	 * Volatile because the reader threads may clear it while the calling thread later reads it for
	 * generateEnded.
	 */
	private volatile boolean		_success = true;
	private boolean 	_started = false;
	private boolean		_finished = false;

	/**
	 * Rejects a null listener or file tree with IllegalArgumentException.
	 */
	protected GenerateMQLManager(DmcFileTreeCusto fileTreeCusto, IGenerateListener listener) {
		if(listener==null||fileTreeCusto==null) {
			throw new IllegalArgumentException();
		}
		this._listener = listener;
		this._fileTreeCusto = fileTreeCusto;
	}

	/**
	 * Blocking call: the listener gets generateStarted first, then output lines, then one
	 * generateEnded on every path except the one where mxmrun is missing.
	 */
	@Override
	public void startGeneration() {
		this._started=true;
		this._listener.generateStarted();
		final File f = new File(this._fileTreeCusto.getMetadataFilePath());
		// A missing metadata file ends the run as failed with a localized error line, and no
		// process is started.
		if(f.exists()) {
			final String plmDictionaryUnzipDirPath = this._fileTreeCusto.getPLMDictionaryDirPath();
			final String mappingDirPath = this._fileTreeCusto.getMappingDirPath();
			final String mqlFilePath = this._fileTreeCusto.getMQLFilePath();
			DmcUICmdLauncher cmdMxmrun = null;
			final String env= Sys.getEnv("NO_MXMRUN");
			// Only the value "true", in any letter case, switches to the direct java launch.
			if(env!=null&&env.compareToIgnoreCase("true")==0) {
				cmdMxmrun = DmcUICmdLauncher.createCommandLauncher("java");
				// The child JVM inherits this JVM's classpath so the named batch class can be
				// resolved.
				cmdMxmrun.putEnv("CLASSPATH",System.getProperty("java.class.path"));
				cmdMxmrun.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch");
				cmdMxmrun.putArg("-newMetadataDir");
				cmdMxmrun.putArg(OSSpecific.surroundPath(plmDictionaryUnzipDirPath));
				cmdMxmrun.putArg("-context");
				cmdMxmrun.putArg("DMC");
				// The argument list has three output or input pairs plus the fixed context "DMC";
				// the index output option used by the index generation is left out here.
				cmdMxmrun.putArg("-outputMappingDirectory");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mappingDirPath));
				cmdMxmrun.putArg("-outputMqlFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mqlFilePath));
			}else {
			final String mxmrun = OSSpecific.getDesktopAnalysis().getMxmrun();
				// No mxmrun path found: a modal error dialog is shown, then the method returns
				// with finished set and success false.
				if(mxmrun==null) {
					JOptionPane.showMessageDialog(null,"No way to find command mxmrun.\n Check your environment: variable DMCMXMRUN should contains full path of exe.","Environment error", JOptionPane.ERROR_MESSAGE);
					this._finished = true;
					this._success = false;
					return;
				}
				LOGGER.debug(mxmrun);
				cmdMxmrun = DmcUICmdLauncher.createCommandLauncher(mxmrun);
				// "mqljgenerator" goes to mxmrun ahead of the class name; the arguments after it
				// match the java branch.
				cmdMxmrun.putArg("mqljgenerator");
				cmdMxmrun.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch");
				cmdMxmrun.putArg("-newMetadataDir");
				cmdMxmrun.putArg(OSSpecific.surroundPath(plmDictionaryUnzipDirPath));
				cmdMxmrun.putArg("-context");
				cmdMxmrun.putArg("DMC");
				cmdMxmrun.putArg("-outputMappingDirectory");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mappingDirPath));
				cmdMxmrun.putArg("-outputMqlFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mqlFilePath));
				LOGGER.debug(cmdMxmrun.getCmdLine());
			}
			try {
				 final Process p =cmdMxmrun.startProcess();
				 // A null process is only logged; the readers still start, and the exit-code check
				 // is skipped.
				 if(p!=null) LOGGER.debug("OK process non null");
				 else LOGGER.debug("ERROR: process null");

				 final BufferedReader br = cmdMxmrun.getStdIO();
				 // Each stream is drained on its own thread so the child cannot stall on a full
				 // pipe while this thread waits.
				 final Thread outThread = new Thread(new Runnable() {
					 @Override
					public void run() {
						String line = null;
						try {
							while((line=br.readLine())!=null){
								GenerateMQLManager.this._listener.newStdOutLine(line);
							}
						} catch (IOException e) {
							// A failed read clears success and forwards the exception message as
							// an error line.
							GenerateMQLManager.this._success = false;
							GenerateMQLManager.this._listener.newErrOutLine(e.getLocalizedMessage());
						}

					}
				});
				outThread.start();
				final BufferedReader errbr = cmdMxmrun.getErrIO();
				final Thread errThread = new Thread(new Runnable() {
					 @Override
   					public void run() {
   						String line = null;
   						try {
   							while((line=errbr.readLine())!=null){
   								GenerateMQLManager.this._listener.newErrOutLine(line);
   							}
   						} catch (IOException e) {
   							GenerateMQLManager.this._success = false;
   							GenerateMQLManager.this._listener.newErrOutLine(e.getLocalizedMessage());
   						}

   					}
   				});
				errThread.start();


				if(p!=null) {
					int res = p.waitFor();
					// A nonzero exit code adds a localized error line and clears success.
					if(res!=0) {
						LOGGER.debug("ERROR: waitFor return code="+res);
						this._listener.newErrOutLine(DmcUIUtilities.getNLS("GenerateMQLManager.errFilesNotGenerated"));
						this._success = false;
					}
				}
				// Joining both readers after the exit makes sure the last output lines are
				// delivered before generateEnded.
				outThread.join();
				errThread.join();
			} catch (IOException e) {
				this._success = false;
				LOGGER.debug("ERROR: IOException");
				this._listener.newErrOutLine(e.getLocalizedMessage());
			} catch (InterruptedException e) {
				// An interrupt while waiting for the process or joining the readers counts as a
				// failure.
				this._success = false;
				LOGGER.debug("ERROR: InterruptedException");
				this._listener.newErrOutLine(e.getLocalizedMessage());
			}
		}else {
			final String msg = DmcUIUtilities.getNLS("GenerateMQLManager.errNoMetadatafile");
			this._success = false;
			this._listener.newErrOutLine(msg);
		}
		// Setting finished before generateEnded lets the listener read isSuccess from inside the
		// callback.
		this._finished = true;
		this._listener.generateEnded(this._success);
	}

	@Override
	public boolean isSuccess() {
		// Calling this before the run ends throws IllegalStateException.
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
