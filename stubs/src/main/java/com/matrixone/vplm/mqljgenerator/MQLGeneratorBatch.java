/*
 * Stand-in for com.matrixone.vplm.mqljgenerator.MQLGeneratorBatch (outside MQL and mapping generator, run by DMC UI
 * as a separate program through mxmrun or, with NO_MXMRUN=true, through java; not served by any registry).
 * It reads one customization's .metadata through the dictionary stand-in and writes a plain-text MQL file
 * (one statement per type and attribute), the m1mapping file and, when asked, the index configuration file.
 * Exit code 0 on success; 1 on bad arguments, 2 when the metadata file is missing, 3 when it cannot be read,
 * 4 when an output file cannot be written.
 */
package com.matrixone.vplm.mqljgenerator;

import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionary;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnumerator;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MQLGeneratorBatch {

    private static final String[] OPTIONS = {"-newMetadataDir", "-context", "-modifiedMetadata",
            "-outputMappingDirectory", "-outputMqlFile", "-outputIndexConfigFile"};

    private MQLGeneratorBatch() {
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    private static int run(String[] args) {
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            if (!List.of(OPTIONS).contains(args[i]) || i + 1 >= args.length) {
                return fail(1, "unexpected argument " + args[i] + "; usage: MQLGeneratorBatch [-newMetadataDir <dir>|\"\"]"
                        + " [-context <ctx>] [-modifiedMetadata <name>] -outputMappingDirectory <dir> -outputMqlFile <file>"
                        + " [-outputIndexConfigFile <file>]");
            }
            opts.put(args[i], args[++i]);
        }
        String mappingDir = opts.get("-outputMappingDirectory");
        String mqlFile = opts.get("-outputMqlFile");
        if (mappingDir == null || mqlFile == null) {
            return fail(1, "-outputMappingDirectory and -outputMqlFile are required");
        }
        String metadataDir = opts.get("-newMetadataDir");
        // A literal "" (two quote characters) or an empty value means no new metadata directory.
        if (metadataDir != null && (metadataDir.isEmpty() || metadataDir.equals("\"\""))) {
            metadataDir = null;
        }
        String custoName = opts.get("-modifiedMetadata");
        File metadataFile;
        if (metadataDir != null) {
            File folder = new File(metadataDir, "Resources" + File.separator + "dictionary" + File.separator + "metadata");
            if (custoName == null) {
                File[] found = folder.listFiles((dir, name) -> name.endsWith(".metadata"));
                if (found != null && found.length == 1) {
                    custoName = found[0].getName().substring(0, found[0].getName().length() - ".metadata".length());
                } else {
                    // The output file is named after the customization: <c>.mql or <c>.<n>.mql.
                    String outName = new File(mqlFile).getName();
                    custoName = outName.indexOf('.') > 0 ? outName.substring(0, outName.indexOf('.')) : outName;
                }
            }
            metadataFile = new File(folder, custoName + ".metadata");
        } else {
            if (custoName == null) {
                return fail(1, "-modifiedMetadata is required when there is no -newMetadataDir");
            }
            metadataFile = new File(mappingDir, "vplm" + File.separator + "metadata" + File.separator + custoName + ".metadata");
        }
        if (!metadataFile.isFile()) {
            return fail(2, "metadata file " + metadataFile.getPath() + " not found");
        }

        IVPLMRADEDictionaryModeler modeler;
        try {
            IVPLMRADEDictionary dictionary = VPLMRADEDictionaryFactory.createInstance().getDictionary();
            dictionary.loadCustomizationFromFile(metadataFile.getPath());
            modeler = dictionary.getCustoModeler(custoName);
        } catch (VPLMRADEDictionaryException e) {
            return fail(3, "metadata of " + custoName + " unreadable: " + e.getLocalizedMessage());
        }
        if (modeler == null) {
            return fail(3, "no customization " + custoName + " in " + metadataFile.getPath());
        }
        String context = opts.get("-context") == null ? "" : opts.get("-context");
        System.out.println("Customization " + custoName + " read from " + metadataFile.getPath());

        List<String> mql = new ArrayList<String>();
        List<String> mapping = new ArrayList<String>();
        List<String> index = new ArrayList<String>();
        mql.add("# MQL of customization " + custoName + " (super modeler " + modeler.getSuperModelerName()
                + ", context " + context + (metadataDir == null ? ", modified metadata" : "") + ")");
        mapping.add("# m1mapping of customization " + custoName + ": <kind> <dictionary name> <M1 name>");
        mapping.add("modeler " + custoName + " " + custoName);
        index.add("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>");
        index.add("<CONFIG customization=\"" + custoName + "\">");
        int statements = 0;
        for (IVPLMRADEDictionaryType type : modeler.getCustoTypes()) {
            mql.add("add type \"" + type.getName() + "\" derived \"" + type.getSuperName() + "\";");
            mapping.add("type " + type.getName() + " " + type.getName());
            index.add("  <TYPE name=\"" + type.getName() + "\">");
            statements++;
            for (IVPLMRADEDictionaryAttribute attribute : type.getCustoAttributes()) {
                String m1Name = type.getName() + "." + attribute.getName();
                StringBuilder line = new StringBuilder("add attribute \"" + m1Name
                        + "\" type " + mqlType(attribute.getAttributeTypeForDMC()));
                if (attribute.isMultiValuated()) {
                    line.append(" multivalue");
                }
                if (attribute.getDefaultValue() != null && !attribute.getDefaultValue().isEmpty()) {
                    line.append(" default \"").append(attribute.getDefaultValue()).append('"');
                }
                if (attribute.getMaxLength() != null && !attribute.getMaxLength().isEmpty()) {
                    line.append(" maxlength ").append(attribute.getMaxLength());
                }
                if (attribute.getCustoTargetRef() != null) {
                    for (IVPLMRADEDictionaryEnumerator enumerator : attribute.getCustoTargetRef().getCustoEnumerators()) {
                        line.append(" range = \"").append(enumerator.getName()).append('"');
                    }
                }
                line.append(" owner \"").append(type.getName()).append("\";");
                mql.add(line.toString());
                mapping.add("attribute " + type.getName() + "." + attribute.getName() + " " + m1Name);
                index.add("    <FIELD name=\"" + attribute.getName() + "\" type=\"" + mqlType(attribute.getAttributeTypeForDMC()) + "\"/>");
                statements++;
            }
            index.add("  </TYPE>");
        }
        index.add("</CONFIG>");

        File mappingFile = new File(mappingDir, "vplm" + File.separator + "matrixone" + File.separator + "m1mapping"
                + File.separator + "files" + File.separator + custoName + ".m1mapping");
        try {
            write(new File(mqlFile), mql);
            System.out.println("Wrote " + statements + " MQL statements to " + mqlFile);
            write(mappingFile, mapping);
            System.out.println("Wrote mapping file " + mappingFile.getPath());
            if (opts.get("-outputIndexConfigFile") != null) {
                write(new File(opts.get("-outputIndexConfigFile")), index);
                System.out.println("Wrote index configuration file " + opts.get("-outputIndexConfigFile"));
            }
        } catch (IOException e) {
            return fail(4, "cannot write: " + e.getLocalizedMessage());
        }
        return 0;
    }

    /** The MQL attribute type of a DMC attribute type. */
    private static String mqlType(String dmcType) {
        if ("Integer".equals(dmcType)) {
            return "integer";
        } else if ("Double".equals(dmcType)) {
            return "real";
        } else if ("Boolean".equals(dmcType)) {
            return "boolean";
        } else if ("Date".equals(dmcType)) {
            return "timestamp";
        }
        return "string";
    }

    private static void write(File file, List<String> lines) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent.getPath());
        }
        Files.write(file.toPath(), lines, StandardCharsets.US_ASCII);
    }

    private static int fail(int code, String message) {
        System.err.println("MQLGeneratorBatch: " + message);
        return code;
    }
}
