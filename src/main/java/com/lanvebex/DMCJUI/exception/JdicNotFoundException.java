/*
 * Checked exception offering the usual no-argument, message, cause and message-plus-cause
 * constructors; unlike the other exceptions here it is not final, so it can be subclassed.
 */
package com.lanvebex.DMCJUI.exception;

public class JdicNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public JdicNotFoundException() {
		super();
	}

	public JdicNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public JdicNotFoundException(final String message) {
		super(message);
	}

	public JdicNotFoundException(final Throwable cause) {
		super(cause);
	}

}
