/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces),
 * which no package registry serves. Every factory hands out the same dictionary, loaded once from the
 * class-path standard content (vplm/standard/standard.metadata).
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VPLMRADEDictionaryFactory {

    private static volatile DicoDictionary _dictionary;

    /** Throws when the standard content cannot be read. */
    public static synchronized VPLMRADEDictionaryFactory createInstance() throws VPLMRADEDictionaryException {
        if (_dictionary == null) {
            _dictionary = new DicoDictionary();
        }
        return new VPLMRADEDictionaryFactory();
    }

    public IVPLMRADEDictionary getDictionary() {
        return _dictionary;
    }

    /** Writes {@code <outputFolder>/VPMAdminV6GA.adm} from the *.environment files of the environment folder. */
    public void generateAdminFile(String envFolderPath, String outputFolderPath) throws VPLMRADEDictionaryException {
        File[] files = new File(envFolderPath).listFiles();
        if (files == null) {
            throw new VPLMRADEDictionaryException("Cannot read the folder " + envFolderPath);
        }
        Arrays.sort(files);
        List<DicoEnvironment> environments = new ArrayList<DicoEnvironment>();
        for (File file : files) {
            if (file.getName().endsWith(".environment")) {
                environments.add(_dictionary.readEnvironment(file.getPath()));
            }
        }
        DicoDictionary.writeAdminFile(new File(outputFolderPath, DicoDictionary.ADMIN_FILE), environments);
    }
}
