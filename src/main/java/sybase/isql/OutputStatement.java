/*
 * Exports the connection's result sets to files in one of several formats, chosen by the numeric
 * format code in InputOutputOptions. execute is the entry point. It fills in a default encoding
 * and escape setting, then sends a single result set to output, or several to
 * outputMultipleResultSets, which writes one numbered file per set. output flags the GUI frame as
 * busy. output1 turns a date/time connection option off around the DBaseIO formats, and output2
 * opens the file, writes an optional comment header and calls the writer for the format. The
 * writers poll keepGoing for cancellation and report progress through the connection's IO object,
 * and the static flag _reportUnmappableCharacterExceptions limits the unmappable-character warning
 * to one per output call.
 */
package sybase.isql;

import com.sybase.util.EventQueuePumper;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnmappableCharacterException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.stream.FileImageOutputStream;

import sun.io.CharToByteConverter;

/**
 * Holds only static helpers, so it is never instantiated; its single non-final static field is
 * shared by every export running through it.
 */
class OutputStatement
{
	/** Hexadecimal digits used in conversion of characters not translatable.
	 */
	static final char[] hexTable =
	{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	/**
	 * output sets this back to true before each file. outputString sets it to false after
	 * reporting the first unmappable character, and while it is false outputString skips the
	 * encoding check entirely, so later non-ASCII characters are written unchanged.
	 */
	private static boolean _reportUnmappableCharacterExceptions = true;

	/** Pumps pending UI events and checks whether the user asked to
	 * interrupt the operation.
	 * @return true if we should continue
	 */
	static boolean keepGoing(final ISQLConnection connection)
	{
		// Passes OUTPUT_STATEMENT as the command, so only an interrupt raised for output
		// statements stops the export.
		return keepGoing(connection, ParentFrame.OUTPUT_STATEMENT);
	}

	/** Pumps pending UI events and checks whether the user asked to
	 * interrupt the command (ParentFrame.INPUT_STATEMENT or OUTPUT_STATEMENT).
	 * @return true if we should continue
	 */
	static boolean keepGoing(final ISQLConnection connection, final int command)
	{
		// Without the GUI, or when no frame is bound to this connection, there is nothing to poll
		// and the method returns true.
		boolean shouldContinue = true;
		if (isql.options.useGUI)
		{
			final ParentFrame frame = WindowManager.findFrameByConnection(
					connection);
			if (frame != null)
			{
				// this will pump an actual event
				EventQueuePumper.pump(
					new EventQueuePumper.Condition()
					{
						// Condition handed to the pumper; it reports false as soon as the frame
						// has an interrupt pending for this command.
						public boolean keepGoing()
						{
							return !frame.isInterruptRequested(command);
						}
					}
				);
				// Checked after pumping, so an interrupt request delivered by the pumped events is
				// seen on this same call.
				if (frame.isInterruptRequested(command))
				{
					// The flag is cleared so the next command starts without an interrupt pending;
					// the progress display is reset with (null, -1) and a cancellation message is
					// written before false is returned.
					frame.clearInterrupt(command);
					shouldContinue = false;
					isql.getIO(connection).showProgress(null, -1);
					isql.getIO(connection).writeln(ISQLResource.getISQLString(
							ErrorMessages.getName(),
							"Operation was cancelled"),
							0);
				}
			}
		}
		return shouldContinue;
	}

	/** Executes the result set portion of the output command.
	 * @return true if successful
	 */
	static boolean execute(
		final ISQLConnection connection,
		final InputOutputOptions options,
		final Vector commentLines)
	{
		// Stays false when there is nothing to export, so the caller sees a failure after the
		// message is written.
		boolean success = false;
		// A null connection counts as zero result sets and takes the error branch, which then
		// calls isql.getIO with null.
		final int nResultSets =
					connection != null
					? connection.getResultSetCount()
					: 0;
		if (nResultSets == 0)
		{
			isql.getIO(connection).writeln(
				ISQLResource.getISQLString(
					ErrorMessages.getName(),
             "Could not execute OUTPUT statement because no result set was available."),
             2);
		}
		else
		{
			// If the user didn't specify an encoding, use the system encoding.
			if (options.getEncoding() == null ||
				options.getEncoding().length() == 0)
			{
				// The default is stored in the shared options object, so it also applies to every
				// file written by a multi-result export.
				options.setEncoding(options.getSystemEncoding());
			}

			// If escapes are disabled, set the escape character to NUL.
			if (options.getEscapes() == false)
			{
				// outputString treats the NUL escape character (0) as no escaping and writes each
				// string verbatim.
				options.setEscapeCharacter('\0');
			}

			// One set is written under the user's file name. Two or more go through
			// outputMultipleResultSets, which needs the concrete ISQLConnectionImpl for its JDBC
			// connection field; the cast throws ClassCastException for any other implementation.
			if (nResultSets == 1)
			{
				success = OutputStatement.output(
									connection,
									connection.getResultSet(0),
									options, commentLines);
			}
			else
			{
				success = outputMultipleResultSets((ISQLConnectionImpl)connection, options, commentLines);
			}
		}
		return success;
	} // execute()


	/**
	 * Writes each result set to its own file, named base-N plus the original extension and
	 * numbered from 1. For example, "out.csv" with three sets gives out-1.csv, out-2.csv and
	 * out-3.csv, and a name with no dot gets no extension. Returns the result of the last file
	 * attempted and stops at the first failure.
	 */
	private static boolean outputMultipleResultSets(
		final ISQLConnectionImpl connection,
		InputOutputOptions options,
		Vector commentLines)
	{
		boolean success = false;
		String baseName = options.getFileName();
		// lastIndexOf finds the final dot, so "a.b.txt" splits into base "a.b" and extension
		// ".txt".
		int extOffset = baseName.lastIndexOf(".");
		String fileExt;
		if (extOffset == -1)
		{
			fileExt = null;
		}
		else
		{
			fileExt = baseName.substring(extOffset);
			baseName = baseName.substring(0, extOffset);
		}
		final int outputFormat = options.getFormat();
		// Starts false, so the loop must leave it true for every set; callers reach this method
		// only with two or more sets.
		boolean canExportResultSetsAsIs = false;
		int nResultSets = connection.getResultSetCount();
		// First determine if we can export the result sets as-is without
		// re-running the queries.  As soon as one of the result sets can't,
		// we re-run the queries instead.
		for (int i = 0; i < nResultSets; i++)
		{
			// The loop stops at the first set that has partial data or uses format 8 or 9; one
			// such set sends all of them down the re-run path.
			canExportResultSetsAsIs =
				canExportResultSetAsIs(connection.getResultSet(i), outputFormat);
			if (canExportResultSetsAsIs == false)
			{
				break;
			}
		}
		if (canExportResultSetsAsIs)
		{
			for (int i = 0; i < nResultSets; i++)
			{
				String fileName = baseName.concat("-").concat(Integer.toString(i+1));
				if (fileExt != null)
				{
					fileName = fileName.concat(fileExt);
				}
				ISQLResultSet resultSet = connection.getResultSet(i);
				// The options object is changed for each file, so after this method returns its
				// file name is the last numbered file and not the user's original name.
				options.setFileName(fileName);
				success = output(connection, resultSet, options, commentLines);
				if (success == false)
				{
					break;
				}
			}
		}
		else
		{
			// We rerun the queries to create each result set and then dump
			// the result sets to individual files.
			try
			{
				// Only the first set's SQL text is executed again, and the numbered files follow
				// the order in which that statement returns its result sets.
				String query = connection.getResultSet(0).getSQLStatement();
				PreparedStatement preparedStatement;
				// A forward-only, read-only statement is requested first; a driver that throws
				// UnsupportedOperationException for that overload gets the plain prepareStatement
				// instead.
				try
				{
					preparedStatement =
						connection._connection.prepareStatement(query,
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				}
				catch (UnsupportedOperationException ex)
				{
					// Fall back to the default statement type
					preparedStatement =
						connection._connection.prepareStatement(query);
				}
				// execute returns true when the first result is a result set, and false when it is
				// an update count or there is no result.
				boolean isResultSet = preparedStatement.execute();

				// updateCount stays -1 until an update count is read; the loop exits when
				// getMoreResults returns false while updateCount is still -1, or when a file
				// fails.
				int updateCount = -1;
				int resultSetNo = 0;
				while (true)
				{
					if (isResultSet)
					{
						ResultSet resultSet = preparedStatement.getResultSet();
						// Each JDBC ResultSet is wrapped, together with the query text, in an
						// UnbufferedISQLResultSet so the same writers handle it as a stored set.
						ISQLResultSet isqlResultSet =
							new UnbufferedISQLResultSet(resultSet, connection, query);
						String fileName = baseName.concat("-").concat(Integer.toString(resultSetNo+1));
						if (fileExt != null)
						{
							fileName = fileName.concat(fileExt);
						}
						options.setFileName(fileName);
						success = OutputStatement.output(
							connection, isqlResultSet, options, commentLines);
						if (success == false)
						{
							break;
						}
						// Only result sets advance the counter, so update counts between them
						// leave no gaps in the file numbering.
						++resultSetNo;
					}
					else
					{
						updateCount = preparedStatement.getUpdateCount();
					}
					// more result sets?
					isResultSet = preparedStatement.getMoreResults();
					if (!isResultSet && updateCount == -1)
					{
						break;
					}
				}
			}
			catch (SQLException ex)
			{
				// Any SQL error during re-execution or export returns false, and no message is
				// written here.
				success = false;
			}
		}
		return success;
	}

	/** When exporting data to a file format that doesn't support binary
	 * datatypes, we prompt the user for confirmation
	 * @return true if the user agrees to the export
	 */
	private static boolean checkForBinaryColumns(final ISQLResultSet resultSet)
	{
		// Defaults to true, so a result set with no binary column, or with no columns at all, is
		// exported without a prompt.
		boolean success = true;
		final int nCols = resultSet.getColumnCount();
		for (int i = 0; i < nCols; i++)
		{
			// Only the first binary column triggers the prompt; the break after it means the user
			// is asked at most once per result set.
			if (resultSet.isColumnBinary(i))
			{
				final String[] labels = new String[2];
				final String prompt =
					ISQLResource.getISQLString(
						ErrorMessages.getName(),
						"The result set you are exporting contains binary data, but the file format you have chosen does not.\nDo you want to export the data anyway?");
				labels[0] = ISQLResource.getISQLString(
						ErrorMessages.getName(), "Yes");
				labels[1] = ISQLResource.getISQLString(
						ErrorMessages.getName(), "No");
				// Label 0 is Yes and label 1 is No; only a returned 1 cancels, and any other value
				// lets the export go ahead.
				final int option = isql.getIO(resultSet.getConnection()).
						promptForOption(1, null, prompt, labels,
						0);
				if (option == 1)
				{
					success = false;
				}
				break;
			}
		}
		return success;
	} // checkForBinaryColumns()


	/**
	 * A set can be written directly only when it holds all of its rows and the format is not 8 or
	 * 9; otherwise output2 wraps it in an UnbufferedISQLResultSet, and outputMultipleResultSets
	 * re-runs the query.
	 */
	private static boolean canExportResultSetAsIs(ISQLResultSet resultSet,
												  int outputFormat)
	{
		boolean canExportAsIs = !resultSet.hasPartialData();
		if (canExportAsIs &&
			(outputFormat == 8 ||
			 outputFormat == 9))
		{
			// dBase III and FoxPro output always goes through an
			// unbuffered result set.
			canExportAsIs = false;
		}
		return canExportAsIs;
	}


	/** Saves the result set to a file with the appropriate format.
	 * @return true if successful
	 */
	private static boolean output(final ISQLConnection connection,
		final ISQLResultSet resultSet,
		final InputOutputOptions options,
		final Vector commentLines)
	{
		boolean success = false;

		// Set again for every file, so each file of a multi-result export can report one
		// unmappable-character warning.
		_reportUnmappableCharacterExceptions = true;

		// Let the frame know an output statement is running while we export.
		if (isql.options.useGUI)
		{
			final ParentFrame frame = WindowManager.findFrameByConnection(
					connection);
			if (frame != null)
			{
				// The in-progress flag is set only on the frame found for this connection and
				// cleared after output1 returns; without a GUI or a frame, output1 runs the same
				// way with no flag.
				frame.setOutputStatementInProgress(true);
				success = OutputStatement.output1(connection, resultSet, options, commentLines);
				frame.setOutputStatementInProgress(false);
			}
			else
			{
				success = OutputStatement.output1(connection, resultSet, options, commentLines);
			}
		}
		else
		{
			success = OutputStatement.output1(connection, resultSet, options, commentLines);
		}

		return success;
	}

	/**
	 * Formats 8 and 9 on database types 0 or 2 run output2 with the connection option
	 * Return_date_time_as_string forced OFF, and the option is restored to ON afterwards. Every
	 * other combination calls output2 directly.
	 */
	private static boolean output1(final ISQLConnection connection,
		final ISQLResultSet resultSet,
		final InputOutputOptions options,
		final Vector commentLines)
	{
		boolean success;
		final int outputFormat = options.getFormat();
		final boolean isDBaseFormat =
			(outputFormat == 8 ||
				outputFormat == 9)
			?
			true
			:
			false;
		final int dbType = connection.getDatabaseType();
		if (isDBaseFormat == false ||
			(dbType != 0 &&
			dbType != 2))
		{
			success =
				OutputStatement.output2(connection, resultSet, options,
				commentLines);
		}
		else
		{
			// Dates must not be returned as strings while writing dBase files.
			boolean needRestore =
				OutputStatement.isReturnDateTimeAsStringOn( connection);
			// The option is turned off only when it was on, and the finally block turns it back on
			// even if output2 throws, which leaves the connection's setting as it was found.
			if( needRestore)
			{
				OutputStatement.setReturnDateTimeAsString( connection, "OFF");
			}
			try
			{
				success =
					OutputStatement.output2(connection, resultSet, options,
					commentLines);
			}
			finally
			{
				if( needRestore)
				{
					OutputStatement.setReturnDateTimeAsString( connection, "ON");
				}
			}
		}

		return success;
	}

	/**
	 * Reads the connection property and treats "ON" or "1" (trimmed, in any case) as enabled. Any
	 * SQLException, such as one raised reading from an empty result, yields false, and the option
	 * is then left untouched.
	 */
	private static boolean isReturnDateTimeAsStringOn( final ISQLConnection connection)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String value;
		try
		{
			stmt = connection.getJDBCConnection().createStatement();
			rs = stmt.executeQuery(
				"SELECT CONNECTION_PROPERTY('Return_date_time_as_string')");
			rs.next();
			value = rs.getString( 1).trim();
			// The return inside try still runs the finally block, which closes the result set and
			// the statement and ignores any error from closing them.
			return value.equalsIgnoreCase( "ON") || value.equalsIgnoreCase( "1");
		}
		catch (final SQLException exc)
		{
			return false;
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (final SQLException exc)
				{
				}
			}
			rs = null;
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (final SQLException exc)
				{
				}
			}
			stmt = null;
		}
	}

	/**
	 * Appends the value verbatim to a SET TEMPORARY OPTION statement; the callers here pass only
	 * ON or OFF. An SQLException is ignored, so if the change fails the export continues with the
	 * current setting.
	 */
	private static void setReturnDateTimeAsString( final ISQLConnection connection,
		final String value)
	{
		Statement stmt = null;
		StringBuffer statement = new StringBuffer();
		statement.append( "SET TEMPORARY OPTION Return_date_time_as_string=");
		statement.append( value);
		try
		{
			stmt = connection.getJDBCConnection().createStatement();
			stmt.execute( statement.toString());
		}
		catch (final SQLException exc)
		{
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (final SQLException exc)
				{
				}
			}
			stmt = null;
		}
	}

	/**
	 * Opens the target file, writes an optional comment header, calls the writer for the format
	 * and reports the row count. Returns true when the writer finishes without an IOException, and
	 * false when the user refuses to export binary data or an IOException occurs. The UI for the
	 * connection stays disabled while the data is written.
	 */
	private static boolean output2(final ISQLConnection connection,
		ISQLResultSet resultSet,
		final InputOutputOptions options,
		final Vector commentLines)
	{
		// Records that this method created the unbuffered wrapper and so must close it at the end.
		boolean destructiveUHF = false;
		boolean success = false;
		int rows = 0;
		OutputStreamWriter os = null;

		if (canExportResultSetAsIs(resultSet, options.getFormat()) == false)
		{
			destructiveUHF = true; // the unbuffered result set is closed when done
			// The wrapper replaces the parameter, so every later step reads through it.
			resultSet = new UnbufferedISQLResultSet(resultSet, connection);
		}

		final int outputFormat = options.getFormat();
		// For non-binary-supporting file formats, we prompt
		// to make sure the user anticipates losing data.
		if (outputFormat != 1 &&
			outputFormat != 13)
		{
			// Formats 1 and 13 skip the prompt; every other format asks the user before exporting
			// binary columns.
			success = checkForBinaryColumns(resultSet);
			if (success == false)
			{
				// On refusal the set is closed here if it is unbuffered, whether it was wrapped
				// above or passed in unbuffered by outputMultipleResultSets; the file has not been
				// opened yet.
				if (resultSet instanceof UnbufferedISQLResultSet)
				{
					((UnbufferedISQLResultSet)resultSet).close();
				}
				return false;
			}

		}
		// Disable the UI for this connection while exporting.
		try
		{
			// The UI is disabled before the file is opened, and the finally clause enables it
			// again whatever happens.
			isql.enableUIForConnection(connection, false);
			final String fileName = options.getFileName();
			// getAppend chooses between appending to an existing file and truncating it; a file
			// that cannot be opened raises FileNotFoundException, which is an IOException and is
			// caught below.
			FileOutputStream fileOS = new FileOutputStream(fileName,
				options.getAppend());

			// The verbose header is written only for text formats 1 to 4 and only when
			// commentLines is supplied; the writer it creates is reused by the format branch
			// below, so the stream never gets a second writer.
			if (options.getVerbose() && (commentLines != null) &&
				(outputFormat == 1 || outputFormat == 2 ||
				 outputFormat == 3 || outputFormat == 4))
			{
				String encoding = options.getEncoding();
				// An unknown encoding name throws UnsupportedEncodingException, an IOException,
				// which ends the export with the save-failed message.
				os = new OutputStreamWriter(fileOS, encoding);

				os.write("-- ");
				os.write(
					ISQLResource.getISQLString(
						GeneralResources.getName(),
						"Executing command:"));
				os.write(System.getProperty("line.separator"));

				final String sql = resultSet.getSQLStatement();
				// Splitting on both CR and LF drops empty tokens, so each non-empty line of the
				// statement becomes one "--   " line, whatever line ending it used.
				final StringTokenizer st = new StringTokenizer(sql, "\r\n");

				while (st.hasMoreTokens())
				{
					final String token = st.nextToken();
					os.write("--   ");
					os.write(token);
					os.write(System.getProperty("line.separator"));
				}
				for (int i = 0; i < commentLines.size(); i++)
				{
					os.write("-- ");
					os.write(commentLines.elementAt(i).toString());
					os.write(System.getProperty("line.separator"));
				}
			}

			final String msg =
				ISQLResource.getFormattedString(
					GeneralResources.getName(),
					"Exporting data to \"{0}\"",
					fileName);
			isql.getIO(connection).writeln(msg, 0);

			switch (outputFormat)
			{
				// Text formats share one OutputStreamWriter on fileOS, created here unless the
				// verbose header already made it; the other formats write to fileOS directly.
				case 2:
					if (os == null)
					{
						os = new OutputStreamWriter(fileOS, options.getEncoding());
					}
					rows = outputFixed(resultSet, options, os);
					break;
				case 3:
					if (os == null)
					{
						os = new OutputStreamWriter(fileOS, options.getEncoding());
					}
					rows = outputHTML(resultSet, os);
					break;
				case 4:
					if (os == null)
					{
						os = new OutputStreamWriter(fileOS, options.getEncoding());
					}
					rows = outputSQL(resultSet, options, os);
					break;
				case 7:
					// Formats 7, 8 and 9 all go through outputDBase with different version codes;
					// 8 and 9 also get a memo file name derived from the target name, while 7
					// passes null.
					rows = outputDBase(2, resultSet, fileOS, fileName, null);
					break;
				case 8:
					final String memoName = DBaseIO.makeDBase3MemoFileName(fileName);
					rows = outputDBase(3, resultSet, fileOS, fileName, memoName);
					break;
				case 5:
					rows = outputExcel(fileName, resultSet, fileOS);
					break;
				case 9:
					final String fpDBMemoName =
							DBaseIO.makeFoxProMemoFileName(fileName);
					rows =
						outputDBase(
							-11,
							resultSet,
							fileOS,
							fileName,
							fpDBMemoName);
					break;
				case 10:
					// LotusIO and OutputXML write to the raw stream and return their own row
					// counts.
					rows = LotusIO.output( resultSet, fileOS, fileName);
					break;
				case 13:
					rows = OutputXML.export( resultSet, fileOS);
					break;
				case 1:
					if (os == null)
					{
						os = new OutputStreamWriter(fileOS, options.getEncoding());
					}
					// Characters are written one at a time, so buffer them.
					final BufferedWriter bufferedWriter =
						new BufferedWriter(os);

					// outputASCII writes through the buffered wrapper, while os is kept for the
					// verbose footer and for closing.
					rows = outputASCII(resultSet, options, bufferedWriter);
					break;
				// An unknown format writes nothing but still counts as success with 0 rows, and
				// the file has already been created or truncated.
				default:
					break;
			}

			// Reached only when the writer returned without throwing; a runtime exception passes
			// through after the finally block enables the UI again.
			success = true;
		}
		catch (final IOException ioe)
		{
			final String msg =
				ISQLResource.getFormattedString(
					ErrorMessages.getName(),
					"Could not save result set.\n{0}",
					ioe.getMessage());
			isql.getIO(connection).writeln(msg, 2);
		}
		finally
		{
			isql.enableUIForConnection(connection, true);
		}

		if (success)
		{
			// Clears the progress display with (null, -1), as a cancel does.
			isql.getIO(connection).showProgress(null, -1);
			final String msg =
				ISQLResource.getFormattedString(
					GeneralResources.getName(),
					"{0} rows written",
					Integer.toString(rows));
			isql.getIO(connection).writeln(msg, 0);
			// In verbose mode the row-count message is appended to the file as a trailing comment,
			// but only when a text writer exists.
			if (options.getVerbose() && (os != null))
			{
				try
				{
					os.write(System.getProperty("line.separator"));
					os.write("-- ");
					os.write(msg);
					os.write(System.getProperty("line.separator"));
				}
				catch (final IOException ex)
				{
				}
			}
		}

		// Closing os also closes fileOS beneath it; when os is null, outputExcel and outputDBase
		// have already closed their own buffered streams.
		if (os != null)
		{
			try
			{
				os.flush();
				os.close();
			}
			catch (final IOException e)
			{
				final String msg =
					ISQLResource.getFormattedString(
						ErrorMessages.getName(),
						"Could not save result set.\n{0}",
						e.getMessage());
				isql.getIO(connection).writeln(msg, 2);
			}
		}

		// Only a wrapper created in this method is closed here.
		if (destructiveUHF)
		{
			resultSet.close();
		}

		return success;
	} // output2()

	/**
	 * Copies every byte of the input to the writer as a char with the same value (0 to 255), with
	 * the escape string, when given, written before and after. For example, bytes 0x41 0x42 with
	 * escape "'" are written as 'AB'. Escape characters inside the data are not doubled.
	 */
	private static void outputStreamAsIs(final Writer output,
		final InputStream input,
		final String escape)
		throws IOException
	{
		int result;

		// Used for raw hexadecimal output: copy the bytes from the input
		// stream directly.
		if (escape != null)
		{
			output.write(escape);
		}
		while (true)
		{
			result = input.read();
			if (result == -1)
			{
				break;
			}
			else
			{
				output.write((char)result);
			}
		}
		if (escape != null)
		{
			output.write(escape);
		}
	} // outputStreamAsIs()


	/**
	 * Writes one value, optionally wrapped in quoteString. With escapeChar 0 the text is written
	 * verbatim. Otherwise control characters become the escape, 'x' and two hex digits; the escape
	 * character and a one-character quote are doubled; printable ASCII passes through; and other
	 * characters are checked against the encoding. For example, with a backslash escape and a
	 * single-quote quote, it's followed by a tab is written as 'it''s\x09'.
	 */
	private static void outputString(final String formatString,
		final boolean addQuotes,
		final String quoteString,
		final char escapeChar,
		final Writer output,
		final String encoding)
		throws IOException
	{
		CharToByteConverter c2b;
		CharsetEncoder cse = null;
		char quoteChar = 0;
		final char[] strBuffer = new char[1];
		final CharBuffer cb = CharBuffer.allocate(1);

		c2b = null;

		if (addQuotes)
		{
			// A quote string longer than one character is still written around the value, but
			// quoteChar stays 0, so no character inside the value is doubled for it.
			if (quoteString.length() == 1)
			{
				quoteChar = quoteString.charAt(0);
			}
		}

		if (addQuotes)
		{
			output.write(quoteString);
		}

		if (escapeChar == 0)
		{
			output.write(formatString);
		}
		else
		{
			// For UTF-16 encodings, each escaped control character is
			// preceded by an escaped zero byte.
			final boolean assumeAllConvertible =
				encoding != null ?
				(encoding.equalsIgnoreCase("UTF-16") ||
				 encoding.equalsIgnoreCase("UTF-16BE") ||
				 encoding.equalsIgnoreCase("UTF-16LE")) :
				false;

			// An encoding name that Charset rejects leaves cse null, and the default converter in
			// substitution mode is used instead; a null encoding goes straight to that converter.
			if( encoding != null)
			{
				try
				{
					Charset cs = Charset.forName( encoding);
					cse = cs.newEncoder();
				}
				catch( IllegalArgumentException ignore)
				{
					// fall back to the default converter
				}
			}
			if (cse == null)
			{
				c2b = CharToByteConverter.getDefault();
				c2b.setSubstitutionMode(true);
			}

			for (int i = 0; i < formatString.length(); ++i)
			{
				char ch;

				ch = formatString.charAt(i);

				// ISO control characters all lie below 0xA0, so two hex digits cover them: a tab
				// (0x09) becomes the escape followed by x09. For the UTF-16 names an escape and
				// x00 are written before it.
				if (Character.isISOControl(ch))
				{
					if (assumeAllConvertible)
					{
						output.write(escapeChar);
						output.write("x00");
					}
					output.write(escapeChar);
					output.write('x');
					output.write(hexTable[(ch >> 4) & 0xF]);
					output.write(hexTable[ch & 0xF]);
				}
				else if (ch == escapeChar ||
					(addQuotes && ch == quoteChar))
				{
					output.write(ch);
					output.write(ch);
				}
				else if( (ch >= 0x20) && (ch < 0x80))
				{
					output.write( ch);
				}
				else
				{
					// Only check for unconvertible characters until the first
					// one has been reported.
					if (_reportUnmappableCharacterExceptions)
					{
						// The encoded bytes are thrown away; the call only detects an
						// UnmappableCharacterException, after which ch is replaced by '?' before
						// it is written.
						try
						{
							// Replace unconvertable characters with substitute character.
							if( c2b != null)
							{
								strBuffer[0] = ch;
								c2b.reset();
								c2b.convertAll(strBuffer);
							}
							else if( cse != null)
							{
								cb.clear();
								cb.put( 0, ch);
								cse.reset();
								cse.encode( cb);
							}
						}
						catch( UnmappableCharacterException ex)
						{
							// The message goes to the default IO (getIO(null)) and names the
							// encoding when there is one.
							if (_reportUnmappableCharacterExceptions)
							{
								_reportUnmappableCharacterExceptions = false;
								if( encoding != null)
								{
									isql.getIO(null).writeln(
										ISQLResource.getFormattedString(
											ErrorMessages.getName(),
											"CannotWriteStringUsingEncoding",
											encoding),
										1);
								}
								else
								{
									isql.getIO(null).writeln(ISQLResource.getISQLString(
									ErrorMessages.getName(),
									"CannotWriteStringUsingDefaultEncoding"),
									1);
								}
							}
							ch = '?';
						}
					}
					// Write errors for a non-ASCII character are ignored here, while write errors
					// in the other branches reach the caller.
					try
					{
						output.write(ch);
					}
					catch (final IOException ioe)
					{
					}
				}
			}
		}

		if (addQuotes)
		{
			output.write(quoteString);
		}
	} // outputString()


	/** Determines whether a character is printable, i.e., will not interfere
	 * with proper display in a print utility.  Control, line separator,
	 * private use and unassigned characters are not printable.
	 */
	static boolean isPrintableASCII(final char c)
	{
		// Any Unicode character, such as 'é' or an ideograph, counts as printable unless its
		// general category is one of the four listed; paragraph separators and format characters
		// also count as printable.
		final int type = Character.getType(c);
		return type != Character.CONTROL &&
			type != Character.LINE_SEPARATOR &&
			type != Character.PRIVATE_USE &&
			type != Character.UNASSIGNED;
	}


	/** Outputs the results to the file specifed by output in ASCII format specified
	 * by the user.
	 * @param resultSet Result set information will be obtained from it.
	 * @param options Output options
	 * @param output File where data is to be saved.
	 */
	private static int outputASCII(final ISQLResultSet resultSet,
		final InputOutputOptions options,
		final Writer output) throws IOException
	{
		final boolean[] isColumnBinary;
		final boolean[] isUniqueIdentifier;
		// Counts only complete lines written; the row loop ends at the first missing row or on
		// cancel, and the count becomes the "rows written" message.
		int rows = 0;
		long timeProgress = 0;
		long timeCurrent;
		InputStream binaryValues = null;
		byte[] byteValue = null;
		Object objectValue = null;
		String stringValue = null;
		boolean quoteValue;
		String columnTypeName;
		// Null non-binary values are written as the output_nulls preference text, without quotes.
		final String nullString =
			Preferences.getStringOption(
				resultSet.getConnection(),
				"output_nulls");
		// A value of 0 means no limit. A positive value truncates each non-binary string, and in
		// hex mode 2 each binary value, to that many characters or bytes.
		final int outputLength =
			Preferences.getIntOption(
				resultSet.getConnection(),
				"output_length");
		// The two characters \t typed by the user become a real tab; any other delimiter is used
		// exactly as given and may be longer than one character.
		String delimiterString = options.getDelimiter();
		if (delimiterString.equals("\\t"))
		{
			delimiterString = "\t";
		}
		final int outputHexFormat = options.getHexadecimal();
		char escapeChar;

		// Hex mode 3 copies raw bytes and also turns off escaping for every non-binary column in
		// this export, because escapeChar is 0 for the whole call.
		if (outputHexFormat == 3)
		{
			escapeChar = 0;
		}
		else
		{
			escapeChar = options.getEscapeCharacter();
		}

		final String EOL = System.getProperty("line.separator");

		final int columnCount = resultSet.getColumnCount();
		// getRowCount bounds the loop, and rowExists is also checked, so a set that yields fewer
		// rows than it reports ends at the first missing row.
		final int rowCount = resultSet.getRowCount();
		// Determine up front which columns are binary and which of those
		// are uniqueidentifiers.
		isColumnBinary = new boolean[columnCount];
		isUniqueIdentifier = new boolean[columnCount];
		for (int col = 0; col < columnCount; col++)
		{
			isColumnBinary[col] = resultSet.isColumnBinary(col);
			if (isColumnBinary[col])
			{
				// Only binary columns are checked for the uniqueidentifier type name; their values
				// are printed as 8-4-4-4-12 hex text, whatever hex mode is chosen.
				columnTypeName = resultSet.getScrollableResultSet().getColumnTypeName(col);
				isUniqueIdentifier[col] = columnTypeName != null
					&& columnTypeName.length() > 0
					&& columnTypeName.equals("uniqueidentifier");
			}
		} // for

		for (int row = 0; row < rowCount; row++)
		{
			if (resultSet.rowExists(row) == false)
			{
				break;
			}
			if (keepGoing(resultSet.getConnection()))
			{
				timeCurrent = System.currentTimeMillis();
				// Don't call showProgress() too often.
				if ((timeCurrent - timeProgress) >= 750)
				{
					// timeProgress starts at 0, so the first row always shows progress; after that
					// the display is updated at most every 750 ms, with a zero-based row number.
					isql.getIO(resultSet.getConnection()).showProgress(
						ISQLResource.getFormattedString(
							GeneralResources.getName(), "Writing row {0}",
							Integer.toString(row)), -1);
					timeProgress = timeCurrent;
				}

				for (int col = 0; col < columnCount; col++)
				{
					if (isColumnBinary[col])
					{
						objectValue = resultSet.getValueAt(row, col);
						// A null binary value writes nothing, not the null string, so that field
						// is empty between its delimiters.
						if (objectValue != null)
						{
							if (isUniqueIdentifier[col])
							{
								output.write(getUniqueIdentifier(resultSet, row, col));
							}
							else
							{
								switch (outputHexFormat)
								{
									case 1:
										// Hex mode 1 uses the result set's own string form of the
										// binary value.
										output.write(resultSet.getStringValueAt(row, col));
										break;
									case 2:
										// Mode 2 sizes the array from available(), capped by
										// output_length, decodes the bytes with the platform
										// default charset and writes them quoted and escaped like
										// text.
										binaryValues = objectValue instanceof byte[]
											? new ByteArrayInputStream((byte[])objectValue) : (InputStream)objectValue;
										int available = binaryValues.available();
										if( (outputLength != 0) && (available > outputLength))
										{
											available = outputLength;
										}
										byteValue = new byte[ available];
										binaryValues.read( byteValue);
										outputString(
											new String(byteValue),
											true,
											options.getQuote(),
											escapeChar, output, options.getEncoding());
										break;
									case 3:
										binaryValues = objectValue instanceof byte[]
											? new ByteArrayInputStream((byte[])objectValue) : (InputStream)objectValue;
										// Mode 3 wraps the raw bytes in the quote string; each
										// byte becomes one char before the writer encodes it.
										outputStreamAsIs(
											output,
											binaryValues,
											options.getQuote());
										break;
									// Any other hex mode writes nothing for a non-null binary
									// value.
									default:
										break;
								}
							}
						}
					} // if Binary
					else
					{
						// Quote the value if all values are to be quoted or
						// if the column contains Strings.
						if (resultSet.getValueAt(row, col) != null)
						{
							stringValue = resultSet.getStringValueAt(row, col);
							if( outputLength != 0)
							{
								if( stringValue.length() > outputLength)
								{
									stringValue = stringValue.substring( 0, outputLength);
								}
							}
							// Every non-null value is quoted when quote-all is set; otherwise only
							// String columns are. For example, with quote ', the number 42 in an
							// integer column is written as 42 and abc in a String column as 'abc'.
							quoteValue =
								options.getQuoteAll()
								?
								true
								:
								(resultSet.getColumnClass(col) == String.class);
						}
						else
						{
							stringValue = nullString;
							quoteValue = false;
						}

						outputString(
							stringValue,
							quoteValue,
							options.getQuote(),
							escapeChar, output, options.getEncoding());
					} // else not Binary
					// The delimiter goes between columns but not after the last one, and each row
					// ends with the platform line separator.
					if (col != (columnCount - 1))
					{
						output.write(delimiterString);
					}
				} // for col
				output.write(EOL);
				rows++;
			}
			else
			{
				break;
			}
		} // for row
		// Pushes buffered text to the underlying writer; output2 closes only that writer, so
		// without this flush the tail held by a BufferedWriter would be lost.
		output.flush();

		return rows;
	} // outputASCII()


	/**
	 * Formats the first 16 bytes as 32 upper-case hex digits grouped 8-4-4-4-12, in stored byte
	 * order: bytes 00 11 22 ... FF give 00112233-4455-6677-8899-AABBCCDDEEFF. A stream is read
	 * with a single read call into a 16-byte array. An IOException returns an empty string, and
	 * any other object type throws IllegalArgumentException.
	 */
	private static String getUniqueIdentifier(ISQLResultSet resultSet, int row, int col)
	{
		String retval = "";
		try
		{
			Object object = resultSet.getValueAt(row, col);
			byte[] data;
			if (object instanceof InputStream)
			{
				InputStream bytesStream = (InputStream) object;
				data = new byte[16];
				bytesStream.read(data);
			}
			else if (object instanceof byte[])
			{
				data = (byte[]) object;
			}
			else
			{
				throw new IllegalArgumentException(
					"Error! Unexpected object type " + object.getClass().getName());
			}
			StringBuilder buffer = new StringBuilder(36);
			for (int i = 0; i < 16; i++)
			{
				// Adding 256 turns a signed byte such as -1 into 255, whose nibbles 15 and 15
				// print as "FF".
				int number = data[i];
				if (number < 0)
				{
					number += 256;
				}
				int i1 = (number & 0xF0) >> 4;
				int i2 = number & 0x0F;
				if (i1 < 10)
				{
					buffer.append( (char) ('0' + i1));
				}
				else
				{
					buffer.append( (char) ('A' + i1 - 10));
				}
				if (i2 < 10)
				{
					buffer.append( (char) ('0' + i2));
				}
				else
				{
					buffer.append( (char) ('A' + i2 - 10));
				}
				if( i == 3 || i == 5 || i == 7 || i == 9)
				{
					buffer.append( '-');
				}
			}
			retval = buffer.toString();
		}
		catch (IOException e)
		{
		}
		return retval;
	}

	/** Outputs the results in fixed-width format.
	 * @return the number of rows written
	 */
	private static int outputFixed(final ISQLResultSet resultSet,
		final InputOutputOptions options,
		final OutputStreamWriter output)
		throws IOException
	{
		int rows = 0;
		long timeCurrent;
		boolean firstControlCharWarning = true;
		// A one-element array serves as an out parameter, so removeControlCharacters can report
		// that it dropped characters. It is never cleared, and firstControlCharWarning limits the
		// warning to one per export.
		boolean[] removedControlChar1 = new boolean[1];
		String value;
		final String EOL = System.getProperty("line.separator");

		final String nullString =
			Preferences.getStringOption(
				resultSet.getConnection(),
				"output_nulls");

		int sqlType;
		int align;
		int colWidth;

		final int columnCount = resultSet.getColumnCount();
		// Column types are scanned only to print the long-column note once; the loop stops at the
		// first match.
		for (int col = 0; col < columnCount; col++)
		{
			sqlType = resultSet.getColumnSQLType(col);
			if ((sqlType == java.sql.Types.LONGVARCHAR) ||
				(sqlType == java.sql.Types.LONGVARBINARY) ||
				(sqlType == java.sql.Types.JAVA_OBJECT))
			{
				isql.getIO(resultSet.getConnection()).writeln(
					ISQLResource.getISQLString(
						ErrorMessages.getName(),
						"Note! Data includes LONG VARCHAR and/or LONG VARBINARY columns.\nNote! Data in these columns will be truncated at 64 characters/bytes."),
					1);
				break;
			}
		} // for

		long progressDelay = 0;
		final int nRows = resultSet.getRowCount();
		for (int row = 0; row < nRows; row++)
		{
			// Stops at the first missing row or on cancel, so rows counts only complete lines.
			if (!resultSet.rowExists(row) || !keepGoing(resultSet.getConnection()))
			{
				break;
			}

			timeCurrent = System.currentTimeMillis();
			if (timeCurrent > progressDelay)
			{
				isql.getIO(resultSet.getConnection()).
					showProgress(
						ISQLResource.getFormattedString(
							GeneralResources.getName(), "Writing row {0}",
							Integer.toString(row)), -1);
				progressDelay = timeCurrent + 500;
			}
			for (int col = 0; col < columnCount; col++)
			{
				align = resultSet.getColumnAlignment(col);
				// Widths given in the options apply to the leading columns in order; any column
				// past that list uses the result set's own width. For example, with widths 5 and
				// 10 and four columns, columns 0 and 1 get 5 and 10, and columns 2 and 3 get their
				// own widths.
				if (col < options.getColumnWidthCount())
				{
					colWidth = options.getColumnWidth(col);
				}
				else
				{
					colWidth = resultSet.getColumnWidth(col);
				}
				sqlType = resultSet.getColumnSQLType(col);
				// JAVA_OBJECT columns always get width 32768, long character and binary columns
				// are capped at 32768, and any other width is used as found.
				if (sqlType == java.sql.Types.JAVA_OBJECT)
				{
					colWidth = 32768;
				}
				else if ((colWidth > 32768) &&
					((sqlType == java.sql.Types.LONGVARCHAR) ||
					(sqlType == java.sql.Types.LONGVARBINARY)))
				{
					colWidth = 32768;
				}

				if (resultSet.getValueAt(row, col) != null)
				{
					// Control characters are removed before padding so they cannot upset the fixed
					// layout; the result may still be longer than colWidth, and padString cuts it.
					value = removeControlCharacters(resultSet.
								getStringValueAt(row, col),
								colWidth, removedControlChar1);
					if (removedControlChar1[0])
					{
						if (firstControlCharWarning)
						{
							firstControlCharWarning = false;
							isql.getIO(resultSet.getConnection()).writeln(
								ISQLResource.getISQLString(
									ErrorMessages.getName(),
									"FIXED_FORMAT_DATA_CONTAINS_CONTROL_CHAR"),
								1);
						}
					}
				}
				else
				{
					value = nullString;
				}

				// Each value is padded or cut to exactly colWidth and written with no separator,
				// so every line is as long as the sum of the widths, followed by the line
				// separator.
				value = padString(value, align, colWidth);
				output.write(value);
			}
			output.write(EOL);
			rows++;
		}

		return rows;
	}


	/**
	 * Returns the value unchanged when it has no ISO control characters. Otherwise it copies the
	 * value into a new buffer without them and sets the flag, so "ab", tab, "cd" gives "abcd".
	 * Copying stops once the buffer passes maxLen characters, and padString later trims the extra
	 * character.
	 */
	private static String removeControlCharacters(String value,
		int maxLen,
		boolean[] removedControlChars)
	{
		StringBuilder buffer = null;
		String retval = value;
		char c;
		int n = value.length();
		for (int i = 0; i < n; i++)
		{
			c = value.charAt(i);
			if (Character.isISOControl(c))
			{
				if (buffer == null)
				{
					buffer = new StringBuilder(n);
					if (i > 0)
					{
						buffer.append( value.substring(0, i));
					}
				}
				// else ignore (control) character
			}
			else if (buffer != null)
			{
				buffer.append( c);
				if (buffer.length() > maxLen)
				{
					break;
				}
			}
		}
		if (buffer != null)
		{
			retval = buffer.toString();
			removedControlChars[0] = true;
		}
		return retval;
	}


	/** Pads or truncates a string to the column width.
	 */
	private static String padString(final String formatString,
		final int justify,
		final int colWidth)
	{
		final int len;

		len = formatString.length();
		// A longer string is cut to colWidth, keeping its start; a shorter one is filled with
		// spaces. With justify 1 the text comes first, and any other value right-aligns it: "ab"
		// at width 5 gives "ab   " or "   ab".
		if (colWidth == len)
		{
			return formatString;
		}
		else if (len > colWidth)
		{
			return formatString.substring(0, colWidth);
		}
		else
		{
			final int extra = colWidth - len;
			final StringBuffer result = new StringBuffer(colWidth);

			for (int i = 0; i < extra; i++)
			{
				result.append(' ');
			}
			if (justify == 1)
			{
				result.insert(0, formatString);
			}
			else
			{
				result.append(formatString);
			}

			return result.toString();
		}
	}

	/**
	 * Replaces & < > and " with their entities and passes other characters below 0x7F through. A
	 * character of 0x7F or above is kept only when convertObject says the page encoding can carry
	 * it; otherwise it becomes a decimal entity, so 'é' (233) is written as &#233;. With a null
	 * convertObject every such character becomes an entity.
	 */
	private static String escapeForHTML(final String input,
		Object convertObject)
	{
		char c;
		boolean canConvert;
		final int len = input.length();
		final StringBuffer result = new StringBuffer(len + 50);

		for (int i = 0; i < len; i++)
		{
			c = input.charAt(i);

			if (c == '&')
			{
				result.append("&amp;");
			}
			else if (c == '<')
			{
				result.append("&lt;");
			}
			else if (c == '>')
			{
				result.append("&gt;");
			}
			else if (c == '"')
			{
				result.append("&quot;");
			}
			else if( c < 0x7F)
			{
				result.append( c);
			}
			else
			{
				canConvert =
					convertObject != null &&
					( (convertObject instanceof CharsetEncoder &&
					    canEncode( (CharsetEncoder) convertObject, c)) ||
					  (convertObject instanceof CharToByteConverter &&
						 ((CharToByteConverter)convertObject).canConvert(c)));
				if (canConvert)
				{
					result.append(c);
				}
				else
				{
					result.append("&#");
					result.append(Integer.toString(c));
					result.append(';');
				}
			}
		}

		return result.toString();
	}

	/**
	 * Tests one character by encoding it with errors reported instead of replaced. The encoder is
	 * reset and its error actions set on every call because outputHTML passes the same encoder
	 * object for every character of the page.
	 */
	private static boolean canEncode( CharsetEncoder encoder, final char c)
	{
		boolean canEncode;
	 	encoder.reset();
		encoder.onMalformedInput( CodingErrorAction.REPORT);
		encoder.onUnmappableCharacter( CodingErrorAction.REPORT);
		final CharBuffer cb;
		cb = CharBuffer.allocate( 1);
		cb.put( c);
		cb.flip();
		try
		{
			encoder.encode( cb);
			canEncode = true;
		}
		catch( CharacterCodingException ex)
		{
			canEncode = false;
		}
		return canEncode;
	}

	/** outputs results to HTML format file.
	 */
	private static int outputHTML(final ISQLResultSet resultSet,
		final OutputStreamWriter os) throws IOException
	{
		int rows = 0;
		long timeCurrent;
		int columnCount;
		CharsetEncoder encoder = null;
		Object convertObject = null;

		final String nullString =
			Preferences.getStringOption(
				resultSet.getConnection(),
				"output_nulls");
		final int outputLength =
			Preferences.getIntOption(
				resultSet.getConnection(),
				"output_length");
		String text = null;

		// The writer's own encoding name supplies both the META charset and the name used to find
		// an encoder for the convertibility checks.
		final String encoding = os.getEncoding();
		if( Charset.isSupported( encoding))
		{
			try
			{
				Charset c = Charset.forName( encoding);
				encoder = c.newEncoder();
				convertObject = encoder;
			}
			catch( IllegalArgumentException ignore)
			{
				encoder = null;
			}
		}
		else
		{
			try
			{
				CharToByteConverter.getConverter( encoding);
			}
			catch( UnsupportedEncodingException uee)
			{
				// characters that can't be checked are written as numeric entities
			}
		}
		os.write("<html>\n");

		os.write("<head>\n");
		os.write("<META content=\"text/html;charset=");
		os.write(encoding);
		os.write("\">\n");
		os.write("</head>\n");

		os.write("<body>\n");

		os.write("<table border>\n");
		columnCount = resultSet.getColumnCount();
		final int nRows = resultSet.getRowCount();
		final StringBuffer line = new StringBuffer();
		String colName;

		// column headings
		line.append("<tr>");
		// The column headings form one header row, escaped in the same way as the data.
		for (int col = 0; col < columnCount; col++)
		{
			line.append("<th>");
			colName = resultSet.getColumnName(col);
			line.append(escapeForHTML(colName, convertObject));
			line.append("</th>");
		}
		line.append("</tr>\n");
		os.write(line.toString());
		line.setLength(0);

		// rows
		long progressDelay = 0;
		for (int row = 0; row < nRows; row++)
		{
			if (resultSet.rowExists(row) == false)
			{
				break;
			}
			if (!keepGoing(resultSet.getConnection()))
			{
				break;
			}

			timeCurrent = System.currentTimeMillis();
			if (timeCurrent > progressDelay)
			{
				isql.getIO(resultSet.getConnection()).showProgress(ISQLResource.
					getFormattedString(
					GeneralResources.getName(), "Writing row {0}",
					Integer.toString(row)), -1);
				progressDelay = timeCurrent + 500;
			}

			line.append("<tr>");
			for (int col = 0; col < columnCount; col++)
			{
				line.append("<td>");
				if (resultSet.getValueAt(row, col) != null)
				{
					// Truncation to output_length happens before escaping, so the limit counts
					// source characters and the entities can make a cell longer.
					text = resultSet.getStringValueAt(row, col);
					if( outputLength != 0)
					{
						if( text.length() > outputLength)
						{
							text = text.substring( 0, outputLength);
						}
					}
				}
				else
				{
					text = nullString;
				}

				text = escapeForHTML(text, convertObject);
				line.append(text);
				line.append("</td>");
			}
			line.append("</tr>\n");

			// Each row ends with "\n" followed by the platform line separator, so two line breaks
			// follow every row.
			line.append(System.getProperty("line.separator"));
			os.write(line.toString());
			line.setLength(0);
			rows++;
		}

		os.write("</table>\n");
		os.write("</body>\n");
		os.write("</html>\n");

		return rows;
	}

	/** outputs results to ascii(ish) format file.
	 */
	private static int outputSQL(final ISQLResultSet resultSet,
		final InputOutputOptions options,
		final OutputStreamWriter output)
		throws IOException
	{
		// The file starts with the query text and an "input format sql" line, has the rows from
		// outputASCII in the middle and ends with END.
		output.write(resultSet.getSQLStatement());
		output.write(";\n");
		output.write("input format sql;\n");

		final int rows = outputASCII(resultSet, options, output);

		output.write("END\n");

		return rows;
	}

	/**
	 * Fills the TooManyRowsForFileFormat message with the localized file type name as {0} and the
	 * row limit as {1}, then writes it through the connection's IO.
	 */
	static void displayTooManyRowsForFileError(final ISQLConnection connection,
		final int maxRows,
		final String fileType)
	{
		String output =
			ISQLResource.getISQLString(
				ErrorMessages.getName(),
				"TooManyRowsForFileFormat");
		final String msg =
			MessageFormat.format(output,
			(Object[]) new String[]
			{
				ISQLResource.getISQLString(
					GeneralResources.getName(), fileType),
				Integer.toString(maxRows)});
		isql.getIO(connection).writeln(msg, 2);
	}


	/** Outputs the results to an Excel file.
	 */
	private static int outputExcel(final String fileName,
		final ISQLResultSet resultSet,
		final FileOutputStream osFile)
		throws IOException
	{
		long timeCurrent;
		FileImageOutputStream imageStream = null;
		Object object;
		String text = null;
		int rows = 0;

		final String nullString =
			Preferences.getStringOption(
				resultSet.getConnection(),
				"output_nulls");
		// The sheet is written in one forward pass with placeholder dimensions (0, 0); once the
		// counts are known the file is reopened to write the real values at byte offset 8.
		BufferedOutputStream bufferedStream = new BufferedOutputStream(osFile);

		int sqlType;
		final int cols = resultSet.getColumnCount();

		ExcelIO.writeBOF(bufferedStream);
		ExcelIO.writeDimensions(bufferedStream, 0, 0);

		// Row 0 holds the column names as labels, and result-set row n goes to sheet row n + 1.
		ExcelIO.writeRow(bufferedStream, 0, 0, cols);

		for (int col = 0; col < cols; ++col)
		{
			object = resultSet.getColumnName(col);

			text = (String) object;

			ExcelIO.writeLabel(bufferedStream, 0, col, text);
		}

		long progressDelay = 0;

		// The loop runs on rowExists, not getRowCount, so it continues until the set has no more
		// rows.
		for (int row = 0; resultSet.rowExists(row); ++row)
		{
			if (!keepGoing(resultSet.getConnection()))
			{
				break;
			}
			// The loop stops before writing row 65534, so at most 65534 data rows plus the heading
			// row are written, and an error message reports the limit.
			if (row == 65534)
			{
				displayTooManyRowsForFileError(resultSet.getConnection(),
					65534, "Excel");
				break;
			}

			timeCurrent = System.currentTimeMillis();
			if (timeCurrent > progressDelay)
			{
				isql.getIO(resultSet.getConnection()).showProgress(ISQLResource.
					getFormattedString(
					GeneralResources.getName(), "Writing row {0}", Integer.toString(
					row)), -1);
				progressDelay = timeCurrent + 500;
			}

			ExcelIO.writeRow(bufferedStream, row + 1, 0, cols);

			for (int col = 0; col < cols; ++col)
			{
				object = resultSet.getValueAt(row, col);

				sqlType = resultSet.getColumnSQLType(col);

				// Character types and any unlisted type are written as labels, using the null
				// string for null. For BIT, the integer types and the numeric types, a null value
				// leaves the cell unwritten.
				switch (sqlType)
				{
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.LONGVARCHAR:
					default:
						text = object == null
							   ? nullString
							   : resultSet.getStringValueAt(row, col);
						ExcelIO.writeLabel(bufferedStream, row + 1, col, text);
						break;

					case java.sql.Types.BIT:
						if (object != null)
						{
							ExcelIO.writeBoolean(bufferedStream, row + 1, col, (Boolean)
												 object);
						}
						break;

					// Non-negative values use writeInteger, and negative values go through
					// writeNumber as an Integer.
					case java.sql.Types.TINYINT:
						if (object != null)
						{
							int i = ((Integer) object).intValue();

							if (i >= 0)
							{
								ExcelIO.writeInteger(bufferedStream, row + 1, col, i);
							}
							else
							{
								// Negative values are written as numbers.
								ExcelIO.writeNumber(bufferedStream, row + 1, col, new Integer(i));
							}
						}
						break;

					case java.sql.Types.SMALLINT:
						if (object != null)
						{
							int i;
							if (object instanceof Short)
							{
								i = ((Short) object).intValue();
							}
							else
							{
								i = ((Integer) object).intValue();
							}
							if (i >= 0)
							{
								ExcelIO.writeInteger(bufferedStream, row + 1, col, i);
							}
							else
							{
								// Negative values are written as numbers.
								ExcelIO.writeNumber(bufferedStream, row + 1, col, new Integer(i));
							}
						}
						break;

					case java.sql.Types.INTEGER:
					case java.sql.Types.BIGINT:
					case java.sql.Types.NUMERIC:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
						if (object != null)
						{
							ExcelIO.writeNumber(bufferedStream, row + 1, col, (Number)
												object);
						}
						break;
				}
			}

			++rows;
		}

		// The trailer is written after the rows, and closing the buffered stream also closes the
		// file stream passed in.
		ExcelIO.writeWINDOW1(bufferedStream);
		ExcelIO.writeEOF(bufferedStream);

		bufferedStream.flush();
		bufferedStream.close();

		// now write the actual row and col count
		try
		{
			// Mode "rw" opens the file without truncating it, so only the bytes written by
			// writeDimensions change; rows + 1 includes the heading row.
			RandomAccessFile ras = new RandomAccessFile(fileName, "rw");
			imageStream = new FileImageOutputStream(ras);
			imageStream.seek(8);
			ExcelIO.writeDimensions(imageStream, rows + 1, cols);
			imageStream.close();
		}
		catch (final IOException e)
		{
			// The IOException is rethrown for output2 to report; the finally block closes the
			// stream again if it was opened and ignores any error from that.
			throw e;
		}
		finally
		{
			if (imageStream != null)
			{
				try
				{
					imageStream.close();
				}
				catch (final IOException e)
				{
				}
				imageStream = null;
			}
		}

		return rows;
	}


	/** Outputs the results to a dBase file.
	 */
	private static int outputDBase(final int DBVersion,
		final ISQLResultSet resultSet,
		final FileOutputStream osFile,
		final String fileName,
		final String memoFileName)
		throws IOException
	{
		FileImageOutputStream imageStream = null;
		int rows = 0;

		final BufferedOutputStream bufferedStream =
			new BufferedOutputStream(osFile);

		// The DBaseIO is built with the version code chosen by output2. The header is first
		// written with a row count of 0 and rewritten after writeRows, once the real count is
		// known.
		final DBaseIO dbase = new DBaseIO(DBVersion);

		dbase.writeHeader(bufferedStream, resultSet, 0);
		rows = dbase.writeRows(bufferedStream, resultSet, memoFileName);
		dbase.writeEOF(bufferedStream);

		bufferedStream.flush();
		bufferedStream.close();

		// now rewrite the header with the actual row count
		try
		{
			// The header is rewritten from the start of the file; mode "rw" keeps the rows and
			// trailer already written.
			RandomAccessFile ras = new RandomAccessFile(fileName, "rw");
			imageStream = new FileImageOutputStream(ras);
			dbase.writeHeader(imageStream, resultSet, rows);
			imageStream.close();
		}
		catch (final IOException e)
		{
			throw e;
		}
		finally
		{
			if (imageStream != null)
			{
				try
				{
					imageStream.close();
				}
				catch (final IOException e)
				{
				}
				imageStream = null;
			}
		}

		return rows;
	}


	/**
	 * Shortens input so that its bytes in the platform default charset fit in maxBytes. It first
	 * cuts the string to maxBytes characters, then drops one character at a time until getBytes
	 * fits. In UTF-8, "héllo" with maxBytes 4 first becomes "héll" (5 bytes) and then "hél" (4
	 * bytes).
	 */
	static String truncateStringToByteSize(
			final String input,
			final int maxBytes)
	{
			String nameValue = input;

			if ( nameValue.length() > maxBytes )
			{
				nameValue = nameValue.substring( 0, maxBytes );
			}
			while ( nameValue.getBytes().length > maxBytes )
			{
				nameValue = nameValue.substring( 0, nameValue.length() - 1 );
			}

			return nameValue;
	}
}
