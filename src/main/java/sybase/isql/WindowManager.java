package sybase.isql;

import com.ianywhere.errorreporting.ExceptionHandler;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.ASADatabaseSource;
import com.sybase.asa.logon.GenericConnectionInfo;
import com.sybase.asa.logon.GenericDatabaseSource;
import com.sybase.asa.logon.LogonDialogClient;
import com.sybase.asa.logon.LogonDialogFactory;
import com.sybase.asa.logon.LogonSource;
import com.sybase.asa.logon.LogonTool;
import com.sybase.asa.logon.UltraLiteConnectionInfo;
import com.sybase.asa.logon.UltraLiteDatabaseSource;
import com.sybase.ase.logon.ASEConnectionInfo;
import com.sybase.ase.logon.ASEDatabaseSource;
import com.sybase.logon.AbstractConnectionInfo;
import com.sybase.util.OEMSupport;
import com.sybase.util.Platform;
import com.sybase.util.SCC;
import com.sybase.util.SCCException;
import com.sybase.util.SCCFactory;
import com.sybase.util.SCCTextOutput;
import com.sybase.util.SplashScreen;
import com.sybase.util.SybOptionPane;
import com.sybase.util.UIUtils;
import com.sybase.util.win32.Win32Util;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Split off everything UI specific about managing multiple UI windows into it's 
 *   very own class.
 */
class WindowManager implements FrontEnd, WindowListener, SCCTextOutput {
    // Source Control Provider
    private static SCC                   _scc                = null;

    /**
     * Frames are held in creation order, so the last element is the newest window. Several
     * fallbacks depend on that order.
     */
    private static ArrayList<ParentFrame>        _allFrames          = new ArrayList();
    // Pointers into _allFrames used to keep track of the "UI active" connection.
    private static ISQLConnection        _uiActiveConnection = null;
    private        static ParentFrame    _activeFrame        = null;
    // the singleton
    static WindowManager _theWindowManager = null;
    private static CommandLineOptions _commandLineOptions = null;
    private static boolean _shutdownRequested = false;
    
    /**
     * -1 means no logon source has been chosen yet. Otherwise it is an index into the logon source
     * array last shown.
     */
    private int _mruLogonSource = -1;

    private static final int X_OFFSET = 30;
    private static final int Y_OFFSET = 30;

    /**
     * create the WindowManager singleton.
     */
    static FrontEnd create() {
        // This replaces any earlier instance. destroy() sets the singleton back to null.
        _theWindowManager = new WindowManager();
        return _theWindowManager;
    }

    static WindowManager getWindowManager() {
        return _theWindowManager;
    }

    /**
     * get the source-control provider, initializing it if possible.
     */
    SCC getSCCProvider() {
       // Only the custom or the default source control provider is accepted.
       if (_scc == null) {
           String sccSys = Preferences.getSourceControlSystem();
           
           // nothing is provided until you've specified a default system
           if (sccSys != null) {
               // are we talking about a "custom" scc provider or about
               //   the default one provided by iSQL
               if (sccSys.equals(SCCFactory.getCustomSourceControlName()) || 
                   sccSys.equals(SCCFactory.getDefaultSourceControlName())) {
                   try {
                       // This builds the client name "DBISQL 10.0.0" that is passed to the
                       // provider.
                       String clientAppName = "DBISQL "+Integer.toString(10)+"."+Integer.toString(0)+"."+Integer.toString(0);
                       _scc = SCCFactory.getSCC(null, sccSys, clientAppName);
                   } catch (SCCException e) {
                       SybOptionPane.showMessageDialog(_activeFrame, ErrorMessages.getFormattedString(ErrorMessages.getName(), "ERROR_CANT_GET_SCC_PROVIDER", e.getLocalizedMessage()), GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"), JOptionPane.ERROR_MESSAGE);
                       // Clearing the preference makes later calls skip initialization, so the
                       // error dialog is not shown again on every call.
                       Preferences.setSourceControlSystem(null);
                    }
               } else { // notify and force to none
                   // Any other system name is refused. The user is warned and the preference is
                   // reset to none.
                   SybOptionPane.showMessageDialog(getAnyParentFrame(), GeneralResources.getFormattedString(GeneralResources.getName(),"DefaultSCCChanged", sccSys), GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"), JOptionPane.WARNING_MESSAGE);
                   Preferences.setSourceControlSystem(null);
               }
           } 
       }
           
       return _scc; 
    }

    /**
     * get the source-control interface from the scc provider, initializing
     *    the source-control system as needed
     */
    SCC getSCC() {
        if(_scc==null) {
            // init SCC. this also does _scc==null test.
            getSCCProvider();
            
            if(_scc!=null) {
                // provider works with projects
                if ((_scc.getCapabilities()&0x200)!=0) {
                    if (!openSCCProject(false))
                        return null;
                }                       
                updateSourceControlStatusPanes();
            }
        }
        
        return _scc;
    }
    
    /**
     * open the configured source control project if possible.
     * @param askUser prompt for the source control project information first.
     */
    boolean openSCCProject(boolean askUser) {
        boolean retVal = true;
        int flags = 0;
        
        String[] user = new String[]{Preferences.getSourceControlUser()};
        String[] project = new String[] {Preferences.getSourceControlProject()};
        String[] localPath = new String[] {Preferences.getSourceControlProjectPath()};
        String[] auxPath = new String[] {Preferences.getSourceControlAuxProjectPath()};
        
        ParentFrame frame = getAnyParentFrame();
        
        // if the project is not set, force user choice.
        if(askUser||(project[0]==null)||(project[0].length()==0)) {
            // One-element arrays let the anonymous runner write results back, since it can only
            // capture final locals.
            final boolean[] ok = new boolean[]{false};
            final boolean[] newProject = new boolean[]{false};

            SCCRunner scc = new SCCRunner(frame) {
                protected void doit() throws SCCException {
                    ok[0] = _scc.getProjectPath(user, project, localPath, auxPath, true, false, newProject);
                }
            };

            if (!scc.call(_scc)) {
                String msg = ErrorMessages.getFormattedString(ErrorMessages.getName(), "ErrorOpeningSCCProject", scc.getException().getLocalizedMessage());
                SybOptionPane.showMessageDialog(frame, msg, GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            retVal = ok[0];
            
            if(newProject[0]) {
                // Bit 1 is added only when the dialog reported a new project. Bit 2 is always
                // passed to openProject.
                flags |= 1;
            }
        }
        
        // if we got this far, attempt to open the project.
        if(retVal) {
            // A failure to close a project that may not be open is ignored, so it cannot block the
            // open below.
            try {
                _scc.closeProject();
            } catch (SCCException e) {
            }

            try {
                _scc.openProject(user, project, localPath, auxPath, null, this, flags|2);

                // Values are saved only after openProject succeeds, and they include anything the
                // provider wrote back into the arrays.
                Preferences.setSourceControlUser( user[0]);
                Preferences.setSourceControlProject(project[0]);
                Preferences.setSourceControlProjectPath(localPath[0]);
                Preferences.setSourceControlAuxProjectPath(auxPath[0]);
            } catch (SCCException e) {
                String msg = ErrorMessages.getFormattedString(ErrorMessages.getName(), "ErrorOpeningSCCProject", e.getLocalizedMessage());
                SybOptionPane.showMessageDialog(frame, msg, GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"), JOptionPane.ERROR_MESSAGE);
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * unload the scc provider if we've got one.
     */
    void discardSCC() {
        if(_scc != null) {
            _scc.destroy();

            _scc = null;
            // The panes are refreshed after _scc is cleared, so they show that there is no
            // provider.
            updateSourceControlStatusPanes();
        }
    }

    void updateSourceControlStatusPanes() {
        for (int i = 0; i < _allFrames.size(); i++) {
            ParentFrame frame = _allFrames.get(i);
            frame.updateSourceControlIndicator();
        }
    }
    
    /**
     * Creates a window for the given connection and registers it.
     */
    ParentFrame createWindowForConnection (ISQLConnection connection) {
        Rectangle b = getInitialChildWindowLocation();
        ParentFrame frame = new ParentFrame(connection, b);
        int state = Preferences.getIntOption(connection, "windowState"); 
        // clear the Iconic bit, if necessary
        state &= ~Frame.ICONIFIED; 
        frame.setExtendedState(state);
        frame.addWindowListener(this);
        // A frame is registered only after its listener is attached, so notifyFrameClosed always
        // finds frames created here.
        _allFrames.add(frame);
        
        return frame;    
    }

    // Creates an unconnected window.  The caller should connect it!
    ParentFrame createUnconnectedWindow() {
        return createWindowForConnection(new ISQLConnectionImpl());
    }
    
    /**
     * opens a new window using info from the command line.
     */
    ParentFrame createWindow() {
        return createWindow(_commandLineOptions.connectionInfo);
    }

    ParentFrame createWindow(AbstractConnectionInfo connectionInfo) {
        ParentFrame frame = createUnconnectedWindow();
        // Without stored command-line options, the frame stays unconnected.
        if(_commandLineOptions != null) {
            connectFrameUsingConnectionInfo(frame, connectionInfo);
        }

        return frame;
    }

    public void changeWindowConnection(ISQLConnection currentConnection,
                                       ISQLConnection newConnection) {
        ParentFrame frame = findFrameByConnection(currentConnection);
        if (null != frame) {
            frame.setConnection(newConnection);
        } 
    }  //  changeWindowConnection()
    
    public IO getIO() {
        ParentFrame keyParentFrame = null;
        if ( (null == _activeFrame) && (null != _allFrames) && (_allFrames.size() > 0) ) {
            keyParentFrame = _allFrames.get(_allFrames.size() - 1);
        } else {
            keyParentFrame = _activeFrame;
        }
        return keyParentFrame.getIO();
    }  //  getIO()
    
    static class DeferredWindowCloser implements Runnable {
        private ISQLConnection _connection;
        
        DeferredWindowCloser (ISQLConnection connection) {
            _connection = connection;
        } //  ctor
        
        public void run() {
            // The frame is looked up when the task runs, so a frame that has already closed is
            // simply skipped.
            ParentFrame frame = findFrameByConnection(_connection);
            if (null != frame) {
                frame.close();
            }
            // The connection reference is dropped so the queued task does not keep it alive.
            _connection = null;
        } //  run()
    }  //  class DeferredWindowCloser
    
    public void closeUIForConnection(ISQLConnection connection) {
        // Need to close the frame in an Event thread, and
        // the frame's close() method notifies all of its listeners, one of
        // which is the connection, so a deferred closer is needed.
        SwingUtilities.invokeLater(new DeferredWindowCloser(connection));
    }

    
    public void run(CommandLineOptions options) {
        // use a GUI-based default IO
        isql.setDefaultIO(new GUIIO(null));

        // save these options -- we likely need them later.
        _commandLineOptions = options;

        // set up the global exception handler
        ExceptionHandler.install();

        ParentFrame frame = createUnconnectedWindow();

        if (isql.options.file!= null) {
            frame.openFile(isql.options.file);
        }
        // open this window. we have lots and lots to do on the UI thread that I don't particularly want to move to
        //   the background.. so we get as close as we can with "show".        
        UIUtils.ensureWindowIsVisible(frame);
        frame.setVisible(true);
        SplashScreen.close();

        // we need to give this guy some info for UI labeling, startup messages, etc
        _activeFrame = frame;

        // Try a round of SCC init when the first window comes up
        getSCC();

        // if we're not supposed to connect on startup, we just skip the connect step.
        //   otherwise i attempt to get a connection.
        if(isql.options.connectOnStartup) {
            connectFrameUsingConnectionInfo(frame, options.connectionInfo);
        }
        //
        // Make sure the default focus is in the correct component.
        //
        frame.requestDefaultFocus();

        if (System.getProperty("com.sybase.util.FastLoader","0").equals("1")) {
            // A zero handle means no native window was found, and the foreground call is skipped.
            long hwnd = Win32Util.getHWND(frame);
            if (hwnd!=0)
                Win32Util.setForegroundWindow(hwnd, true);
        }
        
        String onErr = Preferences.getStringOption(frame.getConnection(), "on_error");
        if (onErr != null) {
            // The warning is shown when on_error is "Exit" in any letter case.
            if (onErr.equalsIgnoreCase("Exit")) {
                SybOptionPane.showMessageDialog(
                								frame,
			                                    GeneralResources.getISQLString(GeneralResources.getName(), "WARNING_EXIT_ON_ERROR"),
			                                    GeneralResources.getISQLString(GeneralResources.getName(), "Interactive SQL"),
			                                    JOptionPane.WARNING_MESSAGE);
            }
        }
        // If we were passed a file, a SQL command or script to execute as
        // an argument, do it.
        if (options.tail.length() != 0) {
            String fileArg = isql.stripQuotes(options.tail.toString());
            StringBuffer readCmd = new StringBuffer();
            // An argument that names a file becomes a READ statement with the path escaped and
            // quoted. Anything else is run as SQL.
            File curDir = ParserUtils.searchForFile(fileArg);
            if (curDir != null) {                    
                readCmd.append ("READ \""); //$NON-NLS-1$
                readCmd.append (ParserUtils.escapeFileName(curDir.toString()));
                readCmd.append ("\";"); //$NON-NLS-1$
            } else {
                // A trailing semicolon is added when missing. For example, select 1 becomes select
                // 1;.
                readCmd.append (fileArg);
                // make sure there is a semi-colon to terminate the statement
                // in the case we are dealing with a simple select or insert statement from the command line
                if ( ! (readCmd.charAt( readCmd.length()-1 ) == ';') )
                    readCmd.append (';');
            }
            frame.executeSQL(readCmd.toString());
        }

        if(options.initialSQL != null) {
            frame.setSQLStatement(options.initialSQL);
            if(options.executeInitialSQL) {
                frame.executeSQL(options.initialSQL);
            }
        }
        
        if (OEMSupport.getOEMSupport().getCheckForUpdates()) {
            ISQLUpdateService.checkForUpdates();
        }
    } //  run()

    class ConnectingDialogClient implements Runnable {
        AbstractConnectionInfo _info;
        ISQLConnection _connection = null;

        ConnectingDialogClient(AbstractConnectionInfo info) {
            _info = info;
        }

        public void run() {
            // The connect call passes no parent and disallows prompting, so no logon dialog opens
            // inside this background run. The result stays null on failure.
            _connection = connect(_info, false, null, true, null);
        }

        ISQLConnection getConnection() {
            return _connection;
        }
    }
    
    /**
	 * this is a central point for "connecting from scratch" -- just in case you
	 * forgot.
	 */
    private void connectFrameUsingConnectionInfo(ParentFrame frame, AbstractConnectionInfo connectionInfo) {
        ISQLConnection connection = null;
        // A clone is used so that changes made while connecting, such as the userid being set to
        // an empty string in connect(), stay off the caller's object, which may be the
        // command-line options.
        AbstractConnectionInfo ourConnectionInfo = (AbstractConnectionInfo)connectionInfo.clone();

            // Bypass the logon dialog if possible
            if (connectionInfo.canAttemptConnection()) {
                ConnectingDialogClient client = new ConnectingDialogClient(ourConnectionInfo);
                new ConnectingDialog(frame, client);
                connection = client.getConnection();
            }

            if (connection == null) {
                // With allowPrompt true, a failed attempt falls through to the logon dialog, so
                // null here means the user cancelled or never got connected. In that case the
                // frame keeps its unconnected connection.
                connection = connect(ourConnectionInfo, true, frame, true, null);
            }

            if (connection != null) {
                frame.setConnection(connection);
            }
}

    public void requestShutdown() {
        if(!_shutdownRequested) {
            // The flag keeps repeated calls from queuing more than one shutdown. It is cleared
            // after the queued task runs, so a shutdown the user cancelled can be requested again.
            _shutdownRequested = true;
            SwingUtilities.invokeLater(
                                       new Runnable() {
                                               public void run() {
                                                   // if we really terminated, inform ISQL.
                                                   //   (the user could cancel)
                                                   if(destroy()) {
                                                       isql.AppStopped();
                                                   }

                                                   _shutdownRequested = false;
                                               } 
                                       });
        }
    }

    public boolean isShutdownRequested() {
        return _shutdownRequested;
    }

    public boolean destroy() {
        // Nothing is torn down unless every window closed. A window that refuses to close leaves
        // the manager fully usable.
        boolean ok = closeAllWindows();

        if(ok) {
            isql.uiIndependentFini();

            _activeFrame = null;
            // The list is replaced with an empty one rather than set to null, so the static finder
            // methods keep working after teardown.
            _allFrames = new ArrayList<ParentFrame>();
            discardSCC();
            _uiActiveConnection = null;
            // reset this to null.
            _commandLineOptions = null;
            _theWindowManager = null;
        } 

        return ok;
    } //  destroy()
    

    /**
	 * closes every closeable window.
	 * @return false if some window could not be closed.
	 */
    static boolean closeAllWindows() {
    	boolean ok = true;
    	
        if(_allFrames != null) {
            // The loop walks a snapshot array because closed frames are removed from _allFrames
            // inside the loop. Frames that refuse to close stay in the list and make the result
            // false.
            Object[] aFrames = _allFrames.toArray();

            for(int i = 0;i < aFrames.length;i++) {
                ParentFrame frame = (ParentFrame)aFrames[i];
                if(frame.isCloseable()) {
                    // The listener comes off before close() so that windowClosed does not also run
                    // notifyFrameClosed for this frame, which would remove it again and could
                    // queue a second shutdown request while shutdown is already under way.
                    frame.removeWindowListener(_theWindowManager);
                    frame.close();
                    if(frame == _activeFrame) {
                    	_activeFrame = null;
                    }
                    // remove this guy from the array
                    int ix = _allFrames.indexOf(frame);
	                if(ix != -1) {
	                	_allFrames.remove(ix);
	                }
                } else {
                	ok = false;
                }
            }
        }
	        
        return ok;
    } //  closeAllWindows()


    // notification of connection conditions
    public void notifyConnectionOpened(ISQLConnection connection) {
        ParentFrame frame = findFrameByConnection(connection);
        if(frame != null) {
            frame.setWindowTitle();
        }
    }
    
    public void notifyConnectionClosed(ISQLConnection connection) {
        ParentFrame frame = findFrameByConnection(connection);
        if(frame != null) {
            frame.notifyConnectionClosed();
        }
    }

    public void notifyDatabaseSelected(ISQLConnection connection, String currentDB) {
        ParentFrame frame = findFrameByConnection(connection);
        if(frame != null) {
            frame.setDBName(currentDB);
        }
    }

    public void notifyDatabaseListChanged(ISQLConnection connection) {
        ParentFrame frame = findFrameByConnection(connection);
        if(frame != null) {
            frame.refreshDatabaseList(connection);
        }
    }

    /**
     * @param connectionName the wabbit-style name of the connection to find.
     * @return the connection requested. null if not found.
     * @see ISQLConnection#getName().
     */
    public ISQLConnection findConnectionByName(String connectionName) {
        ISQLConnection connection = null;
        int lim = _allFrames.size();
        for(int i = 0;i<lim;i++) {
            ParentFrame frame = _allFrames.get(i);
            connection = frame.getConnection();
            if(connection!=null) {
                String connName = connection.getName();

                // Names match case-insensitively. A null name matches only a connection whose name
                // is also null, and the first frame in list order wins.
                if((connName==null&&connectionName==null)||
                    (connectionName!=null&&connectionName.equalsIgnoreCase(connName))) {

                    break;
                } else {
                    connection = null;
                }
            }
        }

        return connection;
    }

    /**
     * @return the user-interface (keyboard focus, etc) informed connection.
     */
    public ISQLConnection getUIActiveConnection() {
        return _uiActiveConnection;
    }

    /**
     * move window focus to the frame of the connection in question.
     * @param connectionName the wabbit-style name of a connection
     */
    public boolean activateNamedConnection(String connectionName) {
        boolean ret = false;
        ParentFrame frame = findFrameByConnectionName(connectionName);
        if(frame != null) {
            int i = _allFrames.indexOf(frame);
            if(i!=-1) {
                // An iconified frame is restored before it is shown, so activation actually brings
                // it up.
                if (frame.getState() == Frame.ICONIFIED)
                    frame.setState(Frame.NORMAL);
                UIUtils.ensureWindowIsVisible(frame);
                frame.setVisible(true);
                ret = true;
            }
        }

        return ret;
    }

    public void closeAllConnections() {
        // Walking from the end keeps the loop correct even if a frame removes itself from
        // _allFrames while being notified.
        for(int i = _allFrames.size() - 1; i >= 0; --i) {
            _allFrames.get(i).notifyConnectionClosed();
        }
    }

    /**
     * starts logging in the frame of a given connection.
     * @param connection the connection in question
     */
    public boolean startLogging(ISQLConnection connection,
                                    String filename) {
        boolean ret = false;
        ParentFrame frame = findFrameByConnection(connection);
        if (frame != null) {
            ret = frame.startLogging(filename);    
        }
        
        return ret;
    }  //  startLogging()   

    public void log(ISQLConnection connection, String s) {
        ParentFrame frame = findFrameByConnection(connection);
        if (frame != null) {
            frame.log(s);
        }
    }
    
    public void stopLogging(ISQLConnection connection) {
        ParentFrame frame = findFrameByConnection(connection);
        if (frame != null) {
            frame.stopLogging();
        }
    }
    
    /**
     * enables disables a given frame.
     * @param connection the connection in question
     */
    public void enableUIForConnection(ISQLConnection connection, boolean enabled) {
        ParentFrame frame = findFrameByConnection(connection);
        // Hidden frames are left alone.
        if(frame!=null&&frame.isVisible()) {
            frame.enableUI(enabled);
        }
    }

    /**
	 * clear out the on-screen data for this connection
	 * 
	 * @param connection
	 *            the connection to clear.
	 */
    public void clear(ISQLConnection connection) {
        ParentFrame frame = findFrameByConnection(connection);
        if(frame != null) {
            frame.clear();
        }
    }

    /**
	 * central location for connecting.
	 * 
	 * @see FrontEnd#connect(AbstractConnectionInfo, boolean, Object, boolean,
	 *      java.util.Vector)
	 */
    public ISQLConnection connect(AbstractConnectionInfo connectionInfo, boolean allowPrompt, 
								  Object parent, boolean promptIfEncrypted, Vector<String> warnings) {
        // the code also feels better if we're stronger about casting the parent.
		if(parent!=null)
		{
			// A non-JFrame parent is rejected with IllegalArgumentException. A null parent falls
			// back to getAnyParentFrame, which itself may be null.
			if(!(parent instanceof JFrame))
			{
				throw new IllegalArgumentException("Parent argument must extend JFrame");
			}
		}
		
		JFrame frame = (JFrame)parent;
		
		// some callers pass no parent; fall back to any open frame.
		if(frame==null) {
		    frame = getAnyParentFrame();
		}
        // A connectionInfo can be empty but need PS
        if (connectionInfo.getDatabaseType() == 0) {
            ASAConnectionInfo asaConnectionInfo = (ASAConnectionInfo) connectionInfo;
            if (asaConnectionInfo.userid == null) asaConnectionInfo.userid = ""; //$NON-NLS-1$
        }
        
		ISQLConnection connection = new ISQLConnectionImpl(connectionInfo);

        // No connect call is made when the info cannot be attempted. The connection then reports
        // not connected, and the prompt path below takes over.
        if (connectionInfo.canAttemptConnection()) {
			// connecting in the background looks better, but brings too much code with it for the 
			//   corner case that it aids.
			connection.connect(promptIfEncrypted, null);
        }
			
        if(!connection.isConnected()) {
			// when connecting in the foreground, the connect() method does not make this information
			//   of interest available, so disconnect it and "forget it" until the connection is good. 
			connection.disconnect();
			connection = null;
			
			if(allowPrompt) {
			    
			    int logonSourceIndex = 0;
			    
				class MyClient implements LogonDialogClient {
					ISQLConnection connection = null;
					LogonSource logonSource = null;

					public boolean handleOK(JDialog dialog, LogonSource logonSource) {
						
						ArrayList problems = new ArrayList();
						
						Connection jdbcConnection = (Connection)logonSource.connect(problems);
						
						if (jdbcConnection != null) {
							AbstractConnectionInfo connectionInfo = logonSource.getConnectionInfo();
							connection = new ISQLConnectionImpl(jdbcConnection, true, connectionInfo);
							// go ahead and get these preferences for the connection. (matches old code)
							Preferences.load(connection);
							this.logonSource = logonSource;
						}

						// Returning false keeps the logon dialog open after a failed attempt. Only
						// a real JDBC connection ends it.
						return connection != null;
					}
					
					void destroy() {
						connection = null;
						logonSource = null;
					} //  destroy()
					
				}
				
				MyClient logonClient = new MyClient();
				LogonSource[] logonSources;
				// database type 1: ASE, 3: UltraLite
				if (isql.options.defaultDatabaseType == 1 ) {
				    logonSources = new LogonSource[] {createASELogonSource(connectionInfo)};
				} else if (Platform.isWindows()) {
    		        logonSources = new LogonSource[] {
    		            createASALogonSource(connectionInfo), 
    		            createUltraLiteLogonSource(connectionInfo)
    		        };

    		        // Index choice: the most recently used source wins once one has been picked.
    		        // Before that, UltraLite (index 1) is preselected only when the default
    		        // database type is 3, otherwise ASA (index 0).
    		        if (_mruLogonSource == -1) {
    		            if (isql.options.defaultDatabaseType == 3) {
    		                logonSourceIndex = 1;
    		            }
    		        } else {
    		            logonSourceIndex = _mruLogonSource;
    		        }
				} else {
                    logonSources = new LogonSource[] {
                        createASALogonSource(connectionInfo),
                    };
										
				}
                LogonDialogFactory.create(frame, //parent
					                      null, //title -- use default
					                      ISQLImages.getImage("isql16"), 
					                      logonSources, //logon source
					                      logonSourceIndex, //default logon source
					                      (LogonTool[][])null,
					                      logonClient, 
					                      0); //flags

				// A cancelled dialog leaves both fields null. The result is then null, and the
				// recently used index is left unchanged.
				connection = logonClient.connection;
				setMRULogonSource(logonSources, logonClient.logonSource);
				logonClient.destroy();
			}
		} else {
		    // get these preferences for the connection. (matches old code)
		    Preferences.load(connection);
		}
        
        if(connection != null && connection.isConnected()) {
            // see if we're supposed to dump isql.log output.
            String log = Preferences.getStringOption(connection, "isql_log");
            
            // An empty or missing isql_log option means no logging. Any other value is passed to
            // startLogging as the file name.
            if(log!=null&&log.length()!=0) {
                startLogging(connection, log);
            }
                    
            _uiActiveConnection = connection;
        }

        return connection;
	} //  connect()
    
    private void setMRULogonSource(LogonSource[] logonSources, LogonSource logonSource) {
        if (logonSource != null) {
            for (int i = 0; i < logonSources.length; i++) {
                // Sources are matched by identity, so only an instance from this same array can
                // update the index. A null source (cancelled dialog) changes nothing.
                if (logonSource == logonSources[i]) {
                    _mruLogonSource = i;
                    break;
                }
            }
        }
    }

	private LogonSource createASALogonSource(AbstractConnectionInfo connectionInfo) {
		ASADatabaseSource logonSource = new ASADatabaseSource(2);
		if (connectionInfo instanceof ASAConnectionInfo) {
		    // An info that serializes the same as a freshly built ASAConnectionInfo is treated as
		    // empty. Then the command-line connection string is used instead, if there is one.
		    if (connectionInfo.serialize().equals(new ASAConnectionInfo().serialize())) {
		        // If we have just the command line connection info and nothing is specified in .isqlrc
		        // Use the command line. 
		        if (isql.options.sqlConnect != null) {
		            ASAConnectionInfo connectionInfo2 = new ASAConnectionInfo();
		            connectionInfo2.mergeConnectionString(isql.options.sqlConnect);
		            logonSource.setInitialConnectionInfo(connectionInfo2);                    
		        }
		    } else {
			    logonSource.setInitialConnectionInfo((ASAConnectionInfo)connectionInfo);
		    }
		} else {
		    // If we have just the command line connection info and nothing is specified in .isqlrc
		    // Use the command line.         
		    if (isql.options.sqlConnect != null) {
		        ASAConnectionInfo connectionInfo2 = new ASAConnectionInfo();
		        connectionInfo2.mergeConnectionString(isql.options.sqlConnect);
		        logonSource.setInitialConnectionInfo(connectionInfo2);                    
		    }        
		}
        logonSource.setHelpFolder(ISQLHelpManager.getHelpFolder(),
                                  ISQLHelpManager.getHelpPrefix(),
                                  ISQLHelpManager.getHelpSuffix());		
        return logonSource;
	}
	
    private LogonSource createUltraLiteLogonSource(AbstractConnectionInfo connectionInfo) {
        UltraLiteDatabaseSource logonSource = new UltraLiteDatabaseSource();
        if (connectionInfo instanceof UltraLiteConnectionInfo) {
            if (connectionInfo.serialize().equals(new UltraLiteConnectionInfo().serialize())) {
                // If we have just the command line connection info and nothing is specified in .isqlrc
                // Use the command line. 
                if (isql.options.ulSQLConnect != null) {
                    UltraLiteConnectionInfo connectionInfo2 = new UltraLiteConnectionInfo();
                    connectionInfo2.mergeConnectionString(isql.options.ulSQLConnect);
                    logonSource.setInitialConnectionInfo(connectionInfo2);                    
                }
            } else {
            logonSource.setInitialConnectionInfo((UltraLiteConnectionInfo)connectionInfo);
            }
        } else {
            // If we have just the command line connection info and nothing is specified in .isqlrc
            // Use the command line.         
            if (isql.options.ulSQLConnect != null) {
                UltraLiteConnectionInfo connectionInfo2 = new UltraLiteConnectionInfo();
                connectionInfo2.mergeConnectionString(isql.options.ulSQLConnect);
                logonSource.setInitialConnectionInfo(connectionInfo2);                    
            }        
        }
        logonSource.setHelpFolder(ISQLHelpManager.getHelpFolder(),
                                  ISQLHelpManager.getHelpPrefix(),
                                  ISQLHelpManager.getHelpSuffix());        
        return logonSource;
    }

	private LogonSource createGenericLogonSource(AbstractConnectionInfo connectionInfo) {
		GenericDatabaseSource logonSource = new GenericDatabaseSource();
		if (connectionInfo instanceof GenericConnectionInfo) {
			logonSource.setInitialConnectionInfo((GenericConnectionInfo)connectionInfo);
		}
        logonSource.setHelpFolder(ISQLHelpManager.getHelpFolder(),
                                  ISQLHelpManager.getHelpPrefix(),
                                  ISQLHelpManager.getHelpSuffix());		
        return logonSource;
	}

	private LogonSource createASELogonSource(AbstractConnectionInfo connectionInfo) {
		ASEDatabaseSource logonSource = new ASEDatabaseSource();
		if (connectionInfo instanceof ASEConnectionInfo) {
			logonSource.setInitialConnectionInfo((ASEConnectionInfo)connectionInfo);
		}
		return logonSource;
 	}

    /**
	 * normally, just promptForConnection won't work, unless you set up a reconnection system, so you can try 
	 * to re-establish as the saved info can change.
	 * @param connection the connection to try to restore
	 * @return true if we succeeded.
	 */
    public boolean connectWithPrompt(ISQLConnection connection) {
	    boolean ok = false;
        
        // Only ISQLConnectionImpl can be reconnected here. Any other implementation returns false
        // without prompting.
        if (connection instanceof ISQLConnectionImpl) {
            ParentFrame frame = findFrameByConnection(connection);
            ParentFrame dialogParent = frame;
            if(dialogParent==null) {
                dialogParent=getAnyParentFrame();
            }

            ok = openConnection(dialogParent, (ISQLConnectionImpl)connection, false);
	        
            if(ok) {
                if(frame!=null) {
                    frame.setWindowTitle();
                    frame.notifyConnectionChanged();
                }
            }
        }

        return ok;
    }

	/**
	 * If the password contains incorrect information unfilled by -som or DBKEY=
	 * then default to the the password contained in the isql.options object.
	 * 
	 * @param connectionInfo
	 *            The ConnectionInfo object which may or may not have an invalid 
	 *            ( or even null ) password.
	 */
	private void fillInPassword(AbstractConnectionInfo connectionInfo) {
		if ( ( connectionInfo instanceof ASAConnectionInfo )
			&& isql.options.sqlConnect != null ) {
			String password = connectionInfo.getPassword();
			if (password == null || password.length() == 0) {
				// check the isql command line options for a connection string
		        ASAConnectionInfo fill = new ASAConnectionInfo();
		        fill.mergeConnectionString(isql.options.sqlConnect);
				// The command-line password is borrowed only when the stored password is null or
				// empty and the user names match exactly. A null user name on either side is
				// handled by the null check and equals.
				if (fill.getUserName() != null && fill.getUserName().equals(connectionInfo.getUserName()) && fill.getPassword() != null) {
				    //set the password from the openisql option which should be valid
				    connectionInfo.setPassword(fill.getPassword());
				}
			}
		}	
	}

	/**
	 * prompts with the logon dialog and connects the given, not yet connected connection.
	 * @param frame the intended parent of the logon dialog.
	 * @param connection the connection to connect
	 * @param haveUI false if console.
	 * @return true if the connection is connected afterwards.
	 */
	private boolean openConnection(final JFrame frame, final ISQLConnectionImpl connection, boolean haveUI) {
		boolean connected = false;
		int type = 0;
		AbstractConnectionInfo connectionInfo = connection.getConnectionInfo();
		
		class MyClient implements LogonDialogClient {
			private AbstractConnectionInfo _connectionInfo;
			LogonSource logonSource = null;

			MyClient(AbstractConnectionInfo connectionInfo) {
				super();
				_connectionInfo = connectionInfo;
			}

			public boolean handleOK(JDialog dialog, LogonSource p_logonSource) {
				ArrayList problems = new ArrayList();
				
				ASEConnectionInfo props = null;
				AbstractConnectionInfo connectionInfo = p_logonSource.getConnectionInfo();
				// Only ASE logons get the extra properties, and those carry the application name.
				// For other types, props stays null.
				if(connectionInfo instanceof ASEConnectionInfo) {
					props = new ASEConnectionInfo();
					props.setProperty("APPLICATIONNAME", "DBISQL");
				}
				Connection jdbcConnection = (Connection)p_logonSource.connect(problems, props);
				
				if (jdbcConnection != null) {
					AbstractConnectionInfo aci = p_logonSource.getConnectionInfo();
					// The new JDBC connection goes into the existing connection object so that
					// frames and lookups holding that object keep working.
					connection.adoptJDBCConnection(jdbcConnection, aci);
					_connectionInfo = aci;
					// go ahead and get these preferences for the connection. (matches old code)
					Preferences.load(connection);
					this.logonSource = p_logonSource;
				}
				
				return connection.isConnected();
			}

			void destroy() {
				logonSource = null;
				_connectionInfo = null;
			}
		}
		
		MyClient client = new MyClient(connectionInfo);

		
		// Fill in the password information
		fillInPassword(connectionInfo);
		
		LogonSource[] logonSources;

        // database type 1: ASE, 3: UltraLite
        if (isql.options.defaultDatabaseType == 1 ) {
            logonSources = new LogonSource[] {createASELogonSource(connectionInfo)};
        } else if (Platform.isWindows()) {
            logonSources = new LogonSource[] {
                createASALogonSource(connectionInfo), 
                createUltraLiteLogonSource(connectionInfo)
            };   
            if (_mruLogonSource == -1) {
                if (isql.options.defaultDatabaseType == 3) {
		            type = 1;
		        }
            } else {
                type = _mruLogonSource;
            }
        } else {
            logonSources = new LogonSource[] {
                createASALogonSource(connectionInfo),                        
            };
        }

        LogonDialogFactory.create(_activeFrame, //parent
				                  null, //title -- use default
				                  ISQLImages.getImage("isql16"), 
				                  logonSources, //logon sources
				                  type, //default logon source
				                  client, 
				                  0); //flags

		// update the mru logon source 
		connected = connection.isConnected();
		// The recently used source is recorded only after a successful connect. A cancelled or
		// failed dialog leaves it as it was.
		if(connected) {
		    setMRULogonSource(logonSources, client.logonSource);
			client.destroy();
		} 
		
		return connected;
	}

	/**
	 * display the main help 
	 * @param topic a keyword topic to display. Just used for focusing the help.
	 */
    public void openHelp(ISQLConnection forConnection, String topic) {
        ParentFrame frame = findFrameByConnection(forConnection);
        if(frame != null) {
            ISQLHelpManager.showHelpIndex(frame, topic);
        }
    } //  openHelp()


    /**
	 * open the platform-specific preference dialog so the user can tweak 
	 * parameters. 
	 */	
    public void openPreferencesDialog(ISQLConnection forConnection) {
        ParentFrame frame = findFrameByConnection(forConnection);
        if(frame != null) {
            frame.openCustomizationDialog();
        }

    } //  openPreferencesDialog()

    /**
     * allow control over the list of open frames. 
     * @return a copy of the list of Parent frames.
     */
    static Object[] getParentFrames() {
        // Callers get a snapshot array, so changes to the list afterwards do not affect it.
        return _allFrames.toArray();
    } // getParentFrames()


    /**
	 * attempts to create a Rectangle that's a better idea for initial position
	 * than (0,0). Tries to make a 50 pixel border around the full screen, but
	 * if other windows are open, staggers them a bit.
	 */
	private Rectangle getInitialChildWindowLocation() {
		Rectangle workArea = UIUtils.getWorkArea();
		Rectangle b = loadWindowSize();
		// okay, if we've never opened a window before, we may need to form
		// a rectangle here.
		if(b==null) { // try to form a reasonable 1st rectangle
			if(_activeFrame == null) {
				int margin = 50;

				// The first window gets a 50 pixel border inside the work area. For example, a
				// (0,0,1280,1024) work area gives (50,50,1180,924).
				b = new Rectangle(workArea.x+margin,
								  workArea.y+margin,
								  workArea.width-(margin*2),
								  workArea.height-(margin*2));
			} else {
				b = _activeFrame.getBounds(null);
			}
		} else {
		    // we pull the work area as we have a valid screen/monitor
		    workArea=UIUtils.getWorkArea(b.x,b.y);
		}
		
		if(_activeFrame!=null) {
			// A saved position equal to the active frame's bounds is moved down and right by 30
			// pixels so the new window does not sit exactly on top of it. For example,
			// (100,100,800,600) becomes (130,130,800,600).
			if(b.equals(_activeFrame.getBounds(null))) {
				b.x += X_OFFSET;
				b.y += Y_OFFSET;
			}
			
			// If the cascaded rectangle runs past the right or bottom edge of the work area, it
			// jumps to the work area origin. For example, with active bounds (200,200,800,600) and
			// a work area of (0,0,1024,768), the offset gives y=230, and 230+600=830 is over 768,
			// so the window goes to (0,0).
			if(b.x+b.width>workArea.x+workArea.width||
			   b.y+b.height>workArea.y+workArea.height) {
		
				b.x = workArea.x;
				b.y = workArea.y;
			} 
		} else {	
			// Now, walk the window list to know how to offset this guy. Yikes!
			for(int i = 0;i<_allFrames.size();i++) {
				ParentFrame cframe = _allFrames.get(i);
				if (cframe.getState()==JFrame.ICONIFIED) {
					continue;
				}
				
				// Each visible frame with the same bounds pushes the candidate another 30 pixels.
				// Iconified frames are skipped because they are not covering anything.
				if(b.equals(cframe.getBounds(null))) {
					b.x += X_OFFSET;
					b.y += Y_OFFSET;
				}
				
				if(b.x+b.width>workArea.x+workArea.width||
				   b.y+b.height>workArea.y+workArea.height) {
			
					b.x = workArea.x;
					b.y = workArea.y;
				}
			}
		}
		
		return b;
	}
	
	private Rectangle loadWindowSize() {
		Rectangle b = null;
		String pos = Preferences.getStringOption(null, "windowPosition");
		if (pos != null) {
			// The saved value must be exactly four whitespace-separated integers (x y width
			// height). Any other count leaves the result null, and a non-numeric token makes
			// Integer.parseInt throw NumberFormatException.
			StringTokenizer t = new StringTokenizer(pos);
			int len = t.countTokens();

			if (len==4) {
				int x = Integer.parseInt(t.nextToken());
				int y = Integer.parseInt(t.nextToken());
				int width = Integer.parseInt(t.nextToken());
				int height = Integer.parseInt(t.nextToken());
				
			    Rectangle workArea = UIUtils.getWorkArea(x, y);		    
			    
			    // The saved rectangle is clamped to the work area of the screen it starts on. For
			    // example, "10 -20 2000 900" on a (0,0,1280,1024) work area becomes
			    // (10,0,1280,900).
			    x = Math.max(x, workArea.x);
			    y = Math.max(y, workArea.y);
			    // if it is off our screen 
			    if (x > workArea.x + workArea.width)
			        x = workArea.x;
			    if (y > workArea.y + workArea.height)
			        y = workArea.y;
			    width = Math.min(width, workArea.width);
			    height = Math.min(height, workArea.height);
			    
			    b = new Rectangle(x, y, width, height);
			}
		}
		return b;
	}

	/**
	 * helper method so "something" is the ancestor for un-parented components
	 * ... it's easier to listen to one active window than many, and the user
	 * never cares which window it is.
	 * 
	 * @return the frame most likely best suited 2 be an ancestor for some
	 *         component.
	 */
	static ParentFrame getAnyParentFrame() {
		ParentFrame keyFrame = _activeFrame; 
		// Try to be more clever
		if (keyFrame == null) {
			// With no active frame, the newest frame that is showing wins. The result is null when
			// nothing is showing.
			for (int i=_allFrames.size()-1;i>=0;i--) {
 				ParentFrame frame = _allFrames.get(i);
 				if (frame.isShowing()) {
 					return frame;
 				}
			}
		}
		return keyFrame;
	}

	static ParentFrame findFrameByFileName(String filename) {
		int sz = _allFrames.size();
		ParentFrame retVal = null;

		for (int i = 0; i < sz; ++i) {
			retVal = _allFrames.get(i);
			File frameFile = retVal.getFile();
			// Paths are compared as whole strings without regard to case. Frames with no file
			// never match.
			if (frameFile != null
				&& frameFile.toString().equalsIgnoreCase(filename)) {				
				break;
			}
			else {
				retVal = null;
			}
		}

		return retVal;
	}

	/**
	 * for when you know what you want, but not where it is.
	 * 
	 * @param connection
	 *            the connection you are trying to find.
	 * @return the Frame displaying the requested connection, null if the
	 *         connection found no takers.
	 */
	static ParentFrame findFrameByConnection(ISQLConnection connection) {
		int sz = _allFrames.size();
		ParentFrame retVal = null;

		for (int i = 0; i < sz; ++i) {
			retVal = _allFrames.get(i);
			ISQLConnection frameConnection = retVal.getConnection();
			// This matches by identity, not equals. A null connection never matches because frames
			// with a null connection are skipped.
			if (frameConnection != null && frameConnection == connection) {
				// Found it!
				break;
			} else {
				retVal = null;
			}
		}

		return retVal;
	}

	/**
	 * for when you know what you want, but not where it is.
	 * 
	 * @param connectionName
	 *            the connection name you are trying to find. see
	 *            ISQLConnection.getName().
	 * @return the Frame displaying the requested connection, null if the
	 *         connection found no takers.
	 */
	static ParentFrame findFrameByConnectionName(String connectionName) {
		int sz = _allFrames.size();
		ParentFrame retVal = null;

		for (int i = 0; i < sz; ++i) {
			retVal = _allFrames.get(i);
			ISQLConnection frameConnection = retVal.getConnection();
			if (frameConnection != null) {
				String connName = frameConnection.getName();

				if((connName==null&&connectionName==null)||
				   (connName!=null&&connectionName!=null&&connName.equalsIgnoreCase(connectionName))) {
					break;
				}
			}
			retVal = null;
		}

		return retVal;
	}

	/**
	 * when a parented window becomes the focus, maintain some book-keeping on what is the 
	 * _activeFrame. This helps with resolving the eventual own, use for logging output, modality 
	 * issues, etc.
	 */
	public void windowActivated(WindowEvent e) {
		ParentFrame source = (ParentFrame)e.getSource();

		// Only a visible frame becomes the active one, so hidden frames never become the default
		// parent or output target.
		if (source.isVisible()) {
		    // since this frame COULD be iconified, we make sure we only set
		    //   _uiActiveConnection/_activeFrame when it's not.
			_uiActiveConnection = source.getConnection();
			_activeFrame = source;
		}
	}

    /**
	 * when a parented window genuinely goes away, drop it from the list of
	 * open frames.
	 * 
	 * @see WindowManager#notifyFrameClosed
	 */
	public void windowClosed(WindowEvent e) {
		notifyFrameClosed((ParentFrame)e.getSource());
	} //  windowClosed()

    /**
	 * handles removing a frame from the _allFrames list, so we know which
	 * frames are alive.
	 * 
	 * @param frame
	 *            the frame going away.
	 */
    static void notifyFrameClosed(ParentFrame frame) {
        // The frame may already be gone from the list if closeAllWindows removed it. In that case
        // ix is -1 and no shutdown is requested from here.
        frame.removeWindowListener(_theWindowManager);

        int ix = _allFrames.indexOf(frame);
        if(ix>=0) {
            _allFrames.remove(ix);
        
            // the last window is gone
            if(_allFrames.size()==0) {
                // Send a request to shutdown iSQL.  This should occur asynchronously!
                _theWindowManager.requestShutdown();            
            }
        }
    } //  notifyFrameClosed()

    public void windowDeactivated(WindowEvent e) {
		// Losing focus to any window, including a dialog or another application, clears the active
		// frame. That is why callers fall back to getAnyParentFrame or to the newest frame.
		if((ParentFrame)e.getSource()==_activeFrame) {
			_uiActiveConnection = null;
			_activeFrame = null;
		}
	}

	/**
	 * currently ignored.
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * currently ignored.
	 */
	public void windowClosing(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

    /**
	 * allow other UI code to act on the active frame. This makes the most sense
	 * for modal dialogs that _should_ be bound to some window.
	 * @return the currently active frame.
  */
	public Object getActiveJFrame() {
	    return _activeFrame;
	}
	
	/**
	 * return the frame bound to a connection. This permits asymmetric tasks like determining the "current" frame
	 *    in the window menu.
     * @return the JFrame for this connection. Note that this may return a reference to the "unconnected window"
	 *    so code should check for the presence of a connection before using it.
     */
	public Object getJFrameForConnection(ISQLConnection connection) {
	    return findFrameByConnection(connection);
	}   
	
	/**
	 * currently ignored.
	 */
    public void notifyResultSetsAvailable(String source, ISQLConnection connection) {
    }

    
    /**
     * @see SCCTextOutput#write
     * @param type == (MSG_NORMAL|MSG_WARNING|MSG_ERROR)
     * @param msg text of the message
     * @return the frame's response, 0 if there is no frame.
     */
	public int write(int type, String msg) {
	    ParentFrame frame = _activeFrame;
	    // With no active frame, SCC messages go to the newest frame. With no frames at all, the
	    // result is 0.
	    if(frame==null&&_allFrames.size()>0) {
	        frame = _allFrames.get(_allFrames.size()-1);
	    }
	    
	    int ret = 0;
	    if(frame!=null) {
	        ret = frame.displaySCCMessage(type, msg);
	    }

	    return ret;
	} //  write()

	private static boolean dbgEnabled() {
		return false;
	}

	
	// Static initialization
	
	static {
	    // these are first calls into the rest of the app, they read preferences
	    //   so they need to occur at the very very first.
		UIUtils.installLookAndFeel();
		
		// The splash screen appears unless the isql.splashPage property is set to something other
		// than "1". run() closes it after the first window is visible.
		if(System.getProperty("isql.splashPage", "1").equals("1")) {
		    new com.sybase.util.SplashScreen(
		            ISQLImages.getImage("splash"), 
		            ISQLResource.getISQLString(GeneralResources.getName(), "SplashScreenCopyright"), 
		            null, 
		            ISQLImages.getImage("isql16"), 
		            ISQLResource.getISQLString(GeneralResources.getName(), "Interactive SQL")
		    );
		}
		FontLoader.go();
	}
}
