package sybase.isql;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Runs the INPUT statement (and the Import wizard's import): reads a file
 * with the importer that its format names and adds the rows to the table.
 */
class InputStatement
{
	/** Pumps pending UI events and checks whether the user asked to
	 * interrupt the import.
	 * @return true if we should continue
	 */
	static boolean keepGoing(final ISQLConnection connection)
	{
		return OutputStatement.keepGoing(connection, ParentFrame.INPUT_STATEMENT);
	}

	/** Imports the data that the options describe.
	 * @return true if successful
	 */
	static boolean execute(
		final ISQLConnection connection,
		final InputOutputOptions options)
		throws ImporterFailedException
	{
		ParentFrame frame = isql.options.useGUI
							? WindowManager.findFrameByConnection(connection)
							: null;
		if (frame != null)
		{
			frame.setInputStatementInProgress(true);
		}
		try
		{
			return importData(connection, options);
		}
		finally
		{
			if (frame != null)
			{
				frame.setInputStatementInProgress(false);
			}
		}
	}

	private static boolean importData(
		final ISQLConnection connection,
		final InputOutputOptions options)
		throws ImporterFailedException
	{
		Importer importer = options.getImporter();
		if (importer == null)
		{
			throw new ImporterFailedException(ISQLResource.getISQLString(
				ErrorMessages.getName(),
				"Bad INPUT statement. You cannot import data in the given format."));
		}
		try
		{
			if (!importer.open())
			{
				return false;
			}
			try
			{
				importer.readMetaData(connection);
				return importer.createTable(connection) &&
					   importer.populateTable(connection);
			}
			finally
			{
				importer.close();
			}
		}
		catch (ImporterMissingMetaDataException ex)
		{
			throw new ImporterFailedException(ISQLResource.getISQLString(
				ErrorMessages.getName(), "ImporterMissingMetaData"));
		}
		catch (ImporterFileFormatException ex)
		{
			throw new ImporterFailedException(ISQLResource.getFormattedString(
				ErrorMessages.getName(),
				"Could not import {0}.\nThe file may be in an unsupported format, or it could be corrupt.",
				options.getFileName()));
		}
		catch (FileNotFoundException ex)
		{
			throw new ImporterFailedException(ISQLResource.getFormattedString(
				ErrorMessages.getName(), "Could not find \"{0}\"",
				options.getFileName()));
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new ImporterFailedException(ISQLResource.getFormattedString(
				ErrorMessages.getName(), "EncodingNotSupported",
				options.getEncoding()));
		}
		catch (IOException ex)
		{
			throw new ImporterFailedException(ISQLResource.getFormattedString(
				ErrorMessages.getName(),
				"The following file I/O error occured:\n{0}",
				ex.getMessage()));
		}
		catch (SQLException ex)
		{
			throw new ImporterFailedException(ISQLResource.getFormattedString(
				ErrorMessages.getName(), "CouldNotCreateTable",
				isql.formatSQLExceptionMessage(ex)));
		}
	}

	/** Resolves the format of a file to import: an unknown format (0) is
	 * guessed from the file's extension, else taken from the input_format
	 * option; ASCII and FIXED both give 11 (text, decided by the wizard).
	 * @return the format code
	 */
	static int getFormat(ISQLConnection connection, String fileName, int format)
	{
		if (format == 0 && fileName != null)
		{
			format = TextImporter.guessFormat(new File(fileName).getName());
		}
		if (format == 0)
		{
			format = Preferences.getFileFormatCode(connection, "input_format");
		}
		if (format == 1 || format == 2)
		{
			format = 11;
		}
		return format;
	}
}
