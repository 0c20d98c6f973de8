package sybase.isql;

/**
 * Abandons the rest of the input of a parse (EXIT, on_error Exit, an
 * interrupted statement or a cancelled prompt).
 */
class UserAbortedParsingError extends Error
{
	UserAbortedParsingError(String message)
	{
		super(message);
	}
}
