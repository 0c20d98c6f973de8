// Stand-in for the Sybase utility library's EmbeddedMnemonic: splits "&File" into the text "File" and its mnemonic 'F' ("&&" is a literal '&').
package com.sybase.util;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class EmbeddedMnemonic {
    private final String _text;
    private final int _index;
    private final char _mnemonic;

    private EmbeddedMnemonic(String text, int index, char mnemonic) {
        _text = text;
        _index = index;
        _mnemonic = mnemonic;
    }

    public static EmbeddedMnemonic getEmbeddedMnemonic(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return new EmbeddedMnemonic(text, -1, '\0');
        }
        StringBuilder sb = new StringBuilder(text.length());
        int index = -1;
        char mnemonic = '\0';
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (next != '&' && index < 0) {
                    index = sb.length();
                    mnemonic = next;
                }
                sb.append(next);
            } else {
                sb.append(ch);
            }
        }
        return new EmbeddedMnemonic(sb.toString(), index, mnemonic);
    }

    public String getTextWithoutMnemonic() {
        return _text;
    }

    // Gives the button or label, whose text was just set, this mnemonic (if there is one).
    void showIn(AbstractButton b) {
        if (_index >= 0) {
            b.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(_mnemonic));
            b.setDisplayedMnemonicIndex(_index);
        }
    }

    void showIn(JLabel l) {
        if (_index >= 0) {
            l.setDisplayedMnemonic(KeyEvent.getExtendedKeyCodeForChar(_mnemonic));
            l.setDisplayedMnemonicIndex(_index);
        }
    }
}
