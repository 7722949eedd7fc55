package com.lanvebex.DMCJUI.logger;

/**
 * Common contract for every logger; each implementation decides which of the four levels it prints
 * and which it silently drops.
 */
public interface ILogger {

	/**
	 * This method prints a debug message
	 * @param message is the message. It gives a clue to help find a bug or display debugging information
	 */
	public void debug(Object message);

	/**
	 * This method prints a info message
	 * @param message is the message. It gives the information about normal uses of the tool
	 */
	public void info(Object message);

	/**
	 * This method prints a user error message
	 * @param message is the message. It gives the information about user error.
	 */
	public void error(Object message);
	
	/**
	 * This method prints a warn message
	 * @param message is the message. It gives the information about software error.
	 */
	public void warn(Object message);

}
