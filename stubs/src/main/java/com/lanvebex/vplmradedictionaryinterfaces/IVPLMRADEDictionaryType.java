/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryType extends IVPLMRADEDictionaryBaseObject {
    String getSuperName();
    List<IVPLMRADEDictionaryAttribute> getCustoAttributes();
    IVPLMRADEDictionaryIdentifierSet getCustoIdentifierSet();
    List<String> getInheritAttributesNames();
    IVPLMRADEDictionaryAttribute createAttribute(String name, String attributeTypeForDMC, String defaultValue,
            String protectionFlag, boolean mandatory, boolean caaExposed) throws VPLMRADEDictionaryException;
    IVPLMRADEDictionaryIdentifierSet createIdSet(String name, List<String> attributeNames) throws VPLMRADEDictionaryException;
    IVPLMRADEDictionaryUnique createPerfoIndex(String name, List<String> attributeNames) throws VPLMRADEDictionaryException;
    IVPLMRADEDictionaryUnique createUnique(String name, List<String> attributeNames) throws VPLMRADEDictionaryException;
    void deleteCustoAttribute(IVPLMRADEDictionaryAttribute attribute) throws VPLMRADEDictionaryException;
    void deleteCustoIdSet(IVPLMRADEDictionaryIdentifierSet idSet) throws VPLMRADEDictionaryException;
    void deleteCustoPerfoIndex(IVPLMRADEDictionaryUnique index) throws VPLMRADEDictionaryException;
    List<String> getAttributeTypeAuthorized();
    List<String> getAuthorizedMagnitudes();
    List<String> getCollectionTypeAuthorizedForAttribute();
    List<String> getProtectionFlagAuthorizedForAttribute();
    boolean getCAAExpositionLevel();
    void setCAAExpositionLevel(boolean exposed);
    boolean isAttributeAuthorizedForIdSet(String attributeName);
    boolean isAttributeCAAExpositionNeeded();
    boolean isCAAExpositionNeeded();
    boolean isDeleteAuthorized();
    boolean isIdSetNeeded();
    boolean isMagnitudeAuthorized(String attributeType);
    boolean isMandatoryFlagChangeable(String attributeType);
    boolean isMaxLengthNeeded(String attributeType);
    boolean isTargetRefNeeded(String attributeType);
}
