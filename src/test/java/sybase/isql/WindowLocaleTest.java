package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Job 73 (docs/jobs.md): -locale de shows the window, its menus and dialogs in German.
 */
class WindowLocaleTest
{
	@Test
	void germanWindow() throws Exception
	{
		File folder = Files.createTempDirectory( "winlocale" ).toFile();
		System.setProperty( "user.home", folder.getPath() );
		System.setProperty( "isql.splashPage", "0" );
		ParentFrame frame = WindowDriver.start( "-locale", "de", "-c", "UID=DBA;PWD=sql;DBN=locale" );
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
