package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.sybase.util.AppCounter;

/**
 * Handling errors in the window: Exit at the error prompt ends the program with the
 * commit that commit_on_exit asks for, also when the window re-fetches an
 * earlier result set. The program's AppCounter hook (for a host program
 * that embeds it) stands for the end of the process, so this JVM can look.
 */
class WindowExitTest
{
	@Test
	void exitAtTheErrorPromptCommits() throws Exception
	{
		WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBF=" + new File( WindowDriver.home(), "demo.db" ) );
		WindowSession.execute( "create table d ( dno int primary key, dname varchar(20) ); commit" );
		WindowSession.execute( "select * from d" );
		// The array holds the count so the anonymous class can write it. It stays -1 until
		// AppStopped runs, and -2 means the count query failed. The wait ends on either value, and
		// the assertion tells them apart.
		int[] rows = { -1 };
		isql._appCounter = new AppCounter() {
			public void AppStarted()
			{
			}

			public void AppStopped()
			{
				// A separate connection sees the first row only once the program has committed it.
				try( Connection c = WindowConnectTest.otherConnection( "sql" );
						ResultSet rs = c.createStatement().executeQuery( "select count(*) from d" ) ) {
					rs.next();
					rows[0] = rs.getInt( 1 );
				} catch( Exception e ) {
					rows[0] = -2;
				}
			}
		};
		// The second insert repeats key 91, so the error prompt comes after row 91 is in and
		// before row 92 is tried.
		WindowSession.run( "insert into d values (91,'Y'); insert into d values (91,'Dup'); insert into d values (92,'Z')" );
		WindowDriver.click( WindowDriver.dialog( "ISQL Error" ), "Exit" );
		WindowDriver.click( WindowDriver.dialog( "Open" ), "No" );	// the typed statements were never saved
		WindowDriver.waitFor( "the program to end", () -> rows[0] != -1 );
		assertEquals( 1, rows[0], "the first row is committed before the program ends" );
	}
}
