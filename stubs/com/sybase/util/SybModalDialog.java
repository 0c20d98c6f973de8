// Stand-in for the Sybase utility library's SybModalDialog: the base of the modal dialogs (a modal JDialog).
package com.sybase.util;

import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.JDialog;

public class SybModalDialog extends JDialog {
    public SybModalDialog(Frame owner) {
        super(owner, true);
    }

    public SybModalDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    public SybModalDialog(Dialog owner) {
        super(owner, true);
    }

    public SybModalDialog(Dialog owner, String title) {
        super(owner, title, true);
    }
}
