/*
 * Gives Unix-style answers to the desktop queries. OSSpecific falls back on it for any os.name not
 * starting with "Windows". It returns plain "jar", a shell war script, the cross-platform look and
 * feel, and command paths left unquoted.
 */
package com.lanvebex.DMCJUI.parameters.os;

import com.matrixone.jsystem.util.Sys;

import javax.swing.UIManager;

public final class UnixAnalysis implements IDesktopAnalysis {

	protected static final String OS_ID = "Unix";

	/**
	 * The constructor is protected, so code outside this package cannot build one; OSSpecific
	 * creates and caches the single instance.
	 */
	protected UnixAnalysis() {
	}

	@Override
	public String getJarCmd() {
		return "jar";
	}

	@Override
	public String getMatrixRmiPath() {
		throw new IllegalStateException();
	}

	@Override
	public String getMxmrun() {
		return Sys.getEnv("DMCMXMRUN");
	}

	@Override
	public boolean isEMatrixIniFound() {
		return false;
	}

	@Override
	public String getOSType() {		
		return OS_ID;
	}

	@Override
	public String getWarUtilCmd() {
		return "war_setup.sh";
	}

	@Override
	public String getLookAndFeel() {
		return UIManager.getCrossPlatformLookAndFeelClassName();		
	}

	@Override
	public boolean isCmdPathSurroundedWithQuotes() {
		return false;
	}

	@Override
	public boolean isGraphicalWarUtil() {
		return false;
	}

}
