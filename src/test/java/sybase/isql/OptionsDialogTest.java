/*
 * Drives the program's window through Tools > Options and checks what each part keeps. Cancel must
 * drop an edit to the "nulls" option, while OK keeps it and writes it to the preferences file in
 * the test home. A separate console run from that home must then print nulls with the saved value.
 * SET TEMPORARY OPTION and SET must also reach the window. The tests share one window started once
 * and run by their @Order, and test 2 depends on the "(nil)" that test 1 saves.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Options dialog, SET OPTION and SET in the window, and preferences kept between runs
 * (what the dialog saves, the next run reads).
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class OptionsDialogTest
{
	/**
	 * The window's frame, whose connection the tests read the option values from.
	 */
	static ParentFrame _frame;

	@BeforeAll
	static void startWindow() throws Exception
	{
		// One window for every test in the class, connected to the database "options"; each test
		// leaves its changes for the next.
		_frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBN=options" );
	}

	/** Tools > Options... in the session's window: gives the dialog, showing the page with the title. */
	static Dialog options( String page ) throws Exception
	{
		WindowDriver.menu( WindowSession._frame, "Tools", "Options..." );
		Dialog d = WindowDriver.dialog( "Options" );
		// The predicate accepts any tabbed pane, so this is the dialog's first one.
		JTabbedPane tabs = WindowDriver.find( d, JTabbedPane.class, x -> true );
		// The tab is chosen on the event thread, because Swing components are changed only there.
		WindowDriver.onEdt( () -> tabs.setSelectedIndex( tabs.indexOfTab( page ) ) );
		return d;
	}

	/** The Results page's "Display null values as" field. */
	static JTextField nulls( Dialog d ) throws Exception
	{
		// The field is told apart by its text equalling the current "nulls" value, so this must be
		// called before the field is edited.
		return WindowDriver.waitFind( d, JTextField.class, x -> x.isShowing() && x.getText().equals( Preferences.getStringOption( _frame.getConnection(), "nulls" ) ) );
	}

	static void close( Dialog d, String button ) throws Exception
	{
		WindowDriver.click( d, button );
		// Waiting until the dialog is hidden makes the following assertions see the state after
		// the button's action.
		WindowDriver.waitFor( "the dialog to close", () -> !d.isShowing() );
	}

	@Test
	@Order( 1 )
	void optionsDialogShowsItsPagesAndKeepsWhatOKAccepts() throws Exception
	{
		Dialog d = options( "Results" );
		JTabbedPane tabs = WindowDriver.find( d, JTabbedPane.class, x -> true );
		StringBuilder titles = new StringBuilder();
		WindowDriver.onEdt( () -> {
			for( int i = 0; i < tabs.getTabCount(); i++ ) {
				titles.append( tabs.getTitleAt( i ) ).append( '|' );
			}
		} );
		// startsWith lets more pages follow "Source Control" without failing the check.
		assertTrue( titles.toString().startsWith( "General|Results|Import/Export|Messages|Plan|Source Control|" ), titles.toString() );
		JTextField field = nulls( d );
		WindowDriver.onEdt( () -> field.setText( "(nil)" ) );
		close( d, "Cancel" );
		// After Cancel the edit is gone and the value is still its default.
		assertEquals( "(NULL)", Preferences.getStringOption( _frame.getConnection(), "nulls" ) );

		Dialog ok = options( "Results" );
		JTextField again = nulls( ok );
		WindowDriver.onEdt( () -> again.setText( "(nil)" ) );
		close( ok, "OK" );
		assertEquals( "(nil)", Preferences.getStringOption( _frame.getConnection(), "nulls" ) );
		// OK also writes the value to the preferences file in the test home, and test 2's separate
		// run reads it there.
		assertTrue( ProgramRun.read( new File( WindowDriver.home(), ".isqlPreferences10" ) ).contains( "(nil)" ) );
	}

	@Test
	@Order( 2 )
	void preferencesAreKeptForTheNextRun() throws Exception
	{
		// A fresh JVM with the same home, so "(nil)" in its output can only come from the saved
		// preference.
		ProgramRun run = ProgramRun.console( WindowDriver.home(), "SELECT NULL AS n;\n" );
		assertTrue( run.out.contains( "(nil)" ), run.out + run.err );
	}

	@Test
	@Order( 4 )
	void setOptionChangesItAndSetListsThem() throws Exception
	{
		WindowSession.execute( "SET TEMPORARY OPTION truncation_length = 33" );
		// Polled rather than read once, since the statement's effect on the option shows up after
		// execute returns.
		WindowDriver.waitFor( "the option", () -> Preferences.getIntOption( _frame.getConnection(), "truncation_length" ) == 33 );
		WindowSession.run( "SET" );
		Dialog d = WindowDriver.dialog( "Options for DBA" );
		JTable table = WindowDriver.waitFind( d, JTable.class, x -> x.getRowCount() > 0 );
		assertTrue( WindowDriver.onEdt( () -> table.getModel().getColumnCount() >= 2 ) );
		close( d, "OK" );
	}
}
