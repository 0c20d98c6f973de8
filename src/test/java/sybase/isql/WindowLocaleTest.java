/*
 * Starts the program with -locale de and a connection, then checks that the JVM default locale
 * became German and that the menu bar, editor labels and history dialog show German texts. It then
 * cancels that dialog and waits for it to close.
 */
package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Dialog;
import java.util.Locale;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Using the program in another language: -locale de shows the window, its menus and dialogs in German.
 */
class WindowLocaleTest
{
	@Test
	void germanWindow() throws Exception
	{
		ParentFrame frame = WindowDriver.start( "-locale", "de", "-c", "UID=DBA;PWD=sql;DBN=locale" );
		// The -locale argument must change the JVM-wide default, not only the window's texts;
		// Locale.GERMAN is the language-only locale "de".
		assertEquals( Locale.GERMAN, Locale.getDefault() );
		assertEquals( "Datei", WindowDriver.onEdt( () -> frame.getJMenuBar().getMenu( 0 ).getText() ) );
		assertNotNull( WindowDriver.find( frame, JLabel.class, x -> "SQL-Anweisungen".equals( x.getText() ) ) );
		assertNotNull( WindowDriver.find( frame, JLabel.class, x -> "Zeile".equals( x.getText() ) ) );

		WindowDriver.menu( frame, "SQL", "Verlauf..." );
		Dialog history = WindowDriver.dialog( "Befehlsverlauf" );
		WindowDriver.click( history, "Abbrechen" );
		WindowDriver.waitFor( "the dialog to close", () -> !history.isShowing() );
	}
}
