// Stand-in for the Sybase utility library's SybCheckBox: a JCheckBox that takes '&' mnemonics.
package com.sybase.util;

import javax.swing.JCheckBox;

public class SybCheckBox extends JCheckBox {
    public SybCheckBox(String text) {
        super(text);
    }

    public void setText(String text) {
        EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(text);
        super.setText(m.getTextWithoutMnemonic());
        m.showIn(this);
    }
}
