/*
 * Builds the form that either creates a new dictionary type under a customization or, for an
 * existing type, turns on its CAA exposition level. The two constructors fix the mode and set
 * exactly one of _custo and _type; the other stays null. initialize builds the widgets, fills them
 * from the existing type or from the customization's modeler, colours the name field, applies the
 * enabled and visible rules, and only then attaches listeners. OK or Enter runs createType, which
 * either asks the modeler for a new type and adds it to the customization, or marks the edited
 * type as modified and exposes it. Cancel hands control back to the frame so it shows the selected
 * node's subpanel.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edition du Type choisi dans l'arbre.
 */
public final class SubPanelType extends BaseJPanel {

  /** Generated serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The logger. */
  private final static Logger LOGGER = Logger.getLogger(SubPanelType.class);

  /** The _frame. */
  private final IMainJFrame _frame;

  /** Type en cours d'edition. */
  private final DmcUINodeType _type;

  /** Custo sur lequel correspond le Type. */
  private final DmcUINodeCustomization _custo;

  /** Mode en cours (creation ou edition). */
  private final Mode _mode;

  /** The j button cancel. */
  // Declaration des variabls de l'interface grafique
  private JButton jButtonCancel;

  /** The j button ok. */
  private JButton jButtonOk;

  /** The j combo father. */
  private JComboBox jComboFather;

  /** The j label father. */
  private JLabel jLabelFather;

  /** The j label name. */
  private JLabel jLabelName;

  /** The j text name. */
  private JTextField jTextName;

  /** The j check box CAA exposition. */
  private JCheckBox jCheckBoxCAAExposition;

  /**
   * EDITION : modifie le CAA Exposition du Type<br />
   * CREATION : cree un Type.
   * 
   */
  private static enum Mode {

    /** Creation d'un Type. */
    CREATION,
    /** The EDITION. */
    EDITION;
  }

  /**
   * Instancie une nouvelle sub panel type pour creer un Type.
   * 
   * @param pFrame
   *          : la frame principale
   * @param pCust
   *          : la custo sous laquelle va etre range le Type
   */
  protected SubPanelType(final IMainJFrame pFrame, final DmcUINodeCustomization pCust) {
    super();
    // Creation mode leaves _type null, so code that reads _type runs only in EDITION.
    this._mode = Mode.CREATION;
    this._frame = pFrame;
    this._custo = pCust;
    this._type = null;
    this.initialize();
  }

  /**
   * Instancie une nouvelle sub panel type pour editer un Type.
   * 
   * @param pFrame
   *          : la frame principale
   * @param pType
   *          : le Type en cours d'edition
   */
  protected SubPanelType(final IMainJFrame pFrame, final DmcUINodeType pType) {
    super();
    // Edition mode leaves _custo null; every read of _custo sits in a CREATION branch or behind a
    // null check.
    this._mode = Mode.EDITION;
    this._frame = pFrame;
    this._type = pType;
    this._custo = null;
    this.initialize();
  }

  /**
   * Method initialize.
   */
  private void initialize() {
    // The order matters: the later steps dereference the widgets built here,
    // updateComponentsEnabled reads the combo that fillComponents fills, and listeners come last,
    // so filling the combo and setting the checkbox during setup fire no handlers.
    this.initComponents();
    this.fillComponents();
    this.evaluateTypeName();
    this.updateComponentsEnabled();
    this.initEvents();

  }

  /**
   * Initialisation des Composants (et placement).
   */
  private void initComponents() {
    this.jLabelName = new javax.swing.JLabel();
    this.jLabelName.setName("jLabelName");
    this.jLabelFather = new javax.swing.JLabel();
    this.jLabelFather.setName("jLabelFather");
    this.jComboFather = new javax.swing.JComboBox();
    this.jComboFather.setName("jComboFather");
    this.jTextName = new javax.swing.JTextField();
    this.jTextName.setName("jTextName");
    this.jCheckBoxCAAExposition = new javax.swing.JCheckBox();
    this.jCheckBoxCAAExposition.setName("jCheckBoxCAAExposition");
    this.jButtonOk = new javax.swing.JButton();
    this.jButtonOk.setName("jButtonOk");
    this.jButtonCancel = new javax.swing.JButton();
    this.jButtonCancel.setName("jButtonCancel");

    // Grid rows: 0 holds the name label and field, 1 the parent label and combo, 2 only the
    // checkbox in column 1, and 3 OK on the left and Cancel on the right.
    this.setLayout(new java.awt.GridBagLayout());
    this.setOpaque(false);

    this.jLabelName.setFont(this.jLabelName.getFont().deriveFont(
        java.awt.Font.BOLD, 11));
    this.jLabelName.setText(DmcUIUtilities.getNLS("SubPanelType.1")); //$NON-NLS-1$
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
    this.add(this.jLabelName, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(10, 2, 0, 10);
    this.add(this.jTextName, gridBagConstraints);

    this.jLabelFather.setFont(this.jLabelFather.getFont().deriveFont(
        java.awt.Font.BOLD, 11));
    this.jLabelFather.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    // The same NLS key is reused as the error text that createType shows when no parent is
    // selected.
    this.jLabelFather.setText(DmcUIUtilities.getNLS("SubPanelType.3")); //$NON-NLS-1$
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
    this.add(this.jLabelFather, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(10, 2, 0, 10);
    this.add(this.jComboFather, gridBagConstraints);

    this.jCheckBoxCAAExposition.setFont(this.jCheckBoxCAAExposition.getFont().deriveFont(
        java.awt.Font.BOLD, 11));
    this.jCheckBoxCAAExposition.setText(DmcUIUtilities.getNLS("SubPanelAttribute.7")); //$NON-NLS-1$
    // Removing the border and margin drops the checkbox's own padding, and non-opaque lets the
    // non-opaque panel's background show through.
    this.jCheckBoxCAAExposition.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.jCheckBoxCAAExposition.setMargin(new Insets(0, 0, 0, 0));
    this.jCheckBoxCAAExposition.setOpaque(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
    this.add(this.jCheckBoxCAAExposition, gridBagConstraints);

    this.jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK")); //$NON-NLS-1$
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
    this.add(this.jButtonOk, gridBagConstraints);

    this.jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); //$NON-NLS-1$
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
    this.add(this.jButtonCancel, gridBagConstraints);

  }

  /**
   * Initialisation des Evenements (placement).
   */
  private void initEvents() {

    this.jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(final java.awt.event.ActionEvent pEvent) {
        SubPanelType.this.createType();
      }
    });

    this.jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(final java.awt.event.ActionEvent pEvent) {
        SubPanelType.this._frame.showSelectedNodeSubpanel();
      }

    });

    // The name is re-evaluated on every key release, so the field colour always follows the
    // current text.
    this.jTextName.addKeyListener(new java.awt.event.KeyListener() {
      @Override
      public void keyPressed(final java.awt.event.KeyEvent pEvent) {
        // Do nothing
      }

      @Override
      public void keyReleased(final java.awt.event.KeyEvent pEvent) {
        SubPanelType.this.evaluateTypeName();
        // Enter submits the form like OK does, after the colour has been updated for the final
        // text.
        if (pEvent.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
          SubPanelType.this.createType();
        }
      }

      @Override
      public void keyTyped(final java.awt.event.KeyEvent pEvent) {
        // Do nothing
      }
    });

    // Whether exposition is needed depends on the parent type, so any change of parent refreshes
    // the checkbox visibility.
    this.jComboFather.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(final java.awt.event.ActionEvent pEvent) {
        SubPanelType.this.updateComponentsEnabled();
      }
    });

    this.jCheckBoxCAAExposition.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(final java.awt.event.ActionEvent pEvent) {
        final SubPanelType frame = SubPanelType.this;
        // Only checking the box shows the warning; unchecking it is silent. A null parent centres
        // the dialog on a default frame.
        if (frame.jCheckBoxCAAExposition.isSelected()) {
          JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelType.warnExpo"), DmcUIUtilities.getNLS("SubPanelType.warnExpoTitle"), JOptionPane.WARNING_MESSAGE);
        }
      }
    });

  }

  /**
   * Evalue la validite du nom saisi pour le Type a creer.
   */
  private void evaluateTypeName() {
    // Only creation mode validates the name; in edition the field is filled from the type and
    // disabled. A valid name shows black on white, an invalid one white on red, as judged by
    // DmcUIDicoUtilities.isTypeNameValid.
    if (this._mode == Mode.CREATION) {
      final String text = this.jTextName.getText();
      Color back = Color.WHITE;
      Color fore = Color.BLACK;

      if (!DmcUIDicoUtilities.isTypeNameValid(text)) {
        back = Color.RED;
        fore = Color.WHITE;
      }
      this.jTextName.setBackground(back);
      this.jTextName.setForeground(fore);
    }
  }

  /**
   * Remplissage des composants.
   */
  private void fillComponents() {
    // The combo starts from an empty model, so the items added below are the only choices.
    this.jComboFather.removeAllItems();
    if (this._mode == Mode.EDITION) {
      if ((this._type != null) && (this._type.getType() != null)) {
        this.jTextName.setText(this._type.getType().getName());
        // In edition the combo holds only the current super type, and it is disabled later, so the
        // parent cannot change.
        this.jComboFather.addItem(this._type.getType().getSuperName());
        this.jComboFather.setSelectedItem(this._type.getType().getSuperName());
        if (this._type.getType().getCAAExpositionLevel()) {
          this.jCheckBoxCAAExposition.setSelected(true);
        } else {
          this.jCheckBoxCAAExposition.setSelected(false);
        }
      }
    } else {
      // The default name is one prefix from the parameters. It is replaced by the first configured
      // prefix that the customization's name starts with: for example, with prefixes AB and XY and
      // a customization named XYCust, the field starts as XY.
      this.jTextName.setText(DmcUIParameters.getInstance().getOnePrefix());

      if (this._custo != null) {
        for (final String prefix : DmcUIParameters.getInstance().getPrefix()) {
          if (this._custo.getName().startsWith(prefix)) {
            this.jTextName.setText(prefix);
            // The first match in list order wins, even if a longer prefix later in the list also
            // matches.
            break;
          }
        }
        // Without a modeler the combo stays empty, so createType stops with the missing-parent
        // error.
        final IVPLMRADEDictionaryModeler modeler = this._custo.getModeler();
        if (modeler != null) {
            final String superModelerName = modeler.getSuperModelerName(); 
            // The parent choices are the customizable types that the loaded dictionary returns for
            // this modeler and its super modeler name.
            for (final Object typeName : DmcUIDictionaryLoader.getInstance().getDictionary().getCustomizablesTypes(superModelerName, modeler)) {
            this.jComboFather.addItem(typeName);
          }
        }

      }
    }
  }

  /**
   * Actualise l'etat (enabled/disabled) de chaque composant.
   */
  private void updateComponentsEnabled() {
    // Both flags start false, so in edition everything stays disabled unless the branch below
    // enables the checkbox.
    boolean enableFields = false;
    boolean enableCheckbox = false;

    if (this._mode == Mode.CREATION) {
      enableCheckbox = true;
      enableFields = true;
      if ((this._custo != null) && (this._custo.getModeler() != null)) {
        final Object parentType;
        // The parent used is the selected item, else the first item, else null; with null the
        // checkbox visibility is left as it was.
        if (this.jComboFather.getSelectedItem() != null) {
          parentType = this.jComboFather.getSelectedItem();
        } else if (this.jComboFather.getItemCount() > 0) {
          parentType = this.jComboFather.getItemAt(0);
        } else {
          parentType = null;
        }
        // Shows the checkbox only when the parent needs exposition; a hidden box is unchecked.
        if (parentType != null) {
          // If the parent does not need exposition, the box is hidden and also unchecked, so
          // createType later stores a level of false for the new type.
          final boolean needed = this._custo.getModeler().isTypeCAAExpositionNeeded(parentType.toString());
          this.jCheckBoxCAAExposition.setVisible(needed);
          if (!needed) {
            this.jCheckBoxCAAExposition.setSelected(false);
          }
        }

        
      }
    } else {
      // In edition the checkbox, OK and Cancel become usable only when the type needs exposition
      // and is not yet exposed, and OK is relabelled Apply. Otherwise the buttons are hidden, and
      // the box is hidden too when exposition is not needed.
      if ((this._type != null) && (this._type.getType() != null)) {
        if (this._type.getType().isCAAExpositionNeeded()) {
          if (!this._type.getType().getCAAExpositionLevel()) {
            enableCheckbox = true;
            this.jButtonOk.setText(DmcUIUtilities.getNLS("SubPanelAttribute.Apply")); //$NON-NLS-1$
          }
        } else {
          this.jCheckBoxCAAExposition.setVisible(false);
        }
      }
    }
    this.jCheckBoxCAAExposition.setEnabled(enableCheckbox);
    // Button visibility follows enableCheckbox, so in creation both buttons are always visible.
    this.jButtonCancel.setVisible(enableCheckbox);
    this.jButtonOk.setVisible(enableCheckbox);
    this.jTextName.setEnabled(enableFields);
    this.jComboFather.setEnabled(enableFields);
  }

  private SubPanelType getRef() {
    return this;
  }

  /**
   * Cree un Type.
   */
  private void createType() {
    if (this._mode == Mode.CREATION) {
      final String type = this.jTextName.getText();
      final Object selectedFather = this.jComboFather.getSelectedItem();
      // A missing parent stops creation with an error dialog; the title key is the same one used
      // for an invalid name below.
      if (selectedFather == null) {
        javax.swing.JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("SubPanelType.3"), DmcUIUtilities.getNLS("SubPanelType.11"), //$NON-NLS-1$ //$NON-NLS-2$
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return;
      }
      final String father = selectedFather.toString();
      // The name is checked again here because OK and Enter also work while the field is shown in
      // red.
      if (DmcUIDicoUtilities.isTypeNameValid(type)) {
        try {
          // A VPLMRADEDictionaryException from creating the type, setting its level or adding it
          // skips the status message; it is logged and shown, and the form stays open for another
          // try.
          final IVPLMRADEDictionaryType t = this._custo.getModeler().createCustoType(type, father);
      
          if (this.jCheckBoxCAAExposition.isSelected()) {
            t.setCAAExpositionLevel(true);
          } else {
            t.setCAAExpositionLevel(false);
          }
          // The new type is registered on the customization node, then the status bar shows NLS
          // text 7, the name and NLS text 8.
          this._custo.addNewType(t);
          this._frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelType.7") + type + DmcUIUtilities.getNLS("SubPanelType.8")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final VPLMRADEDictionaryException err) {
          SubPanelType.LOGGER.error(err.getMessage());
          javax.swing.JOptionPane.showMessageDialog(this.getRef(), err.getLocalizedMessage());
        }

      } else {
        // The rejected name is shown between two copies of the DMC.Comment text, followed by the
        // reason text.
        javax.swing.JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DMC.Comment") + type + DmcUIUtilities.getNLS("DMC.Comment") + DmcUIUtilities.getNLS("SubPanelType.10"), DmcUIUtilities.getNLS("SubPanelType.11"),
            javax.swing.JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // In edition only a checked box has an effect: the type is marked modified and exposed, then
      // the buttons are hidden and the box is disabled, so the change cannot be undone from this
      // panel. Pressing OK with the box unchecked does nothing.
      if (this.jCheckBoxCAAExposition.isSelected()) {
        this._type.setModified();
        this._type.getType().setCAAExpositionLevel(true);
        this.jButtonCancel.setVisible(false);
        this.jButtonOk.setVisible(false);
        this.jCheckBoxCAAExposition.setEnabled(false);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel#getTitle()
   */
  @Override
  public String getTitle() {
    // The title text depends only on the mode, CREATION or EDITION.
    if (this._mode == Mode.CREATION) {
      return DmcUIUtilities.getNLS("SubPanelType.12"); //$NON-NLS-1$
    } else {
      return DmcUIUtilities.getNLS("SubPanelType.13"); //$NON-NLS-1$
    }
  }

}
