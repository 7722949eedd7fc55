/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

/** Thrown when a type of a customization derives from a type that is not known. */
public class VPLMRADEDictionaryMissingTypeException extends VPLMRADEDictionaryException {

    private final IVPLMRADEDictionaryType _type;

    public VPLMRADEDictionaryMissingTypeException(String message, IVPLMRADEDictionaryType type) {
        super(message);
        _type = type;
    }

    public IVPLMRADEDictionaryType getMissingType() {
        return _type;
    }
}
