// Stand-in for the Sybase utility library's HTMLWindow: a frame that shows an HTML page (following its links), reused for each page opened.
package com.sybase.util;

import java.awt.Image;
import java.io.IOException;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLWindow {
    private static JFrame _frame;
    private static JEditorPane _pane;

    public static void open(String url, String title, Image icon, int width, int height) {
        if (_frame == null) {
            _pane = new JEditorPane();
            _pane.setEditable(false);
            _pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                        show(e.getURL().toExternalForm());
                    }
                }
            });
            _frame = new JFrame();
            _frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            _frame.getContentPane().add(new JScrollPane(_pane));
            _frame.setSize(width, height);
            _frame.setLocationRelativeTo(null);
        }
        _frame.setTitle(title);
        _frame.setIconImage(icon);
        show(url);
        _frame.setVisible(true);
        _frame.toFront();
    }

    private static void show(String url) {
        try {
            _pane.setPage(url);
        } catch (IOException e) {
            _pane.setContentType("text/plain");
            _pane.setText(url + "\n\n" + e);
        }
    }
}
