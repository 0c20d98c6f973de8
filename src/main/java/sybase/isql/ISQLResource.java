package sybase.isql;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <P>The base class of Interactive SQL's resource bundles. A bundle is
 * named by its simple class name (for example, "GeneralResources"); its
 * locale variants are the classes with the locale suffix. A key that no
 * bundle in the chain holds gives the key itself. In a formatted string
 * a quote is plain text, except in '{' and '}', which stand for braces.
 */
public class ISQLResource extends ListResourceBundle
{
	protected Object[][] getContents()
	{
		return new Object[0][];
	}

	/**
	 * Returns the bundle with the given name for the default locale.
	 */
	static ISQLResource getISQLResource( String bundleName )
	{
		return (ISQLResource) ResourceBundle.getBundle( "sybase.isql." + bundleName );
	}

	static String getISQLString( String bundleName, String key )
	{
		return getISQLResource( bundleName ).getISQLString( key );
	}

	static String getFormattedString( String bundleName, String key, Object... args )
	{
		return format( getISQLString( bundleName, key ), args );
	}

	static char getISQLChar( String bundleName, String key )
	{
		return getISQLResource( bundleName ).getISQLChar( key );
	}

	String getISQLString( String key )
	{
		try {
			return getString( key );
		} catch( MissingResourceException e ) {
			return key;
		}
	}

	String getFormattedString( String key, String arg )
	{
		return format( getISQLString( key ), arg );
	}

	private static String format( String pattern, Object... args )
	{
		return MessageFormat.format( pattern.replaceAll( "(?<!'[{}])'(?![{}]')", "''" ), args );
	}

	char getISQLChar( String key )
	{
		return getISQLString( key ).charAt( 0 );
	}
}
