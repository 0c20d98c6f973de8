/*
 * Runs all JDBC work for one database connection on a single worker thread. Each public method
 * wraps its arguments in a Request subclass. On the worker thread it calls the matching handle
 * method directly; on any other thread it goes through enqueueRequest. enqueueRequest puts the
 * request in the single _request slot, wakes the worker blocked in dequeueRequest and waits,
 * pumping UI events on the event dispatch thread, until removeRequest sets _requestDone. Handlers
 * write results and errors back into fields of the request object. They share connection state
 * with the accessors: driver and database type, ASA version numbers, the cached type list and the
 * result sets of the latest execute. Besides running statements, the handlers build metadata
 * queries, CREATE TABLE and INSERT statements for imports, query plans and describe output served
 * as static result sets.
 */
package sybase.isql;

import com.ianywhere.errorreporting.ExceptionHandler;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.JDBCDrivers;
import com.sybase.asa.logon.LogonException;
import com.sybase.ase.logon.ASEConnectionInfo;
import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.util.EventQueuePumper;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class contains the code that talks to the database.
 * <p>
 * All database work is done on a per-connection worker thread.  Callers on
 * other threads hand their request over with <code>enqueueRequest()</code>
 * and wait until it is done; when the caller is the event dispatch thread,
 * pending UI events are pumped while waiting.
 */
class ISQLConnectionImpl implements ISQLConnection, Runnable
{
    /**
     * ODBC wide-character type codes. convertODBCTypeToJDBC maps them to Types.CHAR, VARCHAR and
     * LONGVARCHAR, while getDataTypeMetaData assigns them when a type name is nchar, nvarchar or
     * long nvarchar so lookups match the driver's type list.
     */
    private static final int SQL_WCHAR        = -8;
    private static final int SQL_WVARCHAR     = -9;
    private static final int SQL_WLONGVARCHAR = -10;


    /**
     * Request type codes stored in Request.type and dispatched by run. REQ_CONNECT and
     * REQ_DISCONNECT are the only codes accepted while not connected. REQ_ASYNC_CALLBACK differs
     * from REQ_CALLBACK only in that the waiting caller is released before the callback runs.
     */
    private static final int    REQ_CONNECT = 1;
    private static final int    REQ_DISCONNECT = 2;
    private static final int    REQ_EXECUTE = 3;
    private static final int    REQ_CHECK_SYNTAX = 4;
    private static final int    REQ_CREATE_TABLE = 5;
    private static final int    REQ_LIST_TABLES = 6;
    private static final int    REQ_LIST_PROCEDURES = 7;
    private static final int    REQ_ADD_TABLE_DATA = 8;
    private static final int    REQ_GET_SERVER_NAME = 9;
    private static final int    REQ_GET_TABLE_INFO = 10;
    private static final int    REQ_TABLE_EXISTS = 11;
    private static final int    REQ_GET_COLUMN_NAMES = 12;
    private static final int    REQ_DISAMBIGUATE_IDENTIFIER = 13;
    private static final int    REQ_LIST_OPTIONS = 14;
    private static final int    REQ_CALLBACK = 15;
    private static final int    REQ_PLAN = 16;
    private static final int    REQ_ASYNC_CALLBACK = 17;
    private static final int    REQ_GET_DATABASE_NAMES = 18;
    private static final int    REQ_GET_CATALOG = 19;
    private static final int    REQ_SET_CATALOG = 20;
    private static final int    REQ_DESCRIBE = 21;

    private static final int    MAX_TEXTSIZE = 105906176;

    /**
     * JDBC connection, null until connected. releaseData only drops the reference;
     * handleDisconnect closes it first unless _dontCloseConnection is set.
     */
    Connection                  _connection = null;
    /**
     * Chosen in initializeConnection from the driver name. It decides which of the two proxies
     * below is non-null, whether cursor names and fetch sizes are set, and whether interrupt can
     * cancel through the connection.
     */
    private DriverType          _driverType = DriverType.JDBC_ODBC;
    private JConnectConnectionProxy _jconnectConnectionProxy = null;
    private IAnywhereDriverConnectionProxy _ianywhereDriverConnectionProxy = null;
    /**
     * Statement currently executing in handleExecute. It is kept in a field so interrupt, called
     * from another thread, can cancel it while the worker is blocked in execute.
     */
    private PreparedStatement   _statement;
    /**
     * Prepared statement of the ASA or UltraLite plan query, held for the same reason as
     * _statement so interrupt can cancel a slow plan request.
     */
    private PreparedStatement   _planStatement = null;

    private boolean             _connected = false;
    /**
     * Row limit passed to every ISQLResultSetImpl and, for jConnect on ASA or IQ, to setFetchSize.
     * It is reloaded from the maxRowsFetchedForUI preference by initializeConnection and
     * updateCachedPreferences.
     */
    private int                 _maxRows = Integer.MAX_VALUE;
    /**
     * Results of the latest execute or describe. A null list means there are no results, and
     * getResultSetCount then reports 0.
     */
    private Vector<ISQLResultSet> _resultSetList = null;
    private String              _lastSQLStatement = null;
    /**
     * -1 means not determined yet. getDatabaseType fills it lazily; releaseData and
     * initializeConnection reset it so a new connection is examined again.
     */
    private int                 _databaseType = -1;
    /**
     * The single worker thread, or null before it is created and once a disconnect request has
     * been handled. Methods compare Thread.currentThread() with it and run the handler inline on
     * the worker, because enqueueing from the worker would wait forever for itself.
     */
    private Thread              _worker = null;
    /**
     * One-slot request queue shared by the calling thread and the worker; enqueueRequest,
     * dequeueRequest and removeRequest change it under this object's monitor.
     */
    private volatile Request    _request = null;
    /**
     * Set by removeRequest and polled by enqueueRequest and the EventQueuePumper condition. Being
     * volatile, it is seen without holding the lock.
     */
    private volatile boolean    _requestDone = false;
    /**
     * Update count of the latest execute, -1 when none was received.
     */
    private int                 _updateCount = -1;
    /**
     * Set by interrupt and cleared at the start and end of every enqueueRequest.
     * prepareReadOnlyStatement and checkSQLException read it to turn the outcome into "Operation
     * was cancelled".
     */
    private boolean             _interruptRequested = false;
    /**
     * Shared by all connections in the process. handleExecute increments it and wraps it to 0 on
     * reaching MAX_CURSOR_COUNT, so cursor names run from isql0 to isql254.
     */
    private static int          _cursorCount = 0;
    private static final int    MAX_CURSOR_COUNT = 0xFF;
    private String              _userName = null;
    private String              _catalog = null;
    /**
     * True for the utility database. On it, version detection, session options, auto-commit after
     * execute and commit on exit are skipped.
     */
    private boolean             _isUtilityDatabase = false;
    /**
     * Set when metadata calls fail with JZ0SJ on a database that is not the utility database;
     * isMetaDataAvailable reports the negation.
     */
    private boolean             _missingJConnectSupport = false;
    private AbstractConnectionInfo _connectionInfo = null;
    /**
     * Set when a disconnect arrives while another request runs. The disconnect is carried out by
     * that request's enqueueRequest call once the request finishes.
     */
    private boolean             _disconnectAfterRequestFinished = false;
    /**
     * Type list filled once by fetchDataTypeMetaData and sorted by name. getDataTypeMetaData
     * returns the first suitable entry in this order.
     */
    private DataTypeMetaData[]  _dataTypes = null;
    /**
     * ASA version parts, -1 until memorizeASAVersionNumber runs. supports802Plan combines them,
     * and handleListOptions and setOptionsForASA branch on the major number.
     */
    private int                 _asaMajorVersion = -1;
    private int                 _asaMinorVersion = -1;
    private int                 _asaPatchVersion = -1;
    private int                 _asaBuildNumber = -1;
    private String              _aseVersion = "";
    /**
     * Receives showplan text through addLineToASEPlanText while getASEPlan has the flag below set.
     * isInterceptingAsyncMessages exposes that flag.
     */
    private StringBuffer        _showPlanText = new StringBuffer();
    private boolean             _temporarilyInterceptMessageHandler = false;
    /**
     * Statement left open because its single result set is still wrapped in _resultSetList; the
     * next execute closes it through closePreviousStatement.
     */
    private PreparedStatement   _previousStatement = null;
    /**
     * True when this object was given a connection it does not own; handleDisconnect then leaves
     * the connection open.
     */
    private boolean             _dontCloseConnection = false;
    private Vector<String>      _bufferedAsyncMessages = null;       // used by execute

    //////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a disconnected ISQLConnectionImpl. This object is therefore
     * not ready for use until the connect(...) method has been called
     * successfully.
	 */
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ISQLConnectionImpl()
    {
		// The type of connection info follows isql.options.defaultDatabaseType: ASE gets
		// ASEConnectionInfo, and every other type gets ASAConnectionInfo.
		super();

        if (isql.options.defaultDatabaseType == DATABASE_TYPE_ASE) {
            _connectionInfo = new ASEConnectionInfo();
        } else {
            _connectionInfo = new ASAConnectionInfo();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a disconnected ISQLConnectionImpl that uses the given
     * connection information.
     * 
     * @param connectionInfo  A ConnectionInfo object containing the information used to
     * log on to the database. A copy of this object is stored for later use.
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ISQLConnectionImpl(AbstractConnectionInfo connectionInfo)
    {
        super();
        if(null == connectionInfo) {
            throw new IllegalArgumentException("ConnectionInfo can't be null");
        }

        _connectionInfo = (AbstractConnectionInfo) connectionInfo.clone();
    }
	 
    /**
     * Returns the raw connection without going through the worker thread; getASEPlan uses it from
     * the worker.
     */
    public Connection getJDBCConnection() {
    	return _connection;
    }

    /**
	 * Constructs an ISQLConnectionImpl out of a connection that is already
     * logged in.
     * Note: unless logicallyTransferOwnershipOfConnection is true, the
     * connection is not closed when ISQLConnectionImpl.disconnect() is
     * later called.
	 * @param connection the database connection, already logged in.
     * @param logicallyTransferOwnershipOfConnection true if this object may close the connection.
     * @param ci  The ConnectionInfo object used to log on to the database.
	 */
    ISQLConnectionImpl(Connection connection,
            boolean logicallyTransferOwnershipOfConnection, AbstractConnectionInfo ci)
    {
		super();
        // The connection is already logged in, so the object is marked connected before
        // initialization. initializeConnection must still run to detect driver type, versions and
        // options.
        _connection = connection;
        _connected = true;
        _dontCloseConnection = !logicallyTransferOwnershipOfConnection;
        _connectionInfo = ci;

        try {
            // Collects the SQLException inside the worker so it can be rethrown on this thread.
            // Its warning vector is non-null, so initializeConnection adds the jConnect support
            // message to the vector instead of writing it.
            class InitializeConnectionRunnable implements Runnable {
                SQLException e = null;
                Vector<String> warnings;
                
                public void run() {
                    warnings = new Vector<String>();
                    try {
                        initializeConnection(warnings);
                    } catch(SQLException e) {
                        this.e = e;
                    }
                }
            }

            InitializeConnectionRunnable r = new InitializeConnectionRunnable();
            // No worker exists yet; enqueueRequest sees _worker as null and creates it before
            // handing over the callback.
            callbackOnWorkerThread(r);
            if (r.e != null) {
                throw r.e;
            }
            for( int i = 0; i < r.warnings.size(); i++) {
                isql.getIO(this).writeln(r.warnings.elementAt(i).toString(), 0);
            }
        } catch (Exception e) {
            _connected = false;
            _connection = null;
            _connectionInfo = null;
        }
    }
    
    /**
     * Replaces the current connection with the given one and takes ownership of it: a later
     * disconnect closes it. The old connection is disconnected first, which also ends the old
     * worker thread.
     */
    void adoptJDBCConnection(Connection connection, AbstractConnectionInfo ci)
    {
        if (_connected) {
            disconnect();
        } 
        releaseData();
        _connection = connection;
        _connected = true;
        _dontCloseConnection = false;
        _connectionInfo = (AbstractConnectionInfo) ci.clone();
        
        // A fresh worker is started because the disconnect above ended the previous one and
        // cleared _worker.
        createWorkerThread();
        
        try {
            class InitializeConnectionRunnable implements Runnable {
                SQLException e = null;
                Vector<String> warnings;
                
                public void run() {
                    warnings = new Vector<String>();
                    try {
                        initializeConnection(warnings);
                    } catch(SQLException e) {
                        this.e = e;
                    }
                }
            }

            InitializeConnectionRunnable r = new InitializeConnectionRunnable();
            callbackOnWorkerThread(r);
            if (r.e != null) {
                throw r.e;
            }
            for( int i = 0; i < r.warnings.size(); i++) {
                isql.getIO(this).writeln(r.warnings.elementAt(i).toString(), 0);
            }
        } catch (Exception e) {
            // Unlike the adopting constructor, the connection info copy is kept after a failed
            // initialization.
            _connected = false;
            _connection = null;
        }
    }

    /**
     * Starts the worker only when none exists. It runs this object's run loop at one below normal
     * priority, and the yield gives it a chance to reach dequeueRequest before the first request
     * is posted.
     */
    private void createWorkerThread()
    {
        if (_worker == null) {
            _worker = new Thread(this);
            _worker.setPriority(Thread.NORM_PRIORITY - 1);
            _worker.setName("Database interface thread");
            _worker.start();
            // Give the new worker thread a chance to start running
            Thread.currentThread().yield();
        }
    } 

    /**
     * Resets every per-connection field to the disconnected defaults. The connection is not closed
     * here; callers close it beforehand when needed. The stored password is cleared in the
     * connection info, so a later connect from this object starts without it.
     */
    private void releaseData()
    {
        if (_resultSetList != null) {
            _resultSetList.removeAllElements();
            _resultSetList = null;
        }
        _updateCount = -1;
        if (_statement != null) {
            try {_statement.close();} catch (SQLException e) {}
            _statement = null;
        }
        if (_connection != null) {
            _connection = null;
        }
        _jconnectConnectionProxy = null;
        _ianywhereDriverConnectionProxy = null;
        _lastSQLStatement = null;
        _connected = false;
        _databaseType = -1;
        _userName = null;
        _catalog = null;
        _isUtilityDatabase = false;
        if (_connectionInfo != null) {
            if (_connectionInfo instanceof ASAConnectionInfo) {
                ((ASAConnectionInfo)_connectionInfo).password = null;
            } else if (_connectionInfo instanceof ASEConnectionInfo) {
                ((ASEConnectionInfo)_connectionInfo).setProperty("PASSWORD", null);
            }
        }
    }

    /**
     * Called when preferences change; statements and result sets created afterwards use the new
     * limit.
     */
    void updateCachedPreferences() {
        _maxRows = Preferences.getIntOption(this, "maxRowsFetchedForUI");
    }
  

	//////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * This method is used internally to implement the per-connection worker thread. There should be no reason for
     * an application to call this method. 
	 */
    //////////////////////////////////////////////////////////////////////////////////////////////////
	public void run()
	{
        // Worker loop. Each pass takes the pending request, runs its handler, records any
        // Throwable in the request and clears the slot. The loop ends after a disconnect or when
        // dequeueRequest returns null because the wait was interrupted.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
        for (;;) {
            Request req = dequeueRequest();
            if (req == null) {
                break;
            }
            // When not connected, requests other than connect and disconnect are skipped. Only an
            // ExecuteRequest (including CheckSyntaxRequest) gets an error message; other requests
            // keep their default result fields.
            if (!_connected && req.type != REQ_CONNECT && req.type != REQ_DISCONNECT) {
                if (req instanceof ExecuteRequest) {
                    ((ExecuteRequest)req).errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "You are not connected to a database.");
                }
            } else {
                try {
                    switch (req.type) {
                    case REQ_CONNECT:               // ConnectRequest
                        handleConnect((ConnectRequest)req); 
                        break;
                    case REQ_DISCONNECT:            // Request
                        handleDisconnect();
                        break;
                    case REQ_EXECUTE:               // ExecuteRequest
                        handleExecute((ExecuteRequest) req);
                        break;
                    case REQ_CHECK_SYNTAX:          // CheckSyntaxRequest
                        handleCheckSyntax((CheckSyntaxRequest) req);
                        break;
                    case REQ_CREATE_TABLE:          // CreateTableRequest
                        handleCreateTable(req);
                        break;
                    case REQ_LIST_TABLES:           // ListTablesRequest
                        handleListTables(req);
                        break;
                    case REQ_LIST_PROCEDURES:       // ListProceduresRequest
                        handleListProcedures(req);
                        break;
                    case REQ_ADD_TABLE_DATA:        // AddTableDataRequest
                        handleAddTableData(req);
                        break;
                    case REQ_GET_SERVER_NAME:       // GetServerNameRequest
                        handleGetServerName(req);
                        break;
                    case REQ_GET_TABLE_INFO:        // GetTableInfoRequest
                        handleGetTableInfo(req);
                        break;
                    case REQ_TABLE_EXISTS:          // TableExistsRequest                        
                        handleTableExists((TableExistsRequest)req);
                        break;
                    case REQ_GET_COLUMN_NAMES:      // GetColumnNamesRequest
                        handleGetColumnNames(req);
                        break;
                    case REQ_DISAMBIGUATE_IDENTIFIER:
                        handleDisambiguateIdentifier((DisambiguateIdentifierRequest) req);
                        break;
                    case REQ_LIST_OPTIONS:
                        handleListOptions((ListOptionsRequest)req);
                        break;
                    case REQ_CALLBACK:
                        handleCallback(req);
                        break;
                    case REQ_PLAN:
                        handlePlan(req);
                        break;
                    case REQ_ASYNC_CALLBACK:
                        // The caller does not wait for an asynchronous callback
                        removeRequest();
                        // removeRequest runs before the callback, so the caller's enqueueRequest
                        // returns at once. Because nobody reads the request afterwards, an
                        // exception from the callback is passed to ExceptionHandler here.
                        handleCallback(req);
                        if (((CallbackRequest) req).e != null) {
                            ExceptionHandler.handleException(((CallbackRequest) req).e);
                        }
                        break;
                    case REQ_GET_DATABASE_NAMES:
                        handleGetDatabaseNames(req);
                        break;
                    case REQ_GET_CATALOG:
                        handleGetCatalog(req);
                        break;
                    case REQ_SET_CATALOG:
                        handleSetCatalog(req);
                        break;
                    case REQ_DESCRIBE:
                        handleDescribe((DescribeRequest) req);
                        break;
                    }
                } catch (Throwable e) {
                    if (e instanceof OutOfMemoryError) {
                        try {
                            // Print some debugging information if we 
                            // run out of memory.
                            System.out.println("*** OutOfMemoryError ***");
                            System.out.println("Request type=" + req.type);
                            System.out.println("Request =" + req);
                        } catch (Throwable t2) {
                        }
                    }
                    req.runtimeError = e;
                }
            }
            // _worker is cleared before removeRequest wakes the caller. A request issued right
            // afterwards therefore starts a new worker instead of waiting on this one, which is
            // about to exit.
            if (req.type == REQ_DISCONNECT) {
                _worker = null;
            }

            // Releases the waiting caller; async callbacks were already released before they ran.
            if (req.type != REQ_ASYNC_CALLBACK) {
                removeRequest();
            }
            // The worker thread ends after a disconnect
            if (req.type == REQ_DISCONNECT) {
                break;
            }
        }
    }
    
    /**
     * Fills the caller's name and value lists with the connection's options, only for ASA and IQ.
     * Other database types return ok with the lists untouched. Version 10 and later read
     * sa_conn_options, already sorted by the server. Older versions read sa_conn_properties
     * columns 3 and 5 into a Properties object, so a repeated name keeps its last value, and then
     * sort the names.
     */
    private void handleListOptions(ListOptionsRequest req)
    {
        ResultSet rs = null;
        Statement stmt = null;
        int dbType = getDatabaseType();
        
        if (dbType != DATABASE_TYPE_ASA && dbType != DATABASE_TYPE_IQ) {
            req.ok = true;
            return;
        } 
        try {
            stmt = createReadOnlyStatement();
            if (_asaMajorVersion >= 10) {
                String sql = "select OptionName,Value from dbo.sa_conn_options(-1) order by OptionName";
                req.ok = stmt.execute(sql);
                if (req.ok) {
                    rs = stmt.getResultSet();
                    while (rs.next()) {
                        String name = rs.getString(1);
                        String value = rs.getString(2);
                        req.names.add(name);
                        req.values.add(value);                    
                    }
                    rs.close();
                }
            } else {
                String sql = "call sa_conn_properties()";
                req.ok = stmt.execute(sql);
                if (req.ok) {
                    Properties properties = new Properties();
                    rs = stmt.getResultSet();
                    while (rs.next()) {
                        String name = rs.getString(3);
                        String value = rs.getString(5);
                        properties.setProperty(name, value);
                    }
                    rs.close();
                    String[] keys = new String[properties.size()];
                    int index = 0;
                    Enumeration e = properties.propertyNames();
                    while( e.hasMoreElements() ) {
                        keys[index++] = e.nextElement().toString();
                    }
                    // Sorting uses the default-locale Collator, so names are ordered by locale
                    // rules rather than raw character codes.
                    Arrays.sort(keys, new Comparator<String>() {
                        Collator _collator = Collator.getInstance();

                        /** Compares 2 Strings */
                        public int compare(String s1, String s2) {
                            return _collator.compare(s1, s2);}

                        /** Tells if 2 Strings are equal */
                        public boolean equals(String s1, String s2) {
                            return _collator.equals(s1, s2);}
                    });
                    for (int i=0; i < keys.length; i++) {
                        String name = keys[i];
                        String value = properties.getProperty(name);
                        req.names.add(name);
                        req.values.add(value);
                    }
                }
            }
        } catch (SQLException e) {
            // checkSQLException sets req.errorMessage; listOptions turns a non-null message into
            // an SQLException for its caller.
            req.ok = checkSQLException("", e, req);
        } finally {
            closeStatement(stmt); stmt = null;
            rs = null;
        }    
    }
    
    /**
     * Runs a callback on the worker. Checked and runtime exceptions are stored in cr.e for
     * callbackOnWorkerThread to rethrow. Errors propagate to run and end up in runtimeError.
     */
    private void handleCallback(Request r)
    {
        CallbackRequest cr = (CallbackRequest) r;
        try {
            cr.r.run();
        } catch (Exception e) {
            cr.e = e;
        }
    }
    
    /**
     * Dispatches on the detected database type; for any other type the plan stays null.
     */
    private void handlePlan(Request req)
    {
        PlanRequest pr = (PlanRequest) req;
        switch (_databaseType) {
        case DATABASE_TYPE_ASA:
        case DATABASE_TYPE_IQ:
            getASAPlan(pr);
            break;

        case DATABASE_TYPE_ASE:
            getASEPlan(pr);
            break;
            
        case DATABASE_TYPE_ULTRALITE:
            getUltraLitePlan(pr);
            break;
        }
    }
    
    
    /**
     * Builds SELECT EXPLANATION( '...') around the statement, doubling single quotes and
     * backslashes so the text survives inside the string literal. For example, select 'a' becomes
     * SELECT EXPLANATION( 'select ''a''' ). The single returned value is split on CR and LF with
     * blank lines dropped. The stage counter only feeds the OutOfMemoryError message.
     */
    private void getUltraLitePlan(PlanRequest pr)
    {
    	ResultSet rs = null;
    	int stage = 0;
    	try {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT EXPLANATION( '");
        int len = pr.sql.length();
        for (int i = 0; i < len; i++) {
            char c = pr.sql.charAt(i);
            sb.append(c);
            if (c == '\'' || c == '\\') {
                sb.append(c);
            }
        }
        sb.append("')");

        try {
        	stage = 1;
            _planStatement = createPreparedStatement(sb.toString());
            stage = 2;
            rs = _planStatement.executeQuery();
            stage = 3;
            rs.next();
            stage = 4;
            String data = rs.getString(1);
            // A null value leaves pr.plan null, which getPlan returns to its caller as "no plan".
            if (data != null) {
                StringTokenizer st = new StringTokenizer(data, "\n\r");
                while (st.hasMoreTokens()) {
                    String sub = st.nextToken();
                    if (sub == null || sub.trim().length() == 0) {
                        continue;
                    }
                    if (pr.plan == null) {
                        pr.plan = new Vector<String>();
                    }
                    pr.plan.addElement(sub);
                }
            }
        } catch (SQLException e) {
            // SQL errors end up in the request and are reported by getPlan through its
            // exceptionMessage buffer.
            pr.sqlException = e;
        } 
        stage = 5;
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {};
            rs = null;
        }
        stage = 6;
        if (_planStatement != null) {
            closeStatement(_planStatement);
            _planStatement = null;
        }
    	} catch (OutOfMemoryError oom) {
    		System.out.println("*** handlePlan was in state " + stage + " when it ran out of memory");
    	}        

    }

    /**
     * pr.type selects the function. 0 gives EXPLANATION, 1 gives PLAN, and 2, 7 and 3 give
     * graphical_plan with a second argument of 0, 3 and 2. Quotes and backslashes in the statement
     * are doubled as in getUltraLitePlan. Servers that pass supports802Plan also get cursor
     * sensitivity and writability arguments from preferences. For example, type 2 on such a server
     * with default preferences yields graphical_plan( '...',0,'ASENSITIVE','READ-ONLY').
     */
    private void getASAPlan(PlanRequest pr)
    {
    	ResultSet rs = null;
    	int stage = 0;
    	try {
        StringBuffer sb = new StringBuffer();
        switch (pr.type) {
        case 0:
            sb.append("SELECT EXPLANATION( '");
            break;
        case 1:
            sb.append("SELECT PLAN( '");
            break;
        case 2:
        case 3:
        case 7:
        	// We'll add the argument to graphical plan later
            sb.append("select graphical_plan( '");
            break;
        }
        
        int len = pr.sql.length();
        for (int i = 0; i < len; i++) {
            char c = pr.sql.charAt(i);
            sb.append(c);
            if (c == '\'') {
                sb.append(c);
            } else if (c == '\\') {
                sb.append(c);
            }
        }
        sb.append("'");

        if (pr.type == 2) {
            sb.append(",0");
        } else if (pr.type == 7){
            sb.append(",3");
        } else if (pr.type == 3) {
            sb.append(",2");
        }
        if ((pr.type == 0 || 
            pr.type == 1 ||
            pr.type == 2 ||
            pr.type == 7 ||
            pr.type == 3)) {
            // A null sensitivity preference omits the sensitivity argument, but the writability
            // argument is still appended.
            if (supports802Plan()) {
                String ps = Preferences.getStringOption(this, "ISQL_plan_cursor_sensitivity");
                if (ps != null) {
                    if (ps.equals("InsensitiveCursorForPlan")) {
                        sb.append(",'INSENSITIVE'");
                    } else if (ps.equals("SensitiveCursorForPlan")) {
                        sb.append(",'SENSITIVE'");
                    } else if (ps.equals("KeysetDrivenCursorForPlan")) {
                        sb.append(",'KEYSET-DRIVEN'");
                    } else {
                        sb.append(",'ASENSITIVE'");
                    }
                }
                boolean v = Preferences.getBooleanOption(this, "ISQL_plan_cursor_writability");
                if (v ) {
                    sb.append(",'READ-WRITE'");
                } else {
                    sb.append(",'READ-ONLY'");
                }
            }
        }
        sb.append(")");
        
        try {
        	stage = 1;
            _planStatement = createPreparedStatement(sb.toString());
            stage = 2;
            rs = _planStatement.executeQuery();
            stage = 3;
            rs.next();
            stage = 4;
            String data = rs.getString(1);
            if (data != null) {
                StringTokenizer st = new StringTokenizer(data, "\n\r");
                while (st.hasMoreTokens()) {
                    String sub = st.nextToken();
                    if (sub == null || sub.trim().length() == 0) {
                        continue;
                    }
                    if (pr.plan == null) {
                        pr.plan = new Vector<String>();
                    }
                    pr.plan.addElement(sub);
                }
            }
        } catch (SQLException e) {
            pr.sqlException = e;
        } 
        stage = 5;
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {};
            rs = null;
        }
        stage = 6;
        if (_planStatement != null) {
            closeStatement(_planStatement);
            _planStatement = null;
        }
    	} catch (OutOfMemoryError oom) {
    		System.out.println("*** handlePlan was in state " + stage + " when it ran out of memory");
    	}        
    }
    
    /**
     * Collects an ASE plan by running the statement with showplan on and capturing server
     * messages, then appending the XML plan. Versions below "15" in string order return with no
     * plan; so does the empty version before memorizeASEVersionNumber has run. The text size is
     * raised for the run and restored afterwards. XML plan messages, nodata and showplan are
     * switched on before the statement and switched back off after it.
     */
    private void getASEPlan(PlanRequest pr)
    {
        Statement stmt = null;
        ResultSet rs = null;
        int newTextSize = 32768;
        final String version = getASEVersion();
        final String requiredVersion = "15";
        
        if (version.compareTo(requiredVersion) < 0) {
            return;
        }
        try {
            stmt = getJDBCConnection().createStatement();
            rs = stmt.executeQuery("select @@textsize");
            if(rs.next()) {
                newTextSize = rs.getInt(1);
            }
            if (newTextSize < MAX_TEXTSIZE) {
                stmt.executeUpdate("set textsize " + MAX_TEXTSIZE);
            }
            stmt.executeUpdate("set plan for show_execio_xml to message on");
            stmt.executeUpdate("set nodata on");
            stmt.executeUpdate("set showplan on");
            _showPlanText.setLength(0);
            // While this flag is set, isInterceptingAsyncMessages returns true and showplan text
            // is collected through addLineToASEPlanText into _showPlanText.
            _temporarilyInterceptMessageHandler = true;

            // Batch separators ("go" lines) are replaced by blank lines
            StringBuffer sb = new StringBuffer();
            // Each batch separator line, in any case and with surrounding spaces, becomes a blank
            // line, so the whole script runs as one batch. For example, "select 1\ngo\nselect 2"
            // becomes "select 1 \n \nselect 2 \n".
            String[] s = pr.sql.split("\n");
            for (int i = 0; i < s.length; i++) {
            	if (s[i].trim().toLowerCase().equals("go")) {
            		sb.append(" \n");
            	} else {
            		sb.append(s[i]).append(" \n");
            	}
            }
            stmt.execute(sb.toString());
            
            // Every result is skipped. The loop stops on the JDBC end-of-results condition: no
            // further result set and an update count of -1.
            while (stmt.getMoreResults() || stmt.getUpdateCount() != -1) {
                // The results are not needed; the plan arrives as messages.
            }
            _temporarilyInterceptMessageHandler = false;
            if (pr.plan == null) {
                pr.plan = new Vector<String>();
            }
            // The captured showplan text is always the first plan element; XML plan rows from
            // showplan_in_xml follow it.
            pr.plan.addElement(_showPlanText.toString());
            stmt.executeUpdate("set showplan off");
            stmt.executeUpdate("set nodata off");
            rs = stmt.executeQuery("select showplan_in_xml(0)");
            while (rs.next()) {
                String data = rs.getString(1);
                if (data == null || data.trim().length() == 0) {
                    continue;
                }
                if (pr.plan == null) {
                    pr.plan = new Vector<String>();
                }
                pr.plan.addElement(data);
            }
            stmt.executeUpdate("set plan for show_execio_xml off");
            if (newTextSize < MAX_TEXTSIZE) {
                stmt.executeUpdate("set textsize " + newTextSize);
            }
        } catch (SQLException e) {
            // The flag is cleared so later messages are no longer captured, and showplan and
            // nodata are switched off so later statements on the connection run normally.
            pr.sqlException = e;
            _temporarilyInterceptMessageHandler = false;
            if (stmt != null) {
                try {
                    stmt.executeUpdate("set showplan off");
                    stmt.executeUpdate("set nodata off");
                } catch (SQLException e2) {}
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {}
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {}
                stmt = null;
            }
        }
    }
    
    /**
     * Packs the version as major*100 + minor*10 + patch and compares it against 802, needing build
     * 3533 or later when it equals 802. For example, 8.0.2 build 3533 gives true, 8.0.2 build 3000
     * gives false and 9.0.1 gives 901, which is true.
     */
    boolean supports802Plan()
    {
        int ver = _asaMajorVersion * 100 + _asaMinorVersion * 10 + _asaPatchVersion;
        return ver > 802 || (ver == 802 && _asaBuildNumber >= 3533);
    }


    /**
     * Uses getColumns with owner and table as search patterns and reads column 4, COLUMN_NAME, in
     * driver order. An SQL error yields an empty array; when not connected, names stays null.
     */
    private void handleGetColumnNames(Request req)
    {
        ResultSet rs = null;
        GetColumnNamesRequest r = (GetColumnNamesRequest) req;
        
        if (!_connected) {
            return;
        }
        try {
            String owner = r.owner;
            String tableName = r.tableName;
            rs = _connection.getMetaData().getColumns(null,
                owner, tableName, "%");
            ArrayList<String> v = new ArrayList<String>();
            while (rs.next()) {
                v.add(rs.getString(4));
            }
            r.names = new String[v.size()];
            System.arraycopy(v.toArray(), 0, r.names, 0,  v.size());
            v.clear();
            v = null;
        } catch (SQLException e) {
            // Returns an empty names array on error
            r.names = new String[0];
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {};
                rs = null;
            }
        }
    }
    
    
    /**
     * Runs select * from [catalog.][schema.]name where 1=2. This returns no rows but does return
     * metadata, so the catalog and schema of the first column show which object the server
     * resolved the name to. The result is {catalog, schema}, or null on error or when there are no
     * columns.
     */
    private String[] disambiguateTableOrView(String catalog, String schema, String name)
    {
        String[] retcode = null;
        String actualCatalog = null;
        String actualSchema = null;
        Statement stmt = null;
        
        try {
            stmt = createReadOnlyStatement();

            StringBuilder sb = new StringBuilder();
            sb.append("select * from ");
            if (catalog != null) {
                sb.append(quoteIdentifier(catalog));
                sb.append(".");
            }
            if (schema != null) {
                sb.append(quoteIdentifier(schema));
                sb.append(".");
            }
            sb.append(quoteIdentifier(name));
            sb.append(" where 1=2");
            ResultSet rs = stmt.executeQuery(sb.toString());
            ResultSetMetaData md = rs.getMetaData();
            if (md.getColumnCount() > 0) {                    
                actualCatalog = md.getCatalogName(1);
                actualSchema = md.getSchemaName(1);
                retcode = new String[] { actualCatalog, actualSchema };
            }
        } catch (SQLException e) {
            // ignore -- this just gives us our return value.
        } finally {
            closeStatement(stmt);
            stmt = null;
        }
        return retcode;
    }
    
    
    /**
     * Only TABLE_OR_VIEW is handled. Other types throw, and through run that becomes an Error
     * thrown at the caller.
     */
    private void handleDisambiguateIdentifier(DisambiguateIdentifierRequest req)
    {
        switch (req.type)
        {
        case TABLE_OR_VIEW:
            req.retcode = disambiguateTableOrView(req.catalog, req.schema, req.name);
            break;
        default:
            throw new IllegalArgumentException("Unsupported identifier type :" + req.type);
        }
    }

    /**
     * A table counts as existing when an empty SELECT on the owner-qualified name runs without
     * error. Every SQLException, whatever its state, yields false.
     */
    private void handleTableExists(TableExistsRequest req)
    {
        
        boolean exists = false;
        Statement stmt = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM ");
            query.append(quoteOwnerAndTableName(req.owner, req.tableName));
            query.append(" WHERE 1=2");
            stmt = createReadOnlyStatement();
            stmt.executeQuery(query.toString());
            exists = true;
        } catch (SQLException e) {
            // 42S02 and 42W33 mean the table was not found.  All other
            // errors are ignored as well and the table is reported as missing.
            String state = e.getSQLState();
            if (state != null && !state.equals("42S02") && !state.equals("42W33")) {
            }
        } finally {
            closeStatement(stmt);
            stmt = null;
        }    
        req.exists = exists;    
    }
    
    /**
     * Non-wide type codes pass through unchanged.
     */
    private static int convertODBCTypeToJDBC(int type)
    {
        if (type == SQL_WCHAR) {
            type = Types.CHAR;
        } else if (type == SQL_WVARCHAR) {
            type = Types.VARCHAR;
        } else if (type == SQL_WLONGVARCHAR) {
            type = Types.LONGVARCHAR;
        }
        return type;
    }
    

    /**
     * Builds a TableInfo from getColumns. Result columns 4, 5, 6, 7, 9, 11 and 17 are name, data
     * type, type name, size, decimal digits, nullability and ordinal position. Columns beyond the
     * driver's column count are skipped. If the driver returns no columns, the metadata of an
     * empty SELECT is used instead. The columns are sorted by ordinal. An SQL error in the first
     * part returns null info.
     */
    private void handleGetTableInfo(Request req)
    {
        GetTableInfoRequest r = (GetTableInfoRequest) req;
        TableInfo info = new TableInfo();
        info.column = null;
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
        
        
        try {
            String owner = r.owner;
            String tableName = r.tableName;
            
            // Fills the type cache first, because getDataTypeMetaData below scans it for every
            // column.
            getDataTypes(); // Gets the data types as a side effect

            DatabaseMetaData md = _connection.getMetaData();        
            ResultSet rs = md.getColumns(null, owner, tableName, "%");
            int colCount = rs.getMetaData().getColumnCount();
            int columnOrdinal = 1;
            // Keep our own column ordinal for drivers that don't return
            // the ordinal position.
            while (rs.next()) {
                ColumnInfo c = new ColumnInfo();
                c.name = rs.getString(4);
                // typeNum is an ODBC driver type, which can be different from
                // the JDBC type. We need to map the ODBC type to the JDBC type.
                int typeNum = convertODBCTypeToJDBC(rs.getShort(5));
                String typeName = rs.getString(6);
                c.width = rs.getInt(7);
                if (colCount >= 9) {                
                    c.scale = rs.getInt(9);
                }
                c.type = getDataTypeMetaData(typeNum, typeName, c.width, c.scale);
                if (colCount >= 11) {
                    c.nullable = (rs.getInt(11) == DatabaseMetaData.columnNullable);
                } else {
                    c.nullable = false;
                }
                // Drivers that return fewer than 17 columns get the running counter instead, which
                // matches the order rows arrived in.
                if (colCount >= 17) {
                    c.ordinal = rs.getInt(17);
                } else {
                    c.ordinal = columnOrdinal;
                }
                columns.addElement(c);
                ++columnOrdinal;
            }
            
            rs.close();
            rs = null;
            md = null;
            
            // If the driver returned no column metadata, describe the
            // columns from an empty query on the table instead.
            if (columns.size() == 0) {
                Statement stmt = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("SELECT * FROM ");
                    sb.append(quoteOwnerAndTableName(r.owner, r.tableName));
                    sb.append(" WHERE 1=2");
                    stmt = createReadOnlyStatement();
                    ResultSetMetaData md2 = stmt.executeQuery(sb.toString()).getMetaData();
                    for (int i = 1; i <= md2.getColumnCount(); i++) {
                        ColumnInfo ci = new ColumnInfo();
                        ci.name = md2.getColumnName(i);
                        ci.width = md2.getColumnDisplaySize(i);
                        ci.scale = md2.getScale(i);
                        ci.nullable = (md2.isNullable(i) == ResultSetMetaData.columnNullable);
                        ci.ordinal = i;
                        ci.type = getDataTypeMetaData(md2.getColumnType(i), md2.getColumnTypeName(i), ci.width, ci.scale);
                        int ct = md2.getColumnType(i);
                        ct = convertODBCTypeToJDBC(ct);
                        columns.addElement(ci);
                    }
                } catch (SQLException e2) {
                    // A failed fallback leaves the column array empty rather than null;
                    // describeTable treats an empty array as "not found".
                    columns.clear();
                } finally {
                    if (stmt != null) {
                        try {
                            stmt.close();
                        } catch (SQLException e3) {}
                        stmt = null;
                    }
                }
            }
            info.column = new ColumnInfo[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                info.column[i] = columns.elementAt(i);
            }
            // Subtracting ordinals cannot overflow, because ordinals are small positive column
            // positions.
            java.util.Arrays.sort(info.column, new Comparator<ColumnInfo>() {
                /** Compares 2 ColumnInfo objects. */
                public int compare(ColumnInfo ci1, ColumnInfo ci2) {
                    return ci1.ordinal - ci2.ordinal;}

                /** Tells if 2 ColumnInfo objects are equal */
                public boolean equals(ColumnInfo ci1, ColumnInfo ci2) {
                    return ci1.ordinal == ci2.ordinal;}
            });
        } catch (SQLException e) {
            if( info != null ) {
                info.column = null;
                info = null;
            }
        }
        r.info = info;
    }

    /**
     * Reads column 1, TABLE_CAT, of getCatalogs. On error the names gathered so far are returned.
     */
    private void handleGetDatabaseNames(final Request req) {
        GetDatabaseNamesRequest r = (GetDatabaseNamesRequest) req;
        r.names.clear();
        try {
            ResultSet rs = _connection.getMetaData().getCatalogs();
            while(rs.next()) {
                r.names.add(rs.getString(1));
            }
        } catch (SQLException e) {
            // ignore -- we just return the names collected so far.
        }
    }
    
	/**
	 * Errors are both displayed and stored in the request, and setCatalog rethrows them to its
	 * caller.
	 */
	private void handleSetCatalog(final Request req) {
		SetCatalogRequest r = (SetCatalogRequest) req;
		try {
			_connection.setCatalog(r.catalog);
		} catch (SQLException e) {
			r.sqlException = e;
            displaySQLException(this, "Could not connect to the database.", e);
		}
	}
    
    /**
     * On error, name stays null.
     */
    private void handleGetCatalog(final Request req) {
        GetCatalogRequest r = (GetCatalogRequest) req;
        try {
            r.name = _connection.getCatalog(); 
        } catch (SQLException e) {
            // leave it empty
        }
    }

    private void handleGetServerName(final Request req)
    {
        Statement stmt = null;
        GetServerNameRequest r = (GetServerNameRequest) req;
        int dbType = getDatabaseType();
        
        try {
            stmt = createReadOnlyStatement();
            switch (dbType) {
            case DATABASE_TYPE_ASA:
            case DATABASE_TYPE_IQ:
                {
                    ResultSet rs = stmt.executeQuery("SELECT property('name')");
                    rs.next();
                    r.name = rs.getString(1);
                    rs.close();
                }
                break;
            case DATABASE_TYPE_ASE:
                {
                    ResultSet rs = stmt.executeQuery("SELECT @@servername");
                    rs.next();
                    r.name = rs.getString(1);
                    rs.close();
                }
                break;
            default:
                r.name = "";
            }
        } catch (SQLException e) {
            // If we can't get a server name, we just don't
            // say anything
            r.name = "";
        }
        closeStatement(stmt);
        stmt = null;
     }
    
    
    /**
     * Imports rows from the genitor into an existing table. Auto-commit is turned off, and on ASA
     * and IQ a savepoint brackets the import. A single INSERT with one placeholder per column is
     * prepared from the first row, and each row is bound and executed on its own. The user chooses
     * how row errors and file errors are handled. The savepoint is then released or rolled back,
     * the work is committed and auto-commit is restored.
     */
    private void handleAddTableData(Request req)
    {
        String sqlStatement = null;
        boolean okay = true;
        PreparedStatement insertStmt = null;
        int batchCount = 0;
        boolean doCommit = true;
        boolean keepData = true;
        int columnCount = 0;
        Statement auxStmt = null;
        int rowNumber = 0;
        long lastTime = 0;
        
        AddTableDataRequest r = (AddTableDataRequest) req;
        boolean ignoreErrors = r.ignoreErrors;
        
        // Runs inline because this handler is already on the worker thread.
        TableInfo info = getTableInfo(r.owner, r.tableName);
        if (info == null) {
            if (r.errors != null) {
                String s = ISQLResource.getISQLString(ErrorMessages.getName(), "ImporterMissingMetaData");
                r.errors.add(s);
            }
            return;
        }
        // Every column the genitor names must exist in the table, compared without case. Otherwise
        // addTableData throws ImporterFailedException.
        if (r.genitor.knowsColumnNames() && !tableContainsAllGenitorColumns(info, r.genitor)) {
            String msg = ISQLResource.getISQLString(ErrorMessages.getName(), "COLUMN_MISMATCH");
            r.importerException = new ImporterFailedException(msg);
            return;
        }
        String status = ISQLResource.getFormattedString(GeneralResources.getName(),
                                "Importing into table {0}",
                                r.tableName);
        isql.getIO(this).writeln(status, 0);
        try {
            // doCommit remembers whether auto-commit was on, so it is switched back on only in
            // that case at the end.
            doCommit = _connection.getAutoCommit();
            _connection.setAutoCommit(false); 
        } catch (SQLException e) {}

        if (r.genitor.knowsColumnNames()) {
            // Reorders info.column so index i describes genitor column i; the INSERT column list
            // and the null handling below index both by the same i.
            sortTableInfo(info, r.genitor);
        }
        // Batched inserts are turned off; every row is executed on its own.
        boolean useBatches = false;
        
        if (_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) {
            // Set a savepoint so that the imported rows can be rolled back
            try {
                auxStmt = createReadOnlyStatement();
                auxStmt.execute("SAVEPOINT isqlAddTableData");
            } catch (SQLException e){
            } finally {
                if (auxStmt != null) {
                    closeStatement(auxStmt);
                    auxStmt = null;
                }
            }
        }
        while (r.genitor.moveNext() && r.genitor.keepGoing(this)) {
            ++rowNumber;
            long rightNow = System.currentTimeMillis();
            long elapsedTime = rightNow - lastTime;
            // Progress is shown at most every 750 ms of wall time. Because lastTime starts at 0,
            // the first row always reports.
            if( elapsedTime >= 750 ) {
                String s = ISQLResource.getFormattedString(GeneralResources.getName(), "Reading row {0}", Integer.toString(rowNumber));
                isql.getIO(this).showProgress(s, -1);
                lastTime = rightNow;
            }
            Vector row = null;
            try {
                row  = r.genitor.getRowData();
            }
            catch (IOException e)
            {
                // Ask whether the rows read so far should be kept
                String[] buttonLabels = new String[2];
                String msg = ISQLResource.getFormattedString(ErrorMessages.getName(), "The following file I/O error occured while importing data:\n{0}\n\nDo you want to keep the data that was read?", e.getMessage());
                buttonLabels[0] = ISQLResource.getISQLString(ErrorMessages.getName(), "Yes");
                buttonLabels[1] = ISQLResource.getISQLString(ErrorMessages.getName(), "No");
                // Choice 1 ("No") rolls back to the savepoint at the end. Either answer stops
                // reading.
                int choice = isql.getIO(this).promptForOption(1, null, msg, buttonLabels, 0);
                if (choice == 1) {
                    keepData = false;   // no
                }
                okay = false;
                break;
            }
            if (row == null) {
                break;
            }
            // The INSERT is built once from the first row. The column count is capped at the
            // table's column count, so with a 5-column file and a 3-column table only 3 values per
            // row are bound.
            if (insertStmt == null) {
                StringBuffer sb = new StringBuffer(256);
                
                sb.append("INSERT INTO ");
                sb.append(quoteOwnerAndTableName(r.owner, r.tableName));
                columnCount = r.genitor.getColumnCount();
                if (columnCount > info.column.length) {
                    columnCount = info.column.length;
                }
                sb.append(" (");
                for (int i = 0; i < columnCount; i++) {
                    if (i != 0)  {
                        sb.append(",");
                    }
                    String name;
                    // With genitor names, the INSERT lists those names; otherwise it lists the
                    // first columnCount table columns in ordinal order.
                    if (r.genitor.knowsColumnNames()) {
                        name = r.genitor.getColumnName(i);
                    } else {
                        name = info.column[i].name;
                    }
                    sb.append(quoteIdentifier(name));
                }
                sb.append(")");
                sb.append("VALUES (");
                for (int i = 0; i < columnCount; i++) {
                    if (i != 0)  {
                        sb.append(",");
                    }
                    // On ASE each placeholder is wrapped in CONVERT to the column's type, with the
                    // table's width, or width and scale for DECIMAL and NUMERIC, appended for the
                    // listed types.
                    if (_databaseType == DATABASE_TYPE_ASE) {
                        // Convert each parameter to the exact type of the column
                        sb.append("CONVERT(");
                        sb.append(getSQLTypeName(info.column[i].type, r.genitor.getColumnWidth(i), r.genitor.getColumnScale(i)));
                        switch (info.column[i].type.getSQLType()) {
                        case Types.CHAR: // fall through
                        case Types.FLOAT:
                        case Types.BINARY:
                        case Types.VARBINARY:
                        case Types.VARCHAR:
                            sb.append("(");
                            sb.append(info.column[i].width);
                            sb.append(")");
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            sb.append("(");
                            sb.append(info.column[i].width);
                            sb.append(",");
                            sb.append(info.column[i].scale);
                            sb.append(")");
                            break;
                        }
                        sb.append(",?)");
                    } else {
                        sb.append("?");
                    }
                }
                sb.append(")");
                if (Dbg.enabled("Importer")) {
                    Dbg.printlnEx("Table names come from " + 
                            (r.genitor.knowsColumnNames() 
                                    ? "the genitor ("+ r.genitor.getClass().getName()+")"
                                    : "the tableInfo structure"
                            ) + "\n" +
                            "Prepared statement: "+ sb.toString());
                }
                try {
                    // A prepare failure is displayed and stops the import with okay false.
                    insertStmt = createPreparedStatement(sb.toString());
                } catch (SQLException e) {
                    insertStmt = null;
                    okay = false;
                    displaySQLException(this, "Could not execute statement.", e);
                    break;
                }
            }
            try {
                boolean addToBatch = true;
                for (int i = 0; i < columnCount; i++) {
                    Object o;
                    // A missing or null value in a nullable column is bound as SQL NULL of the
                    // column's type. For a NOT NULL column an empty string is bound for character
                    // and binary types and "0" for every other type. For example, a missing value
                    // for a NOT NULL integer column inserts 0.
                    if (i < row.size() && row.elementAt(i) != null) {
                        o = row.elementAt(i);
                    } else {
                        if (info.column[i].nullable) {
                            if (_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) {
                                insertStmt.setNull(i + 1, info.column[i].type.getSQLType());
                            } else {
                                insertStmt.setNull(i + 1, info.column[i].type.getSQLType());
                            }
                            continue;
                        } else {
                            // Pass an empty value when NULL is put into
                            // a not null column.
                            switch(info.column[i].type.getSQLType()) {
                            case Types.BINARY:
                            case Types.LONGVARBINARY:
                            case Types.VARBINARY:
                                o = new String("");
                                break;
                            case Types.CHAR:
                            case Types.LONGVARCHAR:
                            case Types.VARCHAR:
                                o = new String("");
                                break;
                            default:
                                o = new String("0");
                                break;
                            }
                        }
                    }
                    // Values are bound by their Java type; anything else is bound with setString
                    // of its text, leaving conversion to the driver. The length checks only decide
                    // batching.
                    if (o instanceof byte[]) {
                        insertStmt.setBytes(i + 1, (byte[])o);
                        if (((byte[])o).length > 510) {
                            addToBatch = false;
                        }
                    } else if (o instanceof Boolean) {
                        insertStmt.setBoolean(i + 1, ((Boolean)o).booleanValue());
                    } else if (o instanceof Integer) {
                        insertStmt.setInt(i + 1, ((Integer)o).intValue());
                    } else if (o instanceof Double) {
                        insertStmt.setDouble(i + 1, ((Double)o).doubleValue());
                    } else {
                        insertStmt.setString(i + 1, o.toString());
                        if (o.toString().length() > 255) {
                            addToBatch = false;
                        }
                    }
                }
                if (useBatches) {
                    if (addToBatch) {
                        insertStmt.addBatch();
                        ++batchCount;
                        if (batchCount == 100) {
                            insertStmt.executeUpdate();
                            batchCount = 0;
                        }
                    } else {
                        if( batchCount > 0 ) {
                            insertStmt.executeUpdate();
                            batchCount = 0;
                        }
                        insertStmt.execute();
                    }
                } else {
                    insertStmt.execute();
                }
            } catch (SQLException e) {
                // The variable now holds the error message text that is shown or collected below.
                sqlStatement = e.getLocalizedMessage();
                okay = false;
            }
            // With ignoreErrors the message goes to r.errors when present and the import
            // continues. For the first error otherwise, the on_error preference "Continue"
            // continues silently, and any other value prompts Continue or Stop. After that first
            // error, ignoreErrors is set, so later errors are only collected.
            if (!okay) {
                if (ignoreErrors) {
                    if (r.errors != null) {
                        r.errors.addElement(sqlStatement);
                    }
                    okay = true;
                } else {
                    ignoreErrors = true;
                    if (Preferences.getStringOption(this,"on_error").equalsIgnoreCase("Continue")) {
                        okay = true;
                    } else {
                    	String options[] = {
                    			ISQLResource.getISQLString(GeneralResources.getName(), "Continue"),
                    			ISQLResource.getISQLString(GeneralResources.getName(), "Stop")
                    	};
                        int choice = isql.getIO(this).promptForOption(
                            1, 
                            ISQLResource.getISQLString(GeneralResources.getName(), "Import"), 
                            ISQLResource.getFormattedString(GeneralResources.getName(), "The data on line {0} could not be imported.\n{1}\n\nDo you want to continue importing or stop?", Integer.toString(rowNumber), sqlStatement),
                            options,
                    		0);
                        if (choice == 1) { // Stop
                            break;
                        }
                        ignoreErrors = true;
                        okay = true;
                    }
                }
            }
        }
        // Flushes a partly filled batch; when batching is not used the count stays 0.
        if (batchCount > 0) {
            try {
                insertStmt.executeUpdate();
            } catch (SQLException e) {}
        }
        closeStatement(insertStmt);
        insertStmt = null;
        isql.getIO(this).showProgress(null, -1);
        isql.getIO(this).writeln( ISQLResource.getFormattedString(GeneralResources.getName(), "{0} rows read", Integer.toString(rowNumber)), 0);
        sqlStatement = null;        

        // keepData is false only after the user declined to keep rows following a file I/O error;
        // the rows since the savepoint are then rolled back.
        if (_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) {
            try {
                auxStmt = createReadOnlyStatement();
                if (keepData) {
                    auxStmt.execute("RELEASE SAVEPOINT isqlAddTableData");
                } else {
                    auxStmt.execute("ROLLBACK TO SAVEPOINT isqlAddTableData");
                }
            } catch (SQLException e) {} finally {
                closeStatement(auxStmt);
                auxStmt = null;
            }
        }
        // Commits even when the import stopped early, so rows before the failure are kept unless
        // they were rolled back above.
        try {_connection.commit();} catch (SQLException e) {}
        if (doCommit) {
            try {_connection.setAutoCommit(true);} catch (SQLException e) {}        
        }

        r.ok = okay;
        // In the four-argument form, any collected error makes the result false even though the
        // import ran to the end.
        if (r.ignoreErrors && r.errors != null && r.errors.size() != 0) {
            r.ok = false;
        }
    }

    /**
     * Each genitor column name must match some table column ignoring case. The scan stops at the
     * first miss, and a genitor with no columns passes.
     */
    private boolean tableContainsAllGenitorColumns(TableInfo info, TableGenitor genitor) {
        boolean allFound = true;
        int gcount =  genitor.getColumnCount();
        for (int g = 0; g < gcount; g++) {
            String gname = genitor.getColumnName(g);
            boolean found = false;
            for (int i = 0; i < info.column.length; i++) {
                if (info.column[i] != null) {
                    if (info.column[i].name.equalsIgnoreCase(gname)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                allFound = false;
                break;
            }
        }
        return allFound;
    }
    
    /**
     * Builds a column array in genitor order. Matched table entries are nulled so each table
     * column is used once. Table columns the genitor does not name are dropped. For example, table
     * (a,b,c) with genitor (C,A) gives [c,a].
     */
    private void sortTableInfo(TableInfo info, TableGenitor genitor) {
        int gcount =  genitor.getColumnCount();
        ColumnInfo[] newColumn = new ColumnInfo[gcount];
        for (int g = 0; g < gcount; g++) {
            String gname = genitor.getColumnName(g);
            for (int i = 0; i < info.column.length; i++) {
                if (info.column[i] != null) {
                    if (info.column[i].name.equalsIgnoreCase(gname)) {
                        newColumn[g] = info.column[i];
                        info.column[i] = null;
                        break;
                    }
                }
            }
        }
        info.column = newColumn;
    }

    
    /**
     * A null pattern lists all procedures. Non-ASE databases use getProcedures, reading column 2,
     * the schema, and column 3, the name, into the owner and name lists.
     */
    private void handleListProcedures(Request req)
    {
        ListProceduresRequest r = (ListProceduresRequest) req; 
        if (r.pattern == null) {
            r.pattern = "%";
        }
        if (_databaseType == DATABASE_TYPE_ASE) {
            handleListASEProcedures(r);
            return;
        }
        ResultSet rs = null;
        try {
            rs = _connection.getMetaData().getProcedures(
                    r.catalog, r.schema, r.pattern); 
            while (rs.next()) {
                r.owner.add(rs.getString(2));
                r.name.add(rs.getString(3));
            };
            rs.close();
            rs = null;
        } catch (SQLException e) {
            // ignore exception.  We just return whatever we got
        }        
    }
    
    /**
     * Queries sysobjects joined with sysusers in the database named by r.catalog for objects of
     * type 'P' whose name is LIKE the pattern. The catalog is spliced in as written, and only the
     * pattern goes through quoteString.
     */
    private void handleListASEProcedures(ListProceduresRequest r)
    {
        try {
            Statement stmt = createReadOnlyStatement();
            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            sb.append("O.name, U.name");
            sb.append(" from ");
            sb.append(r.catalog);
            sb.append(".dbo.sysobjects O, ");
            sb.append(r.catalog);
            sb.append(".dbo.sysusers U ");
            sb.append("where O.uid = U.uid and O.type = 'P' and O.name like ");
            sb.append(quoteString(r.pattern == null ? "%" : r.pattern));

            String sql = sb.toString();
            
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                r.name.add(rs.getString(1));
                r.owner.add(rs.getString(2));
            }
            rs.close();
        } catch (SQLException e) {
            // ignore.  We return whatever we got, just like in the other procedure.
        }
    }
    
    /**
     * The options bits select table types. Bit 1 selects TABLE, bit 2 SYSTEM and bit 4 VIEW, plus
     * SYSTEM VIEW except on jConnect. For example, options 5 on another driver gives
     * {"TABLE","VIEW","SYSTEM VIEW"}. Options 0 passes null, meaning all types. The first pass
     * counts entries so the array matches the second pass exactly.
     */
    private void handleListTables(Request req)
    {
        ListTablesRequest r = (ListTablesRequest) req;
        if (r.table == null) {
            r.table = "%";
        }
        try {
            String tables[];
            if (r.options != 0) {
                // jConnect reports views without a separate "SYSTEM VIEW" type
                boolean useSystemView = _driverType.equals(DriverType.JCONNECT);
                int msgTypeCount = 0;
                if ((r.options & 1) != 0) {
                    ++msgTypeCount;
                }
                if ((r.options & 2) != 0) {
                    ++msgTypeCount;
                }
                if ((r.options & 4) != 0) {
                    if (useSystemView) {
                        ++msgTypeCount;
                    } else {
                        ++msgTypeCount;
                        ++msgTypeCount;
                    }
                }
                tables = new String[msgTypeCount];
                int msgTypeIndex = 0;
                
                if ((r.options & 1) != 0) {
                    tables[msgTypeIndex++] = "TABLE";
                }
                if ((r.options & 2) != 0) {
                    tables[msgTypeIndex++] = "SYSTEM";
                }
                if ((r.options & 4) != 0) {
                    tables[msgTypeIndex++] = "VIEW";
                    if (!useSystemView) {
                        tables[msgTypeIndex++] = "SYSTEM VIEW";
                    }
                }
            } else {
                tables = null;               
            }
            
            DatabaseMetaData md = _connection.getMetaData();
            ResultSet rs = md.getTables(
                r.catalog,
                r.schema, 
                r.table, tables);
            while (rs.next()) {
                r.schemas.add(rs.getString(2));
                r.names.add(rs.getString(3));
            }
            rs.close();
            rs = null;
        } catch (SQLException e) {
            // ignore           
        } 
    }

    /**
     * Builds CREATE TABLE from the genitor's columns. Each column gets a quoted name, a type from
     * getSQLTypeName, and NULL or NOT NULL. Key columns are gathered into a trailing PRIMARY KEY
     * clause. For example, a NOT NULL key column id of type integer plus a nullable name column
     * gives ( "id"  integer NOT NULL, "name"  varchar(20) NULL, PRIMARY KEY("id")), with quoting
     * as quoteIdentifier decides.
     */
    private void handleCreateTable(Request req)
    {
        StringBuffer sb = new StringBuffer(256);
        StringBuffer keyColumns = null;
        boolean okay;
        CreateTableRequest r = (CreateTableRequest) req;

        sb.append("CREATE TABLE ");
        sb.append(quoteOwnerAndTableName(r.owner, r.tableName));
        sb.append(" (");
        int columnCount = r.genitor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(" ");
            String name = quoteIdentifier(r.genitor.getColumnName(i));
            sb.append(name);
            sb.append(" ");
            DataTypeMetaData dataTypeMetaData = r.genitor.getColumnTypeMetaData(i);
            sb.append(" ");
            sb.append(getSQLTypeName(dataTypeMetaData, r.genitor.getColumnWidth(i), r.genitor.getColumnScale(i)));
            if (r.genitor.isColumnInPrimaryKey(i)) {
                if (keyColumns == null) {
                    keyColumns = new StringBuffer(64);
                } else {
                    keyColumns.append(",");
                }
                keyColumns.append(quoteIdentifier(r.genitor.getColumnName(i))); 
            }
            if (r.genitor.isNullableColumn(i)) {
                sb.append(" NULL");
            } else {
                sb.append(" NOT NULL");
            }
        }
        if (keyColumns != null) {
            sb.append(", PRIMARY KEY(");
            sb.append(keyColumns.toString());
            sb.append(")");
        }
        sb.append(")");
        
        Statement stmt = null;
        try {
            stmt = createReadOnlyStatement();
            stmt.execute(sb.toString());
            okay = true;
        } catch (SQLException e) {
            // The exception is rethrown by createTable on the calling thread.
            r.sqlException = e;
            okay = false;
        } finally {
            if (stmt != null) {
                closeStatement(stmt);
                stmt = null;
            }
        }
        r.ok = okay;
    }
    
    /**
     * Finds cached type metadata for a type code. First the name is normalized: nchar, nvarchar
     * and long nvarchar force the wide ODBC codes, int becomes integer, and on ASA or IQ float
     * becomes real or double according to the code. Then the name-sorted cache is scanned for the
     * first entry with the same code. Given a name, the entry's name must match ignoring case.
     * Without a name, the width and scale must fit the entry's ranges. The result is null when
     * nothing matches.
     */
    DataTypeMetaData getDataTypeMetaData(int number, String name, int precision, int scale)
    {
        DataTypeMetaData retcode = null;

        if (name != null) {
            if (name.equals("char")) {
                number = Types.CHAR;
            } else if (name.equals("nchar")) {
                number = SQL_WCHAR;
            } else if (name.equals("nvarchar")) {
                number = SQL_WVARCHAR;
            } else if (name.equals("long nvarchar")) {
                number = SQL_WLONGVARCHAR;
            }
            
            if (name.equals("int")) {
                name = "integer";
            } 
        }
        if ((_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) && 
            name != null) {
            if (name.equalsIgnoreCase("float")) {
                if (number == Types.REAL) {
                    name = "real";
                } else if (number == Types.DOUBLE) {
                    name = "double";
                }
            }
        }
        
        DataTypeMetaData[] mdArray = getDataTypes();
        for (int i = 0; i < mdArray.length; i++) {
            if (mdArray[i].getSQLType() != number) {
                continue;
            }
            if (name != null) {
                if (name.equalsIgnoreCase(mdArray[i].getName()) ||
                    (mdArray[i].getName().equalsIgnoreCase("int") && name.equals("integer"))) // handles drivers that only report "int"
                {
                    retcode = mdArray[i];
                    break;
                }
            } else {
                // Example: a width of 300 skips an entry whose maximum precision is 255; -1 means
                // the width is unknown and is not checked.
                if (precision != -1) {
                    if (precision > mdArray[i].getMaxPrecision()) {
                        continue;
                    }
                }
                if ((scale != -1) && (scale < mdArray[i].getMinScale() || scale > mdArray[i].getMaxScale())) {
                    continue;
                }
                
                // In this branch name is null, so needUnsigned is false and only entries that are
                // not unsigned are accepted.
                boolean needUnsigned = name != null && name.regionMatches(0, "unsigned ", 0, 9);
                if (needUnsigned != mdArray[i].isUnsigned()) {
                    continue;
                }
                
                // Just use the first match we get.
                retcode = mdArray[i];
                break;
            }
        }
        return retcode;
    }
    
    /**
     * Prefers the genitor's own type metadata and falls back to a lookup by type code, width and
     * scale. LONG VARCHAR is used when neither yields a type.
     */
    private String getSQLTypeName(int type, TableGenitor g, int col)
    {
        String retcode = null;
        DataTypeMetaData tmd = null;

        tmd = g.getColumnTypeMetaData(col);
        if (tmd == null) {
            tmd = getDataTypeMetaData(type, null, g.getColumnWidth(col), g.getColumnScale(col));
            if (tmd == null) {
                return "LONG VARCHAR";
            }
        }
        return getSQLTypeName(tmd, g.getColumnWidth(col), g.getColumnScale(col));
    }

    /**
     * Annotation flag 1 appends (precision); flags 2 and 4 together append (precision,scale).
     * Precision is clamped to 1..maxPrecision and scale to minScale..maxScale. For example,
     * varchar with width 0 gives varchar(1), and numeric with max precision 38, width 50 and scale
     * 4 gives numeric(38,4).
     */
    private String getSQLTypeName(DataTypeMetaData tmd, int width, int scale)
    {
        StringBuffer sb = new StringBuffer(64);
        sb.append(tmd.getName());
        int af = tmd.getAnnotationFlags();
        if ((af & 1) != 0) {
            int prec = Math.min(Math.max(1, width),  tmd.getMaxPrecision());
            sb.append("(");
            sb.append(prec);    
            sb.append(")");
        } else if ((af & 6) == 6) {
            int prec = Math.min(Math.max(1, width),  tmd.getMaxPrecision());
            int sc = Math.min(Math.max(scale, tmd.getMinScale()), tmd.getMaxScale());
            sb.append("(");
            sb.append(prec);    
            sb.append(",");
            sb.append(sc);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Checks syntax by preparing the statement without executing it and closing it straight away;
     * success means the prepare did not throw. jConnect prepares through its proxy.
     */
    private void handleCheckSyntax(CheckSyntaxRequest r)
    {
        PreparedStatement stmt = null;
        boolean okay = false;

        String sql = r.sql;
        try {
            if (_driverType == DriverType.JCONNECT) {
                stmt = _jconnectConnectionProxy.prepareStatement(sql, true);
            } else {
                stmt = createPreparedStatement(sql);
            }
            stmt.close();
            stmt = null;
            okay = true;
        } catch (SQLException e) {
            r.error = e; 
            r.errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "Could not execute statement.");
        } 
        r.ok = okay;
    }

    /** Handle REQ_EXECUTE.  See ExecuteRequest */
    private void handleExecute(ExecuteRequest r)
    {
        // Runs one SQL request. Old results are discarded first, and a trailing semicolon is
        // removed. Then a plain or prepared statement is chosen, and the statement runs in one of
        // the modes below. Warnings are recorded, and results are cached or handed to the
        // processor. The transaction is committed or rolled back when the auto_commit preference
        // is on.
        boolean cachedAny = false;
        ResultSet rs = null;
        boolean okay = true;
        boolean multipleResults = false;
        PreparedStatement stmt = null;
        Statement statement = null;

        discardResultSets();
        // The statement kept from the previous execute must be closed before new results replace
        // the ones read through it.
        closePreviousStatement();
        
        // Only one trailing semicolon after trimming is removed, so "select 1;" becomes "select
        // 1".
        String sql = r.sql.trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // Async messages that arrive while a results processor is active are
        // buffered and handed to the processor via processAsyncMessages.
        if (r.resultsProcessor != null) {
            _bufferedAsyncMessages = new Vector<String>();
        }

        try {
            // Braces not meant as ODBC escapes would be rewritten by escape processing. For
            // example, select '{x}' with containsODBCEscapeSequence false runs on a plain
            // Statement with escape processing off.
            if (!r.containsODBCEscapeSequence && (sql.indexOf("{") != -1 || sql.indexOf("}") != -1)) {
                // Braces that are not meant as ODBC escape sequences: run
                // the statement with escape processing turned off.
                statement = createReadOnlyStatement();
                statement.setEscapeProcessing(false);
            } else {
                stmt = createPreparedStatement(sql);
                if ((_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) &&
                    _driverType == DriverType.JCONNECT) {
                    // jConnect on ASA or IQ gets a named cursor from the process-wide counter and
                    // a fetch size of _maxRows.
                    _cursorCount++;
                    if (_cursorCount >= MAX_CURSOR_COUNT) {
                        _cursorCount = 0;
                    }
                    stmt.setCursorName("isql" + Integer.toString(_cursorCount));
                    stmt.setFetchSize(_maxRows);
                }
            }
            _lastSQLStatement = sql;
            _updateCount = -1;
            _resultSetList = new Vector<ISQLResultSet>();
        
            multipleResults = Preferences.getBooleanOption(this, "showMultipleResultSets");
            
            // Published before execution so interrupt can cancel it from another thread; the
            // finally block below clears it again.
            _statement = stmt;  // volatile
            if (statement != null) {
                cachedAny = statement.execute(sql);
        
                // Always collect all results for statements run without
                // escape processing.
                multipleResults = true;
            } else if (multipleResults) {
                cachedAny = _statement.execute();
            } else {
                // We only want the first result set, so limit the
                // fetch size to 1.
                if ((_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) &&
                    _driverType == DriverType.JCONNECT) {
                    _statement.setFetchSize(1);
                }
                if (statementReturnsUpdateCount(sql)) {
                    // INSERT, UPDATE and DELETE run with executeUpdate, and the count is kept for
                    // getUpdateCount. For example, "delete from t" sets _updateCount to the number
                    // of rows deleted.
                    _updateCount = _statement.executeUpdate();
                } else if (statementReturnsResultSet(sql)) {
                    try {
                        rs = _statement.executeQuery();
                    } catch (SQLException e) {
                        // The statement produced no result set.
                        String message = e.getMessage();
                        // These two messages mean the SELECT produced no result set; it is treated
                        // as having no rows to show rather than as an error.
                        if (message.indexOf("JZ0R2") != -1 ||
                            message.indexOf("No ResultSet was produced") != -1) {
                            rs = null;
                        } else {
                            throw e;
                        }
                    }
                } else {
                    // Any other statement, for example a procedure call, runs with execute;
                    // without a results processor the first result set is picked out and earlier
                    // update counts are skipped.
                    cachedAny = _statement.execute();
                    if (r.resultsProcessor == null) {
                        if (!multipleResults) {
                            rs = getFirstResultSet(_statement, cachedAny);
                        }
                    }
                }
            }
            // Ignore the warning that the statement has been prepared.
            try {
                SQLWarning sw = null;
                if (stmt != null) {
                    sw = stmt.getWarnings();
                } else if (statement != null) {
                    sw = statement.getWarnings();
                }
                if (sw != null) {
                    String state = sw.getSQLState();
                    // Any other warning is returned to execute's caller through r.warning.
                    if (state != null && state.equals("010P4")) { // prepare
                        sw = null;
                    }
                }
                r.warning = sw;
            } catch (SQLException e) {
            }
            // Without a processor, multiple-result mode wraps every result and single mode wraps
            // only rs. With a processor, results stream through callCustomResultsProcessor.
            if (r.resultsProcessor == null) {
                if (multipleResults) {
                    if (stmt != null) {
                        okay = cacheResultSets(sql, stmt, cachedAny, r);
                    } else if (statement != null) {
                        okay = cacheResultSets(sql, statement, cachedAny, r);
                    }
                } else if (rs != null) {
                    cacheSingleResultSet(sql, rs);
                }
            } else {
                callCustomResultsProcessor(r.resultsProcessor, stmt != null ? stmt : statement, sql, rs, cachedAny);
            }
            // The utility database is never committed here.
            if (!_isUtilityDatabase) {
                if (Preferences.getBooleanOption(this, "auto_commit")) {
                    _connection.commit();
                }
            }
        } catch (SQLException e) {
            r.error = e;
            // checkSQLException returns true for an expected lost connection after STOP ENGINE and
            // for a cancelled request. In those cases the execute still reports ok even though
            // r.error is set.
            okay = checkSQLException(sql, e, r); 
            if (stmt != null) {
                closeStatement(stmt); stmt = null;
            }
            _statement = null;
            if (Preferences.getBooleanOption(this, "auto_commit")) {
                try {
                    _connection.rollback();
                } catch (SQLException e2) {}
            }
        } finally {
            _statement = null;
        }
        if (stmt != null) {
            // Keep the statement open while its single result set is in use.
            if (multipleResults || rs == null) {
                closeStatement(stmt);
            } else {
                _previousStatement = stmt;
            }
            stmt = null;
        }
        if (statement != null) {
            closeStatement(statement);
            statement = null;
        }
        r.ok = okay;
    }
    
    /**
     * Feeds results to the processor. A result set already read goes through once. Otherwise the
     * loop walks results: each result set goes to the processor and is also wrapped into
     * _resultSetList, and update counts go to processUpdateCount. A false return from either stops
     * early. Buffered async messages are delivered after each step. The loop ends on the JDBC
     * end-of-results condition.
     */
    private void callCustomResultsProcessor(ResultsProcessor r, Statement stmt, String sql, ResultSet rs, boolean cachedAny) 
            throws SQLException
    {
        r.startProcessingResults();
        try {
            if (rs != null) {
                boolean cont;
                cont = r.processResultSet(this, sql, rs);
                sendAsyncMessagesToResultsProcessor(r);
            } else {
                int updateCount = 0;
                for (;;) {
                    if (cachedAny) {
                        rs = stmt.getResultSet();
                        boolean cont = r.processResultSet(this, sql, rs);
                        ISQLResultSet isqlrs = new ISQLResultSetImpl(this, sql, rs, _maxRows, Preferences.getStringOption(this, "nulls"), false);
                        _resultSetList.addElement(isqlrs);
                        if (!cont) {
                            break;
                        }
                        cachedAny = stmt.getMoreResults();
                    } else {
                        updateCount = stmt.getUpdateCount();
                        if (updateCount != -1) {
                            boolean cont = r.processUpdateCount(this, sql, updateCount);
                            if (!cont) {
                                break;
                            }
                            cachedAny = stmt.getMoreResults();
                        }
                    }
                    sendAsyncMessagesToResultsProcessor(r);                    
                    if (!cachedAny && updateCount == -1) {
                        break;
                    }
                }
            }
        } finally {
            // The buffer is cleared before endProcessingResults, so messages arriving afterwards
            // are no longer buffered.
            _bufferedAsyncMessages = null;
            r.endProcessingResults();
        }
    }
    
    /**
     * Needs _bufferedAsyncMessages to be non-null, which handleExecute ensures when a processor is
     * given. If the processor declines the messages, they are written to the connection's output.
     * The buffer is emptied either way.
     */
    private void sendAsyncMessagesToResultsProcessor(ResultsProcessor r) {
        int count = _bufferedAsyncMessages.size();
        if (count != 0) {
            // Messages the processor doesn't take are written to the output
            boolean taken = r.processAsyncMessages(this, _bufferedAsyncMessages);
            if (!taken) {
                for (int i = 0; i < count; i++) {
                    isql.getIO(this).writeln(_bufferedAsyncMessages.elementAt(i), 0);
                }
            }
            _bufferedAsyncMessages.removeAllElements();
        }                                        
    }
    
    /**
     * INDEX describes indexes. TABLE describes a table. ANYTHING tries a table and falls back to a
     * procedure when no table is found. The output replaces the current results as a single static
     * result set readable through getResultSet(0).
     */
    private void handleDescribe(DescribeRequest request)
    {
        request.ok = false;
        if (request.option == DescribeOption.INDEX) {
            describeIndex(request);
        } else {
            if (request.option == DescribeOption.TABLE || request.option == DescribeOption.ANYTHING)
            {
                describeTable(request);
            }
            if (request.option == DescribeOption.PROCEDURE ||
                    !request.ok && request.option == DescribeOption.ANYTHING)
            {
                describeProcedure(request);
            }
        }
    }
    
    
    /**
     * Escapes the wildcards % and _ with the driver's search escape so metadata calls match them
     * literally. For example, my_tab with escape \ becomes my\_tab. Null input, input without
     * wildcards, or a metadata error returns the pattern unchanged.
     */
    private String escapeSearchString(String pattern)
    {
        String retcode;
        if (pattern == null || pattern.indexOf('%') == -1 && pattern.indexOf('_') == -1) {
            retcode = pattern;
        } else {
            try {
                String escape = _connection.getMetaData().getSearchStringEscape();
                retcode = pattern.replace("%", escape + "%");
                retcode = retcode.replace("_", escape + "_");
            } catch (SQLException x) {
                retcode = pattern;
            }
        }
        return retcode;
    }
    
    private void describeTable(DescribeRequest request)
    {
        String catalog = escapeSearchString(request.catalog);
        String schema = escapeSearchString(request.schema);
        String name = escapeSearchString(request.name);
        String actualName = request.name;

        // Disambiguate the name if necessary
        int databaseType = getDatabaseType();
        // Disambiguation runs when the catalog is missing on ASE, or the schema is missing on
        // anything but UltraLite; the server's resolution then fills in catalog and schema.
        if ((catalog == null && databaseType == DATABASE_TYPE_ASE) ||
            (schema == null && databaseType != DATABASE_TYPE_ULTRALITE) ) {
            String[] disambiguatedName = disambiguateTableOrView(catalog, schema, name);
            if (disambiguatedName != null) {
                catalog = disambiguatedName[0];
                schema = disambiguatedName[1];
            }
        }
        
        TableInfo tableInfo = getTableInfo(schema, name);
        
        if (tableInfo == null || tableInfo.column.length == 0) {
            request.ok = false;
            return;
        } else {
            request.ok = true;
        }
        ISQLResource res = ISQLResource.getISQLResource(GeneralResources.getName());
        ColumnInfo[] columnInfos = new ColumnInfo[4];
        columnInfos[0] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 1, res.getISQLString("DescribeColumn"), 32, 0, false);
        columnInfos[1] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 2, res.getISQLString("DescribeType"), 32, 0, false);
        columnInfos[2] = new ColumnInfo(getDataTypeMetaData(Types.BIT, "bit", -1, -1), 3, res.getISQLString("DescribeNullable"), 0, 0, false);
        columnInfos[3] = new ColumnInfo(getDataTypeMetaData(Types.BIT, "bit", -1, -1), 4, res.getISQLString("DescribePrimaryKey"), 0, 0, false);
        
        Object[][] data = new Object[tableInfo.column.length][columnInfos.length];
        for (int i = 0; i < tableInfo.column.length; i++) {
            data[i][0] = tableInfo.column[i].name;
            // The type is looked up again by name so the display gets the right annotation flags,
            // with the table's own width and scale. For example, a varchar column of width 40
            // shows as varchar(40).
            DataTypeMetaData md = getDataTypeMetaData(tableInfo.column[i].type.getSQLType(), tableInfo.column[i].type.getName(),
                    -1, -1);
            data[i][1] = getSQLTypeName(md, tableInfo.column[i].width, tableInfo.column[i].scale);
            data[i][2] = tableInfo.column[i].nullable ? Boolean.TRUE : Boolean.FALSE;
            data[i][3] = Boolean.FALSE;
        }
        try {
            // getPrimaryKeys takes the exact table name, so the unescaped name is used. Column 4
            // is COLUMN_NAME, compared case-sensitively with the column names.
            ResultSet rs = _connection.getMetaData().getPrimaryKeys(catalog, schema, actualName);
            while (rs.next()) {
                String pkName = rs.getString(4); 
                for (int i = 0; i < tableInfo.column.length; i++) {
                    if (tableInfo.column[i].name.equals(pkName)) {
                        data[i][3] = Boolean.TRUE;
                        break;
                    }
                }
            }
            try {
                rs.close();
            } catch (SQLException e) {}
            rs = null;
        } catch (SQLException whatever) {}
       
        // The old results are discarded and a new list is created so the description is the only
        // result set.
        discardResultSets();
        _resultSetList = new Vector<ISQLResultSet>();
        ResultSet proxy = StaticResultSet.newInstance(columnInfos, data);
        cacheSingleResultSet("", proxy);
    }
    
    /**
     * Checks that the table exists with getTables, then lists every index, unique or not, with
     * getIndexInfo. Column 9 is the column name, 6 the index name, 4 NON_UNIQUE and 7 the index
     * type. Rows without a column name, which JDBC uses for table statistics, are skipped. Columns
     * of one index are joined in the order returned, so rows a and b of index ix give "a,b".
     */
    private void describeIndex(DescribeRequest request) 
    {
    	ResultSet rs = null;
    	
    	String catalog = escapeSearchString(request.catalog);
    	String schema = escapeSearchString(request.schema);
    	String name = escapeSearchString(request.name);
    	String actualName = request.name;
    	
    	ISQLResource res = ISQLResource.getISQLResource(GeneralResources.getName());
    	ColumnInfo[] columnInfos = new ColumnInfo[4];
    	columnInfos[0] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 1, res.getISQLString("DescribeIndexName"), 32, 0, false);
    	columnInfos[1] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 2, res.getISQLString("DescribeIndexColumns"), 128, 0, false);
    	columnInfos[2] = new ColumnInfo(getDataTypeMetaData(Types.BIT, "bit", -1, -1), 3, res.getISQLString("DescribeIndexUnique"), 0, 0, false);
    	columnInfos[3] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 4, res.getISQLString("DescribeIndexType"), 32, 0, false);
    	java.util.ArrayList<Object[]> l = new java.util.ArrayList<Object[]>();
    	
    	try {
    		DatabaseMetaData md = _connection.getMetaData();
    		rs = md.getTables(catalog, schema, name, null);
    		request.ok = rs.next();
    		rs.close();
    		if (!request.ok) {
    			return;
    		}
    		rs = md.getIndexInfo(catalog, schema, actualName, false, false);
    		while( rs.next() ) {
    			String columnName = rs.getString(9);
    			if( columnName == null ) {
    				continue;
    			}
    			// One row is returned per index column, so group them by index name.
    			String indexName = rs.getString(6);
    			boolean found = false;
    			for( int i = 0; i < l.size(); i++ ) {
    				Object[] rowData = l.get(i);
    				if( ((String) rowData[0]).equals(indexName) ) {
    					found = true;
    					rowData[1] = rowData[1] + "," + columnName;
    					break;
    				}
    			}
    			if( !found ) {
    				Object[] rowData = new Object[4];
					rowData[0] = indexName;
					rowData[1] = columnName;
					// Unique is shown as the negation of NON_UNIQUE.
					rowData[2] = (rs.getBoolean(4) == false);
					switch(rs.getShort(7)) {
					case DatabaseMetaData.tableIndexStatistic:
						rowData[3] = res.getISQLString("DescribeIndexTypeStatistic");
						break;
					case DatabaseMetaData.tableIndexClustered:
						rowData[3] = res.getISQLString("DescribeIndexTypeClustered");
						break;
					case DatabaseMetaData.tableIndexHashed:
						rowData[3] = res.getISQLString("DescribeIndexTypeHashed");
						break;
					default:
						rowData[3] = res.getISQLString("DescribeIndexTypeOther");
						break;
					}
					l.add(rowData);
    			}
    		}
    		Object[][] data = new Object[l.size()][columnInfos.length];
    		for( int i = 0; i < l.size(); i++ ) {
    			Object[] src = l.get(i);
    			System.arraycopy(src, 0, data[i], 0, columnInfos.length);
    		}
            discardResultSets();
            _resultSetList = new Vector<ISQLResultSet>();
            rs = StaticResultSet.newInstance(columnInfos, data);
            cacheSingleResultSet("", rs);
            request.ok = true;
    	} catch (SQLException ignore) {
    	} finally {
    		if( rs != null ) {
    			try {rs.close();} catch (SQLException ignore2) {}
        		rs = null;
    		}
    	}
    }
    
    
    /**
     * Checks that the procedure exists, then lists its parameters from getProcedureColumns.
     * Columns 4, 5, 6, 7, 8 and 10 are the name, parameter kind, type code, type name, precision
     * and scale. Each row shows name, type text and direction. The type cache is filled first
     * because every row looks a type up in it.
     */
    private void describeProcedure(DescribeRequest request)
    {
    	ResultSet rs = null;
        String catalog = escapeSearchString(request.catalog);
        String schema = escapeSearchString(request.schema);
        String name = escapeSearchString(request.name);
        
        try {   
            DatabaseMetaData md = _connection.getMetaData();
            
            rs = md.getProcedures(catalog, schema, name);
            if (!rs.next()) {
                // procedure not found
            	rs = null;
                request.ok = false;
                return;
            }
            rs.close();
            rs = null;
            getDataTypes();
            rs = md.getProcedureColumns(catalog, schema, name, "%");
            ISQLResource res = ISQLResource.getISQLResource(GeneralResources.getName());
            ColumnInfo[] columnInfos = new ColumnInfo[3];
            columnInfos[0] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 1, res.getISQLString("DescribeArgumentName"), 32, 0, false);
            columnInfos[1] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 2, res.getISQLString("DescribeType"), 32, 0, false);
            columnInfos[2] = new ColumnInfo(getDataTypeMetaData(Types.VARCHAR, "varchar", -1, -1), 3, res.getISQLString("DescribeInOut"), 32, 0, false);
            
            ArrayList<String[]> l = new java.util.ArrayList<String[]>();
            
            while (rs.next()) {
                String[] rowData = new String[columnInfos.length];
                rowData[0] = rs.getString(4);                
                short inOut = rs.getShort(5);
                int type = rs.getInt(6);
                String typeName = rs.getString(7);
                int precision = rs.getInt(8);
                int scale = rs.getInt(10);
                rowData[1] = getSQLTypeName(getDataTypeMetaData(type, typeName, -1, -1), precision, scale);
                switch (inOut) {
                case DatabaseMetaData.procedureColumnIn:
                    rowData[2] = res.getISQLString("DescribeIn");
                    break;
                case DatabaseMetaData.procedureColumnInOut:
                	rowData[2] = res.getISQLString("DescribeInOut");
                    break;
                case DatabaseMetaData.procedureColumnResult:
                	rowData[2] = res.getISQLString("DescribeResult");
                    break;
                case DatabaseMetaData.procedureColumnOut:
                	rowData[2] = res.getISQLString("DescribeOut");
                    break;
                case DatabaseMetaData.procedureColumnReturn:
                	rowData[2] = res.getISQLString("DescribeReturn");
                    break;
                case DatabaseMetaData.procedureColumnUnknown:
                default:
                	rowData[2] = res.getISQLString("DescribeUnknown");
                    break;
                
                }
                l.add(rowData);
            }

            Object[][] data = new Object[l.size()][columnInfos.length];
            for( int i = 0; i < l.size(); i++ ) {
            	Object[] src = l.get(i);
            	System.arraycopy(src, 0, data[i], 0, columnInfos.length);
            }
            discardResultSets();
            _resultSetList = new Vector<ISQLResultSet>();
            ResultSet proxy = StaticResultSet.newInstance(columnInfos, data);
            cacheSingleResultSet("", proxy);
            request.ok = true;
        } catch (SQLException e) {
            request.ok = false;
        } finally {
        	if( rs != null ) {
        		try { rs.close(); } catch (SQLException e2) {}
        		rs = null;
        	}
        }
    }
    
    
    /** Returns true if no further handling of the exception is required from the caller. */
    private boolean checkSQLException(String sql, SQLException e, Request r)
    {
        // Decides how to report a failed request. STOP ENGINE followed by a lost connection is
        // expected: state is released and true is returned. A cancelled request, either with
        // interrupt requested or state JZ0PA, gets "Operation was cancelled" and true. A closed
        // connection gets ConnectionWasClosed, state is released and the window title is
        // refreshed. Anything else gets a generic message. Those last two return false.
        String state;
        boolean gotAny = false;
        
        state = e.getSQLState();
        int code = e.getErrorCode();
        if (state != null &&
           (state.equals("08S01") ||         // Communication link failure
              (state.equals("HY000") && code == -308) ||
              (state.equals("08001") && code == -100)) &&
            sql.regionMatches(true, 0, "STOP ENGINE", 0, 11)) 
        {
            // The connection is expected to go away after STOP ENGINE,
            // so don't report it as an error.
            gotAny = true;
            // The connection is gone, so all cached state is dropped and the object reports itself
            // disconnected.
            releaseData();
        } else if (!_interruptRequested && !(state != null && state.equals("JZ0PA"))) {
            if (state != null &&    // JZ0C0 connection was closed
                (state.equals("JZ0C0") || 
                 (state.equals("HY000") && code == -308) ||
                 (state.equals("08S01") && code == -85)
                 ))
            {
                r.errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "ConnectionWasClosed");
                releaseData();
                if (isql.useGUI()) {
                    ParentFrame parent = WindowManager.findFrameByConnection(this);
                    if (parent != null) {
                        parent.setWindowTitle();
                    }
                }
            } else {
                r.errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "Could not execute statement.");
            }
        } else {
            gotAny = true;
            r.errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "Operation was cancelled");
        }
        return gotAny;
    }
    
    /**
     * Only a statement beginning with INSERT, UPDATE or DELETE in any case, followed by whitespace
     * and more text, qualifies. For example, "update t set x=1" does, while "insert" alone or
     * "(update ...)" does not and falls through to plain execute.
     */
    static boolean statementReturnsUpdateCount(String sql)
    {
        boolean retcode = sql.length() > 7 && (Character.isWhitespace(sql.charAt(6)));
        if (retcode) {
            String command = sql.substring(0, 6).toUpperCase();
            if (command.equals("INSERT") || command.equals("UPDATE") || command.equals("DELETE")) {
                retcode = true;
            } else {
                retcode = false;
            }
        }
        return retcode;
    }

    /**
     * Same rule for SELECT: "select * from t" qualifies, but "select*from t" does not because
     * position 6 is not whitespace.
     */
    static boolean statementReturnsResultSet(String sql)
    {
        return sql.length() > 7 && (Character.isWhitespace(sql.charAt(6))) &&
                sql.substring(0, 6).toUpperCase().equals("SELECT");
    }
    
    /**
     * Same rule for CALL with the whitespace at position 4, so "call p()" qualifies.
     */
    static boolean statementIsProcedureCall(String sql)
    {
        return sql.length() > 5 && (Character.isWhitespace(sql.charAt(4))) &&
                sql.substring(0, 4).toUpperCase().equals("CALL");

    }
    
    /**
     * Skips update counts until the first result set and returns it, or null when the results end
     * first. Driver errors are treated as the end of results. For example, an update count of 3
     * followed by a result set returns that result set.
     */
    static ResultSet getFirstResultSet(Statement stmt, boolean cachedAny) 
    {
        ResultSet rs = null;
        int updateCount = -1;
        
        for (;;) {
            if (cachedAny) {
                // We found our result set!
                try {
                    rs = stmt.getResultSet();
                } catch (SQLException e) { }
                break;
            } else {
                try {
                    updateCount = stmt.getUpdateCount();
                } catch (SQLException e) { updateCount = -1;}
                if (updateCount != -1) {
                    try {
                        cachedAny = stmt.getMoreResults();
                    } catch (SQLException e) {cachedAny = false;}
                }
            }
            if (!cachedAny && updateCount == -1) {
                break;
            }
        }
        return rs;
    }
    
    /**
     * Wraps one result set with the current row limit and the nulls preference. _resultSetList
     * must already exist; each caller creates it first.
     */
    private void cacheSingleResultSet(String sql, ResultSet rs)
    {
        ISQLResultSet isqlrs = new ISQLResultSetImpl(this, sql, rs, _maxRows, Preferences.getStringOption(this, "nulls"), false);
        _resultSetList.addElement(isqlrs);
    }


    /**
     * Walks all results of an executed statement. Each result set is wrapped; a cachingHint of 1
     * passes 0 instead of _maxRows as the row limit. Only the first update count is kept in
     * _updateCount, so two inserts reporting 1 and then 2 leave 1. A failure advancing to the next
     * result is stored in the request and returns false.
     */
    private boolean cacheResultSets(String sql, Statement stmt, boolean cachedAny, ExecuteRequest r) throws SQLException
    {
        boolean okay = true;
        
        int updateCount = -1;
        String nulls = Preferences.getStringOption(this, "nulls");
        if (!cachedAny) {
            updateCount = stmt.getUpdateCount();
        }
        do {
            if (cachedAny) {
                ResultSet rs = stmt.getResultSet();
                ISQLResultSetImpl isqlrs;
                if (r.cachingHint == 1) {
                    isqlrs = new ISQLResultSetImpl(this, sql, rs, 0, nulls, true);
                } else {
                    isqlrs = new ISQLResultSetImpl(this, sql, rs, _maxRows, nulls, true);
                }
                _resultSetList.addElement(isqlrs);
            } else {
                if (_updateCount == -1) {
                    _updateCount = updateCount;
                }
            }
            try {
                cachedAny = stmt.getMoreResults();
            } catch (SQLException e) {
                r.error = e;
                r.errorMessage = ISQLResource.getISQLString(ErrorMessages.getName(), "Could not execute statement.");
                okay = false;
                break;
            }
            if (!cachedAny) {
                updateCount = stmt.getUpdateCount();
            }
        } while (cachedAny || updateCount != -1);
        return okay;
    }
    
    
    /**
     * Returns true if an interrupt of the current request has been requested.
     * @return true if the current operation was asked to stop.
     */
    public boolean getInterruptRequested()
    {
        return _interruptRequested;
    }

    /**
     * Close errors are ignored; a null statement is allowed.
     */
    private void closeStatement(Statement stmt)
    {
        if (stmt != null) {
            try {stmt.close();} catch (SQLException e) {}  
            stmt = null;
        }
    }
    
    /** Handle REQ_CONNECT.  See ConnectRequest */
    private void handleConnect(ConnectRequest r)
    {
        // Does nothing when already connected. The driver connects with a clone of the connection
        // info. Driver warnings are copied into r.warnings when given. _connected is set only
        // after initializeConnection succeeds, so an initialization failure leaves the object
        // reported as disconnected.
        if (!_connected) {
            try {
                _connection = JDBCDrivers.connect((AbstractConnectionInfo)_connectionInfo.clone(), r.parent, r.silent);
                if (r.warnings != null) {
                    try {
                        SQLWarning t = _connection.getWarnings();
                        if (t != null) {
                            while (t != null) {
                                r.warnings.addElement(t.getMessage());
                                t = t.getNextWarning();
                            }
                        }
                    } catch (SQLException e2) {}
                }
                _connection.clearWarnings();
                initializeConnection(r.warnings);
                _connected = true;
            } catch(ClassNotFoundException e) {
                if (!r.silent) {
                    String s = ISQLResource.getFormattedString(ErrorMessages.getName(), "Could not load database driver class {0}.",e.getMessage());
                    isql.getIO(this).writeln(s, 2);
                }
            } catch(SQLException e) {
                // In silent mode messages go into r.warnings, when present, instead of the output.
                // For a JZ00L error the chained exception's message is used when one exists.
                if (!r.silent) {
                    displaySQLException(this, "Could not connect to the database.", e);
                } else if (r.warnings != null) {
                    String msg = e.getMessage();
                    if (msg.startsWith("JZ00L:")) {
                        SQLException s = e.getNextException();
                        if (s != null) {
                            r.warnings.add(s.getMessage());
                            return;
                        }
                    }
                    r.warnings.add(e.getLocalizedMessage());
                }
            } catch (LogonException e) {
                reportConnectException(r, e);
            }
        }
    }
    
    /**
     * A null message becomes empty. The text goes to the output, or in silent mode into the
     * warnings vector when one is given.
     */
    private void reportConnectException(ConnectRequest r, Exception e)
    {
        String msg = e.getMessage();
        if (msg == null) {
            msg = "";
        }
        if (!r.silent) {
            String s = ISQLResource.getFormattedString(ErrorMessages.getName(), "Connection failed. {0}", msg);
            isql.getIO(this).writeln(s, 2);
        } else if (r.warnings != null) {
            String s = ISQLResource.getFormattedString(ErrorMessages.getName(), "Connection failed. {0}", msg);
            r.warnings.add(s);
        }
    }

    /**
     * Reads connection facts in a fixed order. First come the user, the driver type with its
     * proxy, the catalog and the utility database check. Then come the version and session options
     * for ASA, IQ or ASE. Last, the server message handler is registered through the proxy. The
     * driver type must be set before createReadOnlyStatement and handler registration rely on it.
     * The database type is reset so getDatabaseType examines this connection afresh.
     */
    private void initializeConnection(Vector<String> warnings) throws SQLException
    {
        DatabaseMetaData md = null;
        
        _asaMajorVersion = -1;
        _asaMinorVersion = -1;
        _asaPatchVersion = -1;
        _asaBuildNumber = -1;
        _statement = null;
        _databaseType = -1; 

        _maxRows = Preferences.getIntOption(this, "maxRowsFetchedForUI");
        try {
            md = _connection.getMetaData();
            _userName = md.getUserName();
            _driverType = DriverType.JDBC_ODBC;
            try {
                // Any driver whose name does not start with jConnect is handled as the JDBC-ODBC
                // type with the other proxy.
                if (!md.getDriverName().startsWith("jConnect")) {
                    _driverType = DriverType.JDBC_ODBC;
                    _ianywhereDriverConnectionProxy = new IAnywhereDriverConnectionProxy(_connection);
                } else {
                    _driverType = DriverType.JCONNECT; 
                    _jconnectConnectionProxy = new JConnectConnectionProxy(_connection);
                }
            } catch (SQLException e) {}
            
            try {
                _catalog = _connection.getCatalog();
            } catch (SQLException e) {
                // HYC00 is "Optional feature not supported"
                if (e.getSQLState().equals("HYC00")) {
                    _catalog = null;
                } else {
                    throw e;
                }
            }
            _isUtilityDatabase = _catalog != null && _catalog.equalsIgnoreCase("UTILITY_DB");
        } catch (SQLException e3) {
            // JZ0SJ from a metadata call may come from the utility database; otherwise the
            // database lacks jConnect metadata support and the user is warned once.
            if (e3.getMessage().indexOf("JZ0SJ") != -1) {
                // Could be utility database.  Check to find out
                _isUtilityDatabase = checkUtilityDatabase();
                if (!_isUtilityDatabase) {
                    _missingJConnectSupport = true;
                    if (warnings == null) {
                        isql.getIO(this).writeln(ISQLResource.getISQLString(GeneralResources.getName(), "The database does not have jConnect support installed.\nSome functionality in ISQL will not be available."), 0);
                    } else {
                        warnings.addElement(ISQLResource.getISQLString(GeneralResources.getName(), "The database does not have jConnect support installed.\nSome functionality in ISQL will not be available."));
                    }
                }
            }else {
                throw e3;
            }
        }
        
        // The utility database skips version detection and session options.
        if (!_isUtilityDatabase) {
            int dbType = getDatabaseType();
            if (dbType == DATABASE_TYPE_ASA || dbType == DATABASE_TYPE_IQ) {
                memorizeASAVersionNumber(md.getDatabaseProductVersion());
                setOptionsForASA();            
            } else if (dbType == DATABASE_TYPE_ASE) {
                memorizeASEVersionNumber();
                setOptionsForASE();
            }
        }
        // The message handlers route server messages to this connection. Missing handler classes
        // are ignored, and on the ODBC driver a handler is set only for ASA and IQ.
        if (_driverType == DriverType.JCONNECT) {
            try {
                _jconnectConnectionProxy.setSybMessageHandler(JConnectMessageHandler.newInstance(this));
            } catch (ClassNotFoundException e) {}
        } else if (_driverType == DriverType.JDBC_ODBC) {
            int dbType = getDatabaseType();
            if (dbType == DATABASE_TYPE_ASA || dbType == DATABASE_TYPE_IQ) {
                try {
                    _ianywhereDriverConnectionProxy.setASAMessageHandler(IAnywhereDriverMessageHandler.newInstance(this));
                } catch (ClassNotFoundException e) {
                } catch (SQLException e) {
                }
            }
        }      
    }
    
    /**
     * Rows come in pairs: an even row holds an IQ version and the following row holds the ASA
     * version it is treated as; the lookup loop steps by 2.
     */
    private static final int[][] IQ_TO_ASA_VERSION_TABLE = {
        // IQ version 12.6.0      maps to ASA 9.0.1
        // IQ version 12.6.1      maps to ASA 9.0.2
        {12, 6, 0},
        {9,  0,  1},
        
        {12,  6,  1},
        {9,  0,  2}
    };

    /**
     * First tries the first four tokens split on spaces, dots and parentheses as major, minor,
     * patch and build, so "9.0.2.3456 ..." gives 9, 0, 2 and 3456. Then it tries an IQ-style
     * slash-separated string mapped through IQ_TO_ASA_VERSION_TABLE with build 0. Fields set by a
     * parse that failed partway are overwritten by a later step. If nothing parses, the fixed
     * defaults at the end apply.
     */
    private void memorizeASAVersionNumber(String fullName)
    {
        boolean okay = false;
        StringTokenizer st;
        st = new StringTokenizer(fullName, " .()");
        if (st.countTokens() >= 4) {
            try {
                // get the first 4 numbers in the name, as in "7.0.2.3054 ..."
                String token = st.nextToken(); // 7
                _asaMajorVersion = Integer.parseInt(token);
                token = st.nextToken(); // 0
                _asaMinorVersion = Integer.parseInt(token);
                token = st.nextToken(); // 2
                _asaPatchVersion = Integer.parseInt(token);
                token = st.nextToken(); // 3054
                _asaBuildNumber = Integer.parseInt(token);
                okay = true;
            } catch (NumberFormatException e) {}
        }
        if (!okay) {
            // Try getting the version from something like
            //  Sybase IQ/12.6.1/9328/SP0/ENG/sun_tools/Sat Sep 23 00:13:11 2006                           
            if (fullName.indexOf('/') != -1) {
                st = new StringTokenizer(fullName, "/");
                if (st.countTokens() >= 2 && st.nextToken().equalsIgnoreCase("Sybase IQ")) {
                    // token is 12.6.1
                    String token = st.nextToken(); 
                    StringTokenizer st2 = new StringTokenizer(token, ".");
                    if (st2.countTokens() >= 3) {
                        try {
                            // get the first 3 numbers, as in "12.6.1"
                            int major = Integer.parseInt(st2.nextToken());
                            int minor = Integer.parseInt(st2.nextToken()); 
                            int patch = Integer.parseInt(st2.nextToken());
                            for (int i = 0; i < IQ_TO_ASA_VERSION_TABLE.length; i += 2) {
                                if (IQ_TO_ASA_VERSION_TABLE[i][0] == major &&
                                    IQ_TO_ASA_VERSION_TABLE[i][1] == minor &&
                                    IQ_TO_ASA_VERSION_TABLE[i][2] == patch) {
                                    _asaMajorVersion = IQ_TO_ASA_VERSION_TABLE[i + 1][0];
                                    _asaMinorVersion = IQ_TO_ASA_VERSION_TABLE[i + 1][1];
                                    _asaPatchVersion = IQ_TO_ASA_VERSION_TABLE[i + 1][2];
                                    _asaBuildNumber = 0;
                                    okay = true;
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {}
                    }
                }
            }   
        }
        if (!okay) {
            // Unknown version, so fall back to a default
            _asaMajorVersion = 10;
            _asaMinorVersion = 0;
            _asaPatchVersion = 0;
            _asaBuildNumber = 2465; 
        }
        
    }

    private void memorizeASEVersionNumber()
    {
        Statement stmt = null;
        ResultSet rs = null;
        

        // For ASE, the version is something like "Adaptive Server Enterprise/11.0.3.3/DR2359/Alpha AXP/OSF1 4.0D/1/OPT/Fri Nov 15 12:02:20 2002"
        try {
            stmt = _connection.createStatement();
            rs = stmt.executeQuery("select @@version");
            boolean gotNext = rs.next();
            String fullName = null;
            if (gotNext) {
                fullName = rs.getString(1);
            }
            StringTokenizer st = new StringTokenizer(fullName, "/");
            String[] tokens = new String[st.countTokens() + 1];
            int index = 0;
            int idx = 0;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.equals("Adaptive Server Enterprise")) {
                    index = idx;
                }
                tokens[idx++] = token;
            }               
            _aseVersion = tokens[index + 1];
        } catch (SQLException e) {
            // ignore
        } finally {
            if (rs != null) {
                try {rs.close();} catch (SQLException e) {}
                rs = null;
            }
            if (stmt != null) {
                try {stmt.close();} catch (SQLException e) {}
                stmt = null;
            }
        }
    }
    
    /**
     * Values are -1 before a connection and for databases other than ASA and IQ.
     */
    public int getASAMajorVersionNumber()
    {
        return _asaMajorVersion;
    }
    
    public int getASAMinorVersionNumber()
    {
        return _asaMinorVersion;
    }
    
    public int getASAPatchVersionNumber()
    {
        return _asaPatchVersion;
    }
    
    public int getASABuildNumber()
    {
        return _asaBuildNumber;
    }

    public String getASEVersion()
    {
        return _aseVersion;
    }

    
    /**
     * False only after initializeConnection hit the missing jConnect support case.
     */
    boolean isMetaDataAvailable()
    {
        return !_missingJConnectSupport;
    }
    
    boolean isUtilityDatabase()
    {
        return _isUtilityDatabase;
    }

    /**
     * Reports true only when db_property('name') equals UTILITY_DB, ignoring case. Any error or
     * empty value gives false.
     */
    private boolean checkUtilityDatabase()
    {
        boolean retcode = false;
        ResultSet rs = null;
        Statement stmt = null;
        try {
            stmt = createReadOnlyStatement();
            boolean hasResultSet = stmt.execute("SELECT db_property('name')");
            if (hasResultSet) {
                rs = stmt.getResultSet();
                if (rs != null && rs.next()) {
                    Object s = rs.getObject(1);
                    if (s != null && s.toString().length() != 0) {
                        if (s.toString().equalsIgnoreCase("UTILITY_DB")) {
                            retcode = true;
                        } 
                    }
                }
            }
        } catch (SQLException e1)  {
            // ignore -- we return the default value.
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e2) {}
                rs = null;
            }
            if (stmt != null) {
                closeStatement(stmt);
                stmt = null;
            }
        }
        return retcode;
    }
    
    /**
     * quoted_identifier is switched off, which matches quoteIdentifier leaving names unquoted on
     * ASE. A failure is ignored and the connection is used without the option.
     */
    private void setOptionsForASE()
    {
        Statement stmt = null;
        try {
            stmt = createReadOnlyStatement();
            stmt.execute("set quoted_identifier off");
        } catch (SQLException x) {
            // We just connect without setting the option.
        } finally {
            if (stmt != null) {
                closeStatement(stmt);
                stmt = null;
            }
        }
    }
    
    /**
     * Sends one batch of "if( connection_property('X') is not null ) then set temporary option
     * X=...; end if;", so each option is only set where the server knows it. Options with an empty
     * value get nothing after the equals sign. The order from the Hashtable is unspecified, which
     * is harmless because the options are independent.
     */
    private void setOptionsForASA()
    {
        Statement stmt = null;
        Hashtable<String, String> h = new Hashtable<String, String>();
        StringBuffer sb = new StringBuffer(512);
        try {
            h.put("Date_format",  "");
            h.put("Date_order",  "");
            h.put("Time_format",  "");
            h.put("Timestamp_format",  "");
        
            // Return_java_as_string is set only for major versions below 10.
            if (_asaMajorVersion < 10) {
                h.put("Return_java_as_string", "on");
            }
        
            Calendar cal = Calendar.getInstance();
            // Zone and daylight offsets are in milliseconds, so dividing by 60000 gives minutes.
            // For example, a -5 hour zone with 1 hour of daylight saving gives (-18000000 +
            // 3600000) / 60000 = -240.
            int diff = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (1000 * 60);
        
            // Note that diff is negative if we are west of Greenwich (GMT-xxxx
            // as opposed to GMT+xxxx).
            h.put("Time_zone_adjustment", Integer.toString(diff));
            
            Enumeration keys = h.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = h.get(key);
                sb.append("if( connection_property('");
                sb.append(key);
                sb.append("') is not null ) then set temporary option ");
                sb.append(key);
                sb.append("=");
                if (value.length() > 0) {
                    sb.append("'");
                    sb.append(value);
                    sb.append("'");
                }
                sb.append(";");
                sb.append("end if;");
            }
            stmt = createReadOnlyStatement();
            stmt.execute(sb.toString());
        } catch (SQLException x) {
            // We just connect without setting the options.
        } finally {
            if (stmt != null) {
                closeStatement(stmt);
                stmt = null;
            }
        }
    }

    /** Handle REQ_DISCONNECT.  See Request */
    private void handleDisconnect()
    {
        // Only acts when connected. It commits when commit_on_exit is on, the program is not in
        // check-syntax-only mode, the database is not the utility database and the connection is
        // still open. It then closes the current statement, detaches the message handler and
        // closes the connection unless it is not owned. Finally it resets state. JZ006 errors on
        // close are ignored.
        if (_connected) {
            if (!isql.options.checkSyntaxOnly && !_isUtilityDatabase && Preferences.getBooleanOption(this, "commit_on_exit")) {
                try {
                    if (_connection.isClosed() == false) {
                        _connection.commit();
                    }
                } catch (SQLException e) {
                    String s = gatherSQLExceptionInfo("Could not commit changes before " + "disconnecting.", e).toString();
                    isql.getDefaultIO().writeln(s, 2);
                }
            }
            if (_statement != null) {
                closeStatement(_statement); _statement = null;
            }
            // Detach the message handlers
            try {
                if (_driverType == DriverType.JCONNECT) {
                    _jconnectConnectionProxy.setSybMessageHandler(null);
                } else if (_driverType == DriverType.JDBC_ODBC) {
                    int dbType = getDatabaseType();
                    if (dbType == DATABASE_TYPE_ASA || dbType == DATABASE_TYPE_IQ) {
                        _ianywhereDriverConnectionProxy.setASAMessageHandler(null);
                    }
                }
            } catch (SQLException e) {
                // ignore
            }
            try {
                if (!_dontCloseConnection) {
                    if (_connection.isClosed() == false) {
                        _connection.close();
                    }
                }
            } catch (SQLException e) {
                // no error if it is already "disconnected"
                if (e.getMessage().indexOf("JZ006") == -1) {
                    String s = "Could not disconnect from the database.";
                    displaySQLException(this, s, e);
                }
            }            
            releaseData();
        }
    }
    /**
     * Returns the decimal type code as text, used in diagnostics and Request.toString.
     */
    private static String getRequestName(int type)
    {
        String retcode = null;
        
        if (retcode == null) {
            Integer x = Integer.valueOf(type);
            retcode = x.toString();
        }
        return retcode;
    }
    /**
     * Hands a request to the worker thread and waits until it is done.
     * @param r Request to be enqueued.
     */
    private synchronized void enqueueRequest(Request r)
    {
        // Only one request may be pending. Another request from a second thread throws, except a
        // disconnect.
        if (_request != null && r.type != REQ_DISCONNECT) {
            throw new IllegalStateException("ISQLConnectionImpl.enqueueRequest() " +
                    "called while request already in progress\n" +
                    "  Current request is " + getRequestName(_request.type) + '\n' +
                    "  New (ignored) request is " + getRequestName(r.type));
        }
        // A disconnect during a running request interrupts that request and is carried out later
        // by the original caller's enqueueRequest. This call returns at once; it can enter the
        // method because the waiting caller's wait releases the monitor.
        if (_request != null && r.type == REQ_DISCONNECT) {
            _disconnectAfterRequestFinished = true;
            interrupt();
            return;
        }
        // Requests other than connect and disconnect are refused with a message when not
        // connected, and their result fields keep their defaults.
        if (!_connected && r.type != REQ_CONNECT && r.type != REQ_DISCONNECT) {
            String msg = ISQLResource.getISQLString(ErrorMessages.getName(), "You are not connected to a database.");
            isql.getIO(this).writeln(msg, 2);
            return;
        }
        // A disconnect with no worker is a no-op; any other request starts a worker first.
        if (_worker == null) {
            if (r.type == REQ_DISCONNECT) {
                return;
            }
            createWorkerThread();
        }
        _interruptRequested = false;
        _request = r;
        _requestDone = false;
        // Wake up the worker thread waiting in dequeueRequest().
        this.notifyAll();
        // The connection's UI stays disabled until the request completes, even when this thread
        // pumps events meanwhile.
        isql.enableUIForConnection(this, false);
        
        // When the event dispatch thread is waiting, keep pumping UI
        // events until the request is done.
        boolean sleepLoop = r.type != REQ_CALLBACK &&
                            r.type != REQ_ASYNC_CALLBACK &&
                            isql.useGUI() && 
                            EventQueue.isDispatchThread();
        // On the event dispatch thread in GUI mode, UI events are pumped until the request is
        // done, so the interface stays responsive. Callbacks are excluded. Other threads just
        // wait.
        try {
            EventQueuePumper.Condition condition;
            Runnable callback;
            if (sleepLoop) {
                condition     = new EventQueuePumper.Condition() {
                    public boolean keepGoing() { return !_requestDone; }};
                callback      = new Runnable() { public void run() {} };
            } else {
                condition = null;
                callback = null;
            }
            while (!_requestDone) {
                if (sleepLoop) {
                    EventQueuePumper.pump(condition);
                    if (_requestDone) {
                        break;
                    }
                    SwingUtilities.invokeLater(callback);
                }
                // wait releases the monitor so removeRequest can run and notify; the 100 ms
                // timeout re-checks _requestDone in case the notification was missed.
                this.wait(100);
            }
        } catch (InterruptedException e) {
        }
        isql.enableUIForConnection(this, true);
        _interruptRequested = false;
        // A Throwable from the handler is rethrown as an Error that carries the request's
        // description.
        if (r.runtimeError != null) {
            throw new Error(
                    "Database worker thread request failed because of a runtime error.\n" +
                    "Request=" + r.toString(),
                    r.runtimeError);
        }
        // Runs the disconnect that arrived during this request, now that the worker is idle again.
        if (_disconnectAfterRequestFinished) {
            _disconnectAfterRequestFinished = false;
            disconnect();
        }
    }
    
    /**
     * Called only by the worker. It returns a pending request at once, or waits until
     * enqueueRequest posts one; an interrupted wait returns null, which ends the worker loop.
     */
    private synchronized Request dequeueRequest()
    {
        Request req = null;
        if (_request == null) {
            try {
                this.wait();
                req = _request;
            } catch (InterruptedException e) {
                req = null;
            }
        } else {
            req = _request;
        }
        return req;
    }
    
    /**
     * Marks the slot empty and done; notify wakes the caller waiting in enqueueRequest.
     */
    private synchronized void removeRequest()
    {
        _request = null;
        _requestDone = true;
        this.notify();
    }
    
    /**
     * Reads the volatile slot without the lock, so the answer may change right after it returns.
     */
    public boolean isBusy()
    {
        return _request != null;
    }

    /**
     * Repeated or idle interrupts are only logged. Otherwise the flag is set and the executing
     * statement or plan statement is cancelled. With neither present, jConnect cancels through its
     * connection proxy. On other drivers nothing is cancelled, but the flag still makes the next
     * prepare fail as cancelled.
     */
    public void interrupt()
    {
        if (_interruptRequested) {
            Dbg.printlnEx(new Exception(), "Warning! Repeated interrupt request " +
                    "for connection " + Integer.toHexString(hashCode()) + " ignored.");
        } else if (!isBusy()) {
            Dbg.printlnEx(new Exception(), "Warning! interrupt request " +
                          "for connection " + Integer.toHexString(hashCode()) + ", but " +
                          "the connection was not busy.");
        } else {    
            _interruptRequested = true;
            if (_statement == null && _planStatement == null) {
                if (_connection != null) {
                    if (_driverType == DriverType.JCONNECT) {
                        try {
                            _jconnectConnectionProxy.cancel();
                        } catch  (SQLException x) {
                            // ignore exception
                        }
                    }
                }
            } else {
                try {
                    if (_statement != null) {
                        _statement.cancel();
                    } else if (_planStatement != null) {
                        _planStatement.cancel();
                    }
                } catch (SQLException x) {
                    // ignore exception
                }
            }
        }
    }

    String getLastSQLStatement()
    {
        return _lastSQLStatement;
    }

    AbstractConnectionInfo getConnectionInfo() {
        return _connectionInfo;
    }

    /**
     * True only when connection info exists and that object reports it can attempt a connection.
     */
    boolean canConnect()
    {
        return _connectionInfo != null && _connectionInfo.canAttemptConnection();
    }
    
    
    /** Returns a description of this connection for display. */
    public String getDescription()
    {
        String description;
        if (_connectionInfo.getDatabaseType() == ISQLConnection.DATABASE_TYPE_ASA) {
            description = ((ASAConnectionInfo)_connectionInfo).connectionName;
        } else {
            description = null;
        }
        if (description == null || description.length() == 0) {
            description = createDescriptionWithDatabaseName();
        }
        return description;
    }
    
    /**
     * With a server, the format gives "catalog (user) on server", for example "sales (u1) on
     * srv1". Without one it gives "sales (u1)", or just the user when there is no catalog. A null
     * user gives the server name alone.
     */
    private String createDescriptionWithDatabaseName()
    {
        String description;
        String serverName = getServerName();
        String userID = getUserID();
        // For databases other than ASA and IQ, refresh the cached catalog name
        if (_databaseType != ISQLConnection.DATABASE_TYPE_ASA && _databaseType != ISQLConnection.DATABASE_TYPE_IQ) {
            _catalog = getCatalog();
        }
        
        if (userID == null) {
            description = serverName;
        } else {
            if (serverName == null || serverName.length() == 0) {
                if (_catalog != null && _catalog.length() != 0) {
                    description = ISQLResource.getFormattedString(GeneralResources.getName(), "{0} ({1})", _catalog, userID);
                } else {
                    description = userID;
                }
            } else {
                description = ISQLResource.getFormattedString(GeneralResources.getName(), "{0} ({1}) on {2}", _catalog, userID, serverName);
            }
        }
        return description;
    }
    
    /**
     * For ASE, the SERVERNAME property wins, then host:port such as "db1:5000". Otherwise the
     * server is asked for its name through a request.
     */
    public String getServerName() {
        if (getDatabaseType() == DATABASE_TYPE_ASE) {
            ASEConnectionInfo ci = (ASEConnectionInfo) _connectionInfo;
            String serverName = ci.getProperty("SERVERNAME");
            if (serverName != null) {
                return serverName;
            }
            String host = ci.host;
            int port = ci.port;
            if (!(host == null || port == -1)) {
                return host + ':' + port;
            }
        }
        GetServerNameRequest r = new GetServerNameRequest();
        if (Thread.currentThread() == _worker) {
            handleGetServerName(r);
        } else {
            enqueueRequest(r);
        }
        return r.name;
    }
    
    public ArrayList<String> getDatabaseNames() {
        GetDatabaseNamesRequest r = new GetDatabaseNamesRequest();
        if (Thread.currentThread() == _worker) {
            handleGetDatabaseNames(r);
        } else {
            enqueueRequest(r);
        }
        return r.names;
    }
    
    /**
     * Writes the prefix and exception text to the connection's output at level 2; nothing happens
     * when the connection has no IO.
     */
    static void displaySQLException(ISQLConnection conn, String prefix, SQLException e) 
    {
        IO io = isql.getIO(conn);
        if (io != null) {
            StringBuffer msg = gatherSQLExceptionInfo(prefix, e);
            io.writeln(msg.toString(), 2);
        }
    }
    
    /** Converts the SQLException to a StringBuffer */
    private static StringBuffer gatherSQLExceptionInfo(String prefix, SQLException e)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(ISQLResource.getISQLString(ErrorMessages.getName(), prefix));
        sb.append("\n");
        sb.append(isql.formatSQLExceptionMessage(e));
        sb.append("\n");
        SQLException next = e.getNextException();
        if (next != null) {
            sb.append("\n");
            sb.append(next.getMessage());
        }
        return sb;
    }

    /**
     * Runs inline on the worker thread and through a request elsewhere. This pattern is shared by
     * the public methods below and avoids the worker waiting for itself.
     */
    public boolean describe(String catalog, String schema, String name, DescribeOption option)
    {
        DescribeRequest r = new DescribeRequest(catalog, schema, name, option);
        if (Thread.currentThread() == _worker) {
            handleDescribe(r);
        } else {
            enqueueRequest(r);
        }
        return r.ok;
    }
    
    
    /**
     * Each non-null array is an out parameter that receives element 0, so zero-length arrays are
     * rejected up front; pass null for values that are not needed.
     */
    public boolean execute(
                       String sql, 
                       boolean containsODBCEscapeSequence, 
                       int cachingHint, 
                       SQLWarning[] warning,
                       SQLException[] error, 
                       String[] errorMessage, 
                       ResultsProcessor resultsProcessor)
    {
        if (warning != null && warning.length == 0) {
            throw new IllegalArgumentException("warning array length cannot be zero");
        }
        if (error != null && error.length == 0) {
            throw new IllegalArgumentException("error array length cannot be zero");
        }
        if (errorMessage != null && errorMessage.length == 0) {
            throw new IllegalArgumentException("errorMessage array length cannot be zero");
        }
        ExecuteRequest r = new ExecuteRequest(sql, containsODBCEscapeSequence, cachingHint, resultsProcessor);
        if (Thread.currentThread() == _worker) {
            handleExecute(r);
        } else {
            enqueueRequest(r);
        }
        if (warning != null) {
            warning[0] = r.warning; 
        }
        if (error != null) {
            error[0] = r.error; 
        }
        if (errorMessage != null) {
            errorMessage[0] = r.errorMessage;
        }
        return r.ok;
    }
    
    /**
     * Checks the syntax of an SQL statement using a prepared statement.
     * 
     * @param sql the code to check
     * @param error the SQLException is returned in this array if error is non-null
     * @param errorMessage the error message is returned in this array if errorMessage is non-null
     * @return boolean True if statement's syntax is correct, false on error.
     */
    public boolean checkSyntax(
                           String sql, 
                           SQLException[] error, 
                           String[] errorMessage)
    {
        if (error != null && error.length == 0) {
            throw new IllegalArgumentException("error array length must be zero");
        }
        if (errorMessage != null && errorMessage.length == 0) {
            throw new IllegalArgumentException("errorMessage array length must be zero");
        }
        
        // The results are copied into the caller's arrays after the check, following the same
        // out-parameter pattern as execute.
        CheckSyntaxRequest r = new CheckSyntaxRequest(sql);
        if (Thread.currentThread() == _worker) {
            handleCheckSyntax(r);
        } else {
            enqueueRequest(r);
        }
        if (error != null) {
            error[0] = r.error; 
        }
        if (errorMessage != null) {
            errorMessage[0] = r.errorMessage;
        }
        return r.ok;
    }

    /**
     * Connects to the database described by the given connection information.
     * 
     * @param parent the parent component for any dialogs.
     * @param connectionInfo the information used to log on.
     * @param silent true if the logon should be carried out without user interaction.
     * @return True if connected.
     */
    public boolean connect(Component parent, AbstractConnectionInfo connectionInfo, boolean silent)
    {
        // Stores the caller's object itself; handleConnect connects with a clone of it.
        this._connectionInfo = connectionInfo;
        return connect(parent, silent);
    }

    /**
     * Connects to the database, using the ISQL frame as the parent for any dialogs.
     * 
     * @param silent true if the logon should be carried out without user interaction.
     * @param warnings receives warnings and, in silent mode, error messages; may be null.
     * @return True if connected. 
     */
    public boolean connect(boolean silent, Vector<String> warnings)
    {
        return connect((Component)isql.getJFrame(this), silent, warnings);
    }
    
    
    /**
     * Connects to the database.
     * 
     * @param parent  The parent component for any dialogs. 
     * @param silent  true if the logon should be carried out without user interaction.
     * @return True if connected. 
     */
    public boolean connect(Component parent, boolean silent)
    {
        return connect(parent, silent, null);
    }
    
    /**
     * Connects to the database.
     * 
     * @param parent  The parent component for any dialogs. 
     * @param silent  true if the logon should be carried out without user interaction.
     * @param warnings receives warnings and, in silent mode, error messages; may be null.
     * @return True if connected. 
     */
    public boolean connect(Component parent, boolean silent, Vector<String> warnings)
    {
        // Returns the connected flag rather than a request result, so a call made while already
        // connected returns true without connecting again.
        ConnectRequest r = new ConnectRequest(parent, silent, warnings);
        if (Thread.currentThread() == _worker) {
            handleConnect(r);
        } else {
            enqueueRequest(r);
        }
        return _connected;
    }

    /**
     * Returns true if a connection is established.
     * 
     * @return A boolean indicating if connection is established.
     */
    public boolean isConnected()
    {
        return _connected;
    }

    /**
     * Disconnect from the database.
     */
    public void disconnect()
    {
        // Off the worker thread, this ends the worker after the disconnect, and a later request
        // starts a new one.
        if (Thread.currentThread() == _worker) {
            handleDisconnect();
        } else {
            enqueueRequest(new Request(REQ_DISCONNECT));
        }
    }
    
    public String[] disambiguateIdentifier(IdentifierType type, String catalog, String schema, String name)
    {
        // Returns {catalog, schema} as resolved by the server, or null when the object cannot be
        // found.
        DisambiguateIdentifierRequest r = new DisambiguateIdentifierRequest(type, catalog, schema, name);
        if (Thread.currentThread() == _worker) {
            handleDisambiguateIdentifier(r);
        } else {
            enqueueRequest(r);
        }
        return r.retcode;
    }
    

    /**
     * Returns true if the current user has access to a table owned by the 
     * specified owner.
     * 
     * @param owner user ID of the table owner
     * @param tableName name of the table
     * @return boolean True if it is accessible, false if not
     */
    public boolean tableExists(String owner, String tableName)
    {
        TableExistsRequest r = new TableExistsRequest(owner, tableName);
        if (Thread.currentThread() == _worker) {
            handleTableExists(r);
        } else {
            enqueueRequest(r);
        }
        return r.exists;
    }
    
    /**
     * Lists the tables in the database that meet specific criteria.
     * 
     * @param catalog the catalog, or null
     * @param schema the schema (owner), or null
     * @param filter table name pattern, or null for all 
     * @param types mask of table types (1 = tables, 2 = system tables, 4 = views), or 0 for all
     * @param schemas will receive the list of schemas.
     * @param names  will receive the list of table names.
     */
    public void listTables(String catalog, String schema,
            String filter, int types,
            ArrayList<String> schemas, ArrayList<String> names) {
        // Results are appended to the caller's schemas and names lists; errors leave whatever was
        // added so far.
        ListTablesRequest r = new ListTablesRequest(catalog, schema, filter, types, schemas, names);
        if (Thread.currentThread() == _worker) {
            handleListTables(r);
        } else {
            enqueueRequest(r);
        }
    }
    
    public void listProcedures(String catalog, String schema, String pattern,
            ArrayList<String> owners, ArrayList<String> names) {
        // On the worker, ASE goes directly to the ASE query; through a request,
        // handleListProcedures makes the same choice after defaulting a null pattern.
        ListProceduresRequest r = new ListProceduresRequest(catalog, schema, pattern, owners, names);
        if (Thread.currentThread() == _worker) {
            if (getDatabaseType() == DATABASE_TYPE_ASE) {
                handleListASEProcedures(r);
            } else {
                handleListProcedures(r);
            }
        } else {
            enqueueRequest(r);
        }
    }
    
    /**
     * Create a new table in the database.
     * 
     * @param owner user ID of the table owner
     * @param tableName name of the table
     * @param genitor TableGenitor to use to build statement
     * @throws SQLException  If the table could not be created.
     */
    public void createTable(String owner, String tableName, 
                TableGenitor genitor) throws SQLException
    {
        // The SQLException recorded on the worker is rethrown on the calling thread.
        CreateTableRequest r = new CreateTableRequest(owner, tableName, genitor);
        if (Thread.currentThread() == _worker) {
            handleCreateTable(r);
        } else {
            enqueueRequest(r);
        }
        if (r.sqlException != null) {
            throw r.sqlException;
        }
    }
    
    /**
     * This method adds data to an existing table in the database.
     * 
     * @param owner user ID of table owner
     * @param tableName name of the table
     * @param genitor  Genitor to use to build statement
     * @return True if successful, false if any errors.
     */
    public boolean addTableData(String owner, String tableName,
                    TableGenitor genitor) throws ImporterFailedException
    {
        // Errors are handled by prompting or by the on_error preference. A column mismatch arrives
        // as ImporterFailedException.
        AddTableDataRequest r = new AddTableDataRequest(owner, tableName, genitor);
        if (Thread.currentThread() == _worker) {
            handleAddTableData(r);
        } else {
            enqueueRequest(r);
        }
        if (r.importerException != null) {
            throw r.importerException;
        }
        return r.ok;
    }
    
    /**
     * This method adds data to an existing table in the database and behaves
     * similarly to the previous method, except that it always ignores errors.
     *
     * @param owner user ID of table owner
     * @param tableName name of the table
     * @param genitor  Genitor to use to build statement
     * @param errors Vector to collect any errors in.
     * @return True if successful, false if any errors.
     */
    public boolean addTableData(String owner, String tableName,
                    TableGenitor genitor, Vector<String> errors) throws ImporterFailedException
    {
        // The ignoreErrors constructor collects row errors into the given vector without
        // prompting, and any collected error makes the result false.
        AddTableDataRequest r = new AddTableDataRequest(owner, tableName, genitor, errors);
        if (Thread.currentThread() == _worker) {
            handleAddTableData(r);
        } else {
            enqueueRequest(r);
        }
        if (r.importerException != null) {
            throw r.importerException;
        }
        return r.ok;
    }
    
    /**
     * Returns the column names of the table specified.
     *
     * @param owner the user ID of the table's owner
     * @param tableName the name of the table in question
     * @return The <code>String</code> array of names.
     */
    public String[] getColumnNames(String owner, String tableName)
    {
        GetColumnNamesRequest r = new GetColumnNamesRequest(owner, tableName);
        if (Thread.currentThread() == _worker) {
            handleGetColumnNames(r);
        } else {
            enqueueRequest(r);
        }
        // Null if the request was refused because not connected; empty on SQL error.
        return r.names;
    }
    
    
    /**
     * Returns column information for a table.
     * 
     * @param owner the user ID of the table's owner
     * @param tableName The name of the table for which info is to be obtained.
     * @return the tableinfo object for the specified table, or null on error.
     */
    public TableInfo getTableInfo(String owner, String tableName)
    {
        GetTableInfoRequest r = new GetTableInfoRequest(owner, tableName);
        if (Thread.currentThread() == _worker) {
            handleGetTableInfo(r);
        } else {
            enqueueRequest(r);
        }
        // Null on an SQL error; the array may be empty when the table has no columns the driver
        // can report.
        return r.info;
    }
    
    /**
     * Sets the maximum number of rows that are fetched from a result set.
     * 
     * @param maxCount
     */
    public void setMaximumRowCount(int maxCount)
    {
        // Affects statements and result sets created afterwards. initializeConnection and
        // updateCachedPreferences overwrite it from preferences.
        _maxRows = maxCount;
    }
    
    /**
     * Gets the maximum number of rows that are fetched from a result set.
     *
     * @return int the max number of rows.
     */
    public int getMaximumRowCount()
    {
        return _maxRows;
    }
    
    
    /**
     * Gets the number of result sets generated by the most recent execute()
     * operation. For example, if the most recent execute() produced 3 result
     * sets, this function will return the value three.
     * 
     * @return int the number of result sets.
     */
    public int getResultSetCount() {
        int retcode;
        if (_resultSetList == null) {
            retcode = 0;
        } else {
            retcode = _resultSetList.size();
        }
        return retcode;
    }

    
    /**
     * Gets a result set from the list of tabular results generated by the most
     * recent execute() operation.
     * 
     * @param resultSetNumber the number of the result set (0 is first).
     * @return ISQLResultSet the specified result set.
     */
    public ISQLResultSet getResultSet(int resultSetNumber)
    {
        ISQLResultSet retcode;
        // Out-of-range numbers give null; negative numbers are not checked and make
        // Vector.elementAt throw.
        if (_resultSetList != null && resultSetNumber < _resultSetList.size()) {
            retcode = _resultSetList.elementAt(resultSetNumber);
        } else {
            retcode = null;
        }
        return retcode;
    }
    
    
    /**
     * Closes and discards all results generated by the most recent execute() operation.
     */
    public void discardResultSets() {
        // Closes every wrapped result set, drops the list and resets the update count; it is also
        // called on the worker before each execute and describe.
        if (_resultSetList != null) {
            int count = _resultSetList.size();
            for (int i = 0; i < count; i++) {
                _resultSetList.elementAt(i).close();
            }
            _resultSetList.removeAllElements();
            _resultSetList = null;
        }
        _updateCount = -1;
    }
    
    /**
     * Get the symbolic name of this database connection.
     * 
     * @return The name of the connection.  Used for display purposes.
     */
    public String getName() {
        // Only ASA connection info carries a name; other types return null.
        String connectionName;
        if (_connectionInfo.getDatabaseType() == ISQLConnection.DATABASE_TYPE_ASA) {
            connectionName = ((ASAConnectionInfo)_connectionInfo).connectionName;
        } else {
            connectionName = null;
        }
        return connectionName;
    }

    /**
     * Gets the userID for this connection.  This function is valid only
     * after connecting to a database.
     * 
     * @return The userID (String) for this connection.
     */
    public String getUserID()
    {
        return _userName;
    }
    
    /**
     * Sets the user ID reported for this connection.
     * 
     * @param userName_
     */
    void setUserID(String userName_)
    {
        _userName = userName_;
    }
    
    public boolean setCatalog(final String catalog) throws SQLException {
    	// For ASA nothing is sent and false is returned. Other types switch the catalog through a
    	// request and rethrow its failure.
    	if (getDatabaseType() == DATABASE_TYPE_ASA) {
    		return false;
    	}
    	SetCatalogRequest r = new SetCatalogRequest(catalog);
        if (Thread.currentThread() == _worker) {
            handleSetCatalog(r);
        } else {
            enqueueRequest(r);
        }
        if (r.sqlException != null) {
        	throw r.sqlException;
        }
        return true;
    }
    
    public String getCatalog() {
    	// ASA returns the catalog cached at connect time; other types ask the connection again
    	// each time.
    	if (getDatabaseType() == DATABASE_TYPE_ASA) {
    		return _catalog;
    	}
        GetCatalogRequest r = new GetCatalogRequest();
        if (Thread.currentThread() == _worker) {
            handleGetCatalog(r);
        } else {
            enqueueRequest(r);
        }
        return r.name;
    }


    /** Returns database type.  Details about the database type are available at
     * ISQLConnection.DATABASE_TYPE_* variables.
     * 
     * @return int the type code of the database
     */
    public int getDatabaseType()
    {
        // Determined once per connection from the product name and cached. An ASA-family name
        // whose version string contains "IQ" is treated as IQ. Unknown names and metadata errors
        // give DATABASE_TYPE_UNSUPPORTED. Without a connection the configured default type is
        // cached until releaseData resets it.
        if (_databaseType == -1) {
            if (_connection != null) {
                _databaseType = DATABASE_TYPE_UNSUPPORTED;
                try {
                    DatabaseMetaData dm = _connection.getMetaData();
                    String name = dm.getDatabaseProductName();
                    if ((name.indexOf("Adaptive Server Anywhere") != -1) || 
                         name.equals("Sybase SQL Anywhere") ||
                         name.equals("SQL Anywhere")) { 
                        String s = dm.getDatabaseProductVersion();
                        if (s != null && s.length() > 0 && s.indexOf("IQ") != -1) {
                            _databaseType = DATABASE_TYPE_IQ;
                        } else {
                            _databaseType = DATABASE_TYPE_ASA;
                        }
                    } else if (name.equals("Sybase SQL Server") ||
                               name.equals("Adaptive Server Enterprise")) {
                        _databaseType = DATABASE_TYPE_ASE;
                    } else if (name.equalsIgnoreCase("Adaptive Server IQ")) {
                        _databaseType = DATABASE_TYPE_IQ;
                    } else if (name.equalsIgnoreCase("UltraLite")) {
                        _databaseType = DATABASE_TYPE_ULTRALITE;
                    }
                } catch (SQLException e) {
                    // keep the DATABASE_TYPE_UNSUPPORTED value.
                }
            } else {
                _databaseType = isql.options.defaultDatabaseType; 
            }
        }
        return _databaseType;
    }
    
    /**
     * Return quoted version of string so that we can insert unusual data into
     * statements.
     * @param value
     * @return the value in single quotes, with embedded quotes doubled
     */
    private static String quoteString(String value)
    {
        // Doubles each single quote and wraps the text in quotes, so it's becomes 'it''s'.
        StringBuffer sb = new StringBuffer();
        sb.append("'");
        int valueLength = value.length();
        for (int i = 0; i < valueLength; i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                sb.append(c);
            }
            sb.append(c);
        }
        sb.append("'");
        return sb.toString();
    }

    /**
     * List database options and their values.
     * @param names a vector to receive the option names.
     * @param values a vector to receive the option values.
     * @throws SQLException
     */
    public void listOptions(Vector<String> names, Vector<String> values) throws SQLException
    {
        ListOptionsRequest r = new ListOptionsRequest(names, values);
        if (Thread.currentThread() == _worker) {
            handleListOptions(r);
        } else {
            enqueueRequest(r);
        }
        // Only an error recorded by checkSQLException produces an exception. Databases other than
        // ASA and IQ return with the vectors unchanged.
        if (r.errorMessage != null) {
            SQLException e = new SQLException(r.errorMessage);
            e.initCause(r.runtimeError);
            throw e;
        }
    }
    /**
     * Gets information about all data types supported by the database of
     * this ISQLConnection.
     * 
     * @return array of DataTypeMetaData objects, sorted by name.
     */
    public DataTypeMetaData[] getDataTypes()
    {
        // Filled once and then returned from the cache. Off the worker it is fetched through a
        // callback, and errors are swallowed. The result is null if the callback could not run,
        // for example while not connected.
        if (_dataTypes == null) {
            if (Thread.currentThread() == _worker) {
                fetchDataTypeMetaData();
            } else {
                Runnable r = new Runnable() {
                    public void run() {
                        fetchDataTypeMetaData();
                    }
                };
                try {
                    callbackOnWorkerThread(r, false);
                } catch (Exception e2) {
                }
            }
        }
        return _dataTypes;
    }
    
    /**
     * Populates the _dataTypes variable.  Runs on the worker thread.
     */
    private void fetchDataTypeMetaData()
    {
        // Reads getTypeInfo columns 1, 2, 3, 6, 12, 14 and 15: name, type code, precision, create
        // parameters, unsigned flag, minimum and maximum scale. On error an empty array is stored,
        // so the fetch is not retried. The array is sorted by locale collation of the name.
        ArrayList<DataTypeMetaData> v = new ArrayList<DataTypeMetaData>();
        try {
            DatabaseMetaData dm = _connection.getMetaData();
            ResultSet rs = dm.getTypeInfo();
            while (rs.next()) {
                DataTypeMetaData tmd = new DataTypeMetaData(
                rs.getInt(2),   // sql data type
                rs.getString(1),// type name
                rs.getInt(3),   // precision
                rs.getInt(14),  // min scale
                rs.getInt(15),  // max scale
                rs.getBoolean(12), // unsigned
                rs.getString(6) // create params
                );
                v.add(tmd);
            }
            rs.close();
        } catch (SQLException e) {
            Dbg.printlnEx(e, "Could not get type info");
        }
        _dataTypes = new DataTypeMetaData[v.size()];
        for (int i = 0; i < v.size(); i++) {
            _dataTypes[i] = v.get(i);
        }
        Arrays.sort(_dataTypes, new Comparator<DataTypeMetaData>() {
            Collator _collator = Collator.getInstance();

            public int compare(DataTypeMetaData tmd1, DataTypeMetaData tmd2) {
                return _collator.compare(tmd1.getName(), tmd2.getName());}

            public boolean equals(DataTypeMetaData tmd1, DataTypeMetaData tmd2) {
                return _collator.equals(tmd1.getName(), tmd2.getName());}
        });
    }
    
    void callbackOnWorkerThread(Runnable r) throws Exception {
        callbackOnWorkerThread(r, false);
    }
    
    /**
     * Runs inline on the worker. Otherwise the callback is posted and its exception rethrown here.
     * In async mode the caller is released once the worker takes the request, and exceptions go to
     * ExceptionHandler instead.
     */
    void callbackOnWorkerThread(Runnable r, boolean async) throws Exception
    {
        if (Thread.currentThread() == _worker) {
            r.run();
        } else {
            CallbackRequest cr = new CallbackRequest(r);
            if (async) {
                cr.type = REQ_ASYNC_CALLBACK;
            }
            enqueueRequest(cr);
            if (cr.e != null) {
                throw cr.e;
            }
        }
    }

    /**
     * Get the update count returned by the most recent <code>execute</code>
     * call. If no update count was received, the value returned is undefined.
     * 
     * @return The number of rows that were affected by the most recent
     *         <code>execute</code> call.
     */
     public int getUpdateCount() {
        return _updateCount;
    }
     
     /**
      * 
      * @param sql use the contents of sql to generate the query plan.
      * @param type the kind of plan to generate.
      * @param exceptionMessage receives the error message if the plan could not be generated; may be null.
      * @return Vector of strings, without newline separators.
      */
     public Vector<String> getPlan(String sql, int type, StringBuffer exceptionMessage)
     {
         // The meaning of type depends on the database; see getASAPlan. The SQL error text is
         // appended to exceptionMessage when a buffer is given. The returned vector is null when
         // no plan lines were produced.
         PlanRequest r = new PlanRequest(sql, type);
         if (Thread.currentThread() == _worker) {
             handlePlan(r);
         } else {
             enqueueRequest(r);
         }
         if (r.sqlException != null && exceptionMessage != null) {
             exceptionMessage.append(r.sqlException.getLocalizedMessage());
         }
         return r.plan;
     }
     
    @SuppressWarnings("unused")
    static class Request {
        /**
         * Request code that run dispatches on; CheckSyntaxRequest overwrites it after
         * construction.
         */
        int type;
        /**
         * Set by run when a handler throws; enqueueRequest rethrows it wrapped in an Error.
         */
        Throwable runtimeError;
        String errorMessage;
        /**
         * Creates a request record. Actual request structures inherit off this.
         * 
         * @param requestType type of request
         */
        Request(int requestType)
        {
            this.type = requestType;
            runtimeError = null;
            errorMessage = null;
        }
        
        public String toString()
        {
            return "[Request: type=" + getRequestName(type) +
            (runtimeError == null ? "" : (", runtimeError=" + runtimeError.getClass().getName()) ) +
            ", errorMessage=" + (errorMessage == null ? "" : errorMessage) +
            "]";
        }
    }
    
    /** Connect to a database  */
    @SuppressWarnings("unused")
    static class ConnectRequest extends Request {
        boolean silent;
        Component parent;
        /**
         * Receives driver warnings and, in silent mode, error messages; null means they are
         * written to the output or dropped.
         */
        Vector<String> warnings;
        
        ConnectRequest(Component _parent, boolean _silent, Vector<String> _warnings)
        {
            super(REQ_CONNECT);
            this.silent = _silent;
            this.parent = _parent;
            this.warnings = _warnings;
        }
        
        public String toString()
        {
            return "[ConnectRequest:" +
            "silent=" + silent +
            ",parent=" + parent +
            ",warnings=" + warnings +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class DescribeRequest extends Request {
        String catalog, schema, name;
        DescribeOption option;
        /**
         * Starts false and becomes true only when a table, index list or procedure was found and
         * described.
         */
        boolean ok;
        
        DescribeRequest(String _catalog, String _schema, String _name, DescribeOption _option)
        {
            super(REQ_DESCRIBE);
            this.catalog = _catalog;
            this.schema = _schema;
            this.name = _name;
            this.option = _option;
            ok = false;
        }
        
        public String toString()
        {
            return "[DescribeRequest:" +
            "catalog=" + (catalog == null ? "null" : ("\"" + catalog + "\"")) +
            ",schema=" + (schema == null ? "null" : ("\"" + schema + "\"")) +
            ",name=" + (name == null ? "null" : ("\"" + name + "\"")) +
            ",option=" + option +
            ",ok=" + ok +
            "]";
        }

    }
    
    @SuppressWarnings("unused")
    static class ExecuteRequest extends Request {
        String sql; 
        SQLException error; 
        SQLWarning warning;
        boolean containsODBCEscapeSequence;
        /**
         * A value of 1 makes cacheResultSets pass 0 instead of _maxRows as the row limit.
         */
        int cachingHint;
        /**
         * When non-null, results are streamed to it and async messages are buffered for it during
         * the execute.
         */
        ResultsProcessor resultsProcessor;
        boolean ok;
        
        ExecuteRequest(String _sql, boolean _containsODBCEscapeSequence,
                    int _cachingHint, ResultsProcessor processor)
        {
            super(REQ_EXECUTE);
            this.sql = _sql;
            this.warning = null;
            this.error = null;
            
            this.containsODBCEscapeSequence = _containsODBCEscapeSequence;
            this.cachingHint = _cachingHint;
            this.resultsProcessor = processor;
            this.ok = false;
        }
        
        public String toString()
        {
            return "[ExecuteRequest:" +
            "sql=" + sql +
            ",containsODBCEscapeSequence=" + containsODBCEscapeSequence +
            ",cachingHint=" + cachingHint +
            ",warning=" + warning +
            ",error=" + error +
            ",errorMessage=" + errorMessage +
            ",resultsProcessor=" + (resultsProcessor == null ? "null" : resultsProcessor.getClass().getName()) +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class CheckSyntaxRequest extends ExecuteRequest {
        CheckSyntaxRequest(String _sql)
        {
            super(_sql, false, 0, null);
            // The type is replaced after the ExecuteRequest constructor has run, so run dispatches
            // to handleCheckSyntax. Because this class is still an ExecuteRequest, the
            // not-connected path in run gives it an error message.
            this.type = REQ_CHECK_SYNTAX;
        }
        public String toString()
        {
            return "[CheckSyntaxRequest:" +
            "sql=" + sql +
            ",error=" + error +
            ",errorMessage=" + errorMessage +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class CreateTableRequest extends Request {
        TableGenitor genitor;
        String owner, tableName;
        boolean ok; 
        SQLException sqlException;
        
        CreateTableRequest(String _owner, String _tableName, TableGenitor _genitor)
        {
            super(REQ_CREATE_TABLE);
            this.owner = _owner;
            this.tableName = _tableName;
            this.genitor = _genitor;
            ok = false;
            sqlException = null;
        }
        
        public String toString()
        {
            return "[CreateTableRequest:" +
            "owner=" + owner +
            ",tableName=" + tableName +
            ",genitor=" + genitor +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class ListTablesRequest extends Request {
        String catalog, schema, table;
    
        /**
         * Bit mask of table kinds interpreted by handleListTables; 0 means every kind.
         */
        int options;
        ArrayList<String> schemas;
        ArrayList<String> names;
        
        ListTablesRequest(String _catalog, String _schema,
                      String _filter, int _options,
                      ArrayList<String> _schemas, ArrayList<String> _names)
        {
            super(REQ_LIST_TABLES);
            this.catalog = _catalog;
            this.schema = _schema;
            this.table = _filter;
            this.options = _options;
            this.schemas = _schemas;
            this.names = _names;
        }
        
        public String toString()
        {
            return "[ListTablesRequest:" +
            "catalog=" + catalog +
            ",schema=" + schema + 
            ",table=" + table + 
            ",options=" + options +
            ",schemas=" + schemas +
            ",names=" + names + 
            "]";
        }

    }
    
    @SuppressWarnings("unused")
    static class ListProceduresRequest extends Request {
        String catalog, schema, pattern; 
        ArrayList<String> owner, name;
        
        ListProceduresRequest(String _catalog, String _schema, String _pattern,
                    ArrayList<String> _owner, ArrayList<String> _name)
        {
            super(REQ_LIST_PROCEDURES);
            this.catalog = _catalog;
            this.schema = _schema;
            this.pattern = _pattern;
            this.name = _name;
            this.owner = _owner;
        }
        public String toString()
        {
            return "[ListProceduresRequest:" +
            "catalog=" + catalog + 
            ",schema=" + schema +
            ",pattern=" + pattern + 
            ",owner=" + owner + 
            ",name=" + name + 
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class AddTableDataRequest extends Request {
        String owner, tableName;
        TableGenitor genitor;
        /**
         * True only for the constructor that takes an error vector; handleAddTableData then
         * collects errors instead of prompting.
         */
        boolean ignoreErrors;
        Vector<String> errors;
        boolean ok;
        /**
         * Set when the file's columns do not all exist in the table; addTableData throws it on the
         * calling thread.
         */
        ImporterFailedException importerException = null;
        AddTableDataRequest(String _owner, String _tableName,
                     TableGenitor _genitor)
        {
            super(REQ_ADD_TABLE_DATA);

            this.tableName = _tableName;
            this.owner = _owner;
            this.genitor = _genitor;
            this.ignoreErrors = false;
            this.errors = null;
            ok = false;
        } 
        
        AddTableDataRequest(String _owner, String _tableName,
                     TableGenitor _genitor, Vector<String>  _errors)
        {
            super(REQ_ADD_TABLE_DATA);
            this.owner = _owner;
            this.tableName = _tableName;
            this.genitor = _genitor;
            this.ignoreErrors = true;
            this.errors = _errors;
            ok = false;
        }
        public String toString()
        {
            return "[AddTableDataRequest:" +
            "owner=" + owner +
            ",tableName=" + tableName + 
            ",genitor=" + genitor + 
            ",ignoreErrors=" + ignoreErrors + 
            ",errors=" + errors + 
            ",importerFailedExcepton=" + importerException + 
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class GetDatabaseNamesRequest extends Request {
        ArrayList<String>   names;
        GetDatabaseNamesRequest() {
            super(REQ_GET_DATABASE_NAMES);
            names = new ArrayList<String>();
        }
        public String toString()
        {
            return "[GetDatabaseNamesRequest]";
        }
    }
    
    @SuppressWarnings("unused")
    static class GetCatalogRequest extends Request {
        String name;
        GetCatalogRequest() {
            super(REQ_GET_CATALOG);
            name = null;
        }
        public String toString()
        {
            return "[GetCatalogRequest]";
        }
    }
    
    @SuppressWarnings("unused")
    static class SetCatalogRequest extends Request {
    	String catalog;
    	SQLException sqlException;
        SetCatalogRequest(final String _catalog) {
            super(REQ_SET_CATALOG);
            catalog = _catalog;
            sqlException = null;
        }
        public String toString()
        {
            return "[SetCatalogRequest: catalog="+ catalog + "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class GetServerNameRequest extends Request {
        String name;
        GetServerNameRequest() {
            super(REQ_GET_SERVER_NAME);
            // Starts empty so callers get "" rather than null when the request is refused.
            name = new String();
        }
        public String toString()
        {
            return "[GetServerNameRequest]";
        }
    }
    
    @SuppressWarnings("unused")
    static class GetTableInfoRequest extends Request {
        String owner, tableName;
        TableInfo info;
        GetTableInfoRequest(String _owner, String _tableName) {
            super(REQ_GET_TABLE_INFO);
            this.owner = _owner;
            this.tableName = _tableName;
        }
        public String toString()
        {
            return "[GetTableInfoRequest:" +
            "owner=" + owner +
            ",tableName=" + tableName +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class DisambiguateIdentifierRequest extends Request {
        IdentifierType type;
        String catalog, schema, name;
        /**
         * {catalog, schema} from disambiguateTableOrView, or null.
         */
        String[] retcode;
        
        DisambiguateIdentifierRequest(IdentifierType _type, String _catalog, String _schema, String _name) {
            super(REQ_DISAMBIGUATE_IDENTIFIER);
            this.type = _type;
            this.catalog = _catalog;
            this.schema = _schema;
            this.name = _name;

            this.retcode = null;
        }
        public String toString()
        {
            return "[DisambiguateIdentifierRequest:" +
            "catalog=" + catalog +
            ",schema=" + schema +
            ",name=" + name +
            ",retcode=" + retcode +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class TableExistsRequest extends Request {
        String owner, tableName;
        boolean exists;
        
        TableExistsRequest(String _owner, String _tableName) {
            super(REQ_TABLE_EXISTS);
            this.owner = _owner;
            this.tableName = _tableName;
            exists = false;
        }
        
        public String toString()
        {
            return "[GetTableExistsRequest:" +
            "owner=" + owner +
            ",tableName=" + tableName +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class GetColumnNamesRequest extends Request {
        String owner, tableName;
        String[] names;
        
        GetColumnNamesRequest(String _owner, String _tableName) {
            super(REQ_GET_COLUMN_NAMES);
            this.owner = _owner;
            this.tableName = _tableName;
            names = null;
        }
        public String toString()
        {
            return "[GetColumnNamesRequest:" +
            "owner=" + owner +
            ",tableName=" + tableName +
            "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class ListOptionsRequest extends Request {
        Vector<String> names, values;
        boolean ok;
        
        ListOptionsRequest(Vector<String> _names, Vector<String> _values)
        {
            super(REQ_LIST_OPTIONS);
            this.names = _names;
            this.values = _values;
            ok = false;
        }
        public String toString()
        {
            return "[ListOptionsRequest:" +
            ",names=" + names +
            ",values=" + values + "]";
        }
    }

    /** Runs a Runnable on the worker thread */
    @SuppressWarnings("unused")
    static class CallbackRequest extends Request {
        Runnable r;
        /**
         * Stays null for async callbacks as far as the caller is concerned, because the caller is
         * released before the callback runs.
         */
        Exception e;  // exception thrown by the runnable, if any
        
        CallbackRequest(Runnable _r)
        {
            super(REQ_CALLBACK);
            r = _r;
            e = null;
        }

        public String toString()
        {
            return "[CallbackRequest:" + "runnable is a " + r.getClass().getName() + "]";
        }
    }
    
    @SuppressWarnings("unused")
    static class PlanRequest extends Request {
        final String sql;
        /**
         * This field hides Request.type. Code that holds the object as a Request sees REQ_PLAN,
         * while code that holds a PlanRequest sees the plan kind used by getASAPlan.
         */
        final int type;
        SQLException sqlException;
        Vector<String> plan;
        
        PlanRequest(String _sql, int _type)
        {
            super(REQ_PLAN);
            this.sql = _sql;
            this.type = _type;
            sqlException = null;
            plan = null;
        }
        
        public String toString()
        {
            return "[PlanRequest:sql=" + sql + ",type=" + type + "]";
        }
    }
    
    /**
     * Asks for a forward-only, read-only statement. It falls back to a default statement when the
     * driver throws UnsupportedOperationException or reports HYC00. jConnect on ASA or IQ also
     * gets a fetch size of _maxRows. The check reads the _databaseType field directly, so it only
     * applies once the type has been determined.
     */
    private Statement createReadOnlyStatement() throws SQLException
    {
        Statement retcode = null;
        try {
            
            try {
                retcode = _connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            } catch (UnsupportedOperationException e) {
                retcode = _connection.createStatement();   
            } catch (SQLException e) {
                // HYC00: the requested statement type is not supported
                if (e.getSQLState() != null && e.getSQLState().equals("HYC00")) {
                    // so now try again with standard function call
                    retcode = _connection.createStatement();
                } else {
                    throw e;
                }
            }
            if ((_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) && 
                    _driverType == DriverType.JCONNECT) {
                retcode.setFetchSize(_maxRows);
            }
        } catch (SQLException e) {
            throw e;
        }
        return retcode;        
    }
    
    /**
     * Same as _connection.prepareStatement() using the TYPE_FORWARD_ONLY option. 
     * 
     * @param sql the statement to prepare
     * @return the prepared statement
     * @throws SQLException
     */
    private PreparedStatement createPreparedStatement(String sql)
        throws SQLException
    {
        // Uses the connection's current row limit as fetch size.
        return prepareReadOnlyStatement(_connection, sql, _maxRows);
    }
    
    /**
     * The kept statement's result set is still wrapped in _resultSetList, so those results are
     * discarded along with it.
     */
    private void closePreviousStatement()
    {
        if (_previousStatement != null) {
            closeStatement(_previousStatement);
            _previousStatement = null;
            discardResultSets();
        }
    }
    
    /**
     * Prepares forward-only and read-only with the same fallbacks as createReadOnlyStatement.
     * Other exceptions are turned into SQLExceptions carrying their message. If an interrupt was
     * requested during the prepare, a cancelled error is thrown so the request stops before
     * executing.
     */
    private PreparedStatement prepareReadOnlyStatement(Connection connection, String sql, int fetchSize)
        throws SQLException
    {
        if (false & Dbg.enabled("Connection")) {
            Dbg.printlnEx("Preparing: " + sql);
        }
        PreparedStatement statement;

        try {
            try {
                statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            } catch (UnsupportedOperationException e) {
                statement = connection.prepareStatement(sql);   
            } catch (SQLException e) {
                String state = e.getSQLState();
                if (state != null && state.equals("HYC00")) {
                    // "Not Supported", so fall back to a default prepared statement
                    statement = connection.prepareStatement(sql);
                } else {
                    if (false & Dbg.enabled("Connection")) {
                        Dbg.printlnEx(e, "Note! Got exception during call to Connection.prepareStatement");
                    }
                    throw e;
                }
            } catch (Exception e2) {
                SQLException e = new SQLException(e2.getLocalizedMessage());
                throw e;
            }
            if (_interruptRequested) {
                throw new SQLException(ISQLResource.getISQLString(ErrorMessages.getName(), "Operation was cancelled"));
            }
        
            if ((_databaseType == DATABASE_TYPE_ASA || _databaseType == DATABASE_TYPE_IQ) && 
                    _driverType == DriverType.JCONNECT) {
                statement.setFetchSize(fetchSize);
            }
        } catch (SQLException e) {
            throw e;
        }
        return statement;
    }
    
    boolean validateCurrentThread()
    {
        return validateCurrentThread(this);
    }
    
    /** 
     * Always returns true.
     * @param connection
     * @return true
     */
    static boolean validateCurrentThread(ISQLConnectionImpl connection)
    {
        return true;
        
    }
    
    /**
     * ASE names are left unquoted, matching quoted_identifier off. Otherwise the driver's quote
     * string is used, with no quoting when it is empty or a space, and a double quote when
     * metadata fails. A one-character quote inside the name is doubled, so my"col becomes
     * "my""col".
     */
    private String quoteIdentifier(String value) 
    {
        if (_databaseType == DATABASE_TYPE_ASE) {
            return value;
        }
        String quote;
        try {
            quote = _connection.getMetaData().getIdentifierQuoteString();
            if (quote == null || quote.length() == 0 || quote.equals(" ")) {
                return value;
            }
        } catch (Exception e) {
            quote = "\"";
        }
        StringBuffer sb = new StringBuffer(value.length() + 16);
        sb.append(quote);
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            sb.append(c);
            if (quote.length() == 1 && c == quote.charAt(0)) {
                sb.append(c);
            }
        }
        sb.append(quote);
        return sb.toString();
    }
    
    /**
     * A null owner gives just the quoted table name; otherwise the result is "owner"."table" with
     * each part quoted separately.
     */
    String quoteOwnerAndTableName(String owner, String tableName)
    {
        String retcode;
        if (owner == null) {
            retcode = quoteIdentifier(tableName);
        } else {
            retcode = quoteIdentifier(owner) + '.' + quoteIdentifier(tableName);
        }
        return retcode;        
    }

    private boolean dbgEnabled()
    {
        return false;
    }

    public DriverType getDriverType()
    {
        return _driverType;
    }

    /**
     * True only while getASEPlan executes the statement; exposes the flag that routes showplan
     * text into _showPlanText.
     */
    boolean isInterceptingAsyncMessages()
    {
        return _temporarilyInterceptMessageHandler;
    }
    
    void addLineToASEPlanText(String str)
    {
        _showPlanText.append(str);
    }
    
    /**
     * Returns true when the message was buffered for the active results processor, and false when
     * no execute with a processor is running, so the caller must handle the message itself.
     */
    boolean addLineToBufferedAsyncMessages(String data)
    {
        // Accesses _bufferedAsyncMessages without a lock.
        boolean retcode;
        if (_bufferedAsyncMessages != null) {
            _bufferedAsyncMessages.addElement(data);
            retcode = true;
        } else {
            retcode = false;
        }
        return retcode;
    }
    
}
