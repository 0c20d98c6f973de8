/*
 * Tests source control in the window through the "Custom" command-line provider, whose command
 * lines are shell commands that change the script file's permissions. A read-only file counts as
 * checked in and an owner-writable one as checked out. Setup writes script.sql read-only and
 * starts one window. Test 1 enables source control in Options and fills in the command lines, test
 * 2 opens the project, and later tests click File > Source Control items through scc. They then
 * watch the file's permissions, the editor's text and the message output. All tests share the file
 * and window, so they depend on their order.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Source control through the command-line provider, in the window. The jobs build on one
 * another (the provider is configured first), so the tests run in order.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class SourceControlTest
{
	/**
	 * The window every test works in, and the source of its menu bar and status bar.
	 */
	static ParentFrame _frame;
	/**
	 * The script under source control; its owner write bit tells whether it is checked out.
	 */
	static File _file;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_file = ProgramRun.write( WindowDriver.home(), "script.sql", "select 1" );
		// Clearing the write bit for everyone marks the file as checked in; setWritable gives
		// false when the change fails, which stops setup at once.
		assertTrue( _file.setWritable( false, false ) );	// checked in
		_frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBN=scc" );
	}

	/** File > Source Control > the item, once the command before has ended; false when the item stays disabled for 3 seconds (then it is not clicked). */
	static boolean scc( String item ) throws Exception
	{
		// a command runs in the thread "sccCommand" while the event thread waits for it
		WindowDriver.waitFor( "the last command to end", () -> Thread.getAllStackTraces().keySet().stream()
			.noneMatch( t -> t.getName().equals( "sccCommand" ) && t.isAlive() ) );
		// The item gets at most 3 seconds to become enabled.
		long end = System.currentTimeMillis() + 3000;
		JMenuItem mi;
		// sccItem reopens the menu on each pass, which refreshes the enabled state; the loop stops
		// when the item is missing, enabled, or the deadline has passed.
		while( (mi = sccItem( item )) != null && !mi.isEnabled() && System.currentTimeMillis() < end ) {
			Thread.sleep( 100 );
		}
		if( mi == null ) {
			throw new AssertionError( "no menu item Source Control > " + item );
		}
		if( !mi.isEnabled() ) {
			return false;
		}
		// invokeLater returns without waiting for the click's work, so a dialog or a running
		// command can't block this thread; the next scc call waits for the "sccCommand" thread
		// instead.
		SwingUtilities.invokeLater( mi::doClick );
		return true;
	}

	/** Opens File > Source Control (which sets its items' state) and gives the item. */
	static JMenuItem sccItem( String item ) throws Exception
	{
		return WindowDriver.onEdt( () -> {
			JMenuBar bar = _frame.getJMenuBar();
			for( int i = 0; i < bar.getMenuCount(); i++ ) {
				// File is matched by canonicalText and Source Control by its shown text.
				if( bar.getMenu( i ) instanceof ISQLJMenu && "File".equals( ((ISQLJMenu) bar.getMenu( i )).canonicalText ) ) {
					// Selecting the menus opens them, and that is what sets the items' enabled
					// states.
					bar.getMenu( i ).setSelected( true );
					for( java.awt.Component c : bar.getMenu( i ).getMenuComponents() ) {
						if( c instanceof ISQLJMenu && "Source Control".equals( ((ISQLJMenu) c).getText() ) ) {
							((ISQLJMenu) c).setSelected( true );
							((ISQLJMenu) c).setSelected( false );
							for( java.awt.Component x : ((ISQLJMenu) c).getMenuComponents() ) {
								if( x instanceof JMenuItem && item.equals( ((JMenuItem) x).getText() ) ) {
									// File is deselected before returning, so the menu is not left
									// open.
									bar.getMenu( i ).setSelected( false );
									return (JMenuItem) x;
								}
							}
						}
					}
					bar.getMenu( i ).setSelected( false );
				}
			}
			// null when no File > Source Control item has that text; scc turns this into a
			// failure.
			return null;
		} );
	}

	@Test
	@Order( 1 )
	void enableChooseAndConfigure() throws Exception
	{
		Dialog options = OptionsDialogTest.options( "Source Control" );
		JCheckBox enable = WindowDriver.waitFind( options, JCheckBox.class, x -> x.isShowing() && x.getText().startsWith( "Enable source control" ) );
		WindowDriver.onEdt( () -> enable.doClick() );
		WindowDriver.click( options, "Configure..." );
		Dialog lines = WindowDriver.dialog( "Source Control Command Lines" );
		// The tests below rely on these seven lines filling the fields in order: Get rewrites the
		// file to "select 3" and leaves it read-only, Check Out makes it owner-writable, Check In
		// and Undo Check Out make it read-only, and the three echo lines print text the tests look
		// for in the messages.
		String[] commands = { "chmod u+w %f && printf \'select 3\' > %f && chmod a-w %f", "chmod u+w %f", "chmod a-w %f", "chmod a-w %f", "echo compared %f", "echo history of %f", "echo properties of %f" };
		WindowDriver.onEdt( () -> {
			int i = 0;
			for( JTextField f : WindowSession.fields( lines ) ) {
				f.setText( commands[i++] );
			}
		} );
		WindowDriver.click( lines, "OK" );
		WindowDriver.waitFor( "the command lines dialog to close", () -> !lines.isShowing() );
		JCheckBox auto = WindowDriver.find( options, JCheckBox.class, x -> x.isShowing() && x.getText().startsWith( "Automatically check out" ) );
		// Turns on automatic check-out when typing, which test 5 checks.
		WindowDriver.onEdt( () -> auto.setSelected( true ) );
		WindowDriver.click( options, "OK" );
		WindowDriver.waitFor( "the options to close", () -> !options.isShowing() );
		assertEquals( "Custom", Preferences.getSourceControlSystem() );
		assertTrue( ProgramRun.read( new File( WindowDriver.home(), ".isqlPreferences10" ) ).contains( "Custom" ) );
	}

	@Test
	@Order( 2 )
	void openProject() throws Exception
	{
		assertTrue( scc( "Open Source Control Project..." ) );
		// The provider appears after the click's work is done, so its presence is polled.
		WindowDriver.waitFor( "the provider", () -> WindowManager.getWindowManager().getSCC() != null );
		assertEquals( "Custom", Preferences.getSourceControlProject() );
	}

	static boolean ownerWritable() throws Exception
	{
		// Reads POSIX permissions, so the test needs a file system that has them.
		return Files.getPosixFilePermissions( _file.toPath() ).contains( PosixFilePermission.OWNER_WRITE );
	}

	@Test
	@Order( 3 )
	void getCheckOutCheckInAndUndo() throws Exception
	{
		WindowDriver.menu( _frame, "File", "Open..." );
		WindowDriver.chooseFile( _file );
		SQLTextComponent editor = WindowSession._sql;
		WindowSession.waitForText( "select 1" );
		assertTrue( scc( "Check Out..." ) );
		// The command runs in another thread, so the permission change is polled.
		WindowDriver.waitFor( "the check-out", () -> ownerWritable() );
		WindowDriver.onEdt( () -> editor.setText( "select 2" ) );
		assertTrue( scc( "Check In..." ) );	// saves first
		WindowDriver.waitFor( "the check-in", () -> !ownerWritable() );
		assertEquals( "select 2", ProgramRun.read( _file ).trim() );
		assertTrue( scc( "Get..." ) );	// reloads the file it got
		// The Get command wrote "select 3", and the editor shows it only if the file is reloaded.
		WindowSession.waitForText( "select 3" );
		assertTrue( scc( "Check Out..." ) );
		WindowDriver.waitFor( "the check-out", () -> ownerWritable() );
		assertTrue( scc( "Undo Check Out..." ) );
		WindowDriver.waitFor( "the undo", () -> !ownerWritable() );
		// The message output shows the command line with %f replaced by the file's absolute path.
		WindowDriver.waitFor( "the output", () -> WindowSession.messages().contains( "chmod a-w " + _file.getAbsolutePath() ) );
	}

	@Test
	@Order( 4 )
	void compareHistoryAndProperties() throws Exception
	{
		// Each scc call waits for the previous command's thread, so the three commands run one
		// after another; their outputs are checked together afterwards.
		assertTrue( scc( "Compare Versions..." ) );
		assertTrue( scc( "History..." ) );
		assertTrue( scc( "Properties..." ) );
		String path = _file.getAbsolutePath();
		WindowDriver.waitFor( "the output", () -> WindowSession.messages().contains( "compared " + path )
			&& WindowSession.messages().contains( "history of " + path ) && WindowSession.messages().contains( "properties of " + path ) );
	}

	@Test
	@Order( 5 )
	void typingChecksOutAndTheStatusBarTells() throws Exception
	{
		// the provider can't tell a file's status: the program takes a read-only file as checked in
		Assumptions.assumeFalse( _file.canWrite(), "this user may write read-only files (root)" );
		SQLTextComponent editor = WindowSession._sql;
		StatusBar bar = WindowDriver.find( _frame, StatusBar.class, x -> true );
		WindowDriver.onEdt( () -> editor.requestFocus() );
		// Giving the editor focus makes the status bar show the read-only file as checked in.
		WindowDriver.waitFor( "the status Checked in", () -> WindowSession.text( bar ).contains( "Checked in" ) );
		// Check In stays disabled for the 3 seconds, so scc returns false and does not click it.
		assertFalse( scc( "Check In..." ) );	// not checked out
		// A typed character sent straight to the editor; with automatic check-out on, this runs
		// the check-out command, which makes the file writable.
		WindowDriver.onEdt( () -> editor.dispatchEvent( new KeyEvent( editor, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x' ) ) );
		WindowDriver.waitFor( "the automatic check-out", () -> _file.canWrite() );
		// Once checked out, the status no longer reads "Checked in".
		assertFalse( WindowSession.text( bar ).contains( "Checked in" ), WindowSession.text( bar ) );
	}
}
