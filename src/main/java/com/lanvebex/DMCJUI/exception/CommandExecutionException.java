/*
 * Checked exception type with the four usual constructors (none, a message, a cause, or a message
 * plus a cause); callers must catch or declare it.
 */
package com.lanvebex.DMCJUI.exception;

public final class CommandExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandExecutionException() {
		super();
	}

	public CommandExecutionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CommandExecutionException(final String message) {
		super(message);
	}

	public CommandExecutionException(final Throwable cause) {
		super(cause);
	}

}
