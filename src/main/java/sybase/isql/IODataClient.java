package sybase.isql;

/**
 * Callback handed to IO.promptForData that receives the submitted option and value data.
 */
interface IODataClient
{
	public static final int DATA_IS_VALID = -1;
	
	public int submitData( Object optionsData, Object[] valueArray );
}
