// Stand-in for the Sybase utility library's SybFontChooser: a modal dialog choosing a font's family, style and size.
package com.sybase.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SybFontChooser {
    private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
    private static final Integer[] SIZES = { 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 36, 48 };

    /** Shows the dialog; returns the chosen font, or null when cancelled. */
    public static Font create(Dialog parent, final Font initial) {
        final JList<String> families = new JList<String>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        final JList<String> styles = new JList<String>(STYLES);
        final JList<Integer> sizes = new JList<Integer>(SIZES);
        families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sizes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        families.setSelectedValue(initial.getFamily(), true);
        styles.setSelectedIndex(initial.getStyle() & (Font.BOLD | Font.ITALIC));
        sizes.setSelectedValue(initial.getSize(), true);
        if (sizes.isSelectionEmpty()) {
            sizes.setSelectedValue(12, true);
        }

        final JLabel preview = new JLabel("AaBbYyZz 0123456789", JLabel.CENTER);
        preview.setPreferredSize(new Dimension(300, 60));
        preview.setBorder(BorderFactory.createEtchedBorder());
        preview.setFont(initial);
        javax.swing.event.ListSelectionListener update = new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                preview.setFont(chosen(families, styles, sizes, initial));
            }
        };
        families.addListSelectionListener(update);
        styles.addListSelectionListener(update);
        sizes.addListSelectionListener(update);

        JPanel lists = new JPanel(new GridLayout(1, 3, 8, 0));
        lists.add(column("Font", families));
        lists.add(column("Style", styles));
        lists.add(column("Size", sizes));
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(lists, BorderLayout.CENTER);
        panel.add(preview, BorderLayout.SOUTH);

        int result = JOptionPane.showConfirmDialog(parent, panel, "Font", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return result == JOptionPane.OK_OPTION ? chosen(families, styles, sizes, initial) : null;
    }

    private static JPanel column(String title, JList<?> list) {
        JPanel p = new JPanel(new BorderLayout(0, 2));
        JLabel label = new JLabel(title);
        label.setLabelFor(list);
        p.add(label, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(150, 160));
        p.add(scroll, BorderLayout.CENTER);
        return p;
    }

    private static Font chosen(JList<String> families, JList<String> styles, JList<Integer> sizes, Font initial) {
        String family = families.isSelectionEmpty() ? initial.getFamily() : families.getSelectedValue();
        int style = styles.isSelectionEmpty() ? initial.getStyle() : styles.getSelectedIndex();
        int size = sizes.isSelectionEmpty() ? initial.getSize() : sizes.getSelectedValue();
        return new Font(family, style, size);
    }
}
