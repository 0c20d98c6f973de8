/*
 * Declares what ISQL asks of a result set to show or export it: its scrollable backing set, its
 * connection and closing it, each column's type, name, label, layout and numeric details, and cell
 * values as objects or text. It also gives the row count, a per-row existence check and the
 * statement text.
 */
package sybase.isql;

import com.sybase.resultSetTable.ScrollableResultSet;

/**
 * A result set as ISQL shows and exports it. Rows and columns are 0-based.
 */
public interface ISQLResultSet
{
	public ScrollableResultSet	getScrollableResultSet( );
	public void					close( );
	public ISQLConnection		getConnection( );

	public int					getColumnCount( );
	public Class				getColumnClass( int column );
	public int					getColumnSQLType( int column );
	public boolean				isColumnBinary( int column );
	public String				getColumnName( int column );
	public String				getColumnLabel( int column );
	public int					getColumnAlignment( int column );
	public int					getColumnWidth( int column );
	public int					getScale( int column );
	public int					getPrecision( int column );

	/**
	 * Takes the same 0-based row and column indexes as getStringValueAt below, which returns the
	 * cell as a String.
	 */
	public Object				getValueAt( int row, int column );
	public String				getStringValueAt( int row, int column );
	public int					getRowCount( );
	public boolean				rowExists( int row );

	public String				getSQLStatement( );
	public boolean				hasPartialData( );
}
