package com.lanvebex.DMCJUI.utils.warutil;

/**
 * listen Warutil activities.
 */
public interface IWarUtilListener {

    /**
     * WarUtil has started.
     */
    void warUtilStarted();

    /**
     * WarUtil has ended.
     * <br>It may fail if an error occured during the warutil run.
     * @param success true when the warutil has completed its operations.
     */
    void warUtilEnded(boolean success);

    /**
     * a new line of IO.
     * @param line new line
     */
    void newLineIO(String line);

    /**
     * A new line of error.
     * @param line new line
     */
    void newLineError(String line);
}
