/*
 * Stand-in for com.lanvebex.vplmposmaskgenerator.MaskGenerator (outside mask generator, not served by any registry).
 * It looks the added customizations up by name in the process-wide dictionary of the dictionary stand-in (the
 * caller loads their metadata into it first) and writes, for each, <outputDir>/<c>.mask: a plain-text mask
 *   mask <mask name>
 *   solution <solution>
 *   modeler <customization> <super modeler>
 *   type <type> <super type>
 *   attribute <type> <attribute> <DMC attribute type> <protection>
 * plus <outputDir>/generate.log. run() returns 0, 1 when a customization is unknown, 2 when nothing was added or
 * there is no output directory, 3 when a file cannot be written.
 */
package com.lanvebex.vplmposmaskgenerator;

import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionary;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MaskGenerator {

    private final List<String> _modelers = new ArrayList<String>();
    private String _maskName = "DEFAULT";
    private String _solution = "Common";
    private File _outputDirectory = null;

    public void addModeler(String customizationName) {
        _modelers.add(customizationName);
    }

    public void setMaskName(String maskName) {
        _maskName = maskName;
    }

    public void setMaskSolution(String solution) {
        _solution = solution;
    }

    public void setOutputDirectory(String outputDirectory) {
        _outputDirectory = new File(outputDirectory);
    }

    public int run() {
        List<String> log = new ArrayList<String>();
        int ret = generate(log);
        if (_outputDirectory != null && _outputDirectory.isDirectory()) {
            try {
                Files.write(new File(_outputDirectory, "generate.log").toPath(), log, StandardCharsets.US_ASCII);
            } catch (IOException e) {
                return 3;
            }
        }
        return ret;
    }

    private int generate(List<String> log) {
        log.add("Mask generation of mask " + _maskName + ", solution " + _solution);
        if (_outputDirectory == null || !_outputDirectory.isDirectory()) {
            log.add("ERROR: output directory " + _outputDirectory + " does not exist");
            return 2;
        }
        if (_modelers.isEmpty()) {
            log.add("ERROR: no customization to generate");
            return 2;
        }
        IVPLMRADEDictionary dictionary;
        try {
            dictionary = VPLMRADEDictionaryFactory.createInstance().getDictionary();
        } catch (VPLMRADEDictionaryException e) {
            log.add("ERROR: no dictionary: " + e.getLocalizedMessage());
            return 1;
        }
        for (String name : _modelers) {
            IVPLMRADEDictionaryModeler modeler = dictionary.getCustoModeler(name);
            if (modeler == null) {
                log.add("ERROR: customization " + name + " is unknown");
                return 1;
            }
            List<String> mask = new ArrayList<String>();
            mask.add("mask " + _maskName);
            mask.add("solution " + _solution);
            mask.add("modeler " + name + " " + modeler.getSuperModelerName());
            int attributes = 0;
            for (IVPLMRADEDictionaryType type : modeler.getCustoTypes()) {
                mask.add("type " + type.getName() + " " + type.getSuperName());
                for (IVPLMRADEDictionaryAttribute attribute : type.getCustoAttributes()) {
                    mask.add("attribute " + type.getName() + " " + attribute.getName() + " "
                            + attribute.getAttributeTypeForDMC() + " " + attribute.getProtection());
                    attributes++;
                }
            }
            File file = new File(_outputDirectory, name + ".mask");
            try {
                Files.write(file.toPath(), mask, StandardCharsets.US_ASCII);
            } catch (IOException e) {
                log.add("ERROR: cannot write " + file.getPath() + ": " + e.getLocalizedMessage());
                return 3;
            }
            log.add(name + ": " + modeler.getCustoTypes().size() + " types, " + attributes + " attributes written to " + file.getPath());
        }
        return 0;
    }
}
