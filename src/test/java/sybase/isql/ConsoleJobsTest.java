/*
 * Runs the program in its own JVM through ProgramRun, with the temporary folder _dir as its
 * working area, and checks each run's exit code, standard output and error text. The second
 * argument of run and console is the text the program reads as console input. Runs within one test
 * share _dir, so a later run sees the scripts written there and the tables that earlier runs made.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console jobs, each run as a user runs it: the program in a JVM of
 * its own with -nogui, against the H2 database stand-in.
 */
class ConsoleJobsTest
{
	/**
	 * JUnit makes this folder new for each test.
	 */
	@TempDir
	File _dir;

	/**
	 * Counts matches of part, resuming one character after each match, so overlapping matches
	 * count: "aaa" holds "aa" twice, at 0 and at 1.
	 */
	private int count( String text, String part )
	{
		int n = 0;
		for( int i = text.indexOf( part ); i != -1; i = text.indexOf( part, i + 1 ) ) {
			n++;
		}
		return n;
	}

	/** -c strings merged in order; -host, -port and -datasource are taken; a failed connect gives 9. */
	@Test
	void connectsFromTheCommandLine() throws Exception
	{
		// The -c strings merge left to right, so the later PWD=sql overrides PWD=wrong and the
		// connect succeeds.
		ProgramRun r = ProgramRun.run( _dir, "", "-nogui", "-c", "UID=DBA;PWD=wrong;DBF=demo.db", "-host", "localhost",
			"-port", "2638", "-datasource", "demo", "-c", "PWD=sql", "select 'joined' as j" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "joined" ), r.toString() );

		// With the order reversed, PWD=wrong comes last and wins: the exit code is 9 and the
		// statement never runs.
		r = ProgramRun.run( _dir, "", "-nogui", "-c", "UID=DBA;PWD=sql", "-c", "PWD=wrong;DBF=demo.db", "select 'no' as j" );
		assertEquals( 9, r.exitCode, r.toString() );
		assertTrue( r.err.contains( "Could not connect to the database." ), r.toString() );
		assertFalse( r.out.contains( "no" ), r.toString() );
	}

	/** A statement, or a script file found with .sql added, after the options. */
	@Test
	void runsStatementOrScript() throws Exception
	{
		// Four statements: the -- comment is skipped, the semicolon inside 'Ann; Lee' does not
		// split a statement, two inserts share a line around a block comment, and the final select
		// ends at the end of the file.
		ProgramRun.write( _dir, "setup.sql", "-- a script\ncreate table emp(id int, name varchar(20));\n"
			+ "insert into emp values (1, 'Ann; Lee');  /* two */ insert into emp values (2, 'Bob');\n"
			+ "select name from emp where id = 1\n" );
		// The name setup resolves to setup.sql, and each of the four statements prints an
		// execution time.
		ProgramRun r = ProgramRun.console( _dir, "", "setup" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "Ann; Lee" ) && !r.out.contains( "Bob" ), r.toString() );
		assertEquals( 4, count( r.out, "Execution time: " ), "command timing for each statement: " + r );

		// This run sees both rows the first run inserted; the pattern wants the heading N, its
		// dashes, the value 2 and (1 rows).
		r = ProgramRun.console( _dir, "", "select count(*) as n from emp" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.matches( "(?s).*N\\s+-+\\s+2\\s.*\\(1 rows\\).*" ), r.toString() );
	}

	/** -x checks statements with the server but runs none. */
	@Test
	void checksSyntaxOnly() throws Exception
	{
		// The misspelt selec is the only statement reported, and -onerror continue keeps the exit
		// code at 0.
		ProgramRun r = ProgramRun.console( _dir, "", "-x", "-onerror", "continue", "create table x1(a int); selec 1" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertEquals( 1, count( r.err, "Could not execute statement." ), r.toString() );
		assertTrue( r.err.contains( "selec 1" ), r.toString() );

		// Exit code 1 here shows that -x never executed the create table.
		r = ProgramRun.console( _dir, "", "select * from x1" );
		assertEquals( 1, r.exitCode, "the table was not created: " + r );
	}

	/** -q, -d, -d1 and -onerror change the session. */
	@Test
	void commandLineOverridesSession() throws Exception
	{
		ProgramRun.write( _dir, "slash.sql", "create table s(a int)/\ninsert into s values (1)/\nselect * from nosuch/\n"
			+ "select a * 10 as ten from s/\n" );
		// -d makes / the delimiter; after the third statement fails, -onerror continue lets the
		// fourth print 1 * 10 = 10.
		ProgramRun r = ProgramRun.console( _dir, "", "-d", "/", "-d1", "-onerror", "continue", "slash.sql" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "insert into s values (1)\n" ), "-d1 echoes each statement: " + r );
		assertTrue( r.out.contains( "(Continuing after error)" ) && r.out.contains( "10" ), r.toString() );

		// Even with -q, the failed second statement sets exit code 1.
		r = ProgramRun.console( _dir, "", "-q", "select 'quiet' as q; select * from nosuch" );
		assertEquals( 1, r.exitCode, r.toString() );
		assertEquals( "", r.out, "-q prints no results or timing: " + r );
		assertTrue( r.err.contains( "NOSUCH" ), "errors still show: " + r );

		// -onerror exit stops at the first failure, so the second select never runs.
		r = ProgramRun.console( _dir, "", "-onerror", "exit", "select * from nosuch; select 'not run' as n" );
		assertEquals( 1, r.exitCode, r.toString() );
		assertFalse( r.out.contains( "not run" ), r.toString() );
	}

	/** A bad option or a bad -onerror value prints the usage and ends with 255. */
	@Test
	void showsUsage() throws Exception
	{
		// An unknown option ends the run with 255 and prints the usage to the error stream.
		ProgramRun r = ProgramRun.run( _dir, "", "-nogui", "-bogus" );
		assertEquals( 255, r.exitCode, r.toString() );
		assertTrue( r.err.contains( "Usage: DBISQL [options]" ) && r.err.contains( "10.0.0.2465" ), r.toString() );

		r = ProgramRun.run( _dir, "", "-nogui", "-onerror", "maybe", "select 1" );
		assertEquals( 255, r.exitCode, r.toString() );
		assertTrue( r.err.contains( "\"maybe\" is not a valid argument for the -ONERROR option" ), r.toString() );
		assertTrue( r.err.contains( "Usage: DBISQL" ), r.toString() );
	}

	/** The exit code of a run (and EXIT, QUIT, BYE). */
	@Test
	void returnsExitCode() throws Exception
	{
		// exit 5 ends the script at once, and 5 becomes the exit code.
		ProgramRun.write( _dir, "ends.sql", "select 'before' as b;\nexit 5;\nselect 'after' as a;\n" );
		ProgramRun r = ProgramRun.console( _dir, "", "ends.sql" );
		assertEquals( 5, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "before" ) && !r.out.contains( "after" ), r.toString() );

		// BYE takes an argument as EXIT does; QUIT alone gives 0, and a non-numeric argument gives
		// 1.
		assertEquals( 3, ProgramRun.console( _dir, "", "bye 3" ).exitCode );
		assertEquals( 0, ProgramRun.console( _dir, "", "quit" ).exitCode );
		r = ProgramRun.console( _dir, "", "exit abc" );
		assertEquals( 1, r.exitCode, r.toString() );
		assertTrue( r.err.contains( "EXIT statement argument was undefined or invalid." ), r.toString() );
	}

	/** Statements typed at the prompt, one per line, until the end of input. */
	@Test
	void interactiveSession() throws Exception
	{
		String input = "create table t(a int)\n"
			+ "insert into t values (42)\n"
			+ "select a from t\n"
			+ "help\n"
			+ "configure\n"
			+ "select * from nosuch\n";
		// With no script argument the lines are read at the prompt. When the input ends, the
		// output stops at a fresh (DBA)> prompt, and the run still ends with 0 despite the failed
		// last select.
		ProgramRun r = ProgramRun.console( _dir, input );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.endsWith( "\n(DBA)> " ), r.toString() );
		assertTrue( r.out.contains( "1 row(s) inserted" ), r.toString() );
		assertEquals( 1, count( r.out, "42" ), "results print once, not again after HELP: " + r );
		assertTrue( r.out.contains( "Help is not supported in command line mode." ), r.toString() );
		assertTrue( r.out.contains( "The CONFIGURE statement is not supported in command line mode." ), r.toString() );
		assertTrue( r.err.contains( "NOSUCH" ), r.toString() );
	}

	/** Prompts in the console: the error prompt, command file parameters, the option list; -q asks nothing. */
	@Test
	void answersPrompts() throws Exception
	{
		// parameters asks for who, the select on nosuch raises the error prompt, and the last
		// select substitutes {who}.
		ProgramRun.write( _dir, "ask.sql", "parameters who;\nselect * from nosuch;\nselect 'hi {who}' as g;\n" );
		// Zed answers the parameter, then 1 picks Continue, so hi Zed prints.
		ProgramRun r = ProgramRun.console( _dir, "Zed\n1\n", "ask.sql" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "Enter values for the following command file parameters" ) && r.out.contains( "who: " ), r.toString() );
		assertTrue( r.out.contains( "1. Continue\n2. Stop\n3. Exit\nSelect an option: " ), r.toString() );
		assertTrue( r.out.contains( "hi Zed" ), r.toString() );

		// 3 picks Exit, so the exit code is 1 and the greeting never runs.
		r = ProgramRun.console( _dir, "Zed\n3\n", "ask.sql" );
		assertEquals( 1, r.exitCode, r.toString() );
		assertFalse( r.out.contains( "hi Zed" ), r.toString() );

		// Amy is given on the READ line, so no parameter prompt appears.
		r = ProgramRun.console( _dir, "", "-q", "read ask.sql Amy" );
		assertEquals( 1, r.exitCode, "-q takes the default, Stop: " + r );
		assertTrue( r.out.isEmpty(), r.toString() );

		// SET alone lists the options as NAME = value lines.
		r = ProgramRun.console( _dir, "", "set" );
		assertEquals( 0, r.exitCode, r.toString() );
		assertTrue( r.out.contains( "Options for DBA" ) && r.out.matches( "(?s).*\\n[A-Z_]+ = .*" ), r.toString() );
	}
}
