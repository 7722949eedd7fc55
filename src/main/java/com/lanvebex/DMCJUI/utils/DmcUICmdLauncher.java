package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rather basic class to launch a command: prompt or exe.
 * 
 */
public final class DmcUICmdLauncher
{
	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(DmcUICmdLauncher.class);

	// ******************************************
	/**
	 * Factory to create a prompt command launcher.
	 * 
	 * @param exec
	 *            the prompt to start
	 * @return the prompt launcher
	 */
	public static DmcUICmdLauncher createPromptCommandLauncher(final File exec)
	{
		if (exec == null)
			throw new IllegalArgumentException();
		return new DmcUICmdLauncher(exec, true);
	}

	/**
	 * Factory to create a prompt command launcher.
	 * 
	 * @param exec
	 *            the prompt to start
	 * @return the prompt launcher
	 */
	public static DmcUICmdLauncher createPromptCommandLauncher(
			final String exec)
	{
		if (exec == null)
			throw new IllegalArgumentException();
		return new DmcUICmdLauncher(exec, true);
	}

	/**
	 * Factory to create an exe command launcher.
	 * 
	 * @param exec
	 *            the exe path
	 * @return the exe launcher
	 */
	public static DmcUICmdLauncher createCommandLauncher(final File exec)
	{
		if (exec == null)
			throw new IllegalArgumentException();
		return new DmcUICmdLauncher(exec, false);
	}

	/**
	 * Factory to create an exe command launcher.
	 * 
	 * @param exec
	 *            the exe path
	 * @return the exe launcher
	 */
	public static DmcUICmdLauncher createCommandLauncher(final String exec)
	{
		if (exec == null)
			throw new IllegalArgumentException();
		return new DmcUICmdLauncher(exec, false);
	}

	// ******************************************
	/**
	 * The exe path in a File form. Null if its path has been given using a
	 * String.
	 */
	private File _fileExe = null;
	/**
	 * The exe path, given at creation or with "setExec" method.
	 */
	private String _pathExe = null;
	/**
	 * List of the current configured options. The options are couples
	 * name-value.
	 */
	private final List<DuoNameValue> _cmdOpt = new ArrayList<DuoNameValue>();
	/**
	 * List of the current configured arguments. Each argument is the value of
	 * a couple with an empty name.
	 */
	private final List<DuoNameValue> _cmdArg = new ArrayList<DuoNameValue>();
	/**
	 * List of the current configured environment variables. The options are
	 * couples name-value.
	 */
	private final List<DuoNameValue> _cmdEnv = new ArrayList<DuoNameValue>();
	/**
	 * Is false if the command is not a prompt command (default).
	 */
	private boolean _isCmd = false;
	/**
	 * The builder of the process.
	 */
	private ProcessBuilder _processBuilder = null;
	/**
	 * The environment of the current context.
	 */
	private Map<String, String> _env = null;
	/**
	 * The executed process.
	 */
	private Process _process = null;

	// ******************************************
	/**
	 * C'tor. Restricted visibility (use factory methods). Initializes the
	 * executable filepath.
	 * 
	 * @param path
	 *            the executable filepath
	 * @param isCmd
	 *            true if it is a prompt command flag off otherwise
	 */
	private DmcUICmdLauncher(final String path, final boolean isCmd)
	{
		if (path == null)
			throw new IllegalArgumentException();
		_isCmd = isCmd;
		setExec(path);
	}

	/**
	 * C'tor. Restricted visibility (use factory methods). Initializes the
	 * executable filepath.
	 * 
	 * @param file
	 *            the executable filepath
	 * @param isCmd
	 *            true if it is a prompt command flag off otherwise
	 */
	private DmcUICmdLauncher(final File file, final boolean isCmd)
	{
		if (file == null)
			throw new IllegalArgumentException();
		_isCmd = isCmd;
		setExec(file);
	}

	/**
	 * Initialize the executable filepath from a File.
	 * 
	 * @param file
	 *            the exe path
	 */
	private void setExec(final File file)
	{
		if (file == null)
			throw new IllegalArgumentException();
		_fileExe = file;
		_pathExe = _fileExe.toString();
	}

	/**
	 * Initialize the executable filepath from a String.
	 * 
	 * @param path
	 *            the exe path
	 */
	private void setExec(final String path)
	{
		if (path == null)
			throw new IllegalArgumentException();
		// Only a String path goes through OSSpecific.surroundPath. _fileExe stays null on this
		// path.
		_pathExe = OSSpecific.surroundPath(path);
	}

	/**
	 * Adds a couple option name-option value to the command list. Adds a option
	 * of code "-option_name option_value".
	 * 
	 * @param name
	 *            the option name
	 * @param value
	 *            the option value
	 */
	public void putOpt(final String name, final String value)
	{
		if (name == null || value == null)
			throw new IllegalArgumentException();
		_cmdOpt.add(new DuoNameValue(name, value));
	}

	/**
	 * Adds an argument to the command list. Adds a argument of code "argument".
	 * 
	 * @param value
	 *            the argument
	 */
	public void putArg(final String value)
	{
		if (value == null)
			throw new IllegalArgumentException();
		// Arguments carry an empty name, and only their value is used when the command is built.
		_cmdArg.add(new DuoNameValue("", value)); //$NON-NLS-1$
	}

	/**
	 * Removes all the option from the stack call.
	 */
	public void cleanOpt()
	{
		_cmdOpt.clear();
	}

	/**
	 * Removes all the argument from the stack call.
	 */
	public void cleanArg()
	{
		_cmdArg.clear();
	}

	/**
	 * Removes all the options, arguments and environment variables from the
	 * stack calls.
	 */
	public void clean()
	{
		_cmdArg.clear();
		_cmdOpt.clear();
		_cmdEnv.clear();
	}

	/**
	 * Adds an environment variable. Adds a variable of code "envName=envValue".
	 * 
	 * @param envName
	 *            the environment variable
	 * @param envValue
	 *            the environment value
	 */
	public void putEnv(final String envName, final String envValue)
	{
		if (envName == null || envValue == null)
			throw new IllegalArgumentException();
		_cmdEnv.add(new DuoNameValue(envName, envValue));
	}

	/**
	 * Removes all the environment variables from the stack call.
	 */
	public void cleanEnv()
	{
		_cmdEnv.clear();
	}

	/**
	 * Start the command.
	 * 
	 * @return the started process
	 * @throws IOException
	 *             on error while starting the command
	 */
	public Process startProcess() throws IOException
	{
		List<String> command = new ArrayList<String>();
		// Prompt commands are run through a shell: /bin/ksh when the OS type is exactly "Unix",
		// otherwise "cmd /c".
		if (_isCmd)
		{
			if (OSSpecific.getDesktopAnalysis().getOSType().equals("Unix"))  //$NON-NLS-1$
			{// Unix
				command.add("/bin/ksh");  //$NON-NLS-1$
			}
			else
			{// MS
				command.add("cmd");  //$NON-NLS-1$
				command.add("/c");  //$NON-NLS-1$
			}
		}
		// Adds exe command
		command.add(_pathExe);
		// Adds options
		for (DuoNameValue couple : _cmdOpt)
		{
			// Each option adds two list entries, so a value containing spaces stays a single
			// process argument.
			command.add("-" + couple.getName());  //$NON-NLS-1$
			command.add(couple.getValue());
		}
		// Adds arguments
		for (DuoNameValue arg : _cmdArg)
		{
			command.add(arg.getValue());
		}
		// This string is built only for the debug log.
		String cmd = ""; //$NON-NLS-1$
		for (String s : command)
		{
			cmd += s + " "; //$NON-NLS-1$
		}
		LOGGER.debug("Execute command : " + cmd);  //$NON-NLS-1$
		// The builder's environment starts as a copy of the current process environment. Entries
		// from putEnv override it, and a later duplicate name wins.
		_processBuilder = new ProcessBuilder(command);
		if (_processBuilder != null)
		{
			_env = _processBuilder.environment();
			if (_env != null)
			{
				for (DuoNameValue duo : _cmdEnv)
				{
					_env.put(duo.getName(), duo.getValue());
				}
			}
			// The process is kept in _process. getStdIO, getErrIO and getInputIO need startProcess
			// to have been called first, since _process is null before that.
			_process = _processBuilder.start();
		}
		return _process;
	}

	/**
	 * Returns the command line as if called by prompt. for the sake of copy.
	 * 
	 * @return the command line as if called by prompt.
	 */
	public String getCmdLine()
	{
		// This line is only for display and copying and is not used by startProcess. For a Windows
		// prompt command it gives: cmd /c "exe -name value arg".
		String cmd = ""; //$NON-NLS-1$
		if (_isCmd)
		{
			if (OSSpecific.getDesktopAnalysis().getOSType().equals("Unix"))  //$NON-NLS-1$
			{
				cmd += "/bin/ksh ";  //$NON-NLS-1$
			}
			else
			{
				cmd += "cmd ";  //$NON-NLS-1$
				cmd += "/c \""; //$NON-NLS-1$
			}
		}
		cmd += _pathExe;
		for (DuoNameValue couple : _cmdOpt)
		{
			cmd += " " + "-" + couple.getName();  //$NON-NLS-1$  //$NON-NLS-2$
			cmd += " " + couple.getValue();  //$NON-NLS-1$
		}
		for (DuoNameValue a : _cmdArg)
		{
			cmd += " " + a.getValue();  //$NON-NLS-1$
		}
		if (_isCmd && !OSSpecific.getDesktopAnalysis().getOSType().equals("Unix"))  //$NON-NLS-1$
			cmd += "\""; //$NON-NLS-1$
		LOGGER.debug("command line=" + cmd); //$NON-NLS-1$
		return cmd;
	}

	/**
	 * Returns the environment configured to launch the command.
	 * 
	 * @return the environment configured to launch the command
	 */
	public Map<String, String> getEnv()
	{
		// This returns null until startProcess has run. It then returns the builder's environment,
		// including the putEnv entries.
		return _env;
	}

	/**
	 * Returns the standard output buffered reader of the process.
	 * 
	 * @return the standard output buffered reader of the process
	 */
	public BufferedReader getStdIO()
	{
		// Each call wraps a new reader, using the default charset, around the same process stream.
		return new BufferedReader(new InputStreamReader(_process
				.getInputStream()));
	}

	/**
	 * Returns the error output buffered reader of the process.
	 * 
	 * @return the error output buffered reader of the process
	 */
	public BufferedReader getErrIO()
	{
		return new BufferedReader(new InputStreamReader(_process
				.getErrorStream()));
	}

	/**
	 * Returns the inout buffered writer of the process.
	 * 
	 * @return the inout buffered writer of the process
	 */
	public BufferedWriter getInputIO()
	{
		return new BufferedWriter(new OutputStreamWriter(_process
				.getOutputStream()));
	}
}
