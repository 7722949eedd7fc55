/*
 * Gives Windows answers to the desktop queries, and OSSpecific picks it when os.name starts with
 * "Windows". It returns the ".exe" jar command, a batch war script and the system look and feel.
 * It also reports that OSSpecific.surroundPath must wrap command paths in double quotes.
 */
package com.lanvebex.DMCJUI.parameters.os;

import com.matrixone.jsystem.util.Sys;

import javax.swing.UIManager;

public final class WindowsAnalysis implements IDesktopAnalysis {

	protected static final String OS_ID = "Windows";

	private final boolean _ematrixIniFound;

	protected WindowsAnalysis() {
		// Nothing else assigns the flag, so isEMatrixIniFound always reports false for this class.
		_ematrixIniFound = false;
	}

	@Override
	public String getJarCmd() {
		return "jar.exe";
	}

	@Override
	public String getMatrixRmiPath() {
		throw new IllegalStateException();
	}

	public String getMatrixPath() {
		throw new IllegalStateException();
	}

	@Override
	public String getMxmrun() {
		return Sys.getEnv("DMCMXMRUN");
	}

	@Override
	public boolean isEMatrixIniFound() {
		return _ematrixIniFound;
	}

	@Override
	public String getOSType() {
		return OS_ID;
	}

	@Override
	public String getWarUtilCmd() {
		return "war_setup.bat";
	}

	@Override
	public String getLookAndFeel() {
		return UIManager.getSystemLookAndFeelClassName();
	}

	@Override
	public boolean isCmdPathSurroundedWithQuotes() {
		return true;
	}

	@Override
	public boolean isGraphicalWarUtil() {
		return false;
	}

}
