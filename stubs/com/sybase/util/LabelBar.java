// Stand-in for the Sybase utility library's LabelBar: a title bar over a pane, highlighted while the pane has the focus.
package com.sybase.util;

import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class LabelBar extends JLabel {
    public LabelBar(String text) {
        super(text);
        setOpaque(true);
        setAlignmentX(LEFT_ALIGNMENT);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        setActive(false);
    }

    public void setActive(boolean active) {
        if (active) {
            setBackground(UIManager.getColor("textHighlight"));
            setForeground(UIManager.getColor("textHighlightText"));
        } else {
            setBackground(UIManager.getColor("controlShadow"));
            setForeground(UIManager.getColor("controlText"));
        }
    }

    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }
}
