/*
 * Stand-in for com.lanvebex.vplmposmaskcompiler.MaskCompiler (outside mask compiler, not served by any registry).
 * It compiles the plain-text masks <outputDir>/<mask>[@solution]/*.mask (as written by the MaskGenerator stand-in)
 * into <outputDir>/<mask>[@solution].SecurityMask: their lines in file order, each modeler, type and attribute
 * checked against the process-wide dictionary of the dictionary stand-in (the caller loads the metadata first; a
 * customization it does not know is loaded from the nearest <name>.metadata under the additional resource directory),
 * between a "SecurityMask <mask>" header and an "end <n> entries" line. It writes <outputDir>/result.log and
 * <htmlDirectory>/index.html. The server URI of mustConnect is only recorded; no server is contacted.
 * run() returns 0, 1 when there is nothing to compile, 2 when a mask line is wrong or names something the
 * dictionary does not know, 3 when a file cannot be read or written.
 */
package com.lanvebex.vplmposmaskcompiler;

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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class MaskCompiler {

    private File _htmlDirectory = null;
    private File _outputDirectory = null;
    private String _resourceDirectory = null;
    private String _maskName = "DEFAULT";
    private String _serverURI = null;
    private String _solution = null;

    public void setHtmlDirectory(String htmlDirectory) {
        _htmlDirectory = new File(htmlDirectory);
    }

    public void setOutputDirectory(String outputDirectory) {
        _outputDirectory = new File(outputDirectory);
    }

    public void setAdditionalResourceDirectory(String resourceDirectory) {
        _resourceDirectory = resourceDirectory;
    }

    public void setMaskName(String maskName) {
        _maskName = maskName;
    }

    public void mustConnect(String serverURI) {
        _serverURI = serverURI;
    }

    public void setMaskSolution(String solution) {
        _solution = solution;
    }

    public int run() {
        if (_outputDirectory == null || !_outputDirectory.isDirectory()) {
            return 3;
        }
        List<String> log = new ArrayList<String>();
        List<String> compiled = new ArrayList<String>();
        int ret = compile(log, compiled);
        try {
            if (ret == 0) {
                String fileName = _maskName + (_solution == null ? "" : "@" + _solution) + ".SecurityMask";
                Files.write(new File(_outputDirectory, fileName).toPath(), compiled, StandardCharsets.US_ASCII);
                log.add("Compiled mask written to " + new File(_outputDirectory, fileName).getPath());
                if (_htmlDirectory != null) {
                    writeHtml(compiled);
                    log.add("Report written to " + new File(_htmlDirectory, "index.html").getPath());
                }
            }
            Files.write(new File(_outputDirectory, "result.log").toPath(), log, StandardCharsets.US_ASCII);
        } catch (IOException e) {
            return 3;
        }
        return ret;
    }

    private int compile(List<String> log, List<String> compiled) {
        String folderName = _maskName + (_solution == null ? "" : "@" + _solution);
        log.add("Compilation of mask " + folderName + (_serverURI == null ? "" : " for server " + _serverURI)
                + ", resources " + _resourceDirectory);
        File[] sources = new File(_outputDirectory, folderName).listFiles((dir, name) -> name.endsWith(".mask"));
        if (sources == null || sources.length == 0) {
            log.add("ERROR: nothing to compile in " + new File(_outputDirectory, folderName).getPath());
            return 1;
        }
        Arrays.sort(sources);
        IVPLMRADEDictionary dictionary;
        try {
            dictionary = VPLMRADEDictionaryFactory.createInstance().getDictionary();
        } catch (VPLMRADEDictionaryException e) {
            log.add("ERROR: no dictionary: " + e.getLocalizedMessage());
            return 2;
        }
        compiled.add("SecurityMask " + _maskName);
        compiled.add("solution " + (_solution == null ? "Common" : _solution));
        if (_serverURI != null) {
            compiled.add("server " + _serverURI);
        }
        int entries = 0;
        int errors = 0;
        for (File source : sources) {
            List<String> lines;
            try {
                lines = Files.readAllLines(source.toPath(), StandardCharsets.US_ASCII);
            } catch (IOException e) {
                log.add("ERROR: cannot read " + source.getPath() + ": " + e.getLocalizedMessage());
                return 3;
            }
            compiled.add("source " + source.getName());
            IVPLMRADEDictionaryModeler modeler = null;
            int lineNumber = 0;
            for (String line : lines) {
                lineNumber++;
                String[] words = line.trim().split("\\s+");
                String error = null;
                if (line.trim().isEmpty() || words[0].equals("mask") || words[0].equals("solution")) {
                    continue;
                } else if (words[0].equals("modeler") && words.length >= 2) {
                    modeler = dictionary.getCustoModeler(words[1]);
                    if (modeler == null) {
                        modeler = loadFromResources(dictionary, words[1]);
                    }
                    if (modeler == null) {
                        error = "unknown customization " + words[1];
                    }
                } else if (words[0].equals("type") && words.length >= 2) {
                    if (findType(modeler, words[1]) == null) {
                        error = "unknown type " + words[1];
                    }
                } else if (words[0].equals("attribute") && words.length >= 3) {
                    if (!hasAttribute(findType(modeler, words[1]), words[2])) {
                        error = "unknown attribute " + words[1] + "." + words[2];
                    }
                } else {
                    error = "unexpected line '" + line.trim() + "'";
                }
                if (error != null) {
                    log.add("ERROR: " + source.getName() + ":" + lineNumber + ": " + error);
                    errors++;
                } else {
                    compiled.add(line.trim());
                    entries++;
                }
            }
            log.add(source.getName() + " compiled");
        }
        compiled.add("end " + entries + " entries");
        log.add(sources.length + " mask files, " + entries + " entries, " + errors + " errors");
        return errors == 0 ? 0 : 2;
    }

    /**
     * Loads the customization from the nearest {@code <name>.metadata} under the additional resource directory;
     * null when there is none.
     */
    private IVPLMRADEDictionaryModeler loadFromResources(IVPLMRADEDictionary dictionary, String name) {
        if (_resourceDirectory == null || !new File(_resourceDirectory).isDirectory()) {
            return null;
        }
        try (Stream<Path> files = Files.walk(new File(_resourceDirectory).toPath())) {
            Optional<Path> found = files.filter(p -> p.getFileName().toString().equals(name + ".metadata"))
                    .min(Comparator.comparingInt(Path::getNameCount));
            if (found.isPresent()) {
                dictionary.loadCustomizationFromFile(found.get().toString());
            }
        } catch (IOException | VPLMRADEDictionaryException e) {
            return null;
        }
        return dictionary.getCustoModeler(name);
    }

    private static IVPLMRADEDictionaryType findType(IVPLMRADEDictionaryModeler modeler, String typeName) {
        if (modeler != null) {
            for (IVPLMRADEDictionaryType type : modeler.getCustoTypes()) {
                if (type.getName().equals(typeName)) {
                    return type;
                }
            }
        }
        return null;
    }

    private static boolean hasAttribute(IVPLMRADEDictionaryType type, String attributeName) {
        if (type != null) {
            for (IVPLMRADEDictionaryAttribute attribute : type.getCustoAttributes()) {
                if (attribute.getName().equals(attributeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void writeHtml(List<String> compiled) throws IOException {
        if (!_htmlDirectory.isDirectory() && !_htmlDirectory.mkdirs()) {
            throw new IOException("cannot create " + _htmlDirectory.getPath());
        }
        List<String> html = new ArrayList<String>();
        html.add("<html><head><title>" + _maskName + "</title></head><body>");
        html.add("<h1>Security mask " + _maskName + "</h1>");
        html.add("<table border=\"1\">");
        for (String line : compiled) {
            html.add("<tr><td>" + line.replace("&", "&amp;").replace("<", "&lt;").replace(" ", "</td><td>") + "</td></tr>");
        }
        html.add("</table></body></html>");
        Files.write(new File(_htmlDirectory, "index.html").toPath(), html, StandardCharsets.US_ASCII);
    }
}
