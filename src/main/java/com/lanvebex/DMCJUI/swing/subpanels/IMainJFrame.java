package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;

/**
 * Interface to manage the main frame of the JUI app.
 *
 */
public interface IMainJFrame {

    /**
     * Change the status message of the main frame.
     *
     * @param str
     *            The status message
     */
    void setStatusMessage(String str);

    /**
     * Set subPanel on content.
     *
     * @param subPanel
     *            The subpanel that has to be shown
     */
    void setSubpanel(BaseJPanel subPanel);

    /**
     * Resize the main frame.
     */
    void resizeFrameCorrectly();

    /**
     * Add a root custo node on the tree.
     *
     * @param custo
     *            The custo that has to be add
     */
    void addTreeRootCusto(DmcUINodeCustomization custo);

    /**
     * Show subpanel of the selected node.
     */
    void showSelectedNodeSubpanel();

    /**
     * Update the main frame menu enabled
     */
    void updateMenuEnabled();
}
