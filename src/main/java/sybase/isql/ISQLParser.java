/*
 * Runs an ISQL script one statement at a time. parse reads all of the reader's text, pushes a
 * Frame for it, and loops over split and executeStatement; split cuts the next statement at the
 * command delimiter (or at a "go" line) while it keeps track of open compound blocks. dispatch
 * sends ISQL commands such as CONNECT, SET OPTION, READ, INPUT and OUTPUT to the do* handlers, and
 * every other statement goes to the server through executeSQL. READ pushes a nested Frame onto the
 * same parser, and the static _running array exposes that frame stack to the crash reporter.
 * Failures go through error, which applies on_error and may unwind every frame with StopExecution
 * or UserAbortedParsingError.
 */
package sybase.isql;

import com.sybase.ase.logon.ASEConnectionInfo;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.util.Platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The statement engine shared by ASAParser and ASEParser. One scanner
 * splits the text into statements (command delimiter, strings, comments,
 * compound statements) using the token kinds of the dialect's constants;
 * the ISQL statements (CONNECT, READ, OUTPUT, SET OPTION, ...) are run
 * here, everything else is passed to the server.
 */
abstract class ISQLParser
{
	/** A token: its kind in the dialect's constants and where it is. */
	static class Token
	{
		/**
		 * An index into the dialect's token image table. 0 marks the end of the text and OTHER a
		 * character no image matches; a kind the dialect lacks shows as -1.
		 */
		int		kind;
		/**
		 * The exact source text of the token, with the quotes of a string or the brackets of a
		 * [name] included.
		 */
		String	image;
		/**
		 * The position of the token's first character, counted by Lexer.advance from the line and
		 * column that Lexer was started at.
		 */
		int		beginLine;
		int		beginColumn;
		/**
		 * The line the token ends on; a string or comment-free block spanning lines ends later
		 * than it began.
		 */
		int		endLine;
		/**
		 * The index of the token's first character in the Lexer's text; end is the index just
		 * after its last character, so the image is text.substring(offset, end).
		 */
		int		offset;
		int		end;
	}

	/** Kind given to characters that no token of the grammar names. */
	private static final int OTHER = -2;

	/** The running parser of each dialect, for the crash reporter. */
	private static final ISQLParser[] _running = new ISQLParser[2];

	/**
	 * Maps keyword and punctuation images (unquoted, lowercased) and "<NAME>" token names to their
	 * kind. The constructor fills it once.
	 */
	private final HashMap<String, Integer> _kinds = new HashMap<String, Integer>();
	/**
	 * dispatch uses it to tell keyword kinds, whose image starts with a quote, from named kinds
	 * such as identifiers.
	 */
	private final String[] _tokenImage;
	/**
	 * Kinds looked up once by name, so the scanner and split compare plain ints. Each is -1 when
	 * the dialect's table has no such entry.
	 */
	private final int _kIdentifier, _kNumber, _kSemicolon, _kOdbc;
	/**
	 * Keywords that open or close compound statements. split tracks them so that a delimiter
	 * inside BEGIN ... END does not end the statement.
	 */
	private final int _kBegin, _kEnd, _kIf, _kThen, _kElseif, _kCase, _kLoop, _kDo;
	private final int _kEndIf, _kEndFor, _kEndLoop, _kEndCase, _kBeginTransaction, _kWaitAfterEnd;
	/**
	 * The four redirection operators >#, >>#, >& and >>&. The ampersand forms also send errors to
	 * the file, and the doubled forms append.
	 */
	private final int _kRedirect, _kRedirectAppend, _kRedirectErrors, _kRedirectErrorsAppend;
	/**
	 * True when the dialect's table names a command-delimiter token. delimiterLength then also
	 * ends a statement at a line holding only "go".
	 */
	private final boolean _goLines;

	/**
	 * The source of the text for the next parse. parse reads it to the end and closes it, so it
	 * serves only one parse until ReInit gives another.
	 */
	private Reader _reader;
	/**
	 * Passed to each server execution. When it is null, executeSQL and redirect hand results to
	 * isql and the console instead.
	 */
	private ResultsProcessor _resultsProcessor = null;
	/**
	 * Set by enableDebuggingOutput; when it is true, each statement's substituted text is printed
	 * before it runs.
	 */
	private boolean _debug = false;
	/**
	 * The lines of the top-level statement that stopped execution. stop sets them, and each parse
	 * resets them to -1, which means no stop happened.
	 */
	private int _errorStartLine = -1;
	private int _errorEndLine = -1;

	// State of the running parse
	private ISQLConnection _connection;
	/**
	 * Suppresses the execution-time and disconnect messages for the whole parse.
	 */
	private boolean _quiet;
	/**
	 * The trimmed command_delimiter option, or ";" when the option is unset. SET OPTION
	 * command_delimiter changes it in the middle of a parse.
	 */
	private String _delimiter;
	/**
	 * The stack of texts being run: the parsed text at index 0 and each nested READ file above it.
	 * printParserState reads a copy of it.
	 */
	private final Vector<Frame> _frames = new Vector<Frame>();
	/**
	 * The statement of the outermost frame now running. An error deep inside a READ file therefore
	 * reports the lines of the top-level READ that led to it.
	 */
	private Stmt _topStmt;
	/**
	 * The substituted text of the statement being run, kept for the crash report and cleared when
	 * parse ends.
	 */
	private String _currentStatement;

	/** One statement's place in its source. */
	private static class Stmt
	{
		/**
		 * Offsets [start, end) into the frame's text, the line and column of the first token, and
		 * the line of the last.
		 */
		int start, end, beginLine, beginColumn, endLine;
		/**
		 * The kind of the first redirection operator outside blocks, or -1 if there is none. When
		 * set, sqlEnd is where the SQL stops and redirectAt is where the file name begins.
		 */
		int redirectKind = -1;
		int sqlEnd, redirectAt;
		/**
		 * Set when the statement contains an ODBC escape ({{...}} or {fn ...} and the like). It is
		 * passed as the second argument of the connection's execute.
		 */
		boolean odbc = false;
	}

	/** A text being run: the parsed text or a file given to READ. */
	private class Frame
	{
		/**
		 * The whole text of this frame; every Stmt offset indexes into it.
		 */
		final String		_text;
		/**
		 * The path of the READ file, or null for the parsed text. Null also means errors show no
		 * file position and PARAMETERS is refused.
		 */
		final String		_fileName;
		/**
		 * The frame's own scanner, which split advances from statement to statement.
		 */
		final Lexer			_lexer;
		/**
		 * The values written after the file name in READ, or null when there are none. PARAMETERS
		 * binds them to names later.
		 */
		final Vector<String> _values;
		/**
		 * The frame of the READ statement; it is null only for the top-level text.
		 */
		final Frame			_caller;
		/**
		 * The begin line of that READ statement, quoted in the too-many-parameters message.
		 */
		final int			_callerLine;
		/**
		 * Lowercased parameter names mapped to their values, set by PARAMETERS. Until then
		 * substitute changes nothing.
		 */
		HashMap<String, String> _parameters = null;

		Frame(String text, String fileName, Vector<String> values, Frame caller, int callerLine)
		{
			_text = text;
			_fileName = fileName;
			_lexer = new Lexer(text, 1, 1);
			_values = values;
			_caller = caller;
			_callerLine = callerLine;
		}

		/** Replaces {name} by the value of each command file parameter. */
		String substitute(String s)
		{
			// Nothing is replaced before PARAMETERS has run, or when the text has no brace.
			if (_parameters == null || s.indexOf('{') == -1) {
				return s;
			}
			StringBuffer buf = new StringBuffer(s.length());
			int pos = 0;
			while (pos < s.length()) {
				// Each pass copies the text up to the next "{...}" pair. An open brace with no
				// closing brace after it ends the loop, and the rest is copied unchanged.
				int open = s.indexOf('{', pos);
				int close = open == -1 ? -1 : s.indexOf('}', open);
				if (close == -1) {
					break;
				}
				// Names are trimmed and lowercased, so "{ Table }" matches a parameter declared as
				// table. Unknown names stay in place with their braces; with table=emp, "select *
				// from {table}" becomes "select * from emp".
				String value = _parameters.get(s.substring(open + 1, close).trim().toLowerCase());
				buf.append(s, pos, open);
				if (value != null) {
					buf.append(value);
				} else {
					buf.append(s, open, close + 1);
				}
				// Scanning resumes after the closing brace, so braces inside an inserted value are
				// not replaced in turn.
				pos = close + 1;
			}
			buf.append(s.substring(pos));
			return buf.toString();
		}
	}

	/** Thrown to leave all nested files when execution stops after an error. */
	private static class StopExecution extends RuntimeException
	{
		/**
		 * Carries no message, cause, suppression or stack trace. It only unwinds the frames back
		 * to parse, which catches it.
		 */
		StopExecution()
		{
			super(null, null, false, false);
		}
	}

	protected ISQLParser(Reader reader, String[] tokenImage)
	{
		_reader = reader;
		_tokenImage = tokenImage;
		// Walks down from the last entry to index 1, so when two entries share an image the lowest
		// index is stored last and wins. Index 0 is never mapped.
		for (int i = tokenImage.length - 1; i > 0; i--) {
			String image = tokenImage[i];
			// Quoted images such as "\"connect\"" are stored unquoted and lowercased, with doubled
			// backslashes made single. An entry of two characters or fewer (an empty quoted image)
			// is skipped.
			if (image.length() > 2 && image.charAt(0) == '"') {
				_kinds.put(image.substring(1, image.length() - 1).replace("\\\\", "\\").toLowerCase(), Integer.valueOf(i));
			} else if (image.startsWith("<")) {
				_kinds.put(image, Integer.valueOf(i));
			}
		}
		_kIdentifier = kind("<T_IDENTIFIER>");
		_kNumber = kind("<T_NUMBER>");
		_kSemicolon = kind(";");
		_kOdbc = kind("}}");
		_kBegin = kind("begin");
		_kEnd = kind("end");
		_kIf = kind("if");
		_kThen = kind("then");
		_kElseif = kind("elseif");
		_kCase = kind("case");
		_kLoop = kind("loop");
		_kDo = kind("do");
		_kEndIf = kind("<T_END_IF>");
		_kEndFor = kind("<T_END_FOR>");
		_kEndLoop = kind("<T_END_LOOP>");
		_kEndCase = kind("<T_END_CASE>");
		_kBeginTransaction = kind("<T_BEGIN_TRANSACTION>");
		_kWaitAfterEnd = kind("<T_WAIT_AFTER_END>");
		// The multi-character operators. Lexer.next tries three, then two, then one character, so
		// ">>#" is found before any shorter prefix of it.
		_kRedirect = kind(">#");
		_kRedirectAppend = kind(">>#");
		_kRedirectErrors = kind(">&");
		_kRedirectErrorsAppend = kind(">>&");
		_goLines = kind("<T_COMMAND_DELIMITER>") != -1;
	}

	/** @return 0 for the SQL Anywhere parser, 1 for the ASE parser */
	abstract int getDatabaseType();

	/** @return true if '%' starts a comment anywhere, not only at the start of a line */
	abstract boolean percentCommentAnywhere();

	/** Called after a statement was passed to the server successfully. */
	void afterStatement(ISQLConnection connection, Token first, Token second)
	{
	}

	/**
	 * Only swaps the source. parse itself resets the error lines, the delimiter and the frame
	 * stack at its start.
	 */
	public void ReInit(Reader reader)
	{
		_reader = reader;
	}

	void enableDebuggingOutput()
	{
		// Either debug flag turns on the per-statement trace.
		_debug = Dbg.enabled(Dbg.PARSER) || Dbg.enabled(Dbg.GRAMMAR);
	}

	void setResultsProcessor(ResultsProcessor resultsProcessor)
	{
		_resultsProcessor = resultsProcessor;
	}

	int getErrorStartLine()
	{
		return _errorStartLine;
	}

	int getErrorEndLine()
	{
		return _errorEndLine;
	}

	/**
	 * @return the kind of the token with the given image ("connect", ";")
	 * or name ("&lt;T_IDENTIFIER&gt;"), or -1 if the dialect has none
	 */
	final int kind(String imageOrName)
	{
		// Names are looked up as given because they were stored with their case; images are
		// lowercased so keywords match in any case.
		Integer k = _kinds.get(imageOrName.startsWith("<") ? imageOrName : imageOrName.toLowerCase());
		return k == null ? -1 : k.intValue();
	}

	private boolean is(Token t, String image)
	{
		// A negative token kind never matches, so OTHER tokens and kinds the dialect lacks are
		// never taken for a keyword.
		return t.kind >= 0 && t.kind == kind(image);
	}

	/**
	 * Runs every statement of the text given to the constructor or ReInit.
	 */
	void parse(ISQLConnection connection, boolean quiet) throws ParseException
	{
		// Reset on each run, so a caller that reads them after parse sees lines only when this
		// parse stopped.
		_errorStartLine = -1;
		_errorEndLine = -1;
		_connection = connection;
		_quiet = quiet;
		// The delimiter is read from the connection's options once per parse; afterwards only SET
		// OPTION command_delimiter changes it.
		_delimiter = Preferences.getStringOption(connection, "command_delimiter");
		if (_delimiter == null) {
			_delimiter = ";";
		}
		_delimiter = _delimiter.trim();
		_frames.clear();

		// The whole input is read before any statement runs.
		String text = readAll(_reader);
		int type = getDatabaseType();
		ISQLParser previous;
		// Registers this parser for the crash reporter and keeps the one it displaces, which the
		// finally block puts back when parse ends.
		synchronized (_running) {
			previous = _running[type];
			_running[type] = this;
		}
		try {
			// StopExecution from any READ depth lands here. UserAbortedParsingError and other
			// throwables pass on to the caller after the finally block has cleaned up.
			run(new Frame(text, null, null, null, 0));
		}
		catch (StopExecution e) {
			// Execution stopped after an error; the error lines are set.
		}
		finally {
			synchronized (_running) {
				_running[type] = previous;
			}
			_frames.clear();
			_currentStatement = null;
		}
	}

	private static String readAll(Reader reader)
	{
		// Reads in chunks of 8192 characters. An IOException keeps whatever text had been read
		// before it.
		StringBuffer buf = new StringBuffer();
		char[] chars = new char[8192];
		try {
			int n;
			while ((n = reader.read(chars)) != -1) {
				buf.append(chars, 0, n);
			}
			// Reached only after reading to the end; a read failure skips the close.
			reader.close();
		}
		catch (IOException e) {
			// Run what was read.
		}
		return buf.toString();
	}

	private void run(Frame frame)
	{
		// Pushes on entry and pops in finally, so the stack matches the nesting even when a
		// statement unwinds with an exception.
		_frames.add(frame);
		try {
			Stmt stmt;
			while ((stmt = split(frame)) != null) {
				// Only top-level statements are recorded, so stop always reports the outermost
				// statement's lines.
				if (frame._caller == null) {
					_topStmt = stmt;
				}
				executeStatement(frame, stmt);
			}
		}
		finally {
			_frames.remove(_frames.size() - 1);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Splitting the text into statements
	//////////////////////////////////////////////////////////////////////

	/**
	 * @return the next statement of the frame, or null at the end of it
	 */
	private Stmt split(Frame frame)
	{
		// The frame's lexer keeps its position across calls, so each call resumes after the
		// previous statement and its delimiter.
		Lexer lx = frame._lexer;
		Stmt stmt = null;
		StringBuffer blocks = new StringBuffer();
		boolean pendingIf = false;
		while (true) {
			lx.skipBlanks();
			// A delimiter seen before any token is skipped, so ";;" yields no empty statements. A
			// delimiter after a token ends the statement without becoming part of it.
			int length = lx.delimiterLength(blocks.length() == 0);
			if (length > 0) {
				lx.advance(length);
				if (stmt != null) {
					return stmt;
				}
				continue;
			}
			Token t = lx.next();
			// At the end of the text, the statement so far is returned, so the last statement
			// needs no delimiter. It is null when only blanks or delimiters were left.
			if (t.kind == 0) {
				return stmt;
			}
			if (stmt == null) {
				// The statement starts at its first token, so leading comments and blank lines are
				// not part of its text or position.
				stmt = new Stmt();
				stmt.start = t.offset;
				stmt.beginLine = t.beginLine;
				stmt.beginColumn = t.beginColumn;
			}
			// Each token moves the end, so the end stays at the last token and trailing comments
			// are left out.
			stmt.end = t.end;
			stmt.endLine = t.endLine;
			int k = t.kind;
			// Only the first redirection operator outside blocks counts. Tokens after it still
			// pass through the block tracking below, and together they form the file name.
			if (blocks.length() == 0 && stmt.redirectKind == -1 &&
				(k == _kRedirect || k == _kRedirectAppend || k == _kRedirectErrors || k == _kRedirectErrorsAppend)) {
				stmt.redirectKind = k;
				stmt.sqlEnd = t.offset;
				stmt.redirectAt = t.end;
			}
			else if (k == _kOdbc || (t.image.equals("{") && isODBCEscape(frame._text, t.end))) {
				stmt.odbc = true;
			}
			else if (k == _kBegin || k == _kLoop || k == _kDo) {
				blocks.append('B');
			}
			else if (k == _kCase) {
				blocks.append('C');
			}
			else if (k == _kIf) {
				pendingIf = true;
			}
			else if (k == _kElseif || k == _kSemicolon) {
				pendingIf = false;
			}
			else if (k == _kThen) {
				if (pendingIf && (blocks.length() == 0 || blocks.charAt(blocks.length() - 1) != 'C')) {
					blocks.append('I');
					pendingIf = false;
				}
			}
			else if (k == _kEnd || k == _kEndIf || k == _kEndFor || k == _kEndLoop || k == _kEndCase ||
					 (k == _kIdentifier && t.image.equalsIgnoreCase("endif"))) {
				// An END with no open block is ignored, so the stack never goes below empty. The
				// identifier ENDIF closes a block like END IF does.
				if (blocks.length() > 0) {
					blocks.setLength(blocks.length() - 1);
				}
			}
		}
	}

	/**
	 * Skips white space after the brace. Either "?", as in "{? = call p()}", or a leading word
	 * from the escape list, in any case, qualifies; "{ fn ucase(x)}" reads "fn" and returns true.
	 */
	private static boolean isODBCEscape(String text, int pos)
	{
		int end = pos;
		while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
			end++;
		}
		if (end < text.length() && text.charAt(end) == '?') {
			return true;
		}
		int start = end;
		while (end < text.length() && Character.isLetter(text.charAt(end))) {
			end++;
		}
		String word = text.substring(start, end).toLowerCase();
		return word.equals("fn") || word.equals("d") || word.equals("t") || word.equals("ts") ||
			   word.equals("call") || word.equals("oj") || word.equals("escape");
	}

	//////////////////////////////////////////////////////////////////////
	// Running one statement
	//////////////////////////////////////////////////////////////////////

	private void executeStatement(Frame frame, Stmt stmt)
	{
		// With a redirection, only the text before the operator is the statement; the file name is
		// read separately from the rest.
		String raw = frame._text.substring(stmt.start, stmt.redirectKind == -1 ? stmt.end : stmt.sqlEnd);
		// Substitution happens per statement at run time, so PARAMETERS affects only the
		// statements after it in the same file.
		String text = frame.substitute(raw).trim();
		_currentStatement = text;
		if (_debug) {
			Dbg.printlnEx("Parser: " + text);
		}
		// A fresh lexer on the substituted text, started at the statement's source position so
		// syntax errors point into the frame's text.
		Lexer cl = new Lexer(text, stmt.beginLine, stmt.beginColumn);
		try {
			Token first = cl.peek();
			// Text that substitution and trimming left empty is skipped.
			if (first.kind == 0) {
				return;
			}
			// Until PARAMETERS runs in a file that READ gave values to, every other statement is
			// reported as an error and skipped.
			if (frame._values != null && frame._parameters == null && !is(first, "parameters")) {
				error(frame, stmt, text, err("MISSING_PARAMETERS_STATEMENT", frame._fileName), null);
				return;
			}
			// Top-level statements are always logged; statements from READ files are logged only
			// when echo is on.
			if (frame._caller == null || Preferences.getBooleanOption(_connection, "echo")) {
				isql.log(_connection, logText(text));
			}
			if (stmt.redirectKind == -1) {
				dispatch(frame, stmt, text, cl);
			} else {
				// The file name runs from just after the operator to the end of the statement,
				// with parameters substituted. Its lexer counts from column 1 of the statement's
				// end line.
				Lexer fl = new Lexer(frame.substitute(frame._text.substring(stmt.redirectAt, stmt.end)), stmt.endLine, 1);
				// word(true) accepts a quoted name with backslash escapes; null means nothing
				// follows the operator.
				String target = fl.word(true);
				if (target == null) {
					throw fl.syntaxError(fl.peek());
				}
				redirect(frame, stmt, text, cl, target);
			}
		}
		catch (ParseException e) {
			// Syntax errors from any handler are reported through the on_error logic instead of
			// propagating to run.
			error(frame, stmt, text, e.getMessage(), null);
		}
	}

	private String logText(String text)
	{
		// Restores the delimiter that split removed, appended for ";" and on its own line
		// otherwise; with delimiter "go", "select 1" is logged as "select 1\ngo".
		return _delimiter.equals(";") ? text + ";" : text + "\n" + _delimiter;
	}

	private void dispatch(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		Token first = cl.peek();
		// Only a keyword token (its table image starts with a quote) can select an ISQL handler.
		// An identifier, a string or an unknown kind gives "", which falls to the server.
		String word = first.kind > 0 && first.kind < _tokenImage.length && _tokenImage[first.kind].startsWith("\"")
					  ? first.image.toLowerCase() : "";
		switch (word) {
			case "connect":
				doConnect(frame, stmt, text, cl);
				break;
			case "disconnect":
				doDisconnect(frame, stmt, text, cl);
				break;
			case "set":
				doSet(frame, stmt, text, cl);
				break;
			case "read":
				doRead(frame, stmt, text, cl);
				break;
			case "parameters":
				doParameters(frame, stmt, text, cl);
				break;
			case "input":
				doInput(frame, stmt, text, cl);
				break;
			case "output":
				doOutput(frame, stmt, text, cl);
				break;
			case "exit":
			case "quit":
			case "bye":
				doExit(frame, stmt, text, cl);
				break;
			case "help":
				// The rest of the statement, unquoted, is the topic; an empty rest asks for the
				// main help.
				cl.take();
				String topic = ParserUtils.stripQuotes(cl.rest());
				isql.help(_connection, topic.length() == 0 ? null : topic);
				break;
			case "clear":
				cl.take();
				cl.expectEnd();
				isql.clear(_connection);
				break;
			case "configure":
				cl.take();
				cl.expectEnd();
				if (_connection != null) {
					isql.openPreferencesDialog(_connection);
				} else {
					// The wording depends on the mode. In the window it reports that there is no
					// connection; on the command line it reports that CONFIGURE is unavailable.
					getIO().writeln(err(isql.useGUI() ? "You are not connected to a database."
										: "The CONFIGURE statement is not supported in command line mode."), 2);
				}
				break;
			case "start":
			case "stop":
				cl.take();
				// Only START LOGGING and STOP LOGGING are ISQL commands; any other START or STOP
				// goes to the server.
				if (is(cl.peek(), "logging")) {
					cl.take();
					if (word.equals("start")) {
						String file = cl.word(true);
						if (file == null) {
							throw cl.syntaxError(cl.peek());
						}
						cl.expectEnd();
						isql.startLogging(_connection, file);
					} else {
						cl.expectEnd();
						isql.stopLogging(_connection);
					}
				} else {
					// Checks each pair of adjacent tokens of START DATABASE. ON counts as the
					// engine clause unless it follows AUTOSTOP, and ONLY or TRUNCATE cannot go
					// with that clause. Seeing both refuses the statement before it reaches the
					// server.
					if (word.equals("start") && is(cl.peek(), "database")) {
						boolean onEngine = false;
						boolean notWithOn = false;
						for (Token t = cl.take(), next = cl.take(); next.kind != 0; t = next, next = cl.take()) {
							onEngine |= is(next, "on") && !is(t, "autostop");
							notWithOn |= is(next, "only") || is(next, "truncate");
						}
						if (onEngine && notWithOn) {
							error(frame, stmt, text, err("NotCompatibleWithOnEngineClause"), null);
							return;
						}
					}
					executeSQL(frame, stmt, text);
					// Server statements return here, so forgetResults below runs only for ISQL
					// commands.
					return;
				}
				break;
			case "system":
				cl.take();
				doSystem(frame, stmt, text, ParserUtils.stripQuotes(cl.rest()));
				break;
			case "describe":
				doDescribe(frame, stmt, text, cl);
				break;
			default:
				executeSQL(frame, stmt, text);
				return;
		}
		// Applies only to commands typed at the top level. READ, INPUT, OUTPUT and DESCRIBE keep
		// the results.
		if (frame._fileName == null && !word.equals("read") && !word.equals("input") && !word.equals("output") && !word.equals("describe")) {
			forgetResults();
		}
	}

	/**
	 * The console prints what the active connection holds after each
	 * line; a statement typed there that is run here leaves no results of
	 * its own, so those of an earlier statement must not show again.
	 * A script keeps them for a later OUTPUT.
	 */
	private void forgetResults()
	{
		// In the window nothing is dropped; only the console's active connection discards its
		// result sets.
		if (!isql.options.useGUI) {
			ISQLConnection con = isql.getUIActiveConnection();
			if (con != null && con.isConnected()) {
				con.discardResultSets();
			}
		}
	}

	/** Passes a statement to the server and reports the outcome. */
	private void executeSQL(Frame frame, Stmt stmt, String sql)
	{
		ISQLConnection con = _connection;
		if (con == null) {
			getIO().writeln(err("You are not connected to a database."), 2);
			return;
		}
		// When ensureConnected returns false, the statement is skipped and no error or on_error
		// action follows here.
		if (!isql.ensureConnected(con)) {
			return;
		}
		if (isql.options.userDebuggingLevel > 0 && !isql.options.useGUI) {
			getIO().writeln(sql, 0);
		}
		// One-element arrays act as out-parameters that the connection fills in.
		SQLWarning[] warning = new SQLWarning[1];
		SQLException[] error = new SQLException[1];
		String[] message = new String[1];
		long startTime = System.currentTimeMillis();
		boolean ok;
		// In check-syntax-only mode nothing runs on the server, and the warning and ODBC flag go
		// unused.
		if (isql.options.checkSyntaxOnly) {
			ok = con.checkSyntax(sql, error, message);
		} else {
			ok = con.execute(sql, stmt.odbc, 0, warning, error, message, _resultsProcessor);
		}
		long elapsed = System.currentTimeMillis() - startTime;
		// A message that comes with a success result means the statement was interrupted. Throwing
		// leaves every frame and the parse.
		if (ok && message[0] != null) {
			// The statement was interrupted: abandon the rest of the input.
			throw new UserAbortedParsingError(message[0]);
		}
		if (!ok) {
			// A failure with neither an exception nor a message produces no report and no on_error
			// action.
			if (error[0] != null || message[0] != null) {
				error(frame, stmt, sql, message[0], error[0]);
			}
			return;
		}
		if (warning[0] != null) {
			getIO().writeln(isql.formatSQLExceptionMessage(warning[0]), 1);
		}
		if (!_quiet && Preferences.getBooleanOption(con, "ISQL_command_timing")) {
			// Elapsed milliseconds divided by 1000.0, so 1234 ms prints as "1.234".
			getIO().writeln(gen("Execution time: {0} seconds", String.valueOf(elapsed / 1000.0)), 0);
		}
		// The value 2 is "all" in the mapping that SET OPTION isql_print_result_set stores.
		if (_resultsProcessor == null && Preferences.getIntOption(con, "printResultSetToConsole") == 2) {
			isql.notifyResultSetsAvailable(sql, con);
		}
		// The statement is scanned again from its start, so afterStatement sees its first two
		// tokens; for example, "use mydb" gives USE and mydb.
		Lexer cl = new Lexer(sql, 1, 1);
		Token first = cl.take();
		afterStatement(con, first, cl.peek());
	}

	//////////////////////////////////////////////////////////////////////
	// Errors and on_error
	//////////////////////////////////////////////////////////////////////

	/**
	 * Reports an error of the statement and acts on the on_error option:
	 * continues, stops (StopExecution) or exits (UserAbortedParsingError).
	 */
	private void error(Frame frame, Stmt stmt, String sql, String message, SQLException e)
	{
		// Builds the text in order: the message, then the formatted SQL exception, then a position
		// — file, line and column for a READ file, or line and column when the top-level text
		// spans several lines.
		StringBuffer buf = new StringBuffer();
		if (message != null) {
			buf.append(message);
		}
		if (e != null) {
			if (buf.length() != 0) {
				buf.append("\n");
			}
			buf.append(isql.formatSQLExceptionMessage(e));
		}
		if (frame._fileName != null) {
			buf.append("\n");
			buf.append(err("File: \"{0}\" on line {1}, column {2}", frame._fileName,
						   Integer.toString(stmt.beginLine), Integer.toString(stmt.beginColumn)));
		} else if (frame._text.trim().indexOf('\n') != -1) {
			buf.append("\n");
			buf.append(err("Line {0}, column {1}", Integer.toString(stmt.beginLine), Integer.toString(stmt.beginColumn)));
		}
		String text = buf.toString();
		IO io = getIO();
		// When on_error is unset, the default is to prompt.
		String action = Preferences.getStringOption(_connection, "on_error");
		if (action == null) {
			action = isql.ON_ERROR_PROMPT;
		}
		// True for the last statement of the top-level text, after which nothing is left to
		// continue with.
		boolean last = frame._caller == null && frame._lexer.atEnd();

		// exit throws, so nothing after it runs.
		if (action.equalsIgnoreCase(isql.ON_ERROR_EXIT)) {
			io.writeln(text, 2);
			exit(isql.EXIT_FAIL);
		}
		else if (action.equalsIgnoreCase(isql.ON_ERROR_CONTINUE)) {
			io.writeln(text, 2);
			// No "continuing" note is written after the last statement.
			if (!last) {
				io.writeln(gen("ContinuingAfterError"), 0);
			}
		}
		else if (last || action.equalsIgnoreCase(isql.ON_ERROR_STOP)) {
			io.writeln(text, 2);
			stop();
		}
		else if (action.equalsIgnoreCase(isql.ON_ERROR_NOTIFY_CONTINUE) ||
				 action.equalsIgnoreCase(isql.ON_ERROR_NOTIFY_STOP) ||
				 action.equalsIgnoreCase(isql.ON_ERROR_NOTIFY_EXIT)) {
			// The notify modes show the error with a single OK button and then act on their
			// suffix; notify-continue simply carries on.
			io.promptForOption(2, err("ISQL Error"), text,
							   new String[] {ISQLResource.getISQLString(GeneralResources.getName(), "OK")}, 0);
			if (action.equalsIgnoreCase(isql.ON_ERROR_NOTIFY_STOP)) {
				stop();
			} else if (action.equalsIgnoreCase(isql.ON_ERROR_NOTIFY_EXIT)) {
				exit(isql.EXIT_FAIL);
			}
		}
		else {
			String[] buttons = {err("Continue"), err("Stop"), err("Exit")};
			// Help topics come from the SQL error code when there is an exception, otherwise from
			// the statement text.
			String[] helpIDs = e != null ? ParserUtils.getHelpIDs(e.getErrorCode(), sql) : ParserUtils.getHelpIDs(sql);
			// The buttons are Continue 0, Stop 1 (the default and focused choice) and Exit 2. Any
			// other result continues execution.
			int choice = io.promptForOptionWithAccessory(2, err("ISQL Error"),
				text + "\n\n" + err("You can continue executing, stop executing, or quit ISQL completely."),
				buttons, 1, 1, (JComponent)null, helpIDs);
			if (choice == 1) {
				stop();
			} else if (choice == 2) {
				exit(isql.EXIT_FAIL);
			}
		}
	}

	private void stop()
	{
		// Records the outermost statement's lines and the failure code, then unwinds back to
		// parse.
		if (_topStmt != null) {
			_errorStartLine = _topStmt.beginLine;
			_errorEndLine = _topStmt.endLine;
		}
		isql.returnCode = isql.EXIT_FAIL;
		throw new StopExecution();
	}

	private void exit(int code)
	{
		// Sets the return code (0 for a plain EXIT), shuts the program down, and unwinds with
		// UserAbortedParsingError, which parse does not catch.
		isql.returnCode = code;
		isql.shutdown();
		throw new UserAbortedParsingError(gen("Aborted by user"));
	}

	private IO getIO()
	{
		return isql.getIO(_connection);
	}

	/**
	 * Looks up key in the ErrorMessages resource, formatting it with args when any are given. gen
	 * does the same with GeneralResources.
	 */
	static String err(String key, Object... args)
	{
		return args.length == 0 ? ISQLResource.getISQLString(ErrorMessages.getName(), key)
								: ISQLResource.getFormattedString(ErrorMessages.getName(), key, args);
	}

	static String gen(String key, Object... args)
	{
		return args.length == 0 ? ISQLResource.getISQLString(GeneralResources.getName(), key)
								: ISQLResource.getFormattedString(GeneralResources.getName(), key, args);
	}

	//////////////////////////////////////////////////////////////////////
	// Output redirection: stmt >#, >>#, >&, >># file
	//////////////////////////////////////////////////////////////////////

	private void redirect(Frame frame, Stmt stmt, String text, Lexer cl, String target) throws ParseException
	{
		// The >& forms also capture error messages (message type 2); the >> forms append to the
		// file instead of replacing it.
		final boolean withErrors = stmt.redirectKind == _kRedirectErrors || stmt.redirectKind == _kRedirectErrorsAppend;
		boolean append = stmt.redirectKind == _kRedirectAppend || stmt.redirectKind == _kRedirectErrorsAppend;
		final PrintStream file;
		try {
			// The stream flushes on each println. The file opens in append mode for the >> forms
			// and is truncated otherwise.
			file = new PrintStream(new FileOutputStream(target, append), true);
		}
		catch (IOException e) {
			error(frame, stmt, text, err("Error! Could not write statment output to file.\n{0}", e.getMessage()), null);
			return;
		}
		// The connection is captured before dispatch, because a CONNECT or SET CONNECTION inside
		// the statement changes _connection and the IO must be restored on the original one.
		ISQLConnection con = _connection;
		IO oldIO = getIO();
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		// Wraps the connection's IO so messages go to the file. Errors go there only with >&;
		// otherwise they pass to the wrapped IO, and prompts still reach the user through it.
		isql.setIO(con, new IOFilter(oldIO) {
			public void writeln(String msg, int messageType)
			{
				if (messageType != 2 || withErrors) {
					file.println(msg);
				} else {
					_io.writeln(msg, messageType);
				}
			}
			public void writeln(Exception e, String msg, int messageType)
			{
				writeln(msg, messageType);
			}
			// The console's prompts go to the file with System.out; the window's errors go there too.
			public int promptForOption(int messageType, String title, String message, String[] options, int initValue)
			{
				if (withErrors && isql.options.useGUI) {
					file.println(message);
				}
				return _io.promptForOption(messageType, title, message, options, initValue);
			}
			public int promptForOptionWithAccessory(int messageType, String title, String message, String[] options,
													 int initValue, int focusValue, JComponent accessory, String[] data)
			{
				if (withErrors && isql.options.useGUI) {
					file.println(message);
				}
				return _io.promptForOptionWithAccessory(messageType, title, message, options, initValue, focusValue, accessory, data);
			}
		});
		// System.out also goes to the file so that output printed directly is captured; with >& so
		// does System.err.
		System.setOut(file);
		if (withErrors) {
			System.setErr(file);
		}
		try {
			dispatch(frame, stmt, text, cl);
			// The statement's results belong in the file too, in the window as in the console.
			if (_connection != null && _connection == con) {
				// Skipped if the statement changed the connection. In the console with
				// isql_print_result_set all, executeSQL already passed the results on while output
				// was redirected, so this step leaves them out; either way they are discarded
				// afterwards.
				if (_resultsProcessor == null && (isql.options.useGUI || Preferences.getIntOption(con, "printResultSetToConsole") != 2)) {
					Console.printStatementOutput(text, con);
				}
				con.discardResultSets();
			}
		}
		finally {
			// Restored in finally, so an on_error stop or exit inside the statement still returns
			// output to the screen and closes the file.
			System.setOut(oldOut);
			System.setErr(oldErr);
			isql.setIO(con, oldIO);
			file.close();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// CONNECT, DISCONNECT, SET CONNECTION
	//////////////////////////////////////////////////////////////////////

	private void doConnect(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		// Builds a connection string. USING takes a whole string, plus CON from AS; otherwise TO
		// gives ENG, DATABASE gives DBN, AS gives CON, USER is an optional word before the ID, and
		// IDENTIFIED BY gives PWD. "connect to s1 user u1 identified by p1" gives
		// "ENG=s1;UID=u1;PWD=p1;".
		cl.take();
		StringBuffer cs = new StringBuffer();
		if (cl.accept("using")) {
			cs.append(cl.value());
			if (cl.accept("as")) {
				cs.append(";CON=").append(cl.value());
			}
		} else {
			if (cl.accept("to")) {
				cs.append("ENG=").append(cl.value()).append(';');
			}
			if (cl.accept("database")) {
				cs.append("DBN=").append(cl.value()).append(';');
			}
			if (cl.accept("as")) {
				cs.append("CON=").append(cl.value()).append(';');
			}
			cl.accept("user");
			// Any token other than IDENTIFIED is read as the user ID, whether or not USER came
			// before it.
			if (cl.peek().kind != 0 && !is(cl.peek(), "identified")) {
				cs.append("UID=").append(cl.value()).append(';');
			}
			if (cl.accept("identified")) {
				cl.expect("by");
				cs.append("PWD=").append(cl.value()).append(';');
			}
		}
		cl.expectEnd();

		AbstractConnectionInfo info;
		// The dialect chooses the connection info: ASE for type 1, SQL Anywhere otherwise.
		if (getDatabaseType() == 1) {
			info = new ASEConnectionInfo();
		} else {
			info = new ASAConnectionInfo();
		}
		info.mergeConnectionString(cs.toString());
		ISQLConnection old = _connection;
		ISQLConnection con = isql.connect(info, true, isql.getJFrame(old), false, null);
		// A connect that fails or yields no live connection leaves the current connection in
		// place, and no error comes from this parser.
		if (con == null || !con.isConnected()) {
			return;
		}
		if (isql.useGUI()) {
			// With no live connection, the current window takes over the new one; otherwise a new
			// window is made for it.
			if (old == null || !old.isConnected()) {
				isql.changeWindowConnection(old, con);
			} else {
				isql.createWindowForConnection(con);
				WindowManager.getWindowManager().notifyConnectionOpened(con);
				// the new connection's window is made but not shown by the window manager
				Object window = isql.getJFrame(con);
				if (window instanceof java.awt.Window) {
					((java.awt.Window)window).setVisible(true);
				}
			}
		}
		// Later statements of this parse, including those of enclosing READ files, run on the new
		// connection.
		_connection = con;
	}

	private void doDisconnect(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		Token t = cl.peek();
		// DISCONNECT ALL closes every connection. Nothing, CURRENT or FROM followed by a value
		// closes the parser's current connection; any other value is looked up as a connection
		// name.
		if (is(t, "all")) {
			cl.take();
			cl.expectEnd();
			isql.closeAllConnections();
		}
		else if (t.kind == 0 || is(t, "current") || is(t, "from")) {
			if (cl.accept("from")) {
				cl.value();
			} else {
				cl.accept("current");
			}
			cl.expectEnd();
			disconnect(_connection);
		}
		else {
			String name = cl.value();
			cl.expectEnd();
			ISQLConnection con = isql.findNamedConnection(name);
			if (con == null) {
				error(frame, stmt, text, err("Unknown connection \"{0}\".", name), null);
			} else {
				disconnect(con);
			}
		}
	}

	private void disconnect(ISQLConnection con)
	{
		if (con == null || !con.isConnected()) {
			getIO().writeln(err("You are not connected to a database."), 2);
			return;
		}
		// Catalog and server name are read before closing, for the message written afterwards.
		String database = con.getCatalog();
		String server = con.getServerName();
		isql.closeConnection(con);
		if (!_quiet) {
			// The message names the server only when its name is known and non-empty.
			String msg = server != null && server.length() != 0
						 ? gen("DisconnectedFromDatabaseServer", database, server)
						 : gen("Disconnected.", database);
			isql.getIO(con).writeln(msg, 0);
		}
	}

	private void setConnection(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		// With no name given, null is looked up, and the error says there are no unnamed
		// connections when that finds nothing.
		String name = cl.peek().kind == 0 ? null : cl.value();
		cl.expectEnd();
		ISQLConnection con = isql.findNamedConnection(name);
		if (con == null) {
			error(frame, stmt, text, name == null ? err("There are no unnamed connections.")
											   : err("Unknown connection \"{0}\".", name), null);
			return;
		}
		isql.activateNamedConnection(name);
		// Later statements of this parse run on the chosen connection.
		_connection = con;
	}

	//////////////////////////////////////////////////////////////////////
	// SET, SET OPTION
	//////////////////////////////////////////////////////////////////////

	/**
	 * The ISQL options: the option name, its Preferences name and its kind:
	 * B boolean, S string, I integer, N non-negative integer (OUTPUT_LENGTH),
	 * T truncation length, P plan, F file format, E encoding, R result sets
	 * to print, O on_error, L log file, M maximum displayed rows, D command
	 * delimiter, X not supported. A trailing '!' marks options that cannot
	 * be set permanently.
	 */
	private static final String[][] ISQL_OPTIONS = {
		{"auto_commit", "auto_commit", "B"},
		{"auto_refetch", "auto_refetch", "B"},
		{"bell", "bell", "B"},
		{"command_delimiter", "command_delimiter", "D"},
		{"commit_on_exit", "commit_on_exit", "B"},
		{"default_isql_encoding", "defaultISQLEncoding", "E!"},
		{"echo", "echo", "B"},
		{"input_format", "input_format", "F"},
		{"output_format", "output_format", "F"},
		{"isql_command_timing", "ISQL_command_timing", "B"},
		{"isql_escape_character", "ISQL_escape_character", "S"},
		{"isql_field_separator", "ISQL_field_separator", "S"},
		{"isql_quote", "ISQL_quote", "S"},
		{"isql_log", "isql_log", "L"},
		{"isql_messages", "messages", "I!"},
		{"isql_plan", "ISQL_plan", "P"},
		{"isql_maximum_displayed_rows", "maxRowsFetchedForUI", "M"},
		{"isql_print_result_set", "printResultSetToConsole", "R"},
		{"isql_show_multiple_result_sets", "showMultipleResultSets", "B"},
		{"nulls", "nulls", "S"},
		{"on_error", "on_error", "O"},
		{"output_length", "output_length", "N"},
		{"output_nulls", "output_nulls", "S"},
		{"truncation_length", "truncation_length", "T"},
		{"statistics", null, "X"},
		{"headings", null, "X"},
		{"char_oem_translation", null, "X"},
	};

	/**
	 * The accepted on_error values. SET OPTION stores the matching entry, so the stored value has
	 * this array's spelling, not the user's case.
	 */
	private static final String[] ON_ERROR_VALUES = {
		isql.ON_ERROR_PROMPT, isql.ON_ERROR_CONTINUE, isql.ON_ERROR_STOP, isql.ON_ERROR_EXIT,
		isql.ON_ERROR_NOTIFY_CONTINUE, isql.ON_ERROR_NOTIFY_STOP, isql.ON_ERROR_NOTIFY_EXIT
	};

	private void doSet(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		Token t = cl.peek();
		// SET with nothing after it lists the options of the current connection.
		if (t.kind == 0) {
			if (_connection == null) {
				getIO().writeln(err("You are not connected to a database."), 2);
			} else if (isql.ensureConnected(_connection)) {
				ParserUtils.showOptionList(_connection);
			}
			return;
		}
		if (cl.accept("connection")) {
			setConnection(frame, stmt, text, cl);
			return;
		}
		boolean temporary = cl.accept("temporary");
		// TEMPORARY and PERMANENT are exclusive; after TEMPORARY, PERMANENT is not looked for.
		boolean permanent = !temporary && cl.accept("permanent");
		// Any SET without OPTION goes to the server unchanged.
		if (!cl.accept("option")) {
			executeSQL(frame, stmt, text);
			return;
		}
		String user = null;
		String name = cl.value();
		// In user.name form, the part before the dot is the user.
		if (cl.accept(".")) {
			user = name;
			name = cl.value();
		}
		String[] option = null;
		// Matches the ISQL option name in any case. Names not in the table are database options
		// and go whole to the server.
		for (int i = 0; i < ISQL_OPTIONS.length; i++) {
			if (ISQL_OPTIONS[i][0].equalsIgnoreCase(name)) {
				option = ISQL_OPTIONS[i];
			}
		}
		if (option == null) {
			// A database option
			executeSQL(frame, stmt, text);
			return;
		}
		cl.expect("=");
		// The value is the rest of the statement after '=', unquoted, so spaces inside it are
		// kept.
		String value = ParserUtils.stripQuotes(cl.rest());
		String message = setISQLOption(option, name, value, temporary, permanent, user);
		if (message != null) {
			error(frame, stmt, text, message, null);
		}
	}

	/** @return the error message, or null when the option was set */
	private String setISQLOption(String[] option, String name, String value, boolean temporary,
								 boolean permanent, String user)
	{
		ISQLConnection con = _connection;
		// Only the first character is the kind; the trailing '!' is tested separately below.
		char type = option[2].charAt(0);
		String invalid = err("The value you gave for \"{0}\" is not valid.", name);
		if (type == 'X') {
			return err("The \"{0}\" option is not supported.", name);
		}
		// A TEMPORARY option for a named user other than PUBLIC or the connected user is refused.
		// With no connection, any named user except PUBLIC is refused.
		if (temporary && user != null && !user.equalsIgnoreCase("public") &&
			(con == null || !user.equalsIgnoreCase(con.getUserID()))) {
			return err("You cannot set a temporary option for another user.");
		}
		// Applies only when PERMANENT was written explicitly.
		if (permanent && option[2].endsWith("!")) {
			return err("CannotSetOptionPermanently");
		}
		int number = 0;
		// Kinds I, N, M and T are parsed as integers. Text that is not a number becomes -1, so the
		// range checks below reject it like a negative value.
		if ("INMT".indexOf(type) != -1) {
			try {
				number = Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e) {
				number = -1;
			}
		}
		switch (type) {
			case 'B':
				// Boolean values are accepted in any case: on/off, yes/no, true/false, 1/0. The
				// value is stored as typed.
				if (!value.matches("(?i)on|off|yes|no|true|false|1|0")) {
					return invalid;
				}
				break;
			case 'I':
			case 'M':
				if (number < 0) {
					return invalid;
				}
				break;
			case 'N':
				if (number < 0) {
					return err("OUTPUT_LENGTH must be a non-negative number.");
				}
				break;
			case 'T':
				if (number < 0) {
					return err("\"{0}\" is not a valid value for the TRUNCATION_LENGTH option.", value);
				}
				break;
			case 'D':
				// An empty or all-blank delimiter is refused; otherwise it is stored trimmed.
				if (value.trim().length() == 0) {
					return invalid;
				}
				value = value.trim();
				break;
			case 'P':
				if (!Preferences.isValidPlan(value)) {
					return err("\"{0}\" is not a valid plan type.", value);
				}
				break;
			case 'F':
				int format = InputOutputOptions.getFormatCode(value);
				if (format == 0) {
					return err("Unknown file format \"{0}\"", value);
				}
				// The format is stored under the name getFormatName gives for its code, not as
				// typed.
				value = InputOutputOptions.getFormatName(format);
				break;
			case 'E':
				String encoding = ParserUtils.getCanonicalEncodingName(value);
				if (encoding == null) {
					return err("EncodingNotSupported", value);
				}
				value = encoding;
				break;
			case 'R':
				// last, none and all are stored as 0, 1 and 2; executeSQL, redirect and DESCRIBE
				// test for 2.
				int which = value.equalsIgnoreCase("last") ? 0 : value.equalsIgnoreCase("none") ? 1
							: value.equalsIgnoreCase("all") ? 2 : -1;
				if (which == -1) {
					return invalid;
				}
				value = Integer.toString(which);
				break;
			case 'O':
				String action = null;
				for (int i = 0; i < ON_ERROR_VALUES.length; i++) {
					if (ON_ERROR_VALUES[i].equalsIgnoreCase(value)) {
						action = ON_ERROR_VALUES[i];
					}
				}
				if (action == null) {
					return invalid;
				}
				value = action;
				break;
		}
		// Every kind is stored as a string. Without TEMPORARY the setting is permanent and saved
		// below, even when PERMANENT was not written.
		Preferences.setStringOption(con, option[1], value, temporary ? Preferences.TEMPORARY : Preferences.PERMANENT);
		// The log-file option starts logging to the new file at once; an empty value stops
		// logging.
		if (type == 'L' && con != null) {
			if (value.length() != 0) {
				isql.startLogging(con, value);
			} else {
				isql.stopLogging(con);
			}
		}
		else if (type == 'M' && con != null) {
			// Uses the integer already parsed and checked as non-negative above.
			con.setMaximumRowCount(number);
		}
		else if (type == 'D') {
			// Reads the delimiter back and trims it, so split uses it from the very next statement
			// of the current text.
			_delimiter = Preferences.getStringOption(con, "command_delimiter").trim();
		}
		if (!temporary) {
			Preferences.save(con);
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////
	// READ and PARAMETERS
	//////////////////////////////////////////////////////////////////////

	private void doRead(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		Token t = cl.take();
		String encoding = null;
		// ENCODING is taken as the clause only when white space follows it, so a file named
		// "encoding.sql" is still read as a file name.
		if (is(cl.peek(), "encoding") && cl.peek().end < text.length() &&
			Character.isWhitespace(text.charAt(cl.peek().end))) {
			cl.take();
			encoding = cl.word(false);
		}
		String fileName = cl.word(true);
		if (fileName == null) {
			throw cl.syntaxError(cl.peek());
		}
		Vector<String> values = new Vector<String>();
		String value;
		// Each remaining blank-separated word, quoted or not, is one parameter value.
		while ((value = cl.word(false)) != null) {
			values.add(value);
		}

		File file = ParserUtils.searchForFile(fileName);
		if (file == null) {
			error(frame, stmt, text, err("CouldNotFindFile", fileName), null);
			return;
		}
		if (encoding == null) {
			// Without ENCODING the default_isql_encoding option applies. An empty or unset one
			// uses TerminatedFileReader without an encoding.
			encoding = Preferences.getStringOption(_connection, "defaultISQLEncoding");
		}
		String canonicalEncoding = null;
		if (encoding != null && encoding.length() != 0) {
			canonicalEncoding = ParserUtils.getCanonicalEncodingName(encoding);
			if (canonicalEncoding == null) {
				error(frame, stmt, text, err("EncodingNotSupported", encoding), null);
				return;
			}
		}
		String fileText;
		try {
			fileText = readAll(canonicalEncoding == null ? new TerminatedFileReader(file)
													: new TerminatedFileReader(file, canonicalEncoding));
		}
		catch (IOException e) {
			error(frame, stmt, text, err("Error reading file \"{0}\".\n{1}", file.getPath(), e.getMessage()), null);
			return;
		}

		boolean echo = Preferences.getBooleanOption(_connection, "echo");
		if (echo) {
			isql.log(_connection, gen("\n--\n-- Start of {0}\n--", file.getPath()));
		}
		// Runs the file as a nested frame on this same parser. Values become null when none were
		// given, so the file then needs no PARAMETERS. A connection change made inside the file
		// persists after it returns.
		run(new Frame(fileText, file.getPath(), values.size() == 0 ? null : values, frame, stmt.beginLine));
		if (echo) {
			isql.log(_connection, gen("\n--\n-- End of {0}\n--", file.getPath()));
		}
	}

	private void doParameters(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		// Refused outside a READ file.
		if (frame._fileName == null) {
			error(frame, stmt, text, err("The PARAMETERS statement is allowed in script files only."), null);
			return;
		}
		Vector<String> names = new Vector<String>();
		// Reads comma-separated parameter names, at least one.
		do {
			names.add(cl.value());
		} while (cl.accept(","));
		cl.expectEnd();

		Vector<String> values = frame._values != null ? frame._values : new Vector<String>();
		// More values than names is an error. When the READ came from another file, the message
		// also names that file and line.
		if (values.size() > names.size()) {
			String message;
			if (frame._caller._fileName == null) {
				message = err("Too many parameters supplied to command file \"{0}\"", frame._fileName);
			} else {
				message = err("TooManyParametersWithCaller", frame._fileName,
							  err("FileLine", frame._caller._fileName, Integer.toString(frame._callerLine)));
			}
			error(frame, stmt, text, message, null);
			return;
		}
		// One slot per name; copyInto fills the first values.size() slots, and the rest start as
		// null.
		final String[] given = new String[names.size()];
		values.copyInto(given);
		if (values.size() < names.size()) {
			// Ask for the values that were not given.
			final String[] missing = new String[names.size() - values.size()];
			Class[] classes = new Class[missing.length];
			for (int i = 0; i < missing.length; i++) {
				missing[i] = names.get(values.size() + i);
				classes[i] = String.class;
			}
			final int offset = values.size();
			// Set by the callback. If it stays false, the callback never ran, and the whole parse
			// is aborted.
			final boolean[] answered = {false};
			getIO().promptForData(gen("Enter values for the following command file parameters"),
				missing, classes, null, IO.PROMPT_ONCE, new IODataClient() {
					public int submitData(Object optionsData, Object[] valueArray)
					{
						for (int i = 0; i < valueArray.length; i++) {
							// A null answer becomes an empty string.
							given[offset + i] = valueArray[i] == null ? "" : valueArray[i].toString();
						}
						answered[0] = true;
						return IODataClient.DATA_IS_VALID;
					}
				});
			if (!answered[0]) {
				throw new UserAbortedParsingError(gen("Aborted by user"));
			}
		}
		// Names are lowercased to match the lowercased lookups in substitute.
		frame._parameters = new HashMap<String, String>();
		for (int i = 0; i < given.length; i++) {
			frame._parameters.put(names.get(i).toLowerCase(), given[i]);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// INPUT and OUTPUT
	//////////////////////////////////////////////////////////////////////

	private void doInput(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		ISQLConnection con = _connection;
		if (con == null) {
			getIO().writeln(err("You are not connected to a database."), 2);
			return;
		}
		InputOutputOptions options = new InputOutputOptions(con);
		// Starts from the input_format option; a FORMAT clause overrides it.
		options.setFormat(Preferences.getFileFormatCode(con, "input_format"));
		boolean into = false;
		boolean prompt = false;
		boolean byName = false;
		if (cl.accept("into")) {
			into = true;
			String owner = null;
			String table = cl.value();
			if (cl.accept(".")) {
				owner = table;
				table = cl.value();
			}
			options.setOwnerAndTableName(owner, table);
		}
		// Clauses come in any order until the end; a clause repeated later overrides the earlier
		// one.
		while (cl.peek().kind != 0) {
			if (cl.accept("from")) {
				String file = cl.word(true);
				if (file == null) {
					throw cl.syntaxError(cl.peek());
				}
				options.setFileName(file);
			}
			else if (cl.accept("prompt")) {
				prompt = true;
			}
			else if (cl.accept("by")) {
				if (cl.accept("name")) {
					byName = true;
					// BY NAME sets matching technique 2, BY ORDER sets 1.
					options.setColumnMatchingTechnique(2);
				} else {
					cl.expect("order");
					options.setColumnMatchingTechnique(1);
				}
			}
			else if (cl.accept("nostrip")) {
				options.setNoStrip(true);
			}
			else if (cl.accept("(")) {
				Vector<String> columns = new Vector<String>();
				do {
					columns.add(cl.value());
				} while (cl.accept(","));
				cl.expect(")");
				options.setColumnList(columns);
			}
			else if (!commonClause(cl, options)) {
				throw cl.syntaxError(cl.peek());
			}
		}

		// The first failing rule gives the message. A table is required except for format 4 with
		// neither a file nor PROMPT. Formats 0, 3, 5 and above 10 are refused. BY NAME needs
		// format 6 or higher. ENCODING needs format 1. A file name is needed unless PROMPT or
		// format 1, 2 or 4. The file must exist.
		int format = options.getFormat();
		String message = null;
		if (!into && !(format == 4 && options.getFileName() == null && !prompt)) {
			message = err("INPUT statement is missing a table name");
		}
		else if (format == 0 || format == 3 || format == 5 || format > 10
				 || format == 4 && options.getFileName() != null) { // SQLImporter reads only the data after the statement
			message = err("Bad INPUT statement. You cannot import data in the given format.");
		}
		else if (byName && format < 6) {
			message = err("BY NAME is not compatible with the selected file format.");
		}
		else if (options.getEncoding() != null && format != 1) {
			message = err("EncodingSupportedForASCIIOnly");
		}
		else if (options.getFileName() == null && !prompt && format != 1 && format != 2 && format != 4) {
			message = err("You must give a file name for this file format.");
		}
		else if (options.getFileName() != null && !new File(options.getFileName()).exists()) {
			message = err("Could not find \"{0}\"", options.getFileName());
		}
		if (message != null) {
			error(frame, stmt, text, message, null);
			return;
		}
		if (!isql.ensureConnected(con)) {
			return;
		}
		// PROMPT asks for rows and skips both the file and any inline data.
		if (prompt) {
			promptForRows(con, options);
			return;
		}
		if (options.getFileName() == null) {
			// The data follows the statement, up to a line holding END.
			if (frame._lexer.restIsBlank()) {
				error(frame, stmt, text, err("INPUT statement is missing FROM or PROMPT"), null);
				return;
			}
			// readData moves the frame's lexer past the data and its END line, so split resumes
			// after them.
			options.setSQLReader(frame._lexer.readData());
		}
		try {
			InputStatement.execute(con, options);
		}
		catch (ImporterFailedException e) {
			// An importer failure goes through the on_error handling like any statement error.
			error(frame, stmt, text, e.getLocalizedMessage(), null);
		}
	}

	/** INPUT ... PROMPT: asks for rows and inserts each one. */
	private void promptForRows(final ISQLConnection con, final InputOutputOptions options)
	{
		Vector columns = options.getColumnList();
		// With no column list, the table's columns are fetched; a missing table, or one without
		// columns, ends with a message.
		if (columns.size() == 0) {
			TableInfo info = con.getTableInfo(options.getOwner(), options.getTableName());
			if (info == null || info.column.length == 0) {
				getIO().writeln(err("The table you selected ({0}) does not exist. Create it first, then try importing the data again.",
									options.getTableName()), 2);
				return;
			}
			for (int i = 0; i < info.column.length; i++) {
				columns.add(info.column[i].name);
			}
		}
		final String[] names = new String[columns.size()];
		Class[] classes = new Class[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = columns.get(i).toString();
			classes[i] = String.class;
		}
		String table = options.getQuotedOwnerAndTableName(con);
		String title = isql.options.useGUI
			? gen("You are adding data to table \"{0}\".\nEnter column values in the fields below, then click Add or Done.", options.getTableName())
			: gen("INTERACTIVE_EXPLANATION_NOGUI", options.getTableName());
		// The INSERT prefix is built once, with the table and each column quoted by the
		// connection.
		final StringBuffer insert = new StringBuffer("INSERT INTO ");
		insert.append(table).append(" (");
		for (int i = 0; i < names.length; i++) {
			insert.append(i == 0 ? "" : ", ").append(((ISQLConnectionImpl)con).quoteOwnerAndTableName(null, names[i]));
		}
		insert.append(") VALUES (");
		// With PROMPT_MULTIPLE, the callback runs for each row entered.
		getIO().promptForData(title, names, classes, null, IO.PROMPT_MULTIPLE, new IODataClient() {
			public int submitData(Object optionsData, Object[] valueArray)
			{
				StringBuffer sql = new StringBuffer(insert.toString());
				for (int i = 0; i < valueArray.length; i++) {
					String v = valueArray[i] == null ? "" : valueArray[i].toString();
					sql.append(i == 0 ? "" : ", ");
					// An empty field becomes NULL. Any other value becomes a string literal with
					// single quotes doubled, so it's gives 'it''s'.
					sql.append(v.length() == 0 ? "NULL" : "'" + v.replace("'", "''") + "'");
				}
				sql.append(")");
				SQLException[] error = new SQLException[1];
				String[] message = new String[1];
				// A failed insert shows the SQL error and returns 0 instead of DATA_IS_VALID.
				if (!con.execute(sql.toString(), false, 0, null, error, message, null)) {
					if (error[0] != null) {
						ISQLConnectionImpl.displaySQLException(con, "Could not execute statement.", error[0]);
					}
					return 0;
				}
				return IODataClient.DATA_IS_VALID;
			}
		});
	}

	private void doOutput(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		ISQLConnection con = _connection;
		InputOutputOptions options = new InputOutputOptions(con);
		// Starts from the output_format option; a FORMAT clause overrides it.
		options.setFormat(Preferences.getFileFormatCode(con, "output_format"));
		cl.expect("to");
		String file = cl.word(true);
		// TO and a file name must come first; an empty quoted name is refused.
		if (file == null || file.length() == 0) {
			error(frame, stmt, text, err("OUTPUT statement filename is not valid"), null);
			return;
		}
		options.setFileName(file);
		while (cl.peek().kind != 0) {
			if (cl.accept("append")) {
				options.setAppend(true);
			}
			else if (cl.accept("verbose")) {
				options.setVerbose(true);
			}
			else if (cl.accept("quote")) {
				options.setQuote(cl.value());
				if (cl.accept("all")) {
					options.setQuoteAll(true);
				}
			}
			else if (cl.accept("hexadecimal")) {
				// HEXADECIMAL ON, OFF or ASIS gives 1, 2 or 3; any other word is a syntax error
				// from expect.
				options.setHexadecimal(cl.accept("on") ? 1 : cl.accept("off") ? 2 : cl.expect("asis") != null ? 3 : 0);
			}
			else if (!commonClause(cl, options)) {
				throw cl.syntaxError(cl.peek());
			}
		}

		int format = options.getFormat();
		String message = null;
		// The first failing rule gives the message. Formats 0 and 6, and those above 10 except 13,
		// are refused. APPEND and VERBOSE need format 1, 2 or 4. ENCODING needs format 1.
		if (format == 0 || format == 6 || format > 10 && format != 13) {
			message = err("Bad OUTPUT statement. You cannot export data in the given format.");
		}
		else if (options.getAppend() && format != 1 && format != 2 && format != 4) {
			message = err("Bad OUTPUT statement. APPEND is not compatible with the selected file format.");
		}
		else if (options.getVerbose() && format != 1 && format != 2 && format != 4) {
			message = err("Bad OUTPUT statement. VERBOSE is not compatible with the selected file format.");
		}
		else if (options.getEncoding() != null && format != 1) {
			message = err("EncodingSupportedForASCIIOnly");
		}
		if (message != null) {
			error(frame, stmt, text, message, null);
			return;
		}
		// The statement text split into lines for OutputStatement; StringTokenizer drops empty
		// lines.
		Vector<String> commentLines = new Vector<String>();
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			commentLines.add(lines.nextToken());
		}
		OutputStatement.execute(con, options, commentLines);
	}

	/**
	 * Reads a clause that INPUT and OUTPUT share: FORMAT, ENCODING,
	 * DELIMITED BY, ESCAPE CHARACTER, ESCAPES, COLUMN WIDTHS.
	 * @return false if the next token starts none of them
	 */
	private boolean commonClause(Lexer cl, InputOutputOptions options) throws ParseException
	{
		if (cl.accept("format")) {
			String name = cl.value();
			int format = InputOutputOptions.getFormatCode(name);
			// An unknown FORMAT name is a parse error, reported through on_error by
			// executeStatement.
			if (format == 0) {
				throw new ParseException(err("Unknown file format \"{0}\"", name));
			}
			options.setFormat(format);
		}
		else if (cl.accept("encoding")) {
			String name = cl.word(false);
			String encoding = name == null ? null : ParserUtils.getCanonicalEncodingName(name);
			if (encoding == null) {
				// A missing ENCODING value reaches here as null and is reported the same way as an
				// unknown name.
				throw new ParseException(err("EncodingNotSupported", name));
			}
			options.setEncoding(encoding);
		}
		else if (cl.accept("delimited")) {
			cl.expect("by");
			options.setDelimiter(cl.value());
		}
		else if (cl.accept("escape")) {
			cl.expect("character");
			String c = cl.value();
			// An empty ESCAPE CHARACTER value sets '\0'; only the first character of a longer
			// value is used.
			options.setEscapeCharacter(c.length() == 0 ? '\0' : c.charAt(0));
		}
		else if (cl.accept("escapes")) {
			// ON gives true. OFF gives false because expect returns the token, which is not null.
			// Any other word is a syntax error.
			options.setEscapes(cl.accept("on") || cl.expect("off") == null);
		}
		else if (cl.accept("column")) {
			cl.expect("widths");
			cl.expect("(");
			// COLUMN WIDTHS replaces any earlier widths. A negative width is sent to the same
			// message as text that is not a number.
			options.clearColumnWidths();
			do {
				String width = cl.value();
				try {
					int n = Integer.parseInt(width);
					if (n < 0) {
						throw new NumberFormatException();
					}
					options.addColumnWidth(n);
				}
				catch (NumberFormatException e) {
					throw new ParseException(err("Invalid column width: {0}", width));
				}
			} while (cl.accept(","));
			cl.expect(")");
		}
		else {
			return false;
		}
		return true;
	}

	//////////////////////////////////////////////////////////////////////
	// EXIT, SYSTEM, DESCRIBE
	//////////////////////////////////////////////////////////////////////

	private void doExit(Frame frame, Stmt stmt, String text, Lexer cl)
	{
		cl.take();
		// The exit code is optional and may be quoted; "EXIT 3" exits with code 3. A value that is
		// not a number is an error, and execution goes on according to on_error.
		String arg = ParserUtils.stripQuotes(cl.rest());
		int code = 0;
		if (arg.length() != 0) {
			try {
				code = Integer.parseInt(arg);
			}
			catch (NumberFormatException e) {
				error(frame, stmt, text, err("INVALID_EXIT_STATEMENT_ARGUMENT"), null);
				return;
			}
		}
		exit(code);
	}

	private void doSystem(Frame frame, Stmt stmt, String text, String command)
	{
		IO io = getIO();
		try {
			// Runs the command through the platform shell, with its error output merged into the
			// standard output read below.
			String[] cmd = Platform.isWindows()
						   ? new String[] {"cmd", "/c", command}
						   : new String[] {"/bin/sh", "-c", command};
			Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// Closing its input means a command that reads input sees the end at once.
			process.getOutputStream().close();
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Each output line is shown as it arrives; afterwards the command's end is awaited.
			while ((line = output.readLine()) != null) {
				io.writeln(line, 0);
			}
			output.close();
			process.waitFor();
		}
		catch (IOException | InterruptedException e) {
			error(frame, stmt, text, err("Could not run command: {0}", e.getMessage()), null);
		}
	}

	private void doDescribe(Frame frame, Stmt stmt, String text, Lexer cl) throws ParseException
	{
		cl.take();
		// DESCRIBE TABLE, PROCEDURE or INDEX [FOR] narrows the lookup; otherwise any kind of
		// object matches.
		DescribeOption option = DescribeOption.ANYTHING;
		if (cl.accept("table")) {
			option = DescribeOption.TABLE;
		} else if (cl.accept("procedure")) {
			option = DescribeOption.PROCEDURE;
		} else if (cl.accept("index")) {
			option = DescribeOption.INDEX;
			cl.accept("for");
		}
		// Reads a dotted name from the right: name, then owner, then catalog; db.u1.t1 gives
		// catalog db, owner u1 and name t1.
		Vector<String> parts = new Vector<String>();
		if (cl.peek().kind != 0) {
			do {
				parts.add(cl.value());
			} while (cl.accept("."));
		}
		cl.expectEnd();
		// Nothing after the keywords, or an empty last part such as "", is a missing-name error.
		if (parts.size() == 0 || parts.lastElement().length() == 0) {
			error(frame, stmt, text, err("MissingObjectName"), null);
			return;
		}
		if (_connection == null) {
			getIO().writeln(err("You are not connected to a database."), 2);
			return;
		}
		if (!isql.ensureConnected(_connection)) {
			return;
		}
		String name = parts.lastElement();
		String owner = parts.size() > 1 ? parts.get(parts.size() - 2) : null;
		String catalog = parts.size() > 2 ? parts.get(parts.size() - 3) : null;
		if (!_connection.describe(catalog, owner, name, option)) {
			error(frame, stmt, text, err("CouldNotFindDBObject", name), null);
		}
		else if (Preferences.getIntOption(_connection, "printResultSetToConsole") == 2) {
			isql.notifyResultSetsAvailable(text, _connection);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// State for the crash reporter
	//////////////////////////////////////////////////////////////////////

	static void printParserState(int databaseType, PrintStream ps)
	{
		// Everything runs inside try, so writing a crash report never fails here; any throwable
		// becomes one line.
		try {
			ISQLParser parser = _running[databaseType];
			if (parser == null) {
				ps.println("No statements are being parsed.");
				return;
			}
			// Copies the stack before walking it and prints the innermost frame first.
			Vector<Frame> frames = new Vector<Frame>(parser._frames);
			ps.println("Nesting depth: " + frames.size());
			for (int i = frames.size() - 1; i >= 0; i--) {
				Frame f = frames.get(i);
				// The position is the lexer's, which sits at or after the end of the statement
				// split last.
				ps.println((f._fileName == null ? "Input text" : "File \"" + f._fileName + "\"") +
						   ", line " + f._lexer._line + ", column " + f._lexer._column);
			}
			ps.println("Current statement: " + parser._currentStatement);
		}
		catch (Throwable t) {
			ps.println("Parser state is not available: " + t);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// The scanner
	//////////////////////////////////////////////////////////////////////

	/** Scans a text into tokens of the dialect's kinds. */
	final class Lexer
	{
		/**
		 * Scans one string. split keeps one lexer per frame for the whole text, and the command
		 * handlers use a fresh one per statement.
		 */
		private final String _s;
		private int _pos = 0;
		/**
		 * The current line and column, moved forward by advance one character at a time;
		 * printParserState reads them.
		 */
		int _line;
		int _column;
		/**
		 * A one-token lookahead. unpeek rewinds to it so word and rest can scan the raw text
		 * again.
		 */
		private Token _peeked = null;

		Lexer(String s, int line, int column)
		{
			_s = s;
			_line = line;
			_column = column;
		}

		private char at(int ahead)
		{
			// Returns '\0' outside the text, so lookahead and lookbehind need no bounds checks.
			int p = _pos + ahead;
			return p >= 0 && p < _s.length() ? _s.charAt(p) : '\0';
		}

		void advance(int n)
		{
			// Stops at the end of the text. A '\n' starts a new line at column 1, so the '\r' of
			// "\r\n" counts as one column.
			while (n-- > 0 && _pos < _s.length()) {
				if (_s.charAt(_pos++) == '\n') {
					_line++;
					_column = 1;
				} else {
					_column++;
				}
			}
		}

		private boolean atLineStart()
		{
			// True when only spaces, tabs or '\r' lie between the position and the previous '\n'
			// or the start of the text.
			for (int p = _pos - 1; p >= 0; p--) {
				char c = _s.charAt(p);
				if (c == '\n') {
					return true;
				}
				if (c != ' ' && c != '\t' && c != '\r') {
					return false;
				}
			}
			return true;
		}

		/** Skips white space and comments. */
		void skipBlanks()
		{
			while (_pos < _s.length()) {
				char c = at(0);
				if (Character.isWhitespace(c)) {
					advance(1);
				}
				else if (c == '/' && at(1) == '*') {
					int depth = 0;
					do {
						if (at(0) == '/' && at(1) == '*') {
							depth++;
							advance(2);
						} else if (at(0) == '*' && at(1) == '/') {
							depth--;
							advance(2);
						} else {
							advance(1);
						}
					} while (depth > 0 && _pos < _s.length());
				}
				else if ((c == '-' && at(1) == '-') || (c == '/' && at(1) == '/') ||
						 (c == '%' && (percentCommentAnywhere() || atLineStart()))) {
					// --, // and % comments run to the end of the line; the '\n' itself is left
					// for the white-space branch.
					while (_pos < _s.length() && at(0) != '\n') {
						advance(1);
					}
				}
				else {
					break;
				}
			}
		}

		boolean restIsBlank()
		{
			// Tests the raw text, so a comment counts as not blank.
			return _s.substring(_pos).trim().length() == 0;
		}

		boolean atEnd()
		{
			// Skips blanks and comments first, which moves the position.
			skipBlanks();
			return _pos >= _s.length();
		}

		/**
		 * @return the length of the command delimiter at this point, or 0.
		 * A "go" line always ends an ASE statement; the delimiter only
		 * outside compound statements.
		 */
		int delimiterLength(boolean outsideBlocks)
		{
			// "go" matches in any case only at a line start, followed by nothing but spaces, tabs
			// or '\r' up to a newline or the end. The length covers those blanks but not the
			// newline: "go  \n" gives 4, while "goto" does not match.
			if (_goLines && atLineStart() && _s.regionMatches(true, _pos, "go", 0, 2)) {
				int p = _pos + 2;
				while (p < _s.length() && (_s.charAt(p) == ' ' || _s.charAt(p) == '\t' || _s.charAt(p) == '\r')) {
					p++;
				}
				if (p >= _s.length() || _s.charAt(p) == '\n') {
					return p - _pos;
				}
			}
			int n = _delimiter.length();
			// The delimiter matches in any case, but only outside blocks.
			if (!outsideBlocks || n == 0 || !_s.regionMatches(true, _pos, _delimiter, 0, n)) {
				return 0;
			}
			// A delimiter ending in a word character must not run into another one; with delimiter
			// "go", "gone" does not end the statement.
			if (isIdentifierPart(_delimiter.charAt(n - 1)) && isIdentifierPart(at(n))) {
				return 0;
			}
			return n;
		}

		/** @return the next token; EOF (kind 0) at the end */
		Token next()
		{
			if (_peeked != null) {
				Token t = _peeked;
				_peeked = null;
				return t;
			}
			skipBlanks();
			Token t = new Token();
			t.beginLine = _line;
			t.beginColumn = _column;
			t.offset = _pos;
			int kind;
			char c = at(0);
			if (_pos >= _s.length()) {
				kind = 0;
			}
			else if (c == '\'' || c == '"') {
				// A doubled quote inside is an escaped quote, so 'it''s' is one token. An unclosed
				// string runs to the end of the text.
				advance(1);
				while (_pos < _s.length()) {
					if (at(0) == c) {
						advance(1);
						if (at(0) != c) {
							break;
						}
					}
					advance(1);
				}
				kind = kind(c == '\'' ? "<T_SINGLE_QUOTED_STRING>" : "<T_DOUBLE_QUOTED_STRING>");
			}
			else if (c == '[' && _s.indexOf(']', _pos) != -1) {
				advance(_s.indexOf(']', _pos) + 1 - _pos);
				kind = _kIdentifier;
			}
			else if (c == '{' && at(1) == '{') {
				// {{...}} up to the next }} is one ODBC token; an unclosed one runs to the end of
				// the text.
				int close = _s.indexOf("}}", _pos + 2);
				advance(close == -1 ? _s.length() - _pos : close + 2 - _pos);
				kind = _kOdbc;
			}
			else if (isIdentifierStart(c)) {
				String word = word();
				Integer k = _kinds.get(word.toLowerCase());
				kind = k == null ? _kIdentifier : k.intValue();
				// END, BEGIN and WAIT may start a multi-word token, which compound tries to read.
				if (kind == _kEnd || kind == _kBegin || word.equalsIgnoreCase("wait")) {
					kind = compound(word, kind);
				}
			}
			else if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(1)))) {
				// Takes letters, digits, dots and a sign after e or E, so 1.5e-3 is one token, and
				// so is 12abc.
				while (Character.isLetterOrDigit(at(0)) || at(0) == '.' ||
					   ((at(0) == '+' || at(0) == '-') && (at(-1) == 'e' || at(-1) == 'E'))) {
					advance(1);
				}
				kind = _kNumber;
			}
			else if (Character.isISOControl(c)) {
				// Control characters outside strings and comments raise a TokenMgrError with the
				// line, column, character and its code, plus the text before it on its line when
				// there is any.
				String near = _s.substring(_s.lastIndexOf('\n', _pos) + 1, _pos).trim();
				String key = near.length() == 0 ? "LexicalError" : "LexicalErrorNear";
				throw new TokenMgrError(err(key, Integer.toString(_line), Integer.toString(_column),
											String.valueOf(c), Integer.toString(c), near));
			}
			else {
				// Tries the longest image first: three, then two, then one character. A character
				// that matches nothing becomes a one-character OTHER token.
				kind = OTHER;
				for (int n = 3; n > 0; n--) {
					if (_pos + n <= _s.length()) {
						Integer k = _kinds.get(_s.substring(_pos, _pos + n));
						if (k != null) {
							kind = k.intValue();
							advance(n);
							break;
						}
					}
				}
				if (kind == OTHER) {
					advance(1);
				}
			}
			t.kind = kind;
			t.image = _s.substring(t.offset, _pos);
			t.end = _pos;
			t.endLine = _line;
			return t;
		}

		private String word()
		{
			int start = _pos;
			while (isIdentifierPart(at(0))) {
				advance(1);
			}
			return _s.substring(start, _pos);
		}

		/** END IF/FOR/LOOP/CASE, BEGIN TRANSACTION and WAIT AFTER END are single tokens. */
		private int compound(String first, int kind)
		{
			// The position is saved so a failed match can be undone.
			int savePos = _pos, saveLine = _line, saveColumn = _column;
			// WAIT needs AFTER and then END. END or BEGIN needs one following word, which is
			// checked below.
			String[] words = first.equalsIgnoreCase("wait") ? new String[] {"after", "end"} : new String[] {null};
			String found = null;
			for (int i = 0; i < words.length; i++) {
				int blank = _pos;
				while (Character.isWhitespace(at(0))) {
					advance(1);
				}
				// A following word is read only when white space separates it; otherwise found is
				// "", which matches no compound.
				found = _pos > blank && isIdentifierStart(at(0)) ? word().toLowerCase() : "";
				if (words[i] != null && !words[i].equals(found)) {
					found = null;
					break;
				}
			}
			int compoundKind = -1;
			if (found != null) {
				if (first.equalsIgnoreCase("wait")) {
					compoundKind = _kWaitAfterEnd;
				} else if (kind == _kBegin) {
					// BEGIN TRANSACTION and BEGIN TRAN become one token. END IF, FOR, LOOP or CASE
					// map to the dialect's named kind, or -1 when the dialect lacks it.
					compoundKind = found.equals("transaction") || found.equals("tran") ? _kBeginTransaction : -1;
				} else if (found.equals("if") || found.equals("for") || found.equals("loop") || found.equals("case")) {
					compoundKind = kind("<T_END_" + found.toUpperCase() + ">");
				}
			}
			if (compoundKind == -1) {
				// No compound matched, so the lexer rewinds to just after the first word and
				// returns its own kind.
				_pos = savePos;
				_line = saveLine;
				_column = saveColumn;
				return kind;
			}
			return compoundKind;
		}

		private boolean isIdentifierStart(char c)
		{
			return Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$';
		}

		private boolean isIdentifierPart(char c)
		{
			return isIdentifierStart(c) || Character.isDigit(c);
		}

		// Command parsing

		Token peek()
		{
			if (_peeked == null) {
				_peeked = next();
			}
			return _peeked;
		}

		Token take()
		{
			// Consumes the peeked token if there is one.
			return next();
		}

		boolean accept(String image)
		{
			// Compares kinds, so keywords match in any case, but a quoted string with the same
			// letters does not.
			if (is(peek(), image)) {
				next();
				return true;
			}
			return false;
		}

		Token expect(String image) throws ParseException
		{
			if (!is(peek(), image)) {
				throw syntaxError(peek());
			}
			return next();
		}

		void expectEnd() throws ParseException
		{
			if (peek().kind != 0) {
				throw syntaxError(peek());
			}
		}

		/** @return a name or value: a word, number or quoted string, without its quotes */
		String value() throws ParseException
		{
			Token t = peek();
			// Refuses the end of text and any single non-letter character other than a number or
			// identifier, such as '=' or ','. Longer operators and keywords are accepted as
			// values.
			if (t.kind == 0 || (t.kind != _kIdentifier && t.kind != _kNumber && t.image.length() == 1 &&
								!Character.isLetter(t.image.charAt(0)))) {
				throw syntaxError(t);
			}
			next();
			return ParserUtils.stripQuotes(t.image);
		}

		ParseException syntaxError(Token t)
		{
			// The end of the text gets its own message; any other token is quoted with its
			// position.
			if (t.kind == 0) {
				return new ParseException(err("UnexpectedEndOfStatement",
											  Integer.toString(t.beginLine), Integer.toString(t.beginColumn)));
			}
			return new ParseException(err("SyntaxErrorTokenLineColumn", t.image,
										  Integer.toString(t.beginLine), Integer.toString(t.beginColumn)).trim());
		}

		private void unpeek()
		{
			if (_peeked != null) {
				// Rewinds to the peeked token's start, so raw-text readers see it too.
				_pos = _peeked.offset;
				_line = _peeked.beginLine;
				_column = _peeked.beginColumn;
				_peeked = null;
			}
		}

		/** @return the rest of the text, trimmed */
		String rest()
		{
			unpeek();
			// Takes everything left, trimmed, and moves the lexer to the end.
			String rest = _s.substring(_pos).trim();
			advance(_s.length() - _pos);
			return rest;
		}

		/**
		 * Reads a file name or another value that ends at white space:
		 * "..." or '...' (with \ escapes in file names), [...] or plain.
		 * @return the value, or null at the end of the text
		 */
		String word(boolean fileName) throws ParseException
		{
			unpeek();
			skipBlanks();
			if (_pos >= _s.length()) {
				return null;
			}
			char c = at(0);
			StringBuffer buf = new StringBuffer();
			if (c == '"' || c == '\'') {
				advance(1);
				while (at(0) != c) {
					if (_pos >= _s.length()) {
						break;
					}
					// In file names, a backslash escapes a backslash or the quote character; other
					// backslashes are kept, so "c:\temp" stays as written. A backslash as the last
					// character of the text is an error.
					if (fileName && at(0) == '\\') {
						if (_pos + 1 >= _s.length()) {
							throw new ParseException(err("Incomplete escape sequence"));
						}
						if (at(1) == '\\' || at(1) == c) {
							advance(1);
						}
					}
					buf.append(at(0));
					advance(1);
				}
				// Skips the closing quote; at the end of the text, advance does nothing.
				advance(1);
			}
			else if (c == '[' && _s.indexOf(']', _pos) != -1) {
				int close = _s.indexOf(']', _pos);
				buf.append(_s, _pos + 1, close);
				advance(close + 1 - _pos);
			}
			else {
				// An unquoted value runs up to white space or ';'.
				while (_pos < _s.length() && !Character.isWhitespace(at(0)) && at(0) != ';') {
					buf.append(at(0));
					advance(1);
				}
			}
			return buf.toString();
		}

		/**
		 * Reads the data lines that follow an INPUT statement, up to a
		 * line holding END, for the importer.
		 */
		TextImporter.Reader readData()
		{
			// Skips the rest of the statement's line, so the data starts on the next line.
			while (_pos < _s.length() && at(-1) != '\n') {
				advance(1);
			}
			final Vector<String> lines = new Vector<String>();
			while (_pos < _s.length()) {
				// Each line loses its '\n' and a trailing '\r'. A line that trims to END, in any
				// case, ends the data and is consumed with it.
				int eol = _s.indexOf('\n', _pos);
				int next = eol == -1 ? _s.length() : eol + 1;
				String line = _s.substring(_pos, eol == -1 ? _s.length() : eol);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				advance(next - _pos);
				if (line.trim().equalsIgnoreCase("end")) {
					break;
				}
				lines.add(line);
			}
			// Serves the collected lines in order; eof turns true only after readLine has returned
			// null once.
			return new TextImporter.Reader() {
				int _next = 0;
				public String readLine()
				{
					if (_next < lines.size()) {
						return lines.get(_next++);
					}
					// Like the file readers: at the end is known after reading past it
					_next = lines.size() + 1;
					return null;
				}
				public boolean eof()
				{
					return _next > lines.size();
				}
				public void close()
				{
				}
			};
		}
	}
}
