// Stand-in for the Sybase utility library's SybComboBox: a plain JComboBox.
package com.sybase.util;

import javax.swing.JComboBox;

public class SybComboBox extends JComboBox<Object> {
    public SybComboBox() {
        super();
    }
}
