/*
 * Answers the error-reporting framework's callbacks: GUI use, parent frame, resource-based titles
 * and names, fixed version numbers, update and support URLs, and a diagnostic text.
 * getApplicationInformation builds that text from global state in isql: options, the active
 * connection and its last statement, statements being executed, parser state, two preferences and
 * the launcher status. Most sections have their own try, so one failure still leaves the rest in
 * the report. Building the text also sets isql.returnCode to 1.
 */
package sybase.isql;

import com.ianywhere.errorreporting.ExceptionHandler;
import com.ianywhere.errorreporting.ExceptionHandlerClient;
import com.sybase.util.ImageUtils;
import com.sybase.util.Loader;
import com.sybase.util.OEMSupport;

import ianywhere.updateService.ASAUpdateServiceClientFactory;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import javax.swing.JFrame;

/**
 * Delegation class to support unpublished error-reporting client interface
 */
class ISQLExceptionHandlerClient implements ExceptionHandlerClient
{

	public boolean useGUI() {
		return isql.useGUI();
	}

	public void printApplicationInformation(PrintStream printStream) {
		printStream.println( getApplicationInformation() );
	}

	public String getDefaultFileName() {
		return "isqlError";
	}

	/**
	 * Casts the frame from isql.getJFrame, so any frame that is not a JFrame would raise
	 * ClassCastException.
	 */
	public JFrame getParent() {
		return (JFrame) isql.getJFrame();
	}

	public String getDialogTitle() {
		// Looks up the resource bundle on every call; nothing is cached here.
		ISQLResource resource = ISQLResource.getISQLResource( GeneralResources.getName() );
		return resource.getISQLString("ERROR_REPORTING_TITLE");
	}

	public String getContactInformation() {
		return "Please report this information to Acme Data";
	}

	public String getApplicationInformation()
	{
		// 512 is only the starting capacity; the buffer grows as sections are appended.
		StringBuffer buffer = new StringBuffer(512);
		ISQLConnection connection = null;
		String applicationName = "ISQL";

		buffer.append(ExceptionHandler.printBox(applicationName,80)).append("\n");
		buffer.append( Calendar.getInstance().getTime() ).append("\n");
		// Version 10.0.0 and build 2465 are written here and also returned by the
		// getApplicationVersion getters, so a version change must update both places.
		String appVersion = Integer.toString(10) + "." + Integer.toString(0) + "." + Integer.toString(0);
		buffer.append(applicationName).append(" version = ").append(appVersion).append(", Build ").append(2465).append("\n");

		if (isql.options != null)
		{
			try
			{
				// If options.toString throws, its stack trace goes into the report in place of the
				// options.
				buffer.append(isql.options.toString()).append("\n");
			} catch (Exception ex)
			{
				buffer.append( "Exception caught while gathering information about options" ).append("\n");
				buffer.append(stackTraceToString(ex));
			}
		} else
		{
			buffer.append(  "No information about options available" ).append("\n");
		}

		try
		{
			connection = isql.getUIActiveConnection();
			if (connection != null)
			{
				if (connection.isConnected())
				{
					buffer.append( "ConnectionInfo for active connection: " + ((ISQLConnectionImpl)connection).getConnectionInfo() ).append("\n");
					buffer.append("Connection name: ").append(connection.getDescription()).append("\n");
					if (connection instanceof ISQLConnectionImpl)
					{
						String lastSql = ((ISQLConnectionImpl)connection).getLastSQLStatement();
						// A null last statement is printed as "(none)", so the line is always
						// present.
						if (lastSql == null)
						{
							lastSql = "(none)";
						}
						buffer.append( "Last executed SQL statement: " ).append(lastSql).append("\n");
					}
				} else
				{
					buffer.append( "UI Active connection is disconnected" ).append("\n");
				}
			} else
			{
				buffer.append( "No current database connection" ).append("\n" );
			}
		} catch (Exception ex)
		{
			buffer.append( "Exception caught while getting UI active connection" ).append("\n");
			buffer.append(stackTraceToString(ex));
			connection = null;
		}

		if (isql.currentlyExectuingStatments != null)
		{
			buffer.append("Currently executing statements: ").append( isql.currentlyExectuingStatments ).append("\n");
		} else
		{
			buffer.append( "Currently executing statements: (none)" ).append("\n");
		}

		try
		{
			// Fetched again because the catch above may have cleared it. The settings section
			// later passes this connection to Preferences.
			connection = isql.getUIActiveConnection();
			// With no connection, the default type comes from options, and with neither the type
			// stays DB_UNKNOWN. Only DB_ASE picks the ASE parser; every other value, DB_UNKNOWN
			// included, reports the ASA parser state.
			int databaseType = ISQLConnection.DB_UNKNOWN;
			if (connection != null)
			{
				databaseType = connection.getDatabaseType();
			} else if (isql.options != null)
			{
				databaseType = isql.options.defaultDatabaseType;
			}
			switch (databaseType)
			{
			case ISQLConnection.DB_ASE:
				buffer.append("\n");
				buffer.append( "Current parser state:" ).append("\n");
				// The parser writes to a PrintStream, so its output is captured in memory and
				// appended as text.
				ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
				PrintStream ps = new PrintStream(stream);
				ASEParser.getCurrentParserState(ps);
				buffer.append( stream.toString() ).append("\n");
				break;
			default:
				buffer.append("\n");
				buffer.append("Current parser state:").append("\n");
				// Reuses stream and ps declared in the DB_ASE case, since all cases of a Java
				// switch share one scope.
				stream = new ByteArrayOutputStream(1024);
				ps = new PrintStream(stream);
				ASAParser.getCurrentParserState(ps);
				buffer.append( stream.toString() ).append("\n");
				break;
			}
		} catch (Exception ex)
		{
			buffer.append( "Exception caught while getting parser state" ).append("\n");
			buffer.append(stackTraceToString(ex));
		}

		try
		{
			buffer.append( "Settings:" ).append("\n");
			buffer.append( "  " );
			buffer.append( "maxRowsFetchedForUI" );
			buffer.append( "=" );
			// connection may be null here. Any exception ends the settings lines early and is
			// swallowed, leaving only the "Settings:" header and whatever was already appended.
			buffer.append( Integer.toString( Preferences.getIntOption(connection,"maxRowsFetchedForUI") ) );
			buffer.append( "\n" );
			buffer.append("  ").append( "showMultipleResultSets" ).append("=").append(Preferences.getBooleanOption(connection, "showMultipleResultSets")).append("\n");
		} catch (Exception ex)
		{
		}

		try
		{
			// report whether the fast launcher is running
			if (Loader.isInstalled(ISQLLoader.ID))
			{
				buffer.append( "The fast launcher is running" ).append("\n");
			} else
			{
				buffer.append( "The fast launcher is not running" ).append("\n");
			}
		}
		catch (Exception ex)
		{
		}
		// Every call sets the shared isql.returnCode to 1 as a side effect of building the report.
		isql.returnCode = 1;
		return buffer.toString();
	}

	/**
	 * Renders a throwable's stack trace as text so it can be embedded in the report buffer.
	 */
	String stackTraceToString(Throwable ex)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		ex.printStackTrace(writer);
		return stringWriter.toString();
	}

	public String getVendorName() {
		return "Acme Mobile";
	}

	public String getProductName() {
		ISQLResource resource = ISQLResource.getISQLResource( GeneralResources.getName() );
		return resource.getISQLString("ERROR_REPORTING_PRODUCT_NAME");
	}

	public String getApplicationName() {
		return "ISQL";
	}

	/**
	 * Application version getters return 10, 0, 0 and build 2465, the same numbers printed in the
	 * report header.
	 */
	public int getApplicationVersionMajor() {
		return 10;
	}

	public int getApplicationVersionMinor() {
		return 0;
	}

	public int getApplicationVersionPatch() {
		return 0;
	}

	public int getApplicationVersionBuild() {
		return 2465;
	}

	/**
	 * No separate module is reported: the name is empty and every module version part is zero.
	 */
	public String getModuleName() {
		return "";
	}

	public int getModuleVersionMajor() {
		return 0;
	}

	public int getModuleVersionMinor() {
		return 0;
	}

	public int getModuleVersionPatch() {
		return 0;
	}

	public int getModuleVersionBuild() {
		return 0;
	}

	public Image getIconImage() {
		return ImageUtils.loadImage(getClass(),"dbisql64.png");
	}

	/**
	 * Whether update checks and the error reporter are offered depends on the OEM support
	 * settings, not on this class.
	 */
	public boolean showCheckForUpdates() {
		return OEMSupport.getOEMSupport().getCheckForUpdates();
	}

	public String getCheckForUpdatesURL() {
		// The update URL comes from the update service client created for this application's ID.
		return ASAUpdateServiceClientFactory.getInstance(ISQLUpdateService.APPLICATION_ID, false).getUpdateURL();
	}

	public boolean showErrorReporter() {
		return OEMSupport.getOEMSupport().getReportErrors();
	}

	public boolean showTechSupportLink() {
		return true;
	}

	public String getTechSupportURL() {
		return "http://www.acmemobile.example/support/sql_anywhere.html";
	}

	public String getErrorReportingServiceSubmissionURL() {
		return "http://www.acmemobile.example/projects/submission/sa_submission";
	}

	public String getErrorReportingServiceStatusURL() {
		return "http://www.acmemobile.example/projects/submission/sa_status";
	}

	public String getDataCollectionPolicyURL() {
		// No data collection policy link is supplied, so null is returned.
		return null;
	}
}
