// Stand-in for the Sybase utility library's SybMenuItem: a JMenuItem that takes '&' mnemonics.
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class SybMenuItem extends JMenuItem {
    public SybMenuItem(String text) {
        super(text);
    }

    public SybMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    public void setText(String text) {
        EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(text);
        super.setText(m.getTextWithoutMnemonic());
        m.showIn(this);
    }
}
