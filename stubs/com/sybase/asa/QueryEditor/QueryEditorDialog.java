// Stand-in for the SQL Anywhere Query Editor's dialog: a modal dialog whose text area edits the SQL of the model and hands it back on OK.
package com.sybase.asa.QueryEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class QueryEditorDialog extends JDialog {

    private final QueryEditor _editor;
    private QueryModel _model = null;
    private int _result = 1;

    public QueryEditorDialog(Frame parent, Connection connection, String helpFolder, String helpPrefix, String helpSuffix) {
        this(parent, connection, helpFolder, helpPrefix, helpSuffix, QueryEditor.class);
    }

    public QueryEditorDialog(Frame parent, Connection connection, String helpFolder, String helpPrefix, String helpSuffix,
                             Class editorClass) {
        super(parent, true);
        _editor = editorClass == ASEQueryEditor.class ? new ASEQueryEditor(parent, connection) : new QueryEditor(parent, connection);
        _editor.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(0);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(1);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(_editor, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    public QueryEditor getQueryEditor() {
        return _editor;
    }

    // the plain text editor does not use the connection
    public void setConnection(Connection connection) {
    }

    public void setModel(QueryModel model) {
        _model = model;
        _editor.setSQL(model.getSQLQuery());
    }

    public QueryModel getModel() {
        return _model;
    }

    /**
     * Shows the dialog until it is closed: 0 when OK was pressed (the model then holds the edited SQL), 1 otherwise.
     */
    public int open() {
        _result = 1;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _editor.focusText();
            }
        });
        setVisible(true);
        return _result;
    }

    private void close(int result) {
        _result = result;
        if (result == 0 && _model != null) {
            _model.setSQLQuery(_editor.getSQL());
        }
        setVisible(false);
    }

    public void destroy() {
        dispose();
    }
}
