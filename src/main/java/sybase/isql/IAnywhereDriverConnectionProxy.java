/*
 * Wraps a JDBC connection and installs a message handler on it by calling the driver's method
 * through reflection, so no compile-time link to the driver's handler class is needed.
 */
package sybase.isql;

import com.sybase.util.ReflectionProxy;
import com.sybase.util.ReflectionProxyException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Proxy class to access the iAnywhere driver connection reflectively.
 */
class IAnywhereDriverConnectionProxy extends ReflectionProxy
{
	IAnywhereDriverConnectionProxy(Connection connection)
	{
		super(connection);
	}

	void setASAMessageHandler(Object handler)
			throws SQLException
	{		
		try {
			Class messageHandlerClass; 
			// Loading the class by name lets this code run without that driver present. If the
			// class is missing, the catch below swallows it and no handler is set.
			messageHandlerClass = Class.forName("ianywhere.ml.jdbcodbc.ASAMessageHandler");
			invokeMethod("setASAMessageHandler", new Class[] { messageHandlerClass }, new Object[] { handler } );
		} catch( ClassNotFoundException ex ) {			
		} catch( ReflectionProxyException ex ) {
			// An SQLException thrown by the reflected method is rethrown unchanged. Any other
			// cause is wrapped in a RuntimeException.
			Throwable t = ex.getCause();
			if( t instanceof SQLException )
				throw (SQLException)t;
			else
				throw new RuntimeException("Unexpected exception type caught", ex );
		}
	}
}
