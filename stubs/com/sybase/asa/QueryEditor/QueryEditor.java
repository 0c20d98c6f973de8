// Stand-in for the SQL Anywhere Query Editor's QueryEditor panel: a text area in which the SQL of the query is edited; no options pages.
package com.sybase.asa.QueryEditor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizationPage;
import com.sybase.customization.CustomizerHost;

public class QueryEditor extends JPanel implements Customizable {

    private final JTextArea _text = new JTextArea(20, 70);

    public QueryEditor(Frame parent, Connection connection) {
        super(new BorderLayout());
        _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, _text.getFont().getSize()));
        add(new JScrollPane(_text), BorderLayout.CENTER);
    }

    public static void setHelpFolder(String folder, String prefix, String suffix) {
    }

    String getSQL() {
        return _text.getText();
    }

    void setSQL(String sql) {
        _text.setText(sql);
        _text.setCaretPosition(0);
    }

    void focusText() {
        _text.requestFocusInWindow();
    }

    public CustomizationPage[] getCustomizationPages() {
        return new CustomizationPage[0];
    }

    // no options pages, so nothing to ask of the host
    public void setCustomizerHost(CustomizerHost host) {
    }
}
