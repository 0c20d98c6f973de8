package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.asa.logon.ASAConnectionInfo;

/**
 * Window jobs (open from another program, manage windows and exit, layout kept): more windows in this JVM under Xvfb;
 * the end of the program and the layout kept between runs in runs of its own.
 */
class WindowManagerTest
{
	/**
	 * The endAndLayoutBetweenRuns test takes its own temp folder as a parameter, which shadows
	 * this field there.
	 */
	static File folder;
	static ParentFrame frame;

	@BeforeAll
	static void start() throws Exception
	{
		folder = WindowDriver.home();
		// Every test in this class shares this one connected main window, so each test must leave
		// only this window open.
		frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBN=windows" );
	}

	// New Window opens a connected window listed in the Window menu; Exit and Close Window ask about unsaved changes, then close
	@Test
	void newAndCloseWindows() throws Exception
	{
		WindowDriver.menu( frame, "Window", "New Window" );
		ParentFrame second = WindowDriver.otherWindow( frame );
		WindowDriver.waitFor( "the second connection", () -> second.getConnection() != null && second.getConnection().isConnected() );
		String title = WindowDriver.onEdt( () -> second.getTitle() );
		// The Window menu lists the second window under its title with the prefix "2 ".
		WindowDriver.menu( frame, "Window", "2 " + title );

		SQLTextComponent editor = WindowDriver.find( second, SQLTextComponent.class, x -> true );
		WindowDriver.onEdt( () -> editor.setText( "select 12" ) );
		WindowDriver.menu( second, "File", "Save As..." );
		WindowDriver.chooseFile( new File( folder, "twelve.sql" ) );
		// The title changes to the file name once the save is done, so the title is the signal
		// that the save has finished.
		WindowDriver.waitFor( "the file saved", () -> second.getTitle().startsWith( "twelve.sql" ) );
		// The editor is changed after the save so that Exit has unsaved changes to ask about.
		WindowDriver.onEdt( () -> editor.setText( "changed" ) );
		WindowDriver.menu( second, "File", "Exit" );
		JOptionPane ask = WindowDriver.optionPane();
		assertEquals( "Do you want to save the changes you made to twelve.sql?", ask.getMessage() );
		WindowDriver.click( ask, "Cancel" );
		// This pause gives the window time to close if Cancel had wrongly let the exit go on;
		// otherwise the next check could pass too early.
		Thread.sleep( 300 );
		assertTrue( WindowDriver.onEdt( () -> second.isShowing() ) );
		WindowDriver.menu( second, "File", "Exit" );
		WindowDriver.click( WindowDriver.optionPane(), "No" );
		WindowDriver.waitFor( "the second window to close", () -> !second.isShowing() );

		WindowDriver.menu( frame, "Window", "New Window" );
		ParentFrame third = WindowDriver.otherWindow( frame );
		SQLTextComponent thirdEditor = WindowDriver.find( third, SQLTextComponent.class, x -> true );
		// Unsaved text makes Close Window ask, and No then closes the window without saving.
		WindowDriver.onEdt( () -> thirdEditor.setText( "select 13" ) );
		WindowDriver.menu( third, "Window", "Close Window" );
		WindowDriver.click( WindowDriver.optionPane(), "No" );
		WindowDriver.waitFor( "the third window to close", () -> !third.isShowing() );
		// Only the main frame may remain, or the later tests would find other windows.
		WindowDriver.waitFor( "one window left", () -> WindowManager.getParentFrames().length == 1 );
	}

	// a host program opens a window with its connection and statement through isql.openISQL
	@Test
	void openFromAnotherProgram() throws Exception
	{
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.mergeConnectionString( "UID=DBA;PWD=sql;DBN=windows" );
		WindowDriver.onEdt( () -> isql.openISQL( null, info, "select 8", false ) );
		ParentFrame opened = WindowDriver.otherWindow( frame );
		WindowDriver.waitFor( "the connection", () -> opened.getConnection() != null && opened.getConnection().isConnected() );
		assertEquals( "select 8", WindowSession.editorText( opened ) );
		WindowDriver.menu( opened, "Window", "Close Window" );
		WindowDriver.waitFor( "the window to close", () -> !opened.isShowing() );
	}

	// closing the last window ends the program with its code; the window's place is saved and restored the next run
	@Test
	void endAndLayoutBetweenRuns( @TempDir File folder ) throws Exception
	{
		// The statement "exit 3" must end the program with code 3, and the run's description is
		// the failure message.
		ProgramRun first = ProgramRun.window( folder, "-gui", "-c", "UID=DBA;PWD=sql;DBN=layout", "exit 3" );
		assertEquals( 3, first.exitCode, first.toString() );
		File prefs = new File( folder, ".isqlPreferences10" );
		Properties p = new Properties();
		try( FileInputStream in = new FileInputStream( prefs ) ) {
			p.loadFromXML( in );
		}
		assertTrue( p.getProperty( "windowPosition" ) != null, p.toString() );
		// These values are written between runs, so the second run must restore them and save them
		// back unchanged.
		p.setProperty( "windowPosition", "100 120 700 500" );
		p.setProperty( "mainSplitBarPosition", "40" );
		try( FileOutputStream out = new FileOutputStream( prefs ) ) {
			p.storeToXML( out, null );
		}

		ProgramRun second = ProgramRun.window( folder, "-gui", "-c", "UID=DBA;PWD=sql;DBN=layout", "exit" );
		assertEquals( 0, second.exitCode, second.toString() );
		try( FileInputStream in = new FileInputStream( prefs ) ) {
			p.loadFromXML( in );
		}
		assertEquals( "100 120 700 500", p.getProperty( "windowPosition" ) );
		// The split bar is compared as a number within 1, so "40", "40.0" or "40.4" all pass.
		assertEquals( 40, Double.parseDouble( p.getProperty( "mainSplitBarPosition" ) ), 1 );
	}
}
