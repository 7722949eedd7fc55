/*
 * Splits a path string once, at construction, into its absolute parent directory, its file name,
 * the stem before the first dot and the extension from that dot on. The getters return these
 * stored parts, and toString and compareTo both use only the stem.
 */
package com.lanvebex.DMCJUI.utils;

import java.io.File;

public class FileDoubleName implements Comparable<Object> {

    private String _fullNameAsGiven = null;

    private String _dirname = null;
    private String _basename = null;
    private String _basenameWithoutExt = null;
    private String _ext = null;

    public FileDoubleName(String fullName) {
        _fullNameAsGiven = fullName;

        if (_fullNameAsGiven != null) {
            File vf = new File(_fullNameAsGiven);
            if (vf==null)return;
            // The absolute path gives a bare relative name a parent directory, while a separator
            // at index 0 (a file directly under a Unix root) leaves _dirname null.
            if (vf.getAbsolutePath().lastIndexOf(File.separator) > 0) {
                _dirname = vf.getAbsolutePath().substring(0, vf.getAbsolutePath().lastIndexOf(File.separator));
            }
            if (vf.getName() != null) {
                _basename = vf.getName();
                // Cut at the first dot, so "c.tar.gz" gives "c" and ".tar.gz". A name with no dot,
                // or one starting with a dot, leaves both null.
                if (_basename.indexOf(".") > 0) {
                    _basenameWithoutExt = _basename.substring(0, _basename.indexOf("."));
                    _ext = _basename.substring(_basename.indexOf("."));
                }
            }
        }

    }

    @Override
    public String toString() {
        // May return null, and compareTo reads the other object's stem through this method.
        return _basenameWithoutExt;
    }

    public String getEntryName() {
        return _fullNameAsGiven;
    }

    public String getFullName() {
        return _fullNameAsGiven;
    }

    public String getDirname() {
        return _dirname;
    }

    public String getBasenameWithExt() {
        return _basename;
    }

    public String getBasenameWithoutExt() {
        return _basenameWithoutExt;
    }

    public String getExt() {
        return _ext;
    }

    @Override
    public int compareTo(Object oFileDoubleName) {
        if (oFileDoubleName == null)
            return 1;
        // A missing stem sorts before every non-null object, except another FileDoubleName without
        // a stem, which counts as equal.
        if (_basenameWithoutExt == null)
            return (oFileDoubleName instanceof FileDoubleName && oFileDoubleName.toString() == null) ? 0 : -1;
        if (oFileDoubleName instanceof FileDoubleName) {
            String sName = ((FileDoubleName) oFileDoubleName).toString();
            if (sName == null)
                return 1;
            return _basenameWithoutExt.compareTo(sName);
        }
        // Any other type counts as greater, so this object sorts before it.
        return -1; // Il est forcement au dessus
    }

}
