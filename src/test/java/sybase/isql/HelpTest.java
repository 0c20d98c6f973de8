package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Help menu's jobs (help, SQL syntax help, About, updates, the internal
 * error report), under Xvfb, in a window connected to an in-memory database
 * of the H2 stand-in.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class HelpTest
{
	/**
	 * Shared by all the tests, which run in their declared order against one connected window.
	 */
	static ParentFrame frame;

	@BeforeAll
	static void start() throws Exception
	{
		frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBN=help" );
	}

	/** Waits for the help window to show, and gives the page it shows. */
	static String helpPage() throws Exception
	{
		// The main window is also a Frame, so it is excluded by type as well as by title.
		Frame help = WindowDriver.waitFor( "the help window", () -> {
			for( Frame f : Frame.getFrames() ) {
				if( !(f instanceof ParentFrame) && f.isShowing() && "Interactive SQL Help".equals( f.getTitle() ) ) {
					return f;
				}
			}
			return null;
		} );
		JEditorPane pane = WindowDriver.find( help, JEditorPane.class, x -> true );
		String page = WindowDriver.onEdt( () -> pane.getPage().toString() );
		// The window is hidden after reading, so the next call waits for it to show again instead
		// of reading the page left from this one.
		WindowDriver.onEdt( () -> help.setVisible( false ) );
		return page;
	}

	// Help > SQL Syntax opens the help page at the syntax topic
	@Test
	@Order( 1 )
	void sqlSyntaxHelp() throws Exception
	{
		WindowDriver.menu( frame, "Help", "SQL Syntax" );
		assertTrue( helpPage().endsWith( "dbisql.html#HELP_ISQL_SQL_SYNTAX" ) );
	}

	// Help > Interactive SQL Help, and a dialog's Help button, open the help
	@Test
	@Order( 2 )
	void helpIndexAndHelpButtons() throws Exception
	{
		WindowDriver.menu( frame, "Help", "Interactive SQL Help" );
		assertTrue( helpPage().contains( "dbisql.html" ) );

		WindowDriver.menu( frame, "Tools", "Options..." );
		Dialog options = WindowDriver.dialog( "Options" );
		WindowDriver.click( options, "Help" );
		assertTrue( helpPage().contains( "dbisql.html" ) );
		WindowDriver.click( options, "Cancel" );
		// This waits for the dialog to close, so the next test finds no stale Options dialog.
		WindowDriver.waitFor( "the options to close", () -> !options.isShowing() );
	}

	// the editor's popup offers help for the statement at the caret; the HELP statement opens the help
	@Test
	@Order( 3 )
	void statementHelp() throws Exception
	{
		SQLTextComponent editor = WindowDriver.find( frame, SQLTextComponent.class, x -> true );
		JPopupMenu popup = WindowDriver.onEdt( () -> {
			editor.setText( "select * from t" );
			// Position 3 is inside the keyword "select", so the popup offers help for SELECT.
			editor.setCaretPosition( 3 );
			return editor.getPopupMenu();
		} );
		JMenuItem item = WindowDriver.find( popup, JMenuItem.class, x -> "Help for SELECT".equals( x.getText() ) );
		// The click is queued on the event thread, and helpPage then waits for the window it
		// opens.
		SwingUtilities.invokeLater( item::doClick );
		assertTrue( helpPage().contains( "dbisql.html" ) );

		WindowDriver.onEdt( () -> frame.setSQLStatement( "HELP" ) );
		WindowDriver.menu( frame, "SQL", "Execute" );
		assertTrue( helpPage().contains( "dbisql.html" ) );
	}

	// About, and Check For Updates through the update service stand-in
	@Test
	@Order( 4 )
	void aboutAndUpdates() throws Exception
	{
		WindowDriver.menu( frame, "Help", "About Interactive SQL" );
		Dialog about = WindowDriver.waitFor( "the About box", () -> {
			for( Window w : Window.getWindows() ) {
				if( w instanceof AboutBox && w.isShowing() ) {
					return (Dialog) w;
				}
			}
			return null;
		} );
		WindowDriver.click( about, "OK" );
		WindowDriver.waitFor( "the About box to close", () -> !about.isShowing() );

		WindowDriver.menu( frame, "Help", "Check For Updates" );
		// The update check ends with a message box, closed here with OK.
		WindowDriver.click( WindowDriver.optionPane(), "OK" );
	}

	// an exception nobody catches is reported with the program's information, and sets exit code 1
	@Test
	@Order( 5 )
	void internalErrorReport() throws Exception
	{
		// Thrown from a queued task, so nothing in the test catches it on the event thread.
		SwingUtilities.invokeLater( () -> {
			throw new IllegalStateException( "test failure" );
		} );
		Dialog report = WindowDriver.dialog( "Internal Error" );
		javax.swing.JTextArea text = WindowDriver.find( report, javax.swing.JTextArea.class, x -> true );
		String s = WindowDriver.onEdt( () -> text.getText() );
		assertTrue( s.contains( "ISQL version = 10.0.0, Build 2465" ) );
		assertTrue( s.contains( "test failure" ) );
		assertEquals( 1, isql.returnCode );
		WindowDriver.click( report, "OK" );
	}
}
