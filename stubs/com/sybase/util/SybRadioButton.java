// Stand-in for the Sybase utility library's SybRadioButton: a JRadioButton that takes '&' mnemonics.
package com.sybase.util;

import javax.swing.JRadioButton;

public class SybRadioButton extends JRadioButton {
    public SybRadioButton(String text) {
        super(text);
    }

    public void setText(String text) {
        EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(text);
        super.setText(m.getTextWithoutMnemonic());
        m.showIn(this);
    }
}
