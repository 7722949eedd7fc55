/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * the one dictionary of the process. It holds the standard modelers and environments of the class-path
 * resource vplm/standard/standard.metadata, the customizations loaded or created, the environments
 * opened, created or migrated, and the customer disciplines. Its lists are copy-on-write so that the
 * event thread and the worker threads may use it at the same time.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

final class DicoDictionary implements IVPLMRADEDictionary {

    static final String STANDARD_RESOURCE = "/vplm/standard/standard.metadata";
    static final String ADMIN_FILE = "VPMAdminV6GA.adm";
    static final String DISCIPLINE_FILE = "PLMCustomerDisciplines.metadata";

    private final List<DicoModeler> _standardModelers = new CopyOnWriteArrayList<DicoModeler>();
    private final Map<String, DicoModeler> _customizations = new TreeMap<String, DicoModeler>();
    private final List<DicoEnvironment> _environments = new CopyOnWriteArrayList<DicoEnvironment>();
    private final List<DicoDiscipline> _disciplines = new CopyOnWriteArrayList<DicoDiscipline>();

    /** Reads the standard content from the class path. */
    DicoDictionary() throws VPLMRADEDictionaryException {
        try {
            Element root = DicoXml.read(DicoDictionary.class.getResourceAsStream(STANDARD_RESOURCE));
            for (Element m : DicoXml.children(root, "Modeler")) {
                _standardModelers.add(DicoModeler.read(this, m, true));
            }
            for (Element e : DicoXml.children(root, "Environment")) {
                _environments.add(DicoEnvironment.read(this, e));
            }
        } catch (Exception e) {
            throw new VPLMRADEDictionaryException("Cannot read the standard content " + STANDARD_RESOURCE + ": " + e);
        }
    }

    DicoModeler findStandardModeler(String name) {
        for (DicoModeler m : _standardModelers) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    DicoType findStandardType(String name) {
        for (DicoModeler m : _standardModelers) {
            DicoType type = m.findType(name);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    public synchronized IVPLMRADEDictionaryModeler createCustoModeler(String custoName, String superModelerName) throws VPLMRADEDictionaryException {
        if (_customizations.containsKey(custoName) || findStandardModeler(custoName) != null) {
            throw new VPLMRADEDictionaryException("The modeler " + custoName + " already exists");
        }
        if (findStandardModeler(superModelerName) == null) {
            throw new VPLMRADEDictionaryException("The modeler " + superModelerName + " is not a standard modeler");
        }
        DicoModeler custo = new DicoModeler(this, custoName, superModelerName);
        _customizations.put(custoName, custo);
        return custo;
    }

    public synchronized IVPLMRADEDictionaryModeler getCustoModeler(String custoName) {
        return _customizations.get(custoName);
    }

    public List<String> getCustomizablesModelers() {
        List<String> result = new ArrayList<String>();
        for (DicoModeler m : _standardModelers) {
            result.add(m.getName());
        }
        return result;
    }

    public List<String> getCustomizablesTypes(String superModelerName, IVPLMRADEDictionaryModeler custo) {
        DicoModeler standard = findStandardModeler(superModelerName);
        return standard == null ? new ArrayList<String>() : standard.customizableTypes(custo);
    }

    /** Reads {@code <name>.metadata} from any folder and registers (or replaces) the customization {@code <name>}. */
    public void loadCustomizationFromFile(String metadataFilePath) throws VPLMRADEDictionaryException {
        File file = new File(metadataFilePath);
        String name = file.getName().endsWith(".metadata") ? file.getName().substring(0, file.getName().length() - ".metadata".length()) : file.getName();
        Element root = DicoXml.read(file);
        if (!root.getTagName().equals("Modeler") || !root.getAttribute("name").equals(name)) {
            throw new VPLMRADEDictionaryException("The file " + metadataFilePath + " does not hold the modeler " + name);
        }
        if (findStandardModeler(root.getAttribute("super")) == null) {
            throw new VPLMRADEDictionaryException("The modeler " + name + " derives from the unknown modeler " + root.getAttribute("super"));
        }
        DicoModeler custo = DicoModeler.read(this, root, false);
        synchronized (this) {
            _customizations.put(name, custo);
        }
    }

    public boolean isInitializedBySMB() {
        return false;
    }

    public synchronized boolean isEnumNameAlreadyExist(String enumName) {
        for (DicoModeler custo : _customizations.values()) {
            if (custo.findEnum(enumName) != null) {
                return true;
            }
        }
        return false;
    }

    public List<IVPLMRADEDictionaryEnvironment> getEnvironments() {
        return new ArrayList<IVPLMRADEDictionaryEnvironment>(_environments);
    }

    private DicoEnvironment findEnvironment(String envName) {
        for (DicoEnvironment env : _environments) {
            if (env.getName().equals(envName)) {
                return env;
            }
        }
        return null;
    }

    public synchronized IVPLMRADEDictionaryEnvironment createEnvironment(String envName, List<String> authoringModelers, List<String> usableModelers)
            throws VPLMRADEDictionaryException {
        if (findEnvironment(envName) != null) {
            throw new VPLMRADEDictionaryException("Environment " + envName + " already exist");
        }
        DicoEnvironment env = new DicoEnvironment(this, envName, true, true);
        for (String name : authoringModelers == null ? new ArrayList<String>() : authoringModelers) {
            env.addAuthoringModelers(name);
        }
        for (String name : usableModelers == null ? new ArrayList<String>() : usableModelers) {
            env.addUsableModelers(name);
        }
        _environments.add(env);
        return env;
    }

    /** Forgets a modifiable environment; an unknown name is ignored. */
    public void deleteEnvironment(String envName) {
        DicoEnvironment env = findEnvironment(envName);
        if (env != null && env.isModifyAuthorized()) {
            _environments.remove(env);
        }
    }

    /** Writes {@code <folder>/<name>.environment} (the deleted environment) and forgets it. */
    public synchronized void deleteEnvironment(String envName, String folderPath) throws VPLMRADEDictionaryException {
        DicoEnvironment env = findEnvironment(envName);
        if (env == null || !env.isModifyAuthorized()) {
            throw new VPLMRADEDictionaryException("Environment " + envName + (env == null ? " does not exist" : " is read-only"));
        }
        env.writeFile(folderPath);
        _environments.remove(env);
    }

    public List<String> getEnvironmentsWhichContainCusto(String custoName) {
        List<String> result = new ArrayList<String>();
        for (DicoEnvironment env : _environments) {
            if (env.getAuthoringModelersName().contains(custoName) || env.getUsableModelersName().contains(custoName)) {
                result.add(env.getName());
            }
        }
        return result;
    }

    /** Writes the administration file {@code <folder>/VPMAdminV6GA.adm} holding every environment. */
    public void saveEnvironments(String adminFolderPath) throws VPLMRADEDictionaryException {
        writeAdminFile(new File(adminFolderPath, ADMIN_FILE), _environments);
    }

    static void writeAdminFile(File file, List<DicoEnvironment> environments) throws VPLMRADEDictionaryException {
        StringBuilder out = new StringBuilder("<Administration>\n");
        for (DicoEnvironment env : environments) {
            env.write(out, "  ");
        }
        DicoXml.write(file, out.append("</Administration>\n").toString());
    }

    /** Reads an environment file, without registering it. */
    DicoEnvironment readEnvironment(String envFilePath) throws VPLMRADEDictionaryException {
        Element root = DicoXml.read(new File(envFilePath));
        if (!root.getTagName().equals("Environment") || root.getAttribute("name").length() == 0) {
            throw new VPLMRADEDictionaryException("The file " + envFilePath + " does not hold an environment");
        }
        return DicoEnvironment.read(this, root);
    }

    /** Adds the environment, or replaces the one of the same name. */
    private synchronized void register(DicoEnvironment env) {
        DicoEnvironment old = findEnvironment(env.getName());
        if (old == null) {
            _environments.add(env);
        } else {
            _environments.set(_environments.indexOf(old), env);
        }
    }

    /**
     * Reads a local environment file. Its customizations not loaded yet are loaded from the given
     * metadata files (matched by base name); every authoring modeler must then be a customization.
     */
    public void openEnvironment(String envFilePath, List<String> custoMetadataFilePaths) throws VPLMRADEDictionaryException {
        DicoEnvironment env = readEnvironment(envFilePath);
        List<String> names = env.getAuthoringModelersName();
        names.addAll(env.getUsableModelersName());
        for (String name : names) {
            for (String path : custoMetadataFilePaths == null ? new ArrayList<String>() : custoMetadataFilePaths) {
                if (getCustoModeler(name) == null && findStandardModeler(name) == null && new File(path).getName().equals(name + ".metadata")) {
                    loadCustomizationFromFile(path);
                }
            }
        }
        for (String name : env.getAuthoringModelersName()) {
            if (getCustoModeler(name) == null) {
                throw new VPLMRADEDictionaryException("The customization " + name + " of environment " + env.getName() + " is not found");
            }
        }
        register(env);
    }

    /** Imports an environment file (from the migration or server folder) as it is. */
    public void migrateEnvironment(String envFilePath, List<String> custoMetadataFilePaths) throws VPLMRADEDictionaryException {
        register(readEnvironment(envFilePath));
    }

    public void autoCompleteEnvironment(String envName) throws VPLMRADEDictionaryException {
        DicoEnvironment env = findEnvironment(envName);
        if (env == null) {
            throw new VPLMRADEDictionaryException("Environment " + envName + " does not exist");
        }
        env.autoComplete();
    }

    public synchronized List<String> getAuthorizedModelerForAuthoring() {
        return new ArrayList<String>(_customizations.keySet());
    }

    public List<String> getAuthorizedModelerForUsable() {
        List<String> result = getCustomizablesModelers();
        result.addAll(getAuthorizedModelerForAuthoring());
        return result;
    }

    public List<String> getAuthorizedReferencesTypeForDiscipline() {
        List<String> result = new ArrayList<String>();
        for (DicoModeler m : _standardModelers) {
            for (IVPLMRADEDictionaryType type : m.getCustoTypes()) {
                result.add(type.getName());
            }
        }
        return result;
    }

    public List<IVPLMRADEDictionaryDiscipline> getCustoDiscipline() {
        return new ArrayList<IVPLMRADEDictionaryDiscipline>(_disciplines);
    }

    private DicoDiscipline findDiscipline(String name) {
        for (DicoDiscipline d : _disciplines) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    public synchronized void createCustoDiscipline(String disciplineName, String referenceTypeName) throws VPLMRADEDictionaryException {
        if (disciplineName == null || disciplineName.trim().length() == 0 || findDiscipline(disciplineName) != null) {
            throw new VPLMRADEDictionaryException("The discipline " + disciplineName + " already exists or has no name");
        }
        if (findStandardType(referenceTypeName) == null) {
            throw new VPLMRADEDictionaryException("The type " + referenceTypeName + " is not a standard type");
        }
        _disciplines.add(new DicoDiscipline(disciplineName, referenceTypeName));
    }

    public void deleteCustoDiscipline(String disciplineName) throws VPLMRADEDictionaryException {
        if (!_disciplines.remove(findDiscipline(disciplineName))) {
            throw new VPLMRADEDictionaryException("The discipline " + disciplineName + " does not exist");
        }
    }

    /** Replaces the disciplines by those of {@code <folder>/<fileName>}. */
    public synchronized void openCustoResources(String fileName, String folderPath) throws VPLMRADEDictionaryException {
        Element root = DicoXml.read(new File(folderPath, fileName));
        List<DicoDiscipline> disciplines = new ArrayList<DicoDiscipline>();
        for (Element d : DicoXml.children(root, "Discipline")) {
            disciplines.add(new DicoDiscipline(d.getAttribute("name"), d.getAttribute("type")));
        }
        _disciplines.clear();
        _disciplines.addAll(disciplines);
    }

    /** Writes {@code <folder>/PLMCustomerDisciplines.metadata}. */
    public void saveCustoResources(String folderPath) throws VPLMRADEDictionaryException {
        StringBuilder out = new StringBuilder("<Disciplines>\n");
        for (DicoDiscipline d : _disciplines) {
            out.append("  ").append(DicoXml.tag("Discipline", "name", d.getName(), "type", d.getReferencedTypeName())).append("/>\n");
        }
        DicoXml.write(new File(folderPath, DISCIPLINE_FILE), out.append("</Disciplines>\n").toString());
    }
}
