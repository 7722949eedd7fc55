package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryDiscipline;

/**
 * Object containing a Discipline that can be manage by a JList
 */
class DisciplineObject {

    private final String _name;
    private final String _referenceTypeName;
    // To know if this object have to be add to the Discipline and if it coul be delete
    private boolean _isSaved;
    private boolean _couldBeDel;
    /**
     * Null when built from a name and reference type; getDisc then returns null, so callers must
     * check before using it.
     */
    private IVPLMRADEDictionaryDiscipline _iDiscipline = null;

    /**
     * Creating Object from Name and Reference Type
     */
    public DisciplineObject(String name, String referenceTypeName) {
        // New objects start unsaved and deletable until setSaved or setCanNotBeDel is called.
        _isSaved = false;
        _couldBeDel = true;
        _name = name;
        _referenceTypeName = referenceTypeName;
    }

    /**
     * Create an object from the OOTB Discipline interface
     *
     * @param obj
     *            the discipline
     */
    public DisciplineObject(IVPLMRADEDictionaryDiscipline obj) {
        _isSaved = false;
        _couldBeDel = true;
        _iDiscipline = obj;
        // obj must not be null. Name and reference type are read once here into final fields.
        _name = _iDiscipline.getName();
        _referenceTypeName = _iDiscipline.getReferencedTypeName();
    }

    /**
     * Creating Object from Name, Reference Type and value if this object already exist in Environment, if this object could be delete or not
     */
    public DisciplineObject(String name, String referenceTypeName, boolean isSaved, boolean couldBeDel) {
        _isSaved = isSaved;
        _couldBeDel = couldBeDel;
        _name = name;
        _referenceTypeName = referenceTypeName;
    }

    /**
     * Create an object from the OOTB Discipline interface
     *
     * @param obj
     *            the discipline
     * @param isSaved
     *            if this object already exist in Environment
     * @param couldBeDel
     *            if this object could be delete or not
     */
    public DisciplineObject(IVPLMRADEDictionaryDiscipline obj, boolean isSaved, boolean couldBeDel) {
        _iDiscipline = obj;
        _name = _iDiscipline.getName();
        _referenceTypeName = _iDiscipline.getReferencedTypeName();

        _isSaved = isSaved;
        _couldBeDel = couldBeDel;
    }

    /**
     * Save this object in Discipline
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

    String getName() {
        return _name;
    }

    String getReferenceType() {
        return _referenceTypeName;
    }

    /**
     * Return the identifier used to display this object.
     */
    String getIdToShow() {
        // Example: name "Disc1" with reference type "Part" gives "Disc1/Part". A slash inside
        // either part makes the display string ambiguous.
        return getName() + "/" + getReferenceType();
    }

    IVPLMRADEDictionaryDiscipline getDisc() {
        return _iDiscipline;
    }

    boolean isSaved() {
        return _isSaved;
    }

    boolean couldBeDel() {
        return _couldBeDel;
    }
}
