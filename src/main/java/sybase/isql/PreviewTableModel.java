/*
 * Serves preview rows from the PreviewConnection behind a proxied connection. It always reports
 * PREVIEW_ROWS rows, limits columns to the smaller of the connection's and the wizard's counts,
 * and returns "" for any cell without data.
 */
package sybase.isql;

import java.lang.reflect.Proxy;

import javax.swing.table.AbstractTableModel;

class PreviewTableModel extends AbstractTableModel {

    private PreviewConnection _previewConnection;

    PreviewTableModel(ISQLConnection previewConnection) {
        // The argument must be a dynamic proxy whose handler is a PreviewConnection; otherwise the
        // lookup or the cast throws.
        _previewConnection = (PreviewConnection) Proxy.getInvocationHandler(previewConnection);

    }

    public int getRowCount() {
        return Preview.PREVIEW_ROWS;
    }

    public int getColumnCount() {
        return Math.min(_previewConnection.getColumnCount(), InputStatementWizard.TheWizard.getColumnCount());
    }

    public Object getValueAt(int row, int column) {
        Object value= null;

        if (_previewConnection.rowData != null
            && row < _previewConnection.rowData.length
            && _previewConnection.rowData[row] != null
            && column < _previewConnection.rowData[row].size())
                value= _previewConnection.rowData[row].elementAt(column);

        if (value == null)
            value= "";

        return value;
    }

}
