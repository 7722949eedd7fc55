/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionary {
    IVPLMRADEDictionaryModeler createCustoModeler(String custoName, String superModelerName) throws VPLMRADEDictionaryException;
    IVPLMRADEDictionaryModeler getCustoModeler(String custoName);
    List<String> getCustomizablesModelers();
    List<String> getCustomizablesTypes(String superModelerName, IVPLMRADEDictionaryModeler custo);
    void loadCustomizationFromFile(String metadataFilePath) throws VPLMRADEDictionaryException;
    boolean isInitializedBySMB();
    boolean isEnumNameAlreadyExist(String enumName);
    List<IVPLMRADEDictionaryEnvironment> getEnvironments();
    IVPLMRADEDictionaryEnvironment createEnvironment(String envName, List<String> authoringModelers, List<String> usableModelers) throws VPLMRADEDictionaryException;
    void deleteEnvironment(String envName);
    void deleteEnvironment(String envName, String folderPath) throws VPLMRADEDictionaryException;
    List<String> getEnvironmentsWhichContainCusto(String custoName);
    void saveEnvironments(String adminFolderPath) throws VPLMRADEDictionaryException;
    void openEnvironment(String envFilePath, List<String> custoMetadataFilePaths) throws VPLMRADEDictionaryException;
    void migrateEnvironment(String envFilePath, List<String> custoMetadataFilePaths) throws VPLMRADEDictionaryException;
    void autoCompleteEnvironment(String envName) throws VPLMRADEDictionaryException;
    List<String> getAuthorizedModelerForAuthoring();
    List<String> getAuthorizedModelerForUsable();
    List<String> getAuthorizedReferencesTypeForDiscipline();
    List<IVPLMRADEDictionaryDiscipline> getCustoDiscipline();
    void createCustoDiscipline(String disciplineName, String referenceTypeName) throws VPLMRADEDictionaryException;
    void deleteCustoDiscipline(String disciplineName) throws VPLMRADEDictionaryException;
    void openCustoResources(String fileName, String folderPath) throws VPLMRADEDictionaryException;
    void saveCustoResources(String folderPath) throws VPLMRADEDictionaryException;
}
