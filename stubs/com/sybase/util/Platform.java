// Stand-in for the Sybase utility library's Platform: which operating system this is (from os.name), and the macOS set-up.
package com.sybase.util;

public class Platform {
    private static final String OS = System.getProperty("os.name", "");

    public static boolean isWindows() {
        return OS.startsWith("Windows");
    }

    public static boolean isMacOS() {
        return OS.startsWith("Mac");
    }

    /** Puts the menu bar at the top of the screen, as macOS applications have it. */
    public static void setupMac() {
        System.setProperty("apple.laf.useScreenMenuBar", "true");
    }
}
