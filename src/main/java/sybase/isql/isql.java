package sybase.isql;

import com.ianywhere.errorreporting.ExceptionHandler;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.UltraLiteConnectionInfo;
import com.sybase.ase.logon.ASEConnectionInfo;
import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.util.AppCounter;
import com.sybase.util.CommandLineOption;
import com.sybase.util.CommandLineOptionMetaData;
import com.sybase.util.CommandLineParser;
import com.sybase.util.LineSplitter;
import com.sybase.util.Platform;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class isql
{

  static final String ON_ERROR_PROMPT          = "Prompt";
  static final String ON_ERROR_CONTINUE        = "Continue";
  static final String ON_ERROR_STOP            = "Stop";
  static final String ON_ERROR_EXIT            = "Exit";
  static final String ON_ERROR_NOTIFY_CONTINUE = "Notify_continue";
  static final String ON_ERROR_NOTIFY_STOP     = "Notify_stop";
  static final String ON_ERROR_NOTIFY_EXIT     = "Notify_exit";

    /* Return codes */
    static final int EXIT_OK                        = 0;
    static final int EXIT_FAIL                      = 1;
    static final int EXIT_BAD_DATA                  = 2;
    static final int EXIT_FILE_ERROR                = 3;
    static final int EXIT_OUT_OF_MEMORY             = 4;
    static final int EXIT_BREAK                     = 5;
    static final int EXIT_COMMUNICATIONS_FAIL       = 6;
    static final int EXIT_MISSING_DATABASE          = 7;
    static final int EXIT_PROTOCOL_MISMATCH         = 8;
    static final int EXIT_UNABLE_TO_CONNECT         = 9;
    static final int EXIT_ENGINE_NOT_RUNNING        = 10;
    static final int EXIT_SERVER_NOT_FOUND          = 11;

    /** Return this value when command line parameters cannot be parsed or the
     *  version is displayed. */
    static final int EXIT_USAGE                     = 255;

    /** Command line options. */
    static CommandLineOptions options              = new CommandLineOptions();

    /* Exit code and command line options that persist across multiple windows. */
    static int returnCode = EXIT_OK;

    /**
     * Set only by the first openISQL call. When it is null, applicationCount does the counting.
     */
    static AppCounter _appCounter = null;

    static int applicationCount = 0;

    // table mapping connection to IO object
    private static Hashtable<ISQLConnection, IO> _ioTable =
    new Hashtable<ISQLConnection, IO>();

    // default IO
    private static IO _defaultIO = null;

    // front end for actual ISQL application
    protected static FrontEnd _frontEnd = null;

    /**
     * Text passed to execute while its parse runs, null otherwise.
     */
    static String currentlyExectuingStatments = null;

    private static ArrayList<String> _timingLog = null;


    private static long _lastTimingLogEntryTime = 0;

    private static long _startupTime = 0;


    /**
     * Once openISQL has installed an AppCounter, counting is delegated to it. Otherwise the local
     * applicationCount is used.
     */
    public static void AppStarted() {
	if (_appCounter != null)
	    _appCounter.AppStarted();
	else
	    applicationCount += 1;
    }

    /**
     * Tears down the front end, drops all IO associations and nulls options. Afterwards useGUI()
     * returns false, and code that reads options.quiet or options.defaultDatabaseType must not
     * run.
     */
    public static void AppStopped() {
        if (_frontEnd != null) {
            _frontEnd.destroy();
            _frontEnd = null;
        }

        // explicitly null out the _defaultIO and remove values from hashtable
        _defaultIO = null;
        if (_ioTable != null) {
            _ioTable.clear();
        }

	// remove pointer to options
        options = null;
	// With an external AppCounter this never exits the JVM. Without one, the process exits with
	// returnCode as soon as the count drops below 1.
	if (_appCounter != null)
	    _appCounter.AppStopped();
	else {
	    applicationCount -= 1;
	    if (applicationCount < 1) {
		System.exit(returnCode);
	    }
	}
    }

    static void logStartupProgress(String desc) {
    }


    /**
     * This method notifies UI that there are results sets
     * available for reading and that UI operation should take context switch to results reading mode
     */
    static void notifyResultSetsAvailable (String sqlStatement, ISQLConnection connection)
    {
        if (_frontEnd != null)
        {
            _frontEnd.notifyResultSetsAvailable(sqlStatement, connection);
        }
    }

    /**
     * Notifies UI that database was changed on a given connection
     */
    static void notifyDatabaseSelected(ISQLConnection con, String dbToSelect)
    {
        if (_frontEnd != null)
        {
            _frontEnd.notifyDatabaseSelected(con, dbToSelect);
        }
    }

    /**
     * Notifies UI that database list was changed on a given connection
     */
    static void notifyDatabaseListChanged(ISQLConnection con)
    {
        if (_frontEnd != null)
        {
            _frontEnd.notifyDatabaseListChanged(con);
        }
    }

    /**
     * returns connection that currently associated with UI outside of synchronous context
     */
    static ISQLConnection getUIActiveConnection()
    {
        ISQLConnection con = null;
        if (_frontEnd != null)
        {
            con = _frontEnd.getUIActiveConnection();
        }
        return con;
    }

    /**
     * Returns type of a dbtype of an active connection. This may be convenient for UI classes that want to
     * tune their functionality based on database type.
     */
    static int getUIActiveDatabaseType()
    {
        // Returns -1 when there is no front end or no active connection.
        int dbType = -1;
        ISQLConnection con = getUIActiveConnection();
        if (con != null)
        {
            dbType = con.getDatabaseType();
        }
        return dbType;
    }

    // If the connection passed in is not connected (i.e. has been implicitly
    // closed by the server) then reconnect.  If reconnect fails prompt for
    // a reconnect if we are in GUI mode.  Return true if we are connected,
    // false if connection is not open
    static boolean ensureConnected(ISQLConnection con) {
        if (con == null) {
            return false;
        }
        boolean connected = con.isConnected();

        if (!connected) {
            // try to reconnect
            if (con instanceof ISQLConnectionImpl) {
                ISQLConnectionImpl conImpl = (ISQLConnectionImpl)con;
                if (conImpl.canConnect()) {
                    con.connect(false, null);
                }
            }
            connected = con.isConnected();

            if (connected) {
                String txt = ISQLResource.getISQLString(GeneralResources.getName(),
                    "Reconnected to database.");
                // On a silent reconnect, the message is written first, then that connection's
                // preferences are reloaded, and only then is the front end told the connection is
                // open.
                isql.getIO(con).writeln(txt, 0);
                Preferences.load(con);

                // Dereferences _frontEnd without a null check, so this branch requires a front
                // end.
                _frontEnd.notifyConnectionOpened(con);

            } else {
                // prompt for reconnect if in gui mode
                if (_frontEnd != null) {
                    connected = _frontEnd.connectWithPrompt(con);
                    if (connected) {
                        return connected;
                    }
                }
                isql.getIO(con).writeln(ISQLResource.getISQLString(ErrorMessages.getName(),
                        "You are not connected to a database."), 2);
            }
        }
        return connected;
    }

    static void closeConnection(ISQLConnection con) {
        // Only a connection that is still open is disconnected and reported closed.
        if (con != null && con.isConnected()) {
            con.disconnect();
            _frontEnd.notifyConnectionClosed(con);
        }
    }

    static ISQLConnection findNamedConnection(String connectionName) {
        return _frontEnd.findConnectionByName(connectionName);
    }

    static void closeNamedConnection(String connectionName) {
        ISQLConnection con = _frontEnd.findConnectionByName(connectionName);
        if (con != null) {
            con.disconnect();
            _frontEnd.notifyConnectionClosed(con);
        }
    }

    static boolean activateNamedConnection(String connectionName) {
        boolean rc = false;
        if (_frontEnd != null) {
            rc = _frontEnd.activateNamedConnection(connectionName);
        }
        return rc;
    }

    static void closeAllConnections() {
        if (_frontEnd != null) {
            _frontEnd.closeAllConnections();
        }
    }


    private static void uiIndependentInit()
    {
        // Load preferences
        Preferences.load(null);
    }

    static void uiIndependentFini()
    {
    }

    /**
     * shutdown isql application. This is convenience method that that signals shutdown request to FrontEnd.
     */
    static void shutdown()
    {
        // Requires a front end; before main or openISQL creates one, this throws
        // NullPointerException.
        _frontEnd.requestShutdown();
    }

    /**
     * This method should be called through out ISQL to check if
     * shutdown has been requested.
     */
    static boolean isShutdownRequested()
    {
        return _frontEnd.isShutdownRequested();
    }

    /** Add a string to the log file for connection */
    static void log(ISQLConnection con, String logMsg) {
        if (_frontEnd != null) {
            _frontEnd.log(con, logMsg);
        }
    }

    /**
     * Main entry point for isql. Isql can run in console mode or in gui mode.
     */
    public static void main(String args[])
    {
	if (Platform.isMacOS() == true) {
	    Platform.setupMac();
	}


        // The start is counted before anything can fail, so a later AppStopped keeps the count
        // balanced.
        AppStarted();

        ExceptionHandler.init(new ISQLExceptionHandlerClient());

        try
        {
            uiIndependentInit();

            // parse command line

            options = parseCommandLine(args);

            if (options != null) // != null indicates sucessful parse
            {
                if (options.useGUI)
                {
                    //run isql in GUI mode
                    _frontEnd = WindowManager.create();
                    // GUI start-up is deferred to the Swing event thread. main returns at once,
                    // and the runnable reads the static options when it runs.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            _frontEnd.run(options);
                        }
                    });
                }
                else
                {
                    //Console isql mode
                    _frontEnd = Console.create();
                    _frontEnd.run(options);
                }

            }
            else
            {
                // A null from parseCommandLine means usage or an error was already printed.
                System.exit(EXIT_USAGE);
            }

        }
        catch(Throwable t)
        {
            // send error to the exception handler
            ExceptionHandler.handleException(t);
        }
    }

    /**
     * openISQL() is a static method for opening the ISQL GUI from other
     * windows.
     */
    public static void openISQL(AppCounter appCounter,
        AbstractConnectionInfo connectionInfo, String initialSQL,
        boolean executeSQL)
    {
        // Uses default database type 0, the same value -sa selects.
        openISQL(appCounter, connectionInfo, initialSQL, executeSQL, 0);
    }

    /**
     * The first call with no front end installs appCounter, creates the GUI front end and counts
     * the start. Later calls reuse that front end and only run it with the new options.
     */
    public static void openISQL(AppCounter appCounter,
        AbstractConnectionInfo connectionInfo, String initialSQL,
        boolean executeSQL, int defaultDatabaseType)
    {
        try
        {   // use  default (discovered) connection, if one is not passed in
            if (connectionInfo == null)
            {
                // A null connectionInfo falls back to a fresh ASAConnectionInfo.
                connectionInfo = new com.sybase.asa.logon.ASAConnectionInfo();
            }

            // initialize global variables/command line options
            options = new CommandLineOptions();
            options.defaultDatabaseType = defaultDatabaseType;
            options.useGUI = true;
            options.executeInitialSQL = executeSQL;
            options.connectionInfo = connectionInfo;
            if (initialSQL != null)
            {
                options.initialSQL = initialSQL;
                options.commandLine.append(initialSQL);
            }

            // create dbisql front end if it has not been created already
            if (_frontEnd == null)
            {
                // set the app counter global appCount
                _appCounter = appCounter;
                ExceptionHandler.init(new ISQLExceptionHandlerClient());
                uiIndependentInit();
                //we are running in UI mode
                _frontEnd = WindowManager.create();
                AppStarted();
            }

            _frontEnd.run(options);
        }
        catch (Throwable t)
        {
            ExceptionHandler.handleException(t);
        }
    }

    /**
     * Closes all dbisql windows
     */
    public static boolean closeAllIsqlWindows()
    {
        // Reports true when there is no front end to close.
        boolean destroyed = true;
        if (_frontEnd != null)
        {
            destroyed = _frontEnd.destroy();
            // Only after a successful destroy is the application finished and counted as stopped.
            // Without an external AppCounter, that may exit the JVM.
            if(destroyed)
            {
                uiIndependentFini();
                AppStopped();
            }
        }
        return destroyed;
    }

    /**
     * ParseCommandLine() parses the command line and sets the associated
     * enabler variables.
     */
    protected static CommandLineOptions parseCommandLine(String[] args)
    {
        CommandLineOptions options = new CommandLineOptions();
        ArrayList connectStrings = new ArrayList();
        String hostname = null;
        int port = -1;
        String dsn = null;

        // name, value kind, option id
        CommandLineOptionMetaData theOptions[] = {
        new CommandLineOptionMetaData("sa", 0, 16),
        new CommandLineOptionMetaData("ase", 0, 17),
        new CommandLineOptionMetaData("c", 1, 0),
        new CommandLineOptionMetaData("d", 1, 1),
        new CommandLineOptionMetaData("d1", 0, 2),
        new CommandLineOptionMetaData("datasource", 1, 7),
        new CommandLineOptionMetaData("f", 1, 15),
        new CommandLineOptionMetaData("gui", 0, 10),
        new CommandLineOptionMetaData("host", 1, 5),
        new CommandLineOptionMetaData("jconnect", 0, 3),
        new CommandLineOptionMetaData("locale", 1, 12),
        new CommandLineOptionMetaData("nogui", 0, 11),
        new CommandLineOptionMetaData("odbc", 0, 4),
        new CommandLineOptionMetaData("onerror", 1, 13),
        new CommandLineOptionMetaData("port", 2, 6),
        new CommandLineOptionMetaData("q", 0, 8),
        new CommandLineOptionMetaData("sqlconnect", 1, 19),
        new CommandLineOptionMetaData("Test_NoAuthentication", 0, 14),
        new CommandLineOptionMetaData("ul", 0, 18),
        new CommandLineOptionMetaData("ulsqlconnect", 1, 20),
        new CommandLineOptionMetaData("x", 0, 9),
        new CommandLineOptionMetaData(null, 3, 21)
        };

        // The echo joins args with single spaces, so {"-c", "uid=a", "x y"} becomes "-c uid=a x y"
        // and the grouping of "x y" is lost.
        options.commandLine = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
               options.commandLine.append(' ');
            }
            options.commandLine.append(args[i]);
        }

        boolean useGUIgiven = false;
        try
        {
            CommandLineOption theGivenOptions[] = CommandLineParser.parse("dbisql",
                    args, theOptions);
            if (theGivenOptions != null)
            {
                for (int i = 0; i < theGivenOptions.length; i++)
                {
                    switch (theGivenOptions[i].getID())
                    {
                        // An id of -1 prints usage and returns null, and main then exits with
                        // EXIT_USAGE.
                        case -1 :
                            printCommandLineSyntax();
                            return null;
                        case 21 : // bare string
                            // Bare arguments are appended to tail as given, with no separator
                            // added here.
                            options.tail.append(theGivenOptions[i].getValue());
                            break;
                        case 16 : // -sa
			    // -sa and -ase (and -ul below) all write defaultDatabaseType, so the last one
			    // given wins.
			    options.defaultDatabaseType = 0;
			    break;
                        case 17 : // -ase
			    options.defaultDatabaseType = 1;
			    break;
                        case 0 : // -c
                            connectStrings.add(theGivenOptions[i].getValue());
                            break;
                        case 1 : // -d
                            options.cmdDelimiter = theGivenOptions[i].getValue();
                            break;
                        case 2 : // -d1
                            options.userDebuggingLevel = 1;
                            break;
                        case 7 : // -datasource
                            dsn = theGivenOptions[i].getValue();
                            break;
                        case 9 : // -x
                            options.checkSyntaxOnly = true;
                            break;
                        case 15 : // -f
                            // A missing file or a directory stops parsing with a message on stderr
                            // and a null return, which main turns into EXIT_USAGE.
                            options.file = new File(theGivenOptions[i].getValue());
                            if (options.file.exists() == false)
                            {
                                System.err.println(ISQLResource.getFormattedString(
                                        ErrorMessages.getName(), "FileDoesNotExist",
                                        theGivenOptions[i].getValue()));
                                return null;
                            }
                            else if (options.file.isDirectory() == true)
                            {
                                System.err.println(ISQLResource.getFormattedString(
                                        ErrorMessages.getName(), "NotAFile",
                                        theGivenOptions[i].getValue()));
                                return null;
                            }
                            // Running a script file turns off connecting on startup.
                            options.connectOnStartup = false;
                            break;
                        case 10 : // -gui
                            options.useGUI = true;
                            useGUIgiven = true;
                            break;
                        case 5 : // -host
                            hostname = theGivenOptions[i].getValue();
                            break;
                        // port stays -1 unless -port is given, and -1 below means "not given", so
                        // "-port -1" is treated as no port at all.
                        case 11 : // -nogui
                            options.useGUI = false;
                            useGUIgiven = false;
                            break;
                        case 6 : // -port
                            port = theGivenOptions[i].getIntValue();
                            break;
                        case 8 : // -q
                            options.quiet = true;
                            break;
                        case 13 : // -onerror
                            // Only "exit" and "continue" are accepted, in any letter case.
                            // Anything else prints usage and returns null.
                            if (theGivenOptions[i].getValue().equalsIgnoreCase("exit") == true)
                            {
                                options.defaultOnErrorAction = ON_ERROR_EXIT;
                            }
                            else if (theGivenOptions[i].getValue().equalsIgnoreCase("continue") == true)
                            {
                                options.defaultOnErrorAction = ON_ERROR_CONTINUE;
                            }
                            else
                            {
                                System.err.println(ISQLResource.getFormattedString(
                                        ErrorMessages.getName(), "BadOnErrorCmdLineArgument",
                                        theGivenOptions[i].getValue()));
                                printCommandLineSyntax();
                                return null;
                            }
                            com.sybase.asa.logon.Dbg.enableSendingAuthenticationString(false);
                            break;
                        case 12 : // -locale
                            setLocale(theGivenOptions[i].getValue());
                            break;
                        case 19 : // -sqlconnect
                            options.sqlConnect = theGivenOptions[i].getValue();
                            break;
                        case 14 : // -Test_NoAuthentication
                            com.sybase.asa.logon.Dbg.enableSendingAuthenticationString(false);
                            break;
                        case 4 : // -odbc
                            break;
                        case 3 : // -jconnect
                            break;
                        case 18 : // -ul
                            // -ul and -ulsqlconnect are accepted everywhere but take effect only
                            // on Windows.
                            if (Platform.isWindows())
                            {
                                options.defaultDatabaseType = 3;
                            }
                            break;
                        case 20 : // -ulsqlconnect
                            if (Platform.isWindows())
                            {
                                options.ulSQLConnect = theGivenOptions[i].getValue();
                            }
                            break;

                    }
                }
            }

            // This is checked after the loop, so a bare argument forces console mode unless -gui
            // appears anywhere on the line, whatever the order.
            if (options.tail.length() > 0 && !useGUIgiven)
            {
                // if a tail on an option has been specified the run as a command
                // line tool unless the user explicitly asked for gui.
                options.useGUI = false;
            }

            /* Now build up the correct connection info with the orignal order
             * that the options were on the command line.
             */
            if (options.defaultDatabaseType == 0)
            {
                ASAConnectionInfo ci = new ASAConnectionInfo();
                if (options.sqlConnect != null)
                {
                    ci.mergeConnectionString(options.sqlConnect);
                }
                if (hostname != null)
                {
                    ci.host = hostname;
                }
                if (port != -1)
                {
                    ci.port = port;
                }
                if (dsn != null)
                {
                    ci.dsn = dsn;
                }
                options.connectionInfo = ci;
            }
            else if (options.defaultDatabaseType == 1)
            {
                ASEConnectionInfo ci = new ASEConnectionInfo();
                if (hostname != null)
                {
                    ci.host = hostname;
                }
                if (port != -1)
                {
                    ci.port = port;
                }
                options.connectionInfo = ci;
            }
            else if (options.defaultDatabaseType == 3)
            {
                UltraLiteConnectionInfo ci = new UltraLiteConnectionInfo();
                if (options.ulSQLConnect != null)
                {
                    ci.mergeConnectionString(options.ulSQLConnect);
                }
                if (dsn != null)
                {
                    ci.setParameter("DSN", dsn);
                }
                options.connectionInfo = ci;
            }

            /* merge any of the -c strings in with the base connection info */
            for (int i=0; i<connectStrings.size(); i++)
            {
                options.connectionInfo.mergeConnectionString((String)connectStrings.get(i));
            }
            connectStrings.clear();
        }
        catch (IllegalArgumentException e)
        {
            System.err.println(e.getMessage());
            printCommandLineSyntax();
            options = null;
        }
        return options;
    }

    /**
     * Splits on the first two underscores: "de" gives ("de", ""), "de_CH" gives ("de", "CH"), and
     * "en_US_X_Y" gives ("en", "US", "X_Y"), so the variant keeps any further underscores.
     */
    private static void setLocale(String l)
    {
        Locale locale;
        // This must look like language_country_variant, or some subset of it,
        // per the documentation for the Java Locale class
        // See if the first underscore exists
        int underscore1 = l.indexOf("_");

        if (underscore1 == -1)
        {
            // we just have a language
            locale = new Locale(l, "");
        }
        else if (l.indexOf("_", underscore1+1) == -1)
        {
            // we have a language and country
            locale = new Locale(l.substring(0, underscore1),
                    l.substring(underscore1+1));
        }
        else
        {
            // all three
            int underscore2 = l.indexOf("_", underscore1+1);
            locale = new Locale(l.substring(0, underscore1),
                    l.substring(underscore1+1, underscore2),
                    l.substring(underscore2+1));
        }

        // See if it's available
        Locale[] allLocales = Locale.getAvailableLocales();
        int i;
        // The locale becomes the JVM default only if it equals one of
        // Locale.getAvailableLocales(). Otherwise the default is left unchanged.
        for (i=0; i<allLocales.length; i++)
        {
            if (allLocales[i].equals(locale))
            {
                // It is
                Locale.setDefault(locale);
                break;
            }
        }

        if (i == allLocales.length)
        {
            // We don't have this locale - it is ignored
        }
    }



    /**
     * If s is quoted string, the string returned has the quotes
     * stripped off (if it's not quoted, we just return the string).
     */
    static String stripQuotes(String s) {
        // s must be non-empty, because charAt(0) on "" throws StringIndexOutOfBoundsException.
        // Only a leading double quote is treated as quoting: "\"abc\"" gives "abc", while "\"abc"
        // and a lone "\"" both give "".
        String rc = s;
        if (s.charAt(0) == '"') {
            if (s.charAt(0) == s.charAt(s.length()-1) && s.length() > 1) {
                rc = s.substring(1, s.length() - 1);
            } else {
                rc = "";
            }
        }
        return rc;
    }

    static void execute(FrontEnd frontEnd, ISQLConnection con, String aStatement,
                        ResultsProcessor rp)
    {
        ISQLParser exec = ParserUtils.getParser(null, con, new ParserStringReader(aStatement));
        // setting result processor must be done before parse call because the results processor is
        // fetched before parse method is called
        exec.setResultsProcessor(rp);

        // Holds the statement text only while parse runs, and it is reset after the caught parser
        // errors as well.
        currentlyExectuingStatments = aStatement;

        try {
            // Reads the static options, so this requires that main or openISQL has set it and
            // AppStopped has not yet cleared it.
            exec.parse(con, options.quiet);
        } catch (TokenMgrError e) {
            // Token errors get a "Could not execute statement." header line. ParseException
            // messages are written as they are.
            StringBuffer txt = new StringBuffer();
            txt.append(ISQLResource.getISQLString(ErrorMessages.getName(),
                    "Could not execute statement."));
            txt.append("\n");
            txt.append(e.getMessage());
            getIO(con).writeln(txt.toString(), 2);
        } catch (ParseException e) {
            getIO(con).writeln(e.getMessage(), 2);
        } catch (UserAbortedParsingError e) {
        }
        currentlyExectuingStatments = null;
    }

    /**
     * Prompt the user for connection information and then try to connect.
     */
    static void connectWithPrompt(ISQLConnection con)
    {
        if (_frontEnd != null)
            _frontEnd.connectWithPrompt(con);
    }

    static ISQLConnection connect(AbstractConnectionInfo connectionInfo,
                                  boolean associateWithCurrentWindow,
                                  Object parentFrame, boolean toolsLogin,
                                  Vector<String> nonConnectionProperties)
    {
        ISQLConnection rc = null;
        if (_frontEnd != null)
            rc = _frontEnd.connect(connectionInfo, associateWithCurrentWindow, parentFrame,
                                   toolsLogin, nonConnectionProperties);
        return rc;
    }

    /**
     * printCommandLineSyntax() prints the command line syntax to stderr.
     */
    private static void printCommandLineSyntax()
    {
        String vStr;
        vStr = Integer.toString(10) + "." +
            Integer.toString(0) + "." +
            Integer.toString(0) + "." +
            2465;
        String usage = ISQLResource.getFormattedString(GeneralResources.getName(),
        "CommandLineHelp", vStr);

        System.err.println(usage);
    }

    /**
     * Open online help.
     * @param sqlStatement the sql statement for which help is to be shown
     */
    static void help(ISQLConnection con, String sqlStatement)
    {
        // A numeric argument is passed on unchanged
        if (sqlStatement != null && sqlStatement.length() > 0) {
            try {
                // The parsed value is discarded; parsing only classifies the text. Numeric text
                // such as "5" or "-5" reaches the front end unchanged, while " 5" with a space is
                // not numeric.
                Integer integer = Integer.valueOf(sqlStatement);
                // ok we have an integer -- pass it on to frontend
            } catch (NumberFormatException e) {
                // assume this is the name of a sql statement;  use the base version
                String[] arr = ISQLHelpManager.hasHelpForSQLStatement(sqlStatement);
                if (arr != null) {
                    // The first element returned by hasHelpForSQLStatement replaces the statement
                    // name. A null result leaves the text unchanged.
                    sqlStatement = arr[0];
                }
            }
        }
        // dispatch help to front end
        _frontEnd.openHelp(con, sqlStatement);
    }

    /**
     * Start logging
     */
    static boolean startLogging(ISQLConnection con, String logFileName)
    {
        boolean rc = false;
        if (ensureConnected(con)) {
            rc = _frontEnd.startLogging(con, logFileName);
        }
        return rc;
    }

    /**
     * Stop logging
     */
    static void stopLogging(ISQLConnection con)
    {
        if (_frontEnd != null && con != null && con.isConnected())
            _frontEnd.stopLogging(con);
    }

    /**
     * returns IO implementation associated with connection instance
     */
    static IO getIO(ISQLConnection con)
    {
        // Tries, in order, the connection's own IO, the front end's IO, the default IO and finally
        // a new ConsoleIO, so this overload never returns null.
        IO io = null;
        if(con != null)
            io = _ioTable.get(con);
        if(io == null && _frontEnd != null)
            io = _frontEnd.getIO();
        if(io == null)
            io = _defaultIO; // this is for backward compatibility, this is not supposed to happen if UI is implemented properly
        if(io == null)
            io = new ConsoleIO();
        return io;
    }

    /**
     * returns active IO. This is convenience for cases when we need IO regardless of connection instance. i.e.
     * if the statement engine is running
     */
    static IO getIO()
    {
        IO io = null;
        if (_frontEnd != null)
        {
            ISQLConnection con = _frontEnd.getUIActiveConnection();
            io = getIO(con);
        }
        else
        {
            // Without a front end this returns _defaultIO, which is null until setDefaultIO is
            // called.
            io = _defaultIO;
        }
        return io;
    }

    /**
     * returns default IO
     */
    static IO getDefaultIO()
    {
        return _defaultIO;
    }

    /**
     * sets default IO implementation.
     */
    static void setDefaultIO(IO io)
    {
        _defaultIO = io;
    }

    /**
     * Removes IO implementation associated with the connection.
     * This method is called when connetcion is discarded.
     */
    static void discardFrameIO(ISQLConnection con)
    {
        _ioTable.remove(con);
    }

    /**
     * IO may be assigned to a given connection, this method looks trough table if IO
     * is associated with a given connection
     */
    static ISQLConnection getConnectionFromIO(IO io)

    {
        ISQLConnection connection = null;
        // Compares by identity (==), not equals, and returns the first match or null. Hashtable
        // enumeration order is unspecified, so if several connections share one IO, which one is
        // returned is not defined.
        Enumeration<ISQLConnection> keys = _ioTable.keys();
        // search thru table values
        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            if(_ioTable.get(key) == io)
            {
                connection = (ISQLConnection)key;
                break;
            }
        }
        return connection;
    }

    /**
     * sets association IO<->connection
     */
    static void setIO(ISQLConnection con, IO io)
    {
        // A null io only removes the old association, and a null con is ignored.
        if(con != null)
        {
            _ioTable.remove(con);
            if(io != null)
                _ioTable.put(con, io);
        }
    }

    static void enableUIForConnection(ISQLConnection con, boolean enabled)
    {
        if (_frontEnd != null)
            _frontEnd.enableUIForConnection(con, enabled);
    }

    static void openPreferencesDialog(ISQLConnection con)
    {
        if (con == null)
        {
            // Rejected explicitly so the caller gets a clear message instead of a failure inside
            // the front end.
            throw new IllegalArgumentException("connection cannot be null");
        }

        _frontEnd.openPreferencesDialog(con);
    }

    static boolean useGUI()
    {
        // False before options is set and after AppStopped clears it.
        return options != null && options.useGUI == true;
    }

    static Object getJFrame()
    {
        Object jFrame = null;
        if (_frontEnd != null)
        {
            jFrame = _frontEnd.getActiveJFrame();
        }
        return jFrame;
    }

    static Object getJFrame(ISQLConnection connection)
    {
        Object jFrame = null;
        if (_frontEnd != null)
        {
            jFrame = _frontEnd.getJFrameForConnection(connection);
        }
        return jFrame;
    }

    static void createWindowForConnection(ISQLConnection con)
    {
        WindowManager.getWindowManager().createWindowForConnection(con);
    }

    static void clear(ISQLConnection con)
    {
        _frontEnd.clear(con);
    }

    static void changeWindowConnection(ISQLConnection con, ISQLConnection newCon)
    {
        _frontEnd.changeWindowConnection(con, newCon);
    }

    static void closeUIForConnection(ISQLConnection con)
    {
        if (_frontEnd != null && con != null)
        {
            _frontEnd.closeUIForConnection(con);
        }
    }

    /* package */
    static String formatSQLExceptionMessage(SQLException ex) {
        StringBuffer msg = new StringBuffer();
        String tmp = null;
        // Strip prefix from error mesage if there is one
        tmp = ex.getLocalizedMessage();
        if ((tmp != null) && (tmp.length() > 0)) {
            Pattern prefixPattern = null;
            Matcher matcher = null;
            // Strips one or more bracketed prefixes, but only where they start the message, e.g.
            // "[Vendor][ODBC Driver]Table not found" becomes "Table not found". Brackets later in
            // the text are kept.
            prefixPattern = Pattern.compile("\\A(\\[[^\\]]+\\])+");
            matcher = prefixPattern.matcher(tmp);
            LineSplitter errorMsgSplitter = null;
            if (matcher.find()) {
                // Ok we found a prefix
                int offset = matcher.end();
                tmp = tmp.substring(offset);
                errorMsgSplitter =  new LineSplitter(tmp, 72);
            } else {
                errorMsgSplitter =  new LineSplitter(tmp, 72);
            }
            // Now append the error message line by line
            while (errorMsgSplitter.hasMoreLines()) {
                // A newline goes only between lines, so the message never begins with an empty
                // line.
                if (msg.length() > 0) {
                    msg.append("\n");
                }
                msg.append(errorMsgSplitter.nextLine());
            }
        }
        tmp = ex.getSQLState();
        // A missing SQLSTATE is replaced with the "NoSQLState" resource text, so the format call
        // never gets null.
        if (tmp == null) {
            tmp = ISQLResource.getISQLString(ErrorMessages.getName(), "NoSQLState");
        }
        // Is it a jConnect SQL Exception?
        boolean jConnect = ex.getClass().getName().endsWith(".SybSQLException");

        // The code and SQLSTATE line is always appended after a newline. If the localized message
        // was null or empty, the result therefore starts with "\n".
        msg.append("\n");
        if (jConnect) {
            msg.append(ISQLResource.getFormattedString(
                    ErrorMessages.getName(),
                    "SybaseErrorCodeAndSQLState",
                    Integer.toString(ex.getErrorCode()),
                    tmp));
        } else {
            msg.append(ISQLResource.getFormattedString(
                    ErrorMessages.getName(),
                    "SQLCodeAndODBC3State",
                    Integer.toString(ex.getErrorCode()),
                    tmp));
        }

        return msg.toString();
    }

    /**
     * Tells whether 'Use Query Editor' component should be made visible.
     * It returns true only for database types 0, 1 and 2.
     * @param con - A connection for which it should be determined if QE enabler
     * should be shown.
     * @return true if the enabler should be shown.
     */
    static boolean shouldUseQueryEditor(ISQLConnection con)
    {
        boolean rc = false;
        int dbType;
        // The connection's own type is used only while it is connected. Otherwise the default type
        // from options is used, so options must be non-null here.
        if(con != null && con.isConnected())
        {
            dbType =con.getDatabaseType();
        }
        else
        {
            dbType = options.defaultDatabaseType;
        }

        // Types 0, 1 and 2 enable the Query Editor. Type 3, which -ul selects, does not.
        if(dbType == 0 || dbType == 2 ||
                dbType == 1)
            rc = true;
        return rc;
    }




}
