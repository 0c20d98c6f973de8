package sybase.isql;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program as a user runs it: isql.main in a JVM of its own, in a
 * working folder, with the user's home there too, the given text as its
 * standard input, and its output, errors and exit code kept.
 */
final class ProgramRun
{
	final int exitCode;
	final String out;
	final String err;

	private ProgramRun( int exitCode, String out, String err )
	{
		this.exitCode = exitCode;
		this.out = out;
		this.err = err;
	}

	static ProgramRun run( File folder, String input, String... args ) throws Exception
	{
		return run( true, folder, input, args );
	}

	/** Runs the program with its windows (on the DISPLAY the tests have), to see it end as a user ends it. */
	static ProgramRun window( File folder, String... args ) throws Exception
	{
		return run( false, folder, "", args );
	}

	private static ProgramRun run( boolean headless, File folder, String input, String... args ) throws Exception
	{
		// Under Surefire the test class path is in this property; elsewhere java.class.path is
		// used.
		String classPath = System.getProperty( "surefire.test.class.path", System.getProperty( "java.class.path" ) );
		List<String> command = new ArrayList<String>();
		command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
		command.add( "-Djava.awt.headless=" + headless );
		command.add( "-Disql.splashPage=0" );
		// The folder is the home too, so preferences are read from and written there and never in
		// the real home.
		command.add( "-Duser.home=" + folder.getAbsolutePath() );
		// English messages let tests match the output text.
		command.add( "-Duser.language=en" );
		command.add( "-cp" );
		command.add( classPath );
		command.add( "sybase.isql.isql" );
		for( String arg : args ) {
			command.add( arg );
		}
		ProcessBuilder pb = new ProcessBuilder( command ).directory( folder );
		// Each run in the same folder overwrites these two files.
		File outFile = new File( folder, ".out" );
		File errFile = new File( folder, ".err" );
		// Output goes to files, not pipes, so a full pipe buffer can't block the program while the
		// input is still being written.
		pb.redirectOutput( outFile ).redirectError( errFile );
		Process p = pb.start();
		// Closing stdin after the text gives the program end of input, so a console run ends once
		// it has read everything.
		try( OutputStream in = p.getOutputStream() ) {
			in.write( input.getBytes( StandardCharsets.UTF_8 ) );
		} catch( IOException e ) {
			// the program ended without reading its input
		}
		// After 120 seconds the program is killed and its output reported, rather than hanging the
		// build.
		if( !p.waitFor( 120, TimeUnit.SECONDS ) ) {
			p.destroyForcibly();
			throw new AssertionError( "the program did not end: " + read( outFile ) + read( errFile ) );
		}
		return new ProgramRun( p.exitValue(), read( outFile ), read( errFile ) );
	}

	/** Runs the console against the file database demo.db in the folder. */
	static ProgramRun console( File folder, String input, String... args ) throws Exception
	{
		// For example, args {"-q"} become {"-nogui", "-c", "UID=DBA;PWD=sql;DBF=demo.db", "-q"},
		// with extra arguments after the connection.
		String[] all = new String[args.length + 3];
		all[0] = "-nogui";
		all[1] = "-c";
		all[2] = "UID=DBA;PWD=sql;DBF=demo.db";
		System.arraycopy( args, 0, all, 3, args.length );
		return run( folder, input, all );
	}

	static File write( File folder, String name, String text ) throws IOException
	{
		File f = new File( folder, name );
		Files.write( f.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
		return f;
	}

	static String read( File f ) throws IOException
	{
		// A missing file reads as an empty string.
		return f.exists() ? new String( Files.readAllBytes( f.toPath() ), StandardCharsets.UTF_8 ) : "";
	}

	public String toString()
	{
		return "exit " + exitCode + "\n--- out\n" + out + "--- err\n" + err;
	}
}
