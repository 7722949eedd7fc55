/*
 * Wraps a level-filtered logger that FactoryLogger picks from the owning class's fully qualified
 * name, and prefixes every message with that name in brackets. getLogger builds one wrapper per
 * call, and each of the four level methods formats the message and then hands it to the wrapped
 * logger at the same level, which decides whether anything is written.
 */
package com.lanvebex.DMCJUI.logger;

import com.lanvebex.DMCJUI.logger.impl.FactoryLogger;

public final class Logger implements ILogger {
	/*******************************************************************************************************
	 * STATIC PART
	 ******************************************************************************************************/
	
	/** Get a new logger.
	 * @param clazz is The class the logger is in
	 * @return A new logger. */
	public static Logger getLogger(final Class<?> clazz) {
		// A null class is rejected before clazz.getName() is reached.
		if(clazz == null){
			throw new IllegalArgumentException();
		}
		return new Logger(clazz.getName());
	}

	/*******************************************************************************************************
	 * ATTRIBUTES
	 ******************************************************************************************************/
	private final String _className;
	private final ILogger _logger;

	/*******************************************************************************************************
	 * CONSTRUCTORS
	 ******************************************************************************************************/
	private Logger(final String className) {
		super();
		_className = className;
		// The delegate is chosen once, here, from the class name, so its level filter is fixed for
		// the life of this instance.
		this._logger = FactoryLogger.createLogger(_className);
	}

	/*******************************************************************************************************
	 * METHODS PART
	 ******************************************************************************************************/
	private String getFormatedMessage(final Object message){
		// A null message becomes the bare text "null" without the class prefix, so the delegates
		// never receive null from this class.
		if(message == null){
			return "null";
		}
		// Example: class com.x.Foo with message "done" yields "[com.x.Foo]   done", with three
		// spaces after the bracket.
		return "[" + _className + "]   " + message.toString();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void debug(Object message) {
		_logger.debug(this.getFormatedMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warn(Object message) {
		_logger.warn(this.getFormatedMessage(message));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void info(Object message) {
		_logger.info(this.getFormatedMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override	
	public void error(Object message) {
		_logger.error(this.getFormatedMessage(message));
	}
}
