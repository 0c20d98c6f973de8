/*
 * Drives INPUT and OUTPUT through console runs of the program in a temporary folder. Each test
 * then checks the files written, byte by byte for the binary formats, and the messages in the
 * run's output and error text. script writes the statements to s.sql and runs them with -onerror
 * continue, so a failing statement does not stop the rest; most tests therefore end with exit code
 * 0 and look for their errors in err. Round trips export a result set, import it into another
 * table, then export that table as text to compare.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * INPUT and OUTPUT in the console, run as a user runs them: the file
 * formats' writers and readers, their clauses and their error messages.
 */
class ImportExportTest
{
	@TempDir
	File dir;

	private ProgramRun script( String sql, String input ) throws Exception
	{
		ProgramRun.write( dir, "s.sql", sql );
		return ProgramRun.console( dir, input, "-onerror", "continue", "s.sql" );
	}

	/**
	 * Line endings become \n, so the expected text holds whatever separator the program wrote.
	 */
	private String file( String name ) throws Exception
	{
		return ProgramRun.read( new File( dir, name ) ).replace( "\r\n", "\n" );
	}

	private byte[] bytes( String name ) throws Exception
	{
		return Files.readAllBytes( new File( dir, name ).toPath() );
	}

	private void writeBytes( String name, byte[] b ) throws Exception
	{
		Files.write( new File( dir, name ).toPath(), b );
	}

	// INPUT INTO t FROM file, with its clauses
	@Test
	void inputFromFiles() throws Exception
	{
		// Delimited by ';': the quoted 'x;y' keeps its semicolon, \x41 decodes to A, and the
		// blanks around b are stripped.
		ProgramRun.write( dir, "a.txt", "1;'x;y';\\x41\n2;\"q\";  b  \n" );
		// Widths 3 and 5 cut '  3abc  ' into 3 and abc; the all-blank second field of row 4
		// becomes NULL, and w gets no field at all.
		ProgramRun.write( dir, "b.fix", "  3abc  \n  4     \n" );
		// Written in ISO-8859-1 so that é is one byte; the column list (w, id) sends café to w and
		// 5 to id.
		writeBytes( "c.txt", "caf\u00e9,5\n".getBytes( StandardCharsets.ISO_8859_1 ) );
		// With ! as the escape character, !x42 decodes to B while \n stays as two characters,
		// which the later text export writes with its backslash doubled.
		ProgramRun.write( dir, "d.txt", "6,!x42\\n\n" );
		// ESCAPES OFF keeps \x41 as written, and with NOSTRIP the expected value is 'c  ', its
		// trailing blanks kept.
		ProgramRun.write( dir, "e.txt", "7,\\x41,  c  \n" );
		ProgramRun run = script(
			"create table t (id integer, s varchar(20), w varchar(20));\n" +
			"input into t from 'a.txt' delimited by ';';\n" +
			"input into t from 'b.fix' format fixed column widths (3, 5);\n" +
			"input into t (w, id) from 'c.txt' encoding 'ISO-8859-1';\n" +
			"input into t from 'd.txt' escape character '!';\n" +
			"input into t from 'e.txt' escapes off nostrip;\n" +
			"select * from t order by id;\n" +
			"output to 'r.txt' encoding 'UTF-8';\n", "" );
		assertEquals( 0, run.exitCode, run.toString() );
		assertTrue( run.out.contains( "Importing into table t" ) && run.out.contains( "2 rows read" ), run.toString() );
		// quoted delimiters, \x escapes, stripping, blank fixed fields as NULL, column list,
		// encoding, another escape character, escapes off and NOSTRIP
		assertEquals( "1,'x;y','A'\n2,'q','b'\n3,'abc',\n4,,\n5,,'caf\u00e9'\n6,'B\\\\n',\n7,'\\\\x41','c  '\n",
			file( "r.txt" ) );
	}

	// INPUT ... PROMPT asks for rows in the console, typed after the statement
	@Test
	void inputPrompt() throws Exception
	{
		// "y" and Enter answer "yes", the rest of an answer's line is dropped; the input ends in the middle of the last row
		ProgramRun run = ProgramRun.console( dir,
			"create table p (id integer, s varchar(10));\n" +
			"input into p prompt;\n1\nab\ny\n2\n\nno\n" +
			"input into p (s) prompt;\nzz\n\nyy", "-onerror", "continue" );
		// The first INPUT takes rows 1/ab, answered y, and 2 with an empty S, answered no. The
		// second takes zz, then an empty answer meaning yes, then yy with no answer after it.
		assertEquals( 0, run.exitCode, run.toString() );
		assertTrue( run.out.contains( "You are adding data to table \"p\"." ), run.out );
		assertTrue( run.out.contains( "ID: S: " ) && run.out.contains( "Do you want to add another row" ), run.out );
		// A separate run reads p back ordered by s, NULLs first: the empty S of row 2 became NULL,
		// the (s)-only row has no id, and yy never became a row.
		script( "select * from p order by s;\noutput to 'r.txt';\n", "" );
		assertEquals( "2,\n1,'ab'\n,'zz'\n", file( "r.txt" ) );
	}

	// a file written by OUTPUT ... FORMAT SQL, read back; data inline after "input format sql"
	@Test
	void reloadFormatSqlScript() throws Exception
	{
		// FORMAT SQL writes the select, an input format sql line, the rows and END. READ replays
		// that file and restores both rows after the delete, then the inline block adds row 3.
		ProgramRun run = script(
			"create table t (id integer, s varchar(20), d date, n decimal(6,2));\n" +
			"insert into t values (1, 'it''s, a', '2020-01-02', 1.5);\n" +
			"insert into t values (2, null, null, null);\n" +
			"select * from t;\n" +
			"output to 'x.sql' format sql;\n" +
			"delete from t;\n" +
			"read 'x.sql';\n" +
			"select * from t;\n" +
			"input format sql;\n" +
			"3,'three',,\n" +
			"END\n" +
			"select * from t order by id;\n" +
			"output to 'r.txt';\n" +
			"input into t from 'x.sql' format sql;\n", "" );
		assertEquals( 0, run.exitCode, run.toString() );
		// Decimal 1.5 gets the column's two places, each NULL becomes an empty field, and the
		// embedded quote stays doubled.
		assertEquals( "select * from t;\ninput format sql;\n1,'it''s, a',2020-01-02,1.50\n2,,,\nEND\n", file( "x.sql" ) );
		// r.txt is written before the final INPUT, so it shows the two reloaded rows plus row 3
		// from the inline block.
		assertEquals( "1,'it''s, a',2020-01-02,1.50\n2,,,\n3,'three',,\n", file( "r.txt" ) );
		// the SQL importer reads only the data after the statement
		assertTrue( run.err.contains( "Bad INPUT statement. You cannot import data in the given format." ), run.err );
	}

	// OUTPUT TO file in every export format
	@Test
	void outputEveryFormat() throws Exception
	{
		ProgramRun run = script(
			"create table t (id integer, s varchar(300), n decimal(6,2), d date);\n" +
			"insert into t values (1, 'a<b', 1.5, '2020-01-02');\n" +
			"insert into t values (2, repeat('m', 300), -2, '2021-12-31');\n" +
			"select * from t order by id;\n" +
			"output to 'o.txt';\n" +
			"output to 'o.fix' format fixed column widths (3, 4, 6, 10);\n" +
			"output to 'o.html' format html;\n" +
			"output to 'o.xml' format xml;\n" +
			"output to 'o.xls' format excel;\n" +
			"output to 'o2.dbf' format dbaseii;\n" +
			"output to 'o3.dbf' format dbaseiii;\n" +
			"output to 'of.dbf' format foxpro;\n" +
			"output to 'o.wks' format lotus;\n" +
			"select cast(s as clob) from t where id = 1;\n" +
			"output to 'l.fix' format fixed;\n", "" );
		assertEquals( 0, run.exitCode, run.toString() );
		// 300 m's, the whole value of row 2's s.
		String m = "mmmmmmmmmm".repeat( 30 );
		assertTrue( run.out.contains( "Exporting data to \"o.wks\"" ) && run.out.contains( "2 rows written" ), run.out );
		assertEquals( "1,'a<b',1.50,2020-01-02\n2,'" + m + "',-2.00,2021-12-31\n", file( "o.txt" ) );
		// With widths (3, 4, 6, 10), id is padded on the left to 3, s is cut to 4 (mmmm), n is
		// padded on the right to 6, and the date fills its 10.
		assertEquals( "  1a<b 1.50  2020-01-02\n  2mmmm-2.00 2021-12-31\n", file( "o.fix" ) );
		String html = file( "o.html" );
		assertTrue( html.contains( "<tr><th>ID</th><th>S</th><th>N</th><th>D</th></tr>" ), html );
		assertTrue( html.contains( "<tr><td>1</td><td>a&lt;b</td><td>1.50</td><td>2020-01-02</td></tr>" ), html );

		// Parsing succeeds only if the writer escaped the < in a<b; the second column element then
		// holds S's value as plain text.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( dir, "o.xml" ) );
		assertEquals( 2, xml.getElementsByTagName( "row" ).getLength() );
		Element s = (Element) xml.getElementsByTagName( "column" ).item( 1 );
		assertEquals( "S", s.getAttribute( "name" ) );
		assertEquals( "a<b", s.getTextContent() );

		// Excel 2.1: BOF (worksheet), DIMENSIONS (3 rows, 4 columns), a ROW and cells per row, WINDOW1, EOF
		List<int[]> records = new ArrayList<int[]>();
		// Walks the record stream: each record is a little-endian type and length followed by that
		// many data bytes. Each entry keeps the type, the length and the offset of the data.
		ByteBuffer xls = ByteBuffer.wrap( bytes( "o.xls" ) ).order( ByteOrder.LITTLE_ENDIAN );
		while( xls.hasRemaining() ) {
			int type = xls.getShort() & 0xffff;
			int length = xls.getShort() & 0xffff;
			records.add( new int[] { type, length, xls.position() } );
			xls.position( xls.position() + length );
		}
		assertEquals( 0x09, records.get( 0 )[0] );
		assertEquals( 0x10, xls.getShort( records.get( 0 )[2] + 2 ) );
		assertEquals( 0x00, records.get( 1 )[0] );
		// 3 rows counting the heading row, and 4 columns.
		assertEquals( 3, xls.getShort( records.get( 1 )[2] + 2 ) );
		assertEquals( 4, xls.getShort( records.get( 1 )[2] + 6 ) );
		assertEquals( 0x08, records.get( 2 )[0] );
		// In a LABEL record the byte at offset 7 is the text length (2 for ID), and the text
		// starts at offset 8.
		int[] label = records.get( 3 );          // "ID"
		assertEquals( 0x04, label[0] );
		assertEquals( 2, xls.get( label[2] + 7 ) );
		assertEquals( 'I', xls.get( label[2] + 8 ) );
		// Index 8 comes from counting records. BOF and DIMENSIONS are 0 and 1, and the heading row
		// takes 2 to 6 (a ROW plus four cells). Row 1's ROW is 7, so its first cell, the NUMBER
		// for id 1, is 8. Its row number is the first short and its value a double at offset 7.
		int[] number = records.get( 8 );         // row 1, column 0: 1.0
		assertEquals( 0x03, number[0] );
		assertEquals( 1, xls.getShort( number[2] ) );
		assertEquals( 1.0, xls.getDouble( number[2] + 7 ) );
		assertEquals( 0x3d, records.get( records.size() - 2 )[0] );
		assertEquals( 0x0a, records.get( records.size() - 1 )[0] );
		// 19 records: BOF, DIMENSIONS, three rows of one ROW and four cells each, WINDOW1 and EOF.
		assertEquals( 1 + 1 + 3 * 5 + 1 + 1, records.size() );

		// dBase II: version 2, row count, 32 field descriptors of 16 bytes
		ByteBuffer db2 = ByteBuffer.wrap( bytes( "o2.dbf" ) ).order( ByteOrder.LITTLE_ENDIAN );
		// Byte 0 is the version and the short at 1 the row count. Descriptors start at 8, 16 bytes
		// each, with the type at 11 within each.
		assertEquals( 2, db2.get( 0 ) );
		assertEquals( 2, db2.getShort( 1 ) );
		assertEquals( 'N', db2.get( 8 + 11 ) );
		assertEquals( 'C', db2.get( 8 + 16 + 11 ) );
		// S, a varchar(300), gets length 253 in its descriptor; Java bytes are signed, hence the
		// cast.
		assertEquals( (byte) 253, db2.get( 8 + 16 + 12 ) );
		assertEquals( 2, db2.get( 8 + 32 + 15 ) );      // decimals of N
		int record2 = db2.getShort( 6 );
		// File size: the 8-byte header, all 32 descriptor slots of 16 bytes (512), one byte after
		// them, two records of the length stored at offset 6, and one final byte.
		assertEquals( 8 + 32 * 16 + 1 + 2 * record2 + 1, db2.capacity() );

		// dBase III with a memo: 0x83, header size, field types; FoxPro with a memo: 0xF5
		ByteBuffer db3 = ByteBuffer.wrap( bytes( "o3.dbf" ) ).order( ByteOrder.LITTLE_ENDIAN );
		// 0x83 sits at byte 0, the row count is an int at 4, and the header size 161 (32 + 4 × 32
		// + 1) is a short at 8.
		assertEquals( (byte) 0x83, db3.get( 0 ) );
		assertEquals( 2, db3.getInt( 4 ) );
		assertEquals( 32 + 4 * 32 + 1, db3.getShort( 8 ) );
		assertEquals( "ID", new String( bytes( "o3.dbf" ), 32, 2, StandardCharsets.US_ASCII ) );
		// Descriptors sit at 32, 64, 96 and 128; S, at 300 characters, is stored as a memo (M).
		assertEquals( "NMND", "" + (char) db3.get( 32 + 11 ) + (char) db3.get( 64 + 11 ) + (char) db3.get( 96 + 11 ) + (char) db3.get( 128 + 11 ) );
		// 0x0d follows the four descriptors and 0x1a ends the file; the 300 m's sit in o3.dbt
		// followed by 0x1a.
		assertEquals( 0x0d, db3.get( 32 + 4 * 32 ) );
		assertEquals( 0x1a, db3.get( db3.capacity() - 1 ) );
		assertTrue( new String( bytes( "o3.dbt" ), StandardCharsets.US_ASCII ).contains( m + "\u001a" ) );
		assertEquals( (byte) 0xf5, bytes( "of.dbf" )[0] );
		assertTrue( new File( dir, "of.fpt" ).length() > 512 );

		// a long text column: 32768 characters wide
		assertEquals( 32768 + System.lineSeparator().length(), new File( dir, "l.fix" ).length() );

		// Lotus 1-2-3: BOF with the 0x0404 signature, ..., EOF
		ByteBuffer wks = ByteBuffer.wrap( bytes( "o.wks" ) ).order( ByteOrder.LITTLE_ENDIAN );
		// The file starts with record type 0 and has 0x0404 at offset 4; its last four bytes are
		// type 1 with length 0.
		assertEquals( 0, wks.getShort( 0 ) );
		assertEquals( 0x0404, wks.getShort( 4 ) );
		assertEquals( 1, wks.getShort( wks.capacity() - 4 ) );
		assertEquals( 0, wks.getShort( wks.capacity() - 2 ) );
	}

	// What OUTPUT writes in a format, INPUT reads back in that format
	@Test
	void roundTrips() throws Exception
	{
		// Row 1 of t holds 300 x's, and row 2 mixes a quote, double quotes, a comma and a line
		// feed; row 2 of u holds a NULL.
		ProgramRun run = script(
			"create table t (id integer, s varchar(600), n decimal(8,2), d date);\n" +
			"insert into t values (1, repeat('x', 300), 1.5, '2020-01-02');\n" +
			"insert into t values (2, 'it''s, \"two\"' || char(10) || 'x', -3.25, '2021-12-31');\n" +
			"create table u (id integer, s varchar(20), n decimal(8,2));\n" +
			"insert into u values (1, 'one', 1.5);\n" +
			"insert into u values (2, null, -3.25);\n" +
			"select * from u order by id;\n" +
			"output to 'u.txt';\n" +
			"output to 'u2.dbf' format dbaseii;\n" +
			"output to 'u.wks' format lotus;\n" +
			"select * from t order by id;\n" +
			"output to 't.txt';\n" +
			"output to 't16.txt' encoding 'UTF-16';\n" +
			"output to 't2.dbf' format dbaseii;\n" +
			"output to 't.fix' format fixed column widths (5, 600, 10, 10);\n" +
			"output to 't3.dbf' format dbaseiii;\n" +
			"output to 'tf.dbf' format foxpro;\n" +
			"create table c (id integer, s varchar(600), n decimal(8,2), d date);\n" +
			"input into c from 't16.txt' encoding 'UTF-16';\n" +
			"input into c from 't.fix' format fixed column widths (5, 600, 10, 10);\n" +
			"input into c from 't3.dbf' format dbaseiii;\n" +
			"input into c from 'tf.dbf' format foxpro;\n" +
			"select * from c order by id;\n" +
			"output to 'c.txt';\n" +
			"create table v (id integer, s varchar(20), n decimal(8,2));\n" +
			"input into v from 'u2.dbf' format dbaseii;\n" +
			"input into v from 'u.wks' format lotus;\n" +
			"select * from v order by id;\n" +
			"output to 'v.txt';\n", "" );
		assertEquals( 0, run.exitCode, run.toString() );
		// t.txt is the reference: t[0] is row 1, and t[1] is row 2 with its line feed written as
		// \x0A.
		String[] t = file( "t.txt" ).split( "\n" );
		assertEquals( "2,'it''s, \"two\"\\x0Ax',-3.25,2021-12-31", t[1] );
		// FIXED drops the control character
		String fixed = t[1].replace( "\\x0A", "" );
		// c gets eight rows, two each from t16.txt, t.fix, t3.dbf and tf.dbf, so each id appears
		// four times; only the t.fix copy of row 2 lacks the line feed.
		assertEquals( t[0] + "\n" + t[0] + "\n" + t[0] + "\n" + t[0] + "\n" + t[1] + "\n" + fixed + "\n" + t[1] + "\n" + t[1] + "\n",
			file( "c.txt" ) );
		// dBase II keeps a date as its 8 characters YYYYMMDD
		assertTrue( new String( bytes( "t2.dbf" ), StandardCharsets.ISO_8859_1 ).contains( "20211231" ) );
		// dBase II writes NULL as an empty text; Lotus keeps it
		assertEquals( "1,'one',1.50\n1,'one',1.50\n2,'',-3.25\n2,,-3.25\n", file( "v.txt" ) );
		// u.txt is u exported directly, to compare with v.txt.
		assertEquals( "1,'one',1.50\n2,,-3.25\n", file( "u.txt" ) );
	}

	// OUTPUT's clauses, and its errors for bad combinations
	@Test
	void outputClauses() throws Exception
	{
		ProgramRun run = script(
			"create table t (id integer, s varchar(20), b varbinary(4));\n" +
			"insert into t values (1, 'a\"b\\' || char(9) || '\u00e9', X'4142');\n" +
			"insert into t values (2, null, null);\n" +
			"select * from t order by id;\n" +
			"output to 'q.txt' delimited by '|' quote '\"' all encoding 'UTF-8';\n" +
			"output to 'q.txt' append verbose hexadecimal off escapes off encoding 'ISO-8859-1';\n" +
			"output to 'q.txt' append hexadecimal asis quote '' encoding 'UTF-8';\n" +
			"output to 'q.txt' append escape character '!' encoding 'UTF-8';\n" +
			"set temporary option bell = 'off';\n" +     // a script keeps its result set past other statements
			"output to 'a.txt' encoding 'US-ASCII';\n" +
			"output to 'x.xls' format excel append;\n" +
			"output to 'x.xls' format html verbose;\n" +
			"output to 'x.xls' format sql encoding 'UTF-8';\n" +
			"output to 'x.xls' format dbase;\n" +
			"output to '' format sql;\n" +
			"output to 'x.txt' format bogus;\n" +
			"output to 'x.txt' column widths (1, x);\n" +
			"delete from t;\n" +
			"output to 'x.txt';\n", "" );
		assertEquals( 0, run.exitCode, run.toString() );
		String utf8E = "\u00c3\u00a9";     // \u00e9 in UTF-8, read as ISO-8859-1
		// q.txt holds four exports. The first puts every value in double quotes with | between,
		// doubles the inner quote and the backslash, writes the tab as \x09 and the binary as
		// 0x4142. The second adds VERBOSE heading lines, writes the binary as the text 'AB', and
		// keeps the tab and backslash raw with é in one byte. The third quotes nothing. The fourth
		// escapes with ! (giving !x09) and leaves the backslash single.
		assertEquals(
			"\"1\"|\"a\"\"b\\\\\\x09" + utf8E + "\"|0x4142\n\"2\"||\n" +
			"-- Executing command:\n--   select * from t order by id\n" +
			"-- output to 'q.txt' append verbose hexadecimal off escapes off encoding 'ISO-8859-1'\n" +
			"1,'a\"b\\\t\u00e9','AB'\n2,,\n\n-- 2 rows written\n" +
			"1,a\"b\\\t" + utf8E + ",AB\n2,,\n" +
			"1,'a\"b\\!x09" + utf8E + "',0x4142\n2,,\n",
			new String( bytes( "q.txt" ), StandardCharsets.ISO_8859_1 ).replace( "\r\n", "\n" ) );
		// é cannot be written in US-ASCII, so it becomes ? and the run warns in its output.
		assertEquals( "1,'a\"b\\\\\\x09?',0x4142\n2,,\n", file( "a.txt" ) );
		assertTrue( run.out.contains( "Some data could not be expressed using the" ), run.out );
		// One message for each failing statement: APPEND with excel, VERBOSE with html, ENCODING
		// with sql, dbase for export, the empty file name, bogus, and the width x.
		for( String message : new String[] {
				"APPEND is not compatible with the selected file format.",
				"VERBOSE is not compatible with the selected file format.",
				"The ENCODING option is valid only for ASCII format files",
				"Bad OUTPUT statement. You cannot export data in the given format.",
				"OUTPUT statement filename is not valid",
				"Unknown file format \"bogus\"",
				"Invalid column width: x" } ) {
			assertTrue( run.err.contains( message ), message + "\n" + run.err );
		}
		// Every statement aimed at x.xls failed before writing, so the file was never created.
		assertFalse( new File( dir, "x.xls" ).exists() );
		// The delete leaves no result set for the final OUTPUT.
		assertTrue( run.err.contains( "Could not execute OUTPUT statement because no result set was available." ), run.err );
	}

	// INPUT's rules: format/clause checks, BY NAME, a missing dBase memo file
	@Test
	void inputRules() throws Exception
	{
		ProgramRun.write( dir, "a.txt", "1,x\n" );
		// dBase III with one memo field S and one row, without its .dbt file
		byte[] dbf = new byte[32 + 32 + 1 + 11 + 1];
		dbf[0] = (byte) 0x83;
		dbf[4] = 1;
		dbf[8] = 65;
		dbf[10] = 11;
		dbf[32] = 'S';
		dbf[43] = 'M';
		dbf[48] = 10;
		dbf[64] = 0x0d;
		System.arraycopy( "          1".getBytes( StandardCharsets.US_ASCII ), 0, dbf, 65, 11 );
		dbf[76] = 0x1a;
		// No nomemo.dbt is written beside this file, so importing it raises the memo-file
		// question; the script's console input, 2, is the answer given.
		writeBytes( "nomemo.dbf", dbf );
		// t.dbf holds only id and s, so BY NAME loads them into n despite n's reversed column
		// order. all.dbf also has extra, which n lacks, so that import is refused.
		ProgramRun run = script(
			"create table t (id integer, s varchar(300), extra integer);\n" +
			"insert into t values (1, repeat('x', 300), null);\n" +
			"select id, s from t;\n" +
			"output to 't.dbf' format dbaseiii;\n" +
			"create table n (s varchar(300), id integer);\n" +
			"input into n from 't.dbf' format dbase by name;\n" +
			"select * from t;\n" +
			"output to 'all.dbf' format dbaseiii;\n" +
			"input into n from 'all.dbf' format dbaseiii by name;\n" +
			"input into n from 'nomemo.dbf' format dbaseiii;\n" +
			"select id, length(s) from n order by 2;\n" +
			"output to 'r.txt';\n" +
			"input into n from 'a.txt' by name;\n" +
			"input into n from 'a.txt' format fixed encoding 'UTF-8';\n" +
			"input into n from 'nofile.txt';\n" +
			"input into n from 'a.txt' format excel;\n" +
			"input into n format dbase;\n" +
			"input from 'a.txt';\n" +
			"input into nosuch from 'a.txt';\n", "2\n" );
		assertEquals( 0, run.exitCode, run.toString() );
		// In order: BY NAME on a text file, ENCODING with FIXED, a missing file (importData's
		// FileNotFoundException case), excel (no importer, importData's first check), a dBase
		// format with no FROM, and INPUT without INTO.
		for( String message : new String[] {
				"BY NAME is not compatible with the selected file format.",
				"The ENCODING option is valid only for ASCII format files",
				"Could not find \"nofile.txt\"",
				"Bad INPUT statement. You cannot import data in the given format.",
				"You must give a file name for this file format.",
				"INPUT statement is missing a table name" } ) {
			assertTrue( run.err.contains( message ), message + "\n" + run.err );
		}
		assertTrue( run.out.contains( "The table you selected (nosuch) does not exist." ), run.out );
		// BY NAME matches the file's columns to the table's; all of them must be there
		assertTrue( run.err.contains( "one or more columns that do not appear" ), run.err );
		// a missing memo file: the user is asked, and answers No
		assertTrue( run.out.contains( "The memo file \"nomemo.dbt\" is missing." ), run.out );
		// Only the t.dbf row reaches n: all.dbf is refused and the declined memo import adds
		// nothing, so one row with id 1 and a 300-character s remains.
		assertEquals( "1,300\n", file( "r.txt" ) );
	}
}
