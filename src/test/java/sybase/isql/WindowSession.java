package sybase.isql;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import com.sybase.resultSetTable.NullAwareTable;
import com.sybase.resultSetTable.ResultSetTable;

/**
 * The main window of this JVM (one per test class) as the executing, plan and
 * lookup tests see it: its editor, result tabs, grids and messages.
 */
final class WindowSession
{
	/**
	 * These fields are set by start and used by every other method here, so start must run first.
	 */
	static ParentFrame _frame;
	static SQLTextComponent _sql;
	static JTabbedPane _tabs;
	static JList<?> _messages;

	private WindowSession()
	{
	}

	/** Starts the program with the arguments (with a connection, waits for it) and waits until the window is idle. */
	static ParentFrame start( boolean connected, String... args ) throws Exception
	{
		_frame = WindowDriver.start( args );
		if( connected ) {
			// The window's parts are looked up only after the connection, when the window is
			// connected.
			WindowDriver.waitFor( "the connection", () -> _frame.getConnection() != null && _frame.getConnection().isConnected() );
		}
		_sql = WindowDriver.find( _frame, SQLTextComponent.class, x -> true );
		_tabs = WindowDriver.find( _frame, JTabbedPane.class, x -> true );
		// The messages list is the one whose model is ResultsPanel.MsgListModel, not any other
		// list in the window.
		_messages = WindowDriver.find( _frame, JList.class, x -> x.getModel() instanceof ResultsPanel.MsgListModel );
		idle();
		return _frame;
	}

	/** Puts the text in the editor and chooses SQL > Execute; waits until the window is idle again. */
	static void execute( String text ) throws Exception
	{
		run( text );
		idle();
	}

	/** Puts the text in the editor and chooses SQL > Execute, without waiting (for a statement that asks). */
	static void run( String text ) throws Exception
	{
		WindowDriver.onEdt( () -> _sql.setText( text ) );
		WindowDriver.menu( _frame, "SQL", "Execute" );
	}

	/** Waits until no statement, import or export runs. */
	static void idle() throws Exception
	{
		ISQLPanel panel = WindowDriver.find( _frame, ISQLPanel.class, x -> true );
		// This first pause lets a statement that was just started mark the window busy, so the
		// wait cannot pass before the statement begins.
		Thread.sleep( 200 );
		WindowDriver.waitFor( "the window to be idle", () -> (_frame.getConnection() == null || !_frame.getConnection().isBusy())
			&& _sql.isEnabled() && !panel.isInterruptable() );
		// This second pause gives the window time to settle after it becomes idle.
		Thread.sleep( 300 );
		WindowDriver.onEdt( () -> { } );
	}

	/** Waits until the editor holds the text. */
	static void waitForText( String expected ) throws Exception
	{
		// The text must match exactly, with no trimming.
		WindowDriver.waitFor( "the editor to hold " + expected, () -> expected.equals( _sql.getText() ) );
	}

	/** The text in the window's editor. */
	static String editorText( ParentFrame frame ) throws Exception
	{
		SQLTextComponent editor = WindowDriver.find( frame, SQLTextComponent.class, x -> true );
		return WindowDriver.onEdt( () -> editor.getText() );
	}

	/**
	 * Each message is given on its own line, read on the event thread; an empty list gives "".
	 */
	static String messages() throws Exception
	{
		return WindowDriver.onEdt( () -> {
			StringBuilder b = new StringBuilder();
			ListModel<?> m = _messages.getModel();
			for( int i = 0; i < m.getSize(); i++ ) {
				b.append( m.getElementAt( i ) ).append( '\n' );
			}
			return b.toString();
		} );
	}

	/**
	 * Each tab title is followed by '|', so tabs A and B give "A|B|"; grid uses this string in its
	 * failure message.
	 */
	static String tabs() throws Exception
	{
		return WindowDriver.onEdt( () -> {
			StringBuilder b = new StringBuilder();
			for( int i = 0; i < _tabs.getTabCount(); i++ ) {
				b.append( _tabs.getTitleAt( i ) ).append( '|' );
			}
			return b.toString();
		} );
	}

	/** The grid of the tab with the title. */
	static NullAwareTable grid( String tab ) throws Exception
	{
		// A missing tab gives null here, so that the assert below reports the titles there are
		// rather than an index error.
		Component c = WindowDriver.onEdt( () -> _tabs.indexOfTab( tab ) == -1 ? null : _tabs.getComponentAt( _tabs.indexOfTab( tab ) ) );
		assertNotNull( c, "no tab " + tab + " in " + tabs() );
		// The first grid found in that tab is the one returned.
		return WindowDriver.find( (Container) c, NullAwareTable.class, x -> true );
	}

	/** The text the grid shows in each cell, rows by lines, cells by '|'; waits until all rows are fetched. */
	static String cells( JTable t ) throws Exception
	{
		// The table's parent's parent must be a ResultSetTable, or this cast fails; the wait ends
		// once both the connection and that table are no longer busy.
		WindowDriver.waitFor( "the rows", () -> !_frame.getConnection().isBusy()
			&& !((ResultSetTable) t.getParent().getParent()).isBusy() );
		return WindowDriver.onEdt( () -> {
			StringBuilder b = new StringBuilder();
			for( int r = 0; r < t.getRowCount(); r++ ) {
				for( int c = 0; c < t.getColumnCount(); c++ ) {
					// The renderer gives the text the grid shows rather than the model value, and
					// every renderer must be a JLabel. For example, two rows of two cells give
					// "1|a\n2|b\n".
					Component rc = t.prepareRenderer( t.getCellRenderer( r, c ), r, c );
					b.append( c > 0 ? "|" : "" ).append( ((JLabel) rc).getText() );
				}
				b.append( '\n' );
			}
			return b.toString();
		} );
	}

	/** All text of the dialog's labels and text components. */
	static String text( Container c ) throws Exception
	{
		return WindowDriver.onEdt( () -> {
			StringBuilder b = new StringBuilder();
			collect( c, b );
			return b.toString();
		} );
	}

	private static void collect( Component c, StringBuilder b )
	{
		// The search goes depth first, in component order; a JLabel is still searched for children
		// because it is a Container.
		if( c instanceof JLabel ) {
			b.append( ((JLabel) c).getText() ).append( '\n' );
		} else if( c instanceof JTextComponent ) {
			b.append( ((JTextComponent) c).getText() ).append( '\n' );
		}
		if( c instanceof Container ) {
			for( Component child : ((Container) c).getComponents() ) {
				collect( child, b );
			}
		}
	}

	/** The text fields under c, in order; on the event thread. */
	static List<JTextField> fields( Component c )
	{
		List<JTextField> list = new ArrayList<JTextField>();
		if( c instanceof JTextField ) {
			list.add( (JTextField) c );
		} else if( c instanceof Container ) {
			for( Component child : ((Container) c).getComponents() ) {
				list.addAll( fields( child ) );
			}
		}
		return list;
	}

	/** Waits for the error message box, gives its text and closes it with OK. */
	static String errorBox() throws Exception
	{
		// The error box is the dialog titled "Interactive SQL".
		Dialog d = WindowDriver.dialog( "Interactive SQL" );
		String t = text( d );
		WindowDriver.click( d, "OK" );
		// The test waits for the box to close so that the next step cannot find the same box
		// again.
		WindowDriver.waitFor( "the box to close", () -> !d.isShowing() );
		return t;
	}
}
