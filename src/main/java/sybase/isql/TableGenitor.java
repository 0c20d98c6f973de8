package sybase.isql;

import java.io.IOException;
import java.util.Vector;

/**
 * Column metadata is read by integer position, and row values come from getRowData, which can
 * throw IOException. moveNext and keepGoing return booleans that a caller can use to steer its
 * read loop.
 */
interface TableGenitor
{
    public int getColumnCount();

    public boolean knowsColumnNames();
    public String getColumnName(int position);
    public DataTypeMetaData getColumnTypeMetaData(int position);
    public int getColumnWidth(int position);
    public int getColumnScale(int position);
    public boolean isColumnInPrimaryKey(int position);
    public boolean isNullableColumn(int position);

    public Vector<Object> getRowData() throws IOException;
    public boolean moveNext();
    public boolean keepGoing(ISQLConnection connection);
}
