// Stand-in for the Sybase utility library's Dbg: debug messages by kind, written to stderr when kinds are switched on in the system property com.sybase.util.Dbg.
package com.sybase.util;

import java.util.HashSet;
import java.util.Set;

public class Dbg {
    // the kinds switched on: comma-separated in the system property com.sybase.util.Dbg
    private static final Set<String> _enabled = new HashSet<String>();

    static {
        for (String kind : System.getProperty("com.sybase.util.Dbg", "").split(",")) {
            if (kind.trim().length() > 0) {
                _enabled.add(kind.trim());
            }
        }
    }

    /** Declares the message kinds there are; any kind named in the property is switched on, so nothing is kept. */
    protected static void setKinds(String[] kinds) {
    }

    public static boolean enabled(String kind) {
        return _enabled.contains(kind);
    }

    /** Writes the message when any kind is switched on. */
    public static void printlnEx(String msg) {
        if (!_enabled.isEmpty()) {
            System.err.println(msg);
        }
    }

    public static void printlnEx(Throwable t, String msg) {
        if (!_enabled.isEmpty()) {
            System.err.println(msg);
            t.printStackTrace();
        }
    }
}
