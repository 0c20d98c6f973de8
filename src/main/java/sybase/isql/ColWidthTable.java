/*
 * Shows lines of text as a grid with one character per cell, with no grid lines, selection or
 * editing, and draws highlight lines at the column breaks read from a Ruler. setData builds the
 * model and pins every column to its minimum width. paint draws each break at the break index
 * times the width of cell (0,0), and updateSummary writes the break list into a label. Without
 * setRuler, paint draws no breaks; without setSummary, updateSummary does nothing.
 */
package sybase.isql;

import com.sybase.util.SybLabel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

class ColWidthTable extends JTable {
    Ruler _ruler = null;
    SybLabel _summary = null;

    /**
     * Each string is one row and each of its characters one column. The column count comes from
     * the first string only, so for {"abc","x"} the grid is 2x3 and cell (1,2) shows an empty
     * string.
     */
    static class TableModel extends AbstractTableModel {
      TableModel(String[] data) {
        _data = data;
      }

      public int getRowCount() {
        return _data.length;
      }

      public int getColumnCount() {
        // An empty array gives zero columns as well as zero rows.
        if (_data.length > 0) {
          return _data[0].length();
        } else {
          return 0;
        }
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
        Object retVal = null;

        if ( (rowIndex < _data.length) && (columnIndex >= 0) &&
            (columnIndex < _data[rowIndex].length())) {
          retVal = String.valueOf(_data[rowIndex].charAt(columnIndex));
        }
        // Cells past the end of a shorter row come back as an empty string instead of null.
        if (retVal == null) {
          retVal = new String();
        }

        return retVal;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      private String[] _data = null;
    }

    ColWidthTable() {
      super();

      setColumnSelectionAllowed(false);
      setRowSelectionAllowed(false);
      setShowHorizontalLines(false);
      setShowVerticalLines(false);
      setRowMargin(0);
      getColumnModel().setColumnMargin(0);

      // Remove the F2 keyboard action
      this.unregisterKeyboardAction(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0));
    }

    void setRuler(Ruler ruler) {
      _ruler = ruler;
    }

    void setSummary(SybLabel summary) {
      _summary = summary;
    }

    void setData(String[] data) {
      this.setModel(new ColWidthTable.TableModel(data));

      // Columns are first sized to fit and auto-resize is then switched off. Pinning each column's
      // preferred and maximum width to its minimum gives all cells one shared width, which paint
      // relies on to place breaks by multiplication.
      createDefaultColumnsFromModel();
      sizeColumnsToFit( -1);
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      int cols = getColumnCount();

      for (int i = 0; i < cols; i++) {
        TableColumn column = getColumnModel().getColumn(i);

        column.setPreferredWidth(column.getMinWidth());
        column.setMaxWidth(column.getMinWidth());
        column.setResizable(false);
      }
    }

    /**
     * Returning true stretches the table to the full viewport height, so the break lines run down
     * the whole visible area.
     */
    public boolean getScrollableTracksViewportHeight() {
      return true;
    }

    public void paint(Graphics g) {
      super.paint(g);

      if (_ruler != null) {
        g.setColor(SystemColor.textHighlight);

        // The width of the first cell is used for every column; a break at column 12 with 15-pixel
        // cells draws at x = 180.
        Rectangle firstCell = getCellRect(0, 0, true);
        int cellWidth = firstCell.width;
        int top = 0;

        // Lines span only the clip's vertical extent, so each repaint draws just the strip being
        // refreshed.
        Rectangle clip = g.getClipBounds();
        top = clip.y;

        int bottom = clip.y + clip.height;
        int count = _ruler.getColumnBreakCount();

        for (int i = 0; i < count; i++) {
          int column = _ruler.getColumnBreak(i);
          int x = column * cellWidth;

          g.drawLine(x, top, x, bottom);
        }
      }
    }

    /**
     * Sets the label to a localized prefix followed by the break positions joined with ", ", for
     * example the prefix then "3, 10, 25".
     */
    void updateSummary() {
      if (_summary != null) {
        StringBuffer summary = new StringBuffer(128);

        summary.append(ISQLResource.getISQLString(GeneralResources.getName(),
                                                  "ColumnBreaks"));

        int count = _ruler.getColumnBreakCount();

        for (int i = 0; i < count; i++) {
          if (i > 0) {
            summary.append(", ");
          }
          summary.append(String.valueOf(_ruler.getColumnBreak(i)));
        }

        _summary.setText(summary.toString());
      }
    }
  }
