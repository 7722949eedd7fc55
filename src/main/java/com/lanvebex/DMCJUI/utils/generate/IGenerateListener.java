package com.lanvebex.DMCJUI.utils.generate;

/**
 * An event listener for listening generation operation informations.
 * 
 */
public interface IGenerateListener {

    // functions which could be called during generation

    /**
     * Informs that the generation has started.
     */
    void generateStarted();

    /**
     * Informs that the generation has ended.
     * @param success global success of the operation.
     */
    void generateEnded(boolean success);

    /**
     * a new line on std ouput.
     * @param line line content
     */
    void newStdOutLine(String line);

    /**
     * a new line on err ouput.
     * @param line line content
     */
    void newErrOutLine(String line);
}
