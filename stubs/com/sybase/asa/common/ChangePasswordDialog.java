// Stand-in for the SQL Anywhere ChangePasswordDialog: asks for the new password (twice) and gives the GRANT CONNECT statement that sets it.
package com.sybase.asa.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ChangePasswordDialog extends JDialog {

    private final JPasswordField _password = new JPasswordField(20);
    private final JPasswordField _confirm = new JPasswordField(20);
    private boolean _ok = false;

    public ChangePasswordDialog(Frame parent, String title) {
        super(parent, title, true);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("New password:"));
        fields.add(_password);
        fields.add(new JLabel("Confirm new password:"));
        fields.add(_confirm);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!Arrays.equals(_password.getPassword(), _confirm.getPassword())) {
                    JOptionPane.showMessageDialog(ChangePasswordDialog.this, "The two passwords are not the same.", getTitle(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                _ok = true;
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
    }

    // shows the dialog; true when OK was pressed
    public boolean open() {
        setVisible(true);
        dispose();
        return _ok;
    }

    // the password is written as a quoted identifier when it is not a plain one
    public String getGrantStatement(String userId) {
        String password = new String(_password.getPassword());
        if (!password.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            password = "\"" + password.replace("\"", "\"\"") + "\"";
        }
        return "GRANT CONNECT TO " + userId + " IDENTIFIED BY " + password;
    }
}
