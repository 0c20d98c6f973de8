package sybase.isql;

import java.io.File;
import java.net.URISyntaxException;

/**
 * The settings of the Windows "fast launcher", a background process that
 * keeps a JVM ready to start Interactive SQL quickly. The launcher process
 * itself cannot be had here (com.sybase.util.Loader never reports it as
 * installed), so install, uninstall and startLauncherProcess do nothing;
 * the port and inactivity timeout are kept for the life of the program.
 */
class ISQLLoader
{
	/**
	 * The id under which the launcher for Interactive SQL is known to
	 * com.sybase.util.Loader.
	 */
	static final String ID = "dbisql";

	private static final int DEFAULT_PORT = 6257;
	private static final int DEFAULT_INACTIVITY_TIMEOUT = 0;	// minutes, 0 = never

	private static int _port = DEFAULT_PORT;
	private static int _inactivityTimeout = DEFAULT_INACTIVITY_TIMEOUT;

	static int getPort()
	{
		return _port;
	}

	static void setPort( int port )
	{
		_port = port;
	}

	static int getInactivityTimeout()
	{
		return _inactivityTimeout;
	}

	static void setInactivityTimeout( int minutes )
	{
		_inactivityTimeout = minutes;
	}

	static void install()
	{
	}

	static void uninstall()
	{
	}

	static void startLauncherProcess()
	{
	}

	/**
	 * Returns the full path of the dbisql program: the "dbisql" launcher
	 * beside the classes (or jar) Interactive SQL was loaded from.
	 */
	static String getApplicationPath()
	{
		File location;
		try {
			location = new File( ISQLLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
		} catch( URISyntaxException e ) {
			location = new File( System.getProperty( "user.dir" ) );
		}
		File dir = location.isDirectory() ? location : location.getParentFile();
		return new File( dir, "dbisql" ).getPath();
	}
}
