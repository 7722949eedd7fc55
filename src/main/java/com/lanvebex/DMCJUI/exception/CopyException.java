/*
 * Final checked exception whose constructors pass no detail, a message, a cause, or both straight
 * to Exception.
 */
package com.lanvebex.DMCJUI.exception;

public final class CopyException extends Exception {

	private static final long serialVersionUID = 1L;

	public CopyException() {
		super();
	}

	public CopyException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CopyException(final String message) {
		super(message);
	}

	public CopyException(final Throwable cause) {
		super(cause);
	}

}
