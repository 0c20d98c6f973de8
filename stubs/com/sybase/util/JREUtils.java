// Stand-in for the Sybase utility library's JREUtils: the header renderer of a table column.
package com.sybase.util;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JREUtils {
    /** The column's own header renderer, else the table header's default one. */
    public static TableCellRenderer getTableCellRenderer(JTable table, int column) {
        TableCellRenderer r = table.getColumnModel().getColumn(column).getHeaderRenderer();
        return r != null ? r : table.getTableHeader().getDefaultRenderer();
    }
}
