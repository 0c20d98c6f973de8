/*
 * Drives a connected main window through its SQL menu, script runner, error prompts, result grid,
 * connection statements and output redirection, and checks what each job leaves in the editor, the
 * tabs, the Messages pane and the grid. One window is started once for the whole class, so every
 * test shares its editor, its connection and any temporary option it sets. The class declares no
 * test order, so tests that need an option such as on_error set it first and set changed ones back
 * at their end. Each test creates its own tables (t26, t29, t30 and so on) so that tables left by
 * the others never collide.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sybase.isql.WindowSession.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.sybase.resultSetTable.NullAwareTable;
import com.sybase.resultSetTable.ResultSetTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The executing and results jobs of the main window (SQL Anywhere), driven
 * through its menus and dialogs.
 */
class WindowExecuteTest
{
	static File _home;

	/**
	 * A fresh folder for each test, used for the parameter script and for redirected output files.
	 */
	@TempDir
	File _dir;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_home = WindowDriver.home();
		// The window opens connected as DBA to demo.db, so statements can run at once.
		start( true, "-c", "UID=DBA;PWD=sql;DBF=" + new File( _home, "demo.db" ).getPath() );
	}

	@Test
	void executeAllAndSelection() throws Exception
	{
		execute( "create table t26 ( id int primary key, name varchar(20) );\n"
			+ "insert into t26 values ( 1, 'one' );\n"
			+ "insert into t26 values ( 2, 'two' );\n" );
		// Only the inserts report a row count, so the check looks for the line in the whole
		// Messages text, which is also shown when the check fails.
		assertTrue( messages().contains( "1 row(s) inserted" ), messages() );

		execute( "select * from t26 order by id" );
		// tabs() joins the tab titles with '|'; a SELECT adds Results and Plan beside Messages.
		assertEquals( "Results|Messages|Plan|", tabs() );
		// cells() joins a row's columns with '|' and ends each row with a newline.
		assertEquals( "1|one\n2|two\n", cells( grid( "Results" ) ) );

		// only the selected second line runs
		WindowDriver.onEdt( () -> {
			_sql.setText( "select 'first' from t26;\nselect name from t26 where id = 2;\n" );
			// The first line and its newline take 25 characters, so offsets 25 to 58 cover the
			// second statement up to "2", without its semicolon.
			_sql.select( 25, 58 );
		} );
		WindowDriver.menu( _frame, "SQL", "Execute Selection" );
		idle();
		assertEquals( "two\n", cells( grid( "Results" ) ) );

		// on an error the failing statement's lines are selected
		execute( "set temporary option on_error = 'stop'" );
		run( "select 1 from t26;\nselect nosuch\n  from t26;\nselect 3 from t26;\n" );
		assertTrue( errorBox().contains( "NOSUCH" ) );
		idle();
		// The failing statement runs over two lines, and both are selected with the newline after
		// "from t26;".
		assertEquals( "select nosuch\n  from t26;\n", WindowDriver.onEdt( () -> _sql.getSelectedText() ) );
	}

	@Test
	void runScriptWithParameters() throws Exception
	{
		// The script declares two parameters and uses them as {tname} and {val}, so running it
		// must first ask for their values.
		File script = ProgramRun.write( _dir, "params.sql", "parameters tname, val;\n"
			+ "create table {tname} ( v varchar(10) );\n"
			+ "insert into {tname} values ( '{val}' );\n"
			+ "select v from {tname};\n" );
		WindowDriver.menu( _frame, "File", "Run Script..." );
		WindowDriver.chooseFile( script );
		Dialog prompt = WindowDriver.dialog( "Interactive Input" );
		assertTrue( text( prompt ).contains( "Enter values for the following command file parameters" ) );
		WindowDriver.onEdt( () -> {
			// The dialog's text fields come in the order the parameters are declared.
			fields( prompt ).get( 0 ).setText( "t27" );
			fields( prompt ).get( 1 ).setText( "given" );
		} );
		WindowDriver.click( prompt, "OK" );
		idle();
		assertEquals( "given\n", cells( grid( "Results" ) ) );
	}

	@Test
	void stopRunningStatement() throws Exception
	{
		// The sum runs over five billion rows so the statement is still busy when Stop arrives;
		// waiting for isBusy keeps Stop from coming before the statement starts.
		run( "select sum( x ) from system_range( 1, 5000000000 )" );
		WindowDriver.waitFor( "the statement to run", () -> _frame.getConnection().isBusy() );
		WindowDriver.menu( _frame, "SQL", "Stop" );
		assertTrue( errorBox().contains( "Operation was canceled" ) );
		idle();
		// the connection is usable again
		execute( "select 28 from dual" );
		assertEquals( "28\n", cells( grid( "Results" ) ) );
	}

	@Test
	void gridOptions() throws Exception
	{
		execute( "create table t29 ( id int primary key, txt varchar(40) );\n"
			+ "insert into t29 select x, case when x = 2 then null else 'abcdefghij' || x end from system_range( 1, 30 );\n"
			+ "set temporary option nulls = '<none>';\n"
			+ "set temporary option truncation_length = 4;\n"
			+ "set temporary option isql_maximum_displayed_rows = 5;\n" );
		// The row number preference gives the grid a row header, checked below.
		WindowDriver.onEdt( () -> Preferences.setBooleanOption( null, "showRowNumber", true ) );
		execute( "select * from t29 order by id" );
		NullAwareTable t = grid( "Results" );
		// With truncation_length 4, 'abcdefghij1' shows as 'abcd', and the row limit stops the
		// grid after id 5 of the 30 rows.
		assertEquals( "1|abcd\n2|<none>\n3|abcd\n4|abcd\n5|abcd\n", cells( t ) );
		// The grid sits two container levels below its ResultSetTable, which holds the row header.
		ResultSetTable rst = (ResultSetTable) t.getParent().getParent();
		assertNotNull( WindowDriver.onEdt( () -> rst.getRowHeader() == null ? null : rst.getRowHeader().getView() ) );
		assertTrue( text( _frame ).contains( "First 5 rows" ) );

		// with every result set of a statement kept, its grid shows as before
		execute( "set temporary option isql_show_multiple_result_sets = 'on'" );
		execute( "select id from t29 where id < 3 order by id" );
		assertEquals( "1\n2\n", cells( grid( "Results" ) ) );
		execute( "set temporary option isql_show_multiple_result_sets = 'off'" );
	}

	@Test
	void editRowsInGrid() throws Exception
	{
		execute( "create table t30 ( id int primary key, name varchar(20) );\n"
			+ "insert into t30 values ( 1, 'one' );\n"
			+ "insert into t30 values ( 2, 'two' );\n" );
		execute( "select * from t30 order by id" );
		NullAwareTable t = grid( "Results" );
		cells( t );
		// update: change a cell, then leave the row
		WindowDriver.onEdt( () -> {
			// A changed cell is written to the database only when another row is selected, so the
			// selection moves to row 1 after the edit.
			t.setRowSelectionInterval( 0, 0 );
			t.editCellAt( 0, 1 );
			((JTextField) t.getEditorComponent()).setText( "uno" );
			t.getCellEditor().stopCellEditing();
			t.setRowSelectionInterval( 1, 1 );
		} );
		// insert: the Insert key adds a row; fill it and leave it
		WindowDriver.onEdt( () -> {
			// The insert action adds a third row (index 2) and opens an editor on its first cell,
			// which takes the id 3.
			t.getActionMap().get( "rstInsertRow" ).actionPerformed( null );
			((JTextField) t.getEditorComponent()).setText( "3" );
			t.getCellEditor().stopCellEditing();
			t.editCellAt( 2, 1 );
			((JTextField) t.getEditorComponent()).setText( "three" );
			t.getCellEditor().stopCellEditing();
			t.setRowSelectionInterval( 0, 0 );
		} );
		// delete: select the second row and press Delete
		WindowDriver.onEdt( () -> {
			t.setRowSelectionInterval( 1, 1 );
			// Row 1 holds 'two', so only that row is deleted.
			t.getActionMap().get( "rstDeleteRows" ).actionPerformed( null );
		} );
		assertEquals( "1|uno\n3|three\n", cells( t ) );
		// Running the query again shows the update, insert and delete reached the database and not
		// just the grid.
		execute( "select * from t30 order by id" );
		assertEquals( "1|uno\n3|three\n", cells( grid( "Results" ) ) );
	}

	@Test
	void refetchAfterChange() throws Exception
	{
		execute( "create table t32 ( id int primary key )" );
		execute( "select * from t32 order by id" );
		// An empty table gives a Results grid with no rows.
		assertEquals( "", cells( grid( "Results" ) ) );
		execute( "insert into t32 values ( 1 )" );
		// With auto_refetch on, a change to the table shown last re-runs that query, so the grid
		// follows the insert and then the update.
		assertEquals( "1\n", cells( grid( "Results" ) ) );
		execute( "update t32 set id = 5" );
		assertTrue( messages().contains( "1 row(s) updated" ), messages() );
		assertEquals( "5\n", cells( grid( "Results" ) ) );

		execute( "set temporary option auto_refetch = 'off'" );
		execute( "select * from t32 order by id" );
		execute( "delete from t32" );
		assertTrue( messages().contains( "1 row(s) deleted" ), messages() );
		// With auto_refetch off, the delete is not followed by a re-fetch and the Results tab is
		// gone, so indexOfTab gives -1.
		assertEquals( -1, (int) WindowDriver.onEdt( () -> _tabs.indexOfTab( "Results" ) ) );
		execute( "set temporary option auto_refetch = 'on'" );
	}

	@Test
	void messagesPane() throws Exception
	{
		execute( "create table t33 ( id int );\ninsert into t33 select x from system_range( 1, 3 );\n" );
		String m = messages();
		// Both statements print an execution time, but only the insert prints a row count, and it
		// comes after the two timing lines.
		assertTrue( m.matches( "(?s)Execution time: [0-9.]+ seconds\nExecution time: [0-9.]+ seconds\n3 row\\(s\\) inserted\n" ), m );
		// With timing off, only the row count is left in the Messages pane.
		execute( "set temporary option isql_command_timing = 'off'" );
		execute( "delete from t33 where id > 1" );
		assertEquals( "2 row(s) deleted\n", messages() );
		execute( "set temporary option isql_command_timing = 'on'" );
	}

	@Test
	void errorPrompt() throws Exception
	{
		// prompt makes every error open the ISQL Error dialog with Continue, Stop, Exit and Help.
		execute( "set temporary option on_error = 'prompt'" );
		// The first and third statements fail; the second and fourth would succeed.
		run( "select nosuch from dual;\nselect 34 from dual;\nselect nosuch from dual;\nselect 35 from dual;\n" );
		Dialog d = WindowDriver.dialog( "ISQL Error" );
		String t = text( d );
		assertTrue( t.contains( "NOSUCH" ) && t.contains( "Line 1, column 1" ), t );
		assertNotNull( WindowDriver.find( d, AbstractButton.class, x -> "Exit".equals( x.getText() ) ) );
		// the Help button offers help for the error and for the statement
		WindowDriver.click( d, "Help" );
		// The Help items may show in a window of their own, so every window is searched for a
		// showing item that names SELECT.
		JMenuItem item = WindowDriver.waitFor( "the help items", () -> {
			for( Window w : Window.getWindows() ) {
				JMenuItem mi = WindowDriver.search( w, JMenuItem.class, x -> x.isShowing() && x.getText().contains( "SELECT" ) );
				if( mi != null ) {
					return mi;
				}
			}
			return null;
		} );
		WindowDriver.onEdt( () -> item.doClick() );
		assertTrue( HelpTest.helpPage().endsWith( "#SELECT" ) );
		// Continue runs the next statement; Stop at the second error ends the run there
		WindowDriver.click( d, "Continue" );
		// The second prompt is another dialog with the same title, so the first one is left out of
		// the search.
		Dialog d2 = WindowDriver.waitFor( "the second prompt", () -> {
			for( Window w : Window.getWindows() ) {
				if( w instanceof Dialog && w != d && w.isShowing() && "ISQL Error".equals( ((Dialog) w).getTitle() ) ) {
					return (Dialog) w;
				}
			}
			return null;
		} );
		assertTrue( text( d2 ).contains( "Line 3, column 1" ) );
		WindowDriver.click( d2, "Stop" );
		idle();
		// only the second statement ran
		assertEquals( 1, messages().split( "Execution time" ).length - 1, messages() );
		// After Stop, the statement that failed second (the third line) is selected.
		assertEquals( "select nosuch from dual;\n", WindowDriver.onEdt( () -> _sql.getSelectedText() ) );
		execute( "set temporary option on_error = 'stop'" );
	}

	@Test
	void clearStatement() throws Exception
	{
		execute( "select 78 from dual" );
		// The clear statement empties the editor and the Messages pane and takes away every tab
		// but Messages.
		execute( "clear" );
		assertEquals( "", editorText( _frame ) );
		assertEquals( "Messages|", tabs() );
		assertEquals( "", messages() );
	}

	@Test
	void namedConnections() throws Exception
	{
		String other = new File( _home, "other.db" ).getPath();
		execute( "connect using 'UID=DBA;PWD=sql;DBF=" + other + "' as second" );
		// A named connection opens its own window, found among all frames by the name of its
		// connection.
		ParentFrame second = WindowDriver.waitFor( "the second window", () -> {
			for( Frame f : Frame.getFrames() ) {
				if( f instanceof ParentFrame && f != _frame && f.isShowing() && ((ParentFrame) f).getConnection() != null
						&& "second".equals( ((ParentFrame) f).getConnection().getName() ) ) {
					return (ParentFrame) f;
				}
			}
			return null;
		} );
		assertTrue( second.getConnection().isConnected() );
		assertEquals( "second", WindowDriver.onEdt( () -> second.getTitle() ), "titled as every connected window" );
		assertTrue( _frame.getConnection().isConnected() );
		// The first window's connection was made without a name.
		assertNull( _frame.getConnection().getName() );

		// this window's statements after SET CONNECTION go to the named one
		execute( "set connection second;\ncreate table t35 ( id int );\n" );
		execute( "set connection;\nselect count(*) from information_schema.tables where table_name = 'T35'" );
		assertEquals( "0\n", cells( grid( "Results" ) ) );

		execute( "set connection nosuch" );
		assertTrue( errorBox().contains( "Unknown connection \"nosuch\"" ) );
		idle();

		// Disconnecting second leaves the first window connected; the second window is then closed
		// on the event thread.
		execute( "disconnect second" );
		assertFalse( second.getConnection() != null && second.getConnection().isConnected() );
		assertTrue( _frame.getConnection().isConnected() );
		WindowDriver.onEdt( () -> second.close() );
	}

	@Test
	void redirectsOutput() throws Exception
	{
		File f = new File( _dir, "f.txt" );
		File e = new File( _dir, "e.txt" );
		// ># writes the rows to the file and >># appends to it, so both results, each under a C
		// heading and dashes, end up in the same file.
		execute( "select 'first' as c from dual ># " + f + ";\nselect 'second' as c from dual >># " + f );
		String text = ProgramRun.read( f );
		assertTrue( text.matches( "(?s).*C\\s+-+\\s+first\\s.*C\\s+-+\\s+second\\s.*" ), "the rows as the console writes them: " + text );
		execute( "set temporary option on_error = 'prompt'" );
		// >& sends the statement's error text to e.txt; the prompt still opens and Continue goes
		// on with the next statement.
		run( "select * from nosuch >& " + e + ";\nselect 3 from dual;\n" );
		WindowDriver.click( WindowDriver.dialog( "ISQL Error" ), "Continue" );
		idle();
		assertTrue( ProgramRun.read( e ).contains( "NOSUCH" ), ProgramRun.read( e ) );
		execute( "set temporary option on_error = 'stop'" );
	}

	@Test
	void gridEditFailures() throws Exception
	{
		// t30b needs a name of at most 5 characters; t30c has no primary key.
		execute( "create table t30b ( id int primary key, name varchar(5) not null );\n"
			+ "insert into t30b values ( 1, 'one' );\n"
			+ "create table t30c ( name varchar(5) );\n"
			+ "insert into t30c values ( 'x' );\n"
			+ "insert into t30c values ( 'z' );\n" );
		// a new row the database refuses stays in the grid to be corrected
		execute( "select * from t30b" );
		NullAwareTable t = grid( "Results" );
		cells( t );
		WindowDriver.onEdt( () -> {
			// The new row repeats id 1 and leaves the not-null name empty, so the database refuses
			// it.
			t.getActionMap().get( "rstInsertRow" ).actionPerformed( null );
			((JTextField) t.getEditorComponent()).setText( "1" );
			t.getCellEditor().stopCellEditing();
		} );
		// Leaving the row opens a modal error box, which would block a call that waits for the
		// event thread, so the change is posted and the test reads the box meanwhile.
		SwingUtilities.invokeLater( () -> t.setRowSelectionInterval( 0, 0 ) );
		assertTrue( errorBox().contains( "The row could not be inserted." ) );
		// The refused row stays, so the grid holds the old row and the new one.
		assertEquals( 2, (int) WindowDriver.onEdt( () -> t.getRowCount() ) );

		// without a primary key a row cannot be changed
		execute( "select * from t30c order by name" );
		NullAwareTable c = grid( "Results" );
		cells( c );
		WindowDriver.onEdt( () -> {
			c.editCellAt( 0, 0 );
			((JTextField) c.getEditorComponent()).setText( "y" );
			c.getCellEditor().stopCellEditing();
		} );
		SwingUtilities.invokeLater( () -> c.setRowSelectionInterval( 1, 1 ) );
		assertTrue( errorBox().contains( "The row could not be updated." ) );
		idle();
		execute( "select * from t30c order by name" );
		// The refused update left t30c as it was.
		assertEquals( "x\nz\n", cells( grid( "Results" ) ) );
	}

	@Test
	void errorInSelectionSelectsItsLines() throws Exception
	{
		execute( "set temporary option on_error = 'stop'" );
		String text = "select 1 from dual;\nselect 2 from dual;\nselect 3 from dual;\nselect bad\n from dual;\n";
		WindowDriver.onEdt( () -> {
			_sql.setText( text );
			// The selection holds the last two statements, the second of which fails.
			_sql.select( text.indexOf( "select 3" ), text.length() );
		} );
		WindowDriver.menu( _frame, "SQL", "Execute Selection" );
		assertTrue( errorBox().contains( "BAD" ) );
		idle();
		// the error's lines counted from the selection's first line
		assertEquals( "select bad\n from dual;\n", WindowDriver.onEdt( () -> _sql.getSelectedText() ) );
	}
}
