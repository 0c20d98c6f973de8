/*
 * Checked exception for import failures, with or without a message.
 */
package sybase.isql;

class ImporterFailedException extends Exception
{
	ImporterFailedException()
	{
		super();
	}
	ImporterFailedException(String message)
	{
		super(message);
	}
}
