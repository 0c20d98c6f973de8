package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The main window's editor jobs (start, open at start, files, recent files,
 * insert a file and its encoding, edit, print, the status bar), under Xvfb:
 * the program starts with -f and no connection, and each test drives the
 * File and Edit menus as the user does.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class WindowEditorTest
{
	/**
	 * Ordered tests: each starts from the text, title and recent files the one before left.
	 */
	static File folder;
	static ParentFrame frame;
	static SQLTextComponent editor;

	@BeforeAll
	static void startWithFile() throws Exception
	{
		folder = WindowDriver.home();
		// Written before the start, because -f opens the file during start-up.
		ProgramRun.write( folder, "start.sql", "select 1;\n" );
		frame = WindowSession.start( false, "-f", new File( folder, "start.sql" ).getPath() );
		editor = WindowSession._sql;
	}

	// the X clipboard takes what is cut or copied a little later
	static void waitForClipboard( String text ) throws Exception
	{
		WindowDriver.waitFor( "the clipboard to hold " + text,
			() -> text.equals( Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor ) ) );
	}

	// the window opens unconnected, with its menus, toolbar, editor and status bar, the -f file in the editor
	@Test
	@Order( 1 )
	void startsWithTheFileInTheEditor() throws Exception
	{
		WindowSession.waitForText( "select 1;\n" );
		assertEquals( "start.sql", WindowDriver.onEdt( () -> frame.getTitle() ) );
		assertEquals( 7, WindowDriver.onEdt( () -> frame.getJMenuBar().getMenuCount() ) );
		assertNotNull( WindowDriver.find( frame, JToolBar.class, x -> true ) );
		assertNotNull( WindowDriver.find( frame, StatusBar.class, x -> true ) );
		assertNotNull( WindowDriver.find( frame, JLabel.class, x -> "SQL Statements".equals( x.getText() ) ) );
	}

	// Save As writes the editor's text and names the window; Save writes again without asking; New empties; Open loads
	@Test
	@Order( 2 )
	void newOpenSaveAndSaveAs() throws Exception
	{
		WindowDriver.onEdt( () -> editor.setText( "select 2;" ) );
		WindowDriver.menu( frame, "File", "Save As..." );
		// Given as "two", saved as two.sql: the .sql is added.
		WindowDriver.chooseFile( new File( folder, "two" ) );
		WindowDriver.waitFor( "the title two.sql", () -> "two.sql".equals( frame.getTitle() ) );
		// The saved file ends with a line separator that the editor text lacks.
		assertEquals( "select 2;" + System.lineSeparator(), ProgramRun.read( new File( folder, "two.sql" ) ) );

		WindowDriver.onEdt( () -> editor.setText( "select 3;" ) );
		WindowDriver.menu( frame, "File", "Save" );
		// Save runs later on the event thread and asks nothing, so wait for the file's content.
		WindowDriver.waitFor( "two.sql saved again", () -> ProgramRun.read( new File( folder, "two.sql" ) ).startsWith( "select 3;" ) );

		WindowDriver.menu( frame, "File", "New" );
		WindowDriver.waitFor( "the title (Not Connected)", () -> "(Not Connected)".equals( frame.getTitle() ) );
		assertEquals( "", WindowSession.editorText( frame ) );

		WindowDriver.menu( frame, "File", "Open..." );
		WindowDriver.chooseFile( new File( folder, "start.sql" ) );
		WindowSession.waitForText( "select 1;\n" );
		WindowDriver.waitFor( "the title start.sql", () -> "start.sql".equals( frame.getTitle() ) );
	}

	// a changed text asks before it is replaced; No drops the change
	@Test
	@Order( 3 )
	void newAsksToSaveChanges() throws Exception
	{
		WindowDriver.onEdt( () -> editor.setText( "changed" ) );
		WindowDriver.menu( frame, "File", "New" );
		// The question whether to save the changes is a dialog titled with "Open".
		Dialog ask = WindowDriver.dialog( "Open" );
		WindowDriver.click( ask, "No" );
		WindowSession.waitForText( "" );
		// No leaves start.sql as last saved.
		assertEquals( "select 1;\n", ProgramRun.read( new File( folder, "start.sql" ) ) );
	}

	// opened and saved files appear in the File menu; choosing one loads it
	@Test
	@Order( 4 )
	void recentFiles() throws Exception
	{
		// the file opened last comes first
		File two = new File( folder, "two.sql" );
		// Recent files are numbered in the menu ("1 ", "2 ", …); two.sql is second because
		// start.sql was opened after it in test 2.
		WindowDriver.menu( frame, "File", "2 " + two.getPath() );
		WindowSession.waitForText( "select 3;\n" );
		assertEquals( "two.sql", WindowDriver.onEdt( () -> frame.getTitle() ) );
	}

	// Insert File puts the file at the caret; a file not in the default encoding asks which encoding to use
	@Test
	@Order( 5 )
	void insertFileAndChooseItsEncoding() throws Exception
	{
		WindowDriver.menu( frame, "File", "New" );
		WindowSession.waitForText( "" );
		WindowDriver.onEdt( () -> {
			editor.setText( "ab" );
			// Caret 1 lies between "a" and "b", so the insert gives "aXb".
			editor.setCaretPosition( 1 );
		} );
		ProgramRun.write( folder, "ins.sql", "X" );
		WindowDriver.menu( frame, "Edit", "Insert File..." );
		WindowDriver.chooseFile( new File( folder, "ins.sql" ) );
		WindowSession.waitForText( "aXb" );

		// Written as ISO-8859-1, é is the one byte 0xE9, a byte outside ASCII, so the program asks
		// for the encoding.
		Files.write( new File( folder, "latin.sql" ).toPath(), "'caf\u00e9'".getBytes( StandardCharsets.ISO_8859_1 ) );
		WindowDriver.onEdt( () -> editor.setCaretPosition( 0 ) );
		WindowDriver.menu( frame, "Edit", "Insert File..." );
		WindowDriver.chooseFile( new File( folder, "latin.sql" ) );
		// The encoding dialog is titled with the file's name.
		Dialog choose = WindowDriver.dialog( "latin.sql" );
		JList<?> list = WindowDriver.find( choose, JList.class, x -> true );
		WindowDriver.onEdt( () -> {
			// Picks the entry naming ISO-8859-1; with no such entry the selection stays as it was.
			for( int i = 0; i < list.getModel().getSize(); i++ ) {
				if( list.getModel().getElementAt( i ).toString().contains( "ISO-8859-1" ) ) {
					list.setSelectedIndex( i );
				}
			}
		} );
		WindowDriver.click( choose, "OK" );
		// Caret 0, so the text goes in front of "aXb".
		WindowSession.waitForText( "'caf\u00e9'aXb" );

		WindowDriver.menu( frame, "Edit", "Insert File..." );
		WindowDriver.chooseFile( new File( folder, "latin.sql" ) );
		Dialog again = WindowDriver.dialog( "latin.sql" );
		WindowDriver.click( again, "Cancel" );
		WindowDriver.waitFor( "the encoding dialog to close", () -> !again.isShowing() );
		// Cancel has no effect to wait for; the pause gives a wrong insert time to show before the
		// text is checked.
		Thread.sleep( 300 );
		assertEquals( "'caf\u00e9'aXb", WindowSession.editorText( frame ) );
	}

	// undo and redo, cut, copy and paste, select all, clear
	@Test
	@Order( 6 )
	void editText() throws Exception
	{
		WindowDriver.menu( frame, "File", "New" );
		WindowDriver.click( WindowDriver.dialog( "Open" ), "No" );	// the text inserted before was never saved
		WindowSession.waitForText( "" );
		WindowDriver.onEdt( () -> editor.replaceSelection( "select a from b;\nselect a from c;" ) );
		WindowDriver.menu( frame, "Edit", "Undo" );
		WindowSession.waitForText( "" );
		WindowDriver.menu( frame, "Edit", "Redo" );
		WindowSession.waitForText( "select a from b;\nselect a from c;" );

		// Offsets 0 to 7 cover "select " with its trailing space.
		WindowDriver.onEdt( () -> editor.select( 0, 7 ) );
		WindowDriver.menu( frame, "Edit", "Cut" );
		waitForClipboard( "select " );
		WindowSession.waitForText( "a from b;\nselect a from c;" );
		WindowDriver.onEdt( () -> editor.setCaretPosition( editor.getDocument().getLength() ) );
		WindowDriver.menu( frame, "Edit", "Paste" );
		WindowSession.waitForText( "a from b;\nselect a from c;select " );
		WindowDriver.onEdt( () -> editor.select( 0, 1 ) );
		WindowDriver.menu( frame, "Edit", "Copy" );
		waitForClipboard( "a" );
		WindowDriver.onEdt( () -> editor.setCaretPosition( editor.getDocument().getLength() ) );
		WindowDriver.menu( frame, "Edit", "Paste" );
		WindowSession.waitForText( "a from b;\nselect a from c;select a" );

		WindowDriver.menu( frame, "Edit", "Select All" );
		// The selection has to span the whole document, from 0 to its length.
		WindowDriver.waitFor( "all selected", () -> editor.getSelectionEnd() - editor.getSelectionStart() == editor.getDocument().getLength() );
		WindowDriver.menu( frame, "Edit", "Clear SQL" );
		WindowSession.waitForText( "" );
	}

	// Print goes as far as the printer dialog and back without harm (no printer under Xvfb)
	@Test
	@Order( 7 )
	void print() throws Exception
	{
		WindowDriver.onEdt( () -> editor.setText( "select 1;" ) );
		WindowDriver.menu( frame, "File", "Print..." );
		// Takes the first showing dialog, whatever it is; with no printer this is the printer
		// dialog.
		Dialog noPrinter = WindowDriver.waitFor( "the printer dialog", () -> {
			for( java.awt.Window w : java.awt.Window.getWindows() ) {
				if( w instanceof Dialog && w.isShowing() ) {
					return (Dialog) w;
				}
			}
			return null;
		} );
		WindowDriver.click( noPrinter, "OK" );
		WindowDriver.waitFor( "the printer dialog to close", () -> !noPrinter.isShowing() );
		assertTrue( WindowDriver.onEdt( () -> frame.isShowing() ) );
		assertEquals( "select 1;", WindowSession.editorText( frame ) );
	}

	// the status bar follows the caret (the title is checked with each file job)
	@Test
	@Order( 8 )
	void statusBar() throws Exception
	{
		WindowDriver.onEdt( () -> {
			editor.setText( "a\nbcd\n" );
			editor.setCaretPosition( 4 );
		} );
		WindowDriver.waitFor( "line 2, column 3", () -> "2".equals( statusLine() ) && "3".equals( statusColumn() ) );
	}

	// the rules behind recent files: an opened file keeps its place, a saved one comes first; only 3 are kept (MAX_SIZE 4 is trimmed at 4)
	@Test
	void recentFileRules() throws Exception
	{
		File[] f = new File[4];
		for( int i = 0; i < 4; i++ ) {
			f[i] = ProgramRun.write( folder, "mru" + i + ".sql", "" );
		}
		// Entries are separated by File.pathSeparator. gone.sql does not exist and is dropped,
		// leaving a count of 1.
		MRUList mru = new MRUList( f[0] + File.pathSeparator + new File( folder, "gone.sql" ) );
		assertEquals( 1, mru.getCount() );
		mru.addOpenedFile( f[1] );
		// f0 is already listed, so opening it again keeps the order f1, f0.
		mru.addOpenedFile( f[0] );
		assertEquals( f[1].getPath(), mru.getFile( 0 ) );
		// Saving moves f0 to the front: f0, f1.
		mru.addSavedFile( f[0] );
		assertEquals( f[0].getPath(), mru.getFile( 0 ) );
		mru.addOpenedFile( f[2] );
		mru.addOpenedFile( f[3] );
		// f2 and f3 go in front and f1 falls off the end: f3, f2, f0.
		assertEquals( 3, mru.getCount() );
		assertEquals( f[3].getPath(), mru.getFile( 0 ) );
		assertEquals( f[3] + File.pathSeparator + f[2] + File.pathSeparator + f[0], mru.toString() );
	}

	// the rules behind the encoding question: ASCII needs none, a byte order mark names the encoding (other bytes: insertFileAndChooseItsEncoding)
	@Test
	void encodingDetection() throws Exception
	{
		assertTrue( new EncodingDetector( ProgramRun.write( folder, "ascii.sql", "select 1;" ) ).isDefinitelyUsingDefaultEncoding() );
		File bom = new File( folder, "bom.sql" );
		// FE FF is the big-endian UTF-16 byte order mark; 0 and 'x' follow as one UTF-16
		// character.
		Files.write( bom.toPath(), new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 'x' } );
		EncodingDetector d = new EncodingDetector( bom );
		assertFalse( d.isDefinitelyUsingDefaultEncoding() );
		// Accepts either name the encoding may be given under.
		assertTrue( d.getEncoding().toUpperCase().startsWith( "UTF-16" ) || d.getEncoding().equalsIgnoreCase( "UnicodeBig" ), d.getEncoding() );
	}

	static String statusLine() throws Exception
	{
		// Label 1 of the cursor panel is the line number.
		return statusLabel( 1 );
	}

	static String statusColumn() throws Exception
	{
		// Label 3 is the column number.
		return statusLabel( 3 );
	}

	// the status bar's cursor panel: "Line", n, "Column", n
	static String statusLabel( int index ) throws Exception
	{
		StatusBar bar = WindowDriver.find( frame, StatusBar.class, x -> true );
		return WindowDriver.onEdt( () -> {
			java.awt.Container panel = (java.awt.Container) bar.getComponent( 0 );
			int n = 0;
			for( java.awt.Component c : panel.getComponents() ) {
				// n counts JLabels only and goes up after the comparison, so index 0 is the first
				// label.
				if( c instanceof JLabel && n++ == index ) {
					return ((JLabel) c).getText();
				}
			}
			return null;
		} );
	}
}
