package com.lanvebex.DMCJUI.swing.dialog.help;

/**
 * Caller of the tutorial browser frame.
 * 
 */
public interface ISystemBrowser {

    /**
     * Stop the program.
     */
    void exitProgram();

}
