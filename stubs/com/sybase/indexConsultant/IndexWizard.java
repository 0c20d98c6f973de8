// Stand-in for the SQL Anywhere Index Consultant wizard (not available here): a plain dialog naming the statement it was given.
package com.sybase.indexConsultant;

import java.awt.Frame;
import java.sql.Connection;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class IndexWizard {

    public static void create(Frame parent, Connection connection, String sql, char delimiter, String[] rowsFile,
                              String helpFolder, String helpPrefix, String helpSuffix, int flags, long reserved,
                              int serverMajorVersion) {
        JTextArea text = new JTextArea(sql, Math.min(10, sql.split("\n", -1).length), 60);
        text.setEditable(false);
        JOptionPane.showMessageDialog(parent,
                new Object[] { "The Index Consultant is not available, so no indexes are recommended for this statement:",
                        new JScrollPane(text) },
                "Index Consultant", JOptionPane.INFORMATION_MESSAGE);
    }
}
