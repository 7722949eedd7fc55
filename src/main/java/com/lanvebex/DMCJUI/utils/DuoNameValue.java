/*
 * Holds a mutable pair of strings, a name and a value, that can never be null; instances sort by
 * name first and then by value. toString shows only the name, while equals and hashCode use both
 * fields, so they agree with the ordering.
 */
package com.lanvebex.DMCJUI.utils;

public class DuoNameValue implements Comparable<DuoNameValue>{

	private String _name;
	private String _value;

	public DuoNameValue(String _name, String _value) {
		super();
		// Null is rejected here and in both setters, so compareTo can call compareTo on either
		// field without checking for null.
		if(_name==null || _value==null)
			throw new IllegalArgumentException();
		this._name = _name;
		this._value = _value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	public void setName(String name) {
		if(name==null)
			throw new IllegalArgumentException();
		this._name = name;
	}

	public void setValue(String value) {
		if(value==null)
			throw new IllegalArgumentException();
		this._value = value;
	}

	@Override
	public String toString(){
		return getName();
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(DuoNameValue  other) {
		// Example: ("a","z") sorts before ("b","a") because the names decide first, and ("a","x")
		// sorts before ("a","y") only through the value tie-break.
		int result = getName().compareTo(other.getName());
		if (result == 0)
			result = getValue().compareTo(other.getValue());
		return result;
	}//end method

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DuoNameValue other = (DuoNameValue) obj;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;
		return true;
	}

}
