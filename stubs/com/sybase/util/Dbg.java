// Stand-in for the Sybase utility library's Dbg: debug messages by kind; nothing here switches a kind on, so no message is written.
package com.sybase.util;

public class Dbg {

    protected static void setKinds(String[] kinds) {
    }

    public static boolean enabled(String kind) {
        return false;
    }

    public static void printlnEx(String msg) {
    }

    public static void printlnEx(Throwable t, String msg) {
    }
}
