package com.lanvebex.DMCJUI.logger.impl;

import com.lanvebex.DMCJUI.logger.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static factory that chooses, from a class name, which level-filtered logger that class gets.
 */
public final class FactoryLogger {

	/*******************************************************************************************************
	 * CONSTRUCTORS
	 ******************************************************************************************************/
	private FactoryLogger(){
		super();
	}
	
	/*******************************************************************************************************
	 * METHODS PART
	 ******************************************************************************************************/
	
	/**Create an instance of a standardLogger.
	 * @return a new instance of a standardLogger */
	public static ILogger createStdLogger(){
		return new StdLogger(); 
	}
	
	/**Create an instance of a mutedLogger.
	 * @return a new instance of a mutedLogger */
	private static ILogger createMutedLogger(){
		return new MutedLogger(); 
	}
	
	/**Create an instance of a infoLogger.
	 * @return a new instance of a infoLogger */
	private static ILogger createInfoLogger(){
		return new InfoLogger(); 
	}
	
	/**Create an instance of a errorLogger.
	 * @return a new instance of a errorLogger */
	private static ILogger createErrorLogger(){
		return new ErrorLogger(); 
	}
	
	/**Create an instance of a warnLogger.
	 * @return a new instance of a warnLogger */
	private static ILogger createWarnLogger(){
		return new WarnLogger(); 
	}
	
	/**Create an instance of a Logger depending on the logger it is
	 * @param loggerName Is the name of the class using it
	 * @return a new instance of a Logger */
	public static ILogger createLogger(final String loggerName){
		// Only the five known levels map to a filtered logger; any other value falls back to the
		// unfiltered StdLogger.
		final int maxLevel = getLevel(loggerName);
		switch(maxLevel){
			case LoggerDef.LEVEL_ERROR:
				return FactoryLogger.createErrorLogger(); 
			case LoggerDef.LEVEL_WARN: 
				return FactoryLogger.createWarnLogger(); 
			case LoggerDef.LEVEL_INFO:
				return FactoryLogger.createInfoLogger(); 
			// Debug is the most verbose level, so it maps to StdLogger, which prints everything.
			case LoggerDef.LEVEL_DEBUG: 
				return createStdLogger(); 
			case LoggerDef.LEVEL_MUTED:
				return FactoryLogger.createMutedLogger(); 
			default:
				return FactoryLogger.createStdLogger(); 
		}
	}
	
	/*******************************************************************************************************
	 * ATTRIBUTES
	 ******************************************************************************************************/
	private static List<LoggerDef> _list = new ArrayList<LoggerDef>();
	/**
	 * Set once the per-class levels are registered, so the list is filled only on the first
	 * lookup.
	 */
	private static boolean _levelsInitialized = false;
	
	private static void inializeLevels(){
		// Entries are matched by name prefix in insertion order, so the first matching entry wins.
		_list.add(new LoggerDef("com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode",LoggerDef.LEVEL_INFO));
		_list.add(new LoggerDef("com.lanvebex.DMCJUI.classloader.DmcUIClassPathChanger",LoggerDef.LEVEL_INFO));
	
		_levelsInitialized  = true;
	}
	
	/**
	 * Returns the level of the first registered name the class name starts with, or LEVEL_DEBUG
	 * when none matches.
	 */
	private static int getLevel(final String loggerName){
		if(!_levelsInitialized){
			inializeLevels();
		}
		int defaultLevel = LoggerDef.LEVEL_DEBUG;
		
		for(final LoggerDef def : _list){
			if(def.isConcerned(loggerName)){
				return def.getLevel();
			}
		}
		return defaultLevel;
	}

	static class LoggerDef{
		
		/**
		 * Higher values are more verbose, except MUTED, which drops everything.
		 */
		public static final int LEVEL_MUTED = 5;
		
		public static final int LEVEL_DEBUG = 4;
		
		public static final int LEVEL_INFO = 3;
		
		public static final int LEVEL_WARN = 2;
		
		public static final int LEVEL_ERROR = 1;
		
		private final String _name;
		private final int _level;
		
		public LoggerDef(final String name, final int level){
			_name = name;
			_level = level;
		}
		
		public String getPackageName(){
			return _name;
		}
		
		public int getLevel(){
			return _level;
		}
		
		/**
		 * Prefix match, so a package name covers every class under it; a null className throws
		 * NullPointerException.
		 */
		public boolean isConcerned(final String className){
			return className.startsWith(_name);
		}
	}
}
