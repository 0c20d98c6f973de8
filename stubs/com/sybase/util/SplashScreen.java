// Stand-in for the Sybase utility library's SplashScreen: an undecorated start-up window with the splash image and copyright, closed by close().
package com.sybase.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SplashScreen {
    private static JFrame _window;

    public SplashScreen(Image splash, String copyright, String text, Image icon, String title) {
        close();
        JFrame w = new JFrame(title);
        w.setUndecorated(true);
        w.setIconImage(icon);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        if (splash != null) {
            panel.add(new JLabel(new ImageIcon(splash)), BorderLayout.CENTER);
        }
        StringBuilder lines = new StringBuilder();
        if (text != null) {
            lines.append(text).append('\n');
        }
        if (copyright != null) {
            lines.append(copyright);
        }
        JTextArea area = new JTextArea(lines.toString());
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setFont(area.getFont().deriveFont(10f));
        area.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        panel.add(area, BorderLayout.SOUTH);
        w.setContentPane(panel);
        w.pack();
        w.setLocationRelativeTo(null);
        w.setVisible(true);
        _window = w;
    }

    public static void close() {
        if (_window != null) {
            _window.dispose();
            _window = null;
        }
    }
}
