/*
 * Drives the main window started with -ase against pubs.db in the temporary home, as a user would.
 * All tests share the one frame opened by startWindow. Tables, the chosen database and the results
 * option therefore carry over from one test to the next. The plan helper polls the plan viewer
 * until its text appears.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import com.sybase.ase.planviewer.ASEPlanViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's jobs for Adaptive Server Enterprise (started with -ase):
 * the database box on the toolbar, results as text, and the ASE plan.
 */
class WindowAseTest
{
	static File _home;
	static ParentFrame _frame;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_home = WindowDriver.home();
		_frame = WindowSession.start( true, "-ase", "-c", "UID=DBA;PWD=sql;DBF=" + new File( _home, "pubs.db" ).getPath() );
	}

	/** Waits until the ASE plan viewer shows a plan that starts with the text, and gives it. */
	static String plan( String start ) throws Exception
	{
		return WindowDriver.waitFor( "the plan", () -> {
			// Uses search and not find, because waitFor already runs this lambda on the event
			// thread.
			ASEPlanViewer v = WindowDriver.search( _frame, ASEPlanViewer.class, x -> x.isShowing() );
			// With no viewer showing the text is empty, so the lambda returns null and waitFor
			// keeps polling for up to 30 seconds. If start were "", the empty text would be
			// returned at once.
			String t = v == null ? "" : WindowDriver.search( v, JTextArea.class, x -> true ).getText();
			return t.startsWith( start ) ? t : null;
		} );
	}

	@Test
	void databaseBox() throws Exception
	{
		assertEquals( 1, _frame.getConnection().getDatabaseType() );
		WindowSession.execute( "create database sales;\nuse sales;\ncreate table orders ( id int );\n"
			+ "create database stock;\nuse stock;\ncreate table items ( id int );\n" );
		JComboBox<?> box = WindowDriver.find( _frame, JComboBox.class, x -> x.isShowing() );
		// The box follows the last use statement, so it shows stock, the database made second.
		WindowDriver.waitFor( "the database made last", () -> "stock".equals( box.getSelectedItem() ) );
		// the user opens the list (which fills it) and picks the other database
		WindowDriver.onEdt( () -> box.showPopup() );
		WindowDriver.onEdt( () -> {
			box.setSelectedItem( "sales" );
			box.hidePopup();
		} );
		// Picking an item in the box switches the connection's catalog.
		assertEquals( "sales", _frame.getConnection().getCatalog() );
		assertTrue( _frame.getTitle().startsWith( "sales" ), _frame.getTitle() );
		WindowSession.execute( "select id from orders" );
		// tabs() gives the tab titles, each followed by "|".
		assertTrue( WindowSession.tabs().startsWith( "Results|" ), WindowSession.tabs() );
		WindowSession.execute( "use stock" );
		WindowDriver.waitFor( "the database used", () -> "stock".equals( box.getSelectedItem() ) );
		WindowSession.run( "select id from orders" );
		// orders exists only in sales, so after use stock the same select fails with the not-found
		// error.
		assertTrue( WindowSession.errorBox().contains( "Table \"ORDERS\" not found" ) );
		WindowSession.idle();
	}

	@Test
	void getAndSavePlan() throws Exception
	{
		WindowSession.execute( "create table t42 ( id int primary key, name varchar(10) )" );
		// a batch: the plan of each statement, none of them run
		WindowDriver.onEdt( () -> WindowSession._sql.setText( "insert into t42 values ( 7, 'seven' )\ngo\nselect name from t42 where id = 7" ) );
		WindowDriver.menu( _frame, "SQL", "Get Plan" );
		String p = plan( "insert into t42 values ( 7, 'seven' )\nINSERT INTO " );
		assertTrue( p.contains( "VALUES (7, 'seven')\nselect name from t42 where id = 7\nSELECT" ) && p.contains( "<plan>" ), p );
		assertTrue( p.contains( "</text>\n<statement>select name" ), p );
		File saved = new File( _home, "saved.aseplan" );
		WindowDriver.menu( _frame, "File", "Save Plan..." );
		WindowDriver.chooseFile( saved );
		// The save runs later, from an invokeLater click, so this polls until the file has
		// content.
		WindowDriver.waitFor( "the plan file", () -> saved.length() > 0 );
		// The saved file ends each line with the platform separator, while the viewer's text uses
		// \n.
		assertTrue( ProgramRun.read( saved ).startsWith( "insert into t42 values ( 7, 'seven' )" + System.lineSeparator() ) );
		// the plan did not insert the row: the first run does, the second finds it there
		WindowSession.execute( "insert into t42 values ( 7, 'seven' )" );
		WindowDriver.menu( _frame, "SQL", "Execute" );
		// The insert just executed added id 7, so the editor's insert of 7 breaks the primary key.
		// This shows that Get Plan did not run it.
		assertTrue( WindowSession.errorBox().contains( "PRIMARY KEY" ) );
		WindowSession.idle();
	}

	@Test
	void openPlan() throws Exception
	{
		File f = ProgramRun.write( _home, "given.aseplan", "select * from t44 where id &lt; 3\nSELECT ID FROM T44 /* scan of T44 */\n" );
		WindowDriver.menu( _frame, "File", "Open Plan..." );
		WindowDriver.chooseFile( f );
		assertTrue( plan( "select * from t44 where id &lt; 3\n" ).contains( "scan of T44" ) );
		assertEquals( "select * from t44 where id < 3", WindowSession.editorText( _frame ) );
		WindowSession.idle();
	}

	@Test
	void resultsAsText() throws Exception
	{
		Dialog options = OptionsDialogTest.options( "Results" );
		AbstractButton asText = WindowDriver.find( options, AbstractButton.class, x -> "Text".equals( x.getText() ) );
		WindowDriver.click( options, "Text" );
		// The click happens later on the event thread, so this waits for the radio button to take
		// it.
		WindowDriver.waitFor( "Text chosen", () -> asText.isSelected() );
		WindowDriver.click( options, "OK" );
		WindowDriver.waitFor( "the options to close", () -> !options.isShowing() );

		WindowSession.execute( "create table t31 ( id int, name varchar(10) );\n"
			+ "insert into t31 values ( 1, 'one' );\n"
			+ "select id, name from t31;\n" );
		// The editor is editable, so the showing read-only text area is the text results.
		JTextArea text = WindowDriver.find( _frame, JTextArea.class, x -> x.isShowing() && !x.isEditable() );
		// Each column is padded to its width plus a space. id int gives 11 dashes, and name
		// varchar(10) gives 10.
		assertTrue( WindowDriver.onEdt( () -> text.getText() ).startsWith( "ID          NAME       \n----------- ---------- \n1           one        \n" ), text.getText() );
		assertEquals( "Results|Messages|Plan|", WindowSession.tabs() );
	}
}
