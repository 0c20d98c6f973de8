// Stand-in for the iAnywhere text completer's TextCompleterAdapter: the default client of the completer.
package com.ianywhere.textCompleter;

import java.sql.Connection;

public class TextCompleterAdapter {
    public TextCompleterAdapter() {
    }

    /** The connection whose catalog completions would come from; none by default. */
    public Connection getConnection() {
        return null;
    }
}
