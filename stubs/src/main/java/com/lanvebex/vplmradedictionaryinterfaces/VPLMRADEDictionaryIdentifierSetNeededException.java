/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

/** Thrown on save when a type that needs an identifier set has none. */
public class VPLMRADEDictionaryIdentifierSetNeededException extends VPLMRADEDictionaryException {

    private final IVPLMRADEDictionaryType _type;

    public VPLMRADEDictionaryIdentifierSetNeededException(String message, IVPLMRADEDictionaryType type) {
        super(message);
        _type = type;
    }

    public IVPLMRADEDictionaryType getTypeMissingIdSet() {
        return _type;
    }
}
