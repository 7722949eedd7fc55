/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * a customer discipline of PLMCustomerDisciplines.metadata, referencing a standard type.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

final class DicoDiscipline implements IVPLMRADEDictionaryDiscipline {

    private final String _name;
    private final String _referencedTypeName;

    DicoDiscipline(String name, String referencedTypeName) {
        _name = name;
        _referencedTypeName = referencedTypeName;
    }

    public String getName() {
        return _name;
    }

    public String getReferencedTypeName() {
        return _referencedTypeName;
    }

    public boolean isDeleteAuthorized() {
        return true;
    }

    @Override
    public String toString() {
        return _name;
    }
}
