package sybase.isql;

import javax.swing.JComponent;

/**
 * Pass-through IO that forwards each call unchanged to the target given to its constructor. A
 * subclass overrides only the calls it wants to intercept and inherits forwarding for the rest.
 */
class IOFilter implements IO
{
	/**
	 * Never checked for null, so a filter built on null throws NullPointerException on its first
	 * forwarded call.
	 */
	protected		IO		_io;
	
	IOFilter( IO ioTarget ) {
		_io = ioTarget;
	}

	/**
	 * Returns only the immediate target. With several filters stacked, this unwraps just one
	 * layer.
	 */
	public IO getOriginalIO()
	{
	    return _io;
	}
	
	public void writeln( String msg, int messageType )
	{
		_io.writeln(msg,messageType);
	}

	public void writeln( Exception e, String message, int messageType )
	{
		_io.writeln(e,message,messageType );
	}

	public void displayTable( String plan, String[] columnNames, String[][] results )
	{
		_io.displayTable(plan,columnNames,results);
	}
	
	public int promptForOption( int messageType, String message, String title, String[] options, int defaultOption )
	{
		return _io.promptForOption(messageType,message,title,options,defaultOption);
	}
	
	public int promptForOptionWithAccessory( int messageType, String message, String title, 
		String[] buttons, int defaultOption, int promptType, JComponent accessory, String[] accessoryOptions )
	{
		return _io.promptForOptionWithAccessory(messageType,message,title,buttons,defaultOption,
				promptType,accessory,accessoryOptions);
	}

	public void promptForData( String message, String[] headings, Class[] classes, Object[] dataArray, int promptMode, IODataClient client )
	{
		_io.promptForData(message,headings,classes,dataArray,promptMode,client );
	}
	
	public void showProgress( String progress, int progressCode )
	{
		_io.showProgress(progress,progressCode);
	}
}
