/*
 * Runs an external MQL generator batch for one customization and reports its progress to a
 * listener. startGeneration blocks until the run ends. It calls generateStarted, checks that the
 * customization's metadata file exists in the first M1 configuration's metadata folder, and picks
 * an output .mql path in the mql folder. It then builds the command either as a direct java launch
 * (when NO_MXMRUN is "true") or through mxmrun. Finally it starts the command, forwards stdout and
 * stderr lines to the listener from two threads, and checks the exit code. The started, finished
 * and success flags back isStarted, isFinished and isSuccess.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.utils.DmcUICmdLauncher;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * handle the generation of type/interface structures into the mql folder.
 */
public final class GenerateMqlStructureManager implements IGenerateManager {

    /** class logger */
    private final static Logger LOGGER = Logger.getLogger(GenerateMqlStructureManager.class);

    /** event listener */
    private final IGenerateListener _listener;
    /** customization to export. */
    private final String _sCustoName;
    /** success of the operation */
    private boolean _success = true;
    /** started flag for external informations */
    private boolean _started = false;
    /** finished flag for external informations */
    private boolean _finished = false;

    /**
     * Creation of a generate manager.
     * @param listener informations listener
     * @param custoName customization to export.
     * @throws IllegalArgumentException if listener is null
     */
    protected GenerateMqlStructureManager(final IGenerateListener listener,
            final String custoName) {
        super();
        // Rejected at once because every step of startGeneration reports through the listener;
        // custoName is not checked.
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        _listener = listener;
        _sCustoName = custoName;
    }

    @Override
    public void startGeneration() {
        // Set first and never reset; startGeneration does not itself refuse a second call.
        _started = true;

        _listener.generateStarted();

        // Only the first M1 configuration is used; get(0) throws if the list is empty.
        final DmcUIServerM1Configuration configuration = DmcUIParameters
                .getInstance().getListOfM1Configuration().get(0);

        final String metadataFolder = configuration.getMetadataFolder();
        // The metadata file path is folder, separator, customization name, then extension; e.g.
        // folder "meta", name "Custo" and extension ".ext" give meta/Custo.ext on Unix.
        final File testExistence = new File(metadataFolder + File.separator
                + _sCustoName + configuration.getExtOfMetadata());
        if (testExistence.exists()) {
            // export mql folder
            final File mqlfolder = new File(configuration.getDMCmqlFolder());
            String mqlFilePath = "";
            // A new folder has no files to number against, so the first name is <custo>.0.mql; a
            // failed mkdirs is only logged and the same path is still used.
            if (!mqlfolder.exists()) {
                LOGGER.debug("Create target dir of mql " + configuration.getDMCmqlFolder());
                // dir does not exists, creation
                boolean creation = mqlfolder.mkdirs();
                if (!creation) {
                    LOGGER.error("cannot create folder " + mqlfolder.getName());
                }
                mqlFilePath = configuration.getDMCmqlFolder() + File.separator + _sCustoName
                        + ".0.mql";
            } else {
                // In an existing folder, getFollowingNameWithIndice picks the name from the prefix
                // "<custo>." and the suffix ".mql", based on that folder's content.
                mqlFilePath = configuration.getDMCmqlFolder()
                        + File.separator
                        + DmcUIUtilities.getFollowingNameWithIndice(_sCustoName + ".",
                                ".mql", new File(configuration.getDMCmqlFolder()));
            }
            final String rootOfMappingFolder = configuration.getRootOfMappingFolder();
            DmcUICmdLauncher cmd = null;
            Process p = null;
            // Only the value "true", in any letter case, selects the java launch; an unset or
            // other value goes through mxmrun.
            final String noMxmRun = Sys.getEnv("NO_MXMRUN"); //$NON-NLS-1$
            if ((noMxmRun != null) && (noMxmRun.compareToIgnoreCase("true") == 0)) { //$NON-NLS-1$
                // launch generation through java
                cmd = DmcUICmdLauncher.createCommandLauncher("java"); //$NON-NLS-1$
                // The child JVM gets this JVM's class path through CLASSPATH so it can load the
                // generator batch class.
                cmd.putEnv("CLASSPATH", System.getProperty("java.class.path")); //$NON-NLS-1$ //$NON-NLS-2$
                cmd.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch"); //$NON-NLS-1$
                cmd.putArg("-newMetadataDir"); //$NON-NLS-1$
                // empty metadata directory
                cmd.putArg("\"\""); //$NON-NLS-1$
                cmd.putArg("-context"); //$NON-NLS-1$
                cmd.putArg("DMC"); //$NON-NLS-1$
                cmd.putArg("-modifiedMetadata"); //$NON-NLS-1$
                // Both branches pass the same generator arguments: context DMC, the customization
                // as modified metadata, and the mapping root and mql file paths wrapped by
                // surroundPath.
                cmd.putArg(_sCustoName);
                cmd.putArg("-outputMappingDirectory"); //$NON-NLS-1$
                cmd.putArg(OSSpecific.surroundPath(rootOfMappingFolder));
                cmd.putArg("-outputMqlFile"); //$NON-NLS-1$
                cmd.putArg(OSSpecific.surroundPath(mqlFilePath));

                // add indexation only if allowed
                if (DmcUIUtilities.isIndexationAllowed()) {
                    final String indexFilePath = configuration.getIndexFilePath(_sCustoName);
                    cmd.putArg("-outputIndexConfigFile"); //$NON-NLS-1$
                    cmd.putArg(OSSpecific.surroundPath(indexFilePath));
                }
            } else {
                // launch generation through mxmrun
                String mxmrun = OSSpecific.getDesktopAnalysis().getMxmrun();
                // Without mxmrun the method marks itself finished and failed, calls generateEnded
                // and returns directly.
                if (mxmrun == null) {
                    // showMessageDialog is modal, so the method waits here until the user closes
                    // the dialog before reporting failure.
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "No way to find command mxmrun.\n Check your environment: variable DMCMXMRUN should contains full path of exe.", //$NON-NLS-1$
                                    "Environment error", //$NON-NLS-1$
                                    JOptionPane.ERROR_MESSAGE);
                    _finished = true;
                    _success = false;
                    _listener.generateEnded(_success);
                    return;
                }
                LOGGER.debug(mxmrun);
                cmd = DmcUICmdLauncher.createCommandLauncher(mxmrun);

                // mxmrun takes "mqljgenerator" before the batch class name; the rest mirrors the
                // java branch.
                cmd.putArg("mqljgenerator"); //$NON-NLS-1$
                cmd.putArg("com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch"); //$NON-NLS-1$
                cmd.putArg("-newMetadataDir"); //$NON-NLS-1$
                // empty metadata directory
                cmd.putArg("\"\""); //$NON-NLS-1$
                cmd.putArg("-context"); //$NON-NLS-1$
                cmd.putArg("DMC"); //$NON-NLS-1$
                cmd.putArg("-modifiedMetadata"); //$NON-NLS-1$
                cmd.putArg(_sCustoName);
                cmd.putArg("-outputMappingDirectory"); //$NON-NLS-1$
                cmd.putArg(OSSpecific.surroundPath(rootOfMappingFolder));
                cmd.putArg("-outputMqlFile"); //$NON-NLS-1$
                cmd.putArg(OSSpecific.surroundPath(mqlFilePath));

                // add indexation only if allowed
                if (DmcUIUtilities.isIndexationAllowed()) {
                    final String indexFilePath = configuration.getIndexFilePath(_sCustoName);
                    cmd.putArg("-outputIndexConfigFile"); //$NON-NLS-1$
                    cmd.putArg(OSSpecific.surroundPath(indexFilePath));
                }
                // Only the mxmrun branch logs the full command line.
                LOGGER.debug(cmd.getCmdLine());
            }

            try {
                p = cmd.startProcess();
                // A null process is only logged; the exit code is then not checked.
                if (p != null) {
                    LOGGER.debug("OK process non null");
                } else {
                    LOGGER.debug("ERROR: process null");
                }
                // Each stream is drained on its own thread so the child does not stall on a full
                // pipe while this thread waits in waitFor.
                final BufferedReader br = cmd.getStdIO();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String line = null;
                        try {
                            while ((line = br.readLine()) != null) {
                                _listener.newStdOutLine(line);
                            }
                        } catch (final IOException e) {
                            // A read failure marks the generation failed and forwards the
                            // exception message as an error line.
                            _success = false;
                            _listener.newErrOutLine(e.getLocalizedMessage());
                        }
                    }
                }).start();
                final BufferedReader errBr = cmd.getErrIO();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String line = null;
                        try {
                            while ((line = errBr.readLine()) != null) {
                                _listener.newErrOutLine(line);
                            }
                        } catch (final IOException e) {
                            _success = false;
                            _listener.newErrOutLine(e.getLocalizedMessage());
                        }
                    }
                }).start();

                if (p != null) {
                    // check if there is an error
                    final int waitFor = p.waitFor();
                    if (waitFor != 0) {
                        LOGGER.debug("ERROR: waitFor return code=" + String.valueOf(waitFor));
                        _listener.newErrOutLine(DmcUIUtilities
                                .getNLS("GenerateMqlStructureManager.errFilesNotGenerated")); //$NON-NLS-1$
                        _success = false;
                    }
                }

            } catch (final IOException e) {
                // IOException comes from starting the process, InterruptedException from waitFor;
                // both mark failure and forward the message.
                _success = false;
                LOGGER.debug("ERROR: IOException");

                _listener.newErrOutLine(e.getLocalizedMessage());
            } catch (final InterruptedException e) {
                _success = false;
                LOGGER.debug("ERROR: InterruptedException");
                _listener.newErrOutLine(e.getLocalizedMessage());
            }
        } else {
            // With no metadata file no process is launched; a localized error line is sent and the
            // run fails.
            final String string = DmcUIUtilities
                    .getNLS("GenerateMqlStructureManager.errNoMetadatafile"); //$NON-NLS-1$
            _success = false;
            _listener.newErrOutLine(string);
        }
        // Reached on every path except the missing-mxmrun return, which sets the same state
        // itself.
        _finished = true;
        _listener.generateEnded(_success);
    }

    @Override
    public boolean isSuccess() {
        // _success starts true, so it is guarded to avoid reporting success for a run that has not
        // finished.
        if (!isFinished()) {
            throw new IllegalStateException("Not finished");
        }
        return _success;
    }

    @Override
    public boolean isStarted() {
        return _started;
    }

    @Override
    public boolean isFinished() {
        return _finished;
    }

}
