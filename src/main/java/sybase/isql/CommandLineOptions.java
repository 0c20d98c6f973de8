/*
 * Holds startup settings as package-visible fields with defaults: mode flags, a command delimiter,
 * initial SQL, connection info, a default database type code and two environment connection
 * strings. toString renders them as a multi-line report, one labelled line per setting, with
 * placeholders for unset values.
 */
package sybase.isql;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.logon.AbstractConnectionInfo;

import java.io.File;

class CommandLineOptions {

    boolean quiet = false;
    boolean checkSyntaxOnly = false;
    /**
     * Both flags below start true, so a caller must clear them explicitly to disable the GUI or
     * the connect on startup.
     */
    boolean useGUI = true;
    boolean connectOnStartup = true;
    String cmdDelimiter = null;

    // 0 = ASA, 1 = ASE, 2 = IQ
    int defaultDatabaseType;

    // The connection info the user has chosen or entered on the command line.
    AbstractConnectionInfo connectionInfo = new ASAConnectionInfo();

    // Everything after the valid ISQL command line options
    StringBuffer tail = new StringBuffer();
    // The full command line
    StringBuffer commandLine = new StringBuffer();

    /**
     * Holding a statement and choosing to run it are separate, so initialSQL can be set while
     * executeInitialSQL stays false.
     */
    String initialSQL = null;
    boolean executeInitialSQL = false;
    String defaultOnErrorAction = null;

    int userDebuggingLevel = 0;

    File file = null;

    /**
     * toString labels these two as environment variable values and prints "(Undefined)" while they
     * are null.
     */
    String sqlConnect = null;
    String ulSQLConnect = null;

    CommandLineOptions() {
    }

    @Override
    public String toString() {
        
        // Uses the platform line separator, so the report's line endings differ between operating
        // systems; each line ends with one, including the last.
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();

        sb.append("CommandLineOptions");
        sb.append(newLine);

        sb.append("  Full command line: ");
        // An empty buffer prints "(none)" rather than nothing, so the label never stands alone.
        if (commandLine.length() != 0) {
            sb.append(commandLine.toString());
        } else {
            sb.append("(none)");
        }
        sb.append(newLine);

        sb.append("  ConnectionInfo: ");
        // Called without a null check, so a null connectionInfo makes toString throw
        // NullPointerException.
        sb.append(connectionInfo.toString());
        sb.append(newLine);

        sb.append("  Command tail: ");
        if (tail.length() != 0) {
            sb.append(tail.toString());
        } else {
            sb.append("(none)");
        }
        sb.append(newLine);

        sb.append("  Initial SQL statement: ");
        if (initialSQL != null) {
            sb.append(initialSQL);
        } else {
            sb.append("(none)");
        }
        sb.append(newLine);
        
        sb.append("  Execute initial SQL statement: ");
        if (executeInitialSQL) {
            sb.append("Yes");
        } else {
            sb.append("No");
        }
        sb.append(newLine);

        sb.append("  Use GUI: ");
        if (useGUI) {
            sb.append("Yes");
        } else {
            sb.append("No");
        }
        sb.append(newLine);

        sb.append("  Quiet mode is: ");
        if (quiet) {
            sb.append("On");
        } else {
            sb.append("Off");
        }
        sb.append(newLine);

        sb.append("  Syntax check mode is: ");
        if (checkSyntaxOnly) {
            sb.append("On");
        } else {
            sb.append("Off");
        }
        sb.append(newLine);

        sb.append("  Default database type: ");
        // The field defaults to 0, so an unset type reports "ASA"; any code outside 0 to 2, for
        // example 5, prints "Unknown, code=5".
        switch (defaultDatabaseType) {
            case 0: 
                sb.append("ASA"); 
                break;
            case 1: 
                sb.append("ASE"); 
                break;
            case 2: 
                sb.append("IQ"); 
                break;
            default:
                sb.append("Unknown, code=" + defaultDatabaseType); 
                break;
        }
        sb.append(newLine);

        sb.append("  SQLCONNECT environment variable: ");
        if (sqlConnect != null) {
            sb.append(sqlConnect);
        } else {
            sb.append("(Undefined)");
        }
        sb.append(newLine);
        sb.append("  ULSQLCONNECT environment variable: ");
        if (ulSQLConnect != null) {
            sb.append(ulSQLConnect);
        } else {
            sb.append("(Undefined)");
        }
        sb.append(newLine);
        return sb.toString();
    }

}
