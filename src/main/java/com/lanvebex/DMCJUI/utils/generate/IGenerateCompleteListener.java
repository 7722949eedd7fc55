package com.lanvebex.DMCJUI.utils.generate;

/**
 * An {@link IGenerateListener listener} which contains complete generation operations informations.
 * 
 */
public interface IGenerateCompleteListener extends IGenerateListener {

    /**
     * A sub task of the generation has started.
     * @param taskName task name which has started
     */
    void generateSubTaskStarted(String taskName);

    /**
     * A sub task has ended.
     * @param taskName task name which has ended
     * @param success success of the sub task.
     */
    void generateSubTaskEnded(String taskName, boolean success);
}
