/*
 * A Swing form panel that either creates a new attribute on an IVPLMRADEDictionaryType or shows an
 * existing attribute, depending on which constructor is used. Construction runs a fixed sequence:
 * build and lay out the controls, fill the combos from the type's authorized values (and, when
 * editing, from the attribute), apply the visibility and enable rules, and only then register
 * listeners. The selected attribute type decides which optional rows are visible. The selected
 * enumeration name decides which values the default value combo offers. createAttribute and
 * applyModification read the controls back, write them through the dictionary interfaces and show
 * any VPLMRADEDictionaryException in a message dialog. setEnum lets a caller inject an enumeration
 * that then takes precedence when the attribute is written.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.dialog.enumeration.EnumerationJDialog;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeAttribute;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.NameChecker;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnum;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnumerator;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Sub Panel attributes.
 */
public final class SubPanelAttribute extends BaseJPanel
{
	/**
	 * Selects between the two behaviours of the panel; it is fixed by the constructor and checked
	 * in the fill, update, button and title logic.
	 */
	private enum Mode
	{
		CREATION,
		EDITION;
	}

	private static final Logger			LOGGER			= Logger.getLogger(SubPanelAttribute.class);

	private static final long serialVersionUID = 1L;

	private JLabel						jLabelName;
	private JTextField					jTextFieldName;
	private JLabel						jLabelType;
	private JLabel						jLabelEnumeration;
	private JLabel						jLabelDefaultValue;
	private JLabel						jLabelProtectionFlag;
	private JLabel						jLabelMaxLength;
	private JLabel						jLabelMultiType;
	private JLabel						jLabelMagnitude;
	private JComboBox					jComboBoxEnumeration;
	private JButton 					jButtonCreate;
	private JComboBox					jComboBoxType;
	private JComboBox					jComboBoxDefaultValue;
	private JCheckBox					jCheckBoxCAAExposition;
	private JCheckBox					jCheckBoxMandatory;
	private JCheckBox					jCheckBoxResetOnCloning;
	private JCheckBox					jCheckBoxResetOnNewVersion;
	private JTextField					jTextFieldDefaultValue;
	private JTextField					jTextFieldMaxLength;
	private JComboBox					jComboBoxProtectionFlag;
	private JComboBox					jComboBoxMultiType;
	private JComboBox					jComboBoxMagnitude;
	private JButton 					jButtonEnumeration;
	private JButton 					jButtonCancel;
	private JPanel						jPanelMultivaluate;
	private JCheckBox					jCheckBoxMultivaluate;

	/**
	 * Holds the enumeration dialog opened by the enumeration button; each click replaces it with a
	 * new instance.
	 */
	private JDialog 					dialogEnum = null;

	/**
	 * Null in creation mode; in edition mode it is the attribute that fillComponents loads from
	 * and applyModification writes back to.
	 */
	private final DmcUINodeAttribute	_attribute;
	private final IMainJFrame			_frame;
	/**
	 * In edition this is taken from the attribute's container, so both modes query the same object
	 * for authorized values and rules.
	 */
	private final DmcUINodeType			_type;
	/**
	 * Enumeration injected through setEnum; once set, setEnumInAtt uses it instead of looking up
	 * the name selected in the enumeration combo.
	 */
	private IVPLMRADEDictionaryEnum		_enum = null;

	/**
	 * Final and set once in each constructor, so a panel never switches between creating and
	 * editing.
	 */
	private final Mode					_mode;

	/**
	 * Constructor (creation).
	 *
	 * @param frame
	 * @param type
	 */
	protected SubPanelAttribute(IMainJFrame frame, DmcUINodeType type)
	{
		// _attribute stays null here; updateEnumerationEnabled relies on that null to take
		// magnitude visibility from the type rules rather than from an existing attribute.
		_attribute = null;
		_frame = frame;
		_type = type;
		_mode = Mode.CREATION;
		initialize();
	}

	/**
	 * Constructor (edition).
	 *
	 * @param frame
	 * @param attribute
	 */
	protected SubPanelAttribute(IMainJFrame frame, DmcUINodeAttribute attribute)
	{
		// The type container is read from the attribute, so the attribute must be non-null or this
		// line throws NullPointerException before any control exists.
		_type = attribute.getTypeContainer();
		_frame = frame;
		_mode = Mode.EDITION;
		_attribute = attribute;
		initialize();
	}

	/**
	 * Initialisation of the object.
	 */
	private void initialize()
	{
		// Order matters: the controls must exist before they are filled, filling must precede the
		// rules that read the selected type, and listeners come last.
		initComponents();
		fillComponents();
		updateComponentsEnabled();
		updateEnumerationEnabled();
		// Listeners are attached only now, so the items and selections set while filling and
		// updating do not trigger updateEnumerationEnabled or the default value refill during
		// construction.
		initEvents();
	}

	/**
	 * Initialisation of the components.
	 */
	private void initComponents()
	{
		jLabelName = new JLabel();
		// Every control gets a component name equal to its field name, so it can be found through
		// getName().
		jLabelName.setName("jLabelName");
		jTextFieldName = new JTextField();
		jTextFieldName.setName("jTextFieldName");
		jLabelType = new JLabel();
		jLabelType.setName("jLabelType");
		jComboBoxType = new JComboBox();
		jComboBoxType.setName("jComboBoxType");
		jCheckBoxMandatory = new JCheckBox();
		jCheckBoxMandatory.setName("jCheckBoxMandatory");
		jCheckBoxCAAExposition = new JCheckBox();
		jCheckBoxCAAExposition.setName("jCheckBoxCAAExposition");
		jCheckBoxResetOnCloning = new JCheckBox();
		jCheckBoxResetOnCloning.setName("jCheckBoxResetOnCloning");
		jCheckBoxResetOnNewVersion = new JCheckBox();
		jCheckBoxResetOnNewVersion.setName("jCheckBoxResetOnNewVersion");
		jLabelProtectionFlag = new JLabel();
		jLabelProtectionFlag.setName("jLabelProtectionFlag");
		jLabelMagnitude = new JLabel();
		jLabelMagnitude.setName("jLabelMagnitude");
		jComboBoxProtectionFlag = new JComboBox();
		jComboBoxProtectionFlag.setName("jComboBoxProtectionFlag");
		jLabelDefaultValue = new JLabel();
		jLabelDefaultValue.setName("jLabelDefaultValue");
		jTextFieldDefaultValue = new JTextField();
		jTextFieldDefaultValue.setName("jTextFieldDefaultValue");
		jComboBoxDefaultValue = new JComboBox();
		jComboBoxDefaultValue.setName("jComboBoxDefaultValue");
		jLabelMaxLength = new JLabel();
		jLabelMaxLength.setName("jLabelMaxLength");
		jTextFieldMaxLength = new JTextField();
		jTextFieldMaxLength.setName("jTextFieldMaxLength");
		jButtonCreate = new JButton();
		jButtonCreate.setName("jButtonCreate");
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel");
		jCheckBoxMultivaluate = new JCheckBox();
		jCheckBoxMultivaluate.setName("jCheckBoxMultivaluate");
		jPanelMultivaluate = new JPanel();
		jPanelMultivaluate.setName("jPanelMultivaluate");
		jLabelMultiType = new JLabel();
		jLabelMultiType.setName("jLabelMultiType");
		jComboBoxMagnitude = new JComboBox();
		jComboBoxMagnitude.setName("jComboBoxMagnitude");
		jComboBoxMultiType = new JComboBox();
		jComboBoxMultiType.setName("jComboBoxMultiType");
		jLabelEnumeration = new JLabel();
		jLabelEnumeration.setName("jLabelEnumeration");
		jButtonEnumeration = new JButton();
		jButtonEnumeration.setName("jButtonEnumeration");
		jComboBoxEnumeration = new JComboBox();
		jComboBoxEnumeration.setName("jComboBoxEnumeration");

		// Each control below gets its own GridBagConstraints object, so a change to one cell
		// cannot leak into another.
		setLayout(new GridBagLayout());

		// Attribute Name.
		jLabelName.setFont(jLabelName.getFont().deriveFont(Font.BOLD, 11));
		jLabelName.setText(DmcUIUtilities.getNLS("SubPanelAttribute.1")); //$NON-NLS-1$
		// The name label and field leave gridx and gridy at RELATIVE, so they land in row 0 at
		// columns 0 and 1; every later control sets an explicit cell, giving rows 1 to 13.
		GridBagConstraints gridBagConstraintsAttributeName = new GridBagConstraints();
		gridBagConstraintsAttributeName.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsAttributeName.insets = new Insets(5, 5, 0, 0);
		add(jLabelName, gridBagConstraintsAttributeName);

		// jTextFieldAttributeName
		jTextFieldName.setColumns(15);
		GridBagConstraints gridBagConstraintsAttributeNameField = new GridBagConstraints();
		gridBagConstraintsAttributeNameField.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsAttributeNameField.insets = new Insets(5, 5, 0, 0);
		add(jTextFieldName, gridBagConstraintsAttributeNameField);
		// Attribute Type.
		jLabelType.setFont(jLabelType.getFont().deriveFont(Font.BOLD, 11));
		jLabelType.setText(DmcUIUtilities.getNLS("SubPanelAttribute.3")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsAttributeTypeLabel = new GridBagConstraints();
		// From here on, labels sit in column 0 and their inputs in column 1; column 2 holds only
		// the enumeration button and the close button.
		gridBagConstraintsAttributeTypeLabel.gridx = 0;
		gridBagConstraintsAttributeTypeLabel.gridy = 1;
		gridBagConstraintsAttributeTypeLabel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsAttributeTypeLabel.insets = new Insets(5, 5, 10, 0);
		add(jLabelType, gridBagConstraintsAttributeTypeLabel);

		// jComboBoxAttributeType
		GridBagConstraints gridBagConstraintsAttributeTypeCombo = new GridBagConstraints();
		gridBagConstraintsAttributeTypeCombo.gridx = 1;
		gridBagConstraintsAttributeTypeCombo.gridy = 1;
		gridBagConstraintsAttributeTypeCombo.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsAttributeTypeCombo.insets = new Insets(5, 5, 10, 0);
		add(jComboBoxType, gridBagConstraintsAttributeTypeCombo);

		// jLabelEnumeration
		jLabelEnumeration.setFont(jLabelEnumeration.getFont().deriveFont(Font.BOLD, 11));
		jLabelEnumeration.setText(DmcUIUtilities.getNLS("SubPanelAttribute.25")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsLabelEnumeration = new GridBagConstraints();
		gridBagConstraintsLabelEnumeration.gridx = 0;
		gridBagConstraintsLabelEnumeration.gridy = 2;
		gridBagConstraintsLabelEnumeration.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsLabelEnumeration.insets = new Insets(7, 5, 0, 0);
		add(jLabelEnumeration, gridBagConstraintsLabelEnumeration);

		// jComboBoxEnumeration
		GridBagConstraints gridBagConstraintsComboBoxEnumeration = new GridBagConstraints();
		gridBagConstraintsComboBoxEnumeration.gridx = 1;
		gridBagConstraintsComboBoxEnumeration.gridy = 2;
		// HORIZONTAL fill stretches the enumeration combo to the width of column 1 instead of its
		// preferred width.
		gridBagConstraintsComboBoxEnumeration.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsComboBoxEnumeration.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsComboBoxEnumeration.insets = new Insets(5, 5, 0, 0);
		add(jComboBoxEnumeration, gridBagConstraintsComboBoxEnumeration);

		// jButtonEnumeration
		jButtonEnumeration.setText(DmcUIUtilities.getNLS("SubPanelAttribute.26")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsButtonEnumeration = new GridBagConstraints();
		// Column 2 on the enumeration row puts the button directly to the right of the enumeration
		// combo.
		gridBagConstraintsButtonEnumeration.gridx = 2;
		gridBagConstraintsButtonEnumeration.gridy = 2;
		gridBagConstraintsButtonEnumeration.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsButtonEnumeration.insets = new Insets(3, 5, 0, 0);
		add(jButtonEnumeration, gridBagConstraintsButtonEnumeration);

		// Default Value.
		jLabelDefaultValue.setFont(jLabelDefaultValue.getFont().deriveFont(Font.BOLD, 11));
		jLabelDefaultValue.setText(DmcUIUtilities.getNLS("SubPanelAttribute.11")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsDefaultValueLabel = new GridBagConstraints();
		gridBagConstraintsDefaultValueLabel.gridx = 0;
		gridBagConstraintsDefaultValueLabel.gridy = 3;
		gridBagConstraintsDefaultValueLabel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsDefaultValueLabel.insets = new Insets(7, 5, 0, 0);
		add(jLabelDefaultValue, gridBagConstraintsDefaultValueLabel);

		// jTextFieldDefaultValue.
		jTextFieldDefaultValue.setColumns(15);
		GridBagConstraints gridBagConstraintsDefaultValueField = new GridBagConstraints();
		gridBagConstraintsDefaultValueField.gridx = 1;
		gridBagConstraintsDefaultValueField.gridy = 3;
		gridBagConstraintsDefaultValueField.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsDefaultValueField.insets = new Insets(5, 5, 0, 0);
		add(jTextFieldDefaultValue, gridBagConstraintsDefaultValueField);

		// jComboBoxDefaultValue, same cell as the text field.
		GridBagConstraints gridBagConstraintsDefaultValueCombo = new GridBagConstraints();
		// Both default value editors occupy cell (1,3). updateEnumerationEnabled shows the combo
		// only when the enumeration row is shown and the text field only otherwise, and not for
		// Date types, so at most one of them is visible at a time.
		gridBagConstraintsDefaultValueCombo.gridx = 1;
		gridBagConstraintsDefaultValueCombo.gridy = 3;
		gridBagConstraintsDefaultValueCombo.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsDefaultValueCombo.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsDefaultValueCombo.insets = new Insets(5, 5, 0, 0);
		add(jComboBoxDefaultValue, gridBagConstraintsDefaultValueCombo);

		// Attribute Protection.
		jLabelProtectionFlag.setFont(jLabelProtectionFlag.getFont().deriveFont(Font.BOLD, 11));
		jLabelProtectionFlag.setText(DmcUIUtilities.getNLS("SubPanelAttribute.9")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsProtectionFlagsLabel = new GridBagConstraints();
		gridBagConstraintsProtectionFlagsLabel.gridx = 0;
		gridBagConstraintsProtectionFlagsLabel.gridy = 4;
		gridBagConstraintsProtectionFlagsLabel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsProtectionFlagsLabel.insets = new Insets(7, 5, 0, 0);
		add(jLabelProtectionFlag, gridBagConstraintsProtectionFlagsLabel);
		// jComboBoxProtectionFlag
		GridBagConstraints gridBagConstraintsProtectionFlagsCombo = new GridBagConstraints();
		gridBagConstraintsProtectionFlagsCombo.gridx = 1;
		gridBagConstraintsProtectionFlagsCombo.gridy = 4;
		gridBagConstraintsProtectionFlagsCombo.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsProtectionFlagsCombo.insets = new Insets(5, 5, 0, 0);
		add(jComboBoxProtectionFlag, gridBagConstraintsProtectionFlagsCombo);

		// magnitude
		jLabelMagnitude.setFont(jLabelMagnitude.getFont().deriveFont(Font.BOLD, 11));
		// Unlike the other labels, this text is a literal and is not looked up through getNLS.
		jLabelMagnitude.setText("Magnitude"); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsMagnitudeLabel = new GridBagConstraints();
		gridBagConstraintsMagnitudeLabel.gridx = 0;
		gridBagConstraintsMagnitudeLabel.gridy = 5;
		gridBagConstraintsMagnitudeLabel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMagnitudeLabel.insets = new Insets(7, 5, 0, 0);
		add(jLabelMagnitude, gridBagConstraintsMagnitudeLabel);
		// jComboBoxMagnitude
		GridBagConstraints gridBagConstraintsMagnitudeCombo = new GridBagConstraints();
		gridBagConstraintsMagnitudeCombo.gridx = 1;
		gridBagConstraintsMagnitudeCombo.gridy = 5;
		gridBagConstraintsMagnitudeCombo.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMagnitudeCombo.insets = new Insets(5, 5, 0, 0);
		add(jComboBoxMagnitude, gridBagConstraintsMagnitudeCombo);

		// MaxLength.
		jLabelMaxLength.setFont(jLabelMaxLength.getFont().deriveFont(Font.BOLD, 11));
		jLabelMaxLength.setText(DmcUIUtilities.getNLS("SubPanelAttribute.13")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsMaxLengthLabel = new GridBagConstraints();
		gridBagConstraintsMaxLengthLabel.gridx = 0;
		gridBagConstraintsMaxLengthLabel.gridy = 6;
		gridBagConstraintsMaxLengthLabel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMaxLengthLabel.insets = new Insets(7, 5, 0, 0);
		add(jLabelMaxLength, gridBagConstraintsMaxLengthLabel);

		// jTextMaxLength
		jTextFieldMaxLength.setColumns(4);
		GridBagConstraints gridBagConstraintsMaxLengthField = new GridBagConstraints();
		gridBagConstraintsMaxLengthField.gridx = 1;
		gridBagConstraintsMaxLengthField.gridy = 6;
		gridBagConstraintsMaxLengthField.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMaxLengthField.insets = new Insets(5, 5, 0, 0);
		add(jTextFieldMaxLength, gridBagConstraintsMaxLengthField);

		// CAAExposition
		jCheckBoxCAAExposition.setFont(jCheckBoxCAAExposition.getFont().deriveFont(Font.BOLD, 11));
		jCheckBoxCAAExposition.setText(DmcUIUtilities.getNLS("SubPanelAttribute.7")); //$NON-NLS-1$
		// An empty border and a zero margin remove the checkbox's own padding, so only the
		// constraint insets space it from its neighbours.
		jCheckBoxCAAExposition.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxCAAExposition.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxCAAExposition.setOpaque(false);
		GridBagConstraints gridBagConstraintsCAAExposition = new GridBagConstraints();
		gridBagConstraintsCAAExposition.gridx = 1;
		gridBagConstraintsCAAExposition.gridy = 7;
		// A gridwidth of 2 lets the checkbox text extend into column 2 without widening column 1.
		gridBagConstraintsCAAExposition.gridwidth = 2;
		gridBagConstraintsCAAExposition.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsCAAExposition.insets = new Insets(5, 5, 0, 0);
		add(jCheckBoxCAAExposition, gridBagConstraintsCAAExposition);

		// Mandatory Flag.
		jCheckBoxMandatory.setFont(jCheckBoxMandatory.getFont().deriveFont(Font.BOLD, 11));
		jCheckBoxMandatory.setText(DmcUIUtilities.getNLS("SubPanelAttribute.5")); //$NON-NLS-1$
		jCheckBoxMandatory.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxMandatory.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxMandatory.setOpaque(false);
		GridBagConstraints gridBagConstraintsMandatoryFlag = new GridBagConstraints();
		gridBagConstraintsMandatoryFlag.gridx = 1;
		gridBagConstraintsMandatoryFlag.gridy = 8;
		gridBagConstraintsMandatoryFlag.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMandatoryFlag.insets = new Insets(5, 5, 0, 0);
		add(jCheckBoxMandatory, gridBagConstraintsMandatoryFlag);

		// ResetOnNewVersion
		jCheckBoxResetOnNewVersion.setFont(jCheckBoxResetOnNewVersion.getFont().deriveFont(Font.BOLD, 11));
		jCheckBoxResetOnNewVersion.setText(DmcUIUtilities.getNLS("SubPanelAttribute.40")); //$NON-NLS-1$
		jCheckBoxResetOnNewVersion.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxResetOnNewVersion.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxResetOnNewVersion.setOpaque(false);
		GridBagConstraints gridBagConstraintsResetOnNewVersion = new GridBagConstraints();
		gridBagConstraintsResetOnNewVersion.gridx = 1;
		gridBagConstraintsResetOnNewVersion.gridy = 9;
		gridBagConstraintsResetOnNewVersion.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsResetOnNewVersion.insets = new Insets(5, 5, 0, 0);
		add(jCheckBoxResetOnNewVersion, gridBagConstraintsResetOnNewVersion);

		// ResetOnCloning
		jCheckBoxResetOnCloning.setFont(jCheckBoxResetOnCloning.getFont().deriveFont(Font.BOLD, 11));
		jCheckBoxResetOnCloning.setText(DmcUIUtilities.getNLS("SubPanelAttribute.39")); //$NON-NLS-1$
		jCheckBoxResetOnCloning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxResetOnCloning.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxResetOnCloning.setOpaque(false);
		GridBagConstraints gridBagConstraintsResetOnCloning = new GridBagConstraints();
		gridBagConstraintsResetOnCloning.gridx = 1;
		gridBagConstraintsResetOnCloning.gridy = 10;
		gridBagConstraintsResetOnCloning.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsResetOnCloning.insets = new Insets(5, 5, 0, 0);
		add(jCheckBoxResetOnCloning, gridBagConstraintsResetOnCloning);

		// MULTIVALUATE
		jPanelMultivaluate.setLayout(new GridBagLayout());
		// The multivalue checkbox, its type label and its combo are grouped in a nested GridBag
		// panel: the checkbox spans inner row 0, and the label and combo share inner row 1,
		// shifted right by one column and a 10 pixel inset.
		jPanelMultivaluate.setOpaque(false);

		jCheckBoxMultivaluate.setFont(jCheckBoxMultivaluate.getFont().deriveFont(Font.BOLD, 11));
		jCheckBoxMultivaluate.setText(DmcUIUtilities.getNLS("SubPanelAttribute.17")); //$NON-NLS-1$
		jCheckBoxMultivaluate.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxMultivaluate.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxMultivaluate.setOpaque(false);
		GridBagConstraints gridBagConstraintsMultivaluate = new GridBagConstraints();
		gridBagConstraintsMultivaluate.gridx = 0;
		gridBagConstraintsMultivaluate.gridy = 0;
		gridBagConstraintsMultivaluate.gridwidth = 2;
		gridBagConstraintsMultivaluate.anchor = GridBagConstraints.NORTHWEST;
		jPanelMultivaluate.add(jCheckBoxMultivaluate, gridBagConstraintsMultivaluate);

		// Multivaluate type.
		jLabelMultiType.setFont(jLabelMultiType.getFont().deriveFont(Font.BOLD, 11));
		jLabelMultiType.setText(DmcUIUtilities.getNLS("SubPanelAttribute.19")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsMultivaluateType = new GridBagConstraints();
		gridBagConstraintsMultivaluateType.gridx = 1;
		gridBagConstraintsMultivaluateType.gridy = 1;
		gridBagConstraintsMultivaluateType.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMultivaluateType.insets = new Insets(2, 10, 0, 0);
		jPanelMultivaluate.add(jLabelMultiType, gridBagConstraintsMultivaluateType);

		// jComboBoxMultiType
		GridBagConstraints gridBagConstraintsMultivaluateCombo = new GridBagConstraints();
		gridBagConstraintsMultivaluateCombo.gridx = 2;
		gridBagConstraintsMultivaluateCombo.gridy = 1;
		gridBagConstraintsMultivaluateCombo.anchor = GridBagConstraints.NORTHWEST;
		jPanelMultivaluate.add(jComboBoxMultiType, gridBagConstraintsMultivaluateCombo);

		// The nested panel sits at column 1 and spans rows 11 and 12 across three columns, which
		// is why the buttons start at row 13.
		GridBagConstraints gridBagConstraintsMultivaluatePanel = new GridBagConstraints();
		gridBagConstraintsMultivaluatePanel.gridx = 1;
		gridBagConstraintsMultivaluatePanel.gridy = 11;
		gridBagConstraintsMultivaluatePanel.gridwidth = 3;
		gridBagConstraintsMultivaluatePanel.gridheight = 2;
		gridBagConstraintsMultivaluatePanel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMultivaluatePanel.insets = new Insets(5, 5, 0, 5);
		add(jPanelMultivaluate, gridBagConstraintsMultivaluatePanel);

		// CREATE BUTTON
		jButtonCreate.setText(DmcUIUtilities.getNLS("SubPanelAttribute.Create")); //$NON-NLS-1$
		// The create button goes in column 0 and the close button in column 2 of the last row,
		// with 15 pixels above them to separate them from the form.
		GridBagConstraints gridBagConstraintsCreate = new GridBagConstraints();
		gridBagConstraintsCreate.gridx = 0;
		gridBagConstraintsCreate.gridy = 13;
		gridBagConstraintsCreate.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsCreate.insets = new Insets(15, 0, 5, 0);
		add(jButtonCreate, gridBagConstraintsCreate);

		// CANCEL BUTTON
		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsCancel = new GridBagConstraints();
		gridBagConstraintsCancel.gridx = 2;
		gridBagConstraintsCancel.gridy = 13;
		gridBagConstraintsCancel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsCancel.insets = new Insets(15, 0, 5, 0);
		add(jButtonCancel, gridBagConstraintsCancel);

		// Hidden at start; fillComponents and updateEnumerationEnabled show it only when the type
		// reports the mandatory flag as changeable for the attribute type.
		jCheckBoxMandatory.setVisible(false);
	}

	/**
	 * Init events.
	 */
	private void initEvents()
	{
		// One button serves both modes: fillComponents sets its label to create or apply, and the
		// click dispatches on _mode.
		jButtonCreate.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent eventCreateAttribute)
			{
				if (_mode == Mode.CREATION)
				{
					createAttribute();
				}
				else
				{
					applyModification();
				}
			}
		});

		// Any toggle re-runs the enable rules, so in creation mode the collection type label and
		// combo follow the checkbox.
		jCheckBoxMultivaluate.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent eventMultivaluateAttribute)
			{
				updateMultivaluateEnabled();
			}
		});

		// In edition, the close button reloads every control from the stored attribute and
		// discards edits; in creation it asks the frame to show the subpanel of the selected node
		// instead.
		jButtonCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent eventCancel)
			{
				if (_mode == Mode.EDITION)
				{
					fillComponents(); // Reset data.
				}
				else
				{
					_frame.showSelectedNodeSubpanel();
				}
			}
		});

		// A new attribute type changes which optional rows apply, so visibility is recomputed on
		// every selection.
		jComboBoxType.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateEnumerationEnabled();
			}
		});

		jButtonEnumeration.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent eventEnumeration)
			{
				// Inside these anonymous listeners this refers to the listener, so getRef()
				// supplies the panel. The dialog gets the first JFrame found among the panel's
				// ancestors, the panel itself, the type and the enumeration name currently
				// selected.
				dialogEnum = new EnumerationJDialog(getParentFrame(getRef()), true, getRef(), _type, jComboBoxEnumeration.getSelectedItem());
				dialogEnum.setLocationRelativeTo(getRef());
				dialogEnum.setVisible(true);
			}
		});

		// Validation runs on key release, after the field's text already includes the key just
		// typed; the pressed and typed callbacks are left empty.
		jTextFieldName.addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				evaluateAttributeName();
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});

		// Same live colouring as the name field, applied to the default value text through
		// NameChecker.
		jTextFieldDefaultValue.addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				evaluateDefaultValue();
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
		// Choosing an enumeration name refills the default value combo with that enumeration's
		// enumerator names.
		jComboBoxEnumeration.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxDefaultValueItemStateChanged();
			}
		});
	}

	/**
	 * Fill components.
	 */
	private void fillComponents()
	{
		// Without a type container there are no authorized values to load, so every combo stays
		// empty.
		if (_type == null)
		{
			return;
		}
		// Creation reads the modeler and type from _type, and edition from the attribute's
		// container, which the edition constructor also stored in _type.
		IVPLMRADEDictionaryModeler modeler = null;
		IVPLMRADEDictionaryType type = null;
		if (_mode == Mode.CREATION)
		{
			modeler = _type.getModelerContainer();
			type = _type.getType();
		}
		else
		{
			modeler = _attribute.getTypeContainer().getModelerContainer();
			type = _attribute.getTypeContainer().getType();
		}

		// Fresh models let a later call refill the combos without repeating entries.
		jComboBoxType.setModel(new DefaultComboBoxModel());
		jComboBoxProtectionFlag.setModel(new DefaultComboBoxModel());
		jComboBoxMagnitude.setModel(new DefaultComboBoxModel());
		jComboBoxMultiType.setModel(new DefaultComboBoxModel());
		jComboBoxEnumeration.setModel(new DefaultComboBoxModel());
		// The type combo lists only the attribute types the type authorizes; the protection,
		// magnitude and collection combos below are limited in the same way.
		for (Object attributeType : type.getAttributeTypeAuthorized())
		{
			jComboBoxType.addItem(attributeType);
		}
		for (Object protectionFlag : type.getProtectionFlagAuthorizedForAttribute())
		{
			jComboBoxProtectionFlag.addItem(protectionFlag);
		}
		List magnitudes = type.getAuthorizedMagnitudes();
		// Sorts the returned list in place into natural order; its elements must be mutually
		// Comparable or sort throws ClassCastException.
		Collections.sort(magnitudes);
		for (Object magnitude : magnitudes)
		{
			jComboBoxMagnitude.addItem(magnitude);
		}

		for (Object multiType : type.getCollectionTypeAuthorizedForAttribute())
		{
			jComboBoxMultiType.addItem(multiType);
		}
		// Added first into the empty model, this blank entry becomes the initial selection, ahead
		// of the modeler's enumeration names.
		jComboBoxEnumeration.addItem("");
		// The raw list is cast unchecked, so an element that is not an IVPLMRADEDictionaryEnum
		// fails with ClassCastException inside the loop; the names come from the whole modeler,
		// not from this type alone.
		for (IVPLMRADEDictionaryEnum internalEnum : (List<IVPLMRADEDictionaryEnum>) (List) modeler.getCustoEnum())
		{
			jComboBoxEnumeration.addItem(internalEnum.getName());
		}
		if (_mode == Mode.EDITION)
		{
			// Edition loads every control from the stored attribute; the same code runs again when
			// the close button resets an edit.
			jTextFieldName.setText(_attribute.getAttribute().getName());
			jCheckBoxResetOnCloning.setSelected(_attribute.getAttribute().isResetOnCloning());
			jCheckBoxResetOnNewVersion.setSelected(_attribute.getAttribute().isResetOnNewVersion());
			// On these non-editable combos, setSelectedItem ignores a value that equals no list
			// entry, so a stored value outside the authorized list leaves the first entry
			// selected.
			jComboBoxProtectionFlag.setSelectedItem(_attribute.getAttribute().getProtection());
			jComboBoxType.setSelectedItem(_attribute.getAttribute().getAttributeTypeForDMC());

			// CAAExposition attribute.
			if (type.isAttributeCAAExpositionNeeded())
			{
				if (_attribute.getAttribute().isCAAExposed())
				{
					jCheckBoxCAAExposition.setSelected(true);
					// An exposed attribute that is not deletable gets its CAA checkbox disabled.
					if (!_attribute.isDeletable())
					{
						jCheckBoxCAAExposition.setEnabled(false);
					}
				}
				else
				{
					jCheckBoxCAAExposition.setSelected(false);
				}
			}
			else
			{
				// Types that need no CAA exposition hide the checkbox entirely; creation mode
				// applies the same rule below.
				jCheckBoxCAAExposition.setVisible(false);
			}
			// The stored max length is loaded even when the row is hidden below; visibility
			// depends on getAttributeType(), while the type combo uses getAttributeTypeForDMC().
			jTextFieldMaxLength.setText(_attribute.getAttribute().getMaxLength());
			// MaxLength Needed.
			if (type.isMaxLengthNeeded(_attribute.getAttribute().getAttributeType()))
			{
				jLabelMaxLength.setVisible(true);
				jTextFieldMaxLength.setVisible(true);
			}
			else
			{
				jLabelMaxLength.setVisible(false);
				jTextFieldMaxLength.setVisible(false);
			}
			LOGGER.debug("ismagnitude?");
			// The magnitude row appears only for attributes flagged as magnitude, and then shows
			// the stored magnitude.
			if (_attribute.getAttribute().isMagnitude())
			{
				LOGGER.debug("ismagnitude="+_attribute.getAttribute().isMagnitude());
				jComboBoxMagnitude.setSelectedItem(_attribute.getAttribute().getMagnitude());
				jLabelMagnitude.setVisible(true);
				jComboBoxMagnitude.setVisible(true);
			}
			else
			{
				jLabelMagnitude.setVisible(false);
				jComboBoxMagnitude.setVisible(false);
			}

			// The stored mandatory flag is loaded even when the checkbox ends up hidden because
			// the type does not allow changing it.
			jCheckBoxMandatory.setSelected(_attribute.getAttribute().isMandatory());
			if (type.isMandatoryFlagChangeable(_attribute.getAttribute().getAttributeType()))
			{
				jCheckBoxMandatory.setVisible(true);
			}
			else
			{
				jCheckBoxMandatory.setVisible(false);
			}

			// Multiattribute: Case of EDITION.
			if (_attribute.getAttribute().isMultiValuated())
			{
				// A multi-valuated attribute shows its collection type, and both default value
				// editors are disabled.
				jCheckBoxMultivaluate.setSelected(true);
					jComboBoxMultiType.setSelectedItem(_attribute.getAttribute().getCollectionType());
					jComboBoxDefaultValue.setEnabled(false);
					jTextFieldDefaultValue.setEnabled(false);
			}
			// For types needing a target reference, the default value is picked from enumerators:
			// select the attribute's enumeration name, refill the value combo with its
			// enumerators, then select the stored default. Other types show the default in the
			// text field.
			if (_attribute.getTypeContainer().getType().isTargetRefNeeded(_attribute.getAttribute().getAttributeType()))
			{
				IVPLMRADEDictionaryEnum attributeCustoEnum = _attribute.getAttribute().getCustoTargetRef();
				if (attributeCustoEnum != null)
				{
					jComboBoxEnumeration.setSelectedItem(attributeCustoEnum.getName());
					// Replaces whatever the enumeration combo's listener may have put in the value
					// combo, so the list always matches the attribute's own enumeration.
					jComboBoxDefaultValue.removeAllItems();
					for (IVPLMRADEDictionaryEnumerator enumerator : (List<IVPLMRADEDictionaryEnumerator>) (List) attributeCustoEnum.getCustoEnumerators())
					{
						jComboBoxDefaultValue.addItem(enumerator.getName());
					}
				}
				if (_attribute.getAttribute().getDefaultValue() != null)
				{
					String defaultValue = _attribute.getAttribute().getDefaultValue();
					// A stored default that equals none of the enumerator names is ignored by
					// setSelectedItem and leaves the current selection in place.
					jComboBoxDefaultValue.setSelectedItem(defaultValue);
				}
			}
			else
			{
				jTextFieldDefaultValue.setText(_attribute.getAttribute().getDefaultValue());
			}
			jButtonCreate.setText(DmcUIUtilities.getNLS("SubPanelAttribute.Apply")); //$NON-NLS-1$
		}
		else
		{
			// A new attribute starts with the text from getPrefixAttributeName, and the call below
			// colours the field right away to show whether that text alone passes validation.
			jTextFieldName.setText(DmcUIDicoUtilities.getPrefixAttributeName());
			jButtonCreate.setText(DmcUIUtilities.getNLS("SubPanelAttribute.Create")); //$NON-NLS-1$
			if (type.isAttributeCAAExpositionNeeded() == false)
			{
				jCheckBoxCAAExposition.setVisible(false);
			}
			evaluateAttributeName();
		}
	}

	/**
	 * Get reference in SubPanelAttribute.
	 *
	 * @return SubPanelAttribute
	 */
	private SubPanelAttribute getRef()
	{
		return this;
	}

	/**
	 * Get frame in a component.
	 *
	 * @param component Component.
	 * @return JFrame
	 */
	private JFrame getParentFrame(Component component)
	{
		// Walks up the container chain one parent per call until it meets a JFrame.
		Container parent = component.getParent();
		if (parent == null)
		{
			// Returns null when the chain ends without a JFrame, for example while the panel is
			// not yet inside any window.
			return null;
		}
		if (parent instanceof JFrame)
		{
			return (JFrame) parent;
		}
		else
		{
			return getParentFrame(parent);
		}
	}

	/**
	 * Update components enabled.
	 */
	private void updateComponentsEnabled()
	{
		// Name and type are editable only when creating; an existing attribute keeps its name and
		// type.
		boolean modeCreation = false;
		if (_mode == Mode.CREATION)
		{
			modeCreation = true;
		}
		jTextFieldName.setEnabled(modeCreation);
		jComboBoxType.setEnabled(modeCreation);
		// The create/apply button is hidden and disabled here, and no other method in this class
		// shows or enables it again.
		jButtonCreate.setEnabled(false);
		jButtonCreate.setVisible(false);

		jComboBoxProtectionFlag.setEnabled(false); // Always disabled.

		updateMultivaluateEnabled();
	}

	/**
	 * Update concerning the multivaluate parameters.
	 */
	private void updateMultivaluateEnabled()
	{
		// enableMulti stays false in edition, so the collection type controls are disabled there,
		// and the checkbox itself is locked so the stored value cannot be changed.
		boolean enableMulti = false;
		if (_mode == Mode.CREATION)
		{
			enableMulti = jCheckBoxMultivaluate.isSelected();
		}
		else
		{
			jCheckBoxMultivaluate.setEnabled(false); // Always disabled.
		}
		jLabelMultiType.setEnabled(enableMulti);
		jComboBoxMultiType.setEnabled(enableMulti);
		jComboBoxDefaultValue.setEnabled(false);
		jTextFieldDefaultValue.setEnabled(false); // Always disabled.
		jCheckBoxResetOnCloning.setEnabled(false); // Always disabled.
		jCheckBoxResetOnNewVersion.setEnabled(false); // Always disabled.
		jCheckBoxCAAExposition.setEnabled(false); // Always disabled.
		jCheckBoxMandatory.setEnabled(false); // Always disabled.

	}

	/**
	 * Update concerning the enumeration parameters.
	 */
	private void updateEnumerationEnabled()
	{
		// Decides which optional rows are visible for the attribute type selected in the type
		// combo, then disables every optional input. Example: a type for which isTargetRefNeeded
		// returns true shows the enumeration label, combo and button and the default value combo,
		// and hides the default text field. A type whose name starts with "Date" hides the default
		// label and text field.
		boolean enabled = false;
		if (_type != null)
		{
			// Needs a selection in the type combo: with none, getSelectedItem() returns null and
			// toString() throws.
			enabled = _type.getType().isTargetRefNeeded(jComboBoxType.getSelectedItem().toString());
			if (_type.getType().isMandatoryFlagChangeable(jComboBoxType.getSelectedItem().toString()))
			{
				jCheckBoxMandatory.setVisible(true);
			}
			else
			{
				jCheckBoxMandatory.setVisible(false);
			}


			// A blank type name hides both the max length and magnitude rows in the else branch
			// below.
			String attType = jComboBoxType.getSelectedItem().toString();
			if ((attType != null) && (!attType.equals("")))
			{
				jLabelMaxLength.setVisible(_type.getType().isMaxLengthNeeded(attType));
				jTextFieldMaxLength.setVisible(_type.getType().isMaxLengthNeeded(attType));


				// In creation, magnitude visibility follows the type rules for the selected type;
				// in edition, it follows the attribute's own magnitude flag whatever the combo
				// shows.
				if (_attribute == null)
				{
					jLabelMagnitude.setVisible(_type.getType().isMagnitudeAuthorized(attType));
					jComboBoxMagnitude.setVisible(_type.getType().isMagnitudeAuthorized(attType));
				}
				else
				{
					if (_attribute.getAttribute().isMagnitude())
					{
						jLabelMagnitude.setVisible(true);
						jComboBoxMagnitude.setVisible(true);
					}
					else
					{
						jLabelMagnitude.setVisible(false);
						jComboBoxMagnitude.setVisible(false);
					}
				}
			}
			else
			{
				jLabelMaxLength.setVisible(false);
				jTextFieldMaxLength.setVisible(false);
				jLabelMagnitude.setVisible(false);
				jComboBoxMagnitude.setVisible(false);
			}
		}
		else
		{
			// Without a type container there are no rules to ask, so the enumeration row is shown
			// only for type names starting with "Enum", and the rule-driven rows are hidden.
			enabled = jComboBoxType.getSelectedItem().toString().startsWith("Enum");
			jCheckBoxMandatory.setVisible(false);
			jLabelMagnitude.setVisible(false);
			jComboBoxMagnitude.setVisible(false);
			jLabelMaxLength.setVisible(false);
			jTextFieldMaxLength.setVisible(false);
		}

		// The label, combo and button of the enumeration row are shown or hidden together.
		jLabelEnumeration.setVisible(enabled);
		jComboBoxEnumeration.setVisible(enabled);
		jButtonEnumeration.setVisible(enabled);

		jComboBoxDefaultValue.setVisible(enabled);
		// Date types get no default value editor: the label is hidden here, and the text field
		// through the next line.
		boolean isDate = jComboBoxType.getSelectedItem().toString().startsWith("Date");
		// The text field is hidden whenever the value combo is shown, keeping at most one editor
		// visible in the shared cell.
		jTextFieldDefaultValue.setVisible(!enabled && !isDate);
		jLabelDefaultValue.setVisible(!isDate);
		

		// Always disabled.
		jComboBoxMagnitude.setEnabled(false);
		jComboBoxDefaultValue.setEnabled(false);
		jTextFieldDefaultValue.setEnabled(false);
		jComboBoxEnumeration.setEnabled(false);
		jButtonEnumeration.setEnabled(false);
		jCheckBoxMandatory.setEnabled(false);
		jTextFieldMaxLength.setEnabled(false);
		jCheckBoxResetOnCloning.setEnabled(false);
		jCheckBoxResetOnNewVersion.setEnabled(false);
		jCheckBoxCAAExposition.setEnabled(false);

	}

	/**
	 * Create attribute.
	 */
	private void createAttribute()
	{
		if (_mode == Mode.CREATION)
		{
			IVPLMRADEDictionaryAttribute attribute = null;
			// The name is trimmed before validation here, while the live check in
			// evaluateAttributeName tests the untrimmed text.
			String attributeName = jTextFieldName.getText().trim();
			String attributeType = "";
			String protectionFlags = "";
			String defaultValue = "";
			String maxLength = "";
			boolean mandatoryFlag = false;
			boolean caaExposition = false;
			boolean multiValuated = false;
			// The protection and type combos must have a selection; the toString() of the selected
			// object is the value passed to the type.
			protectionFlags = jComboBoxProtectionFlag.getSelectedItem().toString();
			attributeType = jComboBoxType.getSelectedItem().toString();

			caaExposition = jCheckBoxCAAExposition.isSelected();
			multiValuated = jCheckBoxMultivaluate.isSelected();

			// Default value.
			if (_type.getType().isTargetRefNeeded(attributeType))
			{
				// Types with a target reference take their default from the enumerator combo, all
				// others from the text field.
				defaultValue = jComboBoxDefaultValue.getSelectedItem().toString();
			}
			else
			{
				defaultValue = jTextFieldDefaultValue.getText();
			}
			// Mandatory flag.
			if (_type.getType().isMandatoryFlagChangeable(attributeType))
			{
				// When the type does not allow changing the flag, mandatoryFlag stays false
				// whatever the checkbox shows.
				mandatoryFlag = jCheckBoxMandatory.isSelected();
			}
			// MaxLength.
			if (_type.getType().isMaxLengthNeeded(attributeType))
			{
				// Stays empty for types without a max length, and the empty value is skipped
				// further down.
				maxLength = jTextFieldMaxLength.getText().trim();
			}

			if (multiValuated)
			{
				Integer lo = 0;
				Integer hi = 0;
			
				if (lo > hi)
				{
					LOGGER.error(DmcUIUtilities.getNLS("SubPanelAttribute.upperLower")); //$NON-NLS-1$
					JOptionPane.showMessageDialog(getRef(), DmcUIUtilities.getNLS("SubPanelAttribute.upperLower")); //$NON-NLS-1$
					return;
				}
			}

			try
			{
				if (DmcUIDicoUtilities.isAttributeNameValid(attributeName))
				{
					LOGGER.debug("creation of att with " + attributeName + ":" + attributeType + ":" + defaultValue + ":" + protectionFlags + ":" + mandatoryFlag + ":" + caaExposition);
					// createAttribute receives only the basic fields; the remaining properties are
					// set on the returned object in the inner try.
					attribute = _type.getType().createAttribute(attributeName, attributeType, defaultValue, protectionFlags, mandatoryFlag, caaExposition);
					try
					{
						// ResetOnCloning.
						attribute.setResetOnCloning(jCheckBoxResetOnCloning.isSelected());
						// ResetOnNewVersion.
						attribute.setResetOnNewVersion(jCheckBoxResetOnNewVersion.isSelected());

						// Magnitude is set only for types that authorize it and is read from the
						// magnitude combo's current selection.
						if (_type.getType().isMagnitudeAuthorized(attributeType))
						{
							LOGGER.debug("magnitude:"+jComboBoxMagnitude.getSelectedItem().toString());
							attribute.setMagnitude(jComboBoxMagnitude.getSelectedItem().toString());
						}
						LOGGER.debug("attributeType0:"+attribute.getAttributeTypeForDMC()+" is magnitude "+attribute.isMagnitude());
						// An empty max length leaves the attribute's max length as createAttribute
						// set it.
						if (maxLength.length() > 0)
						{
							attribute.setMaxLength(maxLength);
						}
						// Multi-valuated.
						if (multiValuated)
						{
							attribute.setCollectionType(jComboBoxMultiType.getSelectedItem().toString());
						}

						// Attaches the enumeration as target reference and sets the default value
						// again once the enumeration is in place.
						setEnumInAtt(attribute, defaultValue);

						// The node is added and the status message set only after every setter
						// succeeded; a dictionary exception in the inner try skips both.
						_type.addNewAttribute(attribute);
						_frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelAttribute.30") + attributeName + DmcUIUtilities.getNLS("SubPanelAttribute.31"));
						LOGGER.debug("attributeType01:" + attribute.getAttributeType());
					}
					catch (VPLMRADEDictionaryException e)
					{
						// A failure after createAttribute removes the partly configured attribute
						// from the type, so the type does not keep an attribute that no node was
						// added for.
						_type.getType().deleteCustoAttribute(attribute);
						LOGGER.error(e.getMessage());
						JOptionPane.showMessageDialog(getRef(), e.getLocalizedMessage());
					}
				}
				else
				{
					// The message wraps the required prefix and its length in three NLS fragments;
					// with a prefix "ab", for example, it embeds "ab" and the number 2.
					JOptionPane.showMessageDialog(getRef(),
						DmcUIUtilities.getNLS("SubPanelAttribute.32") + DmcUIDicoUtilities.getPrefixAttributeName() + DmcUIUtilities.getNLS("SubPanelAttribute.33")
						+ DmcUIDicoUtilities.getPrefixAttributeName().length() + DmcUIUtilities.getNLS("SubPanelAttribute.34"));
				}
			}
			catch (VPLMRADEDictionaryException e)
			{
				// This outer handler covers exceptions thrown by isAttributeNameValid or
				// createAttribute, where nothing has been created yet.
				LOGGER.error(e.getMessage());
				JOptionPane.showMessageDialog(getRef(), e.getLocalizedMessage());
			}
		}
	}


	/**
	 * Modify attribute.
	 */
	private void applyModification()
	{
		if (_mode == Mode.EDITION)
		{
			// Edits are read from the controls, not from the attribute, so after a close-button
			// reset they equal the stored values again.
			String protectionFlags = jComboBoxProtectionFlag.getSelectedItem().toString();
			String defaultValue = "";
			String maxLength = "";
			// In edition this checkbox is locked, so it reflects the stored multi-valuation loaded
			// by fillComponents.
			boolean multiValuated = jCheckBoxMultivaluate.isSelected();
			boolean caaExposition = jCheckBoxCAAExposition.isSelected();
			// Mandatory flag.
			boolean mandatoryFlag = false;

			// Target reference and max length are keyed on getAttributeTypeForDMC(), and the
			// mandatory check below on getAttributeType(), the same pairing fillComponents uses.
			if (_type.getType().isTargetRefNeeded(_attribute.getAttribute().getAttributeTypeForDMC()))
			{
				defaultValue = jComboBoxDefaultValue.getSelectedItem().toString();
			}
			else
			{
				defaultValue = jTextFieldDefaultValue.getText();
			}
			// MaxLength.
			if (_type.getType().isMaxLengthNeeded(_attribute.getAttribute().getAttributeTypeForDMC()))
			{
				maxLength = jTextFieldMaxLength.getText().trim();
			}

			// The new flag is taken from the checkbox only when both the type and the attribute
			// allow the change; otherwise mandatoryFlag stays false, and setMandatory(false) is
			// written below.
			if (_type.getType().isMandatoryFlagChangeable(_attribute.getAttribute().getAttributeType()))
			{
				if (_attribute.getAttribute().isMandatoryFlagChangeable())
				{
					mandatoryFlag = jCheckBoxMandatory.isSelected();
				}
			}
			try
			{
				// The type is marked modified before any setter runs, so it stays flagged even
				// when a later setter throws; setters that ran before the exception keep their new
				// values.
				_type.setModified();
				_attribute.getAttribute().setCAAExposition(caaExposition);
				_attribute.getAttribute().setDefaultValue(defaultValue);
				_attribute.getAttribute().setProtection(protectionFlags);
				_attribute.getAttribute().setMandatory(mandatoryFlag);
				// ResetOnCloning.
				_attribute.getAttribute().setResetOnCloning(jCheckBoxResetOnCloning.isSelected());
				// ResetOnNewVersion.
				_attribute.getAttribute().setResetOnNewVersion(jCheckBoxResetOnNewVersion.isSelected());


				// An empty max length, including every type that needs none, leaves the stored
				// value unchanged.
				if (maxLength.length() > 0)
				{
					_attribute.getAttribute().setMaxLength(maxLength);
				}
				// Magnitude.
				if (_attribute.getAttribute().isMagnitude())
				{
					// Only attributes that already are magnitudes get their magnitude rewritten
					// from the combo.
					_attribute.getAttribute().setMagnitude(jComboBoxMagnitude.getSelectedItem().toString());
				}
				// Multi-valuated.
				if (multiValuated)
				{
					_attribute.getAttribute().setCollectionType(jComboBoxMultiType.getSelectedItem().toString());
				}
				// Runs last, so the target reference and the default value chosen from it are
				// written after the plain properties.
				setEnumInAtt(_attribute.getAttribute(), defaultValue);
			}
			catch (VPLMRADEDictionaryException e)
			{
				LOGGER.error(e.getMessage());
				JOptionPane.showMessageDialog(getRef(), e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Attaches an enumeration as target reference when the attribute's type needs one, and then
	 * sets the default value. An enumeration injected through setEnum is used directly; otherwise
	 * the name selected in the enumeration combo is looked up among the modeler's enumerations. If
	 * no name matches, an error dialog is shown and no target reference is set. Attributes whose
	 * type needs no target reference are left untouched.
	 */
	private void setEnumInAtt(IVPLMRADEDictionaryAttribute attribute, String defaultValue)
	{
		// Both callers pass a non-null attribute; null is rejected before any dictionary call.
		if (attribute == null)
		{
			throw new IllegalArgumentException();
		}
		// Target Ref.
		if (_type.getType().isTargetRefNeeded(attribute.getAttributeTypeForDMC()))
		{
			// _enum is set only by setEnum, so until that call the name in the enumeration combo
			// decides.
			if (_enum == null)
			{
				// Matching uses exact, case-sensitive equality, and the first match ends the
				// search.
				String enumName = jComboBoxEnumeration.getSelectedItem().toString();
				boolean find = false;
				for (IVPLMRADEDictionaryEnum internalEnum : (List<IVPLMRADEDictionaryEnum>) (List) _type.getModelerContainer().getCustoEnum())
				{
					if (internalEnum.getName().equals(enumName))
					{
						attribute.setTargetRef(internalEnum);
						attribute.setDefaultValue(defaultValue);
						find = true;
						break;
					}
				}
				// The error dialog has no parent component, and the return that follows leaves the
				// attribute without a new target reference or default value.
				if (find == false)
				{
					JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("SubPanelAttribute.35"), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return;
			}
			else
			{
				// The injected enumeration is used as given, even if the enumeration combo now
				// shows another name.
				attribute.setTargetRef(_enum);
				attribute.setDefaultValue(defaultValue);
			}
		}
	}

	/**
	 * Get title of SubPanel.
	 *
	 * @return Title.
	 */
	@Override
	public String getTitle()
	{
		String title = ""; //$NON-NLS-1$
		// The title follows the mode only, taking one of two NLS keys.
		if (_mode == Mode.CREATION)
		{
			title = DmcUIUtilities.getNLS("SubPanelAttribute.37"); //$NON-NLS-1$
		}
		else
		{
			title = DmcUIUtilities.getNLS("SubPanelAttribute.38"); //$NON-NLS-1$
		}
		return title;
	}

	/**
	 * Evaluate the name with short alert.
	 */
	private void evaluateAttributeName()
	{
		// The field turns red with white text unless isAttributeNameValid accepts the current
		// text; then it shows black on white.
		String attributeName = jTextFieldName.getText();
		Color colorBack = Color.RED;
		Color colorFont = Color.WHITE;

		// This check only colours the field; creation runs its own validity test on the trimmed
		// name before creating anything.
		if (DmcUIDicoUtilities.isAttributeNameValid(attributeName))
		{
			colorBack = Color.WHITE;
			colorFont = Color.BLACK;
		}
		jTextFieldName.setBackground(colorBack);
		jTextFieldName.setForeground(colorFont);
	}

	/**
	 * Evaluate the default value with short alert.
	 */
	private void evaluateDefaultValue()
	{
		// Same colouring rule as the name field, with NameChecker.isAttributeDefaultValueOk as the
		// test.
		String defaultValue = jTextFieldDefaultValue.getText();
		Color colorBack = Color.RED;
		Color colorFont = Color.WHITE;

		if (NameChecker.isAttributeDefaultValueOk(defaultValue))
		{
			colorBack = Color.WHITE;
			colorFont = Color.BLACK;
		}
		jTextFieldDefaultValue.setBackground(colorBack);
		jTextFieldDefaultValue.setForeground(colorFont);
	}

	/**
	 * Set enumeration.
	 *
	 * @param currentEnum
	 */
	public void setEnum(IVPLMRADEDictionaryEnum currentEnum)
	{
		// Records the enumeration, appends its name to the enumeration combo and selects it, then
		// fills the default value combo with its enumerators.
		if (currentEnum == null)
		{
			throw new IllegalArgumentException();
		}

		// Kept in _enum so that setEnumInAtt attaches this exact object rather than looking its
		// name up again.
		_enum = currentEnum;
		// addItem does not check for an existing entry with the same name.
		jComboBoxEnumeration.addItem(_enum.getName());

		jComboBoxEnumeration.setSelectedItem(_enum.getName());
		// Selecting the name triggers the combo's listener, which looks the name up in the
		// modeler. This explicit fill makes sure the values shown are the enumerators of
		// currentEnum even when that lookup finds no match or a different one.
		fillDefaultValueEnumTor(_enum);
	}

	/**
	 * Replaces every item of the default value combo with the enumerator names of the given
	 * enumeration; null leaves the combo as it is.
	 */
	private void fillDefaultValueEnumTor(IVPLMRADEDictionaryEnum currentEnum)
	{

		// Skipping null keeps the previous values when getEnumFromType finds no enumeration for
		// the selected name.
		if (currentEnum != null)
		{
			jComboBoxDefaultValue.removeAllItems();
			for (IVPLMRADEDictionaryEnumerator enumerator : (List<IVPLMRADEDictionaryEnumerator>) (List) currentEnum.getCustoEnumerators())
			{
				jComboBoxDefaultValue.addItem(enumerator.getName());
			}
		}
	}

	/**
	 * Linear search by exact name among the modeler's enumerations; it returns the first match, or
	 * null when _type is null or no name matches.
	 */
	private IVPLMRADEDictionaryEnum getEnumFromType(String name)
	{
		IVPLMRADEDictionaryEnum currentEnum = null;
		if (_type != null)
		{
			for (IVPLMRADEDictionaryEnum internalEnum : (List<IVPLMRADEDictionaryEnum>) (List) _type.getModelerContainer().getCustoEnum())
			{
				if (internalEnum.getName().equals(name))
				{
					currentEnum = internalEnum;
					break;
				}
			}
		}
		return currentEnum;
	}

	/**
	 * Listener target for the enumeration combo: it resolves the selected name to an enumeration
	 * and refills the default values, and it needs a non-null selection for toString().
	 */
	private void jComboBoxDefaultValueItemStateChanged()
	{
		fillDefaultValueEnumTor(getEnumFromType(jComboBoxEnumeration.getSelectedItem().toString()));

	}
}
