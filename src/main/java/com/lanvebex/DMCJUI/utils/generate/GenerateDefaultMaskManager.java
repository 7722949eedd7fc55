/*
 * Generates default masks for one customization and relays the outcome to a listener.
 * startGeneration loads the customization's metadata file into the shared dictionary and adds the
 * customization as the generator's modeler. It then points a MaskGenerator at a per-mask folder
 * under the compilation mask folder and runs it. Afterwards it forwards the generator's log file
 * line by line to the listener. The started, finished and success flags follow the same protocol
 * as the compile manager: isSuccess throws until the run has finished.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmposmaskgenerator.MaskGenerator;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class GenerateDefaultMaskManager implements IGenerateManager {

	// =======================================================================================
	// Private Fields
	// =======================================================================================
	private final IGenerateListener	_listener;
	private final DmcFileTreeCusto 	_fileTreeCusto;
	private final String           	_sGenerateMaskName;
	private final DmcFileTreeAdminEnv	_fileTreeEnv;
	/**
	 * The value "Common" means no solution: setMaskSolution is not called and the folder name gets
	 * no suffix.
	 */
	private final String           	_maskSolution;	
	private boolean                	_success = true;
	private boolean                	_started = false;
	private boolean                	_finished = false;
	
	// =======================================================================================
	// Constructor
	// =======================================================================================
	protected GenerateDefaultMaskManager(DmcFileTreeCusto fileTreeCusto, DmcFileTreeAdminEnv fileTreeEnv, String sGenerateMaskName, String sMaskSolution, IGenerateListener listener) {

		// The mask name and solution are not checked here. startGeneration calls equals on the
		// solution, so it must be non-null.
		if (fileTreeCusto == null || fileTreeEnv == null || listener == null){
			throw new IllegalArgumentException();
		}

		_fileTreeCusto = fileTreeCusto;
		_fileTreeEnv = fileTreeEnv;
		_sGenerateMaskName = sGenerateMaskName;
		_maskSolution = sMaskSolution;	
		_listener = listener;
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
		if (!isFinished()) {
			throw new IllegalStateException("Generation not finished");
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

		String	sCustoName = _fileTreeCusto.getCustoName();

		try {

			String metadataFileName = _fileTreeCusto.getMetadataFilePath();
            // A VPLMRADEDictionaryException from this load skips the generation entirely and is
            // reported at the end with the customization name.
            DmcUIDictionaryLoader.getInstance().getDictionary().loadCustomizationFromFile(metadataFileName);
			
			// The confirmation line appears only if the dictionary holds a modeler under the name
			// derived from the metadata file. If it does not, no message is shown but generation
			// still proceeds.
			if (DmcUIDictionaryLoader.getInstance().getDictionary().getCustoModeler( DmcUIDicoUtilities.getCustomizationName(metadataFileName)) != null){
				String strMsg = sCustoName + " " + DmcUIUtilities.getNLS("GenerateDefaultMaskManager.MetadataLoaded");
				_listener.newStdOutLine(strMsg);			
			}

			MaskGenerator maskGenerator = new MaskGenerator();

			// Add the metadata to the generator.  
			maskGenerator.addModeler(sCustoName); 
			maskGenerator.setMaskName(_sGenerateMaskName);
			String	sSuffixe = "";
			// For example, mask "M1" with solution "S2" writes to <compilationFolder>/M1@S2, while
			// "Common" writes to <compilationFolder>/M1.
			if (!_maskSolution.equals("Common")){
				maskGenerator.setMaskSolution(_maskSolution);
				sSuffixe = "@" + _maskSolution;
			}

			File		fMaskPath = new File(_fileTreeEnv.getCompilationMaskFolderPath() + File.separator + _sGenerateMaskName + sSuffixe);
			if (!fMaskPath.exists())
			{
				// A folder that cannot be created is only printed to the console; the generator is
				// still given that path.
				if (!fMaskPath.mkdirs())
					System.out.println("Cannot create folder " + fMaskPath.getName());
			}
			maskGenerator.setOutputDirectory(fMaskPath.getAbsolutePath());
			String strMsg1 = DmcUIUtilities.getNLS("GenerateDefaultMaskManager.LauchingMaskGenerator") + " " +  sCustoName + DmcUIUtilities.getNLS("DMC.etc");
			_listener.newStdOutLine(strMsg1);

			// A return of 0 is reported as success below; any other value marks the run failed and
			// is appended to the error message.
			int ret = maskGenerator.run();
			
			// The log is read where it lies. Unlike the compile manager, this method neither
			// renames nor deletes it.
			File	fmaskLog = new File(_fileTreeEnv.getGenerateMaskLogFile());

			if (fmaskLog.exists() && fmaskLog.isFile())
			{
				BufferedReader		inputLog = null;
				InputStreamReader	is = null;
				FileInputStream fis = null;

				String sLineLog = null;

				try {
					fis = new FileInputStream(fmaskLog);
					if (fis != null){
						is = new InputStreamReader(fis);
						if (is != null){
							
							inputLog = new BufferedReader(is);
							if (inputLog != null){
								// Each log line is forwarded as standard output.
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
					// A read failure is reported but leaves the success flag as it is.
					String strErr =	"I/O Exception: " + e.getLocalizedMessage();
					_listener.newErrOutLine(strErr);
				} finally {

					// Closes any stream left open if reading threw midway.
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
			}
			
			// report the mask generation result
			if (ret == 0) {
				String strMsgDone = DmcUIUtilities.getNLS("GenerateDefaultMaskManager.succMaskGenerator");
				_listener.newStdOutLine(strMsgDone);
			} else {						
				_success = false;
				String strMsgErr = DmcUIUtilities.getNLS("GenerateDefaultMaskManager.errMaskGenerator") + Integer.toString(ret);
				_listener.newErrOutLine(strMsgErr);
			}
			

		} catch (VPLMRADEDictionaryException e){
			// The report uses the customization name rather than the exception's message.
			_success = false;
			String strErr = DmcUIUtilities.getNLS("GenerateDefaultMaskManager.errLoadCustomization") +  " " + sCustoName;
			_listener.newErrOutLine(strErr);
		}

		// Set before generateEnded so the listener can call isSuccess from that callback.
		_finished = true;
		_listener.generateEnded(_success);
	}
}
