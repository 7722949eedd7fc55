package com.lanvebex.DMCJUI.swing.subpanels;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Object that represent a CATNls with its key words
 */
class CATNLSObject {

    private JLabel   jLabelObjectName;
    private JTextField jTextFieldObjectCATNls;
	/**
	 * Empty rather than null, so getFather returns null only if setFather or the three-argument
	 * constructor is given null.
	 */
	private String _fatherName = "";

	private final int _type;
	private final String _name;

	/**
	 * Create the name label and the empty CATNls text field.
	 * @param name Custo/Environment Name
	 * @param type the type of the object
	 */
	public CATNLSObject(String name, int type) {
		jLabelObjectName = new JLabel();
		// The label always shows the name followed by a colon, while getName returns the bare
		// name.
		jLabelObjectName.setText(name+":");

		jTextFieldObjectCATNls = new JTextField();
		// Fifteen columns only sets the preferred width; longer text is still accepted.
		jTextFieldObjectCATNls.setColumns(15);
		jTextFieldObjectCATNls.setText("");

		_type = type;
		_name = name;
	}

	/**
	 * Create the name label and the empty CATNls text field.
	 * @param name Custo/Environment Name
	 * @param fatherName Custo Name
	 * @param type the type of the object
	 */
	public CATNLSObject(String name, String fatherName, int type) {
		jLabelObjectName = new JLabel();
		jLabelObjectName.setText(name+":");

		jTextFieldObjectCATNls = new JTextField();
		jTextFieldObjectCATNls.setColumns(15);
		jTextFieldObjectCATNls.setText("");

		_type = type;
		_name = name;
		_fatherName = fatherName;
	}

	/**
	 * Set the custo name for this enviro
	 * @param father the custo name
	 */
	void setFather(String father) {
		_fatherName = father;
	}

	String getFather() {
		return _fatherName;
	}

	String getName() {
		return _name;
	}

	String getCATNls() {
		return jTextFieldObjectCATNls.getText();
	}

	/**
	 * Returns the JLabeled text of the object
	 */
	JLabel getJLabelName() {
		return jLabelObjectName;
	}

	/**
	 * Returns the JTextField where the CATNls is written.
	 */
	JTextField getJTextFieldCATNls() {
		return jTextFieldObjectCATNls;
	}

	void setJTextFieldCATNls(String str){
		jTextFieldObjectCATNls.setText(str);
	}

	/**
	 * Return the type of the object
	 * @return the type
	 */
	int getType() {
		return _type;
	}
}
