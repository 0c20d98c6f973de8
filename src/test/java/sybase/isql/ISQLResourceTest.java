/*
 * Checks how ISQLResource finds and formats messages, with the default locale set to English
 * inside a test and put back after each one.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The lookup rules every message rests on.
 */
class ISQLResourceTest
{
	/**
	 * Read when the test instance is made, before any test changes the default.
	 */
	private final Locale _saved = Locale.getDefault();

	@AfterEach
	void restoreLocale()
	{
		Locale.setDefault( _saved );
	}

	@Test
	void formatsMessageWithArguments()
	{
		Locale.setDefault( Locale.ENGLISH );
		// The three arguments fill the key's placeholders in order.
		assertEquals( "Syntax error near 'FRM' at line 3, column 12.\n",
			ISQLResource.getFormattedString( ErrorMessages.getName(), "SyntaxErrorTokenLineColumn", "FRM", "3", "12" ) );
		ISQLResource res = ISQLResource.getISQLResource( GeneralResources.getName() );
		assertEquals( "Options for demo", res.getFormattedString( "Options for {0}", "demo" ) );
		// '{' and '}' stand for braces; any other quote is plain text
		assertEquals( "-onerror {continue|exit} for l'hôte", res.getFormattedString( "-onerror '{'continue|exit'}' for l'{0}", "hôte" ) );
	}

	@Test
	void missingKeyGivesTheKey()
	{
		// An unknown key comes back as itself, and is still formatted with its arguments.
		assertEquals( "NoSuchKey", ISQLResource.getISQLString( GeneralResources.getName(), "NoSuchKey" ) );
		assertEquals( "No such 7", ISQLResource.getFormattedString( ErrorMessages.getName(), "No such {0}", "7" ) );
	}
}
