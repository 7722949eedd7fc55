/*
 * Writes each message, through toString, to one of four plmsecurity util Logger monitors obtained
 * by the names DEBUG, WARN, ERROR and INFO.
 */
package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

public final class StdLogger implements ILogger {
	/**
	 * The monitors are static, so every StdLogger instance shares the same four, created when the
	 * class is first initialized.
	 */
	protected final static com.lanvebex.plmsecurity.util.Logger _monitorDebug = com.lanvebex.plmsecurity.util.Logger.getLogger("DEBUG");
	protected final static com.lanvebex.plmsecurity.util.Logger _monitorWarn = com.lanvebex.plmsecurity.util.Logger.getLogger("WARN");
	protected final static com.lanvebex.plmsecurity.util.Logger _monitorError = com.lanvebex.plmsecurity.util.Logger.getLogger("ERROR");
	protected final static com.lanvebex.plmsecurity.util.Logger _monitorInfo = com.lanvebex.plmsecurity.util.Logger.getLogger("INFO");
	
	protected StdLogger() {
	}

	@Override
	public void debug(Object message) {
		// Messages routed through Logger are never null because it turns null into the text
		// "null"; a direct null argument would throw on toString.
		_monitorDebug.traceText(message.toString());
	}

	@Override
	public void error(Object message) {
		_monitorError.traceText(message.toString());
	}

	@Override
	public void info(Object message) {
		_monitorInfo.traceText(message.toString());
	}

	@Override
	public void warn(Object message) {
		_monitorWarn.traceText(message.toString());
	}

}
