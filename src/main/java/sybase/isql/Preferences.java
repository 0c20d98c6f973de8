/*
 * Keeps isql options per connection: each connection maps weakly to an OptionSet built from the
 * static metadata table, which gives every option its name, type, default and whether it is
 * written out. The typed get and set methods all go through getOptionSetForConnection, which
 * creates a set on first use and loads it from an XML properties file in the user's home
 * directory. Each option has a permanent value and an optional temporary override that reads
 * prefer by default. The MRU list and source control settings are held once in static fields
 * shared by every connection, and they travel through the same file.
 */
package sybase.isql;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * Provides runtime access to user preferences. Options are kept in one
 * OptionSet per connection and are read from and written to an XML
 * properties file in the user's home directory.
 */

class Preferences {
    /**
     * Passed as the temp or asTemporaryValue flag: TEMPORARY reads or writes the per-option
     * override, and PERMANENT reads or writes the stored value that save writes out.
     */
    static final boolean TEMPORARY = true;
    static final boolean PERMANENT = false;

    /**
     * Describes one option; the int attributes word packs the value type in its low four bits and
     * the TRANSIENT bit above them.
     */
    static class MetaData {
	static final int STRING = 0;
	static final int BOOLEAN = 1;
	static final int INT = 2;
	static final int DOUBLE = 3;
	/**
	 * Masks the type out of an attribute word, e.g. INT | TRANSIENT is 2 | 128 = 130, and 130 & 15
	 * gives back 2.
	 */
	static final int TYPE_MASK = 15;
	/**
	 * Options with this bit get persistent false, so save skips them even when they hold a value.
	 */
	static final int TRANSIENT = 128;
	static final int GLOBAL = 128;

	String name;
	int type;
	Object defaultValue;
	boolean persistent;

	MetaData(int attributes, String name, Object defaultValue) {
	    persistent = true;
	    this.name = name;
	    type = attributes & TYPE_MASK;
	    // Persistence is decided only by the TRANSIENT bit, e.g. STRING | TRANSIENT makes an
	    // option session-only, while plain STRING keeps it in the file.
	    persistent = (attributes & TRANSIENT) == 0;
	    this.defaultValue = defaultValue;
	}
    }
   
    /**
     * Holds one connection's values in arrays parallel to the metadata table, so index i in
     * _values and _tempValues always refers to _metaData[i].
     */
    static class OptionSet {
	private final static String FILENAME = ".isqlPreferences10";	
	private MetaData[] _metaData;
	private Object[] _values;
	// Temporary copy of option values. If the array element is
	// not null, then it overrides the corresponding non-temp value.
	private Object[] _tempValues;
	/**
	 * Set by a permanent setOption; save returns without writing while it is false.
	 */
	private boolean _needsSaving;

	/**
	 * Starts every option at its metadata default; entries whose default is null, such as the
	 * last-folder options, stay null until set.
	 */
	OptionSet(MetaData[] metaData) {
	    // Copy the default options from the metadata table
	    _metaData = metaData;
	    _values = new Object[metaData.length];
	    _tempValues = new Object[metaData.length];
	    for (int i = 0; i < metaData.length; i++)
		_values[i] = _metaData[i].defaultValue;
	    Arrays.fill(_tempValues, null);
	    _needsSaving = false;
	}

	/**
	 * Drops the metadata and values without writing anything; the set must not be used afterwards,
	 * since every lookup walks _metaData.
	 */
	void destroy() {
	    _metaData = null;
	    Arrays.fill(_values, null);
	    _values = null;
	}

	/**
	 * Overlays the file's entries on the defaults: the MRU list and source control keys go to the
	 * shared static fields, and every other key goes through setOption as a permanent value.
	 */
	void load() throws IOException {
	    // Read user's preferences, overlaying default preferences.
	    BufferedInputStream ibuf = null;
	    boolean badFile = false;
	    Properties props;
	    props = new Properties();
	    File propsFile = new File(getFileName());
	    try {
		ibuf = new BufferedInputStream(new FileInputStream(propsFile));
		// loadFromXML expects the java.util.Properties XML format; a file in any other shape
		// raises InvalidPropertiesFormatException, which is handled below by deleting the file.
		props.loadFromXML(ibuf);
		ibuf.close();
	
		if (!props.isEmpty()) {
		    String option, value;
		    Enumeration<?> propNames = props.propertyNames();
		    while (propNames.hasMoreElements()) {
			option = propNames.nextElement().toString();
			value = props.getProperty(option);
			// Unknown option names reach setOption, which ignores them, and text that fails to
			// parse leaves the default in place; each option accepted here also marks the set as
			// needing a save.
			if (value != null) {
			    // These keys are checked first because their metadata entries are TRANSIENT and
			    // their values live in static fields, not in _values.
			    if (option.equals(MRU_LIST))
				// there can only be one mruList
				_mruList = new MRUList(value);
			    else if (option.equals(SOURCE_CONTROL_SYSTEM))
				_sourceControlSystem = value;
			    else if (option.equals(SOURCE_CONTROL_USER))
				_sourceControlUser = value;
			    else if (option.equals(SOURCE_CONTROL_PROJECT))
				_sourceControlProject = value;
			    else if (option.equals(SOURCE_CONTROL_PROJPATH))
				_sourceControlProjectPath = value;
			    else if (option.equals(SOURCE_CONTROL_AUXPROJPATH))
				_sourceControlAuxProjectPath = value;
			    else
				setOption(option, value, PERMANENT);
			}
		    }
		} // if props not empty.
	    } catch (FileNotFoundException e) {
		// This is okay, ignore it. Since we are working with
		// defaults, this is expected to occur.
	    } catch (InvalidPropertiesFormatException e) {
		// The file is deleted only after the finally block has closed the stream, so the next save
		// starts a fresh file; other IOExceptions propagate to the caller once the stream is
		// closed.
		badFile = true;
	    } finally {
		// On the normal path ibuf is already closed; this close covers the paths that left through
		// an exception.
		if (ibuf != null)
		    try {
			ibuf.close();
		    } catch (IOException e) {
		    }
	    }

	    if (badFile) {
		propsFile.delete();
	    }
	}

	/**
	 * Returns the first entry whose name matches ignoring case, using its temporary value when one
	 * is set and asked for, otherwise the permanent one; an unknown name, or an option whose value
	 * is null, gives null.
	 */
	Object getOption(String name, boolean asTemporaryValue) {
	    Object rval = null;

	    for (int i = 0; i < _metaData.length; i++)
		if (_metaData[i].name.equalsIgnoreCase(name)) {
		    if (asTemporaryValue && _tempValues[i] != null)
			rval = _tempValues[i];
		    else
			rval = _values[i];
		    break;
		}
	    return rval;
	}

	/**
	 * Converts value to the option's declared type before storing it; when conversion yields
	 * nothing, because of a wrong type, unparsable text or an unknown name, the call changes
	 * nothing and reports no error.
	 */
	void setOption(String name, Object value, boolean asTemporaryValue) {
	    Object normalized = null;

	    for (int i = 0; i < _metaData.length; i++)
		if (_metaData[i].name.equalsIgnoreCase(name)) {
		    switch (_metaData[i].type) {
		    case MetaData.BOOLEAN:
			// Strings are read with stringToBoolean, so "Yes" or "1" become TRUE and any other
			// text becomes FALSE rather than being rejected.
			if (value instanceof Boolean)
			    normalized = value;
			else if (value instanceof String)
			    normalized = Preferences.stringToBoolean((String) value);
			break;
		    case MetaData.STRING:
			// A null value stays null, which the check below treats as no change, so a string
			// option cannot be cleared to null through this method.
			normalized = (String) value;
			break;
		    // "256" becomes Integer 256; "abc" throws NumberFormatException, which is swallowed,
		    // so normalized stays null and the old value is kept.
		    case MetaData.INT:
			try {
			    if (value instanceof Integer)
				normalized = value;
			    else if (value instanceof String)
				normalized = Integer.valueOf((String) value);
			} catch (NumberFormatException e) {
			}
			break;
		    // Text such as "0.25" parses to 0.25; text that does not parse leaves normalized null
		    // and the old value unchanged.
		    case MetaData.DOUBLE:
			try {
			    if (value instanceof Double)
				normalized = value;
			    else
				normalized = Double.valueOf((String) value);
			} catch (NumberFormatException e) {
			}
			break;
		    }
		    if (normalized != null) {
			if (asTemporaryValue)
			    _tempValues[i] = normalized;
			else {
			    _values[i] = normalized;
			    // Clearing the override makes a later temporary read see the new permanent value
			    // instead of an older override.
			    _tempValues[i] = null; // replace temp value too
			    _needsSaving = true;
			}
		    }
		    // stop at the first matching option
		    break;
		}
	}

	/**
	 * Writes every non-null persistent value as text, plus the shared MRU list and source control
	 * strings; it does nothing unless a permanent setOption, including those made while loading,
	 * has happened since the last successful save.
	 */
	void save() throws IOException {
	    // Create temporary dictionary of instanced values.
	    BufferedOutputStream outs = null;

	    if (!_needsSaving)
		return;

	    Properties props = new Properties();
	    for (int i = 0; i < _values.length; i++) {
		// Values are stored through toString, which setOption can parse back: Boolean TRUE becomes
		// "true" and is read as TRUE, and Integer 256 becomes "256".
		if (_values[i] != null && _metaData[i].persistent)
		    props.put(_metaData[i].name, _values[i].toString());
	    }
	    // save mru list
	    if (_mruList != null)
		props.put(MRU_LIST, _mruList.toString());

	    // save source control values
	    if (_sourceControlSystem != null)
		props.put(SOURCE_CONTROL_SYSTEM, _sourceControlSystem);
	    if (_sourceControlUser != null)
		props.put(SOURCE_CONTROL_USER, _sourceControlUser);
	    if (_sourceControlProject != null)
		props.put(SOURCE_CONTROL_PROJECT, _sourceControlProject);
	    if (_sourceControlProjectPath != null)
		props.put(SOURCE_CONTROL_PROJPATH, _sourceControlProjectPath);
	    if (_sourceControlAuxProjectPath != null)
		props.put(SOURCE_CONTROL_AUXPROJPATH, 
			  _sourceControlAuxProjectPath);

	    // storeToXML writes the whole file again; _needsSaving is cleared only after it succeeds,
	    // so a failed write leaves the set marked for another attempt.
	    try {
		outs = new BufferedOutputStream(new FileOutputStream(getFileName()));
		props.storeToXML(outs, null);
		_needsSaving = false;
	    } finally {
		if (outs != null)
		    try {
			outs.close();
		    } catch (IOException e) {
		    }
	    }
	}

	private static String getFileName() {
	    return getQualifiedFileName(FILENAME);
	}

	/**
	 * Joins user.home, file.separator and the name, e.g. /home/u, / and .isqlPreferences10 give
	 * /home/u/.isqlPreferences10.
	 */
	private static String getQualifiedFileName(String name) {
	    StringBuilder sb = new StringBuilder();
	    sb.append(System.getProperty("user.home"));
	    sb.append(System.getProperty("file.separator"));
	    sb.append(name);
	    return sb.toString();
	}
    }

    /*
     * Metadata table.
     * Options without the TRANSIENT flag are saved across isql sessions.
     */
    private static final MetaData[] _metaData = {
	new MetaData(MetaData.STRING, "nulls", "(NULL)"),
	new MetaData(MetaData.BOOLEAN, "auto_refetch", Boolean.TRUE),
	new MetaData(MetaData.BOOLEAN, "auto_commit", Boolean.FALSE),
	new MetaData(MetaData.BOOLEAN, "commit_on_exit", Boolean.TRUE),
	new MetaData(MetaData.STRING, "output_format", "ASCII"),
	new MetaData(MetaData.STRING, "input_format", "ASCII"),
	new MetaData(MetaData.STRING, "ISQL_field_separator", ","),
	new MetaData(MetaData.STRING, "ISQL_quote", "'"),
	new MetaData(MetaData.STRING, "ISQL_escape_character", "\\"),
	new MetaData(MetaData.BOOLEAN, "echo", Boolean.TRUE),
	new MetaData(MetaData.STRING, "on_error", Preferences.DEFAULT_COMMAND_FILE_ERROR_ACTION),
	new MetaData(MetaData.BOOLEAN, "bell", Boolean.FALSE),
	new MetaData(MetaData.STRING, "ISQL_plan", "Graphical"),
	new MetaData(MetaData.STRING, "ISQL_plan_cursor_sensitivity", "AsensitiveCursorForPlan"),
	new MetaData(MetaData.BOOLEAN, "ISQL_plan_cursor_writability", Boolean.TRUE),
	new MetaData(MetaData.BOOLEAN, "ISQL_command_timing", Boolean.TRUE),
	new MetaData(MetaData.INT, "truncation_length", new Integer(256)),
	new MetaData(MetaData.STRING, "output_nulls", ""),
	new MetaData(MetaData.INT, "output_length", new Integer(0)),
	// Internal isql variable (gets saved across isql session.
	new MetaData(MetaData.STRING, "command_delimiter", ";"),
	new MetaData(MetaData.STRING, "isql_log", ""),
	// Transient options, not saved across isql session
	new MetaData(MetaData.INT | MetaData.TRANSIENT, "messages", 
		     new Integer(Preferences.DEFAULT_ISQL_MESSAGES)),
	new MetaData(MetaData.BOOLEAN | MetaData.TRANSIENT, 
		     "UUID_has_hyphens", Boolean.TRUE), 
	new MetaData(MetaData.STRING, Preferences.LAST_FILE_OPEN_FOLDER, null),
	new MetaData(MetaData.STRING, Preferences.LAST_FILE_SAVE_FOLDER, null),
	new MetaData(MetaData.STRING, Preferences.LAST_IMPORT_FOLDER, null),
	new MetaData(MetaData.STRING, Preferences.LAST_EXPORT_FOLDER, null),
	new MetaData(MetaData.STRING, Preferences.WINDOW_POSITION, null),
	new MetaData(MetaData.INT, Preferences.WINDOW_STATE, new Integer(0)),
	new MetaData(MetaData.DOUBLE, Preferences.MAIN_SPLIT_BAR_POSITION, null),
	new MetaData(MetaData.INT, Preferences.MAX_ROWS_FETCHED_FOR_UI,
		     new Integer(Preferences.DEFAULT_MAX_ROWS_FETCHED_FOR_UI)),
	new MetaData(MetaData.STRING, Preferences.JDBC_DRIVER, Preferences.DEFAULT_JDBC_DRIVER),
	new MetaData(MetaData.INT, Preferences.DEFAULT_MESSAGES_PANE_HEIGHT, new Integer(7)),
	// Is the user preference drop-down choice for showing multiple
	// result sets in a grid
	new MetaData(MetaData.BOOLEAN, Preferences.SHOW_MULTIPLE_RESULT_SETS, 
		     new Boolean(Preferences.DEFAULT_SHOW_MULTIPLE_RESULT_SETS)),
	// Show row numbers on grid by default (can be over-ridden)
	new MetaData(MetaData.BOOLEAN, Preferences.SHOW_ROW_NUMBER, 
		     new Boolean(Preferences.DEFAULT_SHOW_ROW_NUMBER)),
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, Preferences.MRU_LIST, null),
	// Show messages pane in a separate window
	new MetaData(MetaData.BOOLEAN, Preferences.SHOW_SEPARATE_MESSAGES_PANE, 
		     new Boolean(false)), 
	// Default encoding for input and output from ISQL
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, Preferences.DEFAULT_ISQL_ENCODING, null),
	// For printing result sets to the console.  LAST=last cmd only
	new MetaData(MetaData.INT, Preferences.PRINT_RESULT_SET_TO_CONSOLE,
		     new Integer(Preferences.DEFAULT_PRINT_RESULT_SET_TO_CONSOLE)),
	// Which font to use for the result sets panel
	// Font of "<system>" just use the default system Font
	// Font of "<editor> use same font the user selected for the editor 
	new MetaData(MetaData.STRING, Preferences.RESULT_SET_FONT, Preferences.DEFAULT_RESULT_SET_FONT),
	new MetaData(MetaData.BOOLEAN, 
		     Preferences.SET_INITIAL_FOLDER_FOR_FILE_BROWSERS, 
		     new Boolean(Preferences.DEFAULT_SET_INITIAL_FOLDER_FOR_FILE_BROWSERS)),
	// Whether results are shown in grids
	new MetaData(MetaData.BOOLEAN, Preferences.USE_GRIDS_FOR_RESULTS, 
		     new Boolean(Preferences.DEFAULT_USE_GRIDS_FOR_RESULTS)),

	// Source control values
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, 
		     Preferences.SOURCE_CONTROL_SYSTEM, 
		     Preferences.DEFAULT_SOURCE_CONTROL_SYSTEM),  
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, 
		     Preferences.SOURCE_CONTROL_USER, 
		     Preferences.DEFAULT_SOURCE_CONTROL_USER),
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, 
		     Preferences.SOURCE_CONTROL_PROJECT, 
		     Preferences.DEFAULT_SOURCE_CONTROL_PROJECT),  
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, 
		     Preferences.SOURCE_CONTROL_PROJPATH, 
		     Preferences.DEFAULT_SOURCE_CONTROL_PROJPATH),  
	new MetaData(MetaData.STRING | MetaData.TRANSIENT, 
		     Preferences.SOURCE_CONTROL_AUXPROJPATH, 
		     Preferences.DEFAULT_SOURCE_CONTROL_AUXPROJPATH),
	// Do auto check-out of files for source control systems
	new MetaData(MetaData.BOOLEAN, Preferences.AUTO_CHECKOUT, 
		     new Boolean(Preferences.DEFAULT_AUTO_CHECKOUT)),
    };

    /**
     * These names serve as option keys in the metadata table, in every lookup, and as keys in the
     * preferences file.
     */
    static final String LAST_FILE_OPEN_FOLDER = "lastFileOpenFolder";
    static final String LAST_FILE_SAVE_FOLDER = "lastFileSaveFolder";
    static final String LAST_IMPORT_FOLDER = "lastImportFolder";
    static final String LAST_EXPORT_FOLDER = "lastExportFolder";
    static final String WINDOW_POSITION = "windowPosition";
    static final String WINDOW_STATE = "windowState";
    static final String MAX_ROWS_FETCHED_FOR_UI = "maxRowsFetchedForUI";
    static final int DEFAULT_MAX_ROWS_FETCHED_FOR_UI = 500;
    static final String DEFAULT_MESSAGES_PANE_HEIGHT = "defaultMessagesPaneHeight";
    static final String SHOW_MULTIPLE_RESULT_SETS = "showMultipleResultSets";
    static final boolean DEFAULT_SHOW_MULTIPLE_RESULT_SETS = false;
    static final String SHOW_ROW_NUMBER = "showRowNumber";
    static final boolean DEFAULT_SHOW_ROW_NUMBER = true;
    static final String JDBC_DRIVER = "defaultJDBCDriver";
    static final String JCONNECT = "jConnect";
    static final String ODBC = "ODBC";
    static final String DEFAULT_JDBC_DRIVER = ODBC;
    /**
     * Load and save handle this key directly through the shared _mruList instead of the
     * per-connection values.
     */
    static final String MRU_LIST = "mruList";
    static final String SHOW_SEPARATE_MESSAGES_PANE = "showSeparateMessagesPane";
    static final String MAIN_SPLIT_BAR_POSITION = "mainSplitBarPosition";
    static final String PRINT_RESULT_SET_TO_CONSOLE = "printResultSetToConsole";
    /**
     * Integer codes held by the INT option printResultSetToConsole, with LAST (0) as its default.
     */
    static final int PRINT_RESULT_SET_TO_CONSOLE_LAST = 0;
    static final int PRINT_RESULT_SET_TO_CONSOLE_NONE = 1;
    static final int PRINT_RESULT_SET_TO_CONSOLE_ALL = 2;
    static final int DEFAULT_PRINT_RESULT_SET_TO_CONSOLE = PRINT_RESULT_SET_TO_CONSOLE_LAST;
    static final String UUID_HAS_HYPHENS = "UUID_has_hyphens";
    static final boolean DEFAULT_UUID_HAS_HYPHENS = true;

    // Bit flags for the 'messages' option.
    static final String ISQL_MESSAGES = "messages";
    /**
     * The bits combine by OR, so the default is 1 | 2 = 3, with both bits set.
     */
    static final int ISQL_MESSAGES_ASYNC = 1; // 00000001 asynchronous enable
    static final int ISQL_MESSAGES_ERRORS = 2; // 00000010 check for errors
    static final int DEFAULT_ISQL_MESSAGES = ISQL_MESSAGES_ASYNC | ISQL_MESSAGES_ERRORS;

    // Default encoding for all connections.
    static final String DEFAULT_ISQL_ENCODING = "defaultISQLEncoding";  

    static final String RESULT_SET_FONT = "resultSetFont";
    /**
     * These marker strings are stored where a font description would otherwise go;
     * parseFontDescription yields null for them because they contain no ';' separators.
     */
    static final String RESULT_SET_SYSTEM_FONT = "<system>";
    static final String RESULT_SET_EDITOR_FONT = "<editor>";
    static final String DEFAULT_RESULT_SET_FONT = RESULT_SET_SYSTEM_FONT;
    static final String SET_INITIAL_FOLDER_FOR_FILE_BROWSERS = "setInitialFolderForFileBrowsers";
    static final boolean DEFAULT_SET_INITIAL_FOLDER_FOR_FILE_BROWSERS = true;
    static final String USE_GRIDS_FOR_RESULTS = "useGridsForResults";
    static final boolean DEFAULT_USE_GRIDS_FOR_RESULTS = true;
    static final String AUTO_CHECKOUT = "autoCheckout";
    static final boolean DEFAULT_AUTO_CHECKOUT = true;

    static final String AUTO_REFETCH = "auto_refetch";
    static final boolean DEFAULT_AUTO_REFETCH = true;

    static final String COMMIT_AFTER_EACH_COMMAND = "auto_commit";
    static final boolean DEFAULT_COMMIT_AFTER_EACH_COMMAND = false;
    static final String BELL = "bell";
    static final boolean DEFAULT_BELL = false;
    static final String COMMAND_DELIMITER = "command_delimiter";
    static final String DEFAULT_COMMAND_DELIMITER = ";";
    static final String COMMIT_ON_EXIT = "commit_on_exit";
    static final boolean DEFAULT_COMMIT_ON_EXIT = true;
    static final String COMMAND_FILE_ECHO = "echo";
    static final boolean DEFAULT_COMMAND_FILE_ECHO = true;
    static final String IMPORT_FORMAT = "input_format";
    static final String DEFAULT_IMPORT_FORMAT = "ASCII";
    static final String LOG_FILE = "isql_log";
    static final String DEFAULT_LOG_FILE = "";
    static final String NULLS = "nulls";
    static final String DEFAULT_NULLS = "(NULL)";
    static final String COMMAND_FILE_ERROR_ACTION = "on_error";
    static final String DEFAULT_COMMAND_FILE_ERROR_ACTION = "Prompt";
    static final String EXPORT_FORMAT = "output_format";
    static final String DEFAULT_EXPORT_FORMAT = "ASCII";
    static final String OUTPUT_LENGTH = "output_length";
    static final int DEFAULT_OUTPUT_LENGTH = 0;
    static final String OUTPUT_NULLS = "output_nulls";
    static final String DEFAULT_OUTPUT_NULLS = "";
    static final String TRUNCATION_LENGTH = "truncation_length";
    static final int DEFAULT_TRUNCATION_LENGTH = 256;
    static final String FIELD_SEPARATOR = "ISQL_field_separator";
    static final String DEFAULT_FIELD_SEPARATOR = ",";
    static final String QUOTE = "ISQL_quote";
    static final String DEFAULT_QUOTE = "'";
    static final String ESCAPE_CHARACTER = "ISQL_escape_character";
    static final String DEFAULT_ESCAPE_CHARACTER = "\\";
    static final String PLAN = "ISQL_plan";
    static final String NO_PLAN = "None";
    static final String SHORT_PLAN = "Short";
    static final String LONG_PLAN = "Long";
    static final String GRAPHICAL_PLAN = "Graphical";
    static final String GRAPHICAL_PLAN_HIGH_DETAIL = "GraphicalHighDetail";
    static final String GRAPHICAL_PLAN_LOW_DETAIL = "GraphicalLowDetail";
    static final String DEFAULT_PLAN = GRAPHICAL_PLAN;
    static final String PLAN_CURSOR_WRITABILITY = "ISQL_plan_cursor_writability";
    static final boolean DEFAULT_PLAN_CURSOR_WRITABILITY = true;
    static final String PLAN_CURSOR_SENSITIVITY = "ISQL_plan_cursor_sensitivity";
    static final String DEFAULT_PLAN_CURSOR_SENSITIVITY = "AsensitiveCursorForPlan";
    static final String COMMAND_TIMING = "ISQL_command_timing";
    static final boolean DEFAULT_COMMAND_TIMING = true;

    // Source control constants
    static final String DEFAULT_SOURCE_CONTROL_SYSTEM = null;
    /**
     * Kept private because only load and save use these keys; other code reaches the values
     * through the static accessors below.
     */
    private final static String SOURCE_CONTROL_SYSTEM = "sourceControlSystem";
    static final String DEFAULT_SOURCE_CONTROL_USER = null;
    private final static String SOURCE_CONTROL_USER = "sourceControlUser";
    static final String DEFAULT_SOURCE_CONTROL_PROJECT = null;
    private final static String SOURCE_CONTROL_PROJECT = "sourceControlProject";
    static final String DEFAULT_SOURCE_CONTROL_PROJPATH = null;
    private final static String SOURCE_CONTROL_PROJPATH = "sourceControlProjPath";
    static final String DEFAULT_SOURCE_CONTROL_AUXPROJPATH = null;
    private final static String SOURCE_CONTROL_AUXPROJPATH = "sourceControlAuxProjPath";

    /**
     * Weak keys let a connection's option set be dropped once the connection itself is no longer
     * referenced; WeakHashMap also accepts a null key, which holds the set used by calls made
     * without a connection.
     */
    private static WeakHashMap<ISQLConnection, OptionSet> _map = new WeakHashMap<ISQLConnection, OptionSet>();
    /**
     * Shared by all connections: whichever OptionSet loads last sets these fields, and each save
     * that writes includes them.
     */
    private static MRUList _mruList = null;
    private static String _sourceControlSystem = null;
    private static String _sourceControlUser = null;
    private static String _sourceControlProject = null;
    private static String _sourceControlProjectPath = null;
    private static String _sourceControlAuxProjectPath = null;

    private static boolean dbgEnabled() {
	return false;
    }

    /**
     * Only ensures a set exists; the file is read the first time a connection is seen, so repeated
     * calls do not reload it.
     */
    static void load(ISQLConnection con) {
	getOptionSetForConnection(con);
    }

    private static OptionSet getOptionSetForConnection(ISQLConnection con) {
	OptionSet optionSet = _map.get(con);
	if (optionSet == null) {
	    // The set is put in the map before loading, so when reading fails the connection keeps its
	    // defaults and the file is not read again on later calls.
	    optionSet = new OptionSet(_metaData);
	    _map.put(con, optionSet);
	    try {
		optionSet.load();
	    } catch (IOException e) {
		String msg = ISQLResource.getFormattedString(ErrorMessages.getName(),
			"Could not load preferences file. {0}", e.getMessage());
		isql.getIO(con).writeln(msg, 2);
	    }
	}
	return optionSet;
    }

    /**
     * Does nothing for a connection that never had a set; write failures are reported to that
     * connection's output rather than thrown.
     */
    static void save(ISQLConnection con) {
	OptionSet optionSet = _map.get(con);
	if (optionSet != null) {
	    try {
		optionSet.save();
	    } catch (IOException e) {
		String msg = ISQLResource.getFormattedString(ErrorMessages.getName(),
			"Could not save preferences file. {0}", e.getMessage());
		isql.getIO(con).writeln(msg, 2);
	    }
	    if (con != null)
		_map.remove((ISQLConnection) null);
	}
    }

    // Releases the option values without saving them
    static void discard(ISQLConnection con) {
	// Releases this connection's values without writing them; permanent changes made since the
	// last save are lost.
	OptionSet optionSet = _map.get(con);
	if (optionSet != null)
	    optionSet.destroy();
    }

    //**************************************
    // setXXXOption() / getXXXOption() set and get the
    // connection-specific preferences.
    //**************************************

    private static void setPolymorphicOption(ISQLConnection con, String optionName, 
					     Object optionValue, boolean temp) {
	// Creates and loads the set on first use, so setters may be called before any explicit load.
	OptionSet optionSet = getOptionSetForConnection(con);
	optionSet.setOption(optionName, optionValue, temp);
    }

    /**
     * The three-argument form sets the permanent value.
     */
    static void setStringOption(ISQLConnection con, String optionName, String optionValue) {
	setPolymorphicOption(con, optionName, optionValue, false);
    }

    static void setStringOption(ISQLConnection con, String optionName, String optionValue, boolean temp) {
	setPolymorphicOption(con, optionName, optionValue, temp);
    }

    /**
     * Reads the temporary override first, falling back to the permanent value.
     */
    static String getStringOption(ISQLConnection con, String optionName) {
	return getStringOption(con, optionName, true);
    }

    /**
     * Non-null on_error and command_delimiter values in isql.options take precedence over the
     * stored ones and are returned before any option set is created.
     */
    static String getStringOption(ISQLConnection con, String optionName, boolean temp) {
	String defaultStr = null;
	OptionSet optionSet;
	Object o;

	if (optionName.equals(Preferences.COMMAND_FILE_ERROR_ACTION) && isql.options.defaultOnErrorAction != null)
	    return isql.options.defaultOnErrorAction;
	else if (optionName.equals(COMMAND_DELIMITER) && isql.options.cmdDelimiter != null)
	    return isql.options.cmdDelimiter;

	optionSet = getOptionSetForConnection(con);
	o = optionSet.getOption(optionName, temp);
	// A stored value of another type means the name belongs to a non-string option; this is
	// reported with a RuntimeException rather than converted.
	if (o != null) {
	    if (!(o instanceof String))
		throw new RuntimeException("Tried to get option " + optionName + " as a string, but " + "data type is "
					   + o.getClass().getName());
	    defaultStr = (String) o;
	}
	// null when the option is unknown or holds null, e.g. lastFileOpenFolder before any folder is
	// recorded.
	return defaultStr;
    }

    //////////
    // Font Utility Functions
    //////////
    static void setFontOption(ISQLConnection con, String optionName, Font value, boolean temp) {
	// Fonts are kept as a string option in the size;name;style form built by
	// createFontDescription.
	String str = createFontDescription(value);
	
	setStringOption(con, optionName, str, temp);
    }
    
    static Font getFontOption(ISQLConnection con, String optionName, boolean temp) {
	String str = getStringOption(con, optionName, temp);
	
	return parseFontDescription(str);
    }
    
    /**
     * Uses the set stored under the null connection and reads the temporary value first.
     */
    static Font getFontOption(String optionName) {
	return getFontOption(null, optionName, true);
    }
    
    /**
     * A 12-point bold Dialog font gives "12.0;Dialog;1"; the size comes from getSize2D so
     * fractional sizes survive.
     */
    static String createFontDescription(Font font) {
	 StringBuffer sb = new StringBuffer(64);
    	 sb.append(Float.toString(font.getSize2D()));
    	 sb.append(';');
    	 sb.append(font.getName());
    	 sb.append(';');
    	 sb.append(Integer.toString(font.getStyle()));
	
	 return sb.toString();
    }

    static Font parseFontDescription(String str) {
 	Font font = null;
 	// Exactly three tokens are required; a font name containing ';' or a marker such as "<system>"
 	// gives another count and so null.
 	StringTokenizer st = new StringTokenizer(str, ";");
    	if (st.countTokens() == 3) {
    	 try {
    	     float size = Float.valueOf(st.nextToken());
    	     String name = st.nextToken();
    	     int style = Integer.valueOf(st.nextToken());
    	     // Font takes an int size, so 12.5 first builds a 12-point font and deriveFont then
    	     // sets 12.5; a whole size such as 12.0 skips that step.
    	     font = new Font(name, style, (int) size);
    	     if ((int) size != size)
    	    	 font = font.deriveFont(size);
    	 } catch (NumberFormatException e) {
    	 }
	}
    	// null when the text has the wrong shape or a number fails to parse.
    	return font;
    }
    
    //////////

    static void setIntOption(ISQLConnection con, String optionName, int optionValue) {
	// Setters without a temp flag write the permanent value, while getters without one read the
	// temporary value first.
	setIntOption(con, optionName, optionValue, PERMANENT);
    }

    static void setIntOption(ISQLConnection con, String optionName, int optionValue, boolean temp) {
	setPolymorphicOption(con, optionName, new Integer(optionValue), temp);
    }

    static int getIntOption(ISQLConnection con, String optionName) {
	return getIntOption(con, optionName, TEMPORARY);
    }

    static int getIntOption(ISQLConnection con, String optionName, boolean temp) {
	OptionSet optionSet;
	// Unknown options and options holding null read as 0.
	int defaultNum = 0;
	Object o;

	optionSet = getOptionSetForConnection(con);
	o = optionSet.getOption(optionName, temp);
	if (o != null) {
	    if (!(o instanceof Integer))
		throw new RuntimeException("Tried to get option " + optionName + " as integer, but "
					   + "data type is " + o.getClass().getName());
	    defaultNum = ((Integer) o).intValue();
	}
	return defaultNum;
    }

    static void setDoubleOption(ISQLConnection con, String optionName, double optionValue) {
	setDoubleOption(con, optionName, optionValue, PERMANENT);
    }

    static void setDoubleOption(ISQLConnection con, String optionName, double optionValue, boolean temp) {
	setPolymorphicOption(con, optionName, new Double(optionValue), temp);
    }

    static double getDoubleOption(ISQLConnection con, String optionName) {
	return getDoubleOption(con, optionName, TEMPORARY);
    }

    static double getDoubleOption(ISQLConnection con, String optionName, boolean temp) {
	OptionSet optionSet;
	// mainSplitBarPosition defaults to null, so it reads as 0.0 until a value is set.
	double defaultNum = 0;
	Object o;

	optionSet = getOptionSetForConnection(con);
	o = optionSet.getOption(optionName, temp);
	if (o != null) {
	    if (!(o instanceof Double))
		throw new RuntimeException("Tried to get option " + optionName + " as double, but "
					   + "data type is " + o.getClass().getName());
	    defaultNum = ((Double) o).doubleValue();
	}
	return defaultNum;
    }

    static void setBooleanOption(ISQLConnection con, String optionName, boolean optionValue) {
	setBooleanOption(con, optionName, optionValue, PERMANENT);
    }

    static void setBooleanOption(ISQLConnection con, String optionName, boolean optionValue, boolean temp) {
	setPolymorphicOption(con, optionName, new Boolean(optionValue), temp);
    }

    static boolean getBooleanOption(ISQLConnection con, String optionName) {
	return getBooleanOption(con, optionName, TEMPORARY);
    }

    static boolean getBooleanOption(ISQLConnection con, String optionName, boolean temp) {
	OptionSet optionSet;
	// Unknown options and options holding null read as false.
	boolean rval = false;
	Object o;

	// Grids are always used unless the database type is 1
	if (optionName.equals(Preferences.USE_GRIDS_FOR_RESULTS)
	    && (con == null && isql.options.defaultDatabaseType != 1 
		|| con != null && con.getDatabaseType() != 1))
	    return true;	    

	// All other options, and useGridsForResults when the test above fails, come from the set;
	// without a connection the database type is taken from isql.options.
	optionSet = getOptionSetForConnection(con);
	o = optionSet.getOption(optionName, temp);
	if (o != null) {
	    if (!(o instanceof Boolean))
		throw new RuntimeException("Tried to get option " + optionName + " as boolean, but "
					   + "data type is " + o.getClass().getName());
	    rval = ((Boolean) o).booleanValue();
	}
	return rval;
    }

    static int getFileFormatCode(ISQLConnection con, String optionName) {
	return getFileFormatCode(con, optionName, true);
    }

    static int getFileFormatCode(ISQLConnection con, String optionName, boolean temp) {
	// Reads the stored format name, e.g. the default "ASCII", and maps it to a code through
	// InputOutputOptions.
	return InputOutputOptions.getFormatCode(getStringOption(con, optionName, temp));
    }

    static void setFileFormatCode(ISQLConnection con, String optionName, int val) {
	// The code is turned back into its name so the STRING option keeps text, and it is written as
	// the permanent value.
	setStringOption(con, optionName, InputOutputOptions.getFormatName(val));
    }

    static boolean isValidPlan(String plan) {

        // Matching ignores case, so "short" and "SHORT" both pass; a null plan throws
        // NullPointerException.
        return plan.equalsIgnoreCase(NO_PLAN)
            || plan.equalsIgnoreCase(SHORT_PLAN) 
            || plan.equalsIgnoreCase(LONG_PLAN)
            || plan.equalsIgnoreCase(GRAPHICAL_PLAN) 
            || plan.equalsIgnoreCase(GRAPHICAL_PLAN_LOW_DETAIL)
            || plan.equalsIgnoreCase(GRAPHICAL_PLAN_HIGH_DETAIL);
    }


    // ****************************************************************
    // MRU list only has one, set of global copy that doesn't vary 
    // between connections.
    // ****************************************************************
    static MRUList getMRUList() {
	// Created lazily from empty text when the file supplied no mruList, so callers never receive
	// null.
	if (_mruList == null)
	    _mruList = new MRUList("");
	return _mruList;
    }

    // ****************************************************************
    // source control values
    // ****************************************************************
    static String getSourceControlSystem() {
	return _sourceControlSystem;
    }
    /**
     * These setters change only the in-memory value; it reaches the file at the next save that
     * actually writes.
     */
    static void setSourceControlSystem(String system) {
	_sourceControlSystem = system;
    }
    static String getSourceControlUser() {
	return _sourceControlUser;
    }
    static void setSourceControlUser(String user) {
	_sourceControlUser = user;
    }
    static String getSourceControlProject() {
	return _sourceControlProject;
    }
    static void setSourceControlProject(String project) {
	_sourceControlProject = project;
    }
    static String getSourceControlProjectPath() {
	return _sourceControlProjectPath;
    }
    static void setSourceControlProjectPath(String projectPath) {
	_sourceControlProjectPath = projectPath;
    }
    static String getSourceControlAuxProjectPath() {
	return _sourceControlAuxProjectPath;
    }
    static void setSourceControlAuxProjectPath(String auxProjectPath) {
	_sourceControlAuxProjectPath = auxProjectPath;
    }
    /**
     * Accepts ON, YES, 1 or TRUE in any case; any other text, e.g. "off" or "2", gives false, and
     * a null argument throws NullPointerException.
     */
    static Boolean stringToBoolean(String val) {
	boolean rval = (val.equalsIgnoreCase("ON") || val.equalsIgnoreCase("YES")
			|| val.equalsIgnoreCase("1") || val.equalsIgnoreCase("TRUE"));

	return new Boolean(rval);
    }

    /**
     * Converts a Boolean to "On" or "Off".
     */
    private static String booleanToString(Boolean rval) {
	// TRUE gives "On", which stringToBoolean reads back as true, and FALSE gives "Off", read back
	// as false.
	return rval.booleanValue() ? "On" : "Off";
    }
}
