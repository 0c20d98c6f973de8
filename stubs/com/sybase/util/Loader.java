// Stand-in for the Sybase utility library's fast-launcher Loader (a Windows background process): never installed here.
package com.sybase.util;

public class Loader {

    public static boolean isInstalled(String id) {
        return false;
    }
}
