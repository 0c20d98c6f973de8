package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;

import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 61-66: source control through the command-line provider, in the window. The jobs build on one
 * another (the provider is configured first), so the tests run in order.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class SourceControlTest
{
	@TempDir
	static Path _dir;
	static ParentFrame _frame;
	static File _file;

	@BeforeAll
	static void startWindow() throws Exception
	{
		System.setProperty( "user.home", _dir.toString() );
		_file = _dir.resolve( "script.sql" ).toFile();
		Files.writeString( _file.toPath(), "select 1" );
		assertTrue( _file.setWritable( false, false ) );	// checked in
		_frame = WindowDriver.start( "-c", "UID=DBA;PWD=sql;DBN=scc" );
		WindowDriver.waitFor( "the connection", () -> _frame.getConnection() != null && _frame.getConnection().isConnected() );
	}

	/** File > Source Control > the item; false when the item is disabled (then it is not clicked). */
	static boolean scc( String item ) throws Exception
	{
		ISQLPanel panel = WindowDriver.find( _frame, ISQLPanel.class, x -> true );
		WindowDriver.waitFor( "the window to be idle", () -> !panel.isInterruptable() );
		JMenuItem mi = WindowDriver.onEdt( () -> {
			JMenuBar bar = _frame.getJMenuBar();
			for( int i = 0; i < bar.getMenuCount(); i++ ) {
				if( bar.getMenu( i ) instanceof ISQLJMenu && "File".equals( ((ISQLJMenu) bar.getMenu( i )).canonicalText ) ) {
					bar.getMenu( i ).setSelected( true );
					for( java.awt.Component c : bar.getMenu( i ).getMenuComponents() ) {
						if( c instanceof ISQLJMenu && "Source Control".equals( ((ISQLJMenu) c).getText() ) ) {
							((ISQLJMenu) c).setSelected( true );
							((ISQLJMenu) c).setSelected( false );
							for( java.awt.Component x : ((ISQLJMenu) c).getMenuComponents() ) {
								if( x instanceof JMenuItem && item.equals( ((JMenuItem) x).getText() ) ) {
									bar.getMenu( i ).setSelected( false );
									return (JMenuItem) x;
								}
							}
						}
					}
					bar.getMenu( i ).setSelected( false );
				}
			}
			return null;
		} );
		if( mi == null ) {
			throw new AssertionError( "no menu item Source Control > " + item );
		}
		if( !mi.isEnabled() ) {
			return false;
		}
		SwingUtilities.invokeLater( mi::doClick );
		Thread.sleep( 500 );
		return true;
	}

	/** The lines of the Messages pane (on the event thread). */
	static String messages()
	{
		StringBuilder b = new StringBuilder();
		collect( _frame, b );
		return b.toString();
	}

	static void collect( java.awt.Container c, StringBuilder b )
	{
		for( java.awt.Component x : c.getComponents() ) {
			if( x instanceof javax.swing.JList ) {
				javax.swing.ListModel<?> m = ((javax.swing.JList<?>) x).getModel();
				for( int i = 0; i < m.getSize(); i++ ) {
					b.append( m.getElementAt( i ) ).append( '\n' );
				}
			}
			if( x instanceof java.awt.Container ) {
				collect( (java.awt.Container) x, b );
			}
		}
	}

	static SQLTextComponent editor() throws Exception
	{
		return WindowDriver.find( _frame, SQLTextComponent.class, x -> true );
	}

	@Test
	@Order( 1 )
	void enableChooseAndConfigure() throws Exception
	{
		WindowDriver.menu( _frame, "Tools", "Options..." );
		Dialog options = WindowDriver.dialog( "Options" );
		JTabbedPane tabs = WindowDriver.find( options, JTabbedPane.class, x -> true );
		WindowDriver.onEdt( () -> tabs.setSelectedIndex( tabs.indexOfTab( "Source Control" ) ) );
		JCheckBox enable = WindowDriver.waitFind( options, JCheckBox.class, x -> x.isShowing() && x.getText().startsWith( "Enable source control" ) );
		WindowDriver.onEdt( () -> enable.doClick() );
		WindowDriver.click( options, "Configure..." );
		Dialog lines = WindowDriver.dialog( "Source Control Command Lines" );
		String[] commands = { "chmod u+w %f && printf \'select 3\' > %f && chmod a-w %f", "chmod u+w %f", "chmod a-w %f", "chmod a-w %f", "echo compared %f", "echo history of %f", "echo properties of %f" };
		WindowDriver.onEdt( () -> {
			int i = 0;
			for( JTextField f : fields( lines ) ) {
				f.setText( commands[i++] );
			}
		} );
		WindowDriver.click( lines, "OK" );
		WindowDriver.waitFor( "the command lines dialog to close", () -> !lines.isShowing() );
		JCheckBox auto = WindowDriver.find( options, JCheckBox.class, x -> x.isShowing() && x.getText().startsWith( "Automatically check out" ) );
		WindowDriver.onEdt( () -> auto.setSelected( true ) );
		WindowDriver.click( options, "OK" );
		WindowDriver.waitFor( "the options to close", () -> !options.isShowing() );
		assertEquals( "Custom", Preferences.getSourceControlSystem() );
		assertTrue( Files.readString( _dir.resolve( ".isqlPreferences10" ) ).contains( "Custom" ) );
		assertTrue( Files.readString( _dir.resolve( ".sccCommandLines" ) ).contains( "chmod u+w %f" ) );
	}

	static java.util.List<JTextField> fields( java.awt.Container c )
	{
		java.util.List<JTextField> list = new java.util.ArrayList<JTextField>();
		for( java.awt.Component x : c.getComponents() ) {
			if( x instanceof JTextField ) {
				list.add( (JTextField) x );
			} else if( x instanceof java.awt.Container ) {
				list.addAll( fields( (java.awt.Container) x ) );
			}
		}
		return list;
	}

	@Test
	@Order( 2 )
	void openProject() throws Exception
	{
		assertTrue( scc( "Open Source Control Project..." ) );
		WindowDriver.waitFor( "the provider", () -> WindowManager.getWindowManager().getSCC() != null );
		assertEquals( "Custom", Preferences.getSourceControlProject() );
	}

	static boolean ownerWritable() throws Exception
	{
		return Files.getPosixFilePermissions( _file.toPath() ).contains( PosixFilePermission.OWNER_WRITE );
	}

	@Test
	@Order( 3 )
	void getCheckOutCheckInAndUndo() throws Exception
	{
		WindowDriver.menu( _frame, "File", "Open..." );
		WindowDriver.chooseFile( _file );
		SQLTextComponent editor = editor();
		WindowDriver.waitFor( "the file", () -> editor.getText().equals( "select 1" ) );
		assertTrue( scc( "Check Out..." ) );
		WindowDriver.waitFor( "the check-out", () -> ownerWritable() );
		WindowDriver.onEdt( () -> editor.setText( "select 2" ) );
		assertTrue( scc( "Check In..." ) );	// saves first
		WindowDriver.waitFor( "the check-in", () -> !ownerWritable() );
		assertEquals( "select 2", Files.readString( _file.toPath() ).trim() );
		assertTrue( scc( "Get..." ) );	// reloads the file it got
		WindowDriver.waitFor( "the get", () -> editor.getText().equals( "select 3" ) );
		assertTrue( scc( "Check Out..." ) );
		WindowDriver.waitFor( "the check-out", () -> ownerWritable() );
		assertTrue( scc( "Undo Check Out..." ) );
		WindowDriver.waitFor( "the undo", () -> !ownerWritable() );
		WindowDriver.waitFor( "the output", () -> messages().contains( "chmod a-w " + _file.getAbsolutePath() ) );
	}

	@Test
	@Order( 4 )
	void compareHistoryAndProperties() throws Exception
	{
		assertTrue( scc( "Compare Versions..." ) );
		assertTrue( scc( "History..." ) );
		assertTrue( scc( "Properties..." ) );
		String path = _file.getAbsolutePath();
		WindowDriver.waitFor( "the output", () -> messages().contains( "compared " + path )
			&& messages().contains( "history of " + path ) && messages().contains( "properties of " + path ) );
	}

	@Test
	@Order( 5 )
	void theManagerCannotBeRun() throws Exception
	{
		assertFalse( scc( "Run Source Control Manager" ) );
	}

	@Test
	@Order( 6 )
	void typingChecksOutAndTheStatusBarTells() throws Exception
	{
		// the provider can't tell a file's status: the program takes a read-only file as checked in
		Assumptions.assumeFalse( _file.canWrite(), "this user may write read-only files (root)" );
		SQLTextComponent editor = editor();
		WindowDriver.onEdt( () -> editor.requestFocus() );
		assertTrue( statusBar().contains( "Checked in" ), statusBar() );
		assertFalse( scc( "Check In..." ) );	// not checked out
		WindowDriver.onEdt( () -> editor.dispatchEvent( new KeyEvent( editor, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x' ) ) );
		WindowDriver.waitFor( "the automatic check-out", () -> _file.canWrite() );
		assertFalse( statusBar().contains( "Checked in" ), statusBar() );
	}

	static String statusBar() throws Exception
	{
		StatusBar bar = WindowDriver.find( _frame, StatusBar.class, x -> true );
		StringBuilder b = new StringBuilder();
		WindowDriver.onEdt( () -> labels( bar, b ) );
		return b.toString();
	}

	static void labels( java.awt.Container c, StringBuilder b )
	{
		for( java.awt.Component x : c.getComponents() ) {
			if( x instanceof javax.swing.JLabel && x.isShowing() ) {
				b.append( ((javax.swing.JLabel) x).getText() ).append( '|' );
			}
			if( x instanceof java.awt.Container ) {
				labels( (java.awt.Container) x, b );
			}
		}
	}
}
