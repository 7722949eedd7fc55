/*
 * Final checked exception whose constructors pass no detail, a message, a cause, or both straight
 * to Exception.
 */
package com.lanvebex.DMCJUI.exception;

public final class WrngException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrngException() {
		super();
	}

	public WrngException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public WrngException(final String message) {
		super(message);
	}

	public WrngException(final Throwable cause) {
		super(cause);
	}

}
