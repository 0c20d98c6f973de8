package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import com.sybase.asa.logon.ASAConnectionInfo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the console jobs rest on, run in this JVM as the console runs
 * them: the console front end, a connection to the H2 stand-in, and the
 * statement text given to the parser through isql.execute.
 */
class StatementRulesTest
{
	static File _home;
	static ISQLConnection _con;

	@TempDir
	File _dir;

	private String _out;
	private String _err;

	@BeforeAll
	static void startConsole() throws Exception
	{
		_home = Files.createTempDirectory( "rules" ).toFile();
		System.setProperty( "user.home", _home.getPath() );
		Locale.setDefault( Locale.ENGLISH );
		isql.options = new CommandLineOptions();
		isql.options.useGUI = false;
		isql._frontEnd = Console.create();
		Preferences.load( null );
	}

	@BeforeEach
	void connect()
	{
		if( _con == null || !_con.isConnected() ) {
			ASAConnectionInfo info = new ASAConnectionInfo();
			info.mergeConnectionString( "UID=DBA;PWD=sql;DBN=rules" );
			_con = isql.connect( info, false, null, false, null );
		}
		isql._frontEnd.activateNamedConnection( null );
		isql.options.userDebuggingLevel = 0;
		isql.returnCode = 0;
		run( "set temporary option isql_print_result_set = all; set temporary option isql_command_timing = off;"
			+ "set temporary option on_error = continue" );
	}

	/** Runs the text as the console does, with the given standard input; keeps what it printed. */
	private String run( String text, String input )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		InputStream oldIn = System.in;
		System.setOut( new PrintStream( out, true ) );
		System.setErr( new PrintStream( err, true ) );
		System.setIn( new ByteArrayInputStream( input.getBytes( StandardCharsets.UTF_8 ) ) );
		try {
			isql.execute( isql._frontEnd, isql.getUIActiveConnection(), text, null );
		}
		finally {
			System.setOut( oldOut );
			System.setErr( oldErr );
			System.setIn( oldIn );
		}
		_out = out.toString().replace( "\r", "" );
		_err = err.toString().replace( "\r", "" );
		return _out;
	}

	private String run( String text )
	{
		return run( text, "" );
	}

	private File write( String name, String text, String encoding ) throws Exception
	{
		File f = new File( _dir, name );
		Files.write( f.toPath(), text.getBytes( encoding ) );
		return f;
	}

	private String path( File f )
	{
		return "\"" + ParserUtils.escapeFileName( f.getPath() ) + "\"";
	}

	@Test
	void splitsTextIntoStatements()
	{
		isql.options.userDebuggingLevel = 1;   // -d1: each statement is printed as it goes to the server
		run( "-- a comment; not an end\n"
			+ "select 'a;b' as \"x;y\" from dual; // a comment ; too\n"
			+ "% and this ;\n"
			+ "/* block /* nested ; */ still ; */ select 2 from dual;\n"
			+ "begin\n  declare i int;\n  set i = 1;\nend;\n"
			+ "if 1 = 1 then select 3; elseif 2 = 2 then select 4; end if;\n"
			+ "select case when 1 = 1 then 5 end as c from dual;\n"
			+ "select {fn ucase('odbc')} as u, '{not}' as b from dual\n" );
		String[] sent = {
			"select 'a;b' as \"x;y\" from dual",
			"select 2 from dual",
			"begin\n  declare i int;\n  set i = 1;\nend",
			"if 1 = 1 then select 3; elseif 2 = 2 then select 4; end if",
			"select case when 1 = 1 then 5 end as c from dual",
			"select {fn ucase('odbc')} as u, '{not}' as b from dual" };
		int at = 0;
		for( String s : sent ) {
			int i = _out.indexOf( s + "\n", at );
			assertTrue( i >= at, "'" + s + "' sent whole and in order:\n" + _out );
			at = i + s.length();
		}
		assertTrue( _out.contains( "ODBC" ) && _out.contains( "{not}" ), "escape sequences done, other braces kept:\n" + _out );
		assertFalse( _out.contains( "comment" ), _out );
	}

	@Test
	void commandDelimiterOption()
	{
		isql.options.userDebuggingLevel = 1;
		run( "set temporary option command_delimiter = 'go'" );
		try {
			run( "select 'category' as ago from dual\ngo\nbegin\n  select 1 go\nend\ngo select 'x;y' from dual" );
			assertTrue( _out.contains( "select 'category' as ago from dual\n" ), _out );
			assertTrue( _out.contains( "begin\n  select 1 go\nend\n" ), "the delimiter does not end a compound statement:\n" + _out );
			assertTrue( _out.contains( "x;y" ) && _err.contains( "begin" ), _out + _err );
		}
		finally {
			run( "set temporary option command_delimiter = ';' go" );
		}
		assertEquals( ";", Preferences.getStringOption( _con, "command_delimiter" ) );
	}

	@Test
	void readsScriptsWithParameters() throws Exception
	{
		File inner = write( "inner.sql", "parameters a, b;\nselect '{a}-{b}' as v from dual;\n", "UTF-8" );
		File plain = write( "plain.sql", "select 'plain' from dual;\n", "UTF-8" );
		File latin = write( "latin.sql", "select 'caf\u00e9' as w from dual;\n", "Cp1252" );
		assertTrue( run( "read " + path( inner ) + " one 'two'" ).contains( "one-two" ), _out + _err );
		run( "read " + path( inner ) + " 1 2 3" );
		assertTrue( _err.contains( "Too many parameters supplied to command file" ), _err );
		run( "read " + path( plain ) + " x" );
		assertTrue( _err.contains( "was executed with parameters, but it does" ) && !_out.contains( "plain" ), _err );
		run( "parameters p" );
		assertTrue( _err.contains( "The PARAMETERS statement is allowed in script files only." ), _err );
		run( "read nosuchfile" );
		assertTrue( _err.contains( "Could not find file \"nosuchfile\"" ), _err );
		assertTrue( run( "read encoding Cp1252 " + path( latin ) ).contains( "caf\u00e9" ), _out + _err );
		run( "read encoding nosuchcharset " + path( latin ) );
		assertTrue( _err.contains( "Unknown encoding \"nosuchcharset\"" ), _err );
		// missing values are asked for
		File ask = write( "ask.sql", "parameters who;\nselect 'hi {who}' from dual;\n", "UTF-8" );
		assertTrue( run( "read " + path( ask ), "Zed\n" ).contains( "hi Zed" ), _out + _err );
	}

	@Test
	void onErrorValues() throws Exception
	{
		File script = write( "e.sql", "select * from nosuch;\nselect 'after' from dual;\n", "UTF-8" );
		String read = "read " + path( script );
		String[][] cases = {
			// on_error, input, runs on, return code
			{"Continue", "", "yes", "0"},
			{"Stop", "", "no", "1"},
			{"Prompt", "1", "yes", "0"},
			{"Prompt", "2", "no", "1"},
			{"Notify_continue", "\n", "yes", "0"},
			{"Notify_stop", "\n", "no", "1"} };
		for( String[] c : cases ) {
			run( "set temporary option on_error = " + c[0] );
			isql.returnCode = 0;
			run( read, c[1] );
			assertEquals( c[2].equals( "yes" ), _out.contains( "after" ), c[0] + ":\n" + _out + _err );
			assertEquals( Integer.parseInt( c[3] ), isql.returnCode, c[0] );
			assertTrue( _err.contains( "Table \"NOSUCH\" not found" ) || _out.contains( "Table \"NOSUCH\" not found" ), c[0] );
		}
		assertTrue( _out.contains( "Press ENTER to continue" ), _out );
		run( "set temporary option on_error = continue" );
		run( read );
		assertTrue( _out.contains( "(Continuing after error)" ), _out );

		// Stop marks the lines of the statement that failed, in the top-level text
		ISQLParser parser = ParserUtils.getParser( null, _con, new ParserStringReader( "select 1 from dual;\n\nselect *\nfrom nosuch;\nselect 2 from dual" ) );
		run( "set temporary option on_error = stop" );
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		System.setOut( new PrintStream( new ByteArrayOutputStream() ) );
		System.setErr( System.out );
		try {
			parser.parse( _con, false );
		}
		finally {
			System.setOut( oldOut );
			System.setErr( oldErr );
		}
		assertEquals( 3, parser.getErrorStartLine() );
		assertEquals( 4, parser.getErrorEndLine() );

		// Exit leaves everything, asks the front end to shut down and fails the run
		run( "set temporary option on_error = exit" );
		final ISQLParser exiting = ParserUtils.getParser( null, _con, new ParserStringReader( read ) );
		System.setErr( new PrintStream( new ByteArrayOutputStream() ) );
		try {
			assertThrows( UserAbortedParsingError.class, () -> exiting.parse( _con, false ) );
		}
		finally {
			System.setErr( oldErr );
		}
		assertTrue( isql.isShutdownRequested() );
		assertEquals( 1, isql.returnCode );
	}

	@Test
	void validatesISQLOptions()
	{
		String[][] bad = {
			{"set temporary option truncation_length = -3", "\"-3\" is not a valid value for the TRUNCATION_LENGTH option."},
			{"set temporary option isql_command_timing = maybe", "The value you gave for \"isql_command_timing\" is not valid."},
			{"set temporary option on_error = sometimes", "The value you gave for \"on_error\" is not valid."},
			{"set temporary option output_format = nosuch", "Unknown file format \"nosuch\""},
			{"set temporary option statistics = 1", "The \"statistics\" option is not supported."},
			{"set permanent option isql_messages = 1", "Error! This option cannot be set permanently."},
			{"set temporary option someone.nulls = 'x'", "You cannot set a temporary option for another user."},
			{"set temporary option default_isql_encoding = 'nosuch'", "Error! Unknown encoding \"nosuch\""} };
		for( String[] b : bad ) {
			run( b[0] );
			assertTrue( _err.contains( b[1] ), b[0] + ": " + _err );
		}
		assertEquals( 256, Preferences.getIntOption( _con, "truncation_length" ) );

		run( "set temporary option nulls = '(null)'; set temporary option on_error = NOTIFY_STOP;"
			+ "set temporary option isql_print_result_set = last; set temporary option output_format = 'fixed'" );
		assertEquals( "", _err );
		assertEquals( "(null)", Preferences.getStringOption( _con, "nulls" ) );
		assertEquals( isql.ON_ERROR_NOTIFY_STOP, Preferences.getStringOption( _con, "on_error" ) );
		assertEquals( 0, Preferences.getIntOption( _con, "printResultSetToConsole" ) );
		assertEquals( InputOutputOptions.getFormatCode( "fixed" ), Preferences.getFileFormatCode( _con, "output_format" ) );

		// a permanent ISQL option is saved; a server option goes to the server
		run( "set temporary option on_error = continue; set option truncation_length = 99; set temporary option blocking = 'on'" );
		assertEquals( 99, Preferences.getIntOption( _con, "truncation_length" ) );
		assertTrue( new File( _home, ".isqlPreferences10" ).isFile() );
		assertTrue( _err.contains( "set temporary option blocking = 'on'" ), "H2 refuses the server option: " + _err );
		run( "set option truncation_length = 256" );
	}

	@Test
	void connectionStatements()
	{
		run( "connect using 'UID=DBA;PWD=sql;DBN=other' as second" );
		ISQLConnection second = isql.findNamedConnection( "second" );
		assertNotNull( second, _err );
		assertTrue( second.isConnected() && isql.getUIActiveConnection() == second );
		run( "connect to eng3 database third as third user DBA identified by sql" );
		ISQLConnection third = isql.findNamedConnection( "third" );
		assertTrue( third != null && third.isConnected() && isql.getUIActiveConnection() == third, _err );
		run( "set connection second" );
		assertTrue( isql.getUIActiveConnection() == second );
		run( "set connection nosuch" );
		assertTrue( _err.contains( "Unknown connection \"nosuch\"." ) && isql.getUIActiveConnection() == second, _err );
		run( "disconnect nosuch" );
		assertTrue( _err.contains( "Unknown connection \"nosuch\"." ), _err );
		run( "disconnect third" );
		assertTrue( _out.contains( "Disconnected from \"THIRD\" on \"eng3\"." ) && !third.isConnected(), _out );
		run( "disconnect current" );
		assertFalse( second.isConnected() );
		run( "disconnect" );
		assertTrue( _err.contains( "You are not connected to a database." ), _err );
		run( "disconnect all" );
		assertFalse( _con.isConnected() );
		run( "select 1 from dual" );
		assertTrue( _err.contains( "You are not connected to a database." ), _err );
	}

	@Test
	void redirectsOutput() throws Exception
	{
		File f = new File( _dir, "out.txt" );
		File e = new File( _dir, "err.txt" );
		run( "select 'first' as c from dual ># " + path( f ) );
		run( "select 'second' as c from dual >># " + path( f ) );
		assertFalse( _out.contains( "second" ), _out );
		String text = ProgramRun.read( f );
		assertTrue( text.contains( "first" ) && text.contains( "second" ), text );
		run( "select * from nosuch ># " + path( f ) );
		assertTrue( _err.contains( "NOSUCH" ) && !ProgramRun.read( f ).contains( "NOSUCH" ), "># keeps errors out of the file" );
		run( "select * from nosuch1 >& " + path( e ) );
		run( "select * from nosuch2 >>& " + path( e ) );
		text = ProgramRun.read( e );
		assertTrue( text.contains( "NOSUCH1" ) && text.contains( "NOSUCH2" ) && !_err.contains( "NOSUCH" ), text );
	}

	@Test
	void isqlCommands() throws Exception
	{
		File log = new File( _dir, "log.sql" );
		run( "create table d(id int primary key, name varchar(10));\nstart logging " + path( log )
			+ ";\ninsert into d values (1, 'x');\nstop logging;\nselect 1 from dual;" );
		String text = ProgramRun.read( log );
		assertTrue( text.contains( "insert into d values (1, 'x');" ) && !text.contains( "select 1" ), text );

		run( "describe d" );
		assertTrue( _out.matches( "(?s).*Column\\s+Type\\s+Nullable\\s+Primary Key.*\\nID\\s+integer\\s+0\\s+1.*\\nNAME\\s.*" ), _out );
		run( "describe table nosuch" );
		assertTrue( _err.contains( "Error! Could not find 'nosuch'" ), _err );

		run( "system 'echo from-the-shell'" );
		assertTrue( _out.contains( "from-the-shell" ), _out );

		String d2 = new File( _dir, "d2.db" ).getPath();
		run( "start database '" + d2 + "' as d2 on eng9 for read only" );
		assertTrue( _err.contains( "cannot be used when ON ENGINE is specified." ), _err );
		run( "start engine as eng9 startline 'dbsrv10'; start database '" + d2 + "' as d2 autostop on;"
			+ "connect to eng9 database d2 as d2 user DBA identified by sql; set temporary option isql_print_result_set = all;"
			+ "create table e (a varchar(9)); insert into e values ('in-d2'); select a from e" );
		assertTrue( _err.isEmpty() && _out.contains( "in-d2" ) && new File( d2 + ".mv.db" ).isFile(), _err );
		run( "set connection; stop database d2; stop engine" );
		assertTrue( _err.isEmpty() && !_con.isConnected(), _err );

		run( "select 1 \u0001 from dual" );
		assertTrue( _err.contains( "Syntax error on line 1, column 10: Illegal character" ), _err );
	}
}
