/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryModeler extends IVPLMRADEDictionaryBaseObject {
    String getSuperModelerName();
    List<IVPLMRADEDictionaryType> getCustoTypes();
    IVPLMRADEDictionaryType createCustoType(String typeName, String superTypeName) throws VPLMRADEDictionaryException;
    void deleteCustoType(IVPLMRADEDictionaryType type) throws VPLMRADEDictionaryException;
    List<IVPLMRADEDictionaryEnum> getCustoEnum();
    IVPLMRADEDictionaryEnum createCustoEnum(String enumName) throws VPLMRADEDictionaryException;
    boolean isTypeCAAExpositionNeeded(String parentTypeName);
    void checkCustoModeler() throws VPLMRADEDictionaryException;
    void saveCustoModeler(String metadataFolderPath) throws VPLMRADEDictionaryException;
}
