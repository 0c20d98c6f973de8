/*
 * Supplies the resource name "ErrorMessages" through a static getName method.
 */
package sybase.isql;

class ErrorMessagesBase extends ISQLResource
{
	static final String getName()
	{ return "ErrorMessages"; }
}
