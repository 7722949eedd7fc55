/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * the ordered key attributes of an identifier set, a unique index or a performance index of a type
 * (the kind is the XML element name: IdentifierSet, Unique or PerfoIndex).
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

final class DicoKeys extends DicoBase implements IVPLMRADEDictionaryIdentifierSet, IVPLMRADEDictionaryUnique {

    private final DicoType _type;
    private final String _kind;
    private final List<String> _keys;

    DicoKeys(DicoType type, String kind, String name, List<String> keys) {
        super(name);
        _type = type;
        _kind = kind;
        _keys = new CopyOnWriteArrayList<String>(keys);
    }

    public List<String> getAttributesNames() {
        return new ArrayList<String>(_keys);
    }

    public void addAttribute(String attributeName) throws VPLMRADEDictionaryException {
        if (_keys.contains(attributeName)) {
            throw new VPLMRADEDictionaryException("The attribute " + attributeName + " is already a key of " + getName());
        }
        _type.checkKeys(Collections.singletonList(attributeName));
        _keys.add(attributeName);
    }

    public void deleteAttribute(String attributeName) throws VPLMRADEDictionaryException {
        if (!_keys.remove(attributeName)) {
            throw new VPLMRADEDictionaryException("The attribute " + attributeName + " is not a key of " + getName());
        }
    }

    static DicoKeys read(DicoType type, Element e) {
        DicoKeys keys = new DicoKeys(type, e.getTagName(), e.getAttribute("name"), DicoXml.keys(e.getAttribute("keys")));
        keys.readProperties(e);
        return keys;
    }

    void write(StringBuilder out, String indent) {
        out.append(indent).append(DicoXml.tag(_kind, "name", getName(), "keys", String.join(",", _keys)));
        if (hasProperties()) {
            out.append(">\n");
            writeProperties(out, indent + "  ");
            out.append(indent).append("</").append(_kind).append(">\n");
        } else {
            out.append("/>\n");
        }
    }
}
