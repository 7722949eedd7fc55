/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryEnvironment {
    String getName();
    List<String> getAuthoringModelersName();
    List<String> getUsableModelersName();
    void addAuthoringModelers(String modelerName) throws VPLMRADEDictionaryException;
    void addUsableModelers(String modelerName);
    void deleteAuthoringModeler(String modelerName);
    void deleteAuthoringModelers(List<String> modelerNames);
    void deleteUsableModeler(String modelerName);
    boolean isCopyFromAuthorized();
    boolean isModifyAuthorized();
    List<String> prepareSaveEnvironment();
    void saveEnvironment(String adminFolderPath) throws VPLMRADEDictionaryException;
}
