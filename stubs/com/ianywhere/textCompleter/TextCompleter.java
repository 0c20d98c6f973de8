// Stand-in for the iAnywhere text completer's TextCompleter: keeps the help location it is given (no completion here).
package com.ianywhere.textCompleter;

public class TextCompleter {
    private static String _helpFolder, _helpPrefix, _helpSuffix;

    public static void setHelpFolder(String folder, String prefix, String suffix) {
        _helpFolder = folder;
        _helpPrefix = prefix;
        _helpSuffix = suffix;
    }
}
