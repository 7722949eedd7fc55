/*
 * Part of the stand-in for the outside dictionary library (com.lanvebex.vplmradedictionaryinterfaces):
 * reads its XML files with the JDK's DOM parser and writes them line by line in 7-bit ASCII.
 */
package com.lanvebex.vplmradedictionaryinterfaces;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class DicoXml {

    static final String HEADER = "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n";

    private DicoXml() {
    }

    /** The root element of an XML file; throws when the file is missing or unreadable. */
    static Element read(File file) throws VPLMRADEDictionaryException {
        if (!file.isFile()) {
            throw new VPLMRADEDictionaryException("File not found: " + file.getPath());
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new VPLMRADEDictionaryException("Cannot read " + file.getPath() + ": " + e.getMessage());
        }
    }

    static Element read(InputStream in) throws Exception {
        try (InputStream is = in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
        }
    }

    /** The direct child elements of the given tag, in file order. */
    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** The comma-separated keys of an attribute value. */
    static List<String> keys(String value) {
        List<String> result = new ArrayList<String>();
        for (String key : value.split(",")) {
            if (key.trim().length() > 0) {
                result.add(key.trim());
            }
        }
        return result;
    }

    /** An opening tag without its end: {@code <name a="v" ...}. */
    static String tag(String name, String... attributes) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        }
        return sb.toString();
    }

    /** Escapes markup characters and anything outside printable 7-bit ASCII as a character reference. */
    static String escape(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c < 32 || c > 126) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    static void write(File file, String content) throws VPLMRADEDictionaryException {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), (HEADER + content).getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            throw new VPLMRADEDictionaryException("Cannot write " + file.getPath() + ": " + e.getMessage());
        }
    }
}
