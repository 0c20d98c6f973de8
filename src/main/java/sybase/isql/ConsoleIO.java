/*
 * Implements the IO interface for a text console, with messages on standard output and error and
 * answers read byte by byte from standard input. The isql.options.quiet flag decides what is
 * shown: in quiet mode, messages of types 2 and 3 still print, option prompts return their default
 * without reading, and progress and tables are hidden. The data prompts always run, whatever the
 * flag. The private gets reads the rest of a line after single-character answers, so the next read
 * starts on a fresh line. Progress lines are measured in ems and kept in one field, so that a
 * later call can blank out the widest one.
 */
package sybase.isql;

import com.sybase.util.EmbeddedMnemonic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.JComponent;

class ConsoleIO implements IO {

	/**
	 * Widest progress message, in ems, since the last clear; showProgress(null) uses it to size
	 * the blank line and then resets it to zero.
	 */
	private int _longestStatusMessage = 0;	

	public void writeln(Exception e, String s, int type)
	{
		writeln(s, type);
	}

	// ----------------------------------------------------------------------------
	// writeln()
	
	public void writeln(String s, int type)
	{
		// In quiet mode, only types 2 and 3 get through; every other type is dropped here.
		if (isql.options.quiet && (type != 2) && (type != 3))
			return;
			
		// Type 2 goes to standard error with its continuation lines indented, then calls beep;
		// every other type goes to standard output unchanged.
		if (type == 2) {
			System.err.println(indent(s));
			beep();
		} else
			System.out.println(s);
	}
	
	// ----------------------------------------------------------------------------
	// indent()

	private String indent(String s)
	{
		// Stays null until a non-blank line is seen, so input with no non-blank lines (for example
		// "" or "\n\n") is returned as is at the end.
		StringBuffer out = null;
		BufferedReader r = new BufferedReader(new StringReader(s));
		String line;
		int n = 0;
		
		while (true) {
			try {
				line = r.readLine();
			} catch (IOException e) {
				break;
			}
			
			if (line == null)	break;
			// Blank lines are dropped, so "a\n\nb" becomes "a\n  b" rather than keeping the empty
			// line.
			if (line.length() == 0)	continue;
			
			if (out == null)
				out = new StringBuffer();
			else
				out.append("\n");
				
			// Only lines after the first get the two-space prefix, which lines up continuation
			// lines under the first one.
			if (n++ != 0)
				out.append("  ");
			out.append(line);
		}

		try { r.close(); }
		catch (IOException e) {}
		
		return out != null ? out.toString() : s;
	}

	// ----------------------------------------------------------------------------
	// promptForOptionWithAccessory()
	// NOTE: ConsoleIO doesn't support the Accessory feature.
	
	public int promptForOptionWithAccessory(int type, String title, String text, String[] options, int defOption, int accPane, JComponent acc, String[] accViewChoices)
	{
		return promptForOption(type, title, text, options, defOption);
	}
	 
	// ----------------------------------------------------------------------------
	// promptForOption()
	
	public int promptForOption(int type, String title, String text, String[] options, int defOption)
	{
		// opt starts as defOption, so quiet mode, end of input or an I/O error all return the
		// default.
		int nOpt, opt = defOption;
		
		if (!isql.options.quiet) {
			if (type == 2) {
				System.out.println(indent(text));
				beep();
			} else
				System.out.println(text);
			
			// Type 1 only shows the text and reads nothing; any other type waits for either a
			// choice or a keypress.
			if (type != 1) {
				if ((nOpt = options.length) > 1) {
					for (int n = 0; n < nOpt; ++n) {
						EmbeddedMnemonic em = EmbeddedMnemonic.getEmbeddedMnemonic(options[n]);
						// Options are numbered from 1, and any mnemonic marker embedded in a label
						// is stripped before printing.
						System.out.println(ISQLResource.getFormattedString(GeneralResources.getName(), "{0}. {1}", Integer.toString(n+1), em.getTextWithoutMnemonic()));
					}
				
					try {
						int ch;
						InputStream r = System.in;
						
						for (;;) {
							System.out.print(ISQLResource.getISQLString(GeneralResources.getName(), "Select an option: "));
							// Only one byte is read per attempt, so just the digits '1' to
							// '1'+nOpt-1 are valid; with three options, typing "2" gives opt = 1.
							ch = r.read();
							if (ch == -1) break;
							// Any other byte, including the newline left after an invalid line, is
							// skipped and the prompt is printed again.
							if (ch < '1' || ch >= '1'+nOpt) continue;
							// gets throws away the rest of the line, including its newline, so it
							// is not read as the next answer.
							opt = ch - '1'; gets(r); break;
						}
					} catch (IOException e) {}
				
				} else {
					System.out.print(ISQLResource.getISQLString(GeneralResources.getName(), "Press any key to continue"));
					// Reads one byte and ignores its value; with zero or one option, the default
					// is returned.
					try { System.in.read(); }
					catch (IOException e) {}
				}
			}
			
		} else if (type == 2)
			System.err.println(text);
		
		return opt;
	}

	// ----------------------------------------------------------------------------
	// promptForData()
	
	public void promptForData(String title, String[] prompts, Class[] types, Object[] values, int options, IODataClient dc)
	{
		String f = null;
		char yes = 'y';
		
		System.out.println(title);
		
		for (;;) {
			// Asks for all the values again until the client accepts them; an options value of 0
			// then ends after one accepted set.
			if (!promptForData(prompts, types, values, dc)) continue;
			if (options == 0) break;
				
			if (f == null) {
				// The prompt text and the yes character are loaded only on the first pass and
				// reused after that.
				f = ISQLResource.getISQLString(GeneralResources.getName(), "INTERACTIVE_INPUT_PROMPT");
				yes = ISQLResource.getISQLChar(GeneralResources.getName(), "INTERACTIVE_INPUT_RESPONSE_YES");
			}
			// Prints the prompt, the yes character and a carriage return, then the prompt again,
			// so the default answer is shown and the cursor sits on it.
			System.out.print(f);
			System.out.print(yes);
			System.out.print('\r');
			System.out.print(f);
				
			int ch;
			for (;;) {
				ch = 0;
				// Carriage returns are skipped so that CRLF line endings act like a plain newline;
				// an I/O error ends the whole dialog.
				try { ch = System.in.read(); }
				catch (IOException e) { return; }
				if (ch != '\r') break;
			}
			// A plain Enter has already been fully read; any other first byte leaves the rest of
			// its line, which gets throws away.
			if (ch != '\n') gets(System.in);
			// Enter or the "yes" answer asks for another set of values
			if (ch != '\n' && ch != yes) break;
		}
	}
	
	private boolean promptForData(String[] prompts, Class[] types, Object[] values, IODataClient dc)
	{
		String input;
		
		int n, len;
		
		len = prompts.length;

		Object[] newValues = new Object[len];
		// Every entry starts as null, so the first branch below finds nothing set and the shown
		// default comes from values.
		java.util.Arrays.fill(newValues, null);

		InputStream ins = System.in;
		
		System.out.println();
		
		for (n = 0; n < len; ++n) {
			System.out.print(prompts[n]);
			System.out.print(": ");
			
			if (newValues[n] != null)
				input = newValues[n].toString();
			else if (values == null || values[n] == null)
				input = null;
			else
				input = values[n].toString();
			
			if (input != null) {
				// The current value is printed and then backspaced over, one "\b" per char, so
				// "abc" leaves the cursor on the "a" and typing overwrites it.
				System.out.print(input);
				for (int m = 0, str_len = input.length(); m < str_len; ++m)
					System.out.print("\b");
			}
			
			if ((input = gets(ins)) == null)
				return true;	// end of input: no row to add
			// An empty line keeps the existing value; when there is none, the empty string is
			// submitted.
			if (input.length() == 0) {
				if (values != null && values[n] != null) {
					input = values[n].toString();
				}
			}
			newValues[n] = input;
		}
		
		// The client returns -1 when it accepts the values; any other result is taken as the index
		// of the rejected prompt and used to name it.
		int o1 = dc.submitData(null, newValues);
		if(o1 == -1) return true; // OKAY
		 
		System.out.println(ISQLResource.getFormattedString(
				ErrorMessages.getName(), "The value you gave for \"{0}\" is not valid.", prompts[o1]));

		return false;
	}

	private String gets(InputStream ins)
	{
		StringBuffer sb = new StringBuffer();
		for (;;) {
			try {
				int ch = ins.read();
				// End of input returns null even when some chars were read, so a last line without
				// a newline is lost; an I/O error instead returns what was read.
				if (ch == -1) { sb = null; break; }
				// Carriage returns are dropped, so "ab\r\n" comes back as "ab".
				if (ch == '\r') continue;
				if (ch == '\n') break;
				sb.append((char) ch);
			} catch (IOException e) {
				break;
			}
		}
		return sb != null ? sb.toString() : null;
	}	

	// ----------------------------------------------------------------------------
	// Get the length of a string in EMS

	private int getStringLengthInEms(String s)
	{
		int ems = 0, len = s.length();
		
		for (int n = 0; n < len; ++n) {
			char c = s.charAt(n);
			// Printable ASCII counts as 1; chars found in the isFullWidth table count as 2;
			// anything else, including control chars, counts as 1. For example, "ab" followed by
			// one table char gives 4.
			if (c >= ' ' && c < 0x80)
				ems += 1;
			else if (isFullWidth(c))
				ems += 2;
			else
				ems += 1;
		}
				
		return ems;
	}
	
	private boolean isFullWidth(char c)
	{
		// Returns true only for a char inside one of the listed values or inclusive ranges;
		// getStringLengthInEms is its only caller here.
		return ((c == 0x00a1) || (c == 0x00a4) || (c >= 0x00a7 && c <= 0x00a8) ||
				(c == 0x00aa) || (c >= 0x00ad && c <= 0x00ae) || (c >= 0x00b0 && c <= 0x00b4) ||
				(c >= 0x00b6 && c <= 0x00ba) || (c >= 0x00bc && c <= 0x00bf) || (c == 0x00c6) ||
				(c == 0x00d0) || (c >= 0x00d7 && c <= 0x00d8) || (c >= 0x00de && c <= 0x00e1) ||
				(c == 0x00e6) || (c >= 0x00e8 && c <= 0x00ea) || (c >= 0x00ec && c <= 0x00ed) ||
				(c == 0x00f0) || (c >= 0x00f2 && c <= 0x00f3) || (c >= 0x00f7 && c <= 0x00fa) || 
				(c == 0x00fc) || (c == 0x00fe) || (c == 0x0101) || (c == 0x0111) || (c == 0x0113) ||
				(c == 0x011b) || (c >= 0x0126 && c <= 0x0127) || (c == 0x012b) || (c >= 0x0131 && c <= 0x0133) || 
				(c == 0x0138) || (c >= 0x013f && c <= 0x0142) || (c == 0x0144) || (c >= 0x0148 && c <= 0x014b) || 
				(c == 0x014d) || (c >= 0x0152 && c <= 0x0153) || (c >= 0x0166 && c <= 0x0167) || (c == 0x016b) ||
				(c == 0x01ce) || (c == 0x01d0) || (c == 0x01d2) || (c == 0x01d4) || (c == 0x01d6) || (c == 0x01d8) ||
				(c == 0x01da) || (c == 0x01dc) || (c == 0x0251) || (c == 0x0261) || (c == 0x02c4) || (c == 0x02c7) ||
				(c >= 0x02c9 && c <= 0x02cb) || (c == 0x02cd) || (c == 0x02d0) || (c >= 0x02d8 && c <= 0x02db) || 
				(c == 0x02dd) || (c == 0x02df) || (c >= 0x0300 && c <= 0x034f) || (c >= 0x0360 && c <= 0x036f) || 
				(c >= 0x0391 && c <= 0x03a1) || (c >= 0x03a3 && c <= 0x03a9) || (c >= 0x03b1 && c <= 0x03c1) || 
				(c >= 0x03c3 && c <= 0x03c9) || (c == 0x0401) || (c >= 0x0410 && c <= 0x044f) || (c == 0x0451) || 
				(c >= 0x1100 && c <= 0x1159) || (c == 0x115f) || (c == 0x2010) || (c >= 0x2013 && c <= 0x2016) ||
				(c >= 0x2018 && c <= 0x2019) || (c >= 0x201c && c <= 0x201d) || (c >= 0x2020 && c <= 0x2022) || 
				(c >= 0x2024 && c <= 0x2027) || (c == 0x2030) || (c >= 0x2032 && c <= 0x2033) || (c == 0x2035) || 
				(c == 0x203b) || (c == 0x203e) || (c == 0x2074) || (c == 0x207f) || (c >= 0x2081 && c <= 0x2084) || 
				(c == 0x20ac) || (c == 0x2103) || (c == 0x2105) || (c == 0x2109) || (c == 0x2113) || (c == 0x2116) || 
				(c >= 0x2121 && c <= 0x2122) || (c == 0x2126) || (c == 0x212b) || (c >= 0x2153 && c <= 0x2154) || 
				(c >= 0x215b && c <= 0x215e) || (c >= 0x2160 && c <= 0x216b) || (c >= 0x2170 && c <= 0x2179) || 
				(c >= 0x2190 && c <= 0x2199) || (c >= 0x21b8 && c <= 0x21b9) || (c == 0x21d2) || (c == 0x21d4) || 
				(c == 0x21e7) || (c == 0x2200) || (c >= 0x2202 && c <= 0x2203) || (c >= 0x2207 && c <= 0x2208) || 
				(c == 0x220b) || (c == 0x220f) || (c == 0x2211) || (c == 0x2215) || (c == 0x221a) || (c >= 0x221d && c <= 0x2220) || 
				(c == 0x2223) || (c == 0x2225) || (c >= 0x2227 && c <= 0x222c) || (c == 0x222e) || (c >= 0x2234 && c <= 0x2237) || 
				(c >= 0x223c && c <= 0x223d) || (c == 0x2248) || (c == 0x224c) || (c == 0x2252) || (c >= 0x2260 && c <= 0x2261) || 
				(c >= 0x2264 && c <= 0x2267) || (c >= 0x226a && c <= 0x226b) || (c >= 0x226e && c <= 0x226f) || 
				(c >= 0x2282 && c <= 0x2283) || (c >= 0x2286 && c <= 0x2287) || (c == 0x2295) || (c == 0x2299) || 
				(c == 0x22a5) || (c == 0x22bf) || (c == 0x2312) || (c >= 0x2329 && c <= 0x232a) || 
				(c >= 0x2460 && c <= 0x24e9) || (c >= 0x24eb && c <= 0x24fe) || (c >= 0x2500 && c <= 0x254b) || 
				(c >= 0x2550 && c <= 0x2573) || (c >= 0x2580 && c <= 0x258f) || (c >= 0x2592 && c <= 0x2595) || 
				(c >= 0x25a0 && c <= 0x25a1) || (c >= 0x25a3 && c <= 0x25a9) || (c >= 0x25b2 && c <= 0x25b3) || 
				(c >= 0x25b6 && c <= 0x25b7) || (c >= 0x25bc && c <= 0x25bd) || (c >= 0x25c0 && c <= 0x25c1) || 
				(c >= 0x25c6 && c <= 0x25c8) || (c == 0x25cb) || (c >= 0x25ce && c <= 0x25d1) || (c >= 0x25e2 && c <= 0x25e5) || 
				(c == 0x25ef) || (c >= 0x2605 && c <= 0x2606) || (c == 0x2609) || (c >= 0x260e && c <= 0x260f) || 
				(c == 0x261c) || (c == 0x261e) || (c == 0x2640) || (c == 0x2642) || (c >= 0x2660 && c <= 0x2661) || 
				(c >= 0x2663 && c <= 0x2665) || (c >= 0x2667 && c <= 0x266a) || (c >= 0x266c && c <= 0x266d) || 
				(c == 0x266f) || (c == 0x273d) || (c >= 0x2776 && c <= 0x277f) || (c >= 0x2e80 && c <= 0x2e99) || 
				(c >= 0x2e9b && c <= 0x2ef3) || (c >= 0x2f00 && c <= 0x2fd5) || (c >= 0x2ff0 && c <= 0x2ffb) || 
				(c >= 0x3000 && c <= 0x303e) || (c >= 0x3041 && c <= 0x3096) || (c >= 0x3099 && c <= 0x30ff) || 
				(c >= 0x3105 && c <= 0x312c) || (c >= 0x3131 && c <= 0x318e) || (c >= 0x3190 && c <= 0x31b7) || 
				(c >= 0x31f0 && c <= 0x321c) || (c >= 0x3220 && c <= 0x3243) || (c >= 0x3251 && c <= 0x327b) || 
				(c >= 0x327f && c <= 0x32cb) || (c >= 0x32d0 && c <= 0x32fe) || (c >= 0x3300 && c <= 0x3376) || 
				(c >= 0x337b && c <= 0x33dd) || (c >= 0x33e0 && c <= 0x33fe) || (c >= 0x3400 && c <= 0x4db5) || 
				(c >= 0x4e00 && c <= 0x9fa5) || (c >= 0xa000 && c <= 0xa48c) || (c >= 0xa490 && c <= 0xa4c6) || 
				(c >= 0xac00 && c <= 0xd7a3) || (c >= 0xd800 && c <= 0xdb7f) || (c >= 0xdb80 && c <= 0xdbff) || 
				(c >= 0xdc00 && c <= 0xdfff) || (c >= 0xe000 && c <= 0xf8ff) || (c >= 0xf900 && c <= 0xfa2d) || 
				(c >= 0xfa30 && c <= 0xfa6a) || (c >= 0xfe00 && c <= 0xfe0f) || (c >= 0xfe30 && c <= 0xfe46) || 
				(c >= 0xfe49 && c <= 0xfe52) || (c >= 0xfe54 && c <= 0xfe66) || (c >= 0xfe68 && c <= 0xfe6b) || 
				(c >= 0xff01 && c <= 0xff60) || (c >= 0xffe0 && c <= 0xffe6) || (c == 0xfffd));
	}

	// ----------------------------------------------------------------------------
	// showProgress()
	
	public void showProgress(String f, int type)
	{
		if (!isql.options.quiet) {
			if (f != null) {
				System.out.print(f);
				// The trailing carriage return leaves the cursor at the start of the line, so the
				// next message prints over this one.
				System.out.print('\r');
				_longestStatusMessage = Math.max(_longestStatusMessage, getStringLengthInEms(f));
			} else {
				// A null message prints spaces as wide as the widest message, then a newline,
				// which blanks out the progress line.
				StringBuffer cls = new StringBuffer(_longestStatusMessage);
				for (int n = 0; n < _longestStatusMessage; ++n)
					cls.append(" ");
				System.out.println(cls.toString());
				_longestStatusMessage = 0;
			}
		}
	}

	// ----------------------------------------------------------------------------
	// displayTable()
	
	public void displayTable(String title, String[] columns, String[][] values)
	{
		if (!isql.options.quiet) {
			int nrows, ncolumns;
			
			System.out.println(title);
			System.out.println();
			
			nrows = values.length;
			// Only the number of column names is used, and each row of values must have at least
			// that many cells.
			ncolumns = columns.length;
			
			StringBuffer sb = new StringBuffer();
			
			for (int row = 0; row < nrows; ++row) {
				for (int col = 0; col < ncolumns; ++col) {
					// Cells in a row are joined by " = ", so the row {"a","b"} prints as "a = b";
					// the column names are never printed.
					sb.append(values[row][col]);
					if (col < ncolumns-1)
						sb.append(" = ");
				}
				System.out.println(sb.toString());
				sb.setLength(0);
			}
		}
	}

	// ----------------------------------------------------------------------------
	// beep()

	private void beep()
	{
		// A null connection skips the check on the "bell" preference.
		ISQLConnection conn = isql.getConnectionFromIO(this);
		if ((conn != null) && Preferences.getBooleanOption(conn, "bell")) {
		}
	}

}
