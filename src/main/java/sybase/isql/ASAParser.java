package sybase.isql;

import java.io.PrintStream;
import java.io.Reader;

/**
 * The statement parser for SQL Anywhere (and IQ, UltraLite) connections:
 * the shared engine of ISQLParser with the SQL Anywhere token kinds.
 */
public class ASAParser extends ISQLParser implements ASAParserConstants
{
	public ASAParser(Reader reader)
	{
		super(reader, tokenImage);
	}

	int getDatabaseType()
	{
		return 0;
	}

	/** In SQL Anywhere scripts '%' always starts a comment. */
	boolean percentCommentAnywhere()
	{
		return true;
	}

	/** Prints what the running SQL Anywhere parser is doing (crash reports). */
	public static void getCurrentParserState(PrintStream ps)
	{
		printParserState(0, ps);
	}
}
