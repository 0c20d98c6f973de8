package sybase.isql;

/**
 * A lexical error: the input holds a character that starts no token.
 * The message is the final, localized text.
 */
class TokenMgrError extends Error
{
	TokenMgrError(String message)
	{
		super(message);
	}
}
