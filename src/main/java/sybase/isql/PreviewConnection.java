package sybase.isql;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * Runs imports in preview mode. This class works by using a dynamic proxy
 * object to intercept the interface method calls made by an importer.
 * The intercepted calls are used to acquire metadata and write import data
 * to the preview record buffer.
 */
class PreviewConnection implements InvocationHandler {

    /**
     * The rowData field has package access to make it
     * easy to get sample data for the data preview display.
     */
    Vector[] rowData= null;

    // 'columnNames' stores the column names passed in through
    // the 'addTableData()' method call.
    private String[] _columnNames= null;

    // The 'connection' field holds a reference to the real connection
    // to the database server. This field is used to pass through
    // calls that are not intercepted.
    private ISQLConnection _connection= null;
    
    // Indicates whether tableExists(), getColumnNames() and getTableInfo()
    // get their metadata from the Import Wizard instead of from the
    // database server.
    private boolean _getTableInfoFromWizard= false;

    /**
     * Creates and returns a new proxy that implements two interfaces:
     * ISQLConnection and Preview. Calls made to it are routed to a
     * new PreviewConnection instance.
     *
     * @param connection The connection to a database server.
     */
    static ISQLConnection newInstance(ISQLConnection connection, boolean getTableInfoFromWizard) {
	// The proxy also implements Preview so callers can cast it to that interface. It is defined in
	// the class loader of the real connection's class.
	return (ISQLConnection) Proxy.newProxyInstance(
	    connection.getClass().getClassLoader(),
	    new Class[] {Preview.class, ISQLConnection.class},
	    new PreviewConnection(connection, getTableInfoFromWizard)
	);
    }

    private PreviewConnection(ISQLConnection connection, boolean getTableInfoFromWizard) {
	_connection= connection;
	_getTableInfoFromWizard= getTableInfoFromWizard;
    }

    /**
     * Invokes the specified method defined in the proxy interface or passes
     * the method call onto the 'connection' field.
     *
     * @param proxy  The object implementing the interface.
     * @param method The interface method object.
     * @param args   Arguments to the interface method.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	Object result= null;

	String methodName= method.getName();
	// Dispatch goes by method name only. Any method with one of these names, whatever its
	// parameters, is handled here and its arguments are cast as shown. createTable returns null
	// without reaching the server.
	if (methodName.equals("tableExists"))
	    result= Boolean.valueOf(tableExists((String) args[0], (String) args[1]));
	else
	if (methodName.equals("createTable"))
	    result= null;
	else
	if (methodName.equals("addTableData"))
	    result= Boolean.valueOf(addTableData((String) args[0], (String) args[1], (TableGenitor) args[2]));
	else
	if (methodName.equals("getColumnNames"))
	    result= getColumnNames((String) args[0], (String) args[1]);
	else
	if (methodName.equals("getTableInfo"))
	    result= getTableInfo((String) args[0], (String) args[1]);
	else
	    try {
		// Every call not matched by name goes to the real connection.
		result= method.invoke(_connection, args);
	    } catch (IllegalAccessException e) {
	    } catch (IllegalArgumentException e) {
	    } catch (InvocationTargetException e) {
		// Rethrows the exception the real connection threw, not the reflection wrapper. Otherwise
		// callers would see an InvocationTargetException, or the proxy's
		// UndeclaredThrowableException.
		throw e.getTargetException();
	    }

	return result;
    }

    /**
     * Implements the ISQLConnection.tableExists() method. Passes the call
     * on to the underlying 'connection' field or returns true, depending on
     * how the field was set in the constructor.
     *
     * @param owner   The table owner.
     * @param table   The table name.
     * @return A boolean value indicating whether the table exists.
     */
    private boolean tableExists(String owner, String table) {
	boolean result;

	// In wizard mode the table is reported as existing without asking the server.
	if (_getTableInfoFromWizard)
	    result= true;
	else
	    result= _connection.tableExists(owner, table);

	return result;
    }

    /**
     * Implements the ISQLConnection.addTableData() method. Extracts meta
     * data (the names of the columns) from the TableGenitor passed into
     * the 'writerObject' parameter and caches rows in the rowData field up
     * to the number defined by Preview.PREVIEW_ROWS field.
     *
     * @param owner         The table owner.
     * @param table         The name of the table to add data.
     * @param writerObject  The object providing the data itself, plus the
     *                      metadata (column names) of the data.
     * @return A boolean value indicating whether the method succeeded.
     */
    private boolean addTableData(String owner, String table, TableGenitor writerObject) {
	// Get metadata from a TableGenitor.
	int count= writerObject.getColumnCount();
	// Each call replaces the column names and rows cached by an earlier call.
	_columnNames= new String[count];
	for (int i= 0; i < count; i++)
	    _columnNames[i]= writerObject.getColumnName(i);

	// Get data from a TableGenitor.
	rowData= new Vector[Preview.PREVIEW_ROWS];
	// Stops at PREVIEW_ROWS or when the source runs out. Slots not reached stay null: if
	// PREVIEW_ROWS were 10 and the source had 3 rows, entries 3 to 9 are null.
	for (int i= 0; i < Preview.PREVIEW_ROWS && writerObject.moveNext(); i++) {
	    try {
		rowData[i]= writerObject.getRowData();
	    } catch (IOException e) {
		// A read failure keeps the rows read so far and still reports success.
		break;
	    }
	}

	// Always true. No data is written to the server in preview mode.
	return true;
    }

    /**
     * Implements the ISQLConnection.getColumnNames() method. Passes the call
     * on to the underlying 'connection' field or returns the column names
     * from the Import Wizard, depending on how the field was set
     * in the constructor.
     *
     * @return A String array of column names.
     */
    private String[] getColumnNames(String owner, String table) {
	String[] result;

	if (_getTableInfoFromWizard)
	    result= InputStatementWizard.TheWizard.getColumnNames();
	else
	    result= _connection.getColumnNames(owner, table);

	return result;
    }

    /**
     * Implements the ISQLConnection.getTableInfo() method. Passes the call
     * on to the underlying 'connection' field or builds column information
     * from the Import Wizard, depending on how the field was set
     * in the constructor.
     *
     * @return A TableInfo object with column information set.
     */
    private TableInfo getTableInfo(String owner, String table) {
	TableInfo result= null;

	if (_getTableInfoFromWizard) {
	    String[] columnNames= InputStatementWizard.TheWizard.getColumnNames();
	    int[] columnWidths= InputStatementWizard.TheWizard.getColumnWidths();
	    int columnCount= InputStatementWizard.TheWizard.getColumnCount();

	    result= new TableInfo();
	    result.column= new ColumnInfo[columnCount];
	    // The wizard's name and width arrays must hold at least getColumnCount() entries, or this
	    // loop throws.
	    for (int i= 0; i < columnCount; i++) {
		ColumnInfo colInfo= new ColumnInfo();
		// Ordinals are zero-based.
		colInfo.ordinal= i;
		colInfo.name= columnNames[i];
		colInfo.type= InputStatementWizard.TheWizard.getColumnTypeMetaData(i);
		colInfo.width= columnWidths[i];
		// Every column is reported nullable, whatever the source data holds.
		colInfo.nullable= true;
		result.column[i]= colInfo;
	    }
	} else
	    result= _connection.getTableInfo(owner, table);

	return result;
    }

    /**
     * In wizard mode this uses the wizard's count. Otherwise it uses the names from the last
     * addTableData() call, or 0 before any call.
     */
    int getColumnCount() {
	int count;

	if (_getTableInfoFromWizard)
	    count= InputStatementWizard.TheWizard.getColumnCount();
	else
	if (_columnNames != null)
	    count= _columnNames.length;
	else
	    count= 0;

	return count;
    }
}
