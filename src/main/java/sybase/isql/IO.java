package sybase.isql;

import javax.swing.JComponent;

/**
 * Output and prompting interface that the tool writes messages, tables, plans, progress and
 * prompts through. IOFilter implements it by forwarding, so implementations can be stacked.
 */
interface IO
{
	/**
	 * Message types
	 */
	public static final int		INFORMATION_MESSAGE					= 0x00000000;
	/**
	 * Message types are consecutive plain values passed as messageType, not bit flags, so they
	 * cannot be combined.
	 */
	public static final int		WARNING_MESSAGE			   		    = 0x00000001;
	public static final int		ERROR_MESSAGE			  			= 0x00000002;
	public static final int		DATABASE_MESSAGE					= 0x00000003;
	public static final int		DATABASE_PROMPT						= 0x00000004;
	
	/**
	 * Prompting types
	 */
	public static final int		PROMPT_ONCE							= 0x00000000;
	/**
	 * Prompting types also start at zero, so a PROMPT_ value and a message type share numbers and
	 * must not be passed in each other's place.
	 */
	public static final int		PROMPT_MULTIPLE						= 0x00000001;

	public void writeln( String msg, int messageType );
	public void writeln( Exception e, String message, int messageType );
	public void displayTable( String plan, String[] columnNames, String[][] results );
	public int promptForOption( int messageType, String message, String title, String[] options, int defaultOption );
	public int promptForOptionWithAccessory( int messageType, String message, String title, 
		String[] buttons, int defaultOption, int promptType, JComponent accessory, String[] accessoryOptions );
	/**
	 * Entered values are delivered to the given IODataClient through submitData, not returned from
	 * this method.
	 */
	public void promptForData( String message, String[] headings, Class[] classes, Object[] dataArray, int promptMode, IODataClient client );
	public void showProgress( String progress, int progressCode );
}
