package sybase.isql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Handles server messages from a jConnect connection: showplan output
 * while an ASE plan is being fetched, messages buffered for the results
 * processor, and otherwise the ISQL output.
 */
class JConnectMessageHandler
			implements InvocationHandler
{
	private ISQLConnectionImpl			_connection		= null;

	/**
	 * Create new instance of the SybMessageHandler interface
	 *
	 * @param connection ISQLConnection associated with this handler
	 */
	static Object newInstance( ISQLConnectionImpl connection )
			throws ClassNotFoundException
	{
		Object handler = null;

		Class messageHandlerClass;
		messageHandlerClass = Class.forName("com.sybase.jdbcx.SybMessageHandler");
		if( messageHandlerClass != null ) {
			handler = Proxy.newProxyInstance(
								connection.getClass().getClassLoader(),
								new Class[] { messageHandlerClass },
								new JConnectMessageHandler( connection )
								);
		}
		return handler;
	}

	private JConnectMessageHandler( ISQLConnectionImpl connection ) {
		_connection = connection;
	}

	/**
	 * Dispatches calls on the SybMessageHandler interface.
	 */
	public Object invoke(Object proxy, Method m, Object[] args)
	{
		String methodName = m.getName();
		if( methodName.equals("messageHandler") )
			return messageHandler( (SQLException)args[0] );
		throw new IllegalArgumentException("Unexpected interface method call: " + methodName );
	}

	/**
	 * Informational messages (warnings) are taken here and null is returned;
	 * errors are returned as they are, to be thrown by the driver.
	 */
	private SQLException messageHandler( SQLException ex ) {
		if( !(ex instanceof SQLWarning) )
			return ex;

		String msg = ex.getMessage();
		if( msg == null )
			msg = "";
		if( _connection.isInterceptingAsyncMessages() ) {
			_connection.addLineToASEPlanText( msg.endsWith("\n") ? msg : msg + "\n" );
		} else if( !_connection.addLineToBufferedAsyncMessages( msg ) ) {
			addStringToViewer( msg );
		}
		return null;
	}

	private void addStringToViewer( String str )
	{
		int messages = Preferences.getIntOption(_connection,"messages");
		if( (messages & 1) == 0)
			return;

		isql.getIO(_connection).writeln(str,IO.DATABASE_MESSAGE);
	}
}
