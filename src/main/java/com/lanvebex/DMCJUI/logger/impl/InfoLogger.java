/*
 * Level filter that forwards error and info messages to the wrapped logger and drops debug and
 * warn; the no-argument constructor wraps a new StdLogger.
 */
package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

public final class InfoLogger implements ILogger {
	
	private final ILogger _logger;
	
	protected InfoLogger() {
		_logger = FactoryLogger.createStdLogger();
	}
	
	protected InfoLogger(final ILogger logger) {
		_logger = logger;
	}
	
	@Override
	public void debug(Object message) {
	}

	@Override	
	public void error(Object message) {
		_logger.error(message);
	}

	/**
	 * Warn messages are discarded here even though info messages pass through.
	 */
	@Override
	public void warn(Object message) {
	}

	@Override
	public void info(Object message) {
		_logger.info(message);
	}

}
