/*
 * Drives the main window's lookup tools against the demo database file: startWindow opens one
 * connected window through WindowSession and creates the tables, index and alias the tests look
 * up. Each test puts its own text in the shared editor (_sql) or runs a statement, opens a tool
 * from the Tools menu, works its dialog through WindowDriver and then checks the editor text, a
 * result grid or the dialog's text. filter and items turn a browser's list into a comma-separated
 * string, so a test can wait until the list shows the names after filtering. The tests share one
 * window and database and set the editor text they need themselves rather than relying on each
 * other.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sybase.isql.WindowSession.*;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import com.sybase.resultSetTable.NullAwareTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lookup jobs of the main window: the table, column and procedure
 * browsers, DESCRIBE, the Query Editor and the Index Consultant.
 */
class WindowLookupTest
{
	/**
	 * Runs once for the class; start with true waits until the connection is made before any
	 * statement is executed.
	 */
	@BeforeAll
	static void startWindow() throws Exception
	{
		// DBF names the demo.db file in the driver's home folder.
		start( true, "-c", "UID=DBA;PWD=sql;DBF=" + new File( WindowDriver.home(), "demo.db" ).getPath() );
		// Unquoted names are stored in upper case, so the lists show T45, P47 and ID,LABEL, while
		// the quoted "t45 spaced" keeps its case.
		execute( "create table t45 ( id int primary key, label varchar(10) not null );\n"
			+ "create table \"t45 spaced\" ( c int );\n"
			+ "create table other ( c int );\n"
			+ "create index t45_label on t45 ( label );\n"
			+ "create alias p47 for 'java.lang.Math.abs(int)';\n"
			+ "commit;\n" );
	}

	/** Types the pattern into the browser and waits until its list shows just the names given. */
	static JList<?> filter( Dialog browser, String pattern, String names ) throws Exception
	{
		// The always-true predicate takes whichever text field and list find returns, so these
		// browsers are expected to hold one filter field and one list.
		JTextField field = WindowDriver.find( browser, JTextField.class, x -> true );
		JList<?> list = WindowDriver.find( browser, JList.class, x -> true );
		// The list is not read right after setText: waitFor keeps checking items, so a list that
		// updates later still passes.
		WindowDriver.onEdt( () -> field.setText( pattern ) );
		// names uses the same format as items, with commas and no spaces, e.g. "T45,t45 spaced".
		WindowDriver.waitFor( "the list " + names, () -> names.equals( items( list ) ) );
		return list;
	}

	/**
	 * Joins each model element's string with "," and adds no trailing comma. An empty model gives
	 * "", which lookupTable uses to wait for a list with no system tables.
	 */
	static String items( JList<?> list )
	{
		StringBuilder b = new StringBuilder();
		ListModel<?> m = list.getModel();
		for( int i = 0; i < m.getSize(); i++ ) {
			b.append( i > 0 ? "," : "" ).append( m.getElementAt( i ) );
		}
		return b.toString();
	}

	/**
	 * Reads the column names on the event thread, joined by "|", e.g.
	 * "Column|Type|Nullable|Primary Key" for DESCRIBE.
	 */
	static String headings( NullAwareTable t ) throws Exception
	{
		return WindowDriver.onEdt( () -> {
			StringBuilder b = new StringBuilder();
			for( int c = 0; c < t.getColumnCount(); c++ ) {
				b.append( c > 0 ? "|" : "" ).append( t.getColumnName( c ) );
			}
			return b.toString();
		} );
	}

	@Test
	void lookupTable() throws Exception
	{
		WindowDriver.onEdt( () -> {
			_sql.setText( "select * from " );
			// Offset 14 is the end of "select * from ", so the chosen name goes in at the end of
			// the text.
			_sql.setCaretPosition( 14 );
		} );
		WindowDriver.menu( _frame, "Tools", "Lookup Table Name..." );
		Dialog d = WindowDriver.dialog( "Lookup Table Name" );
		JList<?> list = filter( d, "t4", "T45,t45 spaced" );
		// H2's own tables and the SYS catalog are system tables, listed only with "Show system tables" ticked
		JCheckBox system = WindowDriver.find( d, JCheckBox.class, x -> "Show system tables".equals( x.getText() ) );
		// Ticking the box adds system tables: CONST then finds CONSTANTS, and SYSUSER finds
		// SYSUSEROPTIONS.
		WindowDriver.onEdt( () -> system.doClick() );
		filter( d, "CONST", "CONSTANTS" );
		filter( d, "SYSUSER", "SYSUSEROPTIONS" );
		WindowDriver.onEdt( () -> system.doClick() );
		// The filter still holds SYSUSER, which matches only a system table, so unticking must
		// leave the list empty.
		WindowDriver.waitFor( "no system tables", () -> items( list ).isEmpty() );
		filter( d, "t4", "T45,t45 spaced" );
		// Index 1 is "t45 spaced", the second name the filter left.
		WindowDriver.onEdt( () -> list.setSelectedIndex( 1 ) );
		WindowDriver.click( d, "OK" );
		WindowDriver.waitFor( "the browser to close", () -> !d.isShowing() );
		// a name with a space is quoted
		assertEquals( "select * from \"t45 spaced\"", editorText( _frame ) );
	}

	@Test
	void showColumns() throws Exception
	{
		WindowDriver.onEdt( () -> _sql.setText( "select " ) );
		WindowDriver.menu( _frame, "Tools", "Lookup Table Name..." );
		Dialog d = WindowDriver.dialog( "Lookup Table Name" );
		JList<?> tables = filter( d, "T45", "T45" );
		WindowDriver.onEdt( () -> tables.setSelectedIndex( 0 ) );
		// Opens the column browser on top of the table browser for the selected T45.
		WindowDriver.click( d, "Show Columns..." );
		Dialog c = WindowDriver.dialog( "Select Column" );
		JList<?> columns = WindowDriver.find( c, JList.class, x -> true );
		WindowDriver.waitFor( "the columns", () -> "ID,LABEL".equals( items( columns ) ) );
		// Index 1 is LABEL in the list "ID,LABEL".
		WindowDriver.onEdt( () -> columns.setSelectedIndex( 1 ) );
		WindowDriver.click( c, "OK" );
		WindowDriver.waitFor( "the column browser to close", () -> !c.isShowing() );
		// it closes when it is active again: the focus may come back to it, else (no window manager) the user clicks on it
		java.awt.Point p = WindowDriver.onEdt( () -> {
			if( !tables.isShowing() ) {
				return null;
			}
			java.awt.Point at = tables.getLocationOnScreen();
			at.translate( 5, 5 );
			return at;
		} );
		if( p != null ) {
			// Robot sends a real mouse click, so the test needs a display.
			java.awt.Robot robot = new java.awt.Robot();
			robot.mouseMove( p.x, p.y );
			robot.mousePress( java.awt.event.InputEvent.BUTTON1_DOWN_MASK );
			robot.mouseRelease( java.awt.event.InputEvent.BUTTON1_DOWN_MASK );
		}
		WindowDriver.waitFor( "the table browser to close", () -> !d.isShowing() );
		assertEquals( "select LABEL", editorText( _frame ) );
	}

	@Test
	void lookupProcedure() throws Exception
	{
		WindowDriver.onEdt( () -> {
			_sql.setText( "call xyz( -3 )" );
			// Offsets 5 to 8 select "xyz" in "call xyz( -3 )", the text the chosen name must
			// replace.
			_sql.select( 5, 8 );
		} );
		WindowDriver.menu( _frame, "Tools", "Lookup Procedure Name..." );
		Dialog d = WindowDriver.dialog( "Lookup Procedure Name" );
		JList<?> list = filter( d, "p4", "P47" );
		WindowDriver.onEdt( () -> list.setSelectedIndex( 0 ) );
		WindowDriver.click( d, "OK" );
		WindowDriver.waitFor( "the browser to close", () -> !d.isShowing() );
		// the name replaces the selection
		assertEquals( "call P47( -3 )", editorText( _frame ) );
	}

	@Test
	void describe() throws Exception
	{
		// execute waits until the window is idle, so the Results grid already holds the new
		// result.
		execute( "describe t45" );
		NullAwareTable g = grid( "Results" );
		assertEquals( "Column|Type|Nullable|Primary Key", headings( g ) );
		String rows = cells( g );
		// The first row starts with ID and a later line starts with LABEL; the other cells are not
		// checked.
		assertTrue( rows.startsWith( "ID|" ) && rows.contains( "\nLABEL|" ), rows );
		execute( "describe index for t45" );
		g = grid( "Results" );
		assertEquals( "Index Name|Columns|Unique|Type", headings( g ) );
		// cells separates cells with "|", so this matches the index name followed by its column.
		assertTrue( cells( g ).contains( "T45_LABEL|LABEL|" ), cells( g ) );
		// run rather than execute, because the error box has to be closed before the window goes
		// idle; idle is called only after errorBox.
		run( "describe nosuch" );
		assertTrue( errorBox().contains( "Could not find 'nosuch'" ) );
		idle();
	}

	@Test
	void queryEditor() throws Exception
	{
		// text that is not a SELECT statement: asked whether to open the Query Editor anyway
		WindowDriver.onEdt( () -> _sql.setText( "insert into t45 values ( 1, 'x' )" ) );
		WindowDriver.menu( _frame, "Tools", "Edit Query" );
		JOptionPane question = WindowDriver.optionPane();
		assertTrue( question.getMessage().toString().startsWith( "The Query Editor could not parse the selected text." ) );
		// click takes a window, so the option pane's dialog is looked up; No opens nothing and
		// leaves the editor text as it was.
		WindowDriver.click( SwingUtilities.getWindowAncestor( question ), "No" );

		WindowDriver.onEdt( () -> _sql.setText( "select id from t45" ) );
		WindowDriver.menu( _frame, "Tools", "Edit Query" );
		Dialog d = WindowDriver.dialog( "Query Editor" );
		JTextArea area = WindowDriver.find( d, JTextArea.class, x -> true );
		assertEquals( "select id from t45", WindowDriver.onEdt( () -> area.getText() ) );
		// Text edited in the Query Editor goes back into the main editor on OK, as the next
		// assertion checks.
		WindowDriver.onEdt( () -> area.setText( "select id, label from t45" ) );
		WindowDriver.click( d, "OK" );
		WindowDriver.waitFor( "the editor to close", () -> !d.isShowing() );
		assertEquals( "select id, label from t45", editorText( _frame ) );
	}

	@Test
	void indexConsultant() throws Exception
	{
		// The editor holds two statements, so only the first may reach the consultant.
		WindowDriver.onEdt( () -> _sql.setText( "select * from t45 where label = 'x';\nselect 2;\n" ) );
		WindowDriver.menu( _frame, "Tools", "Index Consultant" );
		Dialog d = WindowDriver.dialog( "Index Consultant" );
		// it is given the first statement of the editor
		assertTrue( text( d ).contains( "select * from t45 where label = 'x'\n" ) );
		assertFalse( text( d ).contains( "select 2" ) );
		WindowDriver.click( d, "OK" );
		WindowDriver.waitFor( "the wizard to close", () -> !d.isShowing() );
	}
}
