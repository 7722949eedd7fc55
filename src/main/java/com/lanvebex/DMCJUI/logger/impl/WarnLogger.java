package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

/**
 * Passes only error and warn messages to the wrapped logger; debug and info are dropped.
 */
public final class WarnLogger implements ILogger {
	
	private final ILogger _logger;
	
	/**
	 * By default it wraps a new StdLogger.
	 */
	protected WarnLogger() {
		_logger = FactoryLogger.createStdLogger();
	}
	
	protected WarnLogger(final ILogger logger) {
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
		_logger.warn(message);
	}

}
