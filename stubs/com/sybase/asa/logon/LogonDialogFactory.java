// Stand-in for the SQL Anywhere logon library's Connect dialog: user, password, database name and file over the given sources; OK calls the client's handleOK.
package com.sybase.asa.logon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybOptionPane;

/**
 * Builds and shows a modal Connect dialog whose user, password, database name and file fields edit
 * the connection info of the selected source; the tools and flags arguments are ignored here. A
 * type combo appears only when there is more than one source, and switching it stores the fields
 * into the old source before loading the new one. OK stores the fields and asks the client's
 * handleOK, closing on true and otherwise showing the source's last connect problem or a generic
 * message; Cancel and Escape just close. Empty fields are stored as null parameters, and null
 * parameters are shown as empty text.
 */
public class LogonDialogFactory {

    public static void create(Frame parent, String title, Image icon, LogonSource[] sources,
                              int defaultSource, LogonTool[][] tools, LogonDialogClient client, int flags) {
        create(parent, title, icon, sources, defaultSource, client, flags);
    }

    /** Shows the modal Connect dialog; returns when it is closed. */
    public static void create(Frame parent, String title, Image icon, LogonSource[] sources,
                              int defaultSource, LogonDialogClient client, int flags) {
        LogonDialog dialog = new LogonDialog(parent, title == null ? "Connect" : title, icon, sources, defaultSource, client);
        dialog.setVisible(true);
    }

    private static class LogonDialog extends SybModalDialog implements ActionListener {

        private LogonDialogClient _client;
        private LogonSource _current;
        private JComboBox<LogonSource> _type;
        private JTextField _user = new JTextField(24);
        private JPasswordField _password = new JPasswordField(24);
        private JTextField _databaseName = new JTextField(24);
        private JTextField _databaseFile = new JTextField(24);
        private SybButton _ok = new SybButton("OK");
        private SybButton _cancel = new SybButton("Cancel");

        LogonDialog(Frame parent, String title, Image icon, LogonSource[] sources, int defaultSource, LogonDialogClient client) {
            super(parent, title);
            _client = client;
            if (icon != null) {
                setIconImage(icon);
            }

            JPanel fields = new JPanel(new GridBagLayout());
            fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
            int row = 0;
            if (sources.length > 1) {
                _type = new JComboBox<LogonSource>(sources);
                _type.addActionListener(this);
                addRow(fields, row++, "&Type:", _type);
            }
            addRow(fields, row++, "&User ID:", _user);
            addRow(fields, row++, "&Password:", _password);
            addRow(fields, row++, "Database &name:", _databaseName);
            addRow(fields, row++, "Database &file:", _databaseFile);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(_ok);
            buttons.add(_cancel);
            _ok.addActionListener(this);
            _cancel.addActionListener(this);

            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(_ok);
            getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                 JComponent.WHEN_IN_FOCUSED_WINDOW);

            int index = defaultSource >= 0 && defaultSource < sources.length ? defaultSource : 0;
            if (_type != null) {
                _type.setSelectedIndex(index);   // loads the fields through actionPerformed
            }
            if (_current == null) {
                load(sources[index]);
            }
            pack();
            setResizable(false);
            setLocationRelativeTo(parent);
        }

        private void addRow(JPanel panel, int row, String label, JComponent field) {
            SybLabel l = new SybLabel(label);
            l.setLabelFor(field);
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = row;
            c.insets = new Insets(3, 3, 3, 3);
            c.anchor = GridBagConstraints.WEST;
            panel.add(l, c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            panel.add(field, c);
        }

        private void load(LogonSource source) {
            _current = source;
            AbstractConnectionInfo info = source.getConnectionInfo();
            _user.setText(text(info.getParameter("UID")));
            _password.setText(text(info.getParameter("PWD")));
            _databaseName.setText(text(info.getParameter("DBN")));
            _databaseFile.setText(text(info.getParameter("DBF")));
        }

        private void store(LogonSource source) {
            AbstractConnectionInfo info = source.getConnectionInfo();
            info.setParameter("UID", value(_user.getText()));
            info.setParameter("PWD", value(new String(_password.getPassword())));
            info.setParameter("DBN", value(_databaseName.getText()));
            info.setParameter("DBF", value(_databaseFile.getText()));
        }

        private static String text(String s) {
            return s == null ? "" : s;
        }

        private static String value(String s) {
            return s.length() == 0 ? null : s;
        }

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src == _type) {
                if (_current != null) {
                    store(_current);
                }
                load((LogonSource) _type.getSelectedItem());
            } else if (src == _ok) {
                store(_current);
                if (_client.handleOK(this, _current)) {
                    dispose();
                } else {
                    String problem = _current.getProblem();
                    SybOptionPane.showMessageDialog(this,
                        problem == null ? "Could not connect to the database." : problem,
                        getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // Cancel or Escape
                dispose();
            }
        }
    }
}
