// Stand-in for the Sybase utility library's SybOptionPane: JOptionPane whose option-button labels take '&' mnemonics.
package com.sybase.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * String options become SybButtons that set the pane's value when clicked; once the dialog closes,
 * the chosen option's index is returned, else CLOSED_OPTION; null options defer to JOptionPane.
 */
public class SybOptionPane extends JOptionPane {
    /** As JOptionPane.showOptionDialog; String options become buttons whose '&' marks the mnemonic. */
    public static int showOptionDialog(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue) {
        if (options == null) {
            return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, null,
                    initialValue);
        }
        final JOptionPane pane = new JOptionPane(message, messageType, optionType, icon);
        final Object[] buttons = new Object[options.length];
        Object initial = null;
        for (int i = 0; i < options.length; i++) {
            if (options[i] instanceof String) {
                final SybButton b = new SybButton((String) options[i]);
                b.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pane.setValue(b);
                    }
                });
                buttons[i] = b;
            } else {
                buttons[i] = options[i];
            }
            if (options[i] == initialValue) {
                initial = buttons[i];
            }
        }
        pane.setOptions(buttons);
        pane.setInitialValue(initial);
        JDialog dialog = pane.createDialog(parent, title);
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == value) {
                return i;
            }
        }
        return CLOSED_OPTION;
    }
}
