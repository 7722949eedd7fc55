package com.lanvebex.DMCJUI.parameters.os;

import com.lanvebex.DMCJUI.logger.Logger;

public final class OSSpecific {
	
	private static final Logger LOGGER = Logger.getLogger(OSSpecific.class);
	
	private static IDesktopAnalysis _instance = null;
	
	/**
	 * @return a desktopAnalysis instance : if no env specific has been detected returns an instance related to the Unix type.
	 */
	public synchronized static IDesktopAnalysis getDesktopAnalysis() {
		// The instance is built once and cached; synchronized keeps concurrent callers from each
		// creating one. Any OS name not starting with "Windows" ends up with the Unix analysis.
		if (_instance == null) {
			final String osName = System.getProperty("os.name");
			if (osName.startsWith("Windows")) {					
				LOGGER.info("OS: Windows detected");
				_instance = new WindowsAnalysis();
			}
			else if (osName.startsWith("Unix")) {
				LOGGER.info("OS: Unix detected");
				_instance = new UnixAnalysis();
			}
			else {
				LOGGER.info("OS: Not detected");
				_instance = new UnixAnalysis();
			}
		}
		return _instance;
	}
	
	/**
	 * 
	 * @param sourcePath
	 * @return sourcePath surrounding with quotes if it should to be
	 */
	public static String surroundPath(String sourcePath) {
		if (sourcePath == null) {
			throw new IllegalArgumentException();
		}
		// Only the Windows analysis asks for quotes, e.g. C:\a b becomes "C:\a b".
		if (getDesktopAnalysis().isCmdPathSurroundedWithQuotes()) {
			return (new StringBuilder().append("\"").append(sourcePath).append("\"")).toString();
		}
		else {
			return sourcePath;
		}
	}
	
	public static boolean isIntel() {
		getDesktopAnalysis();
		// _instance is never null after getDesktopAnalysis, so the result depends only on os.name.
		if ((_instance != null) && (System.getProperty("os.name").startsWith("Windows"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private OSSpecific() {
	}
}
