/*
 * Runs a one-time migration backup on a background thread. It copies metadata, discipline,
 * environment, mapping and index files from configured folders into a "Migration" folder under the
 * working folder, and copies mask files into the admin compilation mask folder. Each step reports
 * progress to observers through setChanged/notifyObservers, passing one of the OBS_ tokens;
 * observers then read the message and flags through the getters. The steps share _message, _error,
 * the three success flags and _fPathForMigration. delMigrationFolder must run first because every
 * copy step writes into the folder it sets. A CommandExecutionException from any step aborts the
 * remaining steps.
 */
package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.exception.CopyException;
import com.lanvebex.DMCJUI.exception.WrngException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.naming.NameNotFoundException;
import javax.swing.JOptionPane;

public final class MigrationBackupManager
        extends Observable
{

    private static final Logger LOGGER = Logger.getLogger(MigrationBackupManager.class);

    //Observers which are notify to interested listeners
    public static final Object OBS_STATUS = new Object( );

    /**
     * Identity token passed to observers by traceBeginStep for a step line that is not
     * status-only; observers tell tokens apart by reference.
     */
    public static final Object OBS_RUN = new Object( );

    /**
     * Sent once, as the very last notification of a run, whatever the outcome.
     */
    public static final Object OBS_FINISHED = new Object( );

    /**
     * Sent by traceEndOfStep when either the current step or the whole run has failed.
     */
    public static final Object OBS_ERROR = new Object( );

    /**
     * Sent by traceEndOfStep when both the current step and the run are still successful.
     */
    public static final Object OBS_SUCCESS_STATUS = new Object( );

    public static final Object OBS_WRNG = new Object( );
    
    /**
     * Sent right after OBS_ERROR, only when traceEndOfStep is called with someFilesNotSafe true
     * and a message is set.
     */
    public static final Object OBS_RMQ = new Object( );

    /**
     * Text of the current step, read by observers through getStatusMessage; the folder-missing
     * paths also store error text here.
     */
    private String _message = "";

    /**
     * Last failure text; getLastError and getLastWrng both return it.
     */
    private String _error = "";

    /**
     * Overall result: set true when a run starts and cleared by an aborting failure or by
     * traceEndOfStep on a failed step.
     */
    private boolean _success = false;

    /**
     * Result of the current step; each traceBeginStep resets it to true, and failures clear it.
     */
    private boolean _successStep = false;
    
    /**
     * Records a failure that is reported but does not count as an abort, such as a missing mask
     * compilation folder.
     */
    private boolean _someStepFailed = false;

    private boolean _started = false;
    
    private final DmcUIServerM1Configuration _conf;

    /**
     * Destination of the copy steps; stays null until delMigrationFolder runs.
     */
    private File _fPathForMigration = null;
    
    private Thread _threadBackup = null;

    /**
     * Instantiate the migration backup manager with the server configuration
     * @param conf the server configuration giving the folders to back up
     */
    public MigrationBackupManager(DmcUIServerM1Configuration conf)
    {
        _conf = conf;
    }

    /**
     * Launch the migration backup and be sure to run it only once in this class
     *
     */
    public synchronized void startMigrationBackup() {
      // Guards against a second launch, even after the first run has finished.
      if(_started) {
        throw new IllegalStateException("Already launched");
      }
      _started = true;
      // All the work runs on this new thread, so observers receive their notifications on it and
      // not on the caller's thread.
      _threadBackup = new Thread(new Runnable() {
        @Override
        public void run() {
          startMigrationBackupProcess();
        }
      });
      _threadBackup.start();
    }

    /**
     * Copies every file in folderToCopy accepted by filter into the migration folder under the
     * same name. Any failure clears _successStep, stores the text in _error and is rethrown as
     * CommandExecutionException so the caller aborts the run.
     */
    private void copySpecificFilesFromFolderToFolder( final String folderToCopy, final FilenameFilter   filter, final boolean overwrite, final boolean deleteSource ) throws CommandExecutionException
    {
      try {
        final File sourceFolder = new File(folderToCopy);
        // A missing source folder is fatal, with the message built from the NLS text plus the
        // path.
        if (!sourceFolder.exists()) {
          _message = DmcUIUtilities.getNLS("DmcUINodeCustomization.19") + folderToCopy;
          throw new CommandExecutionException(_message);
        }
        final File[] listFiles = sourceFolder.listFiles(filter);
        for (File fileInFolder : listFiles) {
          DmcUIUtilities.copyFile(fileInFolder.getAbsolutePath(), _fPathForMigration.getAbsolutePath() + File.separator + fileInFolder.getName(), overwrite, deleteSource);
        }
      } catch (final CommandExecutionException e) {
        _successStep = false;
        _error = e.getMessage();
        throw new CommandExecutionException(_error);
      } catch (final CopyException e) {
        _successStep = false;
        _error = e.getMessage();
        throw new CommandExecutionException(_error);
      } catch (final WrngException e) {
        _successStep = false;
        _error = e.getMessage();
        throw new CommandExecutionException(_error);
      }
    }

    /**
     * Prepares <working folder>/Migration as the destination and stores it in _fPathForMigration.
     */
    private void delMigrationFolder() throws CommandExecutionException
    {
      traceBeginStep(DmcUIUtilities.getNLS("RollbackManager.delBackup"), true, false);
      final String folderPath = DmcUIParameters.getInstance().getWorkingFolderPath() + File.separator + "Migration";
      _fPathForMigration = new File(folderPath);
      if (_fPathForMigration.exists()) {
        int rc = 0;
        // In batch mode rc stays 0, so an existing folder is deleted without asking.
        if (!DmcUIUtilities.isInBatchMode()) {
          // The target Backup folder already exists
          // Ask the user if he wants to delete it
          Object[] options = {DmcUIUtilities.getNLS("CleanCusto.cleanYes"),
                              DmcUIUtilities.getNLS("CleanCusto.cleanNo")};
          // showOptionDialog returns the chosen option index: 0 for yes, 1 for no, -1 if the
          // dialog is closed. Only 0 deletes, so closing the dialog keeps the folder.
          rc = JOptionPane.showOptionDialog(null,
              folderPath + 
              " used to backup datum of migration already exist,\n do you want to delete current folder?",
              DmcUIUtilities.getNLS("CleanCusto.cleanEraseTitle"),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              options,
              options[0]);
        }
        if (rc == 0) {
          try {
            LOGGER.debug("I delete old backup folder " + folderPath);
            DmcUIUtilities.deleteFolder(folderPath);
          } catch (final CopyException e) {
            _successStep = false;
            _message = DmcUIUtilities.getNLS("RollbackManager.failedDelBackup") + folderPath;
            _error = _message;
            throw new CommandExecutionException(_error);
          }
        }
      }
      // Run mkdirs here also when the user kept the existing folder
      final boolean createDirectorySuccess = _fPathForMigration.mkdirs();
      // mkdirs also returns false when a kept folder already exists, so this only logs; the exists
      // check below decides failure.
      if (!createDirectorySuccess) {
        LOGGER.error("Cannot create folder " + _fPathForMigration.getName());
      }
      if (!_fPathForMigration.exists()) {
        _successStep = false;
        _error = DmcUIUtilities.getNLS("DeployManager.cannotCreate") + folderPath;
        throw new CommandExecutionException(_error);
      }
      traceEndOfStep(false);
    }

    /**
     * Accepts names ending with the configured metadata extension and starting with any of the
     * global prefixes. A null prefix list accepts every name, while an empty list accepts none.
     * Example: with prefixes [AB] and extension .x, AB1.x is copied and CD1.x is skipped.
     */
    private void backupMetadataFiles() throws CommandExecutionException
    {
      traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupDicoMetadata" ), true, false);
      final List<String> prefixes = DmcUIParameters.getInstance().getPrefix();
      final String extension = _conf.getExtOfMetadata();
      final FilenameFilter filter = new FilenameFilter(){
        @Override
        public boolean accept(final File dir, final String name) {
          boolean isValid = false;
          if (prefixes != null) {
            for (final String prefix : prefixes) {
              if (name.startsWith(prefix)) {
                isValid = true;
                break;
              }
            }
          } else {
              isValid = true;
          }
          return (name.endsWith(extension) && isValid);
        }};
      copySpecificFilesFromFolderToFolder(_conf.getMetadataFolder(), filter, true, false);
      traceEndOfStep(false);
    }

    /**
     * Accepts files with the environment extension whose environment allows modification. The
     * environment name is the file name minus the extension, so prod.env with extension .env is
     * looked up as prod.
     */
    private void backupEnvironmentFiles() throws CommandExecutionException
    {
      traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupDicoEnvironment" ), true, false);
      final String extension = _conf.getExtOfEnvFile();
      final FilenameFilter filter = new FilenameFilter(){
        @Override
        public boolean accept(final File dir, final String name) {
          boolean accepted = name.endsWith(extension);
          try {
            if ( accepted ) {
              if (!DmcUIDicoUtilities.getEnvironment(name.substring(0, name.length() - extension.length())).isModifyAuthorized()) {
                accepted = false;
              }
            }
          } catch ( final NameNotFoundException e) {
            LOGGER.error(e);
          }
          return accepted;
        }};
      copySpecificFilesFromFolderToFolder(_conf.getPathOfEnvFilesFolder(), filter, true, false);
      traceEndOfStep(false);
    }

    /**
     * Same prefix rule as backupMetadataFiles, but with the fixed .m1mapping extension.
     */
    private void backupMappingFiles() throws CommandExecutionException
    {
      traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupMapping" ), true, false);
      final List<String> prefixes = DmcUIParameters.getInstance().getPrefix();
      final FilenameFilter filter = new FilenameFilter(){
        @Override
        public boolean accept(final File dir, final String name) {
          boolean isValid = false;
          if (prefixes != null) {
            for (final String prefix : prefixes) {
              if (name.startsWith(prefix)) {
                isValid = true;
                break;
              }
            }
          } else {
              isValid = true;
          }
          return (name.endsWith(".m1mapping") && isValid);
        }};
      copySpecificFilesFromFolderToFolder(_conf.getMappingFilesFolder(), filter, true, false);
      traceEndOfStep(false);
    }

    /**
     * Copies the single discipline file into the migration folder, overwriting any file of the
     * same name; a copy failure aborts the run.
     */
    private void backupCustoDiscFiles() throws CommandExecutionException
    {
        traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupCustoDisc" ), true, false);
        final File discFile = new File(_conf.getDiscFilePath());
        try {
          DmcUIUtilities.copyFile(discFile.getAbsolutePath(), _fPathForMigration.getAbsolutePath() + File.separator + discFile.getName(), true, false);
        } catch (final CopyException e) {
          _successStep = false;
          _error = e.getMessage();
          throw new CommandExecutionException(_error);
        } catch (final WrngException e) {
          _successStep = false;
          _error = e.getMessage();
          throw new CommandExecutionException(_error);
        }
        traceEndOfStep(false);
    }

    /**
     * Same prefix and extension filter as the metadata step, but the prefixes come from the
     * configuration's own index prefix array.
     */
    private void backupIndexFiles() throws CommandExecutionException
    {
        traceBeginStep("Backup of the index files", true, false);
        final List<String> prefixes = Arrays.asList(_conf.getPrefOfIndex());
        final String extension = _conf.getExtOfIndex();
        final FilenameFilter filter = new FilenameFilter(){
          @Override
          public boolean accept(final File dir, final String name) {
            boolean isValid = false;
            if (prefixes != null) {
              for (final String prefix : prefixes) {
                if (name.startsWith(prefix)) {
                  isValid = true;
                  break;
                }
              }
            } else {
              isValid = true;
            }
            return (name.endsWith(extension) && isValid);
          }};
        copySpecificFilesFromFolderToFolder(_conf.getIndexFolder(), filter, true, false);
        traceEndOfStep(false);
    }

    /**
     * Copies the .mask files found under the mask compilation folder into the admin compilation
     * mask folder, not the migration folder. The relative path returned for each file is appended
     * to both roots.
     */
    private void backupMaskFiles() throws CommandExecutionException
    {
      traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupDefaultMaskFiles" ), true, false);
      try {
        final String maskCompilationFolder = _conf.getMaskCompilationFolder();
        final List<String> prefix = DmcUIParameters.getInstance().getPrefix();
        final File fPrincipal = new File(maskCompilationFolder);
        if (!fPrincipal.exists()) {
          _message = DmcUIUtilities.getNLS("DmcUINodeCustomization.19") + maskCompilationFolder;
          throw new CommandExecutionException(_message);
        }

        final String dest =
          DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree().getCompilationMaskFolderPath();
        for (final Iterator iterator =
               DmcUIUtilities.getRelativePathOfFile(maskCompilationFolder,
                                                    prefix,
                                                    ".mask").iterator(); iterator.hasNext();) {
          final String string = (String) iterator.next();
          DmcUIUtilities.copyFile(
              maskCompilationFolder + string, dest + string, true, false);
        }
      } catch (final CommandExecutionException e) {
        _successStep = false;
        _someStepFailed = true;
      } catch (final CopyException e) {
        _error = e.getMessage();
        throw new CommandExecutionException(_error);
      } catch (final WrngException e) {
        _error = e.getMessage();
        throw new CommandExecutionException(_error);
      }
      traceEndOfStep(false);
    }

    /**
     * Runs the steps in a fixed order on the background thread: folder preparation first, then the
     * discipline and index steps only when the utilities allow them.
     */
    private void startMigrationBackupProcess()
    {
      _success = true;
      _someStepFailed = false;
      final String startTime = DateFormat.getTimeInstance().format(new Date());
      // Status-only, so observers receive OBS_STATUS for the start line.
      traceBeginStep(DmcUIUtilities.getNLS("MigrationBackupManager.backupStarts") + startTime, false, true);
      try {
        delMigrationFolder();
        backupMetadataFiles();
        if ( DmcUIUtilities.isDisciplineAllowed() ) {
          backupCustoDiscFiles();
        }
        backupEnvironmentFiles();
        backupMappingFiles();
        if ( DmcUIUtilities.isIndexationAllowed() ) {
          backupIndexFiles();
        }
        backupMaskFiles();
      } catch (final CommandExecutionException e) {
        _success = false;
        traceEndOfStep(false);
      }
      // A partial failure is announced status-only with no end-of-step notification. Otherwise the
      // finish or aborted line is sent as OBS_RUN, followed by OBS_SUCCESS_STATUS or OBS_ERROR
      // according to _success.
      if ( _someStepFailed ) {
        traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupSomeError"), true, true);
      } else {
        if ( _success ) {
          traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupFinish"), true, false);
        } else {
          traceBeginStep(DmcUIUtilities.getNLS("BackupJDialog.backupAborted"), true, false);
        }
        traceEndOfStep(false);
      }
      // OBS_FINISHED comes after all step notifications, so the getters already hold the final
      // state when it arrives.
      setChanged();
      notifyObservers(OBS_FINISHED);
    }

    /**
     * Publishes a step line: a null message throws IllegalArgumentException. It resets
     * _successStep and optionally prefixes a newline before observers are told.
     */
    private void traceBeginStep( String msgForTrace, final boolean sendNewLine, final boolean statusOnly ) {
      if (msgForTrace != null) {
        _successStep = true;
        if ( sendNewLine ) {
          msgForTrace = "\n" + msgForTrace;
        }
        _message = msgForTrace;
        // notifyObservers only delivers when the changed flag is set, and it clears that flag
        // afterwards, so each notification needs its own setChanged.
        setChanged();
        if ( statusOnly ) {
          notifyObservers(OBS_STATUS);
        } else {
          notifyObservers(OBS_RUN);
        }
      } else {
        throw new IllegalArgumentException();
      }
    }

    /**
     * Reports the outcome of the current step. On failure with someFilesNotSafe false it also
     * clears _success, so every later call in the same run reports OBS_ERROR.
     */
    private void traceEndOfStep( final boolean someFilesNotSafe ) 
    {
      setChanged();
      if (_successStep && _success) { 
        notifyObservers(OBS_SUCCESS_STATUS);
      } else {
        notifyObservers(OBS_ERROR);
        if ( someFilesNotSafe ) {
          _someStepFailed = true;
          if (_message != null) {
            // The preceding OBS_ERROR notification cleared the changed flag, so it is set again or
            // OBS_RMQ would be dropped.
            setChanged();
            notifyObservers(OBS_RMQ);
          }
        } else {
          _success = false;
        }
      }
    }
    

    /**
     * True if a migration backup has already been launched on this manager
     *
     * @return true if the backup has been launched
     */
    public boolean isStarted()
    {
        return _started;
    }

    /**
     * Return the state of the process
     *
     * @return true if no error had occur during the process of backup
     */
    public boolean isSucceeded()
    {
        // False before the first run; true from the start of a run until a failure clears it.
        return _success;
    }

    /**
     * Return true if a step or files have been failed during the backup process of migration but backup process has continue because this problem can be ignored.
     * @return true if one backup step or files failed.
     */
    public boolean isStepFailed() {
      return _someStepFailed;
    }
    
    /**
     * Get the current status message of the backup process
     *
     * @return A string describing status of the backup process
     */
    public String getStatusMessage()
    {
        return _message;
    }

    /**
     * Return the error generated during backup process
     * @return a string
     */
    public String getLastError()
    {
        return _error;
    }

    /**
     * Get the warning of backup process
     * @return the last error message
     */
    public String getLastWrng()
    {
        // Returns the same _error value as getLastError.
        return _error;
    }
    
}
