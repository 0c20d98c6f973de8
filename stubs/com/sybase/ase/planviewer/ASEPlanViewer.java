// Stand-in for the ASE plan viewer: shows the header and the plan text it is given as read-only text.
package com.sybase.ase.planviewer;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ASEPlanViewer extends JPanel {

    private final JTextArea _text = new JTextArea();

    public ASEPlanViewer() {
        super(new BorderLayout());
        _text.setEditable(false);
        _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, _text.getFont().getSize()));
        add(new JScrollPane(_text), BorderLayout.CENTER);
    }

    public void generatePlan(StringBuffer plan, StringBuffer header) {
        _text.setText(header + "\n" + plan);
        _text.setCaretPosition(0);
    }

    public JPanel getPanel() {
        return this;
    }
}
