package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryBaseObject;

/**
 * Object that would be used by JList containing property and property value
 * <li>Name
 * <li>Value
 * <li>IDicoObject
 */
class PropertiesObject {

    private final String _name;
    private final String _value;
    // To know if this object have to be add to the Properties and if it coul be delete
    private boolean             _isSaved;
    private boolean             _couldBeDel;
    /**
     * Null for objects built from a name and value; getDicoObj then returns null.
     */
    private IVPLMRADEDictionaryBaseObject _iDicoObj = null;

    /**
     * Creating Object from Name and Value
     */
    public PropertiesObject(String name, String refName) {
        // New objects start unsaved and deletable until setSaved or setCanNotBeDel is called.
        _isSaved = false;
        _couldBeDel = true;
        _name = name;
        _value = refName;
    }

    /**
     * Create an object from the OOTB interface
     *
     * @param obj
     *            base interface of properties objects
     */
    public PropertiesObject(IVPLMRADEDictionaryBaseObject obj) {
        _isSaved = false;
        _couldBeDel = true;
        _iDicoObj = obj;
        _name = _iDicoObj.getName();
        // The value is the property of obj keyed by obj's own name, read once here into a final
        // field; obj must not be null.
        _value = _iDicoObj.getPropertyValue(_name);
    }

    /**
     * Creating Object from Name, Value and value if this object already exist in Environment, if this object could be delete or not
     */
    public PropertiesObject(String name, String refName, boolean isSaved, boolean couldBeDel) {
        _isSaved = isSaved;
        _couldBeDel = couldBeDel;
        _name = name;
        _value = refName;
    }

    /**
     * Create an object from the OOTB interface
     *
     * @param obj
     *            base interface of properties objects
     * @param isSaved
     *            if this object already exist in Environment
     * @param couldBeDel
     *            if this object could be delete or not
     */
    public PropertiesObject(IVPLMRADEDictionaryBaseObject obj, boolean isSaved, boolean couldBeDel) {
        _iDicoObj = obj;
        _name = _iDicoObj.getName();
        _value = _iDicoObj.getPropertyValue(_name);

        _isSaved = isSaved;
        _couldBeDel = couldBeDel;
    }

    /**
     * Mark this object as saved
     */
    void setSaved() {
        _isSaved = true;
    }

    /**
     * Set that this object could not be delete.
     */
    void setCanNotBeDel() {
        _couldBeDel = false;
    }

    /**
     * Get the name of this object
     */
    String getName() {
        return _name;
    }

    /**
     * Returns the property value
     */
    String getReferenceType() {
        // Returns the property value, given as refName or read from the dictionary object, not a
        // type.
        return _value;
    }

    /**
     * Return the identifier used to display this object.
     */
    String getIdToShow() {
        // Example: name "Color" with value "Red" shows as "Color/Red".
        return getName() + "/" + getReferenceType();
    }

    /**
     * Return the OOTB object if it is created from it, null otherwise.
     */
    IVPLMRADEDictionaryBaseObject getDicoObj() {
        return _iDicoObj;
    }

    boolean isSaved() {
        return _isSaved;
    }

    boolean couldBeDel() {
        return _couldBeDel;
    }
}
