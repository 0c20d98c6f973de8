// Stand-in for the iAnywhere text completer's TextCompleterAdapter: the default client of the completer.
package com.ianywhere.textCompleter;

public class TextCompleterAdapter {
    public TextCompleterAdapter() {
    }
}
