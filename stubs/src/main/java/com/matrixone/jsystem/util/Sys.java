/*
 * Stand-in for com.matrixone.jsystem.util.Sys (outside system utility library, not served by any registry).
 */
package com.matrixone.jsystem.util;

public final class Sys {

    private Sys() {
    }

    /** The value of the process environment variable, or null when it is not set. */
    public static String getEnv(String name) {
        return System.getenv(name);
    }
}
