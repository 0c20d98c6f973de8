/*
 * Declares what a user interface must provide to the program. That covers running with parsed
 * command-line options, shutdown and teardown, and reacting to connections being opened, closed or
 * pointed at another database. It also covers finding and activating connections by name,
 * per-connection logging, and access to windows, dialogs, help and the IO object used for messages
 * and prompts.
 */
package sybase.isql;

import com.sybase.logon.AbstractConnectionInfo;

import java.util.Vector;

interface FrontEnd
{
    void run(CommandLineOptions opts);
    void requestShutdown();
    boolean isShutdownRequested();
    boolean destroy();
    void notifyConnectionOpened(ISQLConnection connection);
    void notifyConnectionClosed(ISQLConnection connection);
    void notifyDatabaseSelected(ISQLConnection connection, String dbName);
    void notifyDatabaseListChanged(ISQLConnection connection);
    ISQLConnection findConnectionByName(String name);
    ISQLConnection getUIActiveConnection();
    /**
     * The boolean result tells the caller whether a connection with that name was made active.
     */
    boolean activateNamedConnection(String name);
    void closeAllConnections();
    void notifyResultSetsAvailable(String sql, ISQLConnection connection);
    ISQLConnection connect(AbstractConnectionInfo connInfo,
        boolean closeExisting, Object appCtx, boolean startCtrlTableMonitor,
        Vector<String> failedExecCmds);
    boolean connectWithPrompt(ISQLConnection connection);
    void enableUIForConnection(ISQLConnection connection, boolean value);
    void clear(ISQLConnection connection);
    boolean startLogging(ISQLConnection connection, String filename);
    void log(ISQLConnection connection, String msg);
    void stopLogging(ISQLConnection connection);
    /**
     * Both frame getters return plain Object, so the interface itself declares no Swing types.
     */
    Object getActiveJFrame();
    Object getJFrameForConnection(ISQLConnection connection);
    void openPreferencesDialog(ISQLConnection connection);
    void openHelp(ISQLConnection connection, String helpFilename);
    void changeWindowConnection(ISQLConnection oldConn,
        ISQLConnection newConn);

    /**
     * Returns the IO object of this front end.
     * @return IO object.
     */
    IO getIO();
    /**
     * Frees UI for the connection
     * @param connection ISQLConnection for which the UI will be freed
     */
    void closeUIForConnection(ISQLConnection connection);
}
