// Stand-in for the Sybase utility library's SybLabel: a JLabel that takes '&' mnemonics (shown for, and focusing, its setLabelFor component).
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SybLabel extends JLabel {
    public SybLabel() {
        super();
    }

    public SybLabel(String text) {
        super(text);
    }

    public SybLabel(Icon icon) {
        super(icon);
    }

    public SybLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public void setText(String text) {
        EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(text);
        super.setText(m.getTextWithoutMnemonic());
        m.showIn(this);
    }
}
