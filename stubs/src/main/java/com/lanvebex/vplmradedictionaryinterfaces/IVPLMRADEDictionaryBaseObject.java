/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryBaseObject {
    String getName();
    String getPropertyValue(String name);
    List<String> getPropertiesNames();
    void addProperty(String name, String value);
    void removeProperty(String name);
}
