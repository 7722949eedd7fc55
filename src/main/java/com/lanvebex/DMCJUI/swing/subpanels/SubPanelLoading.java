package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

/**
 * Panel which displays the status "loading"
 */
public final class SubPanelLoading extends BaseJPanel
{
	
	/** default serial ID */
	private static final long serialVersionUID = 1L;
	/** label */
	private JLabel			jMessage;	
	
	/**
	 * Constructor
	 * @param frame owner
	 */
	protected SubPanelLoading(final IMainJFrame frame)
	{
		super();
		this.initComponents();
		// The frame is used only to post the status. The panel keeps no reference to it.
		frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelLoading.loading")); 
	}
	
	/**
	 * This method initializes this.
	 */
	private void initComponents()
	{
		// Begin Visual Age
		this.jMessage = new JLabel();
		this.setLayout(new GridBagLayout());
		{
			this.jMessage.setFont(this.jMessage.getFont().deriveFont(Font.BOLD, 12.0f));
			// The black colour is set explicitly rather than taken from the look and feel.
			this.jMessage.setForeground(new Color(0, 0, 0));
			this.jMessage.setText(DmcUIUtilities.getNLS("SubPanelLoading.currentlyLoading")); //$NON-NLS-1$
			this.add(this.jMessage, new GridBagConstraints());
		}
		// End Visual Age
	}
	
	/**
	 * Returns null on purpose, so callers of getTitle must accept a missing title.
	 */
	@Override
	public String getTitle()
	{
		// this view does not have a title
		return null;
	}
}
