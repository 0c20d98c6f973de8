package sybase.isql;

import com.sybase.util.HTMLWindow;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Shows Interactive SQL's help: one HTML page, shipped beside this class,
 * in an HTML window. The page has an anchor for each help topic
 * (IISQLHelpConstants) and for each SQL statement that has help; the
 * anchor is the topic id.
 */
final class ISQLHelpManager implements IISQLHelpConstants
{
	private static final String HELP_PREFIX = "dbisql";
	private static final String HELP_SUFFIX = ".html";

	private static final String[] TOPICS = {
		HELP_ISQL_MAIN_PAGE,
		HELP_ISQL_TABLE_BROWSER,
		HELP_ISQL_PROCEDURE_BROWSER,
		HELP_ISQL_OPTIONS_COMMANDS,
		HELP_ISQL_OPTIONS_APPEARANCE,
		HELP_ISQL_OPTIONS_IMPORTEXPORT,
		HELP_ISQL_OPTIONS_MESSAGES,
		HELP_ISQL_OPTIONS_PLAN,
		HELP_ISQL_OPTIONS_SOURCE_CONTROL,
		HELP_ISQL_SQL_SYNTAX,
		HELP_ISQL_INDEX_WIZARD,
		HELP_ISQL_EXPORT
	};

	/**
	 * The statements that have help: the leading words of the statement
	 * and the statement whose topic covers it (its base version). The
	 * topic id is the base version's words joined with '_'.
	 */
	private static final String[][] STATEMENTS = {
		{ "ALTER TABLE",			"ALTER TABLE" },
		{ "BEGIN",					"BEGIN" },
		{ "BYE",					"EXIT" },
		{ "CALL",					"CALL" },
		{ "CLEAR",					"CLEAR" },
		{ "COMMIT",					"COMMIT" },
		{ "CONFIGURE",				"CONFIGURE" },
		{ "CONNECT",				"CONNECT" },
		{ "CREATE FUNCTION",		"CREATE FUNCTION" },
		{ "CREATE INDEX",			"CREATE INDEX" },
		{ "CREATE PROCEDURE",		"CREATE PROCEDURE" },
		{ "CREATE TABLE",			"CREATE TABLE" },
		{ "CREATE TRIGGER",			"CREATE TRIGGER" },
		{ "CREATE VIEW",			"CREATE VIEW" },
		{ "DELETE",					"DELETE" },
		{ "DESCRIBE",				"DESCRIBE" },
		{ "DISCONNECT",				"DISCONNECT" },
		{ "DROP",					"DROP" },
		{ "EXIT",					"EXIT" },
		{ "GRANT",					"GRANT" },
		{ "HELP",					"HELP" },
		{ "INPUT",					"INPUT" },
		{ "INSERT",					"INSERT" },
		{ "OUTPUT",					"OUTPUT" },
		{ "PARAMETERS",				"PARAMETERS" },
		{ "QUIT",					"EXIT" },
		{ "READ",					"READ" },
		{ "REVOKE",					"REVOKE" },
		{ "ROLLBACK",				"ROLLBACK" },
		{ "SELECT",					"SELECT" },
		{ "SET",					"SET" },
		{ "SET CONNECTION",			"SET CONNECTION" },
		{ "SET OPTION",				"SET OPTION" },
		{ "SET PERMANENT",			"SET PERMANENT" },
		{ "SET PERMANENT OPTION",	"SET OPTION" },
		{ "SET TEMPORARY OPTION",	"SET OPTION" },
		{ "START DATABASE",			"START DATABASE" },
		{ "START ENGINE",			"START ENGINE" },
		{ "START JAVA",				"START JAVA" },
		{ "START LOGGING",			"START LOGGING" },
		{ "STOP DATABASE",			"STOP DATABASE" },
		{ "STOP ENGINE",			"STOP ENGINE" },
		{ "STOP JAVA",				"STOP JAVA" },
		{ "STOP LOGGING",			"STOP LOGGING" },
		{ "SYSTEM",					"SYSTEM" },
		{ "UPDATE",					"UPDATE" }
	};

	private static final int MAX_STATEMENT_WORDS = 3;

	private static HashMap<String,String> _statements = new HashMap<String,String>();
	private static HashSet<String> _anchors = new HashSet<String>();

	static {
		for( int i = 0; i < TOPICS.length; i++ ) {
			_anchors.add( TOPICS[i] );
		}
		for( int i = 0; i < STATEMENTS.length; i++ ) {
			_statements.put( STATEMENTS[i][0], STATEMENTS[i][1] );
			_anchors.add( getStatementTopic( STATEMENTS[i][1] ) );
		}
	}

	/**
	 * The folder, file name prefix and suffix of the help: together they
	 * give the URL of the help page.
	 */
	static String getHelpFolder()
	{
		URL url = getHelpPage();
		if( url == null ) {
			return "";
		}
		String page = url.toExternalForm();
		return page.substring( 0, page.lastIndexOf( '/' ) + 1 );
	}

	static String getHelpPrefix()
	{
		return HELP_PREFIX;
	}

	static String getHelpSuffix()
	{
		return HELP_SUFFIX;
	}

	/**
	 * Shows the main help page.
	 */
	static void showHelpIndex( Component parent )
	{
		showHelpIndex( parent, HELP_ISQL_MAIN_PAGE, false );
	}

	/**
	 * Shows the help for the given topic: a help topic id, a statement
	 * topic from hasHelpForSQLStatement, or anything else (an error code,
	 * a word), which shows the top of the page.
	 */
	static void showHelpIndex( Component parent, String topic )
	{
		showHelpIndex( parent, topic, false );
	}

	/**
	 * Shows the help for the given topic. With syncOnly, only an open
	 * help window is moved to the topic; none is opened.
	 */
	static void showHelpIndex( Component parent, String topic, boolean syncOnly )
	{
		String title = getHelpTitle();
		if( syncOnly && !isHelpWindowOpen( title ) ) {
			return;
		}
		URL url = getHelpPage();
		if( url == null ) {
			return;
		}
		String page = url.toExternalForm();
		if( topic != null && _anchors.contains( topic ) ) {
			page = page + "#" + topic;
		}
		HTMLWindow.open( page, title, ISQLImages.getImage( "isql16" ), 640, 480 );
	}

	/**
	 * Returns null if there is no help for the statement the text starts
	 * with, otherwise the help topic id of the statement and the label
	 * for a "help for" menu item.
	 */
	static String[] hasHelpForSQLStatement( String sqlText )
	{
		if( sqlText == null ) {
			return null;
		}
		String[] words = new String[MAX_STATEMENT_WORDS];
		int count = 0;
		int i = 0;
		int len = sqlText.length();
		while( count < MAX_STATEMENT_WORDS ) {
			while( i < len && Character.isWhitespace( sqlText.charAt( i ) ) ) {
				++i;
			}
			int start = i;
			while( i < len && Character.isLetter( sqlText.charAt( i ) ) ) {
				++i;
			}
			if( i == start ) {
				break;
			}
			words[count++] = sqlText.substring( start, i ).toUpperCase();
			if( i < len && !Character.isWhitespace( sqlText.charAt( i ) ) ) {
				break;
			}
		}
		for( int n = count; n > 0; --n ) {
			StringBuilder sb = new StringBuilder( words[0] );
			for( int w = 1; w < n; ++w ) {
				sb.append( ' ' ).append( words[w] );
			}
			String statement = _statements.get( sb.toString() );
			if( statement != null ) {
				return new String[] {
					getStatementTopic( statement ),
					ISQLResource.getFormattedString( ErrorMessages.getName(), "HelpForStatement", statement )
				};
			}
		}
		return null;
	}

	private static String getStatementTopic( String statement )
	{
		return statement.replace( ' ', '_' );
	}

	private static URL getHelpPage()
	{
		return ISQLHelpManager.class.getResource( HELP_PREFIX + HELP_SUFFIX );
	}

	private static String getHelpTitle()
	{
		return ISQLResource.getISQLString( MenuResources.getName(), "Index" ).replace( "&", "" );
	}

	private static boolean isHelpWindowOpen( String title )
	{
		Window[] windows = Window.getWindows();
		for( int i = 0; i < windows.length; i++ ) {
			Window w = windows[i];
			if( !w.isShowing() ) {
				continue;
			}
			if( (w instanceof Frame && title.equals( ((Frame) w).getTitle() ))
					|| (w instanceof Dialog && title.equals( ((Dialog) w).getTitle() )) ) {
				return true;
			}
		}
		return false;
	}
}
