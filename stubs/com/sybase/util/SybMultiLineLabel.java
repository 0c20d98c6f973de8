// Stand-in for the Sybase utility library's SybMultiLineLabel: a read-only, word-wrapping label over several lines ('&&' shows '&').
package com.sybase.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class SybMultiLineLabel extends JTextArea {
    // widest a label grows before it wraps its text, in pixels
    private static final int WRAP_WIDTH = 400;

    public SybMultiLineLabel(String text) {
        super(EmbeddedMnemonic.getEmbeddedMnemonic(text).getTextWithoutMnemonic());
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
    }

    public Dimension getPreferredSize() {
        if (getWidth() == 0) {
            // not laid out yet: wrap at the longest line or WRAP_WIDTH, whichever is less
            FontMetrics fm = getFontMetrics(getFont());
            int widest = 1;
            for (String line : getText().split("\n", -1)) {
                widest = Math.max(widest, fm.stringWidth(line) + 2);
            }
            setSize(Math.min(widest, WRAP_WIDTH), Short.MAX_VALUE);
            Dimension d = super.getPreferredSize();
            setSize(0, 0);
            return d;
        }
        return super.getPreferredSize();
    }
}
