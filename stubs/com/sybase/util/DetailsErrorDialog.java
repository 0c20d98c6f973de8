// Stand-in for the Sybase utility library's DetailsErrorDialog: an error message box whose "Details" button shows or hides the details text.
package com.sybase.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class DetailsErrorDialog {
    public static void showDetailsErrorDialog(Component parent, String title, String message, String details,
            Object extra) {
        if (details == null || details.length() == 0) {
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        JTextArea text = new JTextArea(details, 8, 50);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        final JScrollPane scroll = new JScrollPane(text);
        scroll.setVisible(false);
        final JToggleButton toggle = new JToggleButton("Details >>");
        toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scroll.setVisible(toggle.isSelected());
                toggle.setText(toggle.isSelected() ? "Details <<" : "Details >>");
                Window w = SwingUtilities.getWindowAncestor(toggle);
                if (w != null) {
                    w.pack();
                }
            }
        });
        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonRow.add(toggle);
        JOptionPane.showMessageDialog(parent, new Object[] { message, buttonRow, scroll }, title,
                JOptionPane.ERROR_MESSAGE);
    }
}
