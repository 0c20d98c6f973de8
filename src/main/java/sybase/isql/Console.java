package sybase.isql;

import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.resultSetTable.ScrollableResultSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Command-line front end. Statements are read from standard input and results are printed to
 * standard output. Window-related FrontEnd calls do nothing here.
 */
class Console implements FrontEnd, ResultsProcessor {

    /**
     * Holds the open ISQLConnection objects until the program is closed.
     */
    private ConnectionList _connectionList = new ConnectionList();

    /**
     * The console log file.  Used to append the
     * input and output of the current session.
     */
    private LogFile _logFile = null;
    
    /**
     * Flag set by a shutdown request so that it can be detected
     * after the user's input has been processed.
     */
    private boolean _shutdownRequested = false;
    
    private ISQLConnection _uiActiveConnection = null;

    /**
     * The console IO is installed as the default before the front end exists, so output from the
     * start of the session goes to the console.
     */
    static FrontEnd create() {
        // Set default IO class to the console
        isql.setDefaultIO(new ConsoleIO());

        return new Console();
    }

    /**
     * Connect if the command line allows it, then either execute the
     * command tail or read statements interactively from the console.
     * Exits the JVM with the resulting return code.
     */
    public void run(CommandLineOptions options) {

        ISQLConnection defConn = null;
        
        // Connect to database if there is a server/database.
        if (options.connectionInfo.canAttemptConnection()) {
            // A failed connection sets return code 9 but does not stop the command tail or
            // interactive input from running.
            defConn = connect(options.connectionInfo, false, null, false, null);
            if (defConn == null) {
                isql.returnCode = 9;
            }
        }
      
        // Now process any tail.
        if (options.tail.length() != 0) {
            
            // If the tail names an existing file, it is wrapped in a READ statement with an
            // escaped file name. Otherwise the tail text is run directly as statements.
            String tail = isql.stripQuotes(options.tail.toString());
            StringBuffer buf = new StringBuffer();
            File inputFile = ParserUtils.searchForFile(tail);
            // If we could not find this file, then we'll treat the
            // tail as a set of ISQL commands.
            if (inputFile != null) {
                buf.append("READ \"");
                buf.append(ParserUtils.escapeFileName(inputFile.toString()));
                buf.append("\"");
            }
            else {
                // This better be a set of SQL commands.
                buf.append(tail);
            }

            // When no connection was made, an unconnected placeholder is used so that execute
            // always gets a connection object. The placeholder is not added to the connection
            // list.
            if (_uiActiveConnection == null) {
                _uiActiveConnection = new ISQLConnectionImpl();
            }
            
            // Execute the current statement
            isql.execute(this, _uiActiveConnection, buf.toString(),
                    (isql.options.defaultDatabaseType == 1 && 
                            !isql.options.quiet) ? this : null);
            if (!isql.options.quiet) {
                // The statements may have closed all connections, which sets the active connection
                // to null.
                if(_uiActiveConnection != null && 
                        Preferences.getIntOption(_uiActiveConnection, 
                                "printResultSetToConsole") == 0) {
                    printStatementOutput(buf.toString(), _uiActiveConnection);
                }
            }
        }
        else {
            // warn if on_error option is set to Exit
            String on_error_opt = 
                Preferences.getStringOption(defConn, "on_error");

            if ( on_error_opt != null && 
                on_error_opt.equalsIgnoreCase("Exit") ) {
                System.out.println(
                    GeneralResources.getISQLString(GeneralResources.getName(), 
                                        "WARNING_EXIT_ON_ERROR"));
            }

            // No tail is present so let's start parsing interactively.
            processConsoleInput();
            // Interactive mode always ends with return code 0.
            isql.returnCode = 0;
        }

        // Disconnect from all remaining servers, since all statements were
        // already executed. 
        _connectionList.disconnectAll();
        _uiActiveConnection = null;

        isql.uiIndependentFini();
        
        // Return proper code to shell before exiting.
        System.exit(isql.returnCode);
    }
    
    // ***********************
    // FrontEnd Implementation
    // ***********************
    
    /**
     * Notify the main loop (which runs the input from the command prompt)
     * that we want to exit when we are done processing the current input.
     */
    @Override
    public void requestShutdown() {
        _shutdownRequested = true;
    }
    
    @Override
    public boolean isShutdownRequested() {
        return _shutdownRequested;
    }
    
    @Override
    public boolean destroy() {
        return true;
    }
    
    @Override
    public void closeUIForConnection(ISQLConnection conn) {
        // Closing the UI of any connection ends the console session.
        requestShutdown();
    }
    
    @Override
    public void notifyConnectionOpened(ISQLConnection conn) {
        // Do nothing
    }
    
    @Override
    public void notifyConnectionClosed(ISQLConnection conn) {
        // Removing the connection keeps findByName from returning a closed connection.
        _connectionList.remove(conn);
    }
    
    @Override
    public void notifyDatabaseSelected(ISQLConnection conn, String dbName) {
        // Do nothing
    }
    
    @Override
    public void notifyDatabaseListChanged(ISQLConnection conn) {
        // Do nothing
    }
    
    @Override
    public ISQLConnection findConnectionByName(String connectionName) {
        return _connectionList.findByName(connectionName);
    }
    
    @Override
    public ISQLConnection getUIActiveConnection() {
        return _uiActiveConnection;
    }
    
    @Override
    public boolean activateNamedConnection(String connection) {
        ISQLConnection conn =
            _connectionList.findByName(connection);

        // An unknown name leaves the active connection unchanged and returns false.
        if (conn != null) {
            _uiActiveConnection = conn;
        }

        return (conn != null);
    }
    
    @Override
    public void closeAllConnections() {
        _connectionList.disconnectAll();
        _uiActiveConnection = null;
    }
    
    @Override
    public boolean startLogging(ISQLConnection conn, String filename) {
        // Create the log file object on first use.
        if (_logFile == null) {
            // One log file object is created and then reused for every later startLogging call.
            _logFile = new LogFile();
        }
        return (_logFile.open(filename, true, isql.getIO(conn)));
    }
    
    @Override
    public void log(ISQLConnection conn, String message) {
        // The given message will be written to the log file
        // only if the log file has been opened.
        if (_logFile != null) {
            _logFile.write(message, isql.getIO(conn));
        }
    }
    
    @Override
    public void stopLogging(ISQLConnection conn) {
        // Do nothing if the log file was not previously
        // opened.
        if (_logFile != null) {
            _logFile.close(isql.getIO(conn));
        }
    }
    
    @Override
    public void enableUIForConnection(ISQLConnection conn, boolean isEnabled) {
        // Do nothing
    }
    
    @Override
    public void clear(ISQLConnection conn) {
        // Not really applicable
    }
    
    /**
     * Open a connection; on success load its preferences, start logging
     * if configured and make it the active connection.
     *  
     */
    @Override
    public ISQLConnection connect(AbstractConnectionInfo info,
                                    boolean isDefaultConnection,
                                    Object parentFrame,
                                    boolean confirmConnection,
                                    Vector<String> registeredNames) {
        
        ISQLConnection conn = new ISQLConnectionImpl(info);
        conn.connect(confirmConnection, registeredNames);
        // A failed connection is returned as null and is never listed or made active.
        if (conn.isConnected()) {
            Preferences.load(conn);
            String log_filename = 
                Preferences.getStringOption(conn, "isql_log");
            if (log_filename != null) {
                // A null or empty isql_log preference means no logging.
                if (log_filename.length() != 0) {
                    startLogging(conn, log_filename);
                }
            }
            _connectionList.add(conn);
            _uiActiveConnection = conn;
        }
        else {
            conn = null;
        }
        return conn;
    }
    
    @Override
    public boolean connectWithPrompt(ISQLConnection conn) {
        // Since we don't prompt the user for anything, this is always true
        boolean successful = conn.isConnected();
        return successful;
    }
        
    
    /**
     * Processes the program's input from the command prompt.  Runs in the
     * main thread.
     *
     */
    private void processConsoleInput() {
    
        ISQLParser parser = null;

        // Cleared on entry so that a request left over from earlier does not end the loop right
        // away.
        _shutdownRequested = false;

        // The default connection is the UI-active connection, which could
        // be null.
        ISQLConnection connection = _uiActiveConnection;

        // In ASE mode, results are printed as they are processed
        boolean ase = (isql.options.defaultDatabaseType == 1);

        // Check results everytime through
        while(true) {
            String text = readLineFromConsole();
            // End of input ends the session.
            if (text == null) return;
            isql.currentlyExectuingStatments = text;

            // The previous parser is passed back in on each line, so it may be reused for the new
            // text.
            parser = 
                ParserUtils.getParser(parser,
                                        connection, 
                                        new ParserStringReader(text));

            if(ase && !isql.options.quiet) {
                parser.setResultsProcessor(this);
            }
            else {
                parser.setResultsProcessor(null);
            }

            try {
                parser.parse(connection, isql.options.quiet);

                // Don't print results if the user wants to shut down.
                if (_shutdownRequested) {
                    return;
                }

                // We might have changed connections, if the user typed 
                // a command that selects a new connection
                connection = _uiActiveConnection;

                // Print any result sets or update counts
                if ((connection != null) && !isql.options.quiet) {

                    if(ase || 
                        Preferences.getIntOption(connection, 
                                                    "printResultSetToConsole") == 0) {
                        printStatementOutput(text, connection);
                    }
                }

            }
            catch (TokenMgrError e) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(ISQLResource.getISQLString(
                    ErrorMessages.getName(), 
                    "Could not execute statement."));
                buffer.append("\n");
                buffer.append(e.getMessage());

                // Errors are reported, and the loop goes on to read the next line.
                isql.getIO(connection).writeln(buffer.toString(), 2); 
            }
            catch (ParseException e) {
                // Display the error message
                isql.getIO(connection).writeln(e.getMessage(), 2);
    
            }
            catch (UserAbortedParsingError e) { // in case someone types an EXIT
                // If the user wants to exit, just return. Otherwise, continue
                if (_shutdownRequested) {
                    return;
                }
                else {
                    // Write the informational text.
                    isql.getIO(connection).writeln(e.getMessage(), 2);
                }
            }
            isql.currentlyExectuingStatments = null;
        }
    }

    /**
     * Returns true if the result set summary, "({0} rows)"
     * should be printed.
     * 
     * @param   conn        connection executing the statements
     * @param   sql         User statement being processed
     */
    private static boolean shouldShowResultSetSummary(ISQLConnection conn,
                                        String sql) 
    {
        boolean displaySummary;
        // Database type 1 is ASE, as the ASE-mode checks elsewhere in this class treat it.
        if (conn.getDatabaseType() != 1) {
            // Always display result set summary for non-ASE databases.
            displaySummary = true;
        }
        else {
            // For ASE, only display the summary if the statement
            // returns a result set.
            displaySummary = ISQLConnectionImpl.statementReturnsResultSet(sql);
        }

        return displaySummary;
    }
    

    // **************************************
    // ResultsProcessor Implementation     
    // **************************************

    public void startProcessingResults() {}
    public void endProcessingResults() {
    }

    /**
     * Prints the given result set without buffering its rows.
     *
     * Always returns true.
     */
    public boolean processResultSet(ISQLConnection conn, 
                                String query, ResultSet set) {
 
        // Wrap the resultset in one that doesn't load the rows, print it
        // and then close it.
        UnbufferedISQLResultSet rs =
            new UnbufferedISQLResultSet(set, conn, query);
        
        // An index of -1 suppresses the "Result set {0} of {1}" line.
        printResultSet(rs, -1, -1, shouldShowResultSetSummary(conn, query));
        // The wrapper is closed as soon as its rows are printed.
        rs.close();

        // Everything seems to have been completed successfully
        return true;
    }

    /**
     * Processes an update count
     *
     * @return  true
     */
    public boolean processUpdateCount(ISQLConnection conn, String query, 
                                                int updcount) {
        printUpdateCount(conn, query, updcount);

        // Everything seems to have been completed successfully
        return true;
    }

    /**
     * Print any asynchronous messages that were
     * generated by the query.
     *
     * @return  true
     */
    public boolean processAsyncMessages(ISQLConnection conn, Vector messages) {
        // Loop through all of the asynch messages and output them
        for (int index = 0; index < messages.size(); index++) {
            // Get the message at the current index
            String asyncMessage = messages.elementAt(index).toString();
                        
            System.out.println(asyncMessage);
        }

        // Everything seems to have been completed successfully
        return true;
    }

    /**
     * Output the results for this connection
     */
    public void notifyResultSetsAvailable(String command, 
                                    ISQLConnection conn) {
        printStatementOutput(command, conn);
    }

    // ******************************
    // Private Methods    
    // ****************************** 

    /**
     * Print the results of the last command.
     */
    static void printStatementOutput(String command, 
                                                ISQLConnection conn) {
        int numResultSets = conn.getResultSetCount();
        if(numResultSets != 0) {
            // Print only the last result set unless the preference
            // asks for all of them
            int startIndex;
            // A value of 0 prints only the last result set. For example, with 3 result sets
            // startIndex is 2, which prints "Result set 3 of 3" when that preference is on.
            if (Preferences.getIntOption(conn, 
                                    "printResultSetToConsole") == 0) {
                startIndex = numResultSets - 1;
            }
            else {
                startIndex = 0;
            }

            // Print the tables
            boolean shouldShow = shouldShowResultSetSummary(conn, command);
            for (int i = startIndex; i < numResultSets; i++) {
                printResultSet(conn.getResultSet(i), 
                               i, numResultSets, shouldShow);
            }
        }
        else {
            // either an update count, or a return value
            int updateCount = conn.getUpdateCount();
            // A negative update count means no count is available, and nothing is printed.
            if(updateCount >= 0) {
                printUpdateCount(conn, command, updateCount);
            }
        }
    }

    private static void printUpdateCount(ISQLConnection conn, String query,
                                            int updcount) {
        // Type 1, 2 and 3 select the insert, update and delete wording. For other statements ASE
        // prints nothing and other databases print "affected".
        int type = ISQLEngine.guessUpdateType(query);
        String message;
        switch (type) {
            case 1:
                message = "{0} record(s) inserted";
                break;
            case 2:
                message = "{0} record(s) updated";
                break;
            case 3:
                message = "{0} record(s) deleted";
                break;
            default:
                if (conn.getDatabaseType() == 1) {
                    message = "";
                }
                else {
                    message = "{0} record(s) affected";
                }
                break;
        }

        // An empty message means nothing is written.
        if (message.length() != 0) {
            isql.getIO(conn).writeln(
                    ISQLResource.getFormattedString(
                        GeneralResources.getName(), message, 
                        Integer.toString(updcount)), 0);
        }
    }

    /**
     * @param   i       index of this result set
     * @param   count   count of the total result set(s)
     * @param   showResultSetSummary    show the result set summary "({0} rows)"
     */
    @SuppressWarnings("boxing")
    private static void printResultSet(ISQLResultSet irs, int i, int count, 
                                               boolean showResultSetSummary) {

        int   numCols;
        StringBuffer  bufResultSet = new StringBuffer();
        int []        colWidth;
        int             maxTextWidth;


        // Grab the ISQL resultset so we can grab the column information
        numCols = irs.getColumnCount();
        
        // If "Show Multiple Result Sets" preference is turned on,
        // build a line saying which result set this is
        if (Preferences.getBooleanOption(irs.getConnection(), 
                               "showMultipleResultSets")) {
            // Make sure this isn't a print of an existing resultset
            if (i != -1) {
                bufResultSet.append(ISQLResource.getFormattedString(
                    GeneralResources.getName(), 
                    "Result set {0} of {1} ", Integer.toString(i+1), 
                    Integer.toString(count)));
            }
        }

        // Get the max text len. This cannot be > truncation_length preference.
        maxTextWidth = Preferences.getIntOption(irs.getConnection(), 
                                                "truncation_length");
        // A truncation_length of 0 means no limit.
        maxTextWidth = (maxTextWidth == 0) ? Integer.MAX_VALUE : maxTextWidth;
        
        ScrollableResultSet srs = irs.getScrollableResultSet();
        if(srs != null) {
            // LOB values are fetched only up to the same limit used for the column width.
            srs.setMaxClobCharacters(maxTextWidth);
            srs.setMaxBlobBytes(maxTextWidth);
        }

        // Compute the column widths
        colWidth = new int[numCols];
        // The width is the larger of the data estimate and the trimmed label, capped by
        // truncation_length. For example, data 4 and label 11 with a truncation of 8 gives 8.
        for (int j = 0; j < numCols; j++) {
            // Estimate the size of the data as a string
            colWidth[j] = estimateColumnDataWidth(irs, j);

            // Check the column name width
            colWidth[j] = Math.max(irs.getColumnLabel(j).trim().length(), 
                                    colWidth[j]);

            // Make sure the column len is <= truncation_len preference
            colWidth[j] = Math.min(maxTextWidth, colWidth[j]);
        }

    
        // Print the column names as the header 
        for (int j = 0; j < numCols; j++) {
            StringBuffer bufLabel = new StringBuffer();
            bufLabel.append(padString(irs.getColumnLabel(j), colWidth[j]));
            bufLabel.append(" ");
            System.out.print(bufLabel.toString());
        }
        System.out.println();

        // Create a line to separate the header and data
        StringBuffer bufHeaderSeparator = new StringBuffer();
        for (int j = 0; j < numCols; j++) {
            int dashCount = colWidth[j];
            // Add an extra so that it spans to the next item
            if (j < numCols - 1) {
                dashCount++;
            }
            for (int k = 0; k < dashCount; k++) {
                bufHeaderSeparator.append("-");
            }
        }
        System.out.println(bufHeaderSeparator.toString());

        // Print each row
        StringBuffer cell = new StringBuffer();
        String sValue;
        int row = 0;
        // When the loop ends, row holds the number of rows printed.
        while (irs.rowExists(row)) {
            cell.setLength(0);
            for (int j = 0; j < numCols; j++) {
                sValue = irs.getStringValueAt(row, j);
                cell.append(padString(sValue, colWidth[j]));
                cell.append(" ");
            }
        
            // Write the buffer
            System.out.println(cell.toString());
            row++;
        }

        // Find out whether more rows exist beyond the maximum row count
        boolean endRows = true;
        // When the printed count reached the maximum row count, one more row is read to decide
        // between "({0} rows)" and "(First {0} rows)". A SQLException is treated as no further
        // rows.
        if (srs != null && row >= irs.getConnection().getMaximumRowCount()) {
            try  {
                if (srs.next()) {
                    endRows = false;
                }
            }
            catch (SQLException e) {
                // Treat as no further rows.
            }
        }
        if (showResultSetSummary) {
            System.out.println();
            if (endRows) {
                System.out.println(ISQLResource.getFormattedString(
                    GeneralResources.getName(),
                    "({0} rows)", Integer.toString(row)));
            }
            else {
                System.out.println(ISQLResource.getFormattedString(
                    GeneralResources.getName(),
                    "(First {0} rows)", Integer.toString(row)));
            }
            System.out.println();
        }
    }

    private static int estimateColumnDataWidth(ISQLResultSet irs, int j) {

        /*
            The width of a column is the length of its longest value,
            looking at no more than the first 50 rows.
        */
        int columnWidth = 0;
        
        // Unbuffered resultsets use the column's defined size
        if(!(irs instanceof UnbufferedISQLResultSet)) {
            String nextValue;
            // Looks at no more than the first 50 rows.
            for (int i = 0; i < 50; i++) {
                nextValue = irs.getStringValueAt(i,j).trim();
                if (i >= irs.getRowCount()) {
                    break;
                }
                columnWidth = Math.max(columnWidth, nextValue.length());
            }
        }   
        else {
            // Unbuffered result sets cannot be scanned ahead, so the column's defined width is
            // used.
            columnWidth = irs.getColumnWidth(j);
        }    

        return columnWidth;
    }

    // Return the given string padded with spaces or cut to the given length.
    private static String padString(String sValue, int iLen) {
        // For example, ("abc", 5) gives "abc  " and ("abcdef", 4) gives "abcd". A string of
        // exactly iLen is returned unchanged.
        StringBuffer buffer = new StringBuffer(sValue);
        int i;

        // Add additional spaces if necessary
        if ((i = iLen - sValue.length()) > 0) {
            for (int k = 0; k < i; k++) {
                buffer.append(" ");
            }
        }
        // Cut off to our max string length
        else if (i < 0) {
            buffer.setLength(iLen);
        }

        return buffer.toString();
    }

    /**
     * Handles requesting input using the console.
     */
    private String readLineFromConsole()
    {
        StringBuffer buf = new StringBuffer();
        String prompt;
    
        // Build the prompt from the active connection, if it is connected.
        if (_uiActiveConnection != null && _uiActiveConnection.isConnected()) {
                
            // Use the connection name if there is one, otherwise the user id.
            String connectionName = _uiActiveConnection.getName();

            // For example, a connection named db1 gives "db1> ". A connection without a name gives
            // "(userid)> ".
            if (connectionName != null && connectionName.length() != 0) {
                prompt = ISQLResource.getFormattedString(
                    GeneralResources.getName(), 
                    "{0}> ",
                    connectionName);
            }
            else {
                prompt = ISQLResource.getFormattedString(
                    GeneralResources.getName(), 
                    "({0})> ",
                    _uiActiveConnection.getUserID());
            }
        }   
        else {
            prompt = ISQLResource.getISQLString(GeneralResources.getName(), 
                                        "(Not Connected)> ");
        }

        // A blank line is printed before every prompt.
        System.out.println();
        System.out.print(prompt);
    
        // Read a line of text from the console, a byte at a time so that
        // the lines after it stay in System.in for the prompts of ConsoleIO
        ByteArrayOutputStream line = new ByteArrayOutputStream();
    
        try {
            int ch;
            // Reads up to '\n' and drops '\r', so CRLF line endings give the same text as LF. At
            // end of input, an empty line returns null and a partial line is returned as it is.
            while ((ch = java.lang.System.in.read()) != '\n') {
                if (ch == -1) {
                    if (line.size() == 0) return null; // end of input
                    break;
                }
                if (ch != '\r') line.write(ch);
            }
            // Bytes are decoded with the platform default charset.
            buf.append(line.toString());
        }
        catch (IOException e) {
           // don't append anything;
        }
        // After an IOException the result is an empty string, not null, so the input loop keeps
        // running.
        return buf.toString();
    }

    // ***********************
    // Unused methods
    // ***********************
    @Override
    public Object getActiveJFrame() {
        return null;
    }
    @Override
    public Object getJFrameForConnection(ISQLConnection conn) {
        return null;
    }
    // Preference configuration by the user is not supported in 
    // command line mode
    @Override
    public void openPreferencesDialog(ISQLConnection conn) {
        isql.getIO(conn).writeln(ISQLResource.getISQLString(
                ErrorMessages.getName(),
                "The CONFIGURE statement is not supported in command line mode."), 
                0);
    }
    // Help is not supported in command line mode.
    @Override
    public void openHelp(ISQLConnection conn, String topic) {
        isql.getIO(conn).writeln(ISQLResource.getISQLString(
                ErrorMessages.getName(),
                "Help is not supported in command line mode."), 
                0);
    }
    @Override
    public void changeWindowConnection(ISQLConnection currentConn, ISQLConnection newConn) { }

    @Override
    public IO getIO() {
        // The console has no IO of its own to return.
        return null;
    }
}
