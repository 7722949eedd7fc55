package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import javax.swing.JOptionPane;

/**
 * This is a manager that imports configuration files from the server into the local project, in a background
 * thread<br>
 * 
 */
public final class ImportManager extends Observable{

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(ImportManager.class);

    /**
     * Tokens passed to observers and compared by identity. Each tells which getter holds the
     * matching text.
     */
    public static final Object OBS_STATUS = new Object();
    public static final Object OBS_RUN = new Object();
    public static final Object OBS_FINISHED = new Object();
    public static final Object OBS_ERROR = new Object();
    public static final Object OBS_SUCCESS_STATUS = new Object();
    public static final Object OBS_WRNG = new Object();
    public static final Object OBS_RMQ = new Object();

    private String _message = "";
    private String _error = "";
    private boolean _success = false;
    private boolean _successStep = false;
    private boolean _someStepFailed = false;
    private boolean _started = false;

    private final DmcUIServerM1Configuration _conf;
    private List<String> _listEnvLocal = null;
    private List<String> _listCustoLocal = null;
    private List<String> _listCustoServ = null;
    private List<String> _listEnvServ = null;

    private String _sExtEnv = null;
    private boolean _eraseMask = false;
    private boolean _allMasks = false;
    private boolean _importCustoDisc = false;

    private Thread _threadImport = null;

    /**
     * Constructor of the import manager
     * 
     * @param listEnvLocal
     *            Environment files already present locally
     * @param listEnvServ
     *            Environments to import from the server
     * @param listCustoLocal
     *            Customizations already present locally
     * @param listCustoServ
     *            Customizations to import from the server
     * @param conf
     *            Server configuration
     * @param eraseMaskLocal
     *            Import the mask files of each imported customization
     * @param allMasksLocal
     *            Import all mask folders
     * @param importCustoDisc
     *            Import the discipline customization
     */
    public ImportManager(List<String> listEnvLocal, List<String> listEnvServ, List<String> listCustoLocal,
            List<String> listCustoServ, DmcUIServerM1Configuration conf, boolean eraseMaskLocal,
            boolean allMasksLocal, boolean importCustoDisc) {

        _listEnvLocal = listEnvLocal;
        _sExtEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getExtOfEnvFile();
        _listEnvServ = listEnvServ;
        _conf = conf;
        _listCustoLocal = listCustoLocal;
        _listCustoServ = listCustoServ;
        _eraseMask = eraseMaskLocal;
        _allMasks = allMasksLocal;
        _importCustoDisc = importCustoDisc;

    }

    /**
     * Starts the import process<br>
     * 
     * @throws IllegalStateException
     *             Thrown if it's already launched
     */
    public synchronized void startImportment() {

        // Single use: _started is never reset, so a second call always throws.
        if (_started)
            throw new IllegalStateException("Already launched");
        _started = true;
        // The whole import, including the confirmation dialogs it opens, runs on this thread, so
        // observers are notified from it.
        _threadImport = new Thread(new Runnable() {
            @Override
            public void run() {
                startImportmentProcess();
            }
        });

        _threadImport.start();
    }

    private int eraseOldEnv(String sEnvName) {
        return eraseOld(sEnvName, "Env");
    }

    private int eraseOldCusto(String sCustoName) {
        int val = eraseOld(sCustoName, "");

        // Si l'utilisateur a selectionné, supprimer le custo, il faut qu'il soit supprimé de l'arbre projet du
        // client
        // Pour l'instant supprimé de l'arbre projet, mais pas du disque client !
        if (val == 1) {
            // Removed from the project tree before extraction, so it is gone from the tree even if
            // extraction then fails.
            DmcUIParameters.getInstance().getFileTree().removeCustoFileTree(sCustoName);
        }
        return val;

    }

    /**
     * Returns 1 to overwrite and 0 to skip. Options map to 0 Yes, 1 No, 2 All, 3 Cancel. Cancel
     * and closing the dialog (-1) skip only this item, and the loops go on. Env and custo share
     * _doImportCusto, so choosing All at either prompt suppresses every later prompt of the run.
     */
    private int eraseOld(String sEnvName, String ext) {
        if (_doImportCusto != 1) {
            Object[] options = { DmcUIUtilities.getNLS("ImportManager.importYes"),
                    DmcUIUtilities.getNLS("ImportManager.importNo"), DmcUIUtilities.getNLS("ImportManager.importAll"),
                    DmcUIUtilities.getNLS("ImportManager.importCancel") };
            int val = JOptionPane.showOptionDialog(
                    null, DmcUIUtilities.getNLS("ImportManager.importEraseMsg" + ext) + sEnvName + " ? ",
                    DmcUIUtilities.getNLS("ImportManager.importEraseTitle"),

                    JOptionPane.DEFAULT_OPTION,

                    JOptionPane.WARNING_MESSAGE, null,
                    options, options[0]);

            if (val == 2) {
                _doImportCusto = 1;
                return 1;
            }
            if (val == 0)
                return 1;
            return 0;

        }
        return 1;
    }

    private boolean eraseOldDisc() {

        Object[] options = { DmcUIUtilities.getNLS("ImportManager.importYes"),
                DmcUIUtilities.getNLS("ImportManager.importNo"),
                DmcUIUtilities.getNLS("ImportManager.importCancel") };
        int val = JOptionPane.showOptionDialog(
                null, DmcUIUtilities.getNLS("ImportManager.importEraseMsgCustoDisc") + " ? ",
                DmcUIUtilities.getNLS("ImportManager.importEraseTitle"),

                JOptionPane.DEFAULT_OPTION,

                JOptionPane.WARNING_MESSAGE, null,
                options, options[0]);

        // Only Yes overwrites. No, Cancel and closing the dialog all keep the local file.
        if (val == 0)
            return true;
        return false;

    }

    private int _doImportCusto = 0;
    private int _doImportEnv = 0;

    private void importOneCusto(String sCusName) {
        LOGGER.debug("Import of the custo " + sCusName);
        traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importCus") + sCusName, true, false);
        _successStep = true;
        // Cleared after the begin-step notification, so a failed extraction reports OBS_ERROR but
        // no modal OBS_RMQ.
        _message = null;
        int val = 0;
        if (_listCustoLocal.contains(sCusName))
            val = eraseOldCusto(sCusName);
        else
            // Il n'y a pas encore ce custo
            val = 1;

        // An IOException during extraction fails this step as critical, which sets _someStepFailed
        // but leaves _success true.
        if ((val == 1) || (_doImportCusto == 1)) {
            try {
                _conf.extractCustofromServer(sCusName);

            } catch (IOException e) {
                _successStep = false;
                _error = e.getMessage();
            }
            traceEndOfStep(true);
        } else {
            _message = DmcUIUtilities.getNLS("ImportManager.abortByUser");
            setChanged();
            notifyObservers(OBS_RMQ);
            return;
        }

        // Per-custo masks are skipped when all mask folders are copied at the end anyway, and
        // after a failed extraction.
        if (_successStep && _eraseMask && (!_allMasks))
            importMask(sCusName);

    }

    private void importMask(String sCusName) {
        String sMaskLocal = "";
        DmcFileTreeAdminEnv dmcAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
        Collection<String> listMasks = DmcUIUtilities.getRelativePathOfFile(_conf.getMaskCompilationFolder(), sCusName
                + dmcAdminEnv.getMaskFileExt());
        for (String smaskE : listMasks) {
            LOGGER.debug("Import of .mask files " + _conf.getMaskCompilationFolder() + smaskE);
            traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importMask") + smaskE, false, false);
            // Keeps the path relative to the server compilation folder, so the local layout
            // mirrors it.
            sMaskLocal = dmcAdminEnv.getCompilationMaskFolderPath() + smaskE;
            /*
             * Attention le masque est recuperé du dossier de compilation du serveur et non, du custo sur le
             * disque en local !!!
             */
            filtreCopy(_conf.getMaskCompilationFolder() + smaskE, sMaskLocal, false, true, false, null);
            traceEndOfStep(true);
        }
    }

    private void importCompleteMask(Collection<String> listMask) {
        DmcFileTreeAdminEnv dmcAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
        for (String sMaskE : listMask) {
            LOGGER.debug("Import of Mask folder " + sMaskE);
            traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importMaskFolder") + sMaskE, false, false);
            // fusion=true merges each whole folder into the local compilation mask folder instead
            // of copying only its contents.
            filtreCopy(sMaskE, dmcAdminEnv.getCompilationMaskFolderPath(), true, true, false, null);
            traceEndOfStep(true);
        }

    }

    private void importCustoDisc() {

        DmcFileTreeAdminEnv dmcAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
        boolean val = true;
        // Ask before overwriting an existing local discipline file
        if (new File(dmcAdminEnv.getDiscFilePath()).exists()) {
            val = eraseOldDisc();

        }

        traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importCustoDisc"), false, false);

        if (val) {
            filtreCopy(_conf.getDiscFilePath(), dmcAdminEnv.getDiscFilePath(), false, true, false, null);
            traceEndOfStep(true);
        } else {
            _message = DmcUIUtilities.getNLS("ImportManager.abortByUser");
            setChanged();
            notifyObservers(OBS_RMQ);

        }

    }

    /**
     * This is the import process<br>
     * 
     */
    private void startImportmentProcess() {
        _success = true;
        _someStepFailed = false;
        String date = DateFormat.getTimeInstance().format(new Date());
        traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importStarts") + date, false, true);

       
        // Fixed order: environments, then customizations, then the discipline file, then all mask
        // folders. Mask folders come last so they overwrite any per-custo masks copied earlier.
        if (DmcUIUtilities.isDriveByEnv())
            for (String sEnvName : _listEnvServ) {
                importOneEnv(sEnvName);
            }

        for (String sCusName : _listCustoServ) {
            importOneCusto(sCusName);
        }
        
        if (DmcUIUtilities.isDisciplineAllowed()) {
            if (_importCustoDisc)
                importCustoDisc();
        }
        
        if (_allMasks) {
            importCompleteMask(_conf.getListMasksFolderPath());
        }
        
        // A critical step failure takes precedence over the success/aborted message and is sent as
        // a status.
        if (_someStepFailed) {
            traceBeginStep(DmcUIUtilities.getNLS("ImportJDialog.importSomeError"), true, true);
        } else {
            if (_success)
                traceBeginStep(DmcUIUtilities.getNLS("ImportJDialog.importFinish"), true, false);
            else
                traceBeginStep(DmcUIUtilities.getNLS("ImportJDialog.importAborted"), true, false);
            // traceBeginStep just reset _successStep, so this always emits OBS_SUCCESS_STATUS.
            traceEndOfStep(false);
        }

        setChanged();
        // Always sent last, whatever failed or was skipped.
        notifyObservers(OBS_FINISHED);
    }

    /**
     * Trace the beginning of a step Prepare the trace message (with \n if necessary)
     * 
     * - The Observers is notified with OBS_RUN or OBS_STATUS, depending on isStatus value
     * 
     * - In the following, if there no exception, the Observers is notified
     * - The Observers is notified with OBS_SUCCESS_STATUS or OBS_ERROR according to the success status of the
     * step
     * 
     * @param message
     *            message associated witht this start of step
     * @param lineBreak
     *            Does the message begin with a \n?
     * 
     * @param isStatus
     *            Is the message a status message?
     */
    private void traceBeginStep(String message, boolean lineBreak, boolean isStatus) {
        if (message == null)
            throw new IllegalArgumentException();

        // Every step starts as successful. filtreCopy or an extraction error can clear it before
        // traceEndOfStep.
        _successStep = true;
        if (lineBreak)
            _message = "\n" + message;
        else
            _message = message;

        // Notify observers
        setChanged();
        if (isStatus)
            notifyObservers(OBS_STATUS);
        else
            notifyObservers(OBS_RUN);

    }

    private void traceEndOfStep(boolean isCritical) {

        // notifyObservers clears the changed flag, which is why setChanged is repeated before the
        // second notification below.
        setChanged();
        if (_successStep) {
            notifyObservers(OBS_SUCCESS_STATUS);

        } else {
            notifyObservers(OBS_ERROR);
            if (isCritical) {
                // A critical failure does not clear _success. It only sets _someStepFailed and may
                // raise a modal remark.
                _someStepFailed = true;

                // A message trace an error and should be displayed in a modal rmq dialog
                if (_message != null) {
                    setChanged();
                    notifyObservers(OBS_RMQ);
                }

            }

            // A failed non-critical step marks the whole import as failed
            else {
                // A non-critical failure marks the whole import as unsuccessful, so the final
                // message becomes "aborted".
                _success = false;
            }
        }
    }

    /**
     * Is the importmentManager running / finished ?
     * 
     * @return always false
     */
    public boolean isStarted() {
        // TODO A Implémenter
        return false;
    }

    /**
     * Was there a global critical error?
     * 
     * @return true if the import succeeded
     */
    public boolean isSucceeded() {
        // Stays true unless a non-critical step failed or a CopyException occurred.
        return _success;
    }

    public boolean isStepFailed() {
        return _someStepFailed;
    }

    /**
     * Return the last Status message
     */
    public String getStatusMessage() {
        // Can be null after a failed copy or extraction, because those steps clear it.
        return _message;
    }

    /**
     * Return the last Error
     */
    public String getLastError() {
        return _error;
    }

    /**
     * Return the last WRNG
     */
    public String getLastWrng() {
        return _error;
    }

    /**
     * Copy using the given description
     */
    private void filtreCopy(String sourcePath, String targetPath, boolean fusion, boolean erase, boolean deleteSource,
            String message) {

        File fs;
        boolean isFile;
        try {
            // Analyse If it's a file or a directory
            fs = new File(sourcePath);
            // A missing source fails the step through the WrngException branch and copies nothing.
            if (!fs.exists())
                throw new WrngException(DmcUIUtilities.getNLS("util.notExist") + sourcePath);

            isFile = fs.isFile();

            // If it's a file
            if (isFile) {

                DmcUIUtilities.copyFile(sourcePath, targetPath, erase, deleteSource);
            }

            // Directory
            else {
                // Recursive file copy procedure
                if (fusion) {
                    DmcUIUtilities.copyFolder(sourcePath, targetPath, erase, deleteSource);

                } else
                // Copy of root folder content
                {
                    DmcUIUtilities.copyContenuOfFolder(sourcePath, targetPath, erase, deleteSource);

                }

            }

        } catch (WrngException e) {
            // A WrngException fails only the current step, and the overall result is left alone.
            _error = e.getMessage();
            // Every caller passes null here, so a failed copy never triggers OBS_RMQ in
            // traceEndOfStep.
            _message = message;
            _successStep = false;

        } catch (CopyException cex) {
            _error = cex.getMessage();
            _message = message;
            _successStep = false;
            // A CopyException also clears the overall _success, unlike a WrngException.
            _success = false;
        }
    }

    private void importOneEnv(String sEnvName) {
        LOGGER.debug("Import of the env " + sEnvName);
        traceBeginStep(DmcUIUtilities.getNLS("ImportManager.importEnv") + sEnvName, true, false);
        _successStep = true;
        int val = 0;

        // The local list is matched by name plus the admin tree extension, while the copy paths
        // use the server configuration's extension.
        if (_listEnvLocal.contains(sEnvName + _sExtEnv))
            val = eraseOldEnv(sEnvName);
        else
            // Il n'y a pas encore cet environnement
            val = 1;
        if ((val == 1) || (_doImportEnv == 1)) {

            DmcFileTreeAdminEnv dmcAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();

            String sSourceFile = _conf.getPathOfEnvFilesFolder() + File.separator + sEnvName
                    + _conf.getExtOfEnvFile();
            String sTargetFile = dmcAdminEnv.getEnvironmentsFolderPath() + File.separator + sEnvName
                    + _conf.getExtOfEnvFile();

            filtreCopy(sSourceFile, sTargetFile, false, true, false, null);
            traceEndOfStep(true);

        } else {
            _message = DmcUIUtilities.getNLS("ImportManager.abortByUser");
            setChanged();
            notifyObservers(OBS_RMQ);
        }

    }

}
