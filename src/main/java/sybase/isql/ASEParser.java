package sybase.isql;

import java.io.PrintStream;
import java.io.Reader;

/**
 * The statement parser for Adaptive Server Enterprise connections: the
 * shared engine of ISQLParser with the ASE token kinds. A line holding
 * "go" ends a statement; USE and CREATE/DROP/LOAD DATABASE tell the
 * window about the database change.
 */
public class ASEParser extends ISQLParser implements ASEParserConstants
{
	public ASEParser(Reader reader)
	{
		super(reader, tokenImage);
	}

	int getDatabaseType()
	{
		return 1;
	}

	/** In ASE '%' is the modulo operator; only a line may start with a comment. */
	boolean percentCommentAnywhere()
	{
		return false;
	}

	void afterStatement(ISQLConnection connection, Token first, Token second)
	{
		if (first.kind == T_USE && second.kind != EOF) {
			isql.notifyDatabaseSelected(connection, ParserUtils.stripQuotes(second.image));
		}
		else if ((first.kind == T_CREATE || first.kind == T_DROP || first.kind == T_LOAD) &&
				 second.kind == T_DATABASE) {
			isql.notifyDatabaseListChanged(connection);
		}
	}

	/** Prints what the running ASE parser is doing (crash reports). */
	public static void getCurrentParserState(PrintStream ps)
	{
		printParserState(1, ps);
	}
}
