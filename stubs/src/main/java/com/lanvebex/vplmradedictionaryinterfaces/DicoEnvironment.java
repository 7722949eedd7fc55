/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * an environment (<name>.environment): its authoring and usable modelers. A read-only one (modify="false",
 * e.g. a standard environment) ignores edits and refuses to be saved.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

final class DicoEnvironment implements IVPLMRADEDictionaryEnvironment {

    private final DicoDictionary _dictionary;
    private final String _name;
    private final boolean _modify;
    private final boolean _copyFrom;
    private final List<String> _authoring = new CopyOnWriteArrayList<String>();
    private final List<String> _usable = new CopyOnWriteArrayList<String>();

    DicoEnvironment(DicoDictionary dictionary, String name, boolean modify, boolean copyFrom) {
        _dictionary = dictionary;
        _name = name;
        _modify = modify;
        _copyFrom = copyFrom;
    }

    public String getName() {
        return _name;
    }

    public List<String> getAuthoringModelersName() {
        return new ArrayList<String>(_authoring);
    }

    public List<String> getUsableModelersName() {
        return new ArrayList<String>(_usable);
    }

    /** Only a loaded customization may be an authoring modeler. */
    public void addAuthoringModelers(String modelerName) throws VPLMRADEDictionaryException {
        if (!_modify) {
            throw new VPLMRADEDictionaryException("Environment " + _name + " is read-only");
        }
        if (_dictionary.getCustoModeler(modelerName) == null) {
            throw new VPLMRADEDictionaryException("The customization " + modelerName + " is not loaded");
        }
        if (!_authoring.contains(modelerName)) {
            _authoring.add(modelerName);
        }
    }

    public void addUsableModelers(String modelerName) {
        if (_modify && !_usable.contains(modelerName)) {
            _usable.add(modelerName);
        }
    }

    public void deleteAuthoringModeler(String modelerName) {
        if (_modify) {
            _authoring.remove(modelerName);
        }
    }

    public void deleteAuthoringModelers(List<String> modelerNames) {
        if (_modify) {
            _authoring.removeAll(modelerNames);
        }
    }

    public void deleteUsableModeler(String modelerName) {
        if (_modify) {
            _usable.remove(modelerName);
        }
    }

    public boolean isCopyFromAuthorized() {
        return _copyFrom;
    }

    public boolean isModifyAuthorized() {
        return _modify;
    }

    /** The customizations of the environment whose super modeler is not among its usable modelers. */
    public List<String> prepareSaveEnvironment() {
        List<String> result = new ArrayList<String>();
        List<String> names = getAuthoringModelersName();
        names.addAll(_usable);
        for (String name : names) {
            IVPLMRADEDictionaryModeler custo = _dictionary.getCustoModeler(name);
            if (custo != null && !_usable.contains(custo.getSuperModelerName()) && !result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** Adds the super modelers that prepareSaveEnvironment reports to the usable modelers. */
    void autoComplete() {
        for (String name : prepareSaveEnvironment()) {
            addUsableModelers(_dictionary.getCustoModeler(name).getSuperModelerName());
        }
    }

    /** Writes {@code <folder><name>.environment}. */
    public void saveEnvironment(String adminFolderPath) throws VPLMRADEDictionaryException {
        if (!_modify) {
            throw new VPLMRADEDictionaryException("Environment " + _name + " is read-only");
        }
        writeFile(adminFolderPath);
    }

    void writeFile(String folderPath) throws VPLMRADEDictionaryException {
        StringBuilder out = new StringBuilder();
        write(out, "");
        DicoXml.write(new File(folderPath, _name + ".environment"), out.toString());
    }

    @Override
    public String toString() {
        return _name;
    }

    static DicoEnvironment read(DicoDictionary dictionary, Element e) {
        DicoEnvironment env = new DicoEnvironment(dictionary, e.getAttribute("name"), !"false".equals(e.getAttribute("modify")),
                !"false".equals(e.getAttribute("copyFrom")));
        for (Element a : DicoXml.children(e, "Authoring")) {
            env._authoring.add(a.getAttribute("name"));
        }
        for (Element u : DicoXml.children(e, "Usable")) {
            env._usable.add(u.getAttribute("name"));
        }
        return env;
    }

    void write(StringBuilder out, String indent) {
        out.append(indent).append(DicoXml.tag("Environment", "name", _name, "modify", String.valueOf(_modify), "copyFrom", String.valueOf(_copyFrom))).append(">\n");
        for (String name : _authoring) {
            out.append(indent).append("  ").append(DicoXml.tag("Authoring", "name", name)).append("/>\n");
        }
        for (String name : _usable) {
            out.append(indent).append("  ").append(DicoXml.tag("Usable", "name", name)).append("/>\n");
        }
        out.append(indent).append("</Environment>\n");
    }
}
