package com.lanvebex.DMCJUI.utils.warutil;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * handle the WarUtil through a console
 */
public final class WarUtilBuilderCmd implements IWarUtilBuilder {

	/** class logger */
    private static final Logger LOGGER = Logger.getLogger(WarUtilBuilderGui.class);

    /** a listener on warutil activities */
    private final IWarUtilListener _listener;

    private final DmcUIServerM1Configuration _configuration;
    private boolean _started = false;
    private boolean _finished=false;
    private volatile boolean _success=true;
    private Process _process=null;
    private BufferedWriter _writer = null;

    /**
     * Both the configuration and the listener are required.
     */
    public WarUtilBuilderCmd(final DmcUIServerM1Configuration configuration, final IWarUtilListener listener) {
        if (listener == null || configuration == null) {
            throw new IllegalArgumentException();
        }
        _listener = listener;
        _configuration = configuration;
    }

    @Override
    public boolean isInProgress() {
        return _started && !_finished;
    }

    @Override
    public boolean isFinished() {
        return _finished;
    }

    @Override
    public void startWarUtil() throws IOException, InterruptedException {
        // Only a run in progress is rejected; a finished builder may be started again, and
        // the finished and success flags are reset here.
        if (isInProgress()) {
            throw new IllegalStateException("already started");
        }
        _started = true;
        _finished = false;
        _success = true;

        _listener.warUtilStarted();

        ProcessBuilder pb=null;
        File scriptFile = null;
        // On Unix a generated sh script first changes into the collab server command path;
        // elsewhere cmd.exe /C runs the command in the current directory.
        if (OSSpecific.getDesktopAnalysis().getOSType().equals("Unix")) { //$NON-NLS-1$
			// build a script to force cd dir
			scriptFile = getScriptFile();
			pb = new ProcessBuilder("/bin/sh",scriptFile.getAbsoluteFile().toString()); //$NON-NLS-1$
		} else {
			final String warUtilCmd = _configuration.getWarUtilCmd();
			pb = new ProcessBuilder("cmd.exe", "/C", warUtilCmd);
		}

		LOGGER.info("Execute command: " + pb.command()); //$NON-NLS-1$

		_process = pb.start();

		// br reads the error stream, errBr the standard output
		final BufferedReader br = new BufferedReader(new InputStreamReader(
				_process.getErrorStream()));
		final BufferedReader errBr = new BufferedReader(new InputStreamReader(
				_process.getInputStream()));

		_writer = new BufferedWriter(new OutputStreamWriter(_process
				.getOutputStream()));

		// Output is read one char at a time, so a prompt ending in '?' is delivered before any
		// newline arrives. The '?' stays in the line and the char after it is dropped.
		final Thread outReader = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int r;

					StringBuilder lineBuilder = new StringBuilder(150);
					while ((r = errBr.read()) != -1) {
						// detect end of line
						if (r == 13 || (r == '\n') || (r == '?')) {
							if (r == '?') {
								lineBuilder.append((char) r);
								// read the space
								errBr.read();
							} else {
								if (!OSSpecific
										.getDesktopAnalysis()
										.getOSType()
										.equals("Unix")) { //$NON-NLS-1$
									// outside Unix, consume the rest of the line ending
									errBr.readLine();
								}
							}

							final String line = lineBuilder.toString();
							lineBuilder = new StringBuilder(150);
							// The success flag follows the process output; the last matching line
							// wins, so "Failed to create" followed by "files have been
							// successfully created" ends as success. A non-zero exit code still
							// fails the run.
							if(line.contains("Failed to create")) { 
							     _success=false;
							} else if(line.contains("files have been successfully created")) { 
							 _success=true;
							}

							// Outside Unix one extra empty line is sent once a result line has
							// been seen.
							if (!OSSpecific.getDesktopAnalysis().getOSType()
									.equals("Unix") 
									&& (line.contains("files have been successfully created")
									||line.contains("Failed to create"))
									) { //$NON-NLS-1$
								// outside Unix, send an empty line once the result is known
								sendLine(""); //$NON-NLS-1$
							}

							// Prompt lines are answered with an empty line and never forwarded.
							if (line.contains("<press return to continue>")) { //$NON-NLS-1$
								sendLine("");
							} 
							else
							{
							     _listener.newLineIO(line);
							}
						} else {
							lineBuilder.append((char) r);
						}
					}
				} catch (final IOException e) {
					_listener.newLineError(e.getLocalizedMessage());
				}
			}
		});
		outReader.start();
		
		// Same parsing for the other stream, whose lines go to newLineError. No extra empty line
		// is sent here on a result line.
		final Thread errReader = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					int r;
					
					StringBuilder lineBuilder = new StringBuilder(150);
					while ((r = br.read()) != -1) {
						// detect end of line
						if (r == 13 || (r == '\n') || (r == '?')) {
							if (r == '?') {
								lineBuilder.append((char) r);
								// read the space
								br.read();
							} else {
								if (!OSSpecific
										.getDesktopAnalysis()
										.getOSType()
										.equals("Unix")) { //$NON-NLS-1$
									// outside Unix, consume the rest of the line ending
									br.readLine();
								}
							}
							
							final String line = lineBuilder.toString();
							lineBuilder = new StringBuilder(150);
							if(line.contains("Failed to create")) { 
							     _success=false;
							} else if(line.contains("files have been successfully created")) { 
							 _success=true;
							}
							 
                            if (line.contains("<press return to continue>")) { //$NON-NLS-1$
                                sendLine("");
                            } 
							else
							{
							     _listener.newLineError(line);
							}
						} else {
							lineBuilder.append((char) r);
						}
					}
				} catch (final IOException e) {
					_listener.newLineError(e.getLocalizedMessage());
				}
			}
		});
		errReader.start();
		// A non-zero exit code marks the run as failed, once both reader threads are done.
		final int exitCode = _process.waitFor();
		outReader.join();
		errReader.join();
		if (exitCode != 0) {
			_success = false;
		}
		if (scriptFile != null) {
			scriptFile.delete();
		}
		// Clearing the writer makes later sendLine calls throw IllegalStateException.
		_process = null;
		_finished = true;
		_writer = null;
		_listener.warUtilEnded(_success);
    }

    @Override
    public boolean isSuccess() {
        if (!isFinished()) {
            throw new IllegalStateException();
        }
        return _success;
    }

    @Override
    public void sendLine(String line) throws IOException {
        if (line == null) {
            throw new IllegalArgumentException();
        }
        // Needs a started, unfinished run with an open writer. The reader threads call this to
        // answer prompts.
        if (_writer != null && isInProgress()) {
            _writer.write(line);
            _writer.newLine();
            _writer.flush();
            if (OSSpecific.getDesktopAnalysis().getOSType()
					.equals("Unix")) { //$NON-NLS-1$
                // on Unix, echo the sent line on the error output
				_listener.newLineError(line);
			} else {
				_listener.newLineIO(line);
			}
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Build a script file that changes directory then launch warutil.
	 * 
	 * @return a Utility Script file allowing to change current dir to the
	 *         collab server command path and then launch warutil.
	 */
	private File getScriptFile() throws IOException {
		final File file = File.createTempFile("DMC", ".sh"); //$NON-NLS-1$ //$NON-NLS-2$
		if (file != null) {
			BufferedWriter bw = null;
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			try {
				fos = new FileOutputStream(file);
				if (fos != null) {
					osw = new OutputStreamWriter(fos);
					if (osw != null) {
						bw = new BufferedWriter(osw);
						if (bw != null) {
							final String strCD = "cd '" + _configuration.getCollabServerCommandPath().replace("'", "'\\''") + "'"; //$NON-NLS-1$
							final String warUtilStr = _configuration
									.getWarUtilCmd();
							// Script content: "#!/bin/sh", an empty line, "cd '<collab
							// server command path>'", then the war util command.
							bw.write("#!/bin/sh"); //$NON-NLS-1$
							bw.newLine();
							bw.newLine();
							bw.write(strCD);
							bw.newLine();
							bw.write(warUtilStr);
							bw.newLine();
							bw.close();
						}
						osw.close();
					}
					fos.close();
				}
			} catch (final IOException e) {
				throw new IOException(e.getMessage());
			} finally {
				// Closing again is harmless: these java.io streams ignore close once they are
				// closed.
				if (bw != null) {
					bw.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		}
		return file;
	}

	@Override
	public void kill() {
		// Only a run in progress can be killed; it is then marked finished and failed.
		if (!isInProgress()) {
			throw new IllegalStateException();
		}
		// Before the process exists, kill changes nothing.
		if (_process != null) {
			_process.destroy();
			_process = null;
			_writer = null;
			_finished = true;
			_success = false;
		}
	}
}
