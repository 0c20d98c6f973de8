package sybase.isql;

import java.awt.GraphicsEnvironment;

/**
 * Loads the list of fonts in the background at start-up, so that the
 * dialogs that list fonts open quickly.
 */
class FontLoader
{
	static void go()
	{
		Thread t = new Thread( new Runnable() {
			public void run()
			{
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			}
		}, "FontLoader" );
		t.setDaemon( true );
		t.start();
	}
}
