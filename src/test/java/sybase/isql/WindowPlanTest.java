/*
 * Tests run in the order set by @Order because each builds on the state left by the one before:
 * order 1 checks the plan file opened at start with no connection, 2 connects, creates t42 and
 * saves a plan, 3 switches between text and graphical plans, and 4 disconnects and reopens the
 * saved file. The window and home folder are kept in static fields set once in startWindow. plan
 * waits until the Plan tab is selected and a showing AccessPlanViewer exists, then reads its text
 * area.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JTextArea;

import com.sybase.asa.planview.AccessPlanViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The plan jobs of the main window: Get Plan, Save Plan, Open Plan (also
 * without a connection, and with -f at start).
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class WindowPlanTest
{
	/**
	 * Holds demo.db and both plan files; saved.saplan is written by getAndSavePlan and read by
	 * openPlanWithoutConnection.
	 */
	static File _home;
	static ParentFrame _frame;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_home = WindowDriver.home();
		// The statement is XML-escaped, so &lt; must come back as "<" in the editor, as
		// planFileGivenAtStart checks.
		File plan = ProgramRun.write( _home, "given.saplan", "<plan>\n<statement>select * from t44 where id &lt; 3</statement>\n"
			+ "<text>SELECT ID FROM T44 /* scan of T44 */</text>\n</plan>\n" );
		// -f opens the file without connecting
		_frame = WindowSession.start( false, "-f", plan.getPath() );
	}

	/** The text the plan viewer shows. */
	static String plan() throws Exception
	{
		WindowDriver.waitFor( "the Plan tab", () -> "Plan".equals( WindowSession._tabs.getTitleAt( WindowSession._tabs.getSelectedIndex() ) ) );
		// Only a showing viewer counts, so a hidden viewer from an earlier plan is not taken.
		AccessPlanViewer v = WindowDriver.waitFor( "the plan", () -> WindowDriver.search( _frame, AccessPlanViewer.class, x -> x.isShowing() ) );
		return WindowDriver.find( v, JTextArea.class, x -> true ).getText();
	}

	@Test
	@Order( 1 )
	void planFileGivenAtStart() throws Exception
	{
		assertEquals( "select * from t44 where id < 3", WindowSession.editorText( _frame ) );
		String p = plan();
		assertTrue( p.contains( "scan of T44" ), p );
		assertTrue( _frame.getTitle().contains( "given.saplan" ), _frame.getTitle() );
		// The connection object exists but is not connected after -f.
		assertFalse( _frame.getConnection().isConnected() );
	}

	@Test
	@Order( 2 )
	void getAndSavePlan() throws Exception
	{
		WindowSession.execute( "connect using 'UID=DBA;PWD=sql;DBF=" + new File( _home, "demo.db" ).getPath() + "'" );
		// Waiting is needed because the connection is made only after the CONNECT statement ends.
		WindowDriver.waitFor( "the connection", () -> _frame.getConnection().isConnected() );	// made after the statement ends
		WindowSession.execute( "create table t42 ( id int primary key, name varchar(10) )" );
		// Two statements: the plan must cover only the first, so T42 and ID = 7 are expected and
		// DUAL is not.
		WindowDriver.onEdt( () -> WindowSession._sql.setText( "select name from t42 where id = 7;\nselect 2 from dual;\n" ) );
		WindowDriver.menu( _frame, "SQL", "Get Plan" );
		String p = plan();
		assertTrue( p.contains( "T42" ) && p.contains( "ID = 7" ), p );
		assertFalse( p.contains( "DUAL" ), p );

		File saved = new File( _home, "saved.saplan" );
		WindowDriver.menu( _frame, "File", "Save Plan..." );
		WindowDriver.chooseFile( saved );
		// Waits for a non-empty file in case the save finishes after chooseFile returns.
		WindowDriver.waitFor( "the plan file", () -> saved.length() > 0 );
		String text = ProgramRun.read( saved );
		// The file holds the first statement without its ';' inside the statement element.
		assertTrue( text.startsWith( "<plan>" ) && text.contains( "<statement>select name from t42 where id = 7</statement>" ), text );
	}

	@Test
	@Order( 3 )
	void textPlan() throws Exception
	{
		// a plan other than graphical is shown as text; the graphical one replaces it again
		WindowSession.execute( "set temporary option isql_plan = 'Short'" );
		WindowDriver.onEdt( () -> WindowSession._sql.setText( "select name from t42" ) );
		WindowDriver.menu( _frame, "SQL", "Get Plan" );
		JTextArea text = WindowDriver.waitFor( "the text plan", () -> WindowDriver.search( _frame, JTextArea.class,
			x -> x.isShowing() && x.getText().contains( "T42" ) ) );
		// While the text plan shows, no graphical viewer may be showing.
		assertEquals( null, WindowDriver.find( _frame, AccessPlanViewer.class, x -> x.isShowing() ) );
		// Setting Graphical again matters because openPlanWithoutConnection reads the plan through
		// plan(), which needs the graphical viewer.
		WindowSession.execute( "set temporary option isql_plan = 'Graphical'" );
		WindowDriver.onEdt( () -> WindowSession._sql.setText( "select id from t42" ) );
		WindowDriver.menu( _frame, "SQL", "Get Plan" );
		assertTrue( plan().contains( "ID" ) );
	}

	@Test
	@Order( 4 )
	void openPlanWithoutConnection() throws Exception
	{
		WindowDriver.menu( _frame, "SQL", "Disconnect" );
		WindowDriver.waitFor( "the disconnection", () -> !_frame.getConnection().isConnected() );
		// Clearing the editor lets the wait below see the statement coming from the file, not the
		// text left by the earlier test.
		WindowDriver.onEdt( () -> WindowSession._sql.setText( "" ) );
		WindowDriver.menu( _frame, "File", "Open Plan..." );
		WindowDriver.chooseFile( new File( _home, "saved.saplan" ) );
		WindowDriver.waitFor( "the statement", () -> WindowSession.editorText( _frame ).length() > 0 );
		assertEquals( "select name from t42 where id = 7", WindowSession.editorText( _frame ) );
		assertTrue( plan().contains( "T42" ) );
		assertTrue( _frame.getTitle().contains( "saved.saplan" ), _frame.getTitle() );
	}
}
