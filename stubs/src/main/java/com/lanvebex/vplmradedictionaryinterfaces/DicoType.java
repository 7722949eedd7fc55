/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * a type of a modeler, with its own attributes, identifier set and unique/performance indexes.
 * A customization type takes the idSetNeeded and caaExpositionNeeded flags of its nearest standard ancestor.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

final class DicoType extends DicoBase implements IVPLMRADEDictionaryType {

    /** Attribute types in the DMC spelling; an "Enumeration" attribute is a String one with an enum. */
    static final List<String> ATTRIBUTE_TYPES = Arrays.asList("String", "Integer", "Double", "Boolean", "Date", "Enumeration");
    static final List<String> PROTECTIONS = Arrays.asList("Free", "External", "Internal");
    static final List<String> MAGNITUDES = Arrays.asList("ANGLE", "AREA", "LENGTH", "MASS", "TIME", "VOLUME");
    static final List<String> COLLECTIONS = Arrays.asList("List", "Set");

    final DicoModeler _modeler;
    private final String _superName;
    private final boolean _standard;
    private final boolean _idSetNeeded;
    private final boolean _caaExpositionNeeded;
    private volatile boolean _caaExposed;
    private final List<DicoAttribute> _attributes = new CopyOnWriteArrayList<DicoAttribute>();
    private volatile DicoKeys _idSet;
    /** Unique and performance indexes: no getter lists them, they are only kept and saved. */
    private final List<DicoKeys> _indexes = new CopyOnWriteArrayList<DicoKeys>();

    DicoType(DicoModeler modeler, String name, String superName, boolean standard, boolean idSetNeeded, boolean caaExpositionNeeded) {
        super(name);
        _modeler = modeler;
        _superName = superName;
        _standard = standard;
        _idSetNeeded = idSetNeeded;
        _caaExpositionNeeded = caaExpositionNeeded;
    }

    public String getSuperName() {
        return _superName;
    }

    /** The super type, or null when it is unknown (or this is a root type). */
    DicoType superType() {
        return _superName.length() == 0 ? null : _modeler.resolveType(_superName);
    }

    /** This type and its ancestors, nearest first; stops at an unknown type or a loop. */
    private List<DicoType> lineage() {
        List<DicoType> result = new ArrayList<DicoType>();
        for (DicoType t = this; t != null && !result.contains(t); t = t.superType()) {
            result.add(t);
        }
        return result;
    }

    /** The flags of the nearest standard type of the lineage. */
    private DicoType standardAncestor() {
        for (DicoType t : lineage()) {
            if (t._standard) {
                return t;
            }
        }
        return null;
    }

    public List<IVPLMRADEDictionaryAttribute> getCustoAttributes() {
        return new ArrayList<IVPLMRADEDictionaryAttribute>(_attributes);
    }

    public IVPLMRADEDictionaryIdentifierSet getCustoIdentifierSet() {
        return _idSet;
    }

    /** Inherited attribute names first (from the root down), then the own ones. */
    public List<String> getInheritAttributesNames() {
        List<String> result = new ArrayList<String>();
        List<DicoType> lineage = lineage();
        Collections.reverse(lineage);
        for (DicoType t : lineage) {
            for (DicoAttribute a : t._attributes) {
                result.add(a.getName());
            }
        }
        return result;
    }

    private DicoAttribute findAttribute(String name) {
        for (DicoType t : lineage()) {
            for (DicoAttribute a : t._attributes) {
                if (a.getName().equals(name)) {
                    return a;
                }
            }
        }
        return null;
    }

    public IVPLMRADEDictionaryAttribute createAttribute(String name, String attributeTypeForDMC, String defaultValue,
            String protectionFlag, boolean mandatory, boolean caaExposed) throws VPLMRADEDictionaryException {
        if (name == null || name.trim().length() == 0) {
            throw new VPLMRADEDictionaryException("An attribute needs a name");
        }
        if (findAttribute(name) != null) {
            throw new VPLMRADEDictionaryException("The attribute " + name + " already exists on " + getName());
        }
        if (!ATTRIBUTE_TYPES.contains(attributeTypeForDMC)) {
            throw new VPLMRADEDictionaryException("Unknown attribute type " + attributeTypeForDMC);
        }
        DicoAttribute attribute = new DicoAttribute(name, attributeTypeForDMC, defaultValue, mandatory, caaExposed);
        attribute.setProtection(protectionFlag);
        _attributes.add(attribute);
        return attribute;
    }

    /** Throws when a key is not an attribute of the type. */
    void checkKeys(List<String> keys) throws VPLMRADEDictionaryException {
        List<String> known = getInheritAttributesNames();
        for (String key : keys) {
            if (!known.contains(key)) {
                throw new VPLMRADEDictionaryException("The attribute " + key + " is not an attribute of " + getName());
            }
        }
    }

    public IVPLMRADEDictionaryIdentifierSet createIdSet(String name, List<String> attributeNames) throws VPLMRADEDictionaryException {
        checkKeys(attributeNames);
        _idSet = new DicoKeys(this, "IdentifierSet", name, attributeNames);
        return _idSet;
    }

    public IVPLMRADEDictionaryUnique createPerfoIndex(String name, List<String> attributeNames) throws VPLMRADEDictionaryException {
        return createIndex("PerfoIndex", name, attributeNames);
    }

    public IVPLMRADEDictionaryUnique createUnique(String name, List<String> attributeNames) throws VPLMRADEDictionaryException {
        return createIndex("Unique", name, attributeNames);
    }

    private DicoKeys createIndex(String kind, String name, List<String> attributeNames) throws VPLMRADEDictionaryException {
        for (DicoKeys index : _indexes) {
            if (index.getName().equals(name)) {
                throw new VPLMRADEDictionaryException("The index " + name + " already exists on " + getName());
            }
        }
        checkKeys(attributeNames);
        DicoKeys index = new DicoKeys(this, kind, name, attributeNames);
        _indexes.add(index);
        return index;
    }

    public void deleteCustoAttribute(IVPLMRADEDictionaryAttribute attribute) throws VPLMRADEDictionaryException {
        if (!_attributes.remove(attribute)) {
            throw new VPLMRADEDictionaryException("The attribute " + attribute + " is not on " + getName());
        }
    }

    public void deleteCustoIdSet(IVPLMRADEDictionaryIdentifierSet idSet) throws VPLMRADEDictionaryException {
        if (idSet == null || idSet != _idSet) {
            throw new VPLMRADEDictionaryException("The identifier set " + idSet + " is not on " + getName());
        }
        _idSet = null;
    }

    /** Removes a unique or a performance index. */
    public void deleteCustoPerfoIndex(IVPLMRADEDictionaryUnique index) throws VPLMRADEDictionaryException {
        if (!_indexes.remove(index)) {
            throw new VPLMRADEDictionaryException("The index " + (index == null ? null : index.getName()) + " is not on " + getName());
        }
    }

    public List<String> getAttributeTypeAuthorized() {
        return new ArrayList<String>(ATTRIBUTE_TYPES);
    }

    public List<String> getAuthorizedMagnitudes() {
        return new ArrayList<String>(MAGNITUDES);
    }

    public List<String> getCollectionTypeAuthorizedForAttribute() {
        return new ArrayList<String>(COLLECTIONS);
    }

    public List<String> getProtectionFlagAuthorizedForAttribute() {
        return new ArrayList<String>(PROTECTIONS);
    }

    public boolean getCAAExpositionLevel() {
        return _caaExposed;
    }

    public void setCAAExpositionLevel(boolean exposed) {
        _caaExposed = exposed;
    }

    /** Single-valued attributes of the type may be keys of the identifier set. */
    public boolean isAttributeAuthorizedForIdSet(String attributeName) {
        DicoAttribute attribute = findAttribute(attributeName);
        return attribute != null && !attribute.isMultiValuated();
    }

    /** Attributes of a CAA-exposed type may be exposed too. */
    public boolean isAttributeCAAExpositionNeeded() {
        return _caaExposed;
    }

    public boolean isCAAExpositionNeeded() {
        DicoType standard = standardAncestor();
        return standard != null && standard._caaExpositionNeeded;
    }

    public boolean isDeleteAuthorized() {
        return !_standard;
    }

    public boolean isIdSetNeeded() {
        DicoType standard = standardAncestor();
        return standard != null && standard._idSetNeeded;
    }

    public boolean isMagnitudeAuthorized(String attributeType) {
        return "Double".equals(attributeType);
    }

    public boolean isMandatoryFlagChangeable(String attributeType) {
        return !"Boolean".equals(attributeType);
    }

    public boolean isMaxLengthNeeded(String attributeType) {
        return "String".equals(attributeType);
    }

    public boolean isTargetRefNeeded(String attributeType) {
        return "Enumeration".equals(attributeType);
    }

    static DicoType read(DicoModeler modeler, Element element) throws VPLMRADEDictionaryException {
        DicoType type = new DicoType(modeler, element.getAttribute("name"), element.getAttribute("super"), modeler.isStandard(),
                "true".equals(element.getAttribute("idSetNeeded")), "true".equals(element.getAttribute("caaExpositionNeeded")));
        type.readProperties(element);
        type._caaExposed = "true".equals(element.getAttribute("caaExposed"));
        for (Element a : DicoXml.children(element, "Attribute")) {
            type._attributes.add(DicoAttribute.read(modeler, a));
        }
        for (Element s : DicoXml.children(element, "IdentifierSet")) {
            type._idSet = DicoKeys.read(type, s);
        }
        for (String kind : Arrays.asList("Unique", "PerfoIndex")) {
            for (Element i : DicoXml.children(element, kind)) {
                type._indexes.add(DicoKeys.read(type, i));
            }
        }
        return type;
    }

    void write(StringBuilder out, String indent) {
        out.append(indent).append(DicoXml.tag("Type", "name", getName(), "super", _superName, "caaExposed", String.valueOf(_caaExposed))).append(">\n");
        writeProperties(out, indent + "  ");
        for (DicoAttribute a : _attributes) {
            a.write(out, indent + "  ");
        }
        DicoKeys idSet = _idSet;
        if (idSet != null) {
            idSet.write(out, indent + "  ");
        }
        for (DicoKeys index : _indexes) {
            index.write(out, indent + "  ");
        }
        out.append(indent).append("</Type>\n");
    }
}
