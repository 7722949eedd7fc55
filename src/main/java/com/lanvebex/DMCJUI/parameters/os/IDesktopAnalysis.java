package com.lanvebex.DMCJUI.parameters.os;

/**
 * 
 * Dependant of the OS family reveals informations about this OS
 * 
 * 
 */
public interface IDesktopAnalysis {

	/**
	 * 
	 * @return "Windows" or "Unix"
	 */
	public String getOSType();

	/**
	 * 
	 * @return if MATRIX installation has been checked, is the ematrix.ini found ?
	 */
	public boolean isEMatrixIniFound();

	/**
	 * 
	 * @return matrixrmi installation path (without quotes)
	 */
	public String getMatrixRmiPath();

	/**
	 * 
	 * @return mxmrun tool command (without quotes)
	 */
	public String getMxmrun();

	/**
	 * 
	 * @return jar command
	 */
	public String getJarCmd();

	/**
	 * 
	 * @return war util command (without quotes)
	 */
	public String getWarUtilCmd();

	/**
	 * 
	 * @return if war util must be displayed
	 */
	public boolean isGraphicalWarUtil();

	/**
	 * 
	 * @return the class name of the L&F (system or cross platform) which must be
	 *         applied on this OS
	 */
	public String getLookAndFeel();

	/**
	 * 
	 * @return if a cmd path must be surrounding with quotes when typing it in a
	 *         command window
	 */
	public boolean isCmdPathSurroundedWithQuotes();

}
