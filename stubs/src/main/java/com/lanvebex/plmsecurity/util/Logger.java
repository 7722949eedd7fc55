/*
 * Stand-in for com.lanvebex.plmsecurity.util.Logger (outside trace monitor library, not served by any registry).
 * Each monitor writes one line per trace, tagged with its name, to stderr.
 */
package com.lanvebex.plmsecurity.util;

public class Logger {

    private final String _monitorName;

    private Logger(String monitorName) {
        _monitorName = monitorName;
    }

    public static Logger getLogger(String monitorName) {
        return new Logger(monitorName);
    }

    public void traceText(String text) {
        System.err.println("[" + _monitorName + "] " + text);
    }
}
