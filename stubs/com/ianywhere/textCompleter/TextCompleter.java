// Stand-in for the iAnywhere text completer's TextCompleter: no completion here, so no help location is needed.
package com.ianywhere.textCompleter;

public class TextCompleter {
    public static void setHelpFolder(String folder, String prefix, String suffix) {
    }
}
