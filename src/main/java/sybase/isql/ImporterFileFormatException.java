/*
 * Checked exception with no message, built only through its no-argument constructor.
 */
package sybase.isql;

class ImporterFileFormatException extends Exception
{
	ImporterFileFormatException()
	{
		super();
	}
}
