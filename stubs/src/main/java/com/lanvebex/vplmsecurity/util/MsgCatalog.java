/*
 * Stand-in for com.lanvebex.vplmsecurity.util.MsgCatalog (outside message catalog library, not served by any registry).
 * The catalog is a java.util.ResourceBundle of the same name; a missing catalog or key throws MissingResourceException.
 */
package com.lanvebex.vplmsecurity.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MsgCatalog {

    private final ResourceBundle _bundle;

    public MsgCatalog(String catalogName) {
        this(catalogName, Locale.getDefault());
    }

    public MsgCatalog(String catalogName, Locale locale) {
        _bundle = ResourceBundle.getBundle(catalogName, locale);
    }

    public String getMessage(String key) {
        return _bundle.getString(key);
    }

    public String getMessage(String key, Object[] args) {
        return MessageFormat.format(_bundle.getString(key), args);
    }
}
