/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * the name and the properties shared by modelers, types, attributes and identifier sets.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

abstract class DicoBase implements IVPLMRADEDictionaryBaseObject {

    private final String _name;
    private final Map<String, String> _properties = new LinkedHashMap<String, String>();

    DicoBase(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public synchronized String getPropertyValue(String name) {
        return _properties.get(name);
    }

    public synchronized List<String> getPropertiesNames() {
        return new ArrayList<String>(_properties.keySet());
    }

    public synchronized void addProperty(String name, String value) {
        _properties.put(name, value);
    }

    public synchronized void removeProperty(String name) {
        _properties.remove(name);
    }

    @Override
    public String toString() {
        return _name;
    }

    /** Reads the {@code <Property>} children of the element. */
    void readProperties(Element element) {
        for (Element p : DicoXml.children(element, "Property")) {
            addProperty(p.getAttribute("name"), p.getAttribute("value"));
        }
    }

    synchronized boolean hasProperties() {
        return !_properties.isEmpty();
    }

    synchronized void writeProperties(StringBuilder out, String indent) {
        for (Map.Entry<String, String> p : _properties.entrySet()) {
            out.append(indent).append(DicoXml.tag("Property", "name", p.getKey(), "value", p.getValue())).append("/>\n");
        }
    }
}
