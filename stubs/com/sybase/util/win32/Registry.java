// Stand-in for the Sybase utility library's Windows registry access: inert, the registry is never available (isInstalled() is false).
package com.sybase.util.win32;

import java.util.Vector;

/**
 * Arguments are ignored: reads give null or an empty Vector; writes and deletes give false.
 */
public class Registry {

    public static boolean isInstalled() {
        return false;
    }

    public static String getValue(int hive, String key, String valueName) {
        return null;
    }

    public static boolean createKey(int hive, String key) {
        return false;
    }

    public static boolean setValue(int hive, String key, String valueName, String value) {
        return false;
    }

    public static Vector enumerateValues(int hive, String key) {
        return new Vector();
    }

    public static Vector enumerateKeys(int hive, String key) {
        return new Vector();
    }

    public static boolean deleteValue(int hive, String key, String valueName) {
        return false;
    }

    public static boolean deleteKey(int hive, String key) {
        return false;
    }
}
