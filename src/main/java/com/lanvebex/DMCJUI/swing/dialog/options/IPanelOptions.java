package com.lanvebex.DMCJUI.swing.dialog.options;

/**
 * Interface used to perform apply modification on each panel of the Option dialog.
 * 
 * 
 */
public interface IPanelOptions {

    /**
     * Apply the modification for Panel options.
     * 
     * @return true if panel is in valid state
     */
    public boolean onApply();
}
