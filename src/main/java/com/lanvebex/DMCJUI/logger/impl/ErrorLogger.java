/*
 * Level filter that forwards only error messages to the wrapped logger and silently drops debug,
 * info and warn.
 */
package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

public final class ErrorLogger implements ILogger {
	
	private final ILogger _logger;
	
	/**
	 * The no-argument form wraps a new StdLogger; the other form wraps whatever logger the caller
	 * supplies.
	 */
	protected ErrorLogger() {
		_logger = FactoryLogger.createStdLogger();
	}
	
	protected ErrorLogger(final ILogger logger) {
		_logger = logger;
	}

	@Override
	public void debug(Object message) {
	}

	@Override
	public void error(Object message) {
		_logger.error(message);
	}

	@Override
	public void info(Object message) {
	}

	@Override
	public void warn(Object message) {
	}

}
