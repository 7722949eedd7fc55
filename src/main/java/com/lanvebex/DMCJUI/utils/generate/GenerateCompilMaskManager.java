/*
 * Runs one mask compilation and reports its progress to a listener. startGeneration makes sure a
 * per-mask HTML folder exists and loads metadata from the working folder. It then configures and
 * runs a MaskCompiler, streams the compiler's log file to the listener line by line, and moves
 * that log into the compilation output folder under a per-mask name. The listener gets
 * generateStarted before any output and generateEnded with the success flag at the end. isSuccess
 * may only be called once the run has set the finished flag.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmposmaskcompiler.MaskCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class GenerateCompilMaskManager implements IGenerateManager {

	// =======================================================================================
	// Private Inner Classes
	// =======================================================================================

	private class LoadingException extends Exception {

		private static final long	serialVersionUID	= 1L;

		public LoadingException(String sMsg) {
			super(sMsg);

		}
	}

	// =======================================================================================
	// Private Fields
	// =======================================================================================
	private final IGenerateListener	_listener;
	/**
	 * Starts true and is cleared only by a nonzero compiler return or a metadata loading failure;
	 * I/O errors while relaying the log leave it unchanged.
	 */
	private boolean					_success	= true;
	private boolean					_started	= false;
	private boolean					_finished	= false;
	private String					_MaskName = null;
	private String					_serverURI = null;
	private String					_maskSolution;	

	// =======================================================================================
	// Constructor
	// =======================================================================================
	protected GenerateCompilMaskManager(IGenerateListener listener, String MaskName, String serveurURI, String maskSolution) {
		// maskSolution and serveurURI are not checked here, but startGeneration calls equals on
		// maskSolution, so it must be non-null. A null or empty URI only skips the server
		// connection.
		if (listener == null || MaskName == null) throw new IllegalArgumentException();
		_listener = listener;
		_MaskName = MaskName;
		_maskSolution = maskSolution;		
		_serverURI = serveurURI;
	}

	// =======================================================================================
	// Public Methods
	// =======================================================================================
	@Override
	public boolean isStarted() {
		return _started;
	}

	@Override
	public boolean isSuccess() {
		// Throws until startGeneration has reached its last step, so callers must check isFinished
		// or wait for generateEnded first.
		if (!isFinished()) {
			throw new IllegalStateException("Not finished");
		}
		return _success;
	}

	@Override
	public boolean isFinished() {
		return _finished;
	}

	@Override
	public void startGeneration() {
		_started = true;
		_listener.generateStarted();

		File		fmaskHtml = null;
		File		fmaskLog  = null;		

		DmcFileTreeAdminEnv fileTreeEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
		
		// The suffix names the per-mask folder and the renamed log. For example, mask "M1" with
		// solution "Common" gives <htmlFolder>/M1, and with solution "S2" gives
		// <htmlFolder>/M1@S2.
		String	sSuffixe = _maskSolution.equals("Common")?"":"@"+_maskSolution;
		String sMaskFolder = fileTreeEnv.getCompilMaskHtmlFolder() + File.separator + _MaskName + sSuffixe;		
		try {
			fmaskHtml = new File(sMaskFolder);
			// Creates the folder and its missing parents, so the directory handed to
			// setHtmlDirectory exists before the compiler runs.
			if (!fmaskHtml.exists()){
				fmaskHtml.mkdirs();				
			}

			// A non-null return is an error message. Throwing it as LoadingException skips the
			// whole compilation and routes the text to the catch at the end.
			String sError = DmcUIDicoUtilities.loadAllMetadataFromWorkingFolder();
			if (sError != null) {
				throw new LoadingException(sError);
			}

			MaskCompiler	maskCompiler = new MaskCompiler();
			maskCompiler.setHtmlDirectory(sMaskFolder); 
			// Output goes to the shared compilation mask folder, not to the per-mask HTML folder
			// built above.
			maskCompiler.setOutputDirectory(fileTreeEnv.getCompilationMaskFolderPath());
			
			maskCompiler.setAdditionalResourceDirectory(DmcUIParameters.getInstance().getFileTree().getRootPath());
			
			
			maskCompiler.setMaskName(_MaskName);
			
			// Connection is requested only for a non-empty URI; otherwise the compiler runs
			// without mustConnect.
			if (_serverURI != null && !_serverURI.equals("")){
				maskCompiler.mustConnect(_serverURI);
			}

			// Follows the same "Common" rule as the suffix, so a solution is set exactly when the
			// folder name carries "@solution".
			if (!_maskSolution.equals("Common")){
				maskCompiler.setMaskSolution(_maskSolution);
			}

			String strMsg = DmcUIUtilities.getNLS("GenerateCompilMaskManager.LauchingMaskCompilator");
			_listener.newStdOutLine(strMsg);
			// The return code is interpreted below: 0 is success, and any other value is appended
			// to the error message and marks the run failed.
			int ret = maskCompiler.run();

			// The log path comes from the file tree rather than from this run. The file is moved
			// away after reading, so the next run does not see this run's lines.
			fmaskLog = new File(fileTreeEnv.getCompilMaskLogFile());

			if (fmaskLog.exists() && fmaskLog.isFile())
			{        		
				BufferedReader		inputLog = null;
				InputStreamReader	is = null;
				FileInputStream fis = null;

				String	sLineLog = null;

				try {
					fis = new FileInputStream(fmaskLog);
					if (fis != null){
						is = new InputStreamReader(fis);
						if (is != null){

							inputLog = new BufferedReader(is);
							if (inputLog != null){
								// Every log line is forwarded as standard output, whatever its
								// content.
								while ((sLineLog = inputLog.readLine()) != null) {
									_listener.newStdOutLine(sLineLog);
								}
								inputLog.close();
							}
							is.close();
						}
						fis.close();
					}
				} catch (IOException e ) {
					// A read failure is reported as error output but does not affect the success
					// flag.
					String	strErr =	"I/O Exception: " + e.getLocalizedMessage();
					_listener.newErrOutLine(strErr);
				} finally {

					// Closes whichever streams are still open if reading threw partway through.
					try{
						if (inputLog != null){
							inputLog.close();
						}
						if (is != null){
							is.close();
						}
						if (fis != null){
							fis.close();
						}
					}catch (IOException ex){
						ex.printStackTrace();
					}        			   			      			
				}
				//renommage du fichier
				File	mvLogFile = new File(fileTreeEnv.getCompilationMaskFolderPath() + "//result_" + _MaskName + sSuffixe + ".log");
				if (mvLogFile.exists()){
					mvLogFile.delete();
					fmaskLog.renameTo(mvLogFile);
				}        			
				else {
					fmaskLog.renameTo(mvLogFile);
				}
			}
			// report the mask compilation result
			if (ret == 0) {
				String strMsgDone = DmcUIUtilities.getNLS("GenerateCompilMaskManager.succMaskCompilator");
				_listener.newStdOutLine(strMsgDone);
			} else {						
				_success = false;
				String strMsgErr = DmcUIUtilities.getNLS("GenerateCompilMaskManager.errMaskCompilator") + Integer.toString(ret);
				_listener.newErrOutLine(strMsgErr);
			}
		} catch (LoadingException e){
			// The metadata loader's message is passed to the listener unchanged.
			_success = false;
			_listener.newErrOutLine(e.getMessage());

		}		
		// Set before generateEnded, so a listener calling isSuccess from that callback gets the
		// result instead of an exception.
		_finished = true;		
		_listener.generateEnded(_success);
	}
}
