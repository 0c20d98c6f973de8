// Stand-in for the Sybase result-set table library's ScrollableResultSet: caches the rows of a JDBC result set for random access.
package com.sybase.resultSetTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * Rows and columns are 0-based. Rows are read from the JDBC result set on
 * demand (rowExists/getValueAt up to maxRows, cacheRows) or one at a time
 * (next, used by a fetcher thread); once read they stay in the cache.
 */
public class ScrollableResultSet {
    private final ResultSet _rs;
    private final int _maxRows;
    private final ArrayList<Object[]> _rows = new ArrayList<Object[]>();
    private final ArrayList<ScrollableResultSetListener> _listeners = new ArrayList<ScrollableResultSetListener>();
    private final Object _fetchLock = new Object();
    private boolean _endReached;
    private boolean _closed;
    private boolean _partialData;
    private int _maxClobCharacters;
    private int _maxBlobBytes;

    private Connection _connection;
    private int _columnCount;
    private String[] _names, _labels, _typeNames, _tableNames, _schemaNames, _catalogNames, _classNames;
    private int[] _types, _widths, _scales, _precisions;
    private boolean[] _metaReadOnly;
    private volatile boolean[] _readOnly, _primaryKey;
    private Class[] _classes;

    public ScrollableResultSet(ResultSet rs, int maxRows, int flags) {
        _rs = rs;
        _maxRows = maxRows;
        try {
            Statement stmt = rs.getStatement();
            if (stmt != null)
                _connection = stmt.getConnection();
        } catch (SQLException e) {
            _connection = null;
        }
        try {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            allocate(n);
            for (int c = 0; c < n; c++) {
                int i = c + 1;
                _names[c] = md.getColumnName(i);
                _labels[c] = md.getColumnLabel(i);
                _types[c] = asServerType(md.getColumnType(i));
                _typeNames[c] = md.getColumnTypeName(i);
                try {
                    _classNames[c] = md.getColumnClassName(i);
                } catch (SQLException e) {
                    _classNames[c] = null;      // ISQL's own static result sets (DESCRIBE) do not tell it
                }
                _widths[c] = md.getColumnDisplaySize(i);
                _scales[c] = md.getScale(i);
                _precisions[c] = md.getPrecision(i);
                _tableNames[c] = md.getTableName(i);
                _schemaNames[c] = md.getSchemaName(i);
                _catalogNames[c] = md.getCatalogName(i);
                _metaReadOnly[c] = md.isReadOnly(i);
            }
            _columnCount = n;
        } catch (SQLException e) {
            allocate(0);
            _columnCount = 0;
        }
    }

    private void allocate(int n) {
        _names = new String[n];
        _labels = new String[n];
        _typeNames = new String[n];
        _tableNames = new String[n];
        _schemaNames = new String[n];
        _catalogNames = new String[n];
        _classNames = new String[n];
        _types = new int[n];
        _widths = new int[n];
        _scales = new int[n];
        _precisions = new int[n];
        _metaReadOnly = new boolean[n];
        _classes = new Class[n];
    }

    public void addScrollableResultSetListener(ScrollableResultSetListener l) {
        synchronized (_listeners) {
            _listeners.add(l);
        }
    }

    private void fireException(Exception e) {
        ScrollableResultSetListener[] ls;
        synchronized (_listeners) {
            ls = _listeners.toArray(new ScrollableResultSetListener[0]);
        }
        ScrollableResultSetEvent event = new ScrollableResultSetEvent(this, e);
        for (ScrollableResultSetListener l : ls)
            l.exception(event);
    }

    /** Longest CLOB/long-text value kept, in characters; 0 or less: no limit. */
    public void setMaxClobCharacters(int n) {
        _maxClobCharacters = n;
    }

    /** Longest BLOB/long-binary value kept, in bytes; 0 or less: no limit. */
    public void setMaxBlobBytes(int n) {
        _maxBlobBytes = n;
    }

    /** Reads rows until n are cached or the result set ends. */
    public void cacheRows(int n) {
        synchronized (_fetchLock) {
            try {
                while (getCachedRowCount() < n && fetchRow()) {
                }
            } catch (SQLException e) {
                markClosed();
                fireException(e);
            }
        }
    }

    /** The JDBC result set is about to be closed: no more rows are read from it. */
    public synchronized void notifyResultSetClosure() {
        _closed = true;
    }

    public void destroy() {
        synchronized (this) {
            _closed = true;
            _rows.clear();
        }
        synchronized (_listeners) {
            _listeners.clear();
        }
    }

    /** Reads one more row from the JDBC result set into the cache; false at its end. */
    public boolean next() throws SQLException {
        synchronized (_fetchLock) {
            return fetchRow();
        }
    }

    // Called with _fetchLock held.
    private boolean fetchRow() throws SQLException {
        synchronized (this) {
            if (_closed || _endReached)
                return false;
        }
        if (!_rs.next()) {
            synchronized (this) {
                _endReached = true;
            }
            return false;
        }
        Object[] row = new Object[_columnCount];
        for (int c = 0; c < _columnCount; c++)
            row[c] = readValue(c);
        synchronized (this) {
            if (_closed)
                return false;
            _rows.add(row);
        }
        return true;
    }

    private Object readValue(int c) throws SQLException {
        int i = c + 1;
        try {
            switch (_types[c]) {     // CLOB and BLOB are LONGVARCHAR and LONGVARBINARY here (asServerType)
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR: {
                Reader r = _rs.getCharacterStream(i);
                return r == null ? null : readChars(r, _maxClobCharacters);
            }
            case Types.LONGVARBINARY: {
                InputStream in = _rs.getBinaryStream(i);
                return in == null ? null : readBytes(in, _maxBlobBytes);
            }
            case Types.BIT:
            case Types.BOOLEAN: {
                // the types ISQL's own static result sets (DESCRIBE) give, read as they offer them
                boolean b = _rs.getBoolean(i);
                return _rs.wasNull() ? null : Boolean.valueOf(b);
            }
            case Types.VARCHAR:
                return _rs.getString(i);
            default:
                return _rs.getObject(i);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private String readChars(Reader r, int limit) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try {
            int n;
            while ((n = r.read(buf)) != -1) {
                sb.append(buf, 0, n);
                if (limit > 0 && sb.length() > limit) {
                    sb.setLength(limit);
                    synchronized (this) {
                        _partialData = true;
                    }
                    break;
                }
            }
        } finally {
            r.close();
        }
        return sb.toString();
    }

    private byte[] readBytes(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
                if (limit > 0 && bytes.size() > limit) {
                    synchronized (this) {
                        _partialData = true;
                    }
                    break;
                }
            }
        } finally {
            in.close();
        }
        byte[] b = bytes.toByteArray();
        return limit > 0 && b.length > limit ? Arrays.copyOf(b, limit) : b;
    }

    private synchronized void markClosed() {
        _closed = true;
    }

    public int getColumnCount() {
        return _columnCount;
    }

    public Class getColumnClass(int col) {
        if (_classes[col] == null) {
            try {
                _classes[col] = Class.forName(_classNames[col]);
            } catch (Exception e) {
                _classes[col] = Object.class;
            } catch (LinkageError e) {
                _classes[col] = Object.class;
            }
        }
        return _classes[col];
    }

    /** H2's large-object types as SQL Anywhere's driver gives its LONG VARCHAR / LONG BINARY, which ISQL caps in its exports. */
    public static int asServerType(int type) {
        switch (type) {
        case Types.CLOB:
        case Types.NCLOB:
            return Types.LONGVARCHAR;
        case Types.BLOB:
            return Types.LONGVARBINARY;
        default:
            return type;
        }
    }

    /** The java.sql.Types code of the column. */
    public int getColumnType(int col) {
        return _types[col];
    }

    public String getColumnTypeName(int col) {
        return _typeNames[col];
    }

    public boolean isColumnBinary(int col) {
        switch (_types[col]) {
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return true;
        default:
            return false;
        }
    }

    /** True when the column cannot be changed through its table (an expression, or read-only by the driver). */
    public boolean isColumnReadOnly(int col) {
        loadKeyInfo();
        return _readOnly[col];
    }

    /** True when the column is (part of) the primary key of its table. */
    public boolean isPrimaryKey(int col) {
        loadKeyInfo();
        return _primaryKey[col];
    }

    // Reads the key information once; no lock is held during the metadata query.
    private void loadKeyInfo() {
        if (_primaryKey != null)
            return;
        boolean[] readOnly = new boolean[_columnCount];
        boolean[] primaryKey = new boolean[_columnCount];
        HashMap<String, HashSet<String>> keysByTable = new HashMap<String, HashSet<String>>();
        for (int c = 0; c < _columnCount; c++) {
            String table = _tableNames[c];
            readOnly[c] = _metaReadOnly[c] || table == null || table.length() == 0;
            if (readOnly[c] || _connection == null)
                continue;
            String key = _catalogNames[c] + "\u0000" + _schemaNames[c] + "\u0000" + table;
            HashSet<String> keys = keysByTable.get(key);
            if (keys == null) {
                keys = new HashSet<String>();
                try {
                    DatabaseMetaData dmd = _connection.getMetaData();
                    ResultSet pk = dmd.getPrimaryKeys(emptyToNull(_catalogNames[c]), emptyToNull(_schemaNames[c]), table);
                    try {
                        while (pk.next())
                            keys.add(pk.getString("COLUMN_NAME"));
                    } finally {
                        pk.close();
                    }
                } catch (SQLException e) {
                    // no key information
                }
                keysByTable.put(key, keys);
            }
            primaryKey[c] = keys.contains(_names[c]);
        }
        synchronized (this) {
            _readOnly = readOnly;
            _primaryKey = primaryKey;
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    public String getColumnName(int col) {
        return _names[col];
    }

    public String getColumnLabel(int col) {
        return _labels[col];
    }

    public String getColumnTableName(int col) {
        return _tableNames[col];
    }

    public String getColumnSchemaName(int col) {
        return _schemaNames[col];
    }

    /** The display size of the column. */
    public int getColumnWidth(int col) {
        return _widths[col];
    }

    public int getColumnScale(int col) {
        return _scales[col];
    }

    public int getColumnPrecision(int col) {
        return _precisions[col];
    }

    /** @throws NoSuchElementException when the row does not exist */
    public Object getValueAt(int row, int col) {
        if (!rowExists(row))
            throw new NoSuchElementException("row " + row);
        synchronized (this) {
            return _rows.get(row)[col];
        }
    }

    /** The number of rows, or -1 while it is not known (the end of the result set was not reached). */
    public synchronized int getRowCount() {
        return _endReached ? _rows.size() : -1;
    }

    /** True when the row is cached, reading rows (up to maxRows) to find out. */
    public boolean rowExists(int row) {
        if (row < 0)
            return false;
        if (row < getCachedRowCount())
            return true;
        synchronized (_fetchLock) {
            try {
                while (getCachedRowCount() <= row && getCachedRowCount() < _maxRows && fetchRow()) {
                }
            } catch (SQLException e) {
                markClosed();
                fireException(e);
            }
        }
        return row < getCachedRowCount();
    }

    /** True when some value was cut to the CLOB/BLOB limit. */
    public synchronized boolean hasPartialData() {
        return _partialData;
    }

    /** The warnings of the JDBC result set, cleared once read. */
    public SQLWarning getWarnings() {
        try {
            SQLWarning w = _rs.getWarnings();
            if (w != null)
                _rs.clearWarnings();
            return w;
        } catch (SQLException e) {
            return null;
        }
    }

    public ResultSet getJDBCResultSet() {
        return _rs;
    }

    //
    // For ResultSetTable
    //

    int getMaxRows() {
        return _maxRows;
    }

    synchronized int getCachedRowCount() {
        return _rows.size();
    }

    /** True while more rows may still be read from the JDBC result set. */
    synchronized boolean canFetchMore() {
        return !_closed && !_endReached;
    }

    synchronized Object[] getCachedRow(int row) {
        return _rows.get(row).clone();
    }

    synchronized void setCachedRow(int row, Object[] values) {
        _rows.set(row, values);
    }

    synchronized void insertCachedRow(int row, Object[] values) {
        _rows.add(row, values);
    }

    synchronized void removeCachedRow(int row) {
        _rows.remove(row);
    }
}
