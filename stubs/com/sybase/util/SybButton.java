// Stand-in for the Sybase utility library's SybButton: a JButton that takes '&' mnemonics.
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JButton;

public class SybButton extends JButton {
    public SybButton() {
        super();
    }

    public SybButton(String text) {
        super(text);
    }

    public SybButton(Icon icon) {
        super(icon);
    }

    public void setText(String text) {
        EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(text);
        super.setText(m.getTextWithoutMnemonic());
        m.showIn(this);
    }
}
