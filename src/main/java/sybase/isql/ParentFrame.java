/*
 * Builds and runs one top-level window of the SQL tool: a frame around an ISQLPanel, with a
 * toolbar, a status bar, a database combo box and a menu bar, all driven by one indexed table of
 * ISQLAction objects. Menu items and toolbar buttons share those actions, and each action sends
 * its canonical name to processMenu. processMenu handles window-level commands itself, passes the
 * rest to the panel, then calls enableToolbarButtons to re-read enablement. Menu items are
 * re-enabled lazily in menuSelected through _menuItemActionTable. Closing runs isOKToClose, then
 * close, then guiFini, which saves preferences and releases everything.
 */
package sybase.isql;

import com.sybase.asa.common.ChangePasswordDialog;
import com.sybase.util.DialogUtils;
import com.sybase.util.HTMLWindow;
import com.sybase.util.MacApplication;
import com.sybase.util.MacApplicationFactory;
import com.sybase.util.OEMSupport;
import com.sybase.util.Platform;
import com.sybase.util.SybButton;
import com.sybase.util.SybMenuItem;
import com.sybase.util.SybOptionPane;
import com.sybase.util.SybToolBarButton;
import com.sybase.util.UIUtils;
import com.sybase.util.win32.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The frame is its own listener for four roles: menu opening (menuSelected), panel events
 * (updateWindowTitle), window events (windowClosing, windowClosed) and combo box selection
 * (actionPerformed). guiFini unregisters the menu, panel, window and combo box registrations.
 */
class ParentFrame extends JFrame implements MenuListener, ISQLListener, WindowListener, ActionListener
{
    // Statement kinds used by isInterruptRequested() and clearInterrupt().
    static final int INPUT_STATEMENT = 0;
    /**
     * Any value other than INPUT_STATEMENT or OUTPUT_STATEMENT makes isInterruptRequested and
     * clearInterrupt throw IllegalArgumentException.
     */
    static final int OUTPUT_STATEMENT = 1;

    //////////////////////////////////////////////////////////
    // PUBLIC INTERFACE
    //////////////////////////////////////////////////////////

    ParentFrame(ISQLConnection connection, Rectangle r)
    {
        // The caption is set later by createGUI, through setWindowCaption(null); r becomes the
        // frame bounds there.
        super();

        // Construct the IO object.
        // Note that the I/O object has to be created
        // _before_ the ISQLPanel object.
        _io = new GUIIO(this);
        // Pairs this connection with the frame's GUIIO in isql; the logging methods later fetch
        // that IO back through isql.getIO(getConnection()). setConnection repeats the pairing for
        // a replacement connection.
        isql.setIO(connection, _io);

        // Do some GUI stuff
        createGUI(connection, r);
    }

    IO getIO()
    {
        return _io;
    }

    ISQLConnection getConnection()
    {
        // Can be null; notifyConnectionChanged and enableToolbarButtons test for this before using
        // the connection.
        return _isqlPanel.getConnection();
    }

    void setConnection(ISQLConnection connection)
    {
        // A null connection is still handed to the panel but not paired with an IO;
        // notifyConnectionChanged then sees it as type -1.
        if (connection != null)
            isql.setIO(connection, _io);
        _isqlPanel.setConnection(connection);
        // Runs after the panel holds the new connection, because notifyConnectionChanged reads it
        // back from the panel.
        notifyConnectionChanged();
    }

    void notifyConnectionChanged()
    {
        ISQLConnection conn = _isqlPanel.getConnection();
        // -1 stands for "no connection" and matches none of the branches below, so only the
        // toolbar refresh at the end runs.
        int dbType = (conn != null) ? conn.getDatabaseType() : -1;

        // Type 1 only refills the database combo box; the post-login procedure check below is
        // never run for it.
        if (dbType == 1)
        {
            fillDBNames(conn);
        }
        else
        if (isql.options.useGUI && !isql.options.quiet)
        {
            // Types 0 and 2 run the post-login procedure check, and only when the GUI is in use
            // and quiet mode is off, since its results are shown in dialogs.
            if ((dbType == 0) ||
                (dbType == 2))
            {
                ISQLConnectionImpl isqlConn = (ISQLConnectionImpl) conn;
                PostLoginProcedureHandler handler = new PostLoginProcedureHandler(isqlConn);

                try
                {
                    // The query runs through callbackOnWorkerThread; its results are then shown by
                    // processMessages on this calling thread, and destroy releases the handler's
                    // lists.
                    isqlConn.callbackOnWorkerThread(handler, false);
                    handler.processMessages();
                    handler.destroy();
                }
                catch (Exception e)
                {
                }
            }
        }

        // Reached for every connection type, including none, so toolbar buttons and the combo box
        // always reflect the new state.
        enableToolbarButtons();
    }

    /**
     * Two-phase helper: run() reads the user's post-login procedure setting and collects (message,
     * value) rows from it, processMessages() shows them, and destroy() drops the state. _messages
     * and _values stay parallel: entry i of one belongs to entry i of the other.
     */
    class PostLoginProcedureHandler implements Runnable
    {
        private ISQLConnectionImpl _connection = null;
        private ArrayList<String> _messages = null;
        private ArrayList<Integer> _values = null;

        PostLoginProcedureHandler(ISQLConnectionImpl connection)
        {
            _connection = connection;
            _messages = new ArrayList<String>();
            _values = new ArrayList<Integer>();
        }

        public void run()
        {
            Statement stmt = null;
            ResultSet rs = null;
            String procName = null;

            try
            {
                // One statement serves both the option lookup and the procedure call; the finally
                // block closes it, and by JDBC rules closing a statement also closes its open
                // result set.
                stmt = _connection.getJDBCConnection().createStatement();

                // Look for the post login procedure setting in
                // sys.sysuseroptions.

                String sql = "SELECT setting from sys.sysuseroptions " + "where \"option\"='post_login_procedure'";

                // With no matching row procName stays null and no procedure is called; only the
                // first row is read if there are several.
                rs = stmt.executeQuery(sql);

                if (rs.next())
                    procName = rs.getString(1);

                rs.close();

                if (procName != null)
                {
                    // Trim the leading and trailing whitespace
                    procName = procName.trim();

                    // It's possible that they will have set the
                    // value to be blank

                    if (procName.length() != 0)
                    {
                        // Call the stored procedure
                        ResultSet r = stmt.executeQuery("call " + procName + "()");

                        // Only process the result set if it has the
                        // expected two columns.

                        if (r.getMetaData().getColumnCount() == 2)
                        {
                            // Each row gives a message in column 1 and an int in column 2; a row
                            // ("abc", 1) is stored as "abc" in _messages and 1 in _values, while a
                            // row with a null or empty message adds nothing to either list.
                            while (r.next())
                            {
                                String message = r.getString(1);

                                // Rows without a message are not shown
                                if (message != null &&
                                    message.length() != 0)
                                {
                                    // JDBC getInt returns 0 for SQL NULL, so such a row is later
                                    // shown as a plain information dialog.
                                    int value = r.getInt(2);

                                    // Stash any messages so that they can be
                                    // put out on the EDT
                                    _messages.add(message);
                                    _values.add(Integer.valueOf(value));
                                }
                            }
                        }

                        r.close();
                    }
                }
            }
            catch (SQLException e)
            {
                // Any SQL error ends the scan: rows gathered before the error stay in the lists
                // and are still shown by processMessages, and the finally block still closes the
                // statement.
                return;
            }
            finally
            {
                // A failure while closing is ignored so it cannot mask the result.
                try
                {
                    if (stmt != null)
                        stmt.close();
                }
                catch (SQLException e)
                {
                }

                stmt = null;
                rs = null;
                procName = null;
            }
        }

        /**
         * Shows the stashed messages in their order; the value picks the dialog. 0 or above 100
         * gives a plain notice; 1 gives a notice for type 2 or a change-password offer for type 0;
         * any other value (2 to 100, or a negative) shows nothing. Example: values 150, 50, 0
         * produce two dialogs, for the first and third messages.
         */
        void processMessages()
        {
            int dbType = _connection.getDatabaseType();
            // Dialogs are parented on whatever frame WindowManager returns, which need not be the
            // frame that made this handler.
            ParentFrame parentFrame = WindowManager.getAnyParentFrame();

            String title = ISQLResource.getISQLString(GeneralResources.getName(),
                                                      "Interactive SQL");

            for (int ix = 0; ix < _messages.size(); ix++)
            {
                int value = _values.get(ix).intValue();

                // Example: value 101 shows a notice, value 100 falls through to the checks below
                // and, not being 1, is silently skipped.
                if (value == 0 || value > 100)
                {
                    SybOptionPane.showMessageDialog(parentFrame,
                                                    _messages.get(ix),
                                                    title,
                                                    JOptionPane.INFORMATION_MESSAGE);
                }
                else
		if (value == 1 && dbType == 2)
                {
                    SybOptionPane.showMessageDialog(parentFrame,
                                                    _messages.get(ix),
                                                    title,
                                                    JOptionPane.INFORMATION_MESSAGE);
                }
                else
                if (value == 1 && dbType == 0)
                {
                    // The procedure's message is embedded in a resource prompt that asks whether
                    // to change the password.
                    String msg = ISQLResource.getFormattedString(GeneralResources.getName(),
                                                                 "MSG_AND_CHANGE_PWD_PROMPT",
                                                                 _messages.get(ix));

                    int response = SybOptionPane.showConfirmDialog(parentFrame,
                                                                   msg,
                                                                   title,
                                                                   JOptionPane.YES_NO_OPTION);
                    // Answering No moves straight on to the next message without opening the
                    // password dialog.
                    if (response == JOptionPane.YES_OPTION)
                    {
                        // One-element arrays act as out-parameters of execute; sqle[0] receives
                        // the failure if the statement is rejected.
                        String[] args = new String[1];
                        SQLException[] sqle = new SQLException[1];

                        // Repeats until the password is changed or the dialog is cancelled; each
                        // failure shows an error and opens a fresh dialog.
                        while (true)
                        {
                            ChangePasswordDialog cpdlg = new ChangePasswordDialog(parentFrame,
                                                                                  ISQLResource.getISQLString(GeneralResources.getName(),
                                                                                                             "Interactive SQL"));

                            if (cpdlg.open())
                            {
                                // The statement is built by the dialog for the connection's own
                                // user ID.
                                String sql = cpdlg.getGrantStatement(_connection.getUserID());

                                // The boolean result decides between the success notice and the
                                // error path below.
                                boolean bPwdUpd = _connection.execute(sql, false, 1, null, sqle, args, null);

                                if (bPwdUpd)
                                {
                                    msg = ISQLResource.getISQLString(GeneralResources.getName(), "PWD_WAS_UPDATED");
                                    SybOptionPane.showMessageDialog(parentFrame,
                                                                    msg,
                                                                    title,
                                                                    JOptionPane.INFORMATION_MESSAGE);
                                    break;
                                }
                                else
                                {
                                    msg = null;

                                    // Uses the formatted exception text when execute reported one,
                                    // otherwise a generic "not updated" message.
                                    if (sqle[0] != null)
                                    {
                                        String unformatedMessage = isql.formatSQLExceptionMessage(sqle[0]);
                                        msg = ISQLResource.getFormattedString(GeneralResources.getName(),
                                                                              "PWD_WAS_NOT_UPDATED_WITH_MSG",
                                                                              unformatedMessage);
                                    }
                                    else
                                    {
                                        msg = ISQLResource.getISQLString(GeneralResources.getName(),
                                                                         "PWD_WAS_NOT_UPDATED");
                                    }

                                    SybOptionPane.showMessageDialog(parentFrame,
                                                                    msg,
                                                                    title,
                                                                    JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            else
                            {
                                // Cancelling the dialog leaves the password unchanged and ends the
                                // loop for this message.
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * After this the lists are null, so run and processMessages must not be called again on
         * this handler.
         */
        void destroy()
        {
            _connection = null;
            _messages.clear();
            _messages = null;
            _values.clear();
            _values = null;
        }
    }

    //////////////////////////////////////////////////////////
    // INTEGRATION WITH THE STATUS BAR
    //////////////////////////////////////////////////////////

    void updateCursorLocation(int row, int col)
    {
        _statusBar.setCursorLocation(row, col);
    }

    void updateStatusMessage(Icon icon, String message)
    {
        _statusBar.setStatusMessage(icon, message);
    }

    void clearStatusMessage()
    {
        updateStatusMessage(null, " ");
    }

    void updateSourceControlIndicator()
    {
        // _isqlPanel is null once guiFini has run, so late calls are ignored.
        if (_isqlPanel != null)
        {
            _isqlPanel.updateSourceControlIndicator();
        }
    }

    void updateSourceControlIndicator(int state)
    {
        _statusBar.setSourceControlIndicator(state);
    }

    //////////////////////////////////////////////////////////
    // INTEGRATION WITH THE ISQLPanel
    //////////////////////////////////////////////////////////

    void saveSplitBarPosition()
    {
        // getSplitBarPosition reports -1.0 when it has no position; the stored preference is then
        // left unchanged.
        final double ERROR_CODE = -1.0;
        double pos = _isqlPanel.getSplitBarPosition();

        if (pos != ERROR_CODE)
        {
            ISQLConnection conn = _isqlPanel.getConnection();
            // Stored per connection through Preferences; setSplitBarPosition reads the same key.
            Preferences.setDoubleOption(conn,
                                        "mainSplitBarPosition",
                                        pos);
        }
    }

    void setSplitBarPosition()
    {
        double loc;
        ISQLConnection conn = _isqlPanel.getConnection();

        loc = Preferences.getDoubleOption(conn, "mainSplitBarPosition");

        // Only a positive stored value is applied; 0 or a negative value leaves the panel's own
        // split position.
        if (loc > 0)
            _isqlPanel.setSplitBarPosition(loc);
    }

    // This method saves the window position of this window.
    private void saveWindowPosition()
    {
        ISQLConnection conn = _isqlPanel.getConnection();

        // Save the state of the window: NORMAL, ICONIFIED or MAXIMIZED
        int state = getExtendedState();
        // The extended state is saved every time, whatever the window state.
        Preferences.setIntOption(conn, "windowState", state);

        // Save the position of the window
        if (state == Frame.NORMAL)
        {
            // Bounds are saved only for a normal window, as "x y width height", e.g. "100 50 800
            // 600"; a maximized or iconified window keeps the bounds saved last time.
            Rectangle rect = getBounds();
            Preferences.setStringOption(conn, "windowPosition",
                                        rect.x + " " + rect.y + " " +
                                        rect.width + " " + rect.height);
        }
    }

    /**
     * Tears the frame down in a fixed order: preferences are saved first, while the panel and its
     * connection still exist; then listeners, panel, menus, status bar, IO and combo box are
     * released; finally WindowManager is told the frame has closed. Reached from close() and
     * windowClosed.
     */
    private void guiFini()
    {
        saveWindowPosition();// save some preferences
        saveSplitBarPosition();// save some preferences

        // Written after both positions are set so one save covers them.
        Preferences.save(_isqlPanel.getConnection());

        // Once the listener is gone, a later windowClosed event cannot start guiFini a second
        // time.
        removeWindowListener(this);

        if (_isqlPanel != null)
        {
            _isqlPanel.removeISQLListener(this);
            _isqlPanel.release();
            _isqlPanel = null;
        }

        if (_menuItemActionTable != null)
        {
            _menuItemActionTable.clear();
            _menuItemActionTable = null;
        }

        JMenuBar mb = getJMenuBar();

        if (mb != null)
        {
            // Each top-level menu had this frame added as MenuListener in createMenuBar, so each
            // JMenu is detached here; DynamicMenu menus are also destroyed.
            int count = mb.getComponentCount();

            for (int i = 0; i < count; i++)
            {
                Component c = mb.getComponent(i);

                if ((c instanceof DynamicMenu))
                    ((DynamicMenu) c).destroy();

                if (c instanceof JMenu)
                    ((JMenu) c).removeMenuListener(this);

                c = null;
            }

            mb = null;
        }

        if (_statusBar != null)
        {
            _statusBar.destroy();
            _statusBar = null;
        }

        _action = null;

        if (_io != null)
        {
            _io.destroy();
            _io = null;
        }

        // createToolBar always creates _dbComboBox, so it exists here on the first teardown.
        _dbComboBox.removeActionListener(this);
        _dbComboBox = null;

        _toolbar = null;

        setJMenuBar(null);

        DialogUtils.removeComponents(this);

        // Remove reference to any child windows so they can be gc'ed
        WindowManager.notifyFrameClosed(this);
    }

    /**
     * Order matters: createToolBar ends with enableToolbarButtons, which reads _isqlPanel, _action
     * and _dbComboBox, and createMenuBar reads _action, so the panel and the actions must exist
     * before both.
     */
    private void createGUI(ISQLConnection connection, Rectangle r)
    {
        setIconImage(ISQLImages.getImage("isql16"));
        setBounds(r);
        // null gives the plain application caption; the panel's own title replaces it later
        // through setWindowTitle.
        setWindowCaption(null);

        _isqlPanel = new ISQLPanel(this, connection);
        _isqlPanel.addISQLListener(this);

        // Added without a constraint, the panel takes the content pane's center; the toolbar goes
        // NORTH and the status bar SOUTH.
        getContentPane().add(_isqlPanel);

        createActions();
        createMenuBar();
        createToolBar();
        createStatusBar();

        // ensure the status bar gets initialized
        _isqlPanel.getTextComponent().updateStatusBarInformation();

        // set the default split bar position
        setSplitBarPosition();

        // The close is managed by the code
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Register the window events
        addWindowListener(this);
    }

    /**
     * Asks the panel, by canonical name, about Previous SQL, History, Next SQL, Execute and Stop,
     * and applies each answer to the shared action, which also updates the toolbar buttons bound
     * to it. The database combo box is shown only for a live connection of type 1.
     */
    void enableToolbarButtons()
    {
        // let ISQLPanel provide us with the information
        // about how we should deal with these menus
        boolean previousSQL = false;
        boolean history = false;
        boolean nextSQL = false;
        boolean execute = false;

        previousSQL = _isqlPanel.shouldEnableMenu("Previous SQL");
        _action[ACTION_PREVIOUS_SQL].setEnabled(previousSQL);

        history = _isqlPanel.shouldEnableMenu("History");
        _action[ACTION_SQL_HISTORY].setEnabled(history);

        nextSQL = _isqlPanel.shouldEnableMenu("Next SQL");
        _action[ACTION_NEXT_SQL].setEnabled(nextSQL);

        execute = _isqlPanel.shouldEnableMenu("Execute");
        _action[ACTION_EXECUTE].setEnabled(execute);

        boolean connectedToASE = false;

        // The flag becomes true only when a connection exists, is connected and reports type 1;
        // otherwise the combo box is hidden below.
        if (_isqlPanel.getConnection() != null)
        {
            if (_isqlPanel.getConnection().isConnected())
            {
                if (_isqlPanel.getConnection().getDatabaseType() == 1)
                {
                    connectedToASE = true;
                }
            }
        }

        // Hidden for any other type or when disconnected, so it takes no toolbar space.
        _dbComboBox.setVisible(connectedToASE);

        if (connectedToASE)
        {
            // The combo box follows Execute; when Execute is disabled it also loses this frame as
            // action listener, which fillDBNames adds back.
            _dbComboBox.setEnabled(execute);

            if (!execute)
                _dbComboBox.removeActionListener(this);
        }

        boolean stop = false;
        stop = _isqlPanel.shouldEnableMenu("Stop");
        // Stop is refreshed last; processMenu disables it directly when Stop is chosen, and this
        // call restores the panel's view afterwards.
        _action[ACTION_STOP].setEnabled(stop);

        if (_toolbar != null)
            _toolbar.repaint(0);
    }

    /**
     * The listener is detached while the items are replaced and the current catalog selected, so
     * these programmatic changes cannot reach actionPerformed and call setCatalog; it is attached
     * again at the end. Removing it first also keeps this frame registered at most once. An empty
     * list leaves the box empty.
     */
    void fillDBNames(ISQLConnection connection)
    {
        ArrayList list = connection.getDatabaseNames();

        _dbComboBox.removeActionListener(this);
        _dbComboBox.removeAllItems();

        for (Iterator iter = list.iterator(); iter.hasNext();)
            _dbComboBox.addItem(iter.next());

        // setDBName also refreshes the window title from the panel.
        setDBName(connection.getCatalog());

        _dbComboBox.addActionListener(this);
    }

    void setDBName(String name)
    {
        // For a non-editable JComboBox a name not in its list does not change the selection.
        _dbComboBox.setSelectedItem(name);
        setWindowTitle();
    }

    void refreshDatabaseList(ISQLConnection connection)
    {
        // _dbComboBox is null after guiFini, so late refresh requests are ignored.
        if (_dbComboBox != null)
        {
            fillDBNames(connection);
        }
    }

    /**
     * Nesting counter: each enableUI(false) raises _disabledCount and only the first disables the
     * panel; each enableUI(true) lowers it and only the one that reaches 0 enables the panel
     * again. Example: false, false, true leaves the count at 1 and the panel disabled; one more
     * true enables it. true at count 0 is ignored, so the count never goes below 0.
     */
    public void enableUI(boolean enable)
    {
        boolean toolbarNeedsUpdate = false;

        if (enable && _disabledCount != 0)
        {
            --_disabledCount;

            if (_disabledCount == 0)
            {
                _isqlPanel.enablePanel();
                toolbarNeedsUpdate = true;
            }
        }
        else
        if (!enable)
        {
            if (_disabledCount == 0)
            {
                _isqlPanel.disablePanel();
                toolbarNeedsUpdate = true;
            }

            ++_disabledCount;
        }

        // update the toolbar (hence the main menu)
        if (toolbarNeedsUpdate)
            enableToolbarButtons();
    }

    //////////////////////////////////////////////////////////
    // ACTION HANDLING
    ////////////////////////////////////////////////////////////

    /**
     * Create the actions used in this frame.
     * 
     * Add one entry per Action. Make sure the Actions are listed in both, the
     * menu resources, and the constant list.
     */
    private void createActions()
    {
        // Row of the action table: the index into _action, the canonical name used both as the
        // menu resource key and as the processMenu command, and an optional icon ID.
        class ActionInfo
        {
            int command;

            String text;

            String iconID;

            ActionInfo(int c, String t, String i)
            {
                command = c;
                text = t;
                iconID = i;
            }
        };

        // Canonical names are used here.
        ActionInfo[] actionInfo = { new ActionInfo(ACTION_NEW, "New", "new"),
            new ActionInfo(ACTION_NEW_WINDOW, "New Window", null),
            new ActionInfo(ACTION_OPEN, "Open...", "open"),
            new ActionInfo(ACTION_CLOSE_WINDOW, "Close Window", null),
            new ActionInfo(ACTION_SAVE_QUERY, "Save", "save"),
            new ActionInfo(ACTION_SAVE_QUERY_AS, "Save As...", null),
            new ActionInfo(ACTION_SAVE_RESULTS, "Export...", null),
            new ActionInfo(ACTION_PRINT_QUERY, "PRINT_QUERY", "print"),
            new ActionInfo(ACTION_RUN_SCRIPT, "Run Script...", null),
            new ActionInfo(ACTION_IMPORT, "Import...", null),
            new ActionInfo(ACTION_EXIT, "Exit", null),
            new ActionInfo(ACTION_UNDO, "Undo", "undo"),
            new ActionInfo(ACTION_REDO, "Redo", "redo"),
            new ActionInfo(ACTION_CUT, "Cut", "cut"),
            new ActionInfo(ACTION_COPY, "Copy", "copy"),
            new ActionInfo(ACTION_PASTE, "Paste", "paste"),
            new ActionInfo(ACTION_INSERT_FILE, "Insert File...", null),
            new ActionInfo(ACTION_DELETE, "Delete", null),
            new ActionInfo(ACTION_CLEAR_SQL, "Clear SQL", null),
            new ActionInfo(ACTION_EXECUTE, "Execute", "execute"),
            new ActionInfo(ACTION_EXECUTE_SELECTION, "Execute Selection", null),
            new ActionInfo(ACTION_GET_PLAN, "GetPlan", null),
            new ActionInfo(ACTION_STOP, "Stop", "stop"),
            new ActionInfo(ACTION_PREVIOUS_SQL, "Previous SQL", "back"),
            new ActionInfo(ACTION_NEXT_SQL, "Next SQL", "forward"),
            new ActionInfo(ACTION_SQL_HISTORY, "History", "history"),
            new ActionInfo(ACTION_CONNECT, "Connect", "connect"),
            new ActionInfo(ACTION_DISCONNECT, "Disconnect", "disconnect"),
            new ActionInfo(ACTION_START_LOGGING, "Start Logging...", null),
            new ActionInfo(ACTION_STOP_LOGGING, "Stop Logging", null),
            new ActionInfo(ACTION_LOOKUP_TABLE, "Lookup Table Name", null),
            new ActionInfo(ACTION_LOOKUP_PROCEDURE, "Lookup Procedure Name", null),
            new ActionInfo(ACTION_INDEX_WIZARD, "IndexConsultant", null),
            new ActionInfo(ACTION_OPTIONS, "Options...", null),
            new ActionInfo(ACTION_HELP_INDEX, "Index", "help16"),
            new ActionInfo(ACTION_HELP_SQL_SYNTAX, "SQL Syntax", null),
            new ActionInfo(ACTION_CHECK_FOR_SOFTWARE_UPDATES, "CheckForSoftwareUpdates", null),
            new ActionInfo(ACTION_ABOUT, "About", null),
            new ActionInfo(ACTION_ONLINE_RESOURCES, "OnlineResources", null),
            new ActionInfo(ACTION_EDIT_QUERY, "Edit Query", null),
            new ActionInfo(ACTION_SELECT_ALL, "SelectAll", null),
            new ActionInfo(ACTION_FIND_REPLACE, "FindReplace", null),
            new ActionInfo(ACTION_FIND_NEXT, "FindNext", null),
            new ActionInfo(ACTION_GO_TO_LINE, "GoToLine", null),
            new ActionInfo(ACTION_SCC_GET, "SCCGet", null),
            new ActionInfo(ACTION_SCC_CHECKOUT, "SCCCheckOut", null),
            new ActionInfo(ACTION_SCC_CHECKIN, "SCCCheckIn", null),
            new ActionInfo(ACTION_SCC_UNDO_CHECKOUT, "SCCUndoCheckout", null),
            new ActionInfo(ACTION_SCC_DIFF, "SCCDiff", null),
            new ActionInfo(ACTION_SCC_HISTORY, "SCCHistory", null),
            new ActionInfo(ACTION_SCC_PROPERTIES, "SCCProperties", null),
            new ActionInfo(ACTION_SCC_RUN, "SCCRun", null),
            new ActionInfo(ACTION_SCC_OPEN, "SCCOpen", null),
            new ActionInfo(ACTION_OPEN_PLAN, "OpenPlan", null),
            new ActionInfo(ACTION_SAVE_PLAN, "SavePlan", null) };

        // Get the resource object and create the Actions.
        ISQLResource res = ISQLResource.getISQLResource(MenuResources.getName());

        // This Icon is used for the blank in the check boxes.
        _blank = ISQLImages.getImageIcon("blank16");

        // Each row fills _action at its own command index; the table has one row for each index 0
        // to 54, so no slot stays null. getCanonicalActionCommand walks the whole array and needs
        // every slot set.
        for (int i = 0; i < actionInfo.length; ++i)
        {
            int id = actionInfo[i].command;
            // The localized label is looked up with the canonical name as key.
            String action = res.getISQLString(actionInfo[i].text);

            // With an icon ID the icon is loaded on first request in ISQLAction.getValue; without
            // one the shared blank icon is attached at once.
            if (actionInfo[i].iconID != null)
                _action[id] = new ISQLAction(id, actionInfo[i].text, action,
                                             actionInfo[i].iconID);
            else
                _action[id] = new ISQLAction(id, actionInfo[i].text, action,
                                             _blank);

        }
    }

    private String getCanonicalActionCommand(JMenuItem item)
    {
        return getCanonicalActionCommand(item.getActionCommand());
    }

    private String getCanonicalActionCommand(JMenu menu)
    {
        String command;

        // ISQLJMenu stores the canonical name it was created with; other menus fall back to their
        // action command.
        if (menu instanceof ISQLJMenu)
            command = ((ISQLJMenu)menu).canonicalText;
        else
            command = menu.getActionCommand();
        return command;
    }

    /**
     * Return the canonical action command from a localized action command.
     * The text is returned unchanged if no action matches it.
     */
    private String getCanonicalActionCommand(String text)
    {
        // Linear scan over all actions comparing localized labels; the first match wins, so if two
        // actions shared a label the lower index would be returned. Text matching no label, such
        // as a file name, is returned unchanged.
        String command = text;

        for (int i = 0; i < _action.length; ++i)
            if (_action[i]._localizedText.equals(text))
            {
                command = _action[i]._text;
                break;
            }

        return command;
    }

    boolean isCloseable()
    {
        // Delegates to the panel's canLoadQuery; after guiFini the panel is null and the frame
        // reports not closeable.
        if ((_isqlPanel != null) && _isqlPanel.canLoadQuery())
            return true;
        else
            return false;
    }

    private boolean needsSaving()
    {
        return _isqlPanel.needsSaving();
    }

    private void processHelpIndex()
    {
        ISQLHelpManager.showHelpIndex(this);
    }

    private void processHelpSQLSyntax()
    {
        ISQLHelpManager.showHelpIndex(this, "HELP_ISQL_SQL_SYNTAX");
    }

    private void processOnlineResources()
    {
        // When Registry.isInstalled() is false the command does nothing at all, not even a beep.
        if (Registry.isInstalled())
        {
            // The key path ends in a segment built from Integer.toString(10) + "." +
            // Integer.toString(0), i.e. "10.0"; the value named "Online Resources" is read from
            // there.
            String value = Registry.getValue(0,
                                             "SOFTWARE\\Sybase\\SQL Anywhere\\" +
                                             Integer.toString(10) +
                                             "." +
                                             Integer.toString(0),
                                             "Online Resources");

            // A missing or empty value only beeps; otherwise the value is opened in an 800 by 600
            // HTMLWindow.
            if ((value != null) && (value.length() != 0))
            {
                String title = ISQLResource.getISQLString(GeneralResources.getName(),
                                                          "Interactive SQL");

                HTMLWindow.open(value, title, ISQLImages.getImage("isql16"),
                                800, 600);
            }
            else
                Toolkit.getDefaultToolkit().beep();
        }
    }

    private void processAbout()
    {
        AboutBox.open(this);
    }

    private void processNewWindow()
    {
        ParentFrame newFrame = null;

        // by saving the history, the new window will get
        // all of the sql statements for this window
        _isqlPanel.saveHistory();

        WindowManager windowManager = WindowManager.getWindowManager();
        ISQLConnection connection = _isqlPanel.getConnection();

        // A null connection or one of another class opens a window without connection info.
        if ((connection != null) &&
            (connection instanceof ISQLConnectionImpl))
            newFrame = windowManager.createWindow(((ISQLConnectionImpl) connection).getConnectionInfo());
        else
            newFrame = windowManager.createWindow();

        // The new frame is moved on screen if needed before it is shown.
        UIUtils.ensureWindowIsVisible(newFrame);
        newFrame.setVisible(true);
    }

    private void processExitMenu()
    {
        // isOKToClose returns false when a running statement is being stopped; the close is then
        // finished later by the deferred shutdown timer in processMenu.
        if (isOKToClose())
            close();
    }

    /**
     * Our menu items invoke menu processing on their default action.
     */
    private void processMenu(String command, ActionEvent event)
    {
        // A command arriving while its menu entry should be disabled, e.g. through a shortcut or a
        // Mac handler, is dropped here.
        if (!shouldEnableMenu(command))
            return;

        // Window-level commands are handled by this frame; everything else reaches the panel in
        // the final branch.
        if (command.equals("New Window"))
            processNewWindow();
        else
        if (command.equals("Close Window"))
            processExitMenu();
        else
        if (command.equals("Exit"))
            processExitMenu();
        else
        if (command.equals("About"))
            processAbout();
        else
        if (command.equals("Index"))
            processHelpIndex();
        else
        if (command.equals("SQL Syntax"))
            processHelpSQLSyntax();
        else
        if (command.equals("OnlineResources"))
            processOnlineResources();
        else
        if (command.equals("CheckForSoftwareUpdates"))
            ISQLUpdateService.showCheckForUpdatesDialog(this);
        else
        {
            // Disable Stop right away
            if (command.equals("Stop"))
            {
                // Stop is disabled before the panel acts, so its button greys out at once;
                // enableToolbarButtons re-reads it after the command.
                _action[ACTION_STOP].setEnabled(false);
                if (_toolbar != null)
                    _toolbar.repaint(0);
            }

            boolean handled = false;

            // specialized processing to force MenuSelectionManager to
            // clear itself when Clear SQL menu is chosen
            if (command.equals("Clear SQL") &&
                !(event.getSource() instanceof JMenuItem))
            {
                Component c;
                JMenuBar mb = getJMenuBar();
                int sel;
                // Clear SQL arriving from outside a menu item: if the menu bar is selected, and
                // its selected index (if any) points to a menu that is itself selected, the open
                // menu path is closed and the SQL text is left alone. Otherwise, when the root
                // pane owns focus, only the menu path is cleared. In every other case the command
                // goes on to the panel.
                boolean clear = mb.isSelected();

                sel = mb.getSelectionModel().getSelectedIndex();

                if ((sel != -1) && !mb.getMenu(sel).isSelected())
                    clear = false;

                if (clear)
                {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    mb.getSelectionModel().clearSelection();
                    handled = true;
                }
                else
                {
                    c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                    if ((c != null) && (c instanceof JRootPane))
                    {
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                        handled = true;
                    }
                }
            }

            if (!handled)
            {
                // _isqlPanel is tested again after the call because guiFini sets it to null.
                _isqlPanel.processMenu(command);
                if (_isqlPanel != null)
                {
                    enableToolbarButtons();
                }
            }
        }

        // Checked after every command, including the Exit that set the flag: the first time, a
        // one-shot 250 ms timer is started. Each tick either closes the frame when nothing is
        // interruptible, or stops the current command again and rearms itself, so the close is
        // retried every 250 ms until the statement ends.
        if (_deferredShutdownRequested && (_deferredShutdownTimer == null))
        {
            _deferredShutdownTimer = new Timer(250,
                                               new ActionListener()
                                                   {
                                                       public void actionPerformed(ActionEvent evt)
                                                       {
                                                           // check to see if
                                                           // we can close the
                                                           // frame (no
                                                           // statements
                                                           // running)
                                                           if (!_isqlPanel.isInterruptable())
                                                           {
                                                               // The timer is stopped before processExitMenu, which
                                                               // rechecks isOKToClose; afterwards the timer and
                                                               // flag are cleared so a later request can create a
                                                               // new timer.
                                                               _deferredShutdownTimer.stop();
                                                               processExitMenu();
                                                               
                                                               _deferredShutdownTimer = null;
                                                               _deferredShutdownRequested = false;
                                                           }
                                                           else
                                                           {
                                                               // cancel the
                                                               // statements,
                                                               // and restart
                                                               // the timer
                                                               _isqlPanel.stopTheCurrentCommand();
                                                               _deferredShutdownTimer.restart();
                                                           }
                                                       }
                                                   });
            // With repeats off each start fires once; the restart in the else branch is what
            // produces the retries.
            _deferredShutdownTimer.setRepeats(false);
            _deferredShutdownTimer.start();
        }
    }

    /**
     * Determine if a menu item should be enabled based on the canonical action
     * command (static across locales) for the menu item.
     */
    private boolean shouldEnableMenu(String command)
    {
        // New, New Window, Close Window, Exit, Index, OnlineResources and About are always
        // enabled; every other command, including SQL Syntax and CheckForSoftwareUpdates, depends
        // on the panel's answer.
        boolean enable = false;

        if (command.equals("Exit") || command.equals("New") ||
            command.equals("New Window") ||
            command.equals("Close Window") ||
            command.equals("Index") ||
            command.equals("OnlineResources") ||
            command.equals("About"))
        {
            enable = true;
        }
        else
        {
            enable = _isqlPanel.shouldEnableMenu(command);
        }

        return enable;
    }

    // Create a menu with the specified resource key for its label and the
    // specified mnemonic key for its mnemonic.
    //
    private JMenu createMenu(ISQLResource res, String name, String mnemonic)
    {
        // ISQLJMenu keeps the canonical name beside the localized label, which
        // getCanonicalActionCommand(JMenu) reads back.
        JMenu menu = new ISQLJMenu(res.getISQLString(name), name);
        menu.setMnemonic(res.getISQLChar(mnemonic));
        return menu;
    }

    private void createStatusBar()
    {
        _statusBar = new StatusBar();
        getContentPane().add(_statusBar, BorderLayout.SOUTH);
    }

    private void createToolBar()
    {
        final int BUTTON = 1;
        final int SEPARATOR = 2;

        // Row of the toolbar table: either a button bound to an action index with a tooltip
        // resource key, or a separator made by the no-argument constructor.
        class toolbarInfo
        {
            int type;

            int command;

            String hintText;

            toolbarInfo(int c, String t)
            {
                type = BUTTON;
                command = c;
                hintText = t;
            }

            toolbarInfo() // separator
            {
                type = SEPARATOR;
            }
        };

        toolbarInfo[] toolbar = {
            new toolbarInfo(ACTION_PREVIOUS_SQL, "Recall previous SQL statement"),
            new toolbarInfo(ACTION_SQL_HISTORY, "Open a list of past SQL statements"),
            new toolbarInfo(ACTION_NEXT_SQL, "Recall next SQL statement"),
            new toolbarInfo(),
            new toolbarInfo(ACTION_EXECUTE, "Execute SQL statement(s)"),
            new toolbarInfo(ACTION_STOP, "Interrupt the SQL statement") };

        ISQLResource res = ISQLResource.getISQLResource(MenuResources.getName());

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        for (int i = 0; i < toolbar.length; ++i)
        {
            if (toolbar[i].type == BUTTON)
            {
                // Buttons share the ISQLAction objects in _action, so setEnabled calls in
                // enableToolbarButtons reach them directly.
                SybButton b = new ISQLToolbarButton(_action[toolbar[i].command]);

                toolBar.add(b);

                // setAction copies the action name into the button; clearing it keeps the toolbar
                // icon-only.
                b.setText(null);

                if (toolbar[i].hintText != null)
                    b.setToolTipText(res.getISQLString(toolbar[i].hintText));
            }
            else
                toolBar.addSeparator();
        }

        // necessary for the first Enable call...
        _dbComboBox = new JComboBox();
        // The prototype fixes the preferred width at that of a 33-character string rather than the
        // widest database name.
        _dbComboBox.setPrototypeDisplayValue("012345678901234567890123456789012");
        _dbComboBox.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e) // required
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) // required
            {
            }

            // The list is refilled from the connection each time it opens, so names added since
            // the last fill appear.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) // required
            {
                if (_isqlPanel != null)
                {
                    ISQLConnection conn = _isqlPanel.getConnection();

                    if (conn != null)
                        fillDBNames(conn);
                }
            }
        });

        JPanel toolbarPanel = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        toolbarPanel.setLayout(gbl);

        // Grid of one row: toolbar in column 0, glue in column 1 with all the extra width, combo
        // box in column 2 held at the right edge with 5-pixel insets.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        toolbarPanel.add(toolBar, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        Component c = Box.createGlue();
        gbl.setConstraints(c, gbc);
        toolbarPanel.add(c);

        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(_dbComboBox, gbc);
        toolbarPanel.add(_dbComboBox);
        // Stays hidden until enableToolbarButtons sees a connected type-1 database.
        _dbComboBox.setVisible(false);

        getContentPane().add(toolbarPanel, BorderLayout.NORTH);

        _toolbar = toolBar;

        // _isqlPanel, _action and _dbComboBox all exist by now, which this call needs.
        enableToolbarButtons();
    }

    public void actionPerformed(ActionEvent evt) // implements ActionListener
    {
        // Only combo box events are handled; the chosen name becomes the connection's catalog and
        // the window title is refreshed.
        if (evt.getSource() == _dbComboBox)
        {
            String name = _dbComboBox.getSelectedItem().toString();

            try
            {
                _isqlPanel.getConnection().setCatalog(name);
                setWindowTitle();
            }
            catch (SQLException se)
            {
                Dbg.printlnEx(se, "Could not set database to " + name);
            }

            // Runs whether or not setCatalog failed, so a rejected name snaps back to the catalog
            // the connection actually reports.
            _dbComboBox.setSelectedItem(_isqlPanel.getConnection().getCatalog());
        }
    }

    /**
     * Toolbar button that never takes the focus.
     */
    static class ISQLToolbarButton extends SybToolBarButton
    {
        /**
         * hideActionText is set only when the action has a small icon, so an icon-less action
         * keeps its label; reading SMALL_ICON also triggers ISQLAction's lazy icon load.
         */
        ISQLToolbarButton(Action action)
        {
            super();

            Object value = action.getValue(Action.SMALL_ICON);

            if (value != null)
                super.putClientProperty("hideActionText", Boolean.TRUE);

            super.setHorizontalTextPosition(SwingConstants.CENTER);
            super.setVerticalTextPosition(SwingConstants.BOTTOM);

            setAction(action);
        }

        /**
         * Together with the overrides below, the button never takes keyboard focus and never
         * becomes a default button, so clicking it leaves focus where it was.
         */
        public boolean isFocusable()
        {
            return false;
        }

        public boolean isDefaultCapable()
        {
            return false;
        }

        public boolean isFocusPainted()
        {
            return false;
        }

        public void requestFocus()
        {
        }

        public boolean isRequestFocusEnabled()
        {
            return false;
        }

        protected PropertyChangeListener createActionPropertyChangeListener(Action a)
        {
            // always listen to the button's current action
            return super.createActionPropertyChangeListener(getAction());
        }
    };

    /**
     * Builds the menu bar of this frame.
     */
    private void createMenuBar()
    {
        // type information
        final int MENU = 1;
        // MENU and SEPARATOR are local type codes for DynamicMenuInfo; the File menu also uses
        // type 3 entries for the two guard separators that rebuildFileMenu searches for.
        final int SEPARATOR = 2;

        // source control info
        DynamicMenuInfo[] sccInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_OPEN], ACTION_SCC_OPEN,
                                0, 0),
            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_GET], ACTION_SCC_GET,
                                0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_CHECKOUT],
                                ACTION_SCC_CHECKOUT, 0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_CHECKIN],
                                ACTION_SCC_CHECKIN, 0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_UNDO_CHECKOUT],
                                ACTION_SCC_UNDO_CHECKOUT, 0, 0),
            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_DIFF],
                                ACTION_SCC_DIFF, 0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_HISTORY],
                                ACTION_SCC_HISTORY, 0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_PROPERTIES],
                                ACTION_SCC_PROPERTIES, 0, 0),
            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SCC_RUN], ACTION_SCC_RUN,
                                0, 0), };

        // File menu info
        DynamicMenuInfo[] fileInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_NEW], ACTION_NEW,
                                KeyEvent.VK_N,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_OPEN], ACTION_OPEN,
                                KeyEvent.VK_O,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_OPEN_PLAN], ACTION_OPEN_PLAN,
                                0, 0), 
            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_SAVE_QUERY], ACTION_SAVE_QUERY,
                                KeyEvent.VK_S,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_SAVE_QUERY_AS],
                                ACTION_SAVE_QUERY_AS, 0, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_SAVE_PLAN], ACTION_SAVE_PLAN,
                                0, 0), 

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo("SourceControl", sccInfo),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_PRINT_QUERY],
                                ACTION_PRINT_QUERY,
                                KeyEvent.VK_P,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_RUN_SCRIPT],
                                ACTION_RUN_SCRIPT, 0, 0),

            // guard separators delimiting the recent files list
            new DynamicMenuInfo(3),
            new DynamicMenuInfo(3),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_EXIT], ACTION_EXIT,
                                KeyEvent.VK_F4, KeyEvent.ALT_MASK), };

        // On macOS the last two File entries, the second guard separator and Exit, are dropped;
        // Quit is then bound to the Exit action through MacApplication below.
        if (Platform.isMacOS()) // Squash two menu items on mac
        {
            DynamicMenuInfo[] tmpInfo = new DynamicMenuInfo[fileInfo.length -
                                2];
            
            // Copies the first length - 2 entries, keeping their order.
            System.arraycopy(fileInfo, 0, tmpInfo, 0, fileInfo.length - 2);
            fileInfo = tmpInfo;
        }

        // Edit menu info
        DynamicMenuInfo[] editInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_UNDO], ACTION_UNDO,
                                KeyEvent.VK_Z,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_REDO], ACTION_REDO,
                                KeyEvent.VK_Y,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_CUT], ACTION_CUT,
                                KeyEvent.VK_X,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_COPY], ACTION_COPY,
                                KeyEvent.VK_C,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_PASTE], ACTION_PASTE,
                                KeyEvent.VK_V,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_DELETE], ACTION_DELETE,
                                0, 0),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_FIND_REPLACE],
                                ACTION_FIND_REPLACE,
                                KeyEvent.VK_F,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_FIND_NEXT],
                                ACTION_FIND_NEXT,
                                KeyEvent.VK_F3, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_GO_TO_LINE], ACTION_GO_TO_LINE,
                                KeyEvent.VK_G,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_INSERT_FILE],
                                ACTION_INSERT_FILE, 0, 0),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_CLEAR_SQL], ACTION_CLEAR_SQL,
                                KeyEvent.VK_ESCAPE, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_SELECT_ALL],
                                ACTION_SELECT_ALL,
                                KeyEvent.VK_A,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), };

        // SQL Menu
        DynamicMenuInfo[] sqlInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_EXECUTE], ACTION_EXECUTE,
                                KeyEvent.VK_F5, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_EXECUTE_SELECTION],
                                ACTION_EXECUTE_SELECTION,
                                Platform.isMacOS() ? 0 : KeyEvent.VK_F9, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_GET_PLAN], ACTION_GET_PLAN,
                                KeyEvent.VK_F5,
                                ActionEvent.SHIFT_MASK), 

            new DynamicMenuInfo(MENU,
                                _action[ACTION_STOP], ACTION_STOP,
                                KeyEvent.VK_CANCEL,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_PREVIOUS_SQL], ACTION_PREVIOUS_SQL,
                                KeyEvent.VK_LEFT,
                                ActionEvent.ALT_MASK),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_NEXT_SQL], ACTION_NEXT_SQL,
                                KeyEvent.VK_RIGHT,
                                ActionEvent.ALT_MASK),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_SQL_HISTORY], ACTION_SQL_HISTORY,
                                KeyEvent.VK_H,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_START_LOGGING],
                                ACTION_START_LOGGING, 0, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_STOP_LOGGING],
                                ACTION_STOP_LOGGING, 0, 0),

            new DynamicMenuInfo(SEPARATOR),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_CONNECT], ACTION_CONNECT,
                                Platform.isMacOS() ? 0 : KeyEvent.VK_F11, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_DISCONNECT], ACTION_DISCONNECT,
                                Platform.isMacOS() ? 0 : KeyEvent.VK_F12, 0),

        };

        // Data Menu
        DynamicMenuInfo[] dataInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_SAVE_RESULTS], ACTION_SAVE_RESULTS,
                                0, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_IMPORT], ACTION_IMPORT,
                                0, 0),

        };

        // Tools menu info
        DynamicMenuInfo[] toolsInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_LOOKUP_TABLE], ACTION_LOOKUP_TABLE,
                                KeyEvent.VK_F7, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_LOOKUP_PROCEDURE], ACTION_LOOKUP_PROCEDURE,
                                KeyEvent.VK_F8, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_EDIT_QUERY], ACTION_EDIT_QUERY,
                                KeyEvent.VK_Q,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_INDEX_WIZARD], ACTION_INDEX_WIZARD,
                                0, 0),

            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_OPTIONS], ACTION_OPTIONS,
                                0, 0), };

        // On macOS the last two Tools entries, the separator and Options, are dropped; Preferences
        // is bound to the Options action through MacApplication below.
        if (Platform.isMacOS()) // Squash two menu items on mac
        {
            DynamicMenuInfo[] tmpInfo = new DynamicMenuInfo[toolsInfo.length -
                                2];
            
            System.arraycopy(toolsInfo, 0, tmpInfo, 0, toolsInfo.length - 2);
            toolsInfo = tmpInfo;
        }

        // Windows menu info
        DynamicMenuInfo[] windowInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_NEW_WINDOW], ACTION_NEW_WINDOW,
                                0, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_CLOSE_WINDOW], ACTION_CLOSE_WINDOW,
                                0, 0),

            new DynamicMenuInfo(SEPARATOR), };

        // Help menu info
        DynamicMenuInfo[] helpInfo = {
            new DynamicMenuInfo(MENU,
                                _action[ACTION_HELP_INDEX],
                                ACTION_HELP_INDEX, KeyEvent.VK_F1, 0),

            new DynamicMenuInfo(MENU,
                                _action[ACTION_HELP_SQL_SYNTAX],
                                ACTION_HELP_SQL_SYNTAX, 0, 0),
            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_CHECK_FOR_SOFTWARE_UPDATES],
                                ACTION_CHECK_FOR_SOFTWARE_UPDATES,
                                0, 0),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_ONLINE_RESOURCES],
                                ACTION_ONLINE_RESOURCES, 0, 0),
            new DynamicMenuInfo(SEPARATOR),
            new DynamicMenuInfo(MENU,
                                _action[ACTION_ABOUT], ACTION_ABOUT, 0, 0), };

        // Copies every entry except the software-update one into an array one shorter, keeping
        // their order.
        if (!OEMSupport.getOEMSupport().getCheckForUpdates()) // Squash software
            // update menu
            // item
        {
            DynamicMenuInfo[] tmpInfo = new DynamicMenuInfo[helpInfo.length -
                                1];
            int ix = 0;

            for (int i = 0; i < helpInfo.length; ++i)
                if (helpInfo[i].command != ACTION_CHECK_FOR_SOFTWARE_UPDATES)
                    tmpInfo[ix++] = helpInfo[i];

            helpInfo = tmpInfo;
        }
        // Drops Online Resources together with the entry that follows it, the separator, outside
        // Windows.
        if (!Platform.isWindows()) // Squash online resources menu item and
        // the separator after it on other systems
        {
            DynamicMenuInfo[] tmpInfo = new DynamicMenuInfo[helpInfo.length -
                                2];
            int ix = 0;

            // On a match, this ++i plus the loop's ++i skips two entries. Example: [Index, Syntax,
            // Sep, Updates, Online, Sep, About] becomes [Index, Syntax, Sep, Updates, About].
            for (int i = 0; i < helpInfo.length; ++i)
                if (helpInfo[i].command == ACTION_ONLINE_RESOURCES)
                    ++i;
                else
                    tmpInfo[ix++] = helpInfo[i];

            helpInfo = tmpInfo;
        }
        // macOS is also not Windows, so this acts on the already shortened list: [Index, Syntax,
        // Sep, Updates, About] becomes [Index, Syntax, Sep], or [Index, Syntax] without the update
        // entry.
        if (Platform.isMacOS()) // Squash two menu items on mac
        {
            DynamicMenuInfo[] tmpInfo = new DynamicMenuInfo[helpInfo.length -
                                2];
            
            System.arraycopy(helpInfo, 0, tmpInfo, 0, helpInfo.length - 2);
            helpInfo = tmpInfo;
        }

        // Create the appropriate objects...

        JMenuBar mainMenuBar = new JMenuBar();

        ISQLResource menuRes = ISQLResource.getISQLResource(MenuResources.getName());

        // Each top-level menu gets its canonical name, localized label and info table, and this
        // frame as MenuListener so menuSelected refreshes its items each time it opens.
        DynamicMenu fileMenu = new DynamicMenu(this, "File", menuRes.getISQLString("File"), fileInfo);
        fileMenu.addMenuListener(this);
        mainMenuBar.add(fileMenu);

        DynamicMenu editMenu = new DynamicMenu(this, "Edit", menuRes.getISQLString("Edit"), editInfo);
        editMenu.addMenuListener(this);
        mainMenuBar.add(editMenu);

        DynamicMenu sqlMenu = new DynamicMenu(this, "SQL", menuRes.getISQLString("SQL"), sqlInfo);
        sqlMenu.addMenuListener(this);
        mainMenuBar.add(sqlMenu);

        DynamicMenu dataMenu = new DynamicMenu(this, "Data", menuRes.getISQLString("Data"), dataInfo);
        dataMenu.addMenuListener(this);
        mainMenuBar.add(dataMenu);

        DynamicMenu toolsMenu = new DynamicMenu(this, "Tools", menuRes.getISQLString("Tools"), toolsInfo);
        toolsMenu.addMenuListener(this);
        mainMenuBar.add(toolsMenu);

        DynamicMenu windowMenu = new DynamicMenu(this, "Window", menuRes.getISQLString("Window"), windowInfo);
        windowMenu.addMenuListener(this);
        mainMenuBar.add(windowMenu);

        DynamicMenu helpMenu = new DynamicMenu(this, "Help", menuRes.getISQLString("Help"), helpInfo);
        helpMenu.addMenuListener(this);
        mainMenuBar.add(helpMenu);

        setJMenuBar(mainMenuBar);

        // if we're on a mac, the about box and options menu item should be
        // moved to the os x specific menu
        if (Platform.isMacOS())
        {
            // get the MacApplication object for this module
            try
            {
                // newInstance can throw NoClassDefFoundError; the catch then leaves About, Options
                // and Exit bound nowhere, since the menus above already omit them on macOS.
                _macApplication = MacApplicationFactory.newInstance();
                
                //
                // these actions all do the same thing as their menu-based
                // counterparts
                
                // move the about box
                _macApplication.setAboutAction(_action[ACTION_ABOUT]);
                
                // move the options menu item
                _macApplication.setPreferencesAction(_action[ACTION_OPTIONS]);
                
                // move quit
                _macApplication.setQuitAction(_action[ACTION_EXIT]);
            }
            catch (NoClassDefFoundError e)
            {
                // the mac support classes are not available
            }
        }
    }

    void registerMenu(JMenu menu)
    {
        // Gives a submenu the blank icon and this frame as MenuListener, so its items are also
        // refreshed in menuSelected.
        menu.setIcon(_blank);
        menu.addMenuListener(this);
    }

    void registerMenuItem(JMenuItem item, Action action)
    {
        // Fills the table menuSelected uses to map an item back to its action; an item never
        // registered is skipped there.
        _menuItemActionTable.put(item, action);
    }

    /**
     * Forwards every event to the wrapped action, so it still passes processMenu's
     * shouldEnableMenu check; _item is stored but not read in this class.
     */
    static class DisabledAcceleratorFirer implements ActionListener
    {
        private ISQLAction _action;

        private JMenuItem _item;

        DisabledAcceleratorFirer(JMenuItem item, ISQLAction action)
        {
            _item = item;
            _action = action;
        }

        public void actionPerformed(ActionEvent e)
        {
            _action.actionPerformed(e);
        }
    }

    // MenuListener interface

    public void menuCanceled(MenuEvent e)
    {
    }

    public void menuDeselected(MenuEvent e)
    {
    }

    /**
     * Runs each time a menu opens: the Window and File menus are rebuilt first, then every
     * registered item's action is enabled per shouldEnableMenu and the item shown or hidden per
     * the panel's shouldIncludeMenu.
     */
    public void menuSelected(MenuEvent e)
    {
        JMenuItem item = null;
        JMenu node = null;

        node = (JMenu) e.getSource();

        // we compare against the canonical string - this allows us to
        // support multiple languages
        String command = getCanonicalActionCommand(node);

        if (command.equals("Window"))
            rebuildWindowMenu(node);
        else if (command.equals("File"))
            rebuildFileMenu(node);

        for (int i = 0, count = node.getItemCount(); i < count; ++i)
        {
            item = node.getItem(i);

            // JMenu.getItem returns null for separators and other components that are not menu
            // items.
            if (item == null)
                continue;

            // We have different rules for the Window menu
            if (item instanceof WindowMenuItem)
            {
                // Window list entries are always enabled and have no registered action.
                item.setEnabled(true);
                continue;
            }

            ISQLAction action = (ISQLAction) _menuItemActionTable.get(item);

            if (action == null)
                continue;

            // Enablement is set on the action, so the toolbar button sharing it changes too.
            action.setEnabled(shouldEnableMenu(action._text));

            boolean visible = item.isVisible();

            // setVisible is called only when the current visibility differs from what the panel
            // wants.
            if (visible != _isqlPanel.shouldIncludeMenu(action._text))
                item.setVisible(!visible);
        }
    }

    // Rebuilds the list of recently used files between the guard separators
    private void rebuildFileMenu(JMenu menu)
    {

        // Scans from the bottom for the two GuardSeparator components: last_sep is the lower one
        // and first_sep the upper one. Items strictly between them, the previous recent-file list,
        // are removed, then up to 10 MRU entries are inserted right after first_sep.
        int last_sep = -1;
        int first_sep = -1;

        c: for (int i = menu.getItemCount() - 1; i >= 0; i--)
        {
            Component c = menu.getMenuComponent(i);

            if (c instanceof GuardSeparator)
            {
                if (last_sep == -1)
                {
                    last_sep = i;
                }
                else
                if (first_sep == -1)
                {
                    first_sep = i;
                    break c;
                }
            }
        }

        int x = 0;

        if ((first_sep != -1) && (last_sep != -1))
        {
            // Removes from the bottom so indices above stay valid. Example: guards at 10 and 13
            // remove items 12 and 11, leaving the guards at 10 and 11.
            for (x = last_sep - 1; x > first_sep; x--)
                menu.remove(x);
        }

        MRUList mru = Preferences.getMRUList();

        // add the files to the menu
        JMenuItem item = null;
        int count = mru.getCount();
        String actionCommand = "";
        int base_skip = 1;

        // With an empty MRU list the upper guard is removed, leaving one separator; the next
        // rebuild then finds only last_sep.
        if (count == 0)
        {
            if (first_sep != -1)
                menu.remove(first_sep);
        }
        else
        {
            // Only one guard present (after an empty list, or on macOS where one guard was
            // dropped): a new guard is inserted at last_sep's index to become first_sep, and the
            // old guard shifts down by one.
            if (first_sep == -1)
            {
                first_sep = last_sep;

                last_sep = last_sep + 1;
                menu.getPopupMenu().insert(new GuardSeparator(), first_sep);
            }

            // The format resource joins number and file name, e.g. "1 query.sql".
            String format = ISQLResource.getISQLString(GeneralResources.getName(),
                                                       "{0} {1}");
            String message[] = new String[2];
            String menuItem = "";
            int base = 1;

            for (int i = 0; i < count; ++i)
            {
                // stop at 10
                if (i >= 10)
                    break;

                // get the string format for the file list
                message[0] = String.valueOf(i + base);
                message[1] = mru.getFile(i);
                menuItem = MessageFormat.format(format, (Object[]) message);

                // create a menu item for each file in the list
                item = new FileMenuItem(menuItem, _blank);
                // The mnemonic is the first digit of the shown number, so entries 1 to 9 get '1'
                // to '9' and the tenth, numbered 10, also gets '1'.
                item.setMnemonic(String.valueOf(i + base).charAt(0));
                // The full file name is the action command; getCanonicalActionCommand in the
                // listener returns it unchanged unless it equals some action's localized label.
                actionCommand = message[1];
                item.setActionCommand(actionCommand);
                item.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The file name comes back from the source item's action command.
                        JMenuItem source = (JMenuItem) e.getSource();
                        // we're only interested in the object's action command
                        processFileMenu(getCanonicalActionCommand(source));
                    }
                });

                // Entry i goes to first_sep + 1 + i, keeping the MRU order between the guards.
                menu.insert(item, first_sep + base_skip + i);
            }

            item = null;
        }
    }

    private void processFileMenu(String filename)
    {
        // If another open frame already holds this file, that frame is restored, shown and reloads
        // it; otherwise the file loads into this frame's panel.
        ParentFrame frame = WindowManager.findFrameByFileName(filename);
        
        if (frame != null)
        {
            // We found an open window which has this file.
            if (frame.getState() == Frame.ICONIFIED)
                frame.setState(Frame.NORMAL);
            
            frame.setVisible(true);
            frame._isqlPanel.load(new File(filename));
        }
        else
            _isqlPanel.load(new File(filename));
    }

    // Rebuilds the list of open windows after the last separator
    private void rebuildWindowMenu(JMenu menu)
    {
        // clear out old list of windows
        for (int i = menu.getItemCount(); i > 0; i = menu.getItemCount())
        {
            // Removes items from the bottom up until a JSeparator is met, so the fixed entries
            // above the last separator stay and only the old window list or "(None)" goes.
            if (menu.getMenuComponent(i - 1) instanceof JSeparator)
                break;
            
            menu.remove(i - 1);
        }

        Object[] frames = WindowManager.getParentFrames();
        JMenuItem item = null;
        int count = frames.length;

        ParentFrame frame = null;

        String format = ISQLResource.getISQLString(GeneralResources.getName(),
                                                   "{0} {1}");
        String message[] = new String[2];
        String menuItem = "";
        int base = 1;

        // At most 10 windows are listed; as in the File menu, the tenth gets the mnemonic '1'.
        for (int i = 0; i < count; ++i)
        {
            // stop at 10
            if (i >= 10)
                break;
            
            frame = (ParentFrame) frames[i];

            // get the string format for the window list
            message[0] = String.valueOf(i + base);
            message[1] = frame.getTitle();
            menuItem = MessageFormat.format(format, (Object[]) message);

            // create a menu item for each window in the list
            item = new WindowMenuItem(menuItem, _blank);
            item.setMnemonic(String.valueOf(i + base).charAt(0));
            // The index is resolved again against WindowManager.getParentFrames() on click, so it
            // selects whichever frame holds that position at that time.
            item.setActionCommand(String.valueOf(i));
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JMenuItem source = (JMenuItem) e.getSource();
                    processWindowMenu(source.getActionCommand());
                }
            });

            menu.add(item);
        }

        frame = null;
        item = null;

        // With no windows, add a disabled "(None)" item
        if (count == 0)
        {
            // With no frames listed, a disabled "(None)" item is appended after the separator.
            ISQLResource res = ISQLResource.getISQLResource(MenuResources.getName());
            JMenuItem none = new SybMenuItem(res.getISQLString("(None)"));
            none.setEnabled(false);
            menu.add(none);
        }

        // The first item is enabled only when there are windows
        JMenuItem win = menu.getItem(0);
        if (count == 0)
            win.setEnabled(false);
        else
            win.setEnabled(true);

        return;
    }

    private static void processWindowMenu(String str)
    {
        // The string is the list index set in rebuildWindowMenu; it must still be within the
        // current array of frames.
        int index = Integer.parseInt(str);

        ParentFrame frame = (ParentFrame) WindowManager.getParentFrames()[index];

        // An iconified frame is restored to normal before being shown.
        if (frame.getState() == Frame.ICONIFIED)
            frame.setState(Frame.NORMAL);
        
        frame.setVisible(true);
    }

    private void setWindowCaption(String docname)
    {
        ISQLResource gRes = ISQLResource.getISQLResource(GeneralResources.getName());

        String caption = "";

        // null gives the plain application caption; a name gives the formatted resource, e.g.
        // "query.sql - " followed by that caption.
        if (docname == null)
        {
            caption = gRes.getISQLString("Interactive SQL");
        }
        else
        {
            String format = gRes.getISQLString("{0} - Interactive SQL");
            String message[] = new String[1];
            message[0] = docname;
            caption = MessageFormat.format(format, (Object[]) message);
            message = null;
        }

        setTitle(caption);
    }

    void close()
    {
        // do whatever cleanup we need to
        setVisible(false);
        // Hides the frame, then guiFini releases its resources; in this class it is reached only
        // after isOKToClose agrees.
        guiFini();
    }

    private boolean isOKToClose()
    {
        boolean doClose = false;

        // Returns true only when the panel can load a new query and no statement is interruptible.
        // With a running statement, Yes stops it and requests a deferred shutdown but still
        // returns false; No changes nothing. If isCloseable is false, nothing is asked and false
        // is returned.
        if (isCloseable())
        {
            if ((_isqlPanel != null) && _isqlPanel.isInterruptable())
            {
                int response = SybOptionPane.showConfirmDialog(this, // parent
                                                               ISQLResource.getISQLString(GeneralResources.getName(), "StatementStillRunning"), // message
                                                               getTitle(), // title
                                                               JOptionPane.YES_NO_OPTION); // option type

                if (response == JOptionPane.YES_OPTION)
                {
                    _isqlPanel.stopTheCurrentCommand();
                    _deferredShutdownRequested = true;
                }
            }
            else
            {
                doClose = true; // all clear
            }
        }

        return doClose;
    }

    public void windowClosing(WindowEvent e)
    {
        // The close box lands here because createGUI set DO_NOTHING_ON_CLOSE; a deferred shutdown
        // requested here starts its timer only at the next processMenu call, as only that method
        // creates it.
        if (isOKToClose())
            close();
    }

    public void windowClosed(WindowEvent e)
    {
        // clean up all of the things allocated and tracked by this window
        guiFini();
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    boolean isInterruptRequested(int command)
    {
        boolean retval = false;

        // Returns the panel's interrupt flag for the given kind; any other kind throws
        // IllegalArgumentException carrying the value.
        if (command == INPUT_STATEMENT)
        {
            retval = _isqlPanel.interruptInputStatement;
        }
        else
        if (command == OUTPUT_STATEMENT)
        {
            retval = _isqlPanel.interruptOutputStatement;
        }
        else
            throw new IllegalArgumentException(Integer.toString(command));

        return retval;
    }

    void clearInterrupt(int command)
    {
        // Resets the same flag isInterruptRequested reads; other values throw
        // IllegalArgumentException.
        if (command == INPUT_STATEMENT)
        {
            _isqlPanel.interruptInputStatement = false;
        }
        else
        if (command == OUTPUT_STATEMENT)
        {
            _isqlPanel.interruptOutputStatement = false;
        }
        else
            throw new IllegalArgumentException(Integer.toString(command));
    }

    void setInputStatementInProgress(boolean inProgress)
    {
        _isqlPanel.inputStatementInProgress = inProgress;
    }

    void setOutputStatementInProgress(boolean inProgress)
    {
        _isqlPanel.outputStatementInProgress = inProgress;
    }

    void setWindowTitle()
    {
        setTitle(_isqlPanel.getWindowTitle());
    }

    void notifyConnectionClosed()
    {
        // The panel drops the connection first, so enableToolbarButtons sees it closed and hides
        // the combo box.
        _isqlPanel.discardConnection();
        enableToolbarButtons();
    }

    private LogFile getLogFile()
    {
        return _isqlPanel.getLogFile();
    }

    boolean startLogging(String fileName)
    {
        LogFile logger = getLogFile();

        // Returns false when the panel has no log file; otherwise LogFile.open's result, using the
        // IO isql holds for this frame's connection.
        if (logger != null)
            return logger.open(fileName, true, isql.getIO(getConnection()));
        else
            return false;
    }

    void log(String message)
    {
        // Precondition: getLogFile() must not be null here, since this method does not test it.
        getLogFile().write(message, isql.getIO(getConnection()));
    }

    void stopLogging()
    {
        LogFile logger = getLogFile();

        if (logger != null)
            logger.close(isql.getIO(getConnection()));
    }

    /**
     * Carries the canonical name (_text), used as processMenu command and for enable checks,
     * beside the localized label shown to users; the icon is either given directly or loaded on
     * first request through getValue.
     */
    class ISQLAction extends AbstractAction
    {
        int _command;

        String _text;

        String _localizedText;

        String _iconID;

        Icon _icon;

        public ISQLAction(int command, String c, String l, Icon i)
        {
            // The icon is passed to AbstractAction at once; the other constructor stores only an
            // ID.
            super(l, i);
            _command = command;
            _text = c;
            _localizedText = l;
            _icon = i;
        }

        public ISQLAction(int command, String c, String l, String i)
        {
            // Only the label is set now; getValue loads the icon later from _iconID.
            super(l);
            _command = command;
            _text = c;
            _localizedText = l;
            _iconID = i;
        }

        public void actionPerformed(ActionEvent e)
        {
            processMenu(_text, e);
        }

        String getText()
        {
            return _localizedText;
        }

        // Install on demand.
        //
        public Object getValue(String key)
        {
            // "SmallIcon" is the value of Action.SMALL_ICON. On the first request the toolbar icon
            // is tried, then the plain image icon, and _iconID is cleared so the lookup runs once
            // even if both return null.
            if (key.equals("SmallIcon"))
            {
                if (_icon == null && _iconID != null)
                {
                    _icon = ISQLImages.getToolbarIcon(_iconID);

                    // No toolbar icon. Use the plain image icon...
                    if (_icon == null)
                        _icon = ISQLImages.getImageIcon(_iconID);

                    _iconID = null; // gc it.
                }

                return _icon;
            }

            // All other keys, including the name, come from AbstractAction.
            return super.getValue(key);
        }
    };

    void clear()
    {
        // Forward to ISQLPanel.
        _isqlPanel.clear();
    }

    void executeSQL(String s)
    {
        _isqlPanel.execute(s);
    }

    // Set the SQLStatement
    void setSQLStatement(String s)
    {
        _isqlPanel.setSQLStatementsText(s);
    }

    // sets the SQL Statements text selection
    void setSQLStatementsTextSelection(int start, int end)
    {
        SQLTextComponent text = _isqlPanel.getTextComponent();

        // move to the line after the end line and remember that position
        text.goTo(end + 1);
        end = text.getCaretPosition();

        // move to the start line and remember that position
        text.goTo(start);
        start = text.getCaretPosition();

        // set the caret position to the start position and then
        // move it to the end
        text.setCaretPosition(start);
        text.moveCaretPosition(end);
    }

    File getFile()
    {
        return _isqlPanel.getFileName();
    }

    //////////////////////////////////////////////////////////
    // ISQLListener interface.
    //////////////////////////////////////////////////////////

    public void updateWindowTitle(ISQLEvent evt)
    {
        setTitle(_isqlPanel.getWindowTitle());
    }

    void updateResultSetTableFont()
    {
        // These forwarders test for null because _isqlPanel is cleared by guiFini.
        if (_isqlPanel != null)
            _isqlPanel.updateResultSetTableFont();
    }

    void updateResultSetTableTruncationLength()
    {
        if (_isqlPanel != null)
            _isqlPanel.updateResultSetTableTruncationLength();
    }

    void setShowResultsAsText(boolean asText)
    {
        if (_isqlPanel != null)
            _isqlPanel.setShowResultsAsText(asText);
    }

    //////////////////////////////////////////////////////////
    // PROGRESS
    //////////////////////////////////////////////////////////

    void showProgress(String msg, int percent)
    {
    }

    void showProgressBar(JProgressBar bar, String title, Icon icon)
    {
        // The status bar displays the given progress bar; hideProgressBar removes it with the same
        // arguments.
        _statusBar.addProgressBar(bar, title, icon);
    }

    void hideProgressBar(JProgressBar bar, String title, Icon icon)
    {
        _statusBar.removeProgressBar(bar, title, icon);
    }

    void requestDefaultFocus()
    {
        if (_isqlPanel != null)
            _isqlPanel.getTextComponent().requestFocus();
    }

    void openCustomizationDialog()
    {
        if (_isqlPanel != null)
            _isqlPanel.openCustomizationDialog(this);
    }

    void openFile(File file)
    {
        if (_isqlPanel != null)
            _isqlPanel.load(file);
    }

    int displaySCCMessage(int messageType, String message)
    {
        int retval = 0;

        // Returns 0 when the panel is gone.
        if (_isqlPanel != null)
            retval = _isqlPanel.displaySCCMessage(messageType, message);

        return retval;
    }

    // instance variables
    private GUIIO _io = null;

    /**
     * Set by createToolBar and cleared by guiFini; repaint calls test it for null.
     */
    private JToolBar _toolbar = null;

    /**
     * Shown only for a connected type-1 database; its action listener is this frame, detached and
     * re-attached around programmatic changes.
     */
    private JComboBox _dbComboBox = null;

    /**
     * Set only on macOS when the platform support classes load.
     */
    private MacApplication _macApplication = null;

    /**
     * Set by isOKToClose when the user agrees to stop a running statement; cleared by the timer
     * once it has called processExitMenu.
     */
    private boolean _deferredShutdownRequested = false;

    /**
     * Non-null while a deferred close is pending, so processMenu never starts a second timer.
     */
    private Timer _deferredShutdownTimer = null;

    private StatusBar _statusBar = null;

    /**
     * Nesting depth for enableUI; 0 means the panel is enabled.
     */
    private int _disabledCount = 0;

    /**
     * Static, so shared by all frames; each createActions call loads it again.
     */
    private static Icon _blank = null;

    // maps menu items to the the actions they're associated with
    // each time a Menu has been selected, we walk through the
    // menuitems of the menu and enable/disable those that are
    // associated with Actions, as indicated by this table
    private Hashtable<JMenuItem, Action> _menuItemActionTable = new Hashtable<JMenuItem, Action>();

    /**
     * Set in createGUI and null after guiFini; methods that can run afterwards test for null.
     */
    private ISQLPanel _isqlPanel = null;

    ///////////////////////////////////////////////////////////////////////////
    //
    // Constants start here
    //
    // Each action in the menu needs to appear in this list. This is
    // necessary as a "unique ID" to handle multi-lingual menu commands.
    //
    // Action index, used in action[] list.
    //
    // ==========================================
    // File menu

    private static final int ACTION_OPEN = 0;

    private static final int ACTION_SAVE_QUERY = 1;

    private static final int ACTION_SAVE_RESULTS = 2;

    private static final int ACTION_EXIT = 3;

    // ==========================================
    // Edit menu

    private static final int ACTION_CUT = 4;

    private static final int ACTION_COPY = 5;

    private static final int ACTION_PASTE = 6;

    private static final int ACTION_DELETE = 7;

    // ==========================================
    // SQL menu
    private static final int ACTION_EXECUTE = 8;

    private static final int ACTION_PREVIOUS_SQL = 9;

    private static final int ACTION_NEXT_SQL = 10;

    private static final int ACTION_SQL_HISTORY = 11;

    // ==========================================
    // Help menu

    private static final int ACTION_ABOUT = 12;

    // ==========================================
    // Other menu entries
    //

    private static final int ACTION_NEW_WINDOW = 13;

    private static final int ACTION_CLEAR_SQL = 14;

    private static final int ACTION_IMPORT = 15;

    private static final int ACTION_LOOKUP_TABLE = 16;

    private static final int ACTION_START_LOGGING = 17;

    private static final int ACTION_STOP_LOGGING = 18;

    private static final int ACTION_OPTIONS = 19;

    private static final int ACTION_STOP = 20;

    private static final int ACTION_LOOKUP_PROCEDURE = 21;

    private static final int ACTION_SAVE_QUERY_AS = 22;

    private static final int ACTION_RUN_SCRIPT = 23;

    private static final int ACTION_EXECUTE_SELECTION = 24;

    private static final int ACTION_UNDO = 25;

    private static final int ACTION_REDO = 26;

    private static final int ACTION_CONNECT = 27;

    private static final int ACTION_DISCONNECT = 28;

    private static final int ACTION_CLOSE_WINDOW = 29;

    private static final int ACTION_HELP_INDEX = 30;

    private static final int ACTION_INSERT_FILE = 31;

    private static final int ACTION_ONLINE_RESOURCES = 32;

    private static final int ACTION_EDIT_QUERY = 33;

    private static final int ACTION_SELECT_ALL = 34;

    private static final int ACTION_FIND_REPLACE = 35;

    private static final int ACTION_FIND_NEXT = 36;

    private static final int ACTION_GO_TO_LINE = 37;

    private static final int ACTION_GET_PLAN = 38;

    private static final int ACTION_NEW = 39;

    private static final int ACTION_HELP_SQL_SYNTAX = 40;

    private static final int ACTION_INDEX_WIZARD = 41;

    private static final int ACTION_CHECK_FOR_SOFTWARE_UPDATES = 42;

    private static final int ACTION_PRINT_QUERY = 43;

    private static final int ACTION_SCC_GET = 44;

    private static final int ACTION_SCC_CHECKOUT = 45;

    private static final int ACTION_SCC_CHECKIN = 46;

    private static final int ACTION_SCC_UNDO_CHECKOUT = 47;

    private static final int ACTION_SCC_DIFF = 48;

    private static final int ACTION_SCC_PROPERTIES = 49;

    private static final int ACTION_SCC_RUN = 50;

    private static final int ACTION_SCC_HISTORY = 51;

    private static final int ACTION_SCC_OPEN = 52;
    
    private static final int ACTION_SAVE_PLAN = 53;
    
    /**
     * The highest index is 54, one less than NUMBER_OF_ACTIONS (55); a new action takes the next
     * index, raises that count, and needs its row in createActions, or its _action slot stays
     * null.
     */
    private static final int ACTION_OPEN_PLAN = 54;

    // The number of known actions, not the number of list items. Also
    // the size of the action array.
    //
    private static final int NUMBER_OF_ACTIONS = 55;

    // Actions for the menu items, one element per action.
    private ISQLAction[] _action = new ISQLAction[NUMBER_OF_ACTIONS];
}
