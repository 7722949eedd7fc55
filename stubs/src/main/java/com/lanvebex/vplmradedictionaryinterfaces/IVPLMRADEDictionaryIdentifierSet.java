/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryIdentifierSet extends IVPLMRADEDictionaryBaseObject {
    List<String> getAttributesNames();
    void addAttribute(String attributeName) throws VPLMRADEDictionaryException;
    void deleteAttribute(String attributeName) throws VPLMRADEDictionaryException;
}
