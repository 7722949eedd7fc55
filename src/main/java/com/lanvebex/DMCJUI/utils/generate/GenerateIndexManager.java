/*
 * Runs an external generator that reads the unzipped dictionary directory of one customization's
 * file tree and writes an index config file, a mapping directory and an MQL file, passing its
 * output to a listener. startGeneration builds the command in one of two ways: a plain java launch
 * on the current classpath when NO_MXMRUN is true, or otherwise through the mxmrun executable. It
 * then starts the process, reads stdout and stderr on two threads, waits for exit and joins both
 * readers. Any nonzero exit code, read error or caught exception clears the success flag, and
 * isSuccess can only be read after the finished flag is set.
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

public final class GenerateIndexManager implements IGenerateManager {

	private static final Logger LOGGER  = Logger.getLogger(GenerateIndexManager.class);

	/**
	 * Receives the start and end events and every output line of the run, including lines written
	 * from the two reader threads.
	 */
	private final IGenerateListener _listener;
	private final DmcFileTreeCusto  _fileTreeCusto;
	/**
	 * Starts true and is only ever cleared, either by this thread or by a reader thread when a
	 * read fails.
	 */
	private boolean		_success = true;
	private boolean 	_started = false;
	private boolean		_finished = false;

	/**
	 * Both arguments are required; a null for either throws IllegalArgumentException before any
	 * field is set.
	 */
	protected GenerateIndexManager(DmcFileTreeCusto fileTreeCusto, IGenerateListener listener) {
		if(listener==null||fileTreeCusto==null) {
			throw new IllegalArgumentException();
		}
		this._listener = listener;
		this._fileTreeCusto = fileTreeCusto;
	}

	/**
	 * Runs the whole generation on the calling thread and returns only after the process has
	 * exited and both output readers have finished.
	 */
	@Override
	public void startGeneration() {
		this._started=true;
		this._listener.generateStarted();
		final File f = new File(this._fileTreeCusto.getMetadataFilePath());
		// Without the metadata file nothing is launched: a localized error line is sent and the
		// run ends as failed.
		if(f.exists()) {
			final String plmDictionaryUnzipDirPath = this._fileTreeCusto.getPLMDictionaryDirPath();
			final String mappingDirPath = this._fileTreeCusto.getMappingDirPath();
			final String mqlFilePath = this._fileTreeCusto.getMQLFilePath();
			DmcUICmdLauncher cmdMxmrun = null;
			final String env= Sys.getEnv("NO_MXMRUN");
			// The comparison ignores case, so "TRUE" or "True" also selects the direct java
			// launch, while an unset variable selects mxmrun.
			if(env!=null&&env.compareToIgnoreCase("true")==0) {
				cmdMxmrun = DmcUICmdLauncher.createCommandLauncher("java");
				// The child JVM gets this JVM's classpath so it can load the generator batch class
				// named in the next argument.
				cmdMxmrun.putEnv("CLASSPATH",System.getProperty("java.class.path"));
				cmdMxmrun.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch");
				cmdMxmrun.putArg("-newMetadataDir");
				cmdMxmrun.putArg(OSSpecific.surroundPath(plmDictionaryUnzipDirPath));
				cmdMxmrun.putArg("-context");
				cmdMxmrun.putArg("DMC");
				cmdMxmrun.putArg("-outputIndexConfigFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(this._fileTreeCusto.getIndexFilePath()));
				cmdMxmrun.putArg("-outputMappingDirectory");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mappingDirPath));
				cmdMxmrun.putArg("-outputMqlFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mqlFilePath));
			}else {
				final String mxmrun = OSSpecific.getDesktopAnalysis().getMxmrun();
				// When no mxmrun path is found, a modal error dialog is shown and the method
				// returns at once with finished set and success cleared, so isSuccess reports
				// false.
				if(mxmrun==null) {
					JOptionPane.showMessageDialog(null,"No way to find command mxmrun.\n Check your environment: variable DMCMXMRUN should contains full path of exe.","Environment error", JOptionPane.ERROR_MESSAGE);
					this._finished = true;
					this._success = false;
					return;
				}
				LOGGER.debug(mxmrun);
				cmdMxmrun = DmcUICmdLauncher.createCommandLauncher(mxmrun);
				// The mxmrun form puts "mqljgenerator" before the class name; the arguments after
				// it are the same as in the java form.
				cmdMxmrun.putArg("mqljgenerator");
				cmdMxmrun.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch");
				cmdMxmrun.putArg("-newMetadataDir");
				cmdMxmrun.putArg(OSSpecific.surroundPath(plmDictionaryUnzipDirPath));
				cmdMxmrun.putArg("-context");
				cmdMxmrun.putArg("DMC");
				cmdMxmrun.putArg("-outputIndexConfigFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(this._fileTreeCusto.getIndexFilePath()));
				cmdMxmrun.putArg("-outputMappingDirectory");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mappingDirPath));
				cmdMxmrun.putArg("-outputMqlFile");
				cmdMxmrun.putArg(OSSpecific.surroundPath(mqlFilePath));
				LOGGER.debug(cmdMxmrun.getCmdLine());
			}
			try {
				 final Process p =cmdMxmrun.startProcess();
				 // A null process is only logged: the streams are still read, but waitFor is
				 // skipped, so the exit code is not checked.
				 if(p!=null) LOGGER.debug("OK process non null");
				 else LOGGER.debug("ERROR: process null");

				 final BufferedReader br = cmdMxmrun.getStdIO();
				 // Stdout and stderr are read on separate threads while this thread waits, so
				 // neither pipe is left full while waitFor blocks.
				 final Thread outThread = new Thread(new Runnable() {
					 @Override
					public void run() {
						String line = null;
						try {
							while((line=br.readLine())!=null){
								GenerateIndexManager.this._listener.newStdOutLine(line);
							}
						} catch (IOException e) {
							// A read failure marks the run failed and sends the exception message
							// to the listener as an error line.
							GenerateIndexManager.this._success = false;
							GenerateIndexManager.this._listener.newErrOutLine(e.getLocalizedMessage());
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
   								GenerateIndexManager.this._listener.newErrOutLine(line);
   							}
   						} catch (IOException e) {
   							GenerateIndexManager.this._success = false;
   							GenerateIndexManager.this._listener.newErrOutLine(e.getLocalizedMessage());
   						}

   					}
   				});
				errThread.start();


				if(p!=null) {
					int res = p.waitFor();
					// Any nonzero exit code adds a localized "files not generated" error line and
					// marks the run failed.
					if(res!=0) {
						LOGGER.debug("ERROR: waitFor return code="+res);
						this._listener.newErrOutLine(DmcUIUtilities.getNLS("GenerateIndexManager.errFilesNotGenerated"));
						this._success = false;
					}
				}
				// The joins come after waitFor so that every output line has reached the listener
				// before generateEnded is called.
				outThread.join();
				errThread.join();
			} catch (IOException e) {
				this._success = false;
				LOGGER.debug("ERROR: IOException");
				this._listener.newErrOutLine(e.getLocalizedMessage());
			} catch (InterruptedException e) {
				this._success = false;
				LOGGER.debug("ERROR: InterruptedException");
				this._listener.newErrOutLine(e.getLocalizedMessage());
			}
		}else {
			final String msg = DmcUIUtilities.getNLS("GenerateIndexManager.errNoMetadatafile");
			this._success = false;
			this._listener.newErrOutLine(msg);
		}
		// finished is set before generateEnded, so a listener can call isSuccess from inside that
		// callback without an exception.
		this._finished = true;
		this._listener.generateEnded(this._success);
	}

	@Override
	public boolean isSuccess() {
		// Throws IllegalStateException until startGeneration has reached one of its end points.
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
