/*
 * Registers the isql debug message kind names with the base class, and holds a set of static
 * exception-injection hooks with a record type for their settings. initISQLDebugMessageKinds
 * passes every kind constant to setKinds. For any arguments, shouldThrowException returns false,
 * the throw methods return without throwing, and the add, clear and load methods have empty
 * bodies.
 */
package sybase.isql;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

/**
 *  Dbg extends com.sybase.util.Dbg, and is a collection of static
 *  debug methods and data, including the debug message kinds
 *  for isql-specific modules.
 */
class Dbg extends com.sybase.util.Dbg {

    //////////////////////////////////////////////////////////////////////////
    //							Debug Message Kinds							//
    //////////////////////////////////////////////////////////////////////////

	static final String RESULT_SET = "ResultSet";
	static final String RESULT_SET_TABLE = "ResultSetTable";
	static final String CONNECTION = "Connection";
	static final String EXPORTER = "Exporter";
	static final String IMPORTER = "Importer";
	static final String PARSER = "Parser";
	static final String GRAMMAR = "Grammar";
	static final String COMMAND_LINE = "CommandLine";
	static final String CLASS_LOADING = "ClassLoading";
	static final String JLOGON = "JLogon";
	static final String NO_DEBUG_MESSAGES = "NoDebugMessages";
	static final String MENU = "Menu";
	static final String STARTUP_TIMING = "StartupTiming";
	static final String SLOW_SERVER = "SlowServer";
	static final String SOURCE_CONTROL = "SourceControl";

	static final String SHUTDOWN_IMMEDIATELY = "Shutdown!";

	/**
	 * The array holds all sixteen kind constants declared above, including SHUTDOWN_IMMEDIATELY.
	 */
	static void initISQLDebugMessageKinds() {
		setKinds(new String[] {
				CONNECTION,
				EXPORTER,
				IMPORTER,
				PARSER,
				GRAMMAR,
				RESULT_SET,
				RESULT_SET_TABLE,
				COMMAND_LINE,
				CLASS_LOADING,
				JLOGON,
				NO_DEBUG_MESSAGES,
				SHUTDOWN_IMMEDIATELY,
				MENU,
				STARTUP_TIMING,
				SLOW_SERVER,
				SOURCE_CONTROL
		});
	}

	////////////////////////////////////////////////////////////////////////////
	//							Exception Throwing Support					  //
	////////////////////////////////////////////////////////////////////////////

	protected static final int THROW_ONCE = 1;
	protected static final int THROW_REPEAT = 2;
	protected static final int THROW_EVERMORE = 3;

	/**
	 * Holds one injection entry: the exception class to match, optional matching data, a THROW_*
	 * mode and a call count.
	 */
	static class exceptionInfo {
		int count;
		int initialCount;
		int mode;
		Object userData;
		Class exceptionClass;

		exceptionInfo(
				Class exceptionClass,
				Object userData,
				int mode,
				int count) {
			this.exceptionClass = exceptionClass;
			this.userData = userData;
			this.mode = mode;
			this.count = count;
			// initialCount is set from the same argument as count, so both start out equal.
			this.initialCount = count;
		}

		/**
		 * Overloads rather than overrides Object.equals. The class must be the identical Class
		 * object. If either side's userData is null, the class match alone decides. Two Strings
		 * compare by content, and any other pair compares by identity, so two distinct Integer
		 * objects holding 5 do not match.
		 */
		boolean equals(Class exceptionClass, Object userData) {
			boolean result = (exceptionClass == this.exceptionClass);

			if (result && userData != null && this.userData != null) {
				if (userData instanceof String && this.userData instanceof String) {
					result = ((String)userData).equals((String)this.userData);
				}
				else {
					result = (userData == this.userData);
				}
			}
			return result;
		}
	}

	// List of exception IDs and their associated options.  Examples of
	// values for userData are connection descriptions, socket ports, etc.
	// The "count" parameter specifies how many times the method should be
	// called before the exception is thrown

	private static Vector<exceptionInfo> _exceptionList = new Vector<exceptionInfo>();

	/////////////////////////////////////////////////////////////////////
	// No longer functional.
	/////////////////////////////////////////////////////////////////////

	static void addException(Class exceptionClass, Object userData, int mode, int count) {}
	/**
	 * Returns false whatever class and data are passed.
	 */
	static boolean shouldThrowException(Class exceptionClass, Object userData) { return false; }
	/**
	 * Each throw method returns normally for any argument.
	 */
	static void throwIOException(Object userData) throws IOException {}
	static void throwFileNotFoundException(Object userData) throws FileNotFoundException {}
	static void throwSQLException(Object userData) throws SQLException {}
	static void clearAllExceptions() {}
	static void loadExceptions(String params) {}

}
