/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.List;

public interface IVPLMRADEDictionaryEnum {
    String getName();
    List<IVPLMRADEDictionaryEnumerator> getCustoEnumerators();
    IVPLMRADEDictionaryEnumerator createEnumerator(String name) throws VPLMRADEDictionaryException;
    boolean isDeleteAuthorized();
}
