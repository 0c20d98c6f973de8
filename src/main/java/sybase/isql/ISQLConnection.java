package sybase.isql;

import com.sybase.logon.AbstractConnectionInfo;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Contract for a database connection: connecting, executing SQL, browsing catalog objects,
 * creating and filling tables, and reporting server type, version and plans. Several methods
 * return secondary results through caller-supplied arrays, lists or buffers instead of return
 * values. Integer constants below define the database types, object-listing masks, plan kinds and
 * execution flags these methods take or return.
 */
public interface ISQLConnection
{
	/**
	 * Database types that can be queried for
	 */
	public static final int		DB_UNKNOWN                          = -1;
	/**
	 * DB_UNKNOWN (-1) sits apart from the known types, and DB_OTHER is 99. The error reporter
	 * starts from DB_UNKNOWN when neither a connection nor options can supply a type.
	 */
	public static final int		DB_ASA								= 0;
	public static final int		DB_ASE								= 1;
	public static final int		DB_IQ								= 2;
	public static final int		DB_ULTRALITE						= 3;
	public static final int		DB_OTHER							= 99;
	// The same values under the names ISQLConnectionImpl uses
	public static final int		DATABASE_TYPE_ASA					= DB_ASA;
	/**
	 * Each DATABASE_TYPE_ name equals a DB_ constant. A switch listing both names for one type
	 * would have duplicate case labels and not compile.
	 */
	public static final int		DATABASE_TYPE_ASE					= DB_ASE;
	public static final int		DATABASE_TYPE_IQ					= DB_IQ;
	public static final int		DATABASE_TYPE_ULTRALITE				= DB_ULTRALITE;
	public static final int		DATABASE_TYPE_UNSUPPORTED			= DB_OTHER;

	/**
	 * Each LIST_ constant is one bit, ORed into listTables' type argument. For example,
	 * LIST_TABLES | LIST_VIEWS is 0x05. LIST_ALL is 0xFF, which also sets 0x80, a bit no constant
	 * names.
	 */
	public static final int     LIST_TABLES							= 0x00000001;
	public static final int	   LIST_SYSTEM_TABLES					= 0x00000002;
	public static final int	   LIST_VIEWS							= 0x00000004;
	public static final int    LIST_GLOBAL_TEMP						= 0x00000008;
	public static final int    LIST_LOCAL_TEMP		 				= 0x00000010;
	public static final int	   LIST_ALIAS							= 0x00000020;
	public static final int	   LIST_SYNONYM							= 0x00000040;
	public static final int	   LIST_ALL								= 0x000000FF;
	
	/**
	 * Plans available
	 */
	public static final int		SHORT_PLAN							= 0;
	/**
	 * Plan kinds are plain values for getPlan's planType, not bits. 7 shares bits with 1, 2 and 3,
	 * so they cannot be ORed together.
	 */
	public static final int		LONG_PLAN							= 1;
	public static final int		GRAPHICAL_PLAN						= 2;
	public static final int		GRAPHICAL_PLAN_HIGH_DETAIL			= 3;
	public static final int		GRAPHICAL_PLAN_LOW_DETAIL			= 7;
	
	/**
	 * Execute flags
	 */
	public static final int	   EXEC_DONT_CACHE						= 0x00000001;

	/**
	 * The three connect overloads differ in where parameters come from: options alone, with
	 * problems collected into optionErrors; an explicit connection info; or options with a parent
	 * component for dialogs. Each returns whether a connection resulted.
	 */
	public boolean				connect( 
								boolean autoConnect,	// Attempt connection using options
								Vector<String> optionErrors						
								);
	public boolean				connect( 
								Component dialogParent,	// parent component for dialogs
								AbstractConnectionInfo connectionInfo,	// ConnectionInfo
								boolean	autoConnect						// attempt connection based on options
								);
	public boolean				connect( 
								Component dialogParent,	// parent component for dialogs
								boolean autoConnect						// attempt connection based on options
								);
	public boolean				isConnected();
	/**
	 * Besides the boolean, the outcome comes back through the warnings, errors and sqlString
	 * arrays, so callers allocate them before the call. flags takes EXEC_ bits such as
	 * EXEC_DONT_CACHE.
	 */
	public boolean				execute(String sql, 
								boolean batch, 
								int flags, 
								SQLWarning[] warnings, 
								SQLException[] errors, 
								String[] sqlString,
								ResultsProcessor resultsProcessor
								);
	/**
	 * Uses the same out-array style, with retSQLException and retParsedSQL filled in by the
	 * implementation.
	 */
	public boolean				checkSyntax( String sql, SQLException[] retSQLException, String[] retParsedSQL );
	public void					interrupt(  );
	public int					getResultSetCount(  );
	/**
	 * index refers to the result sets counted by getResultSetCount.
	 */
	public ISQLResultSet		getResultSet( int index );
	public void					discardResultSets(  );
	public void					setMaximumRowCount( int maxrows );
	public int					getMaximumRowCount(  );
	public void					disconnect(  );
	
	public boolean			    tableExists(String owner, String table);

	public String[]			    disambiguateIdentifier(IdentifierType identifierType, String argActiveCatalog, String argOwner, String argName);
	
	/**
	 * type is a mask of LIST_ bits. Matching names and their kinds go into the caller's results
	 * and types lists rather than a return value.
	 */
	public void                 listTables(String owner, String table, String catalog, int type, ArrayList<String> results, ArrayList<String> types);
	
	/**
	 * Fills the caller's procedures and types lists in the same way as listTables.
	 */
	public void                 listProcedures(String owner, String procedure, String catalog, ArrayList<String> procedures, ArrayList<String> types);
	
	public void                 createTable(String catalog, String tableName, TableGenitor tableGenitor) throws SQLException;
	
    public boolean              addTableData(String catalog, String tableName, TableGenitor tableGenitor) throws ImporterFailedException;

    /**
     * Same as the three-argument overload, with an extra compoundStatementBuffer. Both report
     * failure by throwing ImporterFailedException.
     */
    public boolean             	addTableData(String catalog, String tableName, TableGenitor tableGenitor, Vector<String> compoundStatementBuffer) throws ImporterFailedException;
        
	public String[]				getColumnNames( String catalog, String databaseObjectName );
	public TableInfo			getTableInfo( String catalog, String databaseObjectName );
	
	public String				getDescription(	);
	public String				getUserID( );
	public String				getServerName( );
	public String				getCatalog(  );
	
	public boolean				setCatalog( String catalog ) throws SQLException;
	
	public ArrayList<String>	getDatabaseNames(  );
	public int					getDatabaseType( );

	public String				getName( );
	
	public void					listOptions( Vector<String> names, Vector<String> values ) throws SQLException;
	
	public int					getUpdateCount( );

	/**
	 * planType takes one of the plan constants. Failure text is written into errorString instead
	 * of being thrown.
	 */
	public Vector<String>				getPlan( String sql, int planType, StringBuffer errorString );
	public Connection		getJDBCConnection( );
	public boolean				isBusy( );
	
	/**
	 * Numeric version parts come from separate getters, while getASEVersion returns a single
	 * string.
	 */
	public int					getASAMajorVersionNumber( );
	public int					getASAMinorVersionNumber( );
	public int					getASAPatchVersionNumber( );
	public int					getASABuildNumber( );
	public String				getASEVersion( );	
	
    public DataTypeMetaData[]  getDataTypes();

	public boolean describe(String user,String objectName, String objectType, DescribeOption descOption);
	
	public DriverType getDriverType();
}
