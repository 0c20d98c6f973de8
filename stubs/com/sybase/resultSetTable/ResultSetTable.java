// Stand-in for the Sybase result-set table library's ResultSetTable: the results grid over a ScrollableResultSet, with fetch in blocks and row editing.
package com.sybase.resultSetTable;

import com.sybase.central.editor.SCEditor;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Rows are fetched in blocks by the caller's WorkerThread while the user
 * scrolls, up to the maxRows of the ScrollableResultSet. Edits to a row are
 * kept until the user leaves the row; then the listeners get update (or insert
 * for the new row made with the Insert key) and call update()/insert(). The
 * Delete key asks the listeners to delete the selected rows, Escape to cancel
 * the pending changes. Changes go to the table of the first updatable column,
 * keyed by its primary key columns in the result set.
 */
public class ResultSetTable extends JScrollPane {
    private static final int BLOCK = 100;
    private static final int MEASURED_ROWS = 100;
    private static final int MAX_COLUMN_WIDTH = 300;

    private final NullAwareTable _table;
    private final Model _model;
    private final ArrayList<ResultSetTableListener> _listeners = new ArrayList<ResultSetTableListener>();
    private JList<Object> _rowHeader;

    private ScrollableResultSet _srs;
    private Connection _connection;
    private WorkerThread _worker;

    // Fetch state (AWT thread)
    private int _rowCount;
    private boolean _fetching;
    private boolean _endOfResultSet;
    private boolean _interrupted;
    private boolean _destroyed;
    private boolean _syncPending;   // guarded by _syncLock
    private final Object _syncLock = new Object();

    // Edit state (AWT thread)
    private int _editRow = -1;
    private TreeMap<Integer, Object> _edits;
    private boolean _inserting;
    private Object[] _newRow;
    private boolean _committing;
    private int _updColumn = -2;    // first updatable column; -1 none, -2 not determined

    public ResultSetTable() {
        _model = new Model();
        _table = new NullAwareTable();
        _table.setModel(_model);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _table.getTableHeader().setReorderingAllowed(false);
        setViewportView(_table);

        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fireSelectionChanged(e);
                if (!e.getValueIsAdjusting())
                    checkRowChange();
            }
        });
        getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                fetchIfNeeded();
            }
        });

        _table.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "rstInsertRow");
        _table.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "rstDeleteRows");
        _table.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "rstCancel");
        _table.getActionMap().put("rstInsertRow", new AbstractAction() {
            public boolean isEnabled() {
                return !_table.isEditing();
            }

            public void actionPerformed(ActionEvent e) {
                startInsertion();
            }
        });
        _table.getActionMap().put("rstDeleteRows", new AbstractAction() {
            public boolean isEnabled() {
                return !_table.isEditing();
            }

            public void actionPerformed(ActionEvent e) {
                if (_table.getSelectedRowCount() > 0 && _connection != null)
                    fire(DELETE, new ResultSetTableEvent(ResultSetTable.this, 0, _table.getSelectedRow(), null));
            }
        });
        _table.getActionMap().put("rstCancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (_table.isEditing())
                    _table.getCellEditor().cancelCellEditing();
                else if (_inserting || _editRow != -1)
                    fire(CANCEL, new ResultSetTableEvent(ResultSetTable.this, 0, _inserting ? _rowCount : _editRow, null));
            }
        });
    }

    //
    // Configuration
    //

    /** kind 0: the system (table) font; 1: the editor font; 2: the given font. */
    public void setFont(int kind, Font f) {
        Font font;
        if (kind == 1)
            font = new SCEditor().getFont();
        else if (kind == 2)
            font = f;
        else
            font = UIManager.getFont("Table.font");
        if (font == null)
            return;
        _table.setFont(font);
        FontMetrics fm = _table.getFontMetrics(font);
        _table.setRowHeight(Math.max(16, fm.getHeight() + 2));
        if (_rowHeader != null)
            configureRowHeader();
        measureColumns(0, Math.min(_rowCount, MEASURED_ROWS), true);
    }

    public void setShowUUIDWithHyphens(boolean b) {
        _table.setShowUUIDWithHyphens(b);
    }

    /** Shows or hides the row numbers at the left. */
    public void showRowHeader(boolean show) {
        if (show) {
            if (_rowHeader == null) {
                _rowHeader = new JList<Object>(new RowHeaderModel());
                _rowHeader.setFocusable(false);
                _rowHeader.setCellRenderer(new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                                  boolean isSelected, boolean cellHasFocus) {
                        JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, false, false);
                        l.setHorizontalAlignment(SwingConstants.RIGHT);
                        l.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                        l.setBackground(UIManager.getColor("TableHeader.background"));
                        return l;
                    }
                });
                configureRowHeader();
            }
            setRowHeaderView(_rowHeader);
        } else {
            setRowHeaderView(null);
        }
    }

    private void configureRowHeader() {
        _rowHeader.setFont(_table.getFont());
        _rowHeader.setFixedCellHeight(_table.getRowHeight());
        FontMetrics fm = _rowHeader.getFontMetrics(_table.getFont());
        _rowHeader.setFixedCellWidth(fm.stringWidth("0000000") + 8);
    }

    public void setNullDisplayString(String s) {
        _table.setNullDisplayString(s);
    }

    /** Longest text shown in a cell; 0: no limit. */
    public void setTruncationLength(int n) {
        _table.setTruncationLength(n);
    }

    public void setSelectionMode(int mode) {
        _table.setSelectionMode(mode);
    }

    @Override
    public void setFocusTraversalKeys(int id, Set<? extends AWTKeyStroke> keys) {
        super.setFocusTraversalKeys(id, keys);
        if (_table != null)
            _table.setFocusTraversalKeys(id, keys);
    }

    public void addResultSetTableListener(ResultSetTableListener l) {
        _listeners.add(l);
    }

    //
    // Data
    //

    /** Shows the rows of rs; more rows are fetched through fetcher (which calls back readRowData etc.). */
    public void setResultSet(Connection c, ScrollableResultSet rs, WorkerThread fetcher) {
        _connection = c;
        _srs = rs;
        _worker = fetcher;
        _rowCount = rs == null ? 0 : rs.getCachedRowCount();
        _endOfResultSet = false;
        _interrupted = false;
        _updColumn = -2;
        _model.fireTableStructureChanged();
        measureColumns(0, Math.min(_rowCount, MEASURED_ROWS), true);
        requestBlock();
    }

    public ResultSet getResultSet() {
        return _srs == null ? null : _srs.getJDBCResultSet();
    }

    public ScrollableResultSet getScrollableResultSet() {
        return _srs;
    }

    /** Rows shown (without a new row being inserted). */
    public int getRowCount() {
        return _rowCount;
    }

    /** True while more rows than those shown may exist. */
    public boolean isRowCountAnEstimate() {
        return !_endOfResultSet && _srs != null && _srs.getRowCount() == -1;
    }

    public boolean isBusy() {
        return _fetching;
    }

    /** Stops the fetch in progress; no more rows are fetched afterwards. */
    public void interrupt() {
        if (!_fetching)
            return;
        _worker.abortFetch();
        _fetching = false;
        _interrupted = true;
        syncRows();
        fireNotify(ResultSetTableEvent.FETCH_INTERRUPTED);
    }

    public void destroy() {
        if (_destroyed)
            return;
        _destroyed = true;
        if (_table.isEditing())
            _table.getCellEditor().cancelCellEditing();
        if (_worker != null) {
            _worker.terminate();
            _worker = null;
        }
        _listeners.clear();
        _srs = null;
        _connection = null;
        _edits = null;
        _newRow = null;
    }

    //
    // Fetching
    //

    private void requestBlock() {
        if (_destroyed || _worker == null || _srs == null || _fetching || _endOfResultSet || _interrupted
            || !_srs.canFetchMore())
            return;
        int target = (int) Math.min((long) _srs.getMaxRows(), (long) _rowCount + BLOCK);
        int n = target - _srs.getCachedRowCount();
        if (n <= 0)
            return;
        _fetching = true;
        fireNotify(ResultSetTableEvent.FETCH_STARTED);
        _worker.fetchRows(n);
    }

    // Fetches the next block when the last rows shown are in view.
    private void fetchIfNeeded() {
        if (_fetching || _srs == null)
            return;
        Rectangle view = getViewport().getViewRect();
        int last = _table.rowAtPoint(new Point(0, view.y + view.height - 1));
        if (last == -1 || last >= _rowCount - 1)
            requestBlock();
    }

    /** Called by the fetcher after each row it read with ScrollableResultSet.next(). */
    public void readRowData() {
        synchronized (_syncLock) {
            if (_syncPending)
                return;
            _syncPending = true;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                syncRows();
            }
        });
    }

    /** Called by the fetcher when a fetch failed or gave a warning. */
    public void notifyFetcherException(final SQLException e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!_destroyed)
                    fire(EXCEPTION, new ResultSetTableEvent(ResultSetTable.this, 0, -1, e));
            }
        });
    }

    /** Called by the fetcher when the result set has no more rows. */
    public void notifyEndOfResultSet() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (_destroyed)
                    return;
                syncRows();
                _fetching = false;
                _endOfResultSet = true;
                fireNotify(ResultSetTableEvent.ALL_ROWS_FETCHED);
            }
        });
    }

    /** Called by the fetcher when it has read the rows asked for. */
    public void notifyFetcherIdle() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (_destroyed || !_fetching)
                    return;
                syncRows();
                _fetching = false;
                fireNotify(ResultSetTableEvent.FETCH_DONE);
                fetchIfNeeded();
            }
        });
    }

    // Shows the rows the fetcher has added to the cache.
    private void syncRows() {
        synchronized (_syncLock) {
            _syncPending = false;
        }
        if (_destroyed || _srs == null)
            return;
        int n = _srs.getCachedRowCount();
        if (n > _rowCount) {
            if (_inserting && _table.isEditing())
                _table.getCellEditor().stopCellEditing();
            int old = _rowCount;
            _rowCount = n;
            _model.fireTableRowsInserted(old, n - 1);
            if (old < MEASURED_ROWS)
                measureColumns(old, Math.min(n, MEASURED_ROWS), false);
        }
    }

    // Widens the columns to fit their heading and the values of rows [from, to).
    private void measureColumns(int from, int to, boolean reset) {
        if (_srs == null)
            return;
        FontMetrics fm = _table.getFontMetrics(_table.getFont());
        FontMetrics hfm = _table.getFontMetrics(_table.getTableHeader().getFont());
        int count = Math.min(_table.getColumnModel().getColumnCount(), _srs.getColumnCount());
        for (int c = 0; c < count; c++) {
            TableColumn tc = _table.getColumnModel().getColumn(c);
            int w = reset ? hfm.stringWidth(String.valueOf(_srs.getColumnLabel(c))) + 16 : tc.getPreferredWidth();
            for (int r = from; r < to; r++)
                w = Math.max(w, fm.stringWidth(_table.formatValue(_model.getValueAt(r, c), true)) + 10);
            tc.setPreferredWidth(Math.min(w, MAX_COLUMN_WIDTH));
        }
    }

    //
    // Editing
    //

    // The first column that can be changed; its table is the one edits go to.
    private int updColumn() {
        if (_updColumn == -2) {
            _updColumn = -1;
            if (_srs != null && _connection != null) {
                for (int c = 0; c < _srs.getColumnCount(); c++) {
                    if (!_srs.isColumnReadOnly(c)) {
                        _updColumn = c;
                        break;
                    }
                }
            }
        }
        return _updColumn;
    }

    private boolean sameTable(int c) {
        int u = updColumn();
        return u != -1 && String.valueOf(_srs.getColumnTableName(c)).equals(String.valueOf(_srs.getColumnTableName(u)))
            && String.valueOf(_srs.getColumnSchemaName(c)).equals(String.valueOf(_srs.getColumnSchemaName(u)));
    }

    private boolean isColumnUpdatable(int c) {
        return updColumn() != -1 && !_srs.isColumnReadOnly(c) && sameTable(c);
    }

    private int[] keyColumns() {
        int[] keys = new int[_srs.getColumnCount()];
        int n = 0;
        for (int c = 0; c < keys.length; c++) {
            if (!_srs.isColumnReadOnly(c) && sameTable(c) && _srs.isPrimaryKey(c))
                keys[n++] = c;
        }
        return Arrays.copyOf(keys, n);
    }

    private String tableName() {
        int u = updColumn();
        String schema = _srs.getColumnSchemaName(u);
        String table = quote(_srs.getColumnTableName(u));
        return schema == null || schema.length() == 0 ? table : quote(schema) + "." + table;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    // Called when the selection moved: a row left with pending changes is handed to the listeners.
    private void checkRowChange() {
        if (_committing || _destroyed)
            return;
        int pending = _inserting ? _rowCount : _editRow;
        if (pending == -1)
            return;
        if (_table.getSelectionModel().getLeadSelectionIndex() == pending)
            return;
        commitPending();
    }

    private void commitPending() {
        _committing = true;
        try {
            if (_inserting)
                fire(INSERT, new ResultSetTableEvent(this, 0, _rowCount, null));
            else if (_editRow != -1)
                fire(UPDATE, new ResultSetTableEvent(this, 0, _editRow, null));
        } finally {
            _committing = false;
        }
    }

    private void startInsertion() {
        if (_srs == null || _connection == null || updColumn() == -1) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (!_inserting) {
            if (_editRow != -1)
                commitPending();
            if (_editRow != -1)
                return;
            _inserting = true;
            _newRow = new Object[_srs.getColumnCount()];
            _model.fireTableRowsInserted(_rowCount, _rowCount);
        }
        selectRow(_rowCount);
        _table.editCellAt(_rowCount, updColumn());
        Component editor = _table.getEditorComponent();
        if (editor != null)
            editor.requestFocusInWindow();
    }

    private void selectRow(int row) {
        _committing = true;
        try {
            _table.setRowSelectionInterval(row, row);
        } finally {
            _committing = false;
        }
        _table.scrollRectToVisible(_table.getCellRect(row, 0, true));
    }

    /** Writes the pending changes of row to the database; returns the number of rows changed (0: not possible). */
    public int update(int row) throws SQLException {
        if (row != _editRow || _edits == null) {
            return 1;
        }
        int[] keys = keyColumns();
        if (keys.length == 0) {
            discardEdits();
            return 0;
        }
        Object[] values = _srs.getCachedRow(row);
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName()).append(" SET ");
        ArrayList<Object> params = new ArrayList<Object>();
        boolean first = true;
        for (Integer c : _edits.keySet()) {
            if (!first)
                sql.append(", ");
            first = false;
            sql.append(quote(_srs.getColumnName(c))).append(" = ?");
            params.add(_edits.get(c));
        }
        appendKeyCondition(sql, params, keys, values);
        int count = execute(sql.toString(), params);
        if (count > 0) {
            for (Integer c : _edits.keySet())
                values[c] = _edits.get(c);
            _srs.setCachedRow(row, refetch(values, keys));
        }
        discardEdits();
        _model.fireTableRowsUpdated(row, row);
        return count;
    }

    /** Keeps the changes of the row whose update failed, so the user can correct them. */
    public void resumeUpdate() {
        if (_editRow != -1)
            reselectLater(_editRow);
    }

    /** Writes the new row to the database. */
    public void insert() throws SQLException {
        if (!_inserting)
            return;
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        ArrayList<Object> params = new ArrayList<Object>();
        for (int c = 0; c < _newRow.length; c++) {
            if (_newRow[c] == null || !isColumnUpdatable(c))
                continue;
            if (params.size() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append(quote(_srs.getColumnName(c)));
            marks.append('?');
            params.add(_newRow[c]);
        }
        if (params.isEmpty()) {
            dropNewRow();
            return;
        }
        execute("INSERT INTO " + tableName() + " (" + cols + ") VALUES (" + marks + ")", params);
        Object[] values = _newRow.clone();
        int row = _rowCount;
        _srs.insertCachedRow(row, refetch(values, keyColumns()));
        _rowCount++;
        _inserting = false;
        _newRow = null;
        _model.fireTableRowsUpdated(row, row);
    }

    /** Keeps the new row whose insertion failed, so the user can correct it. */
    public void resumeInsertion() {
        if (_inserting)
            reselectLater(_rowCount);
    }

    /** Deletes the selected rows from the database; returns the number deleted. */
    public int deleteRows() throws SQLException {
        int[] rows = _table.getSelectedRows();
        if (_inserting && rows.length > 0 && rows[rows.length - 1] == _rowCount) {
            dropNewRow();
            rows = Arrays.copyOf(rows, rows.length - 1);
        }
        if (rows.length == 0 || updColumn() == -1)
            return 0;
        int[] keys = keyColumns();
        if (keys.length == 0)
            return 0;
        int count = 0;
        for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(tableName());
            ArrayList<Object> params = new ArrayList<Object>();
            appendKeyCondition(sql, params, keys, _srs.getCachedRow(row));
            int n = execute(sql.toString(), params);
            if (n > 0) {
                count += n;
                if (_editRow == row)
                    discardEdits();
                else if (_editRow > row)
                    _editRow--;
                _srs.removeCachedRow(row);
                _rowCount--;
                _model.fireTableRowsDeleted(row, row);
            }
        }
        return count;
    }

    /** Drops the pending changes and the new row, if any. */
    public void cancelChanges() {
        if (_table.isEditing())
            _table.getCellEditor().cancelCellEditing();
        if (_editRow != -1) {
            int row = _editRow;
            discardEdits();
            _model.fireTableRowsUpdated(row, row);
        }
        if (_inserting)
            dropNewRow();
    }

    private void discardEdits() {
        _editRow = -1;
        _edits = null;
    }

    private void dropNewRow() {
        if (_table.isEditing())
            _table.getCellEditor().cancelCellEditing();
        _inserting = false;
        _newRow = null;
        _model.fireTableRowsDeleted(_rowCount, _rowCount);
    }

    private void reselectLater(final int row) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!_destroyed && row < _model.getRowCount())
                    selectRow(row);
            }
        });
    }

    private void appendKeyCondition(StringBuilder sql, ArrayList<Object> params, int[] keys, Object[] values) {
        sql.append(" WHERE ");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0)
                sql.append(" AND ");
            sql.append(quote(_srs.getColumnName(keys[i]))).append(" = ?");
            params.add(values[keys[i]]);
        }
    }

    private int execute(String sql, ArrayList<Object> params) throws SQLException {
        PreparedStatement ps = _connection.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++)
                ps.setObject(i + 1, params.get(i));
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    // Reads back the columns of the changed row from its table by key; if that
    // is not possible the listeners are told that a refetch is required.
    private Object[] refetch(Object[] values, int[] keys) {
        boolean done = false;
        if (keys.length > 0) {
            ArrayList<Integer> cols = new ArrayList<Integer>();
            StringBuilder sql = new StringBuilder("SELECT ");
            for (int c = 0; c < values.length; c++) {
                if (!_srs.isColumnReadOnly(c) && sameTable(c)) {
                    if (!cols.isEmpty())
                        sql.append(", ");
                    sql.append(quote(_srs.getColumnName(c)));
                    cols.add(c);
                }
            }
            sql.append(" FROM ").append(tableName());
            ArrayList<Object> params = new ArrayList<Object>();
            boolean keysKnown = true;
            for (int k : keys)
                keysKnown &= values[k] != null;
            if (keysKnown) {
                appendKeyCondition(sql, params, keys, values);
                try {
                    PreparedStatement ps = _connection.prepareStatement(sql.toString());
                    try {
                        for (int i = 0; i < params.size(); i++)
                            ps.setObject(i + 1, params.get(i));
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            for (int i = 0; i < cols.size(); i++)
                                values[cols.get(i)] = readValue(rs, i + 1);
                            done = !rs.next();
                        }
                        rs.close();
                    } finally {
                        ps.close();
                    }
                } catch (SQLException e) {
                    done = false;
                }
            }
        }
        if (!done)
            fireNotify(ResultSetTableEvent.REFETCH_REQUIRED);
        return values;
    }

    private static Object readValue(ResultSet rs, int i) throws SQLException {
        Object o = rs.getObject(i);
        if (o instanceof java.sql.Clob)
            o = rs.getString(i);
        else if (o instanceof java.sql.Blob)
            o = rs.getBytes(i);
        return o;
    }

    //
    // Listeners
    //

    private static final int EXCEPTION = 0, UPDATE = 1, INSERT = 2, DELETE = 3, CANCEL = 4;

    private void fire(int kind, ResultSetTableEvent e) {
        for (ResultSetTableListener l : _listeners.toArray(new ResultSetTableListener[0])) {
            switch (kind) {
            case EXCEPTION:
                l.exception(e);
                break;
            case UPDATE:
                l.update(e);
                break;
            case INSERT:
                l.insert(e);
                break;
            case DELETE:
                l.delete(e);
                break;
            default:
                l.cancel(e);
                break;
            }
        }
    }

    private void fireNotify(int id) {
        ResultSetTableEvent e = new ResultSetTableEvent(this, id, -1, null);
        for (ResultSetTableListener l : _listeners.toArray(new ResultSetTableListener[0]))
            l.notify(e);
    }

    private void fireSelectionChanged(ListSelectionEvent e) {
        for (ResultSetTableListener l : _listeners.toArray(new ResultSetTableListener[0]))
            l.selectionChanged(e);
    }

    //
    // Models
    //

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            return _rowCount + (_inserting ? 1 : 0);
        }

        public int getColumnCount() {
            return _srs == null ? 0 : _srs.getColumnCount();
        }

        @Override
        public String getColumnName(int c) {
            return _srs.getColumnLabel(c);
        }

        public Object getValueAt(int r, int c) {
            if (_srs == null)
                return null;
            if (_inserting && r == _rowCount)
                return _newRow[c];
            if (r == _editRow && _edits.containsKey(c))
                return _edits.get(c);
            try {
                return _srs.getValueAt(r, c);
            } catch (NoSuchElementException e) {
                return null;
            }
        }

        @Override
        public boolean isCellEditable(int r, int c) {
            return _connection != null && isColumnUpdatable(c);
        }

        @Override
        public void setValueAt(Object v, int r, int c) {
            String text = v == null ? "" : v.toString();
            if (text.equals(_table.formatValue(getValueAt(r, c), false)))
                return;
            Object value = text.equals(_table.getNullDisplayString()) ? null : text;
            if (_inserting && r == _rowCount) {
                _newRow[c] = value;
            } else {
                if (_editRow != r) {
                    if (_editRow != -1)
                        return;
                    _editRow = r;
                    _edits = new TreeMap<Integer, Object>();
                }
                _edits.put(c, value);
            }
            fireTableCellUpdated(r, c);
        }
    }

    private class RowHeaderModel extends AbstractListModel<Object> implements TableModelListener {
        private int _size;

        RowHeaderModel() {
            _model.addTableModelListener(this);
            _size = _model.getRowCount();
        }

        public int getSize() {
            return _size;
        }

        public Object getElementAt(int i) {
            return _inserting && i == _rowCount ? "*" : Integer.toString(i + 1);
        }

        public void tableChanged(TableModelEvent e) {
            int old = _size;
            _size = _model.getRowCount();
            if (_size > old)
                fireIntervalAdded(this, old, _size - 1);
            else if (_size < old)
                fireIntervalRemoved(this, _size, old - 1);
            if (_size > 0)
                fireContentsChanged(this, 0, _size - 1);
        }
    }
}
