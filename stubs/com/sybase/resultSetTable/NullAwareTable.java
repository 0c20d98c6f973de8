// Stand-in for the Sybase result-set table library's NullAwareTable: a JTable that shows NULLs as a chosen string and copies cells as text.
package com.sybase.resultSetTable;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NullAwareTable extends JTable {
    private String _nullDisplayString = "";
    private int _truncationLength = 0;
    private boolean _showUUIDWithHyphens = true;

    public NullAwareTable() {
        super();
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, formatValue(value, true), isSelected, hasFocus, row, column);
                setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
                return this;
            }
        });
        setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                         int row, int column) {
                return super.getTableCellEditorComponent(table, formatValue(value, false), isSelected, row, column);
            }
        });
        getActionMap().put("copy", new AbstractAction("copy") {
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
    }

    void setNullDisplayString(String s) {
        _nullDisplayString = s == null ? "" : s;
        repaint();
    }

    String getNullDisplayString() {
        return _nullDisplayString;
    }

    /** Longest text shown in a cell; 0: no limit. */
    void setTruncationLength(int n) {
        _truncationLength = n;
        repaint();
    }

    void setShowUUIDWithHyphens(boolean b) {
        _showUUIDWithHyphens = b;
        repaint();
    }

    /** The text for a value: NULL as the null display string, binary as 0x..., cut to the truncation length if asked. */
    String formatValue(Object value, boolean truncate) {
        String s;
        if (value == null) {
            return _nullDisplayString;
        } else if (value instanceof byte[]) {
            byte[] b = (byte[]) value;
            StringBuilder sb = new StringBuilder(b.length * 2 + 2);
            sb.append("0x");
            for (byte x : b) {
                sb.append(Character.forDigit((x >> 4) & 0xf, 16));
                sb.append(Character.forDigit(x & 0xf, 16));
            }
            s = sb.toString();
        } else if (value instanceof Boolean) {
            s = ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof UUID && !_showUUIDWithHyphens) {
            s = value.toString().replace("-", "");
        } else {
            s = value.toString();
        }
        if (truncate && _truncationLength > 0 && s.length() > _truncationLength)
            s = s.substring(0, _truncationLength);
        return s;
    }

    /** Copies the selected cells to the clipboard: columns separated by tabs, rows by new lines. */
    public void copy() {
        int[] rows = getSelectedRows();
        if (rows.length == 0)
            return;
        int[] cols;
        if (getColumnSelectionAllowed()) {
            cols = getSelectedColumns();
        } else {
            cols = new int[getColumnCount()];
            for (int i = 0; i < cols.length; i++)
                cols[i] = i;
        }
        StringBuilder sb = new StringBuilder();
        for (int r : rows) {
            for (int i = 0; i < cols.length; i++) {
                if (i > 0)
                    sb.append('\t');
                sb.append(formatValue(getValueAt(r, cols[i]), false));
            }
            sb.append('\n');
        }
        StringSelection sel = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }
}
