package com.lanvebex.DMCJUI.utils.warutil;

import java.io.IOException;

/**
 * external services of WarUtil
 */
public interface IWarUtilBuilder {

    /**
     * @return true if the warutil has started and is not finished
     */
    boolean isInProgress();

    /**
     * @return true when the generation is over
     */
    boolean isFinished();

    /**
     * starting a Warutil.<br>
     * This method returns when the warutil script has ended.
     * @throws IOException in the creation of the warutil script
     */
    void startWarUtil() throws IOException, InterruptedException;

    /**
     * @return true if war util succeeded. current state returned thanks to the output analysis
     */
    boolean isSuccess();

    /**
     * send a line to the warutil
     * @param line line to send
     * @throws IOException in case of writing error
     * @throws IllegalStateException if the warutil is not started
     * @throws IllegalArgumentException if the line is null
     */
    void sendLine(String line) throws IOException;

    /**
     * Kill the warutil
     */
    void kill();
}
