/*
 * Runs the war util command through DmcUICmdLauncher and waits for it, logging its output instead
 * of passing lines to the listener. startWarUtil calls warUtilStarted and drains standard output
 * at info level and error output at error level on two threads. Once the process exits, it sets
 * success from a zero exit code, marks itself finished and calls warUtilEnded. sendLine and kill
 * always throw.
 */
package com.lanvebex.DMCJUI.utils.warutil;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.utils.DmcUICmdLauncher;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * handle the WarUtil as an external program whose output is logged
 */
public final class WarUtilBuilderGui implements IWarUtilBuilder {

    /** class logger */
    private static final Logger LOGGER = Logger.getLogger(WarUtilBuilderGui.class);

    /** a listener on warutil activities */
    private final IWarUtilListener _listener;

    private final DmcUIServerM1Configuration _configuration;
    private boolean _started = false;
    private boolean _finished=false;
    /**
     * Starts true but is only readable through isSuccess after the run has finished.
     */
    private boolean _success=true;

    public WarUtilBuilderGui(final DmcUIServerM1Configuration configuration, final IWarUtilListener listener) {
        if (listener == null || configuration == null) {
            throw new IllegalArgumentException();
        }
        _listener = listener;
        _configuration = configuration;
    }

    @Override
    public boolean isInProgress() {
        return _started && !_finished;
    }

    @Override
    public boolean isFinished() {
        return _finished;
    }

    @Override
    public void startWarUtil() throws IOException, InterruptedException {
        // No check against a second call; started is never reset.
        _started = true;
        _listener.warUtilStarted();
        final DmcUICmdLauncher dmcUICmdLauncher = DmcUICmdLauncher
                .createCommandLauncher(_configuration.getWarUtilCmd());
        final Process process = dmcUICmdLauncher.startProcess();
        final BufferedReader br = dmcUICmdLauncher.getStdIO();
        final BufferedReader errBr = dmcUICmdLauncher.getErrIO();
        // Both streams are drained on separate threads so the process does not stall on a full
        // pipe while waitFor blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        LOGGER.info(line);
                    }
                } catch (final IOException e) {
                    LOGGER.info(e.getMessage());
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line = null;
                    while ((line = errBr.readLine()) != null) {
                        LOGGER.error(line);
                    }
                } catch (final IOException e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }).start();
        // Exit code 0 gives true, any other, e.g. 2, gives false; the reader threads are not
        // joined.
        _success = process.waitFor() == 0;
        _finished = true;
        _listener.warUtilEnded(_success);
    }

    @Override
    public boolean isSuccess() {
        if (!isFinished()) {
            throw new IllegalStateException();
        }
        return _success;
    }

    @Override
    public void sendLine(String line) {
		// There is no writer to the process input in this builder, so no line can be sent.
		throw new UnsupportedOperationException("not usable in a gui"); //$NON-NLS-1$
    }

    @Override
    public void kill() {
        throw new UnsupportedOperationException();
    }

}
