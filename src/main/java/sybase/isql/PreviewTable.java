/*
 * Previews imported data in a table before it is loaded. The constructor applies the resultSetFont
 * preference and installs a placeholder model. refresh opens a preview connection, lets the
 * options' importer fill it if there is one, and swaps in a PreviewTableModel over it. It then
 * sizes each column from its header and the first ten rows.
 */
package sybase.isql;

import com.sybase.central.editor.SCEditor;
import com.sybase.util.JREUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class PreviewTable extends JTable {

    private PreviewTableModel _tableModel;
    private ISQLConnection _connection;

    PreviewTable(ISQLConnection connection) {
        _connection= connection;

        setColumnSelectionAllowed(false);
        getTableHeader().setReorderingAllowed(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Drops the F2 binding that JTable uses to start editing a cell.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

        String fontValue = Preferences.getStringOption(null, "resultSetFont");
        // "<editor>" means use a new SCEditor's font; a value that cannot be parsed leaves the
        // table's default font.
        if (fontValue.equals("<editor>")) {
            SCEditor editor = new SCEditor();
            setFont(editor.getFont());
        } else {
            Font pf = Preferences.parseFontDescription(fontValue);
            if (pf != null) {
                setFont(pf);
            }
        }

        // creates dummy model to get proper column names automatically
        Object[] dummyModelData= new Object[Preview.PREVIEW_ROWS];
        Arrays.fill(dummyModelData, " ");
        // The array supplies column names, so the placeholder has PREVIEW_ROWS columns, each
        // headed by a blank, and PREVIEW_ROWS empty rows.
        DefaultTableModel dummyModel= new DefaultTableModel(dummyModelData, Preview.PREVIEW_ROWS);
        setModel(dummyModel);
    }

    /**
     * getTableInfoFromWizard is passed to PreviewConnection.newInstance. With no importer the
     * preview connection stays unfilled, and the model then shows blank cells.
     */
    void refresh(InputOutputOptions options, boolean getTableInfoFromWizard) {
        // Establish preview connection and load preview buffer with table data.
        ISQLConnection previewConnection= PreviewConnection.newInstance(this._connection, getTableInfoFromWizard);

        ImporterPreviewer importerPreviewer= options.getImporterPreviewer();
        if (importerPreviewer != null) {
            importerPreviewer.readPreviewData(previewConnection);
        }

        // Create new table to hold preview data
        _tableModel= new PreviewTableModel(previewConnection);
        setModel(_tableModel);
        // Rebuilds the column model from the new model's column count, which must happen before
        // widths are set on those columns.
        createDefaultColumnsFromModel();
        setInitialColumnWidths();
    }

    /**
     * Sets the preferred width of each column to fit its header (if the
     * table has a header) and the values in the first rows of the column.
     */
    private void setInitialColumnWidths() {
        // Each width is the larger of the header's preferred width and the widest rendered value
        // among the first ten rows, plus 6 pixels. For example, a header of 40 pixels and cells of
        // 55 and 70 pixels give 76.
        TableColumnModel columnModel = getColumnModel();
        int numColumns = getColumnCount();
        int numRows = getRowCount();
        if (numRows > 10) {
            numRows = 10; // limit to 10
        }

        for (int i = 0; i < numColumns; i++) {
            TableColumn tc = columnModel.getColumn(i);
            int maxWidth = 0;

            if (getTableHeader() != null) {
                TableCellRenderer hdr =
                    JREUtils.getTableCellRenderer(this, i);
                Component comp =
                    hdr.getTableCellRendererComponent(null,
                                                      tc.getHeaderValue(),
                                                      false, false, 0, 0);
                maxWidth = comp.getPreferredSize().width;
            }

            TableCellRenderer cellRenderer =
                getDefaultRenderer(getColumnClass(i));

            // because of possibly a lot of data set only first
            // number of rows
            for (int j = 0; j < numRows ; j++) {
                Object val = getValueAt(j, i);
                Component comp =
                     cellRenderer.getTableCellRendererComponent(this, val,
                                                                false, false,
                                                                j, i);
                int width = comp.getPreferredSize().width;
                maxWidth = Math.max(maxWidth, width);
            }

            maxWidth += 6;
            tc.setPreferredWidth(maxWidth);
        }

        sizeColumnsToFit(-1);
    }

   

}
