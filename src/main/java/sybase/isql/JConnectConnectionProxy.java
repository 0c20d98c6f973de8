package sybase.isql;

import com.sybase.util.ReflectionProxy;
import com.sybase.util.ReflectionProxyException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Proxy class to access the jConnect connection (SybConnection) reflectively.
 */
class JConnectConnectionProxy extends ReflectionProxy
{
	JConnectConnectionProxy(Connection connection)
	{
		super(connection);
	}

	/**
	 * Prepares the statement; with dynamic true it is prepared on the server.
	 */
	PreparedStatement prepareStatement(String sql, boolean dynamic)
			throws SQLException
	{
		return (PreparedStatement)invoke("prepareStatement",
				new Class[] { String.class, boolean.class },
				new Object[] { sql, Boolean.valueOf(dynamic) } );
	}

	/**
	 * Attaches the handler for server messages; null detaches it.
	 */
	void setSybMessageHandler(Object handler)
			throws SQLException
	{
		try {
			Class messageHandlerClass;
			messageHandlerClass = Class.forName("com.sybase.jdbcx.SybMessageHandler");
			invoke("setSybMessageHandler", new Class[] { messageHandlerClass }, new Object[] { handler } );
		} catch( ClassNotFoundException ex ) {
		}
	}

	/**
	 * Cancels the statement running on the connection.
	 */
	void cancel()
			throws SQLException
	{
		invoke("cancel", null, null);
	}

	private Object invoke(String name, Class[] paramTypes, Object[] args)
			throws SQLException
	{
		try {
			return invokeMethod(name, paramTypes, args);
		} catch( ReflectionProxyException ex ) {
			Throwable t = ex.getCause();
			if( t instanceof InvocationTargetException )
				t = t.getCause();
			if( t instanceof SQLException )
				throw (SQLException)t;
			else
				throw new RuntimeException("Unexpected exception type caught", ex );
		}
	}
}
