package com.lanvebex.DMCJUI.swing.subpanels;

import javax.swing.JPanel;

/**
 * Base JPanel for each use in the common panel. The panel is not opaque.
 */
public abstract class BaseJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Not opaque, so the hosting frame's background shows through every subpanel that extends this
     * class.
     */
    public BaseJPanel() {
        setOpaque(false);
    }

    /**
     * Give the title of this JPanel.
     * @return title of this JPanel.
     */
    public abstract String getTitle();

}
