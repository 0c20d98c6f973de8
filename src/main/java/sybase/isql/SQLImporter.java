package sybase.isql;

import com.sybase.resultSetTable.ScrollableResultSet;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
  * Importer class that reads data values from a SQL query.<p>
  */
class SQLImporter implements Importer, TableGenitor {
	private InputOutputOptions	_options	= null;
	private String			_line		= null;
	private int				_columnCount= 0;
	private String[]		_columnName	= null;
	private DataTypeMetaData[] _columnTypeMetaData = null;
	private int[]			_columnWidth= null;
	private int[]			_columnScale= null;

	SQLImporter(InputOutputOptions options) { _options = options; }

	// Importer methods
	public boolean open() { return true; }
	public void readMetaData(ISQLConnection con) throws ImporterFailedException {
		boolean isOK = true;
		boolean firstColumn = true;
		String tablename = null;
		String ownername = null;
		ISQLResultSet rs = con.getResultSet( 0 );
		if( rs == null )
			throw new ImporterFailedException (ISQLResource.getISQLString(ErrorMessages.getName(), "NoCurrentQuery"  ));

		ScrollableResultSet srs = rs.getScrollableResultSet();

		for( int col = 0; col < srs.getColumnCount(); ++col ) {
			// If the columns are from multiple tables and/or they don't give an owner name
			// then disallow import into table.
			String newTableName = srs.getColumnTableName( col );
			String newOwnerName = srs.getColumnSchemaName( col );
			if( firstColumn ) {
				tablename = newTableName;
				ownername = newOwnerName;
				if( tablename == null || tablename.length() == 0 ||
					ownername == null || ownername.length() == 0 )
				{
					isOK = false;
					break;
				}
				firstColumn = false;
			} else {
				if(	( newTableName == null || newTableName.length() == 0 ) ||
					( newOwnerName == null || newOwnerName.length() == 0 ) ||
					( !tablename.equalsIgnoreCase( newTableName ) ||
					  !ownername.equalsIgnoreCase( newOwnerName ) ) )
				{
					isOK = false;
					break;
				}
			}
		}

		if( !isOK )
			throw new ImporterFailedException (ISQLResource.getISQLString(ErrorMessages.getName(), "CannotImportIntoJoin"  ));
	}
	public boolean createTable(ISQLConnection con) { return true; }
	public boolean populateTable(ISQLConnection con) throws ImporterFailedException {
		boolean result = false;
		ISQLResultSet rs = con.getResultSet( 0 );
		if( rs != null ) {
			String table = null;
			String owner = null;

			// Assumes that a prior call to readMetaData() succeeded and
			// therefore can just use table name and owner name from column 0.
			ScrollableResultSet srs = rs.getScrollableResultSet();
			if( srs != null && srs.getColumnCount() > 0 ) {
				table = srs.getColumnTableName( 0 );
				owner = srs.getColumnSchemaName( 0 );
			}

			if( table == null )
				return false;

			_columnCount = rs.getColumnCount();
			_columnName = new String[_columnCount];
			_columnTypeMetaData = new DataTypeMetaData[_columnCount];
			_columnWidth = new int[_columnCount];
			_columnScale = new int[_columnCount];
			int col;
			for( col = 0; col < _columnCount; ++col ) {
				_columnName[col] = rs.getColumnName( col );
				_columnTypeMetaData[col] = ((ISQLConnectionImpl)con).getDataTypeMetaData(rs.getColumnSQLType( col ),  null, rs.getPrecision( col ), rs.getScale( col ));
				_columnWidth[col] = rs.getColumnWidth( col );
				_columnScale[col] = rs.getScale( col );
			}

			result = con.addTableData( owner, table, this );
		} else {
			isql.getIO( con ).writeln( ISQLResource.getISQLString(ErrorMessages.getName(), "NoCurrentQuery" ), 2 );
		}

		return result;
	}
	public boolean close() {
		_columnCount = 0;
		_columnName = null;
		_columnTypeMetaData = null;
		_columnWidth = null;
		_columnScale = null;
		return true;
	}

	// TableGenitor methods

	/** Returns # of columns */
	public int		getColumnCount() { return _columnCount; }
	/** Returns true because we know column names */
	public boolean	knowsColumnNames() { return true; }
	/** Returns column name */
	public String		getColumnName( int col ) { return _columnName[col]; }
	/** Returns metadata for column */
	public DataTypeMetaData getColumnTypeMetaData( int col ) { return _columnTypeMetaData[col]; }
	/** Returns column width */
	public int		getColumnWidth( int col ) { return _columnWidth[col]; }
	public int		getColumnScale( int col ) { return _columnScale[col]; }
	/** Returns true if column is part of primary key */
	public boolean	isColumnInPrimaryKey( int col ) { return false; }
	/** Returns true if column is nullable */
	public boolean	isNullableColumn( int col ) { return true; }
	/** Returns a row worth of data */
	public Vector<Object> getRowData() {
		Vector<Object> result = null;

		if( _line != null )	result = TextImporter.getAsciiRowData( _options, _line );
		
		return result;
	}
	/** Moves the importer to the next row;
	  * @return true if another row exists
	  */
	public boolean moveNext() {
		try {
			_line = _options.getSQLReader().readLine();
		} catch ( UnsupportedEncodingException uee ) {
				_line = null;
		}

		return _line != null;
	}
	/** Returns true if we should continue, false if we should abort. */
	public boolean keepGoing( ISQLConnection ic ) { return InputStatement.keepGoing( ic ); }
}
