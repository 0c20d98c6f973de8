package sybase.isql;

import java.io.StringReader;

/**
 * Gives a string to the parser, with a line feed after it so that the
 * last statement ends like a line of a file.
 */
class ParserStringReader extends StringReader
{
	ParserStringReader(String s)
	{
		super(s + "\n");
	}
}
