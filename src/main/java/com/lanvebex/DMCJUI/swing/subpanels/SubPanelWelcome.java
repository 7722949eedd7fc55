package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

/**
 * Page d'accueil.
 */
public final class SubPanelWelcome extends BaseJPanel {

  /** Generated serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The j label welcome. */
  private JLabel jLabelWelcome;

  /**
   * SubPanelWelcome constructor.
   * 
   * @param pFrame
   *          the frame
   */
  protected SubPanelWelcome(final IMainJFrame pFrame) {
    // The frame argument is not kept; this page has no actions.
    super();
    this.initialize();
  }

  /**
   * Initialise la page.
   */
  private void initialize() {
    this.initComponents();
  }

  /**
   * Method initComponents.
   */
  private void initComponents() {

    // The label is created without text.
    this.jLabelWelcome = new JLabel();

    this.setLayout(new GridBagLayout());

    // Default constraints put the single label in the centre of the panel.
    this.add(this.jLabelWelcome, new GridBagConstraints());

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel#getTitle()
   */
  @Override
  public String getTitle() {
    return DmcUIUtilities.getNLS("DMC.Title"); //$NON-NLS-1$
  }
}
