package com.lanvebex.DMCJUI.utils.generate;

/**
 * handle a generation.
 */
public interface IGenerateManager {

    /**
     * start a generation.<br>
     * This method does only return when the generation is over.<br>
     * generated structures may be incoherent if something in parameters is wrong.
     */
    void startGeneration();

    /**
     * Returns the global state of the generation.
     * @return true if all works correctly. this flag is not valid when the method startGeneration
     *         has not been called or that it has not returned.
     */
    boolean isSuccess();

    /**
     * Avoid to recall startGeneration method two times. This flag is set to true after the start of
     * the generation.
     * @return true if the generation has started.
     */
    boolean isStarted();

    /**
     * True when the method startGeneration has returned.
     * @return true if the {@link #startGeneration()} has returned.
     */
    boolean isFinished();
}
