package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's jobs for Adaptive Server Enterprise (started with -ase):
 * the database box on the toolbar and results as text.
 */
class WindowAseTest
{
	static ParentFrame _frame;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_frame = WindowSession.start( true, "-ase", "-c", "UID=DBA;PWD=sql;DBF=" + new File( WindowDriver.home(), "pubs.db" ).getPath() );
	}

	@Test
	void databaseBox() throws Exception
	{
		assertEquals( 1, _frame.getConnection().getDatabaseType() );
		JComboBox<?> box = WindowDriver.find( _frame, JComboBox.class, x -> x.isShowing() );
		assertEquals( "PUBS.DB", WindowDriver.onEdt( () -> box.getItemAt( 0 ) ) );
		// the user opens the list (which fills it) and picks the database
		WindowDriver.onEdt( () -> box.showPopup() );
		WindowDriver.onEdt( () -> {
			box.setSelectedItem( "PUBS.DB" );
			box.hidePopup();
		} );
		assertEquals( "PUBS.DB", _frame.getConnection().getCatalog() );
		assertTrue( _frame.getTitle().startsWith( "PUBS.DB" ), _frame.getTitle() );
	}

	@Test
	void resultsAsText() throws Exception
	{
		WindowDriver.menu( _frame, "Tools", "Options..." );
		JDialog options = (JDialog) WindowDriver.dialog( "Options" );
		JTabbedPane pages = WindowDriver.find( options, JTabbedPane.class, x -> true );
		WindowDriver.onEdt( () -> pages.setSelectedIndex( pages.indexOfTab( "Results" ) ) );
		AbstractButton asText = WindowDriver.find( options, AbstractButton.class, x -> "Text".equals( x.getText() ) );
		WindowDriver.click( options, "Text" );
		WindowDriver.waitFor( "Text chosen", () -> asText.isSelected() );
		WindowDriver.click( options, "OK" );
		WindowDriver.waitFor( "the options to close", () -> !options.isShowing() );

		WindowSession.execute( "create table t31 ( id int, name varchar(10) );\n"
			+ "insert into t31 values ( 1, 'one' );\n"
			+ "select id, name from t31;\n" );
		JTextArea text = WindowDriver.find( _frame, JTextArea.class, x -> x.isShowing() && !x.isEditable() );
		assertTrue( WindowDriver.onEdt( () -> text.getText() ).startsWith( "ID          NAME       \n----------- ---------- \n1           one        \n" ), text.getText() );
		assertEquals( "Results|Messages|Plan|", WindowSession.tabs() );
	}
}
