/*
 * Stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Only the members DMC UI calls are declared.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

public interface IVPLMRADEDictionaryDiscipline {
    String getName();
    String getReferencedTypeName();
    boolean isDeleteAuthorized();
}
