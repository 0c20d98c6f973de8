package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.JDBCDrivers;

/**
 * The main window's connection jobs (connect at start and from the menu,
 * post-login messages, disconnect, a dropped connection), under Xvfb,
 * against the H2 database stand-in: the program starts with -c, as a user
 * starts it, and the SQL menu is used as the user uses it.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class WindowConnectTest
{
	static ParentFrame frame;

	@BeforeAll
	static void startConnected() throws Exception
	{
		frame = WindowSession.start( false, "-c", "UID=DBA;PWD=sql;DBF=" + new File( WindowDriver.home(), "demo.db" ) );
	}

	static ISQLConnectionImpl connection() throws Exception
	{
		// Read on the event thread. The cast is there because getUserID and getJDBCConnection are
		// used on the implementation type.
		return (ISQLConnectionImpl) WindowDriver.onEdt( () -> frame.getConnection() );
	}

	/** A connection of its own to the window's database, demo.db in the home. */
	static Connection otherConnection( String password ) throws Exception
	{
		ASAConnectionInfo info = new ASAConnectionInfo();
		// The password is a parameter because test 4 changes DBA's password to newpw.
		info.mergeConnectionString( "UID=DBA;PWD=" + password + ";DBF=" + new File( WindowDriver.home(), "demo.db" ) );
		return JDBCDrivers.connect( info, null, true );
	}

	// -c connects at start-up; the title names the database, user and server
	@Test
	@Order( 1 )
	void connectsFromTheCommandLine() throws Exception
	{
		WindowDriver.waitFor( "the connection", () -> frame.getConnection() != null && frame.getConnection().isConnected() );
		assertEquals( "DBA", connection().getUserID() );
		assertTrue( WindowDriver.onEdt( () -> frame.getTitle() ).contains( "(DBA) on demo" ) );
	}

	// a connection the server dropped is reported, and the next statement reconnects
	@Test
	@Order( 2 )
	void reconnectsAfterADroppedConnection() throws Exception
	{
		int session;
		try( Statement s = connection().getJDBCConnection().createStatement();
				ResultSet rs = s.executeQuery( "SELECT SESSION_ID()" ) ) {
			rs.next();
			// The window's own session id, so that another connection can end exactly that
			// session.
			session = rs.getInt( 1 );
		}
		try( Connection other = otherConnection( "sql" ); Statement s = other.createStatement() ) {
			// Aborting from a second connection drops the window's session at the server without
			// the window knowing.
			s.execute( "CALL ABORT_SESSION(" + session + ")" );
		}
		WindowSession.run( "select 1" );
		javax.swing.JOptionPane error = WindowDriver.optionPane();
		// Only the first statement after the drop finds the connection closed and reports it.
		assertTrue( String.valueOf( error.getMessage() ).contains( "The connection to the database was closed by the server." ) );
		WindowDriver.click( error, "OK" );
		WindowDriver.waitFor( "the title (Not Connected)", () -> "(Not Connected)".equals( frame.getTitle() ) );

		// the password is forgotten with the connection: the silent reconnect fails and the logon dialog asks
		WindowSession.run( "select 2" );
		WindowDriver.click( WindowDriver.optionPane(), "OK" );
		logOn( "sql" );
		WindowDriver.waitFor( "the reconnection", () -> frame.getConnection().isConnected() );
		WindowDriver.waitFor( "the title", () -> frame.getTitle().contains( "(DBA)" ) );
		// "Execution time" shows that select 2 itself ran on the new connection.
		WindowDriver.waitFor( "the statement run", () -> WindowSession.messages().contains( "Execution time" ) );
	}

	/** Fills in the logon dialog and presses OK. */
	static void logOn( String password ) throws Exception
	{
		Dialog logon = WindowDriver.dialog( "Connect" );
		// JPasswordField extends JTextField, so it has to be excluded to find the user field.
		JTextField user = WindowDriver.waitFind( logon, JTextField.class, x -> !(x instanceof JPasswordField) );
		JPasswordField pwd = WindowDriver.find( logon, JPasswordField.class, x -> true );
		WindowDriver.onEdt( () -> {
			user.setText( "DBA" );
			pwd.setText( password );
		} );
		// click is asynchronous; callers wait for what the OK leads to.
		WindowDriver.click( logon, "OK" );
	}

	// Disconnect leaves the window unconnected
	@Test
	@Order( 3 )
	void disconnect() throws Exception
	{
		WindowDriver.menu( frame, "SQL", "Disconnect" );
		WindowDriver.waitFor( "the title (Not Connected)", () -> "(Not Connected)".equals( frame.getTitle() ) );
		assertFalse( connection().isConnected() );
	}

	// Connect asks through the logon dialog; the post-login procedure's message offers the change of password
	@Test
	@Order( 4 )
	void connectRunsThePostLoginProcedureAndChangesThePassword() throws Exception
	{
		try( Connection c = otherConnection( "sql" ); Statement s = c.createStatement() ) {
			// Makes a database procedure of Procedures.passwordCheck; the class must be public for
			// the database to call it.
			s.execute( "CREATE ALIAS IF NOT EXISTS DBA.PASSWORD_CHECK FOR '" + Procedures.class.getName() + ".passwordCheck'" );
			// The option row names the procedure to run after each login. It is committed so that
			// the window's next login sees it.
			s.execute( "INSERT INTO SYS.SYSUSEROPTIONS VALUES ( 'post_login_procedure', 'DBA.PASSWORD_CHECK' )" );
			c.commit();
		}

		WindowDriver.menu( frame, "SQL", "Connect..." );
		logOn( "sql" );
		javax.swing.JOptionPane ask = WindowDriver.optionPane();
		assertTrue( String.valueOf( ask.getMessage() ).startsWith( "Your password expires today\nDo you want to change" ) );
		WindowDriver.click( ask, "Yes" );
		Dialog change = WindowDriver.waitFor( "the change password dialog", () -> {
			for( java.awt.Window w : java.awt.Window.getWindows() ) {
				// Found by its class, since the title is not used.
				if( w instanceof com.sybase.asa.common.ChangePasswordDialog && w.isShowing() ) {
					return (Dialog) w;
				}
			}
			return null;
		} );
		JPasswordField first = WindowDriver.waitFind( change, JPasswordField.class, x -> true );
		// The confirm field is whichever password field is not the first.
		JPasswordField second = WindowDriver.find( change, JPasswordField.class, x -> x != first );
		WindowDriver.onEdt( () -> {
			first.setText( "newpw" );
			second.setText( "newpw" );
		} );
		WindowDriver.click( change, "OK" );
		javax.swing.JOptionPane updated = WindowDriver.optionPane();
		assertEquals( "Your password was updated.", updated.getMessage() );
		WindowDriver.click( updated, "OK" );

		WindowDriver.waitFor( "the connection", () -> frame.getConnection().isConnected() );
		WindowDriver.waitFor( "the connected message", () -> WindowSession.messages().contains( "Connected to" ) );
		// The password is now newpw, so cleanup has to log on with it. Removing every option row
		// stops later logins from running the procedure.
		try( Connection c = otherConnection( "newpw" ); Statement s = c.createStatement() ) {
			s.execute( "DELETE FROM SYS.SYSUSEROPTIONS" );
			c.commit();
		}
	}

	/** The post-login procedure (public, for H2 to call): a message and 1, "offer to change the password". */
	public static class Procedures
	{
		public static ResultSet passwordCheck( Connection c ) throws Exception
		{
			return c.createStatement().executeQuery( "SELECT 'Your password expires today' AS msg, 1 AS val" );
		}
	}
}
