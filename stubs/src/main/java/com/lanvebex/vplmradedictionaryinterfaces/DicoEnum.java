/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * an enumeration of a modeler and its enumerators, in insertion order.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class DicoEnum implements IVPLMRADEDictionaryEnum {

    private final String _name;
    private final List<IVPLMRADEDictionaryEnumerator> _enumerators = new CopyOnWriteArrayList<IVPLMRADEDictionaryEnumerator>();

    DicoEnum(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public List<IVPLMRADEDictionaryEnumerator> getCustoEnumerators() {
        return new ArrayList<IVPLMRADEDictionaryEnumerator>(_enumerators);
    }

    public IVPLMRADEDictionaryEnumerator createEnumerator(final String name) throws VPLMRADEDictionaryException {
        if (name == null || name.trim().length() == 0 || name.indexOf('"') >= 0) {
            throw new VPLMRADEDictionaryException("Invalid enumerator name " + name);
        }
        for (IVPLMRADEDictionaryEnumerator e : _enumerators) {
            if (e.getName().equals(name)) {
                throw new VPLMRADEDictionaryException("The enumerator " + name + " already exists in " + _name);
            }
        }
        IVPLMRADEDictionaryEnumerator enumerator = new IVPLMRADEDictionaryEnumerator() {
            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return name;
            }
        };
        _enumerators.add(enumerator);
        return enumerator;
    }

    public boolean isDeleteAuthorized() {
        return true;
    }

    @Override
    public String toString() {
        return _name;
    }

    void write(StringBuilder out, String indent) {
        out.append(indent).append(DicoXml.tag("Enum", "name", _name)).append(">\n");
        for (IVPLMRADEDictionaryEnumerator e : _enumerators) {
            out.append(indent).append("  ").append(DicoXml.tag("Enumerator", "name", e.getName())).append("/>\n");
        }
        out.append(indent).append("</Enum>\n");
    }
}
