package sybase.isql;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the program's main window in this JVM as isql.main does, and
 * drives it as a user does, through its menus and buttons. Each test
 * class runs in a JVM of its own (see pom.xml). Nothing here closes the
 * last window: that ends the JVM.
 */
final class WindowDriver
{
	/**
	 * Set at the first home() call and kept for the rest of the JVM.
	 */
	static File _home;

	private WindowDriver()
	{
	}

	/** The user's home of the program in this JVM: a new folder, made at the first call; no splash page. */
	static File home() throws IOException
	{
		if( _home == null ) {
			_home = Files.createTempDirectory( "isqlhome" ).toFile();
			// Set before isql.main runs, so the program reads this folder as the user's home.
			System.setProperty( "user.home", _home.getPath() );
			System.setProperty( "isql.splashPage", "0" );
		}
		return _home;
	}

	/** Starts the program in the home with the given arguments and waits for its window. */
	static ParentFrame start( String... args ) throws Exception
	{
		home();
		// isql.main may return before the window shows, so the frame is waited for.
		isql.main( args );
		return waitFor( "the main window", () -> {
			for( Frame f : Frame.getFrames() ) {
				if( f instanceof ParentFrame && f.isShowing() ) {
					return (ParentFrame) f;
				}
			}
			return null;
		} );
	}

	/** Runs the code on the event thread and waits for its answer. */
	static <T> T onEdt( Callable<T> code ) throws Exception
	{
		// invokeAndWait throws an Error when called on the event thread, so there the code runs
		// directly.
		if( SwingUtilities.isEventDispatchThread() ) {
			return code.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait( () -> {
			try {
				result.set( code.call() );
			} catch( Exception e ) {
				failure.set( e );
			}
		} );
		if( failure.get() != null ) {
			throw failure.get();
		}
		return result.get();
	}

	static void onEdt( Runnable code ) throws Exception
	{
		onEdt( () -> {
			code.run();
			return null;
		} );
	}

	/** Waits (up to 30 seconds) until the code, run on the event thread, gives an answer other than null or false. */
	static <T> T waitFor( String what, Callable<T> code ) throws Exception
	{
		// Checked every 100 ms for 30 seconds, about 300 tries.
		long end = System.currentTimeMillis() + 30000;
		while( System.currentTimeMillis() < end ) {
			T t = onEdt( code );
			// Boolean.FALSE counts as no answer, so predicates can be waited on. Any other
			// non-null value, an empty string too, ends the wait.
			if( t != null && !Boolean.FALSE.equals( t ) ) {
				return t;
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "timed out waiting for " + what );
	}

	/** Waits for a showing main window other than the given one. */
	static ParentFrame otherWindow( ParentFrame frame ) throws Exception
	{
		return waitFor( "another window", () -> {
			for( Frame f : Frame.getFrames() ) {
				if( f instanceof ParentFrame && f != frame && f.isShowing() ) {
					return (ParentFrame) f;
				}
			}
			return null;
		} );
	}

	/** Waits for a showing dialog whose title holds the text. */
	static Dialog dialog( String title ) throws Exception
	{
		return waitFor( "a dialog titled " + title, () -> {
			for( Window w : Window.getWindows() ) {
				if( w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
						&& ((Dialog) w).getTitle().contains( title ) ) {
					return (Dialog) w;
				}
			}
			return null;
		} );
	}

	/** Finds the first component under the container that passes the test (searched on the event thread). */
	static <T extends Component> T find( Container c, Class<T> type, Predicate<T> test ) throws Exception
	{
		return onEdt( () -> search( c, type, test ) );
	}

	/** Waits for a showing message or question (a JOptionPane in a dialog) and gives it. */
	static javax.swing.JOptionPane optionPane() throws Exception
	{
		return waitFor( "a message dialog", () -> {
			for( Window w : Window.getWindows() ) {
				// Only showing dialogs are searched; the JOptionPane may be anywhere inside them.
				javax.swing.JOptionPane p = w instanceof Dialog && w.isShowing() ? search( w, javax.swing.JOptionPane.class, x -> true ) : null;
				if( p != null ) {
					return p;
				}
			}
			return null;
		} );
	}

	/** Waits for a component under the container that passes the test. */
	static <T extends Component> T waitFind( Container c, Class<T> type, Predicate<T> test ) throws Exception
	{
		return waitFor( "a " + type.getSimpleName(), () -> search( c, type, test ) );
	}

	/** The first component under c (menus included) that passes the test; on the event thread. */
	static <T extends Component> T search( Component c, Class<T> type, Predicate<T> test )
	{
		// The test only sees components of the given type.
		if( type.isInstance( c ) && test.test( type.cast( c ) ) ) {
			return type.cast( c );
		}
		// A JMenu's items live in its popup, not among its children, so getMenuComponents is used.
		// The search is depth first, and the first match in component order wins.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
			: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for( Component child : children ) {
			T t = search( child, type, test );
			if( t != null ) {
				return t;
			}
		}
		return null;
	}

	/** Clicks the button whose text (without its mnemonic marker) is the given text; later, so that a modal dialog it opens doesn't block the test. */
	static void click( Container c, String text ) throws Exception
	{
		AbstractButton b = waitFor( "a button " + text, () -> search( c, AbstractButton.class,
			x -> text.equals( x.getText() ) ) );
		// invokeLater lets the call return before the click, so a modal dialog opened by it cannot
		// block the test thread.
		SwingUtilities.invokeLater( b::doClick );
	}

	/** Chooses an item of the window's menu bar as the user does: opens the menu (which fills it), then clicks the item, later. */
	static void menu( ParentFrame frame, String menu, String item ) throws Exception
	{
		JMenuItem mi = onEdt( () -> {
			JMenuBar bar = frame.getJMenuBar();
			for( int i = 0; i < bar.getMenuCount(); i++ ) {
				JMenu m = bar.getMenu( i );
				// Matched on canonicalText, not on the shown text.
				if( m instanceof ISQLJMenu && menu.equals( ((ISQLJMenu) m).canonicalText ) ) {
					// Selecting the menu fires its menu listeners, which fill the items; it is
					// unselected at once so that no popup stays open.
					m.setSelected( true );
					m.setSelected( false );
					return search( m, JMenuItem.class, x -> item.equals( x.getText() ) );
				}
			}
			return null;
		} );
		if( mi == null ) {
			throw new AssertionError( "no menu item " + menu + " > " + item );
		}
		// Later, for the same reason as in click: the item may open a modal dialog.
		SwingUtilities.invokeLater( mi::doClick );
	}

	/** Waits for the showing file dialog, types the file into it and approves it, as the user does. */
	static void chooseFile( java.io.File file ) throws Exception
	{
		JFileChooser fc = waitFor( "a file dialog", () -> {
			for( Window w : Window.getWindows() ) {
				if( w instanceof Dialog && w.isShowing() ) {
					JFileChooser c = search( w, JFileChooser.class, x -> true );
					if( c != null ) {
						return c;
					}
				}
			}
			return null;
		} );
		// Done later on the event thread, since the chooser's modal dialog would block a waiting
		// call.
		SwingUtilities.invokeLater( () -> {
			fc.setSelectedFile( file );
			fc.approveSelection();
		} );
	}
}
