package sybase.isql;

/**
 * A syntax error in a statement. The message is the final, localized
 * text that is shown to the user.
 */
class ParseException extends Exception
{
	ParseException(String message)
	{
		super(message);
	}
}
