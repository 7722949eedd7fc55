/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * a modeler, either standard (from the class-path standard content) or a customization (<name>.metadata).
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

final class DicoModeler extends DicoBase implements IVPLMRADEDictionaryModeler {

    private final DicoDictionary _dictionary;
    /** The standard modeler a customization derives from; null for a standard modeler. */
    private final String _superModelerName;
    private final List<DicoType> _types = new CopyOnWriteArrayList<DicoType>();
    private final List<DicoEnum> _enums = new CopyOnWriteArrayList<DicoEnum>();

    DicoModeler(DicoDictionary dictionary, String name, String superModelerName) {
        super(name);
        _dictionary = dictionary;
        _superModelerName = superModelerName;
    }

    boolean isStandard() {
        return _superModelerName == null;
    }

    public String getSuperModelerName() {
        return _superModelerName;
    }

    public List<IVPLMRADEDictionaryType> getCustoTypes() {
        return new ArrayList<IVPLMRADEDictionaryType>(_types);
    }

    public IVPLMRADEDictionaryType createCustoType(String typeName, String superTypeName) throws VPLMRADEDictionaryException {
        if (typeName == null || typeName.trim().length() == 0) {
            throw new VPLMRADEDictionaryException("A type needs a name");
        }
        if (findType(typeName) != null || _dictionary.findStandardType(typeName) != null) {
            throw new VPLMRADEDictionaryException("The type " + typeName + " already exists");
        }
        if (resolveType(superTypeName) == null) {
            throw new VPLMRADEDictionaryException("The super type " + superTypeName + " is unknown in " + _superModelerName);
        }
        DicoType type = new DicoType(this, typeName, superTypeName, false, false, false);
        _types.add(type);
        return type;
    }

    public void deleteCustoType(IVPLMRADEDictionaryType type) throws VPLMRADEDictionaryException {
        if (!_types.remove(type)) {
            throw new VPLMRADEDictionaryException("The type " + type + " is not in " + getName());
        }
    }

    public List<IVPLMRADEDictionaryEnum> getCustoEnum() {
        return new ArrayList<IVPLMRADEDictionaryEnum>(_enums);
    }

    public IVPLMRADEDictionaryEnum createCustoEnum(String enumName) throws VPLMRADEDictionaryException {
        if (enumName == null || enumName.trim().length() == 0) {
            throw new VPLMRADEDictionaryException("An enumeration needs a name");
        }
        if (findEnum(enumName) != null) {
            throw new VPLMRADEDictionaryException("The enumeration " + enumName + " already exists");
        }
        DicoEnum e = new DicoEnum(enumName);
        _enums.add(e);
        return e;
    }

    public boolean isTypeCAAExpositionNeeded(String parentTypeName) {
        DicoType parent = resolveType(parentTypeName);
        return parent != null && parent.isCAAExpositionNeeded();
    }

    /** The caller appends the offending type's name to the messages of both checks. */
    public void checkCustoModeler() throws VPLMRADEDictionaryException {
        for (DicoType type : _types) {
            if (type.superType() == null) {
                throw new VPLMRADEDictionaryMissingTypeException(getName() + ": the super type " + type.getSuperName()
                        + " is unknown for the type ", type);
            }
        }
    }

    public void saveCustoModeler(String metadataFolderPath) throws VPLMRADEDictionaryException {
        checkCustoModeler();
        for (DicoType type : _types) {
            if (type.isIdSetNeeded() && type.getCustoIdentifierSet() == null) {
                throw new VPLMRADEDictionaryIdentifierSetNeededException(getName() + ": an identifier set is needed for the type ", type);
            }
        }
        StringBuilder out = new StringBuilder();
        write(out, "");
        DicoXml.write(new File(metadataFolderPath, getName() + ".metadata"), out.toString());
    }

    /** The type of this modeler with that name, or null. */
    DicoType findType(String name) {
        for (DicoType type : _types) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    DicoEnum findEnum(String name) {
        for (DicoEnum e : _enums) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** A type a type of this modeler may derive from: its own, then the standard ones (of its super modeler for a customization). */
    DicoType resolveType(String name) {
        DicoType type = findType(name);
        if (type != null || name == null) {
            return type;
        }
        if (isStandard()) {
            return _dictionary.findStandardType(name);
        }
        DicoModeler superModeler = _dictionary.findStandardModeler(_superModelerName);
        return superModeler == null ? null : superModeler.findType(name);
    }

    /** The names of the types of this standard modeler that no type of the customization specialises yet. */
    List<String> customizableTypes(IVPLMRADEDictionaryModeler custo) {
        List<String> result = new ArrayList<String>();
        for (DicoType type : _types) {
            result.add(type.getName());
        }
        for (IVPLMRADEDictionaryType custoType : custo == null ? new ArrayList<IVPLMRADEDictionaryType>() : custo.getCustoTypes()) {
            result.remove(custoType.getSuperName());
        }
        return result;
    }

    /** Reads a {@code <Modeler>} element; types and attributes refer to enums, so enums are read first. */
    static DicoModeler read(DicoDictionary dictionary, Element element, boolean standard) throws VPLMRADEDictionaryException {
        DicoModeler modeler = new DicoModeler(dictionary, element.getAttribute("name"), standard ? null : element.getAttribute("super"));
        modeler.readProperties(element);
        for (Element e : DicoXml.children(element, "Enum")) {
            DicoEnum dicoEnum = (DicoEnum) modeler.createCustoEnum(e.getAttribute("name"));
            for (Element v : DicoXml.children(e, "Enumerator")) {
                dicoEnum.createEnumerator(v.getAttribute("name"));
            }
        }
        for (Element t : DicoXml.children(element, "Type")) {
            modeler._types.add(DicoType.read(modeler, t));
        }
        return modeler;
    }

    void write(StringBuilder out, String indent) {
        out.append(indent).append(DicoXml.tag("Modeler", "name", getName(), "super", _superModelerName)).append(">\n");
        writeProperties(out, indent + "  ");
        for (DicoType type : _types) {
            type.write(out, indent + "  ");
        }
        for (DicoEnum e : _enums) {
            e.write(out, indent + "  ");
        }
        out.append(indent).append("</Modeler>\n");
    }
}
