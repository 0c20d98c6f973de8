/*
 * Wraps a JDBC result set in a ScrollableResultSet cache of at most _maxRows rows and serves its
 * column metadata and cell values to the rest of isql. Cell text follows fixed rules: nulls and
 * missing rows become the configured null string, binary values become lowercase hex with a "0x"
 * prefix, and booleans become "1" or "0". One constructor caches a result set it is given. The
 * other re-runs the SQL of an existing instance on a new statement, with the date/time-as-string
 * option switched off while it reads. The instance listens to its own cache so that it can report
 * read errors, and close() releases the cache, after which the delegating accessors have nothing
 * to call.
 */
package sybase.isql;

import com.sybase.resultSetTable.ScrollableResultSet;
import com.sybase.resultSetTable.ScrollableResultSetEvent;
import com.sybase.resultSetTable.ScrollableResultSetListener;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.NoSuchElementException;

/**
 * Registered as a listener on its own ScrollableResultSet in cacheResultSet, so read failures in
 * the cache reach exception().
 */
class ISQLResultSetImpl implements ISQLResultSet, ScrollableResultSetListener
{
    //=================================================================
    // Types
    //=================================================================

    static class CachingAbortedException extends Exception
    {
    }

    //=================================================================
    // Constants
    //=================================================================

    private static final int UNKNOWN = -1;

    //=================================================================
    // Members
    //=================================================================

    private ScrollableResultSet _resultSet = null;
    private String _sql = null;
    private String _nullDisplayString;
    private ISQLConnection _connection;
    /**
     * Both constructors overwrite this value before caching. It stays at 500 only when the copy
     * constructor skips its body because the connection is not an ISQLConnectionImpl.
     */
    protected int _maxRows = 500;

    /**
     * One-shot gate: once cleared it is never set again, so at most one read error is printed per
     * instance.
     */
    private boolean _showScrollableResultSetExceptions = true;

    //=================================================================
    // Construction
    //=================================================================

    ISQLResultSetImpl(ISQLConnection conn, String sql,
                      ResultSet rs, int maxRows, String nullString, boolean cacheChildren)
    {
        _connection = conn;
        _sql = sql;
        _nullDisplayString = nullString;
        _maxRows = maxRows;
        // The fields are assigned first because cacheResultSet reads _connection for the
        // truncation preference and _maxRows for the cache size. When cacheChildren is false, the
        // rows are not fetched here.
        cacheResultSet(rs, cacheChildren);
    }

    ISQLResultSetImpl(ISQLResultSet initialRowSet, int maxRows)
    {
        // The cast throws ClassCastException for any other ISQLResultSet implementation.
        ISQLResultSetImpl irs = (ISQLResultSetImpl) initialRowSet;
        try {
            _connection = irs.getConnection();
            // For other connection types nothing is executed, which leaves _resultSet, _sql and
            // _nullDisplayString null.
            if(_connection instanceof ISQLConnectionImpl)
            {
                ISQLConnectionImpl icon = (ISQLConnectionImpl) _connection;
                _sql = irs.getSQLStatement();
                ResultSet newRowSet = null;
                Statement stmt = null;
                try {
                    // Some drivers reject the typed overload, so the plain createStatement() is
                    // the fallback.
                    stmt = icon._connection.createStatement(
                               ResultSet.TYPE_FORWARD_ONLY, 
                               ResultSet.CONCUR_READ_ONLY);
                }
                catch(UnsupportedOperationException e) {
                    stmt = icon._connection.createStatement();
                }
                try {
                    // With this option off, date/time columns come back as typed values rather
                    // than strings. A server that lacks the option throws SQLException, and that
                    // is ignored so the query still runs.
                    stmt.execute("set temporary option "
                                      + "Return_date_time_as_string=Off");
                }
                catch (SQLException e) {
                    // just cover the incompatible if we can.
                }
                newRowSet = stmt.executeQuery(_sql);
                _nullDisplayString = Preferences.getStringOption(
                                     _connection, "nulls");
                _maxRows = maxRows;
                // Fully caching reads every row up to _maxRows before newRowSet is closed on the
                // next line, so the cache no longer needs the JDBC result set.
                cacheResultSet(newRowSet, true);
                newRowSet.close();
                try {
                    // Turns the option back on once the rows are cached, so later statements on
                    // this connection return date/time as strings again.
                    stmt.execute("set temporary option "
                                      + "Return_date_time_as_string=On");
                }
                catch (SQLException e) {
                    // just cover the incompatible if we can.
                }
                stmt.close();
            }
        }
        catch (SQLException se) {
            // report the failure rather than leave an empty result set
            throw new RuntimeException(se);
        }
    }

    //=================================================================
    // Public Functions
    //=================================================================

    public ScrollableResultSet getScrollableResultSet()
    {
        return _resultSet;
    }

    public void close()
    {
        // The null check makes a second close() call harmless, because the cache is destroyed only
        // once.
        if (_resultSet != null)
        {
            _resultSet.destroy();
            _resultSet = null;
        }
        _sql = null;
        _nullDisplayString = null;
        _connection = null;
    }

    public ISQLConnection getConnection()
    {
        return _connection;
    }

    //=================================================================
    // Private Functions
    //=================================================================

    private void cacheResultSet(ResultSet resultSet, boolean fully)
    {
        // cache the next maxRows row(s).
        _resultSet = new ScrollableResultSet(resultSet, _maxRows, 0);

        _resultSet.addScrollableResultSetListener(this);

        // Without a full cache, the cache object only wraps the result set: no truncation limits
        // are set and no rows are read here.
        if (fully)
        {
            // Set column length limits for blobs and clobs
            int limit = Preferences.getIntOption(_connection,
                        "truncation_length");
            // The same "truncation_length" preference caps both character counts for clobs and
            // byte counts for blobs.
            _resultSet.setMaxClobCharacters(limit);
            _resultSet.setMaxBlobBytes(limit);

            _resultSet.cacheRows(_maxRows);
            // Priming asks about column 0, so it is skipped for a result with no columns to avoid
            // an out-of-range index.
            if (_resultSet.getColumnCount() > 0)
            {
                // Prime the meta data cache.
                _resultSet.isColumnReadOnly(0);
                _resultSet.isPrimaryKey(0);
            }
            // Called after caching so the cache knows the underlying result set is about to be
            // closed by the caller.
            _resultSet.notifyResultSetClosure();
        }
    }

    public void exception(ScrollableResultSetEvent e)
    {
        if (_showScrollableResultSetExceptions)
        {
            _showScrollableResultSetExceptions = false;
            // Writes the exception with the "ErrorReadingResultSet" message to the connection's
            // isql output. The flag was cleared just before, so any later errors stay silent.
            isql.getIO(_connection).writeln(e.getException(),
                                            ISQLResource.getISQLString(
                                                ErrorMessages.getName(),
                                                "ErrorReadingResultSet"),
                                            1);
        }
    }

    public int getColumnCount()
    {
        return _resultSet.getColumnCount();
    }

    public Class getColumnClass(int column)
    {
        return _resultSet.getColumnClass(column);
    }

    public int getColumnSQLType(int column)
    {
        return _resultSet.getColumnType(column);
    }

    public boolean isColumnBinary(int column)
    {
        return _resultSet.isColumnBinary(column);
    }

    public String getColumnName(int column)
    {
        return _resultSet.getColumnName(column);
    }

    public String getColumnLabel(int column)
    {
        return _resultSet.getColumnLabel(column);
    }

    public int getColumnAlignment(int column)
    {
        return getAlignmentForSQLType(getColumnSQLType(column));
    }

    /**
     * Only BIT, BIGINT, INTEGER, FLOAT and REAL map to 2. Every other type, including DECIMAL,
     * NUMERIC, SMALLINT and DOUBLE, falls to the default of 1.
     */
    static int getAlignmentForSQLType(int sqlType)
    {
        int alignment;

        switch (sqlType)
        {
        case Types.BIT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.FLOAT:
        case Types.REAL:
            alignment = 2;
            break;

        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.NULL:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.OTHER:
        case Types.JAVA_OBJECT:
        case Types.DISTINCT:
        case Types.STRUCT:
        case Types.ARRAY:
        case Types.BLOB:
        case Types.CLOB:
        case Types.REF:
        default:
            alignment = 1;
            break;
        }
        return alignment;
    }

    public int getColumnWidth(int column)
    {
        return _resultSet.getColumnWidth(column);
    }

    public int getScale(int column)
    {
        return _resultSet.getColumnScale(column);
    }

    public int getPrecision(int column)
    {
        return _resultSet.getColumnPrecision(column);
    }

    public Object getValueAt(int row, int column)
    {
        return _resultSet.getValueAt(row, column);
    }

    public String getStringValueAt(int row, int column)
    {
        Object o = null;

        try
        {
            // A row beyond the cache raises NoSuchElementException, and that is shown the same way
            // as a SQL NULL.
            o = _resultSet.getValueAt(row, column);
        }
        catch (NoSuchElementException nsee)
        {
            o = null;
        }
        if(null == o)
        {
            return _nullDisplayString;
        }
        String s;
        // Binary columns can arrive as a stream or as a byte array. Both are hex-encoded and
        // truncated to "truncation_length" bytes, and any other binary value falls back to
        // toString().
        if (isColumnBinary(column))
        {
            if(o instanceof InputStream)
            {
                s = blobToString((InputStream) o,
                                 Preferences.getIntOption(_connection,
                                                          "truncation_length"));
            } else if(o instanceof byte[]) {
                s = byteArrayToString((byte[]) o,
                                      Preferences.getIntOption(
                                          _connection,
                                          "truncation_length"));
            } else {
                s = o.toString();
            }
        } else {
            if(o instanceof java.lang.Boolean)
            {
                // Booleans print as "1"/"0" rather than "true"/"false".
                s = (((Boolean)(o)).booleanValue())
                        ? "1"
                        : "0";
            } else {
                s = o.toString();
            }
        }
        return s;
    }

    /**
     * A limit of 0 means no truncation. The "0x" prefix is always written, so an empty array gives
     * "0x". Example: {0x0F, (byte)0xA0} gives "0x0fa0", where -96 + 256 = 160 splits into nibbles
     * 10 ('a') and 0.
     */
    private static String byteArrayToString(byte[] o, int limit)
    {
        int length = o.length;
        int i;
        if (0 != limit)
        {
            length = Math.min(length, limit);
        }
        StringBuffer sb = new StringBuffer(length * 2 + 2);
        sb.append("0x");
        for (i = 0; i < length; i++)
        {
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255 before the nibbles
            // are split.
            int val = o[i];
            if (val < 0)
            {
                val += 256;
            }
            int msn = (val & 0xf0) >> 4;
            int lsn = val & 0x0f;

            if (msn < 10)
            {
                sb.append( (char) ('0' + msn));
            } else
            {
                sb.append( (char) ('a' + msn - 10));
            }
            if (lsn < 10)
            {
                sb.append( (char) ('0' + lsn));
            } else
            {
                sb.append( (char) ('a' + lsn - 10));
            }
        }

        return sb.toString();
    }

    /**
     * Unlike byteArrayToString, "0x" is added only once a byte has been read, so an empty stream
     * yields "". A limit of 0 never equals count, because count is at least 1 when checked, so the
     * whole stream is read. On IOException the hex gathered so far is returned.
     */
    static String blobToString(InputStream in, int limit)
    {
        StringBuffer sb = new StringBuffer(limit * 2 + 2);
        try
        {
            int count = 0;
            // InputStream.read() already returns 0..255 or -1, so no sign correction is needed
            // here.
            for (int val = in.read(); val != -1; val = in.read())
            {
                if (count++ == 0)
                {
                    sb.append("0x");
                }
                int msn = (val & 0xf0) >> 4;
                int lsn = val & 0x0f;

                if (msn < 10)
                {
                    sb.append( (char) ('0' + msn));
                } else
                {
                    sb.append( (char) ('a' + msn - 10));
                }
                if (lsn < 10)
                {
                    sb.append( (char) ('0' + lsn));
                } else
                {
                    sb.append( (char) ('a' + lsn - 10));
                }
                // The check comes after appending, so exactly limit bytes are encoded. For
                // example, limit 2 on bytes 1,2,3 gives "0x0102".
                if (count == limit)
                {
                    break;
                }
            }
            in.close();
        }
        catch (IOException ioe)
        {
            // fall-through, return what we have.
        }
        return sb.toString();
    }

    /**
     * Reverses the hex encoding: the first two characters (the "0x") are skipped and each
     * following pair becomes one byte. Either case is accepted, and a non-hex character counts as
     * 0. Example: "0x1F" gives 1 << 4 + 15 = 31. An odd number of digits makes charAt(idx + 1) run
     * past the end.
     */
    private byte[] stringToBlob(String s)
    {
        int length = s.length();
        byte[] ret = new byte[ (length - 2) / 2];

        int i = 0;

        for (int idx = 2; idx < length; idx += 2)
        {
            int val = s.charAt(idx);

            if (val >= '0' && val <= '9')
            {
                val -= '0';
            } else if (val >= 'a' && val <= 'f')
            {
                val = val - 'a' + 10;
            } else if (val >= 'A' && val <= 'F')
            {
                val = val - 'A' + 10;
            } else
            {
                val = 0;
            }
            int msn = val;

            val = s.charAt(idx + 1);

            if (val >= '0' && val <= '9')
            {
                val -= '0';
            } else if (val >= 'a' && val <= 'f')
            {
                val = val - 'a' + 10;
            } else if (val >= 'A' && val <= 'F')
            {
                val = val - 'A' + 10;
            } else
            {
                val = 0;
            }
            int lsn = val;

            ret[i++] = (byte) ( (msn << 4) + lsn);
        }
        return ret;
    }

    public int getRowCount()
    {
        int ret = _resultSet.getRowCount();
        // Example: with _maxRows 500 and an undetermined count of -1, the caller is told 500.
        if(ret == UNKNOWN)
        {
            // when the rows could not be computed before the limit is reached, 
            // assume the limit is correct, reporting _maxRows
            ret = _maxRows;
        }
        return ret;
    }

    public boolean rowExists(int row)
    {
        return _resultSet.rowExists(row);
    }

    public String getSQLStatement()
    {
        return _sql;
    }

    public boolean hasPartialData()
    {
        boolean partialData = _resultSet.hasPartialData();

        // Date and time columns also count as partial data.
        if (!partialData)
        {
            int columns = _resultSet.getColumnCount();
            // The loop stops at the first DATE, TIME or TIMESTAMP column. The default branch's
            // continue skips the break check, and the inner break only leaves the switch.
            for (int i = 0; i < columns; i++)
            {
                int type = _resultSet.getColumnType(i);

                switch (type)
                {
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    {
                        partialData = true;
                        break;
                    }
                default:
                    {
                        continue;
                    }
                }

                // If we identified partial data get out.
                if (partialData) break;
            }
        }

        // Return the status.
        return partialData;
    }

}
