/*
 * Wraps a forward-only JDBC cursor as an ISQLResultSet. The constructors set up the cursor and its
 * metadata. rowExists advances the cursor and copies the current row into _rowValues through
 * readRow, and the value getters read only that copy. Metadata getters shift the 0-based column
 * index to JDBC's 1-based one and fall back to 0, "" or Object on error. Any read error goes
 * through readFailed, which also marks the set finished so later calls find no rows.
 */
package sybase.isql;

import com.sybase.resultSetTable.ScrollableResultSet;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * A result set that streams its rows from the JDBC result set without
 * caching them: only the current row is kept. Rows must be visited in
 * increasing order (rowExists(0), rowExists(1), ...). Used by the console,
 * the text results and the export.
 */
class UnbufferedISQLResultSet implements ISQLResultSet
{
    //=================================================================
    // Members
    //=================================================================

    private ResultSet _resultSet = null;
    /**
     * Stays null when there is no result set; getColumnCount then reports 0 columns.
     */
    private ResultSetMetaData _metaData = null;
    private Statement _statement = null;     // set when this object ran the query
    /**
     * Created lazily by getScrollableResultSet and dropped by close.
     */
    private ScrollableResultSet _scrollableResultSet = null;
    private ISQLConnection _connection;
    private String _sql;
    /**
     * Text from the nulls option, returned by getStringValueAt for null cells.
     */
    private String _nullDisplayString;

    /**
     * The 0-based index of the row held in _rowValues; -1 means no row has been read yet.
     */
    private int _currentRow = -1;
    /**
     * Set when the cursor is exhausted, when there is no result set, when a read fails, or after
     * close. It is always true while _resultSet is null, which keeps rowExists from touching a
     * null cursor.
     */
    private boolean _atEnd = false;
    /**
     * Null whenever there is no current row, so rowExists reports false.
     */
    private Object[] _rowValues = null;

    //=================================================================
    // Construction
    //=================================================================

    UnbufferedISQLResultSet(ResultSet rs, ISQLConnection conn, String sql)
    {
        _connection = conn;
        _sql = sql;
        _nullDisplayString = Preferences.getStringOption(conn, "nulls");
        setResultSet(rs);
    }

    /**
     * Re-executes the statement of the given result set and streams the
     * fresh rows. The result set and its statement are closed by close().
     */
    UnbufferedISQLResultSet(ISQLResultSet original, ISQLConnection conn)
    {
        _connection = conn;
        _sql = original.getSQLStatement();
        _nullDisplayString = Preferences.getStringOption(conn, "nulls");
        try {
            try {
                // A forward-only, read-only statement is requested first; if the driver throws
                // UnsupportedOperationException, a default statement is created instead.
                _statement = conn.getJDBCConnection().createStatement(
                                 ResultSet.TYPE_FORWARD_ONLY,
                                 ResultSet.CONCUR_READ_ONLY);
            }
            catch (UnsupportedOperationException e) {
                _statement = conn.getJDBCConnection().createStatement();
            }
            boolean isResultSet = _statement.execute(_sql);
            // Skips update counts until a result set appears or no results remain. For example,
            // "update ...; select ..." first gives false with a count, then getMoreResults gives
            // true for the select. With no select, the loop ends at count -1 and a null result set
            // marks the set as at its end.
            while (!isResultSet && _statement.getUpdateCount() != -1) {
                isResultSet = _statement.getMoreResults();
            }
            setResultSet(isResultSet ? _statement.getResultSet() : null);
        }
        catch (SQLException e) {
            // _resultSet stays null here; a statement that was already created remains open until
            // close().
            readFailed(e);
        }
    }

    private void setResultSet(ResultSet rs)
    {
        _resultSet = rs;
        if (rs == null) {
            _atEnd = true;
            return;
        }
        try {
            _metaData = rs.getMetaData();
        }
        catch (SQLException e) {
            readFailed(e);
        }
    }

    //=================================================================
    // Public Functions
    //=================================================================

    /**
     * A ScrollableResultSet over the same cursor, for the callers that
     * need one (column type names, and the console's check for rows
     * beyond the maximum row count). It caches no rows of its own.
     */
    public ScrollableResultSet getScrollableResultSet()
    {
        // Returns null when there is no cursor or after close.
        if (_scrollableResultSet == null && _resultSet != null) {
            _scrollableResultSet = new ScrollableResultSet(_resultSet, 0, 0);
        }
        return _scrollableResultSet;
    }

    public void close()
    {
        try {
            if (_resultSet != null) {
                _resultSet.close();
            }
            if (_statement != null) {
                _statement.close();
            }
        }
        catch (SQLException e) {
            // nothing more to read anyway
        }
        // The fields are cleared even if closing threw. _atEnd then keeps rowExists from reading,
        // so it returns false for every row.
        _resultSet = null;
        _statement = null;
        _scrollableResultSet = null;
        _rowValues = null;
        _atEnd = true;
    }

    public ISQLConnection getConnection()
    {
        return _connection;
    }

    public int getColumnCount()
    {
        if (_metaData == null) {
            return 0;
        }
        try {
            return _metaData.getColumnCount();
        }
        catch (SQLException e) {
            return 0;
        }
    }

    public Class getColumnClass(int column)
    {
        // These types are reported as Integer because readRow stores them as Integer values from
        // getInt.
        switch (getColumnSQLType(column)) {
        case Types.TINYINT:
        case Types.SMALLINT:
            return Integer.class;
        }
        try {
            // Any failure, including null metadata or an unknown class name, falls back to
            // Object.class.
            return Class.forName(_metaData.getColumnClassName(column + 1));
        }
        catch (Exception e) {
            return Object.class;
        }
    }

    public int getColumnSQLType(int column)
    {
        try {
            return ScrollableResultSet.asServerType(_metaData.getColumnType(column + 1));
        }
        catch (SQLException e) {
            // Types.OTHER counts as non-binary, and readRow then reads the column with getObject.
            return Types.OTHER;
        }
    }

    public boolean isColumnBinary(int column)
    {
        switch (getColumnSQLType(column)) {
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return true;
        default:
            return false;
        }
    }

    public String getColumnName(int column)
    {
        try {
            return _metaData.getColumnName(column + 1);
        }
        catch (SQLException e) {
            return "";
        }
    }

    public String getColumnLabel(int column)
    {
        try {
            return _metaData.getColumnLabel(column + 1);
        }
        catch (SQLException e) {
            return "";
        }
    }

    public int getColumnAlignment(int column)
    {
        return ISQLResultSetImpl.getAlignmentForSQLType(getColumnSQLType(column));
    }

    /**
     * The column's defined (display) size; the rows are not scanned.
     */
    public int getColumnWidth(int column)
    {
        try {
            // This is the metadata display size only; it can differ from the width of the actual
            // values.
            return _metaData.getColumnDisplaySize(column + 1);
        }
        catch (SQLException e) {
            return 0;
        }
    }

    public int getScale(int column)
    {
        try {
            return _metaData.getScale(column + 1);
        }
        catch (SQLException e) {
            return 0;
        }
    }

    public int getPrecision(int column)
    {
        try {
            return _metaData.getPrecision(column + 1);
        }
        catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Binary values come back as a new InputStream on every call, so a
     * cell can be read more than once.
     */
    public Object getValueAt(int row, int column)
    {
        if (!rowExists(row)) {
            return null;
        }
        // The cursor only moves forward, so a row earlier than the current one gives null. For
        // example, after row 5 is read, rowExists(3) does not loop, 3 != 5, and null is returned.
        Object o = _rowValues[column];
        if (o instanceof byte[]) {
            // Each call wraps the stored bytes in a fresh stream, so readers never share a read
            // position.
            o = new ByteArrayInputStream((byte[]) o);
        }
        return o;
    }

    public String getStringValueAt(int row, int column)
    {
        Object o = getValueAt(row, column);
        if (o == null) {
            return _nullDisplayString;
        }
        String s;
        // Binary cells reach here as the ByteArrayInputStream made by getValueAt and are rendered
        // with the truncation_length option.
        if (o instanceof ByteArrayInputStream) {
            s = ISQLResultSetImpl.blobToString((ByteArrayInputStream) o,
                    Preferences.getIntOption(_connection, "truncation_length"));
        } else if (o instanceof Boolean) {
            // Booleans are shown as 1 or 0 rather than true or false.
            s = ((Boolean) o).booleanValue() ? "1" : "0";
        } else {
            s = o.toString();
        }
        return s;
    }

    /**
     * The number of rows is not known until they have all been read, so
     * this is an upper bound: callers loop until rowExists() is false.
     */
    public int getRowCount()
    {
        return Integer.MAX_VALUE;
    }

    /**
     * Moves the cursor forward to the given row and reads it.
     */
    public boolean rowExists(int row)
    {
        // Each next() reads one row, and only the last one is kept. Starting from -1, rowExists(2)
        // reads rows 0, 1 and 2. If the cursor ends first, _rowValues becomes null and the result
        // is false.
        while (_currentRow < row && !_atEnd) {
            try {
                if (_resultSet.next()) {
                    _currentRow++;
                    readRow();
                } else {
                    _atEnd = true;
                    _rowValues = null;
                }
            }
            catch (SQLException e) {
                // readFailed sets _atEnd, so the loop stops after an error.
                readFailed(e);
            }
        }
        return row == _currentRow && _rowValues != null;
    }

    public String getSQLStatement()
    {
        return _sql;
    }

    public boolean hasPartialData()
    {
        return false;
    }

    //=================================================================
    // Private Functions
    //=================================================================

    private void readRow() throws SQLException
    {
        int columns = getColumnCount();
        // A fresh array is made for each row, so the previous row's values are never changed in
        // place.
        _rowValues = new Object[columns];
        for (int i = 0; i < columns; i++) {
            Object o;
            switch (getColumnSQLType(i)) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                o = _resultSet.getBytes(i + 1);
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
                // getInt returns 0 for SQL NULL; the wasNull check below turns that back into
                // null.
                o = Integer.valueOf(_resultSet.getInt(i + 1));
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                o = _resultSet.getString(i + 1);
                break;
            default:
                o = _resultSet.getObject(i + 1);
                break;
            }
            // wasNull refers to the column just read, so it must follow each get for the same
            // column.
            if (_resultSet.wasNull()) {
                o = null;
            }
            _rowValues[i] = o;
        }
    }

    private void readFailed(SQLException e)
    {
        isql.getIO(_connection).writeln(e,
                                        ISQLResource.getISQLString(
                                            ErrorMessages.getName(),
                                            "ErrorReadingResultSet"),
                                        1);
        // Marking the end here makes every later rowExists return false instead of retrying the
        // failed cursor.
        _atEnd = true;
        _rowValues = null;
    }
}
