// Stand-in for the Sybase utility library's SybTextArea: a JTextArea whose Tab key can be made to move the focus.
package com.sybase.util;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class SybTextArea extends JTextArea {
    private Set<AWTKeyStroke> _forwardKeys;
    private Set<AWTKeyStroke> _backwardKeys;

    public SybTextArea(String text) {
        super(text);
    }

    public SybTextArea(int rows, int columns) {
        super(rows, columns);
    }

    /** true: Tab and Shift+Tab move the focus instead of inserting a tab. */
    public void setTabMovesFocus(boolean tabMovesFocus) {
        if (_forwardKeys == null) {
            _forwardKeys = getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            _backwardKeys = getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        }
        Set<AWTKeyStroke> forward = new HashSet<AWTKeyStroke>(_forwardKeys);
        Set<AWTKeyStroke> backward = new HashSet<AWTKeyStroke>(_backwardKeys);
        if (tabMovesFocus) {
            forward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
            backward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
        }
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backward);
    }
}
