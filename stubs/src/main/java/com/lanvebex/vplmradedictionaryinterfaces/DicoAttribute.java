/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * an attribute of a type. getAttributeType() and getAttributeTypeForDMC() both give the DMC spelling;
 * an attribute with an enum is an "Enumeration" one, stored as type="String" enum="<name>".
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import org.w3c.dom.Element;

final class DicoAttribute extends DicoBase implements IVPLMRADEDictionaryAttribute {

    private final String _type;
    private volatile String _defaultValue;
    private volatile String _protection = "Free";
    private volatile boolean _mandatory;
    private volatile boolean _caaExposed;
    private volatile boolean _resetOnCloning;
    private volatile boolean _resetOnNewVersion;
    private volatile String _maxLength = "";
    private volatile String _magnitude = "";
    private volatile String _collection = "";
    private volatile IVPLMRADEDictionaryEnum _enum;

    DicoAttribute(String name, String type, String defaultValue, boolean mandatory, boolean caaExposed) {
        super(name);
        _type = type;
        _defaultValue = defaultValue;
        _mandatory = mandatory;
        _caaExposed = caaExposed;
    }

    public String getAttributeType() {
        return _type;
    }

    public String getAttributeTypeForDMC() {
        return _type;
    }

    public String getCollectionType() {
        return _collection;
    }

    public void setCollectionType(String collectionType) throws VPLMRADEDictionaryException {
        _collection = checked(collectionType, DicoType.COLLECTIONS.contains(collectionType), "collection type");
    }

    public IVPLMRADEDictionaryEnum getCustoTargetRef() {
        return _enum;
    }

    public void setTargetRef(IVPLMRADEDictionaryEnum targetRef) {
        _enum = targetRef;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    public String getMagnitude() {
        return _magnitude;
    }

    public void setMagnitude(String magnitude) throws VPLMRADEDictionaryException {
        _magnitude = checked(magnitude, DicoType.MAGNITUDES.contains(magnitude), "magnitude");
    }

    public String getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(String maxLength) throws VPLMRADEDictionaryException {
        _maxLength = checked(maxLength, maxLength != null && maxLength.matches("[1-9][0-9]{0,8}"), "max length");
    }

    public String getProtection() {
        return _protection;
    }

    public void setProtection(String protection) throws VPLMRADEDictionaryException {
        if (!DicoType.PROTECTIONS.contains(protection)) {
            throw new VPLMRADEDictionaryException("Invalid protection " + protection + " for " + getName());
        }
        _protection = protection;
    }

    /** An empty value clears the setting; otherwise the value must be valid. */
    private String checked(String value, boolean valid, String what) throws VPLMRADEDictionaryException {
        if (value == null || value.length() == 0) {
            return "";
        }
        if (!valid) {
            throw new VPLMRADEDictionaryException("Invalid " + what + " " + value + " for " + getName());
        }
        return value;
    }

    public boolean isCAAExposed() {
        return _caaExposed;
    }

    public void setCAAExposition(boolean exposed) {
        _caaExposed = exposed;
    }

    public boolean isDeleteAuthorized() {
        return true;
    }

    public boolean isMagnitude() {
        return _magnitude.length() > 0;
    }

    public boolean isMandatory() {
        return _mandatory;
    }

    public void setMandatory(boolean mandatory) {
        _mandatory = mandatory;
    }

    public boolean isMandatoryFlagChangeable() {
        return true;
    }

    public boolean isMultiValuated() {
        return _collection.length() > 0;
    }

    public boolean isResetOnCloning() {
        return _resetOnCloning;
    }

    public void setResetOnCloning(boolean reset) {
        _resetOnCloning = reset;
    }

    public boolean isResetOnNewVersion() {
        return _resetOnNewVersion;
    }

    public void setResetOnNewVersion(boolean reset) {
        _resetOnNewVersion = reset;
    }

    /** Reads an {@code <Attribute>}; its enum must be one of the modeler's. */
    static DicoAttribute read(DicoModeler modeler, Element e) throws VPLMRADEDictionaryException {
        String enumName = e.getAttribute("enum");
        DicoAttribute a = new DicoAttribute(e.getAttribute("name"), enumName.length() > 0 ? "Enumeration" : e.getAttribute("type"),
                e.getAttribute("default"), "true".equals(e.getAttribute("mandatory")), "true".equals(e.getAttribute("caaExposed")));
        a.readProperties(e);
        a.setProtection(e.getAttribute("protection").length() == 0 ? "Free" : e.getAttribute("protection"));
        a._resetOnCloning = "true".equals(e.getAttribute("resetOnCloning"));
        a._resetOnNewVersion = "true".equals(e.getAttribute("resetOnNewVersion"));
        a._maxLength = e.getAttribute("maxLength");
        a._magnitude = e.getAttribute("magnitude");
        a._collection = e.getAttribute("collection");
        if (enumName.length() > 0) {
            a._enum = modeler.findEnum(enumName);
            if (a._enum == null) {
                throw new VPLMRADEDictionaryException("The attribute " + a.getName() + " refers to the unknown enumeration " + enumName);
            }
        }
        return a;
    }

    void write(StringBuilder out, String indent) {
        IVPLMRADEDictionaryEnum target = _enum;
        out.append(indent).append(DicoXml.tag("Attribute", "name", getName(), "type", "Enumeration".equals(_type) ? "String" : _type,
                "default", _defaultValue, "protection", _protection, "mandatory", String.valueOf(_mandatory),
                "caaExposed", String.valueOf(_caaExposed), "resetOnCloning", String.valueOf(_resetOnCloning),
                "resetOnNewVersion", String.valueOf(_resetOnNewVersion), "maxLength", _maxLength, "magnitude", _magnitude,
                "collection", _collection, "enum", target == null ? "" : target.getName()));
        if (hasProperties()) {
            out.append(">\n");
            writeProperties(out, indent + "  ");
            out.append(indent).append("</Attribute>\n");
        } else {
            out.append("/>\n");
        }
    }
}
