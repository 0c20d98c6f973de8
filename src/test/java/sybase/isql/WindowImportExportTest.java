/*
 * Drives the connected window's Data menu and INPUT ... PROMPT: the Export dialog with each
 * format, the Import Wizard for delimited, fixed-width, dBase, FoxPro and Lotus files, and the
 * wizard's refusals. One window is started once for the class, and @BeforeAll fills and commits
 * the table src with three rows, which is the source of every export. Results are checked through
 * the bytes of exported files or through rows(), which reads a table back over the window's own
 * JDBC connection. The helpers find unnamed controls by their type and width in columns: 32 for
 * the Export file name, 30 for the wizard's table name.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * In the window: the Import Wizard, INPUT ... PROMPT and the Export dialog.
 */
class WindowImportExportTest
{
	/**
	 * The driver's home folder, holding demo.db and every file imported or exported here; tests
	 * share it, so file and table names differ between tests.
	 */
	static File _dir;
	static ParentFrame _frame;

	@BeforeAll
	static void startWindow() throws Exception
	{
		_dir = WindowDriver.home();
		_frame = WindowSession.start( true, "-c", "UID=DBA;PWD=sql;DBF=" + new File( _dir, "demo.db" ) );
		WindowSession.execute( "CREATE TABLE src( id INTEGER PRIMARY KEY, name VARCHAR(20), amount DECIMAL(8,2) );"
			+ "INSERT INTO src VALUES( 1, 'one', 1.50 ); INSERT INTO src VALUES( 2, 'two', 22.25 );"
			+ "INSERT INTO src VALUES( 3, 'three', 333.00 ); COMMIT" );
	}

	/** The table's rows, ordered by the first column, as "a,b;a,b;". */
	static String rows( String table ) throws Exception
	{
		// Columns are read as strings, so DECIMAL(8,2) values keep their scale: src gives
		// "1,one,1.50;2,two,22.25;3,three,333.00;".
		StringBuilder b = new StringBuilder();
		try( Statement s = _frame.getConnection().getJDBCConnection().createStatement();
				ResultSet rs = s.executeQuery( "SELECT * FROM " + table + " ORDER BY 1" ) ) {
			while( rs.next() ) {
				for( int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
					b.append( i > 1 ? "," : "" ).append( rs.getString( i ) );
				}
				b.append( ';' );
			}
		}
		return b.toString();
	}

	/** Data > Export...: names the file, picks the format whose name starts with the text, sets escapes and presses OK. */
	static Dialog exportDialog( String format, String name, boolean escapes ) throws Exception
	{
		WindowDriver.menu( _frame, "Data", "Export..." );
		Dialog d = WindowDriver.dialog( "Export" );
		// The file name is the only field 32 columns wide.
		JTextField field = WindowDriver.find( d, JTextField.class, x -> x.getColumns() == 32 );
		JList<?> list = WindowDriver.find( d, JList.class, x -> true );
		JCheckBox escape = WindowDriver.find( d, JCheckBox.class, x -> true );
		WindowDriver.onEdt( () -> {
			field.setText( new File( _dir, name ).getPath() );
			escape.setSelected( escapes );
			// The loop runs from the bottom, so the match nearest the top is selected last and
			// wins when one format name starts another, as "dBase II" starts "dBase III".
			for( int i = list.getModel().getSize() - 1; i >= 0; i-- ) {
				if( list.getModel().getElementAt( i ).toString().startsWith( format ) ) {
					list.setSelectedIndex( i );
				}
			}
		} );
		WindowDriver.click( d, "OK" );
		// The dialog is returned still showing, so a caller can answer a replace question before
		// it closes.
		return d;
	}

	static File export( String format, String name ) throws Exception
	{
		Dialog d = exportDialog( format, name, true );
		// The file is read only after the dialog has closed and the window has gone back to
		// waiting.
		WindowDriver.waitFor( "the export dialog to close", () -> !d.isShowing() );
		WindowSession.idle();
		return new File( _dir, name );
	}

	/** Data > Import... and the file chosen in the file dialog. */
	static void importFile( String name ) throws Exception
	{
		WindowDriver.menu( _frame, "Data", "Import..." );
		WindowDriver.chooseFile( new File( _dir, name ) );
	}

	/** Types into the wizard's showing, enabled field of that width. */
	static void type( Dialog d, int columns, String text ) throws Exception
	{
		// waitFind waits for the field, since the wizard shows its pages one at a time.
		JTextField t = WindowDriver.waitFind( d, JTextField.class, x -> x.getColumns() == columns && x.isShowing() && x.isEnabled() );
		WindowDriver.onEdt( () -> t.setText( text ) );
	}

	static void next( Dialog d ) throws Exception
	{
		WindowDriver.click( d, "Next >" );
		// The pause gives the next page time to show before its fields are searched.
		Thread.sleep( 300 );
	}

	static void finish( Dialog d ) throws Exception
	{
		WindowDriver.click( d, "Finish" );
		WindowDriver.waitFor( "the wizard to close", () -> !d.isShowing() );
		WindowSession.idle();
	}

	/** Imports a file of one of the formats read without the text pages into a new table. */
	static void importIntoNewTable( String file, String table ) throws Exception
	{
		// For these formats the wizard skips the text pages and starts at the table name, so
		// naming the table and pressing Finish is enough.
		importFile( file );
		Dialog d = WindowDriver.dialog( "Import Wizard" );
		type( d, 30, table );
		finish( d );
	}

	// the format picked in the dialog is the one written (what each writer writes: ImportExportTest)
	@Test
	void exportWritesTheChosenFormat() throws Exception
	{
		WindowSession.execute( "SELECT * FROM src ORDER BY id" );
		// Each entry holds the format's name as listed, the file to write and the first characters
		// the file must start with.
		String[][] formats = { { "ASCII", "out.csv", "1,'one',1.50" }, { "Fixed", "out.txt", "          1one" },
			{ "SQL", "out.sql", "SELECT * FROM src" }, { "HTML", "out.html", "<html>" }, { "XML", "out.xml", "<?xml" },
			{ "Excel", "out.xls", "\11\0" }, { "Lotus", "out.wks", "\0\0\2" }, { "dBase II", "out2.dbf", "\2" },
			{ "dBase III", "out3.dbf", "\3" }, { "FoxPro", "outfox.dbf", "\3" } };
		for( String[] f : formats ) {
			// Reading as ISO-8859-1 maps each byte to one char, so binary headers compare as text.
			String start = new String( Files.readAllBytes( export( f[0], f[1] ).toPath() ), StandardCharsets.ISO_8859_1 );
			assertTrue( start.startsWith( f[2] ), f[0] + ": " + start );
		}
	}

	@Test
	void exportDialogAddsExtensionHonoursEscapesAndAsksBeforeReplacing() throws Exception
	{
		// With escapes on, the backslash in the value is written doubled, and "esc" gets the .csv
		// extension added.
		WindowSession.execute( "SELECT 'a\\b' AS t" );
		export( "ASCII", "esc" );
		assertEquals( "'a\\\\b'", ProgramRun.read( new File( _dir, "esc.csv" ) ).trim() );
		Dialog d = exportDialog( "ASCII", "esc.csv", false );
		JOptionPane closed = WindowDriver.optionPane();
		// Closing the replace question without an answer keeps the Export dialog open and the file
		// as it was.
		WindowDriver.onEdt( () -> closed.setValue( JOptionPane.CLOSED_OPTION ) );	// Escape or the close box replaces nothing
		Thread.sleep( 300 );
		assertTrue( WindowDriver.onEdt( () -> d.isShowing() ) );
		WindowDriver.click( d, "OK" );
		JOptionPane question = WindowDriver.optionPane();
		assertTrue( question.getMessage().toString().startsWith( "esc.csv already exists." ) );
		// Yes replaces the file, now written without escapes, so the backslash is single.
		WindowDriver.click( SwingUtilities.getWindowAncestor( question ), "Yes" );
		WindowDriver.waitFor( "the export dialog to close", () -> !d.isShowing() );
		WindowSession.idle();
		assertEquals( "'a\\b'", ProgramRun.read( new File( _dir, "esc.csv" ) ).trim() );
	}

	@Test
	void importWizardReadsDelimitedAndFixedText() throws Exception
	{
		ProgramRun.write( _dir, "in.csv", "1,'one',1.50\n2,'two',22.25\n3,'three',333.00\n" );
		importFile( "in.csv" );
		Dialog d = WindowDriver.dialog( "Import Wizard" );
		// Each Next takes the wizard's guess or default for that page.
		next( d );	// delimited, as guessed
		type( d, 30, "imp_ascii" );
		next( d );
		next( d );	// comma
		finish( d );
		assertEquals( "1,one,1.50;2,two,22.25;3,three,333.00;", rows( "imp_ascii" ) );

		ProgramRun.write( _dir, "fixed.txt", "1  one   1.500\n2  two   22.25\n3  three 333.0\n" );
		importFile( "fixed.txt" );
		d = WindowDriver.dialog( "Import Wizard" );
		next( d );	// fixed, as guessed: the lines have one length
		type( d, 30, "imp_fixed" );
		next( d );
		ColWidthTable preview = WindowDriver.waitFind( d, ColWidthTable.class, x -> x.isShowing() );
		// In "1  one   1.500" the id takes columns 0 to 2 and the name columns 3 to 8, so breaks
		// at 3 and 9 split the three fields; a press and release at a column's left edge adds a
		// break there.
		for( int col : new int[] { 3, 9 } ) {	// clicks on the column breaks, as the ruler takes them
			WindowDriver.onEdt( () -> {
				int x = preview.getCellRect( 0, col, true ).x;
				preview.dispatchEvent( new MouseEvent( preview, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1 ) );
				preview.dispatchEvent( new MouseEvent( preview, MouseEvent.MOUSE_RELEASED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1 ) );
			} );
		}
		next( d );
		finish( d );
		// The trailing spaces of each fixed field are not kept in the table.
		assertEquals( "1,one,1.500;2,two,22.25;3,three,333.0;", rows( "imp_fixed" ) );
	}

	@Test
	void importWizardReadsDBaseFoxProAndLotus() throws Exception
	{
		WindowSession.execute( "SELECT * FROM src ORDER BY id" );
		// The dBase III, FoxPro and Lotus files are written from src first, so the imports read
		// files made by the program's own writers.
		export( "dBase III", "d3.dbf" );
		export( "FoxPro", "fox.dbf" );
		export( "Lotus", "lotus.wks" );
		importIntoNewTable( "d3.dbf", "imp_dbase" );
		assertEquals( "1,one,1.50;2,two,22.25;3,three,333.00;", rows( "imp_dbase" ) );
		importIntoNewTable( "lotus.wks", "imp_lotus" );
		// The Lotus file brings the numbers back as doubles, so 1 reads as "1.0" and 333.00 as
		// "333.0".
		assertEquals( "1.0,one,1.5;2.0,two,22.25;3.0,three,333.0;", rows( "imp_lotus" ) );

		// into an existing table, chosen in the table browser
		WindowSession.execute( "CREATE TABLE back( id INTEGER, name VARCHAR(20), amount DECIMAL(8,2) )" );
		importFile( "fox.dbf" );
		Dialog d = WindowDriver.dialog( "Import Wizard" );
		WindowDriver.click( d, "Use an existing table" );
		WindowDriver.click( d, "Browse..." );
		Dialog browser = WindowDriver.dialog( "Select Table" );
		// The list fills after the dialog shows, so the test waits for entries; the name is
		// matched without case.
		JList<?> tables = WindowDriver.waitFind( browser, JList.class, x -> x.getModel().getSize() > 0 );
		WindowDriver.onEdt( () -> {
			for( int i = 0; i < tables.getModel().getSize(); i++ ) {
				if( tables.getModel().getElementAt( i ).toString().equalsIgnoreCase( "back" ) ) {
					tables.setSelectedIndex( i );
				}
			}
		} );
		WindowDriver.click( browser, "OK" );
		WindowDriver.waitFor( "the browser to close", () -> !browser.isShowing() );
		finish( d );
		assertEquals( "1,one,1.50;2,two,22.25;3,three,333.00;", rows( "back" ) );
	}

	@Test
	void importRefusesExcelAndWrongTableChoices() throws Exception
	{
		// Excel is offered, but no importer reads it
		Files.write( new File( _dir, "sheet.xls" ).toPath(), new byte[] { 9, 0, 4, 0 } );
		importFile( "sheet.xls" );
		JOptionPane message = WindowDriver.optionPane();
		assertEquals( "Cannot import \"sheet.xls\". It is not in a recognized format.", message.getMessage() );
		WindowDriver.click( SwingUtilities.getWindowAncestor( message ), "OK" );
		// After OK the file dialog opens again; its title and Cancel label are taken from
		// UIManager so they match the look and feel's own text.
		Dialog open = WindowDriver.dialog( javax.swing.UIManager.getString( "FileChooser.openDialogTitleText" ) );
		WindowDriver.click( open, javax.swing.UIManager.getString( "FileChooser.cancelButtonText" ) );

		// a new table that exists, and an existing table that doesn't
		ProgramRun.write( _dir, "src.csv", "1,2\n" );
		importFile( "src.csv" );
		Dialog d = WindowDriver.dialog( "Import Wizard" );
		next( d );
		// The second Next submits the default table name, src, which is already taken.
		next( d );	// the default name, src, is taken
		message = WindowDriver.optionPane();
		assertTrue( message.getMessage().toString().startsWith( "The table \"src\" already exists." ) );
		WindowDriver.click( SwingUtilities.getWindowAncestor( message ), "OK" );
		WindowDriver.click( d, "Use an existing table" );
		// With an existing table chosen, a name that no table has is refused on Next.
		type( d, 30, "nosuch" );
		next( d );
		message = WindowDriver.optionPane();
		assertTrue( message.getMessage().toString().startsWith( "The table you selected (nosuch) does not exist." ) );
		WindowDriver.click( SwingUtilities.getWindowAncestor( message ), "OK" );
		WindowDriver.click( d, "Cancel" );
		WindowDriver.waitFor( "the wizard to close", () -> !d.isShowing() );
	}

	@Test
	void inputPromptAddsRows() throws Exception
	{
		WindowSession.execute( "CREATE TABLE typed( id INTEGER, name VARCHAR(20) )" );
		// The Interactive Input dialog has a field for each column of typed; Add adds the row and
		// empties the fields.
		WindowSession.run( "INPUT INTO typed PROMPT" );
		Dialog d = WindowDriver.dialog( "Interactive Input" );
		fill( d, "1", "one" );
		WindowDriver.click( d, "Add" );
		// The pause lets Add finish before fill looks for the emptied fields.
		Thread.sleep( 300 );
		fill( d, "2", "two" );
		WindowDriver.click( d, "Done" );
		// the second row is not added yet: Done asks whether to add it
		JOptionPane question = WindowDriver.optionPane();
		WindowDriver.click( SwingUtilities.getWindowAncestor( question ), "Yes" );
		WindowDriver.waitFor( "the prompt to close", () -> !d.isShowing() );
		WindowSession.idle();
		assertEquals( "1,one;2,two;", rows( "typed" ) );

		WindowSession.run( "INPUT INTO nosuchtable PROMPT" );
		// A table that does not exist is reported in an error box, without the dialog opening.
		assertTrue( WindowSession.errorBox().contains( "The table you selected (nosuchtable) does not exist." ) );
	}

	/** Types the values into the dialog's text fields, in order. */
	static void fill( Dialog d, String... values ) throws Exception
	{
		// The wait ends once an empty showing field exists, which is true when the dialog first
		// opens and again after Add has cleared the fields.
		WindowDriver.waitFind( d, JTextField.class, x -> x.isShowing() && x.getText().isEmpty() );
		WindowDriver.onEdt( () -> {
			for( int i = 0; i < values.length; i++ ) {
				WindowSession.fields( d ).get( i ).setText( values[i] );
			}
		} );
	}
}
