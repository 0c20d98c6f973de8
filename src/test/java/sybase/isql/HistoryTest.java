package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The history and logging jobs (previous and next statement, the history
 * dialog, history kept between windows, logging), under Xvfb, in a window
 * connected to an in-memory database of the H2 stand-in.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class HistoryTest
{
	static File folder;
	static ParentFrame frame;
	static SQLTextComponent editor;

	@BeforeAll
	static void start() throws Exception
	{
		// The history file .isqlHistory10 is written to and read back from this folder.
		folder = WindowDriver.home();
		frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBN=history" );
		editor = WindowSession._sql;
		// These three statements, in this order, make the history the later tests walk. The second
		// one holds a password.
		WindowSession.execute( "select 1" );
		WindowSession.execute( "GRANT CONNECT TO DBA IDENTIFIED BY sql" );
		WindowSession.execute( "select 2" );
	}

	static ISQLPanel findPanel()
	{
		return (ISQLPanel) javax.swing.SwingUtilities.getAncestorOfClass( ISQLPanel.class, editor );
	}

	// Previous SQL and Next SQL walk the history
	@Test
	@Order( 1 )
	void previousAndNext() throws Exception
	{
		// The first step back gives GRANT, not the newest entry "select 2", whereas the fresh
		// window below gets "select 2" first.
		WindowDriver.menu( frame, "SQL", "Previous SQL" );
		WindowSession.waitForText( "GRANT CONNECT TO DBA IDENTIFIED BY sql" );
		WindowDriver.menu( frame, "SQL", "Previous SQL" );
		WindowSession.waitForText( "select 1" );
		WindowDriver.menu( frame, "SQL", "Next SQL" );
		WindowSession.waitForText( "GRANT CONNECT TO DBA IDENTIFIED BY sql" );
	}

	// the history is saved (without passwords) when a new window opens, and the new window has it
	@Test
	@Order( 2 )
	void historyKeptForTheNextWindow() throws Exception
	{
		WindowDriver.menu( frame, "Window", "New Window" );
		ParentFrame second = WindowDriver.otherWindow( frame );
		Properties saved = new Properties();
		try( FileInputStream in = new FileInputStream( new File( folder, ".isqlHistory10" ) ) ) {
			saved.load( in );
		}
		assertEquals( "select 1", saved.getProperty( "0" ) );
		// Entry 1 is the GRANT. Its keywords are upper case, so any "sql" in it means the password
		// was saved.
		assertFalse( saved.getProperty( "1" ).contains( "sql" ), saved.getProperty( "1" ) );
		assertEquals( "select 2", saved.getProperty( "2" ) );

		WindowDriver.menu( second, "SQL", "Previous SQL" );
		WindowDriver.waitFor( "the history in the new window", () -> "select 2".equals( WindowSession.editorText( second ) ) );
		WindowDriver.menu( second, "Window", "Close Window" );
		WindowDriver.click( WindowDriver.optionPane(), "No" );	// the recalled statement was never saved
		WindowDriver.waitFor( "the second window to close", () -> !second.isShowing() );
	}

	// the history dialog (Ctrl+H in the editor, which leaves the text alone) recalls a statement, and clears the history
	@Test
	@Order( 3 )
	void historyDialog() throws Exception
	{
		WindowDriver.onEdt( () -> editor.setText( "select 9" ) );
		// The key press goes straight to the editor on the event thread. Ctrl+H must open the
		// dialog without typing into the text.
		javax.swing.SwingUtilities.invokeLater( () -> editor.dispatchEvent( new KeyEvent( editor, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_H, KeyEvent.CHAR_UNDEFINED ) ) );
		Dialog dialog = WindowDriver.dialog( "Command History" );
		assertEquals( "select 9", WindowSession.editorText( frame ) );
		// Rows may fill in after the dialog shows, so this waits until all three are there.
		JTable table = WindowDriver.waitFind( dialog, JTable.class, x -> x.getRowCount() == 3 );
		// Row 0 is the oldest statement, "select 1".
		WindowDriver.onEdt( () -> table.setRowSelectionInterval( 0, 0 ) );
		WindowDriver.click( dialog, "OK" );
		WindowSession.waitForText( "select 1" );

		WindowDriver.menu( frame, "SQL", "History..." );
		Dialog again = WindowDriver.dialog( "Command History" );
		WindowDriver.click( again, "Clear History" );
		WindowDriver.click( WindowDriver.optionPane(), "Yes" );
		WindowDriver.waitFind( again, JTable.class, x -> x.getRowCount() == 0 );
		WindowDriver.click( again, "Cancel" );
		// Clearing in the dialog also empties the panel's own history, which is checked once the
		// dialog is gone.
		WindowDriver.waitFor( "the history to be empty", () -> findPanel().getHistory().size() == 0 );
	}

	// Start Logging (menu or statement) writes the statements executed to the file until Stop Logging
	@Test
	@Order( 4 )
	void logging() throws Exception
	{
		File log = new File( folder, "log.sql" );
		WindowDriver.menu( frame, "SQL", "Start Logging..." );
		WindowDriver.chooseFile( log );
		WindowDriver.waitFor( "the log file", () -> log.exists() );
		WindowSession.execute( "select 42" );
		WindowDriver.menu( frame, "SQL", "Stop Logging" );	// done on the event thread before the next statement is typed
		WindowSession.execute( "select 43" );
		String text = ProgramRun.read( log );
		assertTrue( text.contains( "select 42" ), text );
		assertFalse( text.contains( "select 43" ), text );

		// the typed statement does the same
		File typed = new File( folder, "typed.sql" );
		WindowSession.execute( "START LOGGING '" + typed.getPath() + "'" );
		WindowSession.execute( "select 44" );
		WindowSession.execute( "STOP LOGGING" );
		assertTrue( ProgramRun.read( typed ).contains( "select 44" ) );
	}

	// the history's rules: no consecutive duplicates, at most 50 statements, the newest last
	@Test
	void historyRules() throws Exception
	{
		// A fresh History, separate from the window's, so the counts below are exact.
		History h = new History();
		h.add( new HistoryItem( "a" ) );
		h.add( new HistoryItem( "a" ) );
		h.add( new HistoryItem( "b" ) );
		// The repeated "a" is kept once, leaving a and b.
		assertEquals( 2, h.size() );
		for( int i = 0; i < 60; i++ ) {
			h.add( new HistoryItem( "s" + i ) );
		}
		// 2 + 60 = 62 are added, and the oldest 12 (a, b, s0 to s9) are dropped to stay at 50, so
		// s10 is first.
		assertEquals( 50, h.size() );
		assertEquals( "s10", h.historyItemAt( 0 ).sql );
		// One step back from the end gives the newest entry, s59, and there is nothing further
		// forward.
		assertEquals( "s59", h.move( -1 ).sql );
		assertFalse( h.canMove( 1 ) );
	}
}
