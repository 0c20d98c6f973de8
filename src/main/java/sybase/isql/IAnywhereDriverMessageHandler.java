package sybase.isql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;

/**
 * Handles Bridge messages from an iAnywhere driver connection by writing them
 * to the ISQL output.
 */
class IAnywhereDriverMessageHandler
			implements InvocationHandler
{
	private static final int BRIDGE_INFO		= 128;
	private static final int BRIDGE_WARNING		= 129;
	private static final int BRIDGE_ACTION		= 130;
	private static final int BRIDGE_STATUS		= 131;

	private ISQLConnectionImpl			_connection		= null;
		
	/**
	 * Create new instance of the ASAMessageHandler interface
	 *
	 * @param connection ISQLConnection associated with this handler
	 */
	static Object newInstance( ISQLConnectionImpl connection )
			throws ClassNotFoundException
	{
		Object handler = null;
	
		Class messageHandlerClass; 
		messageHandlerClass = Class.forName("ianywhere.ml.jdbcodbc.ASAMessageHandler");
		if( messageHandlerClass != null ) {
			handler = Proxy.newProxyInstance(
								connection.getClass().getClassLoader(),
								new Class[] { messageHandlerClass },
								new IAnywhereDriverMessageHandler( connection ) 
								);
		}
		return handler;
	}
	
	private IAnywhereDriverMessageHandler( ISQLConnectionImpl connection ) {
		_connection = connection;
	}
	
	/**
	 * Dispatches calls on the ASAMessageHandler interface.
	 */
	public Object invoke(Object proxy, Method m, Object[] args)
	{
		
		String methodName = m.getName();
		// Every other call throws IllegalArgumentException, including toString, equals and
		// hashCode on the proxy.
		if( methodName.equals("messageHandler") )
			return messageHandler( (SQLException)args[0] );
		throw new IllegalArgumentException("Unexpected interface method call: " + methodName );
	}

	private SQLException messageHandler( SQLException ex ) {
		/** 
		 * Try to retrieve the exception as a Bridge Message.
		 * If we cannot, we'll return the exception as is
		 **/
		if( handleBridgeMessage( ex ) )
			ex = null;
		return ex;
	}
	
	protected boolean handleBridgeMessage( SQLException ex )
	{
		boolean bridgeMessage = false;
		
		String sqlState = ex.getSQLState();
		int errorCode = ex.getErrorCode();
		
		// Only exceptions with no SQLSTATE are treated as Bridge messages. Each one is consumed
		// here, even when nothing is written, so messageHandler returns null for it.
		if ( sqlState == null )
		{
			String msg = ex.getMessage();
			
			// Warning and action codes always go to the prompt stream. Info, status and any other
			// code go to the message viewer.
			switch( errorCode )
			{
				case BRIDGE_WARNING:
				case BRIDGE_ACTION:
					isql.getIO(_connection).writeln(msg,IO.DATABASE_PROMPT);
					break;
				default:
					addStringToViewer(msg);
					break;
			}
			
			bridgeMessage = true;
		}
		
	    return bridgeMessage;
	}
	
	
	private void addStringToViewer( String str )
	{
		int messages = Preferences.getIntOption(_connection,"messages");
		// Bit 0 of the messages option enables viewer output. When it is clear, the message is
		// dropped.
		if( (messages & 1) == 0)
			return;
			
		if( str == null )
			str = "";
		isql.getIO(_connection).writeln(str,IO.DATABASE_MESSAGE);
	}
}
