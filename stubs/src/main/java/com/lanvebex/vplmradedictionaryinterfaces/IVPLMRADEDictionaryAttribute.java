/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

public interface IVPLMRADEDictionaryAttribute extends IVPLMRADEDictionaryBaseObject {
    String getAttributeType();
    String getAttributeTypeForDMC();
    String getCollectionType();
    void setCollectionType(String collectionType) throws VPLMRADEDictionaryException;
    IVPLMRADEDictionaryEnum getCustoTargetRef();
    void setTargetRef(IVPLMRADEDictionaryEnum targetRef);
    String getDefaultValue();
    void setDefaultValue(String defaultValue);
    String getMagnitude();
    void setMagnitude(String magnitude) throws VPLMRADEDictionaryException;
    String getMaxLength();
    void setMaxLength(String maxLength) throws VPLMRADEDictionaryException;
    String getProtection();
    void setProtection(String protection) throws VPLMRADEDictionaryException;
    boolean isCAAExposed();
    void setCAAExposition(boolean exposed) throws VPLMRADEDictionaryException;
    boolean isDeleteAuthorized();
    boolean isMagnitude();
    boolean isMandatory();
    void setMandatory(boolean mandatory) throws VPLMRADEDictionaryException;
    boolean isMandatoryFlagChangeable();
    boolean isMultiValuated();
    boolean isResetOnCloning();
    void setResetOnCloning(boolean reset) throws VPLMRADEDictionaryException;
    boolean isResetOnNewVersion();
    void setResetOnNewVersion(boolean reset) throws VPLMRADEDictionaryException;
}
