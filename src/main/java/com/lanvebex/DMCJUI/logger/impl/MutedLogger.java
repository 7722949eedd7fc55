/*
 * Logger whose four level methods all discard their message; FactoryLogger returns it for
 * LEVEL_MUTED.
 */
package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

public final class MutedLogger implements ILogger {
	protected MutedLogger() {
	}

	@Override
	public void debug(Object message) {
	}

	@Override
	public void error(Object message) {
	}

	@Override
	public void info(Object message) {
	}

	@Override
	public void warn(Object message) {
	}

}
