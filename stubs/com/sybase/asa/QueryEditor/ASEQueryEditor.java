// Stand-in for the SQL Anywhere Query Editor's ASEQueryEditor (for Adaptive Server Enterprise): the same text editor as QueryEditor.
package com.sybase.asa.QueryEditor;

import java.awt.Frame;
import java.sql.Connection;

public class ASEQueryEditor extends QueryEditor {

    public ASEQueryEditor(Frame parent, Connection connection) {
        super(parent, connection);
    }
}
