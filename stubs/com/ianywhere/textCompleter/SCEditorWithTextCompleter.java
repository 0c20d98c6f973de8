// Stand-in for the iAnywhere text completer's SCEditorWithTextCompleter: the SCEditor without the completion popup.
package com.ianywhere.textCompleter;

import com.sybase.central.editor.SCEditor;

public class SCEditorWithTextCompleter extends SCEditor {
    public SCEditorWithTextCompleter() {
        super();
    }

    /** The client that would give the completer its database connection (no completer here). */
    public void setTextCompleterClient(TextCompleterAdapter client) {
    }
}
