package com.lanvebex.DMCJUI.utils;

/**
 * Utility to validate a name (prefix, path, env, attribute).
 * @see DmcUIUtilities
 */
public class NameChecker {

	/**
	 * Check the prefix name.
	 * @param text Entry field must be an alphanum without space
	 * @return true if the entry field is valid
	 */
	public static boolean isPrefixOk( final String text ) {
		// The whole text must be one or more ASCII letters, digits or underscores; an empty text
		// fails, and a null one throws.
		return  text.matches("\\w+") ;
	}
	
	/**
	 * Check the object or attribute name. 
	 * Must be a string starting with a letter, a digit or an underscore (_),
	 * followed by letters, digits, underscores, dots or dashes.
	 * @param text the name to check
	 * @return true if the entry field is valid 
	 */
	public static boolean isNameOk( final String text ){
		// The first character is a letter, digit or underscore; the rest may also hold dots and
		// dashes. "a.b-c" passes, while ".a" and "" fail.
		return  text.matches("\\w[a-zA-Z0-9_.-]*") ;
	}
	
	/**
	 * Check the default value of an attribute.
	 * @param text Entry field value to  check
	 * @return true if the entry field is valid
	 */
	public static boolean isAttributeDefaultValueOk( final String text ) {
		// Any 7-bit ASCII character except the double quote is allowed; an empty value passes.
		return  text.matches("[\\x00-\\x7F&&[^\"]]*") ;
	}
	
	/**
	 * check the environment name.
	 * @param text a Environment name must not contain a space
	 * @return true if the entry field is valid
     */
	public static boolean isEnvironmentOk( final String text ){
		// Only the space character is refused; tabs and an empty name pass.
		return  (text.contains(" ")) ? false : true ;
	}	
}
