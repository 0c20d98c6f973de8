/*
 * Shows the output of running SQL text on a connection: a message list, plus a tabbed pane that
 * holds result grids or one text view, and plan tabs. refresh clears the old tabs and messages,
 * runs the statements through a parser, builds a tab for each result set (or a single text tab),
 * and reselects the previously chosen tab by its title. Messages reach the list through
 * LogTextOut, which the panel installs as the connection's IO and which batches lines on the event
 * thread with a short timer. Grid tabs fetch rows on a worker thread, and ResultSetPanel
 * coordinates that thread with the UI through a shared fetch-state object and pause/unpause. After
 * release most fields are null, so the panel cannot be reused.
 */
package sybase.isql;

import com.sybase.resultSetTable.ResultSetTable;
import com.sybase.resultSetTable.ResultSetTableEvent;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.resultSetTable.ScrollableResultSet;
import com.sybase.resultSetTable.WorkerThread;
import com.sybase.util.DialogUtils;
import com.sybase.util.LabelBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.BadLocationException;

/**
 * Listens to its result tables (row edits, errors, fetch notifications), its tabbed pane (tab
 * selection), its descendants' focus (to light the label bars) and its label bars' mouse presses.
 */
class ResultsPanel extends JPanel implements
                                 ResultSetTableListener,
                                 ChangeListener,
                                 FocusListener,
                                 MouseListener {


/**
 * Icons are loaded lazily on first need and shared by every panel; ResultSetPanel.setStatusMessage
 * reads the same two table icons.
 */
private static ImageIcon        _fetchingImage      = null;
private static ImageIcon        _partialTableImage  = null;
private static ImageIcon        _tableImage         = null;

private        JSplitPane       _splitPane          ;
private        JTabbedPane      _tabbedPane         ;
private        ISQLParser            _parser             = null;
private        JList            _messages           ;
private        MsgListModel     _listModel          ;
private        String           _nullDisplayString  ;
private        ISQLConnection        _connection         ;
private        LogTextOut       _logTextOut         ;
/**
 * Last statement that produced result sets; refresh reruns it quietly after an update-count
 * statement when "auto_refetch" is on.
 */
private        String           _lastResultSetGeneratingStatement = null;
private        boolean          _showMessagesSeparately;
private        String           _lastSelectedTabText = null;
/**
 * Starts true so that stateChanged ignores tab changes made while the panel is built; refresh sets
 * it true while it rebuilds the tabs and false once it has finished.
 */
private        boolean          _ignoreStateChangedEvents = true;
private        PlanPanel        _planPanel = null;  // title is "Plan"
private        ASEPlanPanel     _asePlanPanel = null;  // title is "Plan"
private        LabelBar         _labelBar = null;
private        LabelBar         _messagesLabelBar = null;
private        ParentFrame      _parent = null;
/**
 * Set and cleared from table fetch notifications and read by isInterruptable, possibly on another
 * thread, hence volatile.
 */
private volatile boolean        _fetchBlockInProgress;
/**
 * Guards exception() against re-entry while a message for an earlier fetch error is still being
 * written.
 */
private        boolean          _errorDialogIsOpen = false;
private        TextResultsPanel _textResultsPanel = null;
private        boolean          _showResultsAsText;



ResultsPanel(
	ParentFrame	    parent,
	ISQLConnection	    connection
	) {

	_parent                      = parent;
	// Chooses between two layouts: a split pane with Messages above Results, or a Messages tab
	// inside the results tab pane.
	_showMessagesSeparately      = Preferences.getBooleanOption(null, "showSeparateMessagesPane");
	_showResultsAsText           = !Preferences.getBooleanOption(null, "useGridsForResults");
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	_listModel = new MsgListModel();
	_messages = new JList(_listModel);
	JScrollPane scroll = new JScrollPane(_messages);
	scroll.setAlignmentX(LEFT_ALIGNMENT);
	int visibleRowCount = Preferences.getIntOption(null, "defaultMessagesPaneHeight");
	_messages.setVisibleRowCount(visibleRowCount);
	JPanel messagePanel = new MessagesPanel();
	messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
	JPanel resultsPanel = new JPanel();
	resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.Y_AXIS));
	_labelBar = new LabelBar(ISQLResource.getISQLString(GeneralResources.getName(), "Results"));
	_labelBar.setActive(false);
	_labelBar.addMouseListener(this);
	resultsPanel.setAlignmentX(LEFT_ALIGNMENT);
	resultsPanel.add(_labelBar);
	_tabbedPane = new JTabbedPane();
	_tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
	_tabbedPane.setAlignmentX(LEFT_ALIGNMENT);
	_tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	_tabbedPane.addChangeListener(this);
	resultsPanel.add(_tabbedPane);
	// In split mode the tab pane gets a "(no data)" placeholder so it is never empty; otherwise
	// the MessagesPanel tab serves that role and clearTabbedPane never removes it.
	if (_showMessagesSeparately) {
		_messagesLabelBar = new LabelBar(ISQLResource.getISQLString(GeneralResources.getName(), "Messages"));
		_messagesLabelBar.addMouseListener(this);
		messagePanel.add(_messagesLabelBar);
		messagePanel.add(scroll);
		_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, messagePanel, resultsPanel);
		add(_splitPane);
		_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "(no data)"), new JPanel());
	}
	else {
		messagePanel.add(scroll);
		_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "Messages"), messagePanel);
		add(resultsPanel);
	}

	//
	// Remove the F8 keyboard action.
	//
	unregisterKeyboardAction(
		KeyStroke.getKeyStroke(
			KeyEvent.VK_F8, 0)); 

	// _messages must already exist here, because setConnection wraps it in the LogTextOut it
	// installs as the connection's IO.
	setConnection(connection);

	// Runs after all children are added so that each of them gets the focus listener.
	addFocusListeners();
}

void setShowResultsAsText(boolean flag) {
	_showResultsAsText = flag;
}

IO getMessagePanelIO() {
	return _logTextOut;
}

/**
 * Removes the listener before adding it so that repeated calls (refresh calls this every time)
 * never register it twice on a component.
 */
void addFocusListeners() {

	ArrayList componentArray = new ArrayList();
	getComponentList(componentArray, this);
	int size = componentArray.size();
	for (int i = 0; i < size; i++) {
		Component component = (Component)componentArray.get(i);
		component.removeFocusListener(this);
		component.addFocusListener(this);
	}
}

private void removeFocusListeners() {

	ArrayList componentArray = new ArrayList();
	getComponentList(componentArray, this);
	int size = componentArray.size();
	for (int i = 0; i < size; i++) {
		Component component = (Component)componentArray.get(i);
		component.removeFocusListener(this);
	}
}

/**
 * Walks the tree depth-first and adds a container's descendants before the container itself; every
 * component, containers included, ends up in the list.
 */
private void getComponentList(ArrayList list, Container container) {

	int count = container.getComponentCount();
	for (int i = 0; i < count; i++) {
		Component component = container.getComponent(i);
		if (component instanceof Container)
			getComponentList(list, (Container)component);
		list.add(component);
	}
}

/**
 * Order matters here: clear() still needs the tab pane and list model, and the connection's
 * original IO is put back before LogTextOut is finished, so later output does not go to a dead
 * wrapper.
 */
void release() {

	removeFocusListeners();

	clear();

	if (_logTextOut != null) {
		// _logTextOut._io is the IO the connection had before setConnection wrapped it.
		isql.setIO(_connection, _logTextOut._io);
		_logTextOut.fini();
		_logTextOut = null;
	}
	if (_tabbedPane != null) {
		_tabbedPane.removeChangeListener(this);
		_tabbedPane = null;
	}
	if (_textResultsPanel != null) {
		_textResultsPanel.destroy();
		_textResultsPanel = null;
	}
	if (_planPanel != null) {
		_planPanel.destroy();
		_planPanel = null;
	}
	if (_asePlanPanel != null) {
		_asePlanPanel.destroy();
		_asePlanPanel = null;
	}
	if (_messagesLabelBar != null) {
		_messagesLabelBar.removeMouseListener(this);
		_messagesLabelBar = null;
	}
	_labelBar.removeMouseListener(this);
	_labelBar = null;
	_parser = null;
	_messages = null;
	_listModel = null;
	_nullDisplayString = null;
	_connection = null;
	_splitPane = null;
	_parent = null;
	DialogUtils.removeComponents(this);
}

/**
 * Only permanent focus changes count; focus in the message list lights the Messages bar, and focus
 * anywhere else in the panel lights the Results bar.
 */
public void focusGained(FocusEvent event) {
	if (!event.isTemporary()) {
		if (_showMessagesSeparately) {
			if (event.getSource() == _messages) {
				_messagesLabelBar.setActive(true);
				_labelBar.setActive(false);
			}
			else {
				_messagesLabelBar.setActive(false);
				_labelBar.setActive(true);
			}
		}
		else {
			_labelBar.setActive(true);
		}
	}
}

/**
 * Bars are switched off only when focus leaves this panel entirely (the opposite component is null
 * or outside it); moves between children are handled by focusGained.
 */
public void focusLost(FocusEvent event) {
	if (!event.isTemporary()) {
		Component component = event.getOppositeComponent();
		if ((component == null) || !SwingUtilities.isDescendingFrom(component, this)) {
			if (_showMessagesSeparately)
				_messagesLabelBar.setActive(false);
			_labelBar.setActive(false);
		}
	}
}

/**
 * Database type 1 uses the separate plan panel class and selects its tab only when it is first
 * created; every other type reuses the plan panel and selects it on every call.
 */
void setGraphicalPlan(Reader r) {
	switch (_connection.getDatabaseType()) {
	case 1:
		if (_asePlanPanel == null) {
			_asePlanPanel = new ASEPlanPanel(this, r);
			_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "Plan"), _asePlanPanel);
			_tabbedPane.setSelectedComponent(_asePlanPanel);
		}
		else {
			_asePlanPanel.setGraphicalPlan(r);
		}
		break;
	default:
		if (_planPanel == null) {
			_planPanel = new PlanPanel(this, r);
			_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "Plan"), _planPanel);
		}
		else {
			_planPanel.setGraphicalPlan(r);
		}
		_tabbedPane.setSelectedComponent(_planPanel);
		break;
	}
}

/**
 * Runs only when the connection changes: the connection's current IO is wrapped in a new
 * LogTextOut and installed in its place, so its messages land in this panel's list.
 */
void setConnection(ISQLConnection connection) {

	if (_connection != connection) {
		_connection = connection;
		IO io = isql.getIO(connection);
		_logTextOut = new LogTextOut(_messages, io);
		isql.setIO(connection, _logTextOut);
	}
}

/**
 * Remembers the selected tab's title so refresh can reselect a tab with the same title, and shows
 * the row-count status for grid tabs or clears the status for other tabs.
 */
public void stateChanged(ChangeEvent event) {

	if (!_ignoreStateChangedEvents) {
		int index = _tabbedPane.getSelectedIndex();
		if (index != -1) {
			_lastSelectedTabText = _tabbedPane.getTitleAt(index);
			Component component = _tabbedPane.getSelectedComponent();
			if ((component != null) && (component instanceof ResultSetPanel)) {
				ResultSetPanel resultSetPanel = (ResultSetPanel)component;
				resultSetPanel.setStatusMessage(_parent);
			}
			else
				_parent.clearStatusMessage();
		}
	}
}

void clear() {

	clearTabbedPane();
	_listModel.clear();
}

void refresh(ISQLConnection connection, String SQL) {
	refresh(connection, SQL, 0);
}

void refresh(ISQLConnection connection, String SQL, int lineOffset) {
	// Tab removals and inserts below would otherwise fire stateChanged and overwrite
	// _lastSelectedTabText before the old selection is restored.
	_ignoreStateChangedEvents = true;

	_listModel.clear();
	clearTabbedPane();
	_parent.clearStatusMessage();
	// The display string for nulls is reread from the options on each run, so option changes apply
	// to the next execution.
	_nullDisplayString = Preferences.getStringOption(connection, "nulls");

	executeSQL(SQL, connection, false, lineOffset);

	// From here on the panel's own connection is used, not the parameter. When the panel is hidden
	// or has no connection, no tabs are built and _ignoreStateChangedEvents stays true.
	if (isVisible() && _connection != null) {
		connection = _connection;
	    String statement = ((ISQLConnectionImpl)connection).getLastSQLStatement();
	    if (statement == null) {
		statement = "";
	    }
	    if (connection.isConnected()) {
		// The remembered statement is updated only when result sets came back from a statement
		// that returns them; it is kept across statements that return update counts so they can
		// trigger an automatic refetch, and cleared otherwise.
		if (connection.getResultSetCount() != 0
		    && ISQLConnectionImpl.statementReturnsResultSet(statement)) {
		    _lastResultSetGeneratingStatement = statement;
		} else if (!ISQLConnectionImpl.statementReturnsUpdateCount(statement)) {
		    _lastResultSetGeneratingStatement = null;
		}

		// Procedure calls always log a completion line; other statements log a count only when the
		// update count is zero or more, worded by the update type guessed from the statement text.
		if (ISQLConnectionImpl.statementIsProcedureCall(statement)) {

		    _logTextOut.writeln(ISQLResource.getISQLString(GeneralResources.getName(), "Procedure completed"), 0);
		} else {
		    int updateCount = connection.getUpdateCount();
		    if (updateCount >= 0) {
			String resourceId = null;
			switch (ISQLEngine.guessUpdateType(statement)) {
			case 1:
				resourceId = "{0} record(s) inserted";
				break;
			case 2:
				resourceId = "{0} record(s) updated";
				break;
			case 3:
				resourceId = "{0} record(s) deleted";
				break;
			default:
				resourceId = "{0} record(s) affected";
				break;
			}
			_logTextOut.writeln(ISQLResource.getFormattedString(GeneralResources.getName(), resourceId,	Integer.toString(updateCount)), 0);
		    }
		}
		// Automatic refetch: after an update-count statement, the last result-set statement is
		// rerun with a SilentIO swapped in so its messages are dropped; the real IO is restored
		// afterwards.
		if (_lastResultSetGeneratingStatement != null && Preferences.getBooleanOption(connection, "auto_refetch")
		    && !isql.isShutdownRequested()) {
		    if (ISQLConnectionImpl.statementReturnsUpdateCount(statement)) {
			IO realIO = isql.getIO(connection);
			isql.setIO(connection, new SilentIO(realIO));
			executeSQL(_lastResultSetGeneratingStatement, connection, true);
			isql.setIO(connection, realIO);
		    }
		}
	    } else {
		_lastResultSetGeneratingStatement = null;
	    }

		// In text mode one "Results" tab is inserted at index 0 even when no result set came back;
		// in grid mode each result set gets its own tab at indexes 0 to n-1, ahead of any Messages
		// tab.
		int resultSetCount = connection.getResultSetCount();

		if (_showResultsAsText || (resultSetCount > 0)) {
			if (_showResultsAsText) {
				String name = ISQLResource.getISQLString(GeneralResources.getName(), "Results");
				TextResultsPanel textResultsPanel = getTextResultsPanel();
				textResultsPanel.reset();
				_tabbedPane.insertTab(name, null, textResultsPanel, null, 0);
			}
			else {
				for (int i = 0; i < resultSetCount; i++) {
					ISQLResultSet newResultSet = connection.getResultSet(i);
					String name;
					// Tab titles are numbered only when there are several results; for example,
					// three result sets give "Result Set 1" to "Result Set 3", and one gives
					// "Results".
					if (resultSetCount > 1) {
						name = ISQLResource.getFormattedString(GeneralResources.getName(), "Result Set {0}", Integer.toString(i+1));
					}
					else {
						name = ISQLResource.getISQLString(GeneralResources.getName(), "Results");
					}
					_tabbedPane.insertTab(name, null, createResultSetPanel(newResultSet), null, i);
				}
			}	
			createPlanPanelsForSQL(connection, statement);
		} else if (connection.getUpdateCount() >= 0) 
			createPlanPanelsForSQL(connection, statement);
		else if (_showMessagesSeparately) {
			_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "(no data)"), new JPanel());
		}

		// Selects the first tab whose title matches the last user choice; when none matches, the
		// selection the tab pane made on its own stays in place.
		if (_lastSelectedTabText != null) {
			int count = _tabbedPane.getTabCount();
			for (int i = 0; i < count; i++) {
				if (_lastSelectedTabText.equals(_tabbedPane.getTitleAt(i))) {
					_tabbedPane.setSelectedIndex(i);
					break;
				}
			}
		} else {
			_tabbedPane.setSelectedIndex(0);
		}


		// The count is read again because the automatic refetch above may have changed it.
		resultSetCount = connection.getResultSetCount();
		if (resultSetCount > 0) {
			Component component = _tabbedPane.getSelectedComponent();
			if ((component != null) && (component instanceof ResultSetPanel)) {
				ResultSetPanel resultSetPanel = (ResultSetPanel)component;
				resultSetPanel.setStatusMessage(_parent);
			}
		}

		// Newly created tabs and tables get the focus listener; those that already had it are not
		// listened to twice.
		addFocusListeners();
		_ignoreStateChangedEvents = false;
	}
}

/**
 * Creates a new plan tab and overwrites the field without checking an existing one. Callers either
 * cleared the pane first (refresh) or only call it when the field is null.
 */
private boolean createPlanPanelsForSQL(ISQLConnection connection,String SQL) {
    boolean createdPlan;	

	switch (connection.getDatabaseType()) {
		case 1:
			_asePlanPanel = new ASEPlanPanel(this, connection, SQL);
			_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "Plan"), _asePlanPanel);
			createdPlan = true;
			break;
		default:
			_planPanel = new PlanPanel(this, connection, SQL);
			_tabbedPane.addTab(ISQLResource.getISQLString(GeneralResources.getName(), "Plan"), _planPanel);
			createdPlan = true; 
	}
	return createdPlan;
}

/**
 * Types 0, 2 and 3 share the refreshASAPlan path and type 1 uses refreshASEPlan; any other type
 * leaves the plan untouched.
 */
void refreshPlan(ISQLConnection connection, String SQL) {
	switch (connection.getDatabaseType()) {
	case 0:
	case 2:
	case 3:
		refreshASAPlan(connection, SQL);
		break;
	case 1:
		refreshASEPlan(connection, SQL);
		break;
	default:
		break;
	}
}

/**
 * If the plan tab is already selected it is refetched at once; otherwise it is only reset and
 * selected, and fetchPlan is not called here.
 */
private void refreshASAPlan(ISQLConnection connection, String SQL) {

	if (_planPanel == null) {
		if (createPlanPanelsForSQL(connection,SQL))
			_tabbedPane.setSelectedComponent(_planPanel);
	} else {
		_planPanel.reset(connection, SQL);
		if (_tabbedPane.getSelectedComponent()  == _planPanel) {
			_planPanel.fetchPlan();
		} else {
			_tabbedPane.setSelectedComponent(_planPanel);
		}
	}
}

private void refreshASEPlan(ISQLConnection connection, String SQL) {
	if (_asePlanPanel == null) {
		if (createPlanPanelsForSQL(connection,SQL))
			_tabbedPane.setSelectedComponent(_asePlanPanel);
	} else {
		_asePlanPanel.reset(connection, SQL);
		if (_tabbedPane.getSelectedComponent() == _asePlanPanel) {
			_asePlanPanel.fetchPlan();
		} else {	
			_tabbedPane.setSelectedComponent(_asePlanPanel);
		}
	}
}

/**
 * Returns null when no plan panel exists, including when only the type 1 plan panel is in use.
 */
Vector getPlan() {
	Vector plan;
	
	if (_planPanel != null) {
	    plan = _planPanel.getPlan();
	} else {
		plan = null;
	}
	return plan;
}

/**
 * Walks backwards so that removing a tab does not shift the indexes still to be visited. The
 * MessagesPanel tab is kept, and the text results panel is removed but kept in its field for
 * reuse.
 */
private void clearTabbedPane() {
	for (int i = _tabbedPane.getTabCount()-1; i >= 0; i--) {
		Component component = _tabbedPane.getComponentAt(i);
		if (component instanceof MessagesPanel) {
			continue;
		}
		_tabbedPane.remove(component);
		if (component instanceof ResultSetPanel) {
			((ResultSetPanel)component).destroy();
		}
		else if (component instanceof PlanPanel) {
			((PlanPanel)component).destroy();
		}
	}
	// Both plan fields are nulled because their tabs are gone; later plan calls create fresh
	// panels.
	_planPanel = null;
	_asePlanPanel = null;
}

private void executeSQL(String SQL, ISQLConnection connection, boolean silent) {
	executeSQL(SQL, connection, silent, 0);
}

/**
 * Publishes the SQL in a static field of isql for the duration of the parse; the field is reset to
 * null after the parse or after one of the three caught errors.
 */
private void executeSQL(String SQL, ISQLConnection connection, boolean silent, int lineIndex) {

    isql.currentlyExectuingStatments = SQL;

	ParserStringReader	sr = new ParserStringReader(SQL);
	// The previous parser is passed in so getParser can reuse it for the new reader.
	_parser = ParserUtils.getParser(_parser, connection, sr);

	// In text mode the parser sends its results to the text panel; a null processor leaves the
	// results on the connection, where refresh turns them into grid tabs.
	if (_showResultsAsText) {
		_parser.setResultsProcessor(getTextResultsPanel());
	}
	else {
		_parser.setResultsProcessor(null);
	}
	try {
		_parser.parse(connection, silent);
		if (_parent != null) {
			int startLine = _parser.getErrorStartLine();
			int endLine = _parser.getErrorEndLine();
			// The error range is applied only when both ends are known (not -1).
			if ((startLine != -1) && (endLine != -1))
				_parent.setSQLStatementsTextSelection(startLine + lineIndex, endLine + lineIndex);
		}
	}
	catch (TokenMgrError err) {
		if (!silent) {
			StringBuffer buf = new StringBuffer();
			buf.append(ISQLResource.getISQLString(ErrorMessages.getName(), "Could not execute statement."));
			buf.append("\n");
			buf.append(err.getMessage());
			isql.getIO(connection).writeln(buf.toString(), 2);
		}
		// Each parse failure discards any partial result sets, so refresh builds no tabs from a
		// failed run.
		connection.discardResultSets();
	}
	catch (ParseException pe) {
		if (!silent) {
			isql.getIO(connection).writeln(pe.getMessage(), 2);
		}
		connection.discardResultSets();
	}
	catch (UserAbortedParsingError err) {
		// User aborts are not reported while the application is shutting down.
		if (!silent && !isql.isShutdownRequested()) {
			isql.getIO(connection).writeln(err.getMessage(), 2);
		}
		connection.discardResultSets();
	}

    isql.currentlyExectuingStatments = null;
}

/**
 * Applies the current "truncation_length" option to every result table inside this panel,
 * including tables in tabs that are not showing.
 */
void updateResultSetTableTruncationLength() {

	int truncationLength = Preferences.getIntOption(_connection, "truncation_length");
	ArrayList componentArray = new ArrayList();
	DialogUtils.enumerateComponents(componentArray, this);
	int size = componentArray.size();
	for (int i = 0; i < size; i++) {
		Object object = componentArray.get(i);
		if (object instanceof ResultSetTable)
			((ResultSetTable)object).setTruncationLength(truncationLength);
	}
}

void updateResultSetTableFont() {

	ArrayList componentArray = new ArrayList();
	DialogUtils.enumerateComponents(componentArray, this);
	int size = componentArray.size();
	for (int i = 0; i < size; i++) {
		Object object = componentArray.get(i);
		if (object instanceof ResultSetTable)
			setResultSetTableFont((ResultSetTable)object);
	}
}

/**
 * An empty, missing or "<system>" description uses mode 0 and "<editor>" uses mode 1; any other
 * text is parsed into a font for mode 2, and a description that cannot be parsed leaves the
 * table's font unchanged.
 */
void setResultSetTableFont(ResultSetTable rTable) {

	String fontDescription = Preferences.getStringOption(null, "resultSetFont");
	if ((fontDescription == null) || (fontDescription.length() == 0) || fontDescription.equals("<system>"))
		rTable.setFont(0, null);
	else if (fontDescription.equals("<editor>"))
		rTable.setFont(1, null);
	else {
		Font columnFont = Preferences.parseFontDescription(fontDescription);
		if (columnFont != null)
			rTable.setFont(2, columnFont);
	}
}

/**
 * Options for UUIDs, nulls and truncation are read for the result set's own connection; the
 * row-number header uses the global option.
 */
private ResultSetPanel createResultSetPanel(ISQLResultSet results) {

	Connection jdbcConnection = _connection.getJDBCConnection();
	ScrollableResultSet rs = results.getScrollableResultSet();
	ResultSetTable rTable = new ResultSetTable();

	setResultSetTableFont(rTable);
	rTable.setShowUUIDWithHyphens(Preferences.getBooleanOption(results.getConnection(), "UUID_has_hyphens"));
	if (Preferences.getBooleanOption(null, "showRowNumber"))
		rTable.showRowHeader(true);
	rTable.setNullDisplayString(Preferences.getStringOption(results.getConnection(), "nulls"));
	rTable.setTruncationLength(Preferences.getIntOption(results.getConnection(), "truncation_length"));
	rTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	rTable.addResultSetTableListener(this);
	// Tab alone and Shift+Tab alone become the traversal keys, so these keys move focus out of the
	// table and do not move between cells.
	HashSet tfoSet = new HashSet();
	tfoSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
	rTable.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, tfoSet);
	HashSet tboSet = new HashSet();
	tboSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
	rTable.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, tboSet);

	// The panel is created before setResultSet because it is passed in as the WorkerThread that
	// fetches the table's rows.
	ResultSetPanel resultSetPanel = new ResultSetPanel(rTable, (ISQLConnectionImpl)_connection);
	rTable.setResultSet(jdbcConnection, rs, resultSetPanel);
	resultSetPanel.setLayout(new GridLayout(0, 1));
	resultSetPanel.setOpaque(true);
	resultSetPanel.setBackground(SystemColor.window);
	resultSetPanel.setAlignmentX(LEFT_ALIGNMENT);
	return resultSetPanel;
}

/**
 * A single text panel is created lazily and reused across runs; reset() clears it for each
 * refresh.
 */
private TextResultsPanel getTextResultsPanel() {
	if (_textResultsPanel == null) {
		_textResultsPanel = new TextResultsPanel();
	}
	return _textResultsPanel;
}
	
/**
 * Always returns true. A warning is logged as type 1, and any other exception as type 2 inside the
 * "ErrorFetchingRow" message; SQLException text is formatted by isql.
 */
public boolean exception(ResultSetTableEvent event) {

	if (_errorDialogIsOpen)
		return true;
	try {
		_errorDialogIsOpen = true;
		Exception exception = event.getException();
		String message;
		if (exception instanceof SQLException)
			message = isql.formatSQLExceptionMessage((SQLException)exception);
		else
			message = exception.getLocalizedMessage();

		// Writes go straight to the wrapped IO, skipping the LogTextOut buffering and the message
		// list.
		if (exception instanceof SQLWarning)
				_logTextOut._io.writeln(message, 1);
		else
				_logTextOut._io.writeln(ISQLResource.getFormattedString(ErrorMessages.getName(), "ErrorFetchingRow", message), 2);
	}
	finally {
		// The guard is cleared in finally so that a failure while formatting the message cannot
		// block later error reports.
		_errorDialogIsOpen = false;
	}
	return true;
}

/**
 * A count of 0 means no row was changed and is reported as type 2. On an SQLException the reason
 * is logged and resumeUpdate is called so the user can keep editing the row.
 */
public boolean update(ResultSetTableEvent event) {

	ResultSetTable rTable = (ResultSetTable)event.getSource();
	try {
		int count = rTable.update(event.getRow());
		if (count == 0) {
			_logTextOut._io.writeln(ISQLResource.getISQLString(ErrorMessages.getName(), "CouldNotUpdateRow"), 2);
		}
	}
	catch (SQLException exception) {
		String message = isql.formatSQLExceptionMessage(exception);
		_logTextOut._io.writeln(ISQLResource.getFormattedString(ErrorMessages.getName(), "CouldNotUpdateRowWithReason", message), 2);
		rTable.resumeUpdate();
	}
	return true;
}

/**
 * On failure the error is logged with the exception and resumeInsertion is called, so the row
 * stays open for correction.
 */
public boolean insert(ResultSetTableEvent event) {

	ResultSetTable rTable = (ResultSetTable)event.getSource();
	try {
		rTable.insert();
	}
	catch (SQLException exception) {
		_logTextOut._io.writeln(exception, ISQLResource.getISQLString(ErrorMessages.getName(), "CouldNotInsertRow"),
			2);
		rTable.resumeInsertion();
	}
	return true;
}

/**
 * Deletes the table's rows and logs type 2 when none were deleted; SQLException text is logged as
 * is.
 */
public boolean delete(ResultSetTableEvent event) {

	try {
		ResultSetTable rTable = (ResultSetTable)event.getSource();
		int count = rTable.deleteRows();
		if (count == 0) {
			_logTextOut._io.writeln(ISQLResource.getISQLString(ErrorMessages.getName(), "CouldNotDeleteRow"), 2);
		}
	}
	catch (SQLException exception) {
		_logTextOut._io.writeln(exception.getLocalizedMessage(), 2);
	}
	return true;
}
/**
 * These handlers return true without doing more than shown; cancel only drops the table's pending
 * changes.
 */
public boolean cancel(ResultSetTableEvent event) {

	ResultSetTable table = (ResultSetTable)event.getSource();
	table.cancelChanges();
	return true;
}

public boolean sortColumn(ResultSetTableEvent e) {
	return true;
}
	
public void selectionChanged(ListSelectionEvent event) {
}

/**
 * Maps table notification ids to the status line: 8 shows "Fetching rows..." and marks a fetch
 * block in progress; 9 and 7 show the row count and end the block; 10 shows the interrupt message;
 * 11 logs a refetch notice.
 */
public void notify(ResultSetTableEvent event) {

	int type = event.getNotificationId();
	ResultSetTable rTable = (ResultSetTable)event.getSource();

	// The fetching icon is first looked up as a resource next to this class, and only if that
	// fails through ISQLImages.
	if (type == 8) {
		if (_fetchingImage == null) {
			URL imageURL = getClass().getResource("fetching.gif");
			if (imageURL != null)
				_fetchingImage = new ImageIcon(imageURL);
			else
				_fetchingImage = ISQLImages.getImageIcon("fetching");
		}
		_parent.updateStatusMessage(_fetchingImage, ISQLResource.getISQLString(GeneralResources.getName(), "Fetching rows..."));
		_fetchBlockInProgress = true;
		_parent.enableToolbarButtons();
	}
	else if (type == 9) {
		// An estimated row count is shown as "First n rows" with the partial-table icon.
		if (rTable.isRowCountAnEstimate()) {
			if (_partialTableImage == null) {
				_partialTableImage = ISQLImages.getImageIcon("partial_table");
			}
			_parent.updateStatusMessage(_partialTableImage, ISQLResource.getFormattedString(GeneralResources.getName(), "First {0} rows", Integer.toString(rTable.getRowCount())));
		}
		else {
			if (_tableImage == null) {
				_tableImage = ISQLImages.getImageIcon("table");
			}
			_parent.updateStatusMessage(_tableImage, ISQLResource.getFormattedString(GeneralResources.getName(), "{0} rows", Integer.toString(rTable.getRowCount
			())));
		}
		_fetchBlockInProgress = false;
		_parent.enableToolbarButtons();
	}
	else if (type == 7) {
		if (_tableImage == null) {
			_tableImage = ISQLImages.getImageIcon("table");
		}
		_parent.updateStatusMessage(_tableImage, ISQLResource.getFormattedString(GeneralResources.getName(), "{0} rows", Integer.toString(rTable.getRowCount
())));
		_fetchBlockInProgress = false;
		_parent.enableToolbarButtons();
	}
	else if (type == 10) {
		// Each branch that changes the fetch state calls enableToolbarButtons, so the toolbar
		// follows _fetchBlockInProgress.
		_fetchBlockInProgress = false;
		_parent.updateStatusMessage(null, ISQLResource.getFormattedString(GeneralResources.getName(), "Interrupted by user",
		Integer.toString(rTable.getRowCount())));
		_parent.enableToolbarButtons();
	}
	else if (type == 11) {
		// The refetch message wording depends on whether "showMultipleResultSets" is on; it is
		// logged as type 1.
		String message;
		if (Preferences.getBooleanOption(_connection, "showMultipleResultSets")) {
			message = ISQLResource.getISQLString(ErrorMessages.getName(), "RefetchRequiredBecauseOfShowMultipleResultSets");
		}
		else {
			message = ISQLResource.getISQLString(ErrorMessages.getName(), "RefetchRequired");
		}
		_logTextOut._io.writeln(message, 1);
	}
}

boolean getShowMessagesSeparately() {
	return _showMessagesSeparately;
}

ParentFrame getParentFrame() {
	return _parent;
}

/**
 * Interrupts fetching in the result panels, or the connection itself
 * when there is no result panel.
 */
void interrupt() {
	// Every grid and text result tab is interrupted; the connection itself is interrupted only
	// when no such tab exists.
	boolean resultSetPanelFound = false;

	for (int i = _tabbedPane.getTabCount()-1; i >= 0; i--) {
		Component component = _tabbedPane.getComponentAt(i);
		if (component instanceof ResultSetPanel) {
			ResultSetPanel resultSetPanel = (ResultSetPanel)component;
			resultSetPanel.interrupt();
			resultSetPanelFound = true;
		}
		else if (component instanceof TextResultsPanel) {
			TextResultsPanel textResultsPanel = (TextResultsPanel)component;
			textResultsPanel.interrupt();
			resultSetPanelFound = true;
		}
	}
	if (!resultSetPanelFound)
		_connection.interrupt();
}

boolean isInterruptable() {

	boolean interruptable = false;

	// True when the connection is busy, a fetch block is in progress, or any grid tab's table
	// reports busy; the checks stop at the first true.
	interruptable = _connection.isBusy();
	if (!interruptable) {
		interruptable = _fetchBlockInProgress;
		if (!interruptable) {
			for (int i = _tabbedPane.getTabCount()-1; i >= 0; i--) {
				Component component = _tabbedPane.getComponentAt(i);
				if (component instanceof ResultSetPanel) {
					ResultSetPanel resultSetPanel = (ResultSetPanel)component;
					interruptable = resultSetPanel.isInterruptable();
					if (interruptable)
						break;
				}
			}
		}
	}
	return interruptable;
}

/**
 * Clicking a label bar moves focus to its area, and focusGained then lights the matching bar.
 */
public void mousePressed(MouseEvent event) {
	if (event.getSource() == _labelBar) {
		_tabbedPane.requestFocus();
	}
	else if (event.getSource() == _messagesLabelBar) {
		_messages.requestFocus();
	}
}

public void mouseEntered(MouseEvent event) {
}

public void mouseExited(MouseEvent event) {
}

public void mouseClicked(MouseEvent event) {
}

public void mouseReleased(MouseEvent event) {
}

/**
 * Drops every line passed to writeln(String, int); refresh swaps it in around the automatic
 * refetch.
 */
static class SilentIO extends IOFilter {
	SilentIO(IO io) {
		super(io);
	}
	public void writeln(String msg, int msgType) {
	}
}

/**
 * List model for the messages. It can hold one status line that always stays after the ordinary
 * messages; _statusLine is its index, or -1 when there is none.
 */
static class MsgListModel extends AbstractListModel {
	private Vector _elements = new Vector();
	private int _statusLine = -1;
	
	public Object getElementAt(int i) {
		return _elements.elementAt(i);
	}
	
	public int getSize() {
		return _elements.size();
	}
	
	/**
	 * New messages go just before the status line, which then moves down one. For example, with
	 * [a, b, status] and _statusLine 2, add("c") gives [a, b, c, status] with _statusLine 3.
	 */
	void add(String msg) {

		int i;
		if (_statusLine == -1)
			i = _elements.size();
		else
			i = _statusLine;
		_elements.insertElementAt(msg, i);
		if (_statusLine != -1)
			_statusLine += 1;
		fireIntervalAdded(this, i, i);
	}

	/**
	 * Inserts the whole batch before the status line, keeping its order, and fires one interval
	 * event for the batch.
	 */
	synchronized void addLines(Vector vec) {

		int i;
		if (_statusLine == -1)
			i = _elements.size();
		else
			i = _statusLine;
		int j;
		for (j = 0; j < vec.size(); j++)
			_elements.insertElementAt(vec.elementAt(j), i + j);
		if (_statusLine != -1)
			_statusLine += j;
		fireIntervalAdded(this, i, i + j - 1);
	}

	/**
	 * Also forgets the status line, since it is removed with everything else.
	 */
	void clear() {
		_statusLine = -1;
		int size = _elements.size();
		if (size != 0) {
			_elements.removeAllElements();
			fireIntervalRemoved(this, 0, size-1);
		}
	}

	/**
	 * The first call appends the status at the end and records its index; later calls replace it
	 * in place.
	 */
	void setStatus(String status) {
		if (_statusLine == -1) {
			_statusLine = _elements.size();
			_elements.addElement(status);
			fireIntervalAdded(this, _statusLine, _statusLine);
			
		}
		else {
			_elements.setElementAt(status, _statusLine);
			fireContentsChanged(this, _statusLine, _statusLine);
		}
	}

	/**
	 * After removal, _statusLine returns to -1, and new messages are appended at the end again.
	 */
	void removeStatus() {
		if (_statusLine != -1) {
			_elements.remove(_statusLine);
			fireIntervalRemoved(this, _statusLine, _statusLine);
			_statusLine = -1;
		}
	}

	boolean hasStatusLine() {
		return _statusLine != -1;
	}
}

//
// Buffers messages into the message list; messages of type 1 and 2
// are passed on to the wrapped IO instead.
//
// If the application is quiet, only messages of type 2 and 3 are written.
//
class LogTextOut implements IO, ActionListener {

	/**
	 * Lines written within this many milliseconds of the first buffered line are sent to the list
	 * in one batch when a one-shot timer fires.
	 */
	private static final int BUFFERING_INTERVAL = 100;
	/**
	 * The IO this object wraps; type 1 and 2 messages, prompts and tables are passed to it.
	 */
	IO _io;
	JList _listBox;
	/**
	 * 0 means nothing is waiting in the buffer; it is set on the first buffered line and reset
	 * after each flush.
	 */
	long _lastWriteTime = 0;
	Vector _buffer = new Vector(BUFFERING_INTERVAL);
	javax.swing.Timer _timer = null;

	/**
	 * Being an inner class, it also reads the enclosing panel's list model, text panel, text-mode
	 * flag and connection.
	 */
	LogTextOut(JList listBox, IO realIO) {
		_io          = realIO;
		_listBox     = listBox;
	}

	public void writeln(String msg, int msgType) {
			writeln(null, msg, msgType);
	}

	/**
	 * Model updates happen only on the event thread. Off that thread, most types are queued with
	 * invokeLater; type 4 blocks the caller with invokeAndWait and is written as type 1, and if
	 * that wait fails the message is queued instead.
	 */
	public void writeln(final Exception e, final String msg, final int msgType) {

		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.getSystemEventQueue();
		if (EventQueue.isDispatchThread()) {
			writeln2(e, msg, msgType);
		}
		else if (msgType != 4) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					writeln2(e, msg, msgType);
				}
			});
		}
		else {
			//
			// Wait until the message has been written.
			//
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						writeln2(e, msg, 1);
					}
				});
			}
			catch (Exception exception) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						writeln2(e, msg, msgType);
					}
				});
			}
		}
	}

	/**
	 * Runs on the event thread. After fini() the null buffer makes it a no-op, and null messages
	 * are ignored.
	 */
	private void writeln2(Exception e, String msg, int msgType) {

		int i;
		int lastIndex = 0;

			if (_buffer == null) return;
			
			if (msg == null) return;

			// In quiet mode only types 2 and 3 get through.
			if (isql.options.quiet && msgType != 2 && msgType != 3) {

				return;
			}

			// Types 1 and 2 bypass the list and go to the wrapped IO, together with the exception
			// when there is one.
			if ((msgType == 1) || (msgType == 2)) {
				if (e == null) {
					_io.writeln(msg, msgType);
				}
				else {
					_io.writeln(e, msg, msgType);
				}
			}
			else {
				// Splits on '\n' and drops a '\r' just before it. The text after the last newline
				// is always added, even when empty; for example, "a\r\nb\n" buffers "a", "b" and
				// "".
				while ((i = msg.indexOf('\n', lastIndex)) != -1) {
					if (i > 0 && msg.charAt(i-1) == '\r') {
						_buffer.add(msg.substring(lastIndex, i-1));
					}
					else {
						_buffer.add(msg.substring(lastIndex, i));
					}
					lastIndex = i + 1;
				}
				if (lastIndex <= msg.length())
					_buffer.add(msg.substring(lastIndex));
	
				// Only the first line after a flush starts (or restarts) the timer, so a burst of
				// lines is flushed 100 ms after its first line, not after its last.
				long currentTime = System.currentTimeMillis();
				if (_lastWriteTime == 0) {
					_lastWriteTime = currentTime;
					if (_timer == null) {
						_timer = new javax.swing.Timer(BUFFERING_INTERVAL, this);
						_timer.setRepeats(false);
						_timer.start();
					}
					else {
						_timer.restart();
					}
				}
			}

			// Type 2 also beeps when the connection's "bell" option is set; this happens after the
			// message was sent on to the wrapped IO.
			if (msgType == 2) {

				if (Preferences.getBooleanOption(_connection, "bell")) {
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					toolkit.beep();
				}
			}
	}

	/**
	 * Timer callback on the event thread; it does nothing after fini() or when the buffer is
	 * empty.
	 */
	public void actionPerformed(ActionEvent event) {
		
		if (_buffer == null) return;
		
		if (_buffer.size() != 0) {
			addBufferedLinesToModel();
		}
	}

	/**
	 * In text mode with an existing text panel the lines go into its text area; otherwise they go
	 * into the message list, which is then scrolled to the end.
	 */
	private void addBufferedLinesToModel() {
		
		if (_showResultsAsText && _textResultsPanel != null) {
			_textResultsPanel.addLines(_buffer);
		}
		else {
			_listModel.addLines(_buffer);
			ensureLastLineIsVisible();
		}
		// The buffer and the timestamp are reset together so the next line starts a new timer
		// period.
		_buffer.removeAllElements();
		_lastWriteTime = 0;
	}

	/**
	 * Off the event thread it calls itself through invokeAndWait, and that nested call takes the
	 * direct path. If the wait fails, the caller gets defaultOption.
	 */
	public int promptForOption(
		final int     iconType, 
		final String  title, 
		final String  promptText,
		final String[] options, 
		final int     defaultOption) {
			
		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.getSystemEventQueue();
		if (EventQueue.isDispatchThread()) {
		
			return _io.promptForOption(iconType, title, promptText,
				options, defaultOption);
		}
		else {			
			final int[] rc = new int[1];
			rc[0] = defaultOption;
			
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						rc[0] = 
							promptForOption(iconType, title, promptText, options,
								defaultOption);
					}});	
			}
			catch (Exception e) {			
				;
			}
			
			return rc[0];
		}
	}

	public int promptForOptionWithAccessory(
		final int      dialogType,
		final String   dialogTitle,
		final String   promptText,
		final String[] options,
		final int      defaultButton,
		final int  	   defaultCheckBoxValue,
		final JComponent accessoryComponent,
		final String[]   accessoryComponentText) {
			
		return _io.promptForOptionWithAccessory(dialogType, dialogTitle, promptText,
			options, defaultButton, defaultCheckBoxValue, accessoryComponent,
			accessoryComponentText);

	}	

	
	public void promptForData(final String			title, 
									  final String[]  		prompts, 
									  final Class[]			types, 
									  final Object[]			values,
									  final int 				flags, 
									  final IODataClient		client) {

		_io.promptForData(title, prompts, types, values, flags, client);

	}

	/**
	 * Progress is shown as the list's status line; the queued path skips the update when the panel
	 * has already been released.
	 */
	public void showProgress(
		final String  msg,
		         int  percent) {

		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.getSystemEventQueue();
		if (EventQueue.isDispatchThread()) {
			showProgress2(msg, percent);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (_listModel != null)
						showProgress2(msg, percent);
				}});	
		}
	}

	/**
	 * Flushes buffered lines first so that the status line stays after them. A null message
	 * removes the status line, and the view scrolls only when a status line is first added.
	 */
	private void showProgress2(String msg, int percent) {
		if (isql.options.quiet) return;
		
		if (_buffer.size() != 0) {
			addBufferedLinesToModel();
		}
		if (msg == null) {
			_listModel.removeStatus();
		}
		else {
			boolean hasStatus = _listModel.hasStatusLine();
			_listModel.setStatus(msg);
			if (!hasStatus) 
				ensureLastLineIsVisible();
		}
	}
	
	/**
	 * The last index is read again inside the queued task, because more lines may arrive first and
	 * the panel may be released meanwhile.
	 */
	private void ensureLastLineIsVisible() {
		
		final int lastLine = _listModel.getSize() - 1;
		if (lastLine >= 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					
					if (_listModel != null && _listBox != null) {
						int lastLine = _listModel.getSize() - 1;
						_listBox.ensureIndexIsVisible(lastLine);
					}
				}
			});
		}
	}

	public void displayTable(
		String          title,
		String[]        headings,
		String[][]      data) {

		_io.displayTable(title, headings, data);
	}

	/**
	 * Stops the timer and nulls the buffer; writeln2 and actionPerformed check for the null buffer
	 * and return at once afterwards.
	 */
	public void fini() {
		if (_timer != null) {
			_timer.stop();
			_timer = null;
		}
		if (_buffer != null) {
			_buffer.clear();
			_buffer = null;
		}
		_io = null;
		_listBox = null;
	}
}

/**
 * Text view of results: the parser calls the processResultSet, processUpdateCount and
 * processAsyncMessages methods, which fill _buffer under the object lock, and endProcessingResults
 * queues run() on the event thread to move the buffer into the text area.
 */
private static class TextResultsPanel extends JPanel implements ResultsProcessor, Runnable {

	private JTextArea _textArea = null;
	private StringBuffer _buffer = null;
	/**
	 * False until the first output after reset(): the first write replaces the text area's
	 * contents and later writes append to it.
	 */
	private boolean _append = false;
	private boolean _interrupt = false;
	/**
	 * Set after each output so that the next one is preceded by a blank line; cleared once that
	 * blank line has been written.
	 */
	private boolean _printBlankLines = false;

	TextResultsPanel() {
		super(new GridLayout(0, 1));

		_textArea = new JTextArea();
		_textArea.setEditable(false);
		add(new JScrollPane(_textArea));
		setOpaque(true);
		setBackground(SystemColor.window);
		setAlignmentX(LEFT_ALIGNMENT);
		_buffer = new StringBuffer();
	}

	/**
	 * Clears the text and flags, but not _buffer, which run() empties after each transfer.
	 */
	void reset() {
		_textArea.setText("");
		_append = false;
		_interrupt = false;
		_printBlankLines = false;
	}

	void interrupt() {
		_interrupt = true;
	}

	public synchronized void startProcessingResults() {
	}

	public void endProcessingResults() {
		SwingUtilities.invokeLater(this);
	}

	/**
	 * Synchronized with the processing methods, so the buffer is not appended to while it is
	 * copied and emptied.
	 */
	public synchronized void run() {

		if (_append) {
			_textArea.append(_buffer.toString());
		}
		else {
			_textArea.setText(_buffer.toString());
			_append = true;
		}
		_buffer.setLength(0);
		// After each transfer the caret and the view return to the top of the text.
		_textArea.setCaretPosition(0);
		try {
			Rectangle rect = _textArea.modelToView(0);
			if (rect != null) {
				_textArea.scrollRectToVisible(rect);
			}
		}
		catch (BadLocationException e) {
		}
	}

	private void printBlankLines() {
		if (_printBlankLines) {
			_buffer.append("\n\n");
			_printBlankLines = false;
		}
	}

	/**
	 * Uses the connection's truncation length. If the results are interrupted or memory runs out,
	 * the buffer is cut back to its length before this result set and a single message is put
	 * there instead; the method then returns false.
	 */
	public synchronized boolean processResultSet(ISQLConnection connection, String statement, ResultSet rs) {
		int truncationLength = Preferences.getIntOption(connection, "truncation_length");
		int length = _buffer.length();
		boolean result;
		try {
			printBlankLines();
			printResultSet(_buffer, connection, statement, rs, truncationLength);
			_printBlankLines = true;
			result = true;
		}
		catch (InterruptedException e) {
			_buffer.setLength(length);
			_buffer.append(ISQLResource.getISQLString(GeneralResources.getName(), "Interrupted by user"));
			result = false;
		}
		catch (OutOfMemoryError e) {
			_buffer.setLength(length);
			_buffer.append(ISQLResource.getISQLString(ErrorMessages.getName(), "OUT_OF_MEMORY"));
			result = false;
		}
		return result;
	}

	/**
	 * Every message becomes its own line, and a blank line will separate them from the next
	 * output.
	 */
	public synchronized boolean processAsyncMessages(ISQLConnection connection, Vector messages) {
		
		int size = messages.size();
		for (int i = 0; i < size; i++) {
			String message = messages.elementAt(i).toString();
			_buffer.append(message);
			_buffer.append('\n');
		}
		_printBlankLines = true;
		return true;
	}
	
	/**
	 * The separator is written even when the statement is not one that returns an update count, in
	 * which case nothing else is printed.
	 */
	public synchronized boolean processUpdateCount(ISQLConnection connection, String statement, int updateCount) {
		printBlankLines();
		if (ISQLConnectionImpl.statementReturnsUpdateCount(statement)) {
			printUpdateCount(_buffer, statement, updateCount);
		}
		return true;
	}

	/**
	 * Called for buffered message lines; each line gets a trailing newline and goes straight into
	 * the text area, with the same first-write-replaces rule as run().
	 */
	void addLines(Vector lines) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			buffer.append(lines.elementAt(i).toString());
			buffer.append('\n');
		}
		if (_append) {
			_textArea.append(buffer.toString());
		}
		else {
			_textArea.setText(buffer.toString());
			_append = true;
		}
	}

	/**
	 * Only drops the text area; _buffer is left as it is.
	 */
	void destroy() {	
		_textArea = null;
	}

	/**
	 * Counts of zero or less print nothing; for example, 3 rows from a statement guessed as type 2
	 * print "3 record(s) updated".
	 */
	private void printUpdateCount(StringBuffer buffer, String statement, int count) {

		if (count > 0) {
			String resourceId;
			switch (ISQLEngine.guessUpdateType(statement)) {
			case 1:
				resourceId = "{0} record(s) inserted";
				break;
			case 2:
				resourceId = "{0} record(s) updated";
				break;
			case 3:
				resourceId = "{0} record(s) deleted";
				break;
			default:
				resourceId = "{0} record(s) affected";
				break;
			}
			buffer.append(ISQLResource.getFormattedString(GeneralResources.getName(), resourceId, Integer.toString(count)));
			buffer.append("\n");
		}
	}

	/**
	 * Prints a fixed-width table of the rows: headings, dashed underlines, then rows, with one
	 * space after each column.
	 */
	private void printResultSet(StringBuffer buffer, ISQLConnection connection, String statement, ResultSet rs, int truncationLength)
		throws InterruptedException {

		// -1 means no row cap. The "(First n rows)" footer is added only when the cap stops the
		// loop; for example, a cap of 3 with 5 rows prints 3 rows and "(First 3 rows)", while
		// running out of rows returns with no footer.
		int maxRowsToFetch = Preferences.getIntOption(null, "maxRowsFetchedForUI");
		UnbufferedISQLResultSet resultSet = new UnbufferedISQLResultSet(rs, connection, statement);
		int columnCount = resultSet.getColumnCount();
		int maxColumnWidth;
		// A truncation length of 0 means no width limit.
		if (truncationLength == 0)
			maxColumnWidth = Integer.MAX_VALUE;
		else
			maxColumnWidth = truncationLength;
		//
		// Find column widths
		//
		int columnWidths[] = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			//
			// Estimate column width
			//
			columnWidths[i] = estimateColumnWidth(resultSet, i);
			// Width is the larger of the estimate and the trimmed label, limited by the maximum;
			// for example, label "ID" with estimate 10 gives 10, or 5 when the truncation length
			// is 5.
			columnWidths[i] = Math.max(resultSet.getColumnLabel(i).trim().length(), columnWidths[i]);
			columnWidths[i] = Math.min(maxColumnWidth, columnWidths[i]);
		}

		//
		// Print column headings
		//
		for (int i = 0; i < columnCount; i++) {
			buffer.append(padString(resultSet.getColumnLabel(i), columnWidths[i]));
			buffer.append(" ");
		}
		buffer.append("\n");

		//
		// Print underbars
		//
		for (int i = 0; i < columnCount; i++) {
			int width = columnWidths[i];
			for (int j = 0; j < width; j++) {
				buffer.append("-");
			}
			buffer.append(" ");
		}
		buffer.append("\n");
	
		//
		// Print rows
		//
		int rowCount = 0;
		while (true) {
			
			// The interrupt flag is checked before each row, so an interrupt stops the output at
			// the next row.
			if (_interrupt) {
				throw new InterruptedException();
			}
			if (!resultSet.rowExists(rowCount)) {
				return;
			}
			if ((maxRowsToFetch != -1) && (rowCount == maxRowsToFetch)) {
				break;
			}
			for (int i = 0; i < columnCount; i++) {
				buffer.append(padString(resultSet.getStringValueAt(rowCount, i), columnWidths[i]));
				buffer.append(" ");
			}
			buffer.append("\n");
			rowCount +=1;
		}
		buffer.append(ISQLResource.getFormattedString(GeneralResources.getName(), "(First {0} rows)", Integer.toString(rowCount)));
	}

	private static int estimateColumnWidth(ISQLResultSet resultSet, int i) {
		return resultSet.getColumnWidth(i);
	}

	/**
	 * Pads with spaces or cuts to exactly len characters; for example, ("ab", 4) gives "ab  " and
	 * ("abcdef", 4) gives "abcd".
	 */
	private static String padString(String string, int len) {
		StringBuffer buf = new StringBuffer(string);
		int diff = len - string.length();
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				buf.append(" ");
			}
		}
		else if (diff < 0) {
			buf.setLength(len);
		}
		return buf.toString();
	}
}

/**
 * Marks the combined messages tab, which clearTabbedPane never removes.
 */
static class MessagesPanel extends JPanel {

}

/**
 * Hosts one result table and fetches its rows on the connection's worker thread: fetchRows raises
 * the number of rows wanted, run() reads them one at a time, and abortFetch stops the loop.
 */
static class ResultSetPanel extends JPanel implements WorkerThread, Runnable {

	private ResultSetTable   _rst;
	private ISQLConnectionImpl _connection;
	
	static class AsyncFetchInfo {

		//
		// _asyncFetchInfo and _pauseObject are used to synchronize
		// between reading rows into _rst (done by the async fetch
		// thread) and scrolling _rst and processing events from the UI.
		//
		// _asyncFetchInfo is used for fetchRows/abortFetch
		//
		int      rowCount          = 0;
		/**
		 * Set by abortFetch; run() clears it when it leaves the loop.
		 */
		boolean  abort             = false;
		/**
		 * True only while rs.next() runs; abortFetch uses it to decide whether to cancel the
		 * statement.
		 */
		boolean  fetchInProgress   = false;
		/**
		 * True while run() is in its loop; it keeps fetchRows from starting a second worker and
		 * tells pause() whether to wait.
		 */
		boolean  fetcherIsRunning  = false;
	}

	/**
	 * Its monitor guards all four counters; the field itself is never reassigned.
	 */
	private volatile AsyncFetchInfo _asyncFetchInfo = new AsyncFetchInfo();

	ResultSetPanel(final ResultSetTable rTable, ISQLConnectionImpl connection) {

		_rst = rTable;
		_connection = connection;
		add(rTable);
	}

	boolean isInterruptable() {
		return _rst.isBusy();
	}
	
	void interrupt() {
		_rst.interrupt();
	}

	void destroy() {
		if (_rst != null) {
			_rst.destroy();
			_rst = null;
		}
		_connection = null;
	}
	
	/**
	 * Shows "First n rows" with the partial-table icon when the count is an estimate, or "n rows"
	 * otherwise.
	 */
	void setStatusMessage(ParentFrame parent) {

		if (_rst.isRowCountAnEstimate()) {
			parent.updateStatusMessage(_partialTableImage, 
				ISQLResource.getFormattedString(GeneralResources.getName(), "First {0} rows", 
						Integer.toString(_rst.getRowCount())));
		}
		else {
			parent.updateStatusMessage(_tableImage, 
				ISQLResource.getFormattedString(GeneralResources.getName(), 
					"{0} rows", 
						Integer.toString(_rst.getRowCount())));
		}
	}

	/**
	 * The request only grows: a count at or below the current one is ignored. For example, a
	 * request of 50 while 20 are pending sets the count to 50 without starting a new worker.
	 */
	public void fetchRows(int rowCount) {
		
		int previousCount;
		boolean fetcherIsRunning;
		
		synchronized (_asyncFetchInfo) {
			previousCount = _asyncFetchInfo.rowCount;
			if (rowCount <= previousCount)
				return;
			 _asyncFetchInfo.rowCount = rowCount;
			 fetcherIsRunning = _asyncFetchInfo.fetcherIsRunning;
		}
		// A worker is started only from idle (no fetcher running and no rows pending); if that
		// fails, the count is reset and the table is told the result set has ended.
		if (!fetcherIsRunning && previousCount == 0) {
			try {
				_connection.callbackOnWorkerThread(this, true);
			}
			catch (Exception e) {
				synchronized (_asyncFetchInfo) {
					_asyncFetchInfo.rowCount = 0;
				}
				_rst.notifyEndOfResultSet();
			}
		}
	}
	
	
	/**
	 * Each pass checks for an abort or a zero count, lets the UI pause the thread, reads one row
	 * and lowers the count. The loop ends at the end of the data, after a fetch error, or on an
	 * abort.
	 */
	public void run() {	
		ScrollableResultSet rs = null;
		boolean done;
		boolean exitLoop;
		int oldRow = -1;
		int newRow;	
		// Error codes already reported in this run, so each code reaches the table only once.
		Hashtable errors = new Hashtable();

		synchronized (_asyncFetchInfo) {
			_asyncFetchInfo.fetcherIsRunning = true;
		}
		while (true) {

			synchronized (_asyncFetchInfo) {
				if (_asyncFetchInfo.abort) {
					_asyncFetchInfo.abort = false;
					_asyncFetchInfo.fetcherIsRunning = false;
					break;
				}
				exitLoop = false;
				// Once all requested rows are read, the thread tells the table it is idle and
				// exits; a later fetchRows starts it again.
				if (_asyncFetchInfo.rowCount == 0) {
					_asyncFetchInfo.fetcherIsRunning = false;
					exitLoop = true;
				}
			}
			if (exitLoop) {
				_rst.notifyFetcherIdle();
				break;
			}

			// Rows are read only when the UI has not paused the thread; this keeps the cursor and
			// the table from being used by both threads at once.
			allowPause();

			if (rs == null)
				rs = _rst.getScrollableResultSet();
			try {
				_asyncFetchInfo.fetchInProgress = true;
				done = !rs.next();
			}
			catch (SQLException e) {
				done = true;
				// Errors caused by an abort are not reported.
				if (!_asyncFetchInfo.abort) {
					int errorCode = e.getErrorCode();
					Integer errorCodeInteger = new Integer(errorCode);
					if (!errors.containsKey(errorCodeInteger)) {
						errors.put(errorCodeInteger, Boolean.TRUE);
						_rst.notifyFetcherException(e);
					}
				}
				// For the JDBC-ODBC driver, errors with codes other than the three listed are
				// skipped when the cursor row has moved since the last error; for example, a
				// failure at row 5 after oldRow -1 retries, and a second failure at row 5 ends the
				// fetch.
				if (_connection.getDriverType() == DriverType.JDBC_ODBC) {
					int errorCode = e.getErrorCode();
					if (errorCode != -308 && errorCode != -853 && errorCode != -85) {
						try {
							newRow = rs.getJDBCResultSet().getRow();
							if (oldRow == -1 || oldRow != newRow) {
								oldRow = newRow;
								continue;
							}
						}
						catch (SQLException exception) {
						}
					}
				}
			}
			finally {
				_asyncFetchInfo.fetchInProgress = false;
			}
			if (!done) {
				SQLWarning warning = rs.getWarnings();
				if (warning != null) {
					_rst.notifyFetcherException(warning);
				}
				// Warnings on a row are reported to the table before the row is read into it.
				_rst.readRowData();
				synchronized (_asyncFetchInfo) {
					// The count cannot drop below 0, even if another thread reset it meanwhile.
					_asyncFetchInfo.rowCount -= 1;
					if (_asyncFetchInfo.rowCount < 0)
						_asyncFetchInfo.rowCount = 0;		
				}
			}
			else {
				// At the end of the data the pending count is cleared, and the table is told the
				// result set has ended if it still exists.
				synchronized (_asyncFetchInfo) {
					_asyncFetchInfo.rowCount = 0;
					_asyncFetchInfo.fetcherIsRunning = false;
				}
				//
				// end of async fetch
				//
				if (_rst != null) {
					_rst.notifyEndOfResultSet();
				}
				break;
			}
		}	
		synchronized (_asyncFetchInfo) {
			_asyncFetchInfo.fetcherIsRunning = false;
		}
		errors.clear();
	}


	// Number of rows still requested from the fetch thread.
	public int getFetchCount() {
	    int count = 0;
	    synchronized (_asyncFetchInfo) {
		count = _asyncFetchInfo.rowCount;
	    }
	    return count;
	}

	/**
	 * The abort flag stops the fetch loop at its next check. If rs.next() is still running and
	 * this is the event thread, the statement is cancelled too; failures while cancelling are
	 * logged or ignored.
	 */
	public void abortFetch() {
	        
		synchronized (_asyncFetchInfo) {

				_asyncFetchInfo.rowCount = 0;
				_asyncFetchInfo.abort = true;
		}

		if (_asyncFetchInfo.fetchInProgress) { 
			synchronized (_asyncFetchInfo) {

				_asyncFetchInfo.fetchInProgress = false;
			}
			Toolkit tk = Toolkit.getDefaultToolkit();
			tk.getSystemEventQueue();
			if (EventQueue.isDispatchThread()) {
				try {
					Statement statement = _rst.getResultSet().getStatement();
					if (statement != null) {
						try {
							statement.cancel();
						}
						catch (Exception e) {
							Dbg.printlnEx(e, "Note! Exception caught while canceling statement " + Integer.toHexString(statement.hashCode()));
						}
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Aborts the fetch, then drops the table and the connection.
	 */
	public void terminate() {
		abortFetch();
		_rst = null;
		_connection = null;
	}

	//
	// pause()/unpause() hold the fetch thread in allowPause() while
	// the UI thread works with _rst.
	//
	private Object _pauseObject = new Object();
	/**
	 * Number of pause() calls not yet matched by unpause(); it is changed only on the event
	 * thread.
	 */
	private int _pauseCount = 0;

	/**
	 * Nested calls only add to the count. The first one, while the fetcher runs, waits on the
	 * monitor, which lets the fetcher enter allowPause and wake this thread; the fetcher then
	 * stays blocked.
	 */
	public void pause() {

		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException("This method must be called from the AWT thread. It was called from " + Thread.currentThread().getName());
		}
		synchronized (_pauseObject) {

			_pauseCount += 1;

			if (_pauseCount == 1) {
				boolean fetcherIsRunning;
				synchronized (_asyncFetchInfo) {
					fetcherIsRunning = _asyncFetchInfo.fetcherIsRunning;
				}
				if (fetcherIsRunning) {
					try {
						_pauseObject.wait();
					}
					catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Surplus calls are ignored; the call that brings the count to 0 wakes the fetcher waiting in
	 * allowPause.
	 */
	public void unpause() {
		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException("This method must be called from the AWT thread. It was called from " + Thread.currentThread().getName());
		}
		synchronized (_pauseObject) {
			if (_pauseCount > 0) {
				_pauseCount -= 1;
				if (_pauseCount == 0) {
					_pauseObject.notify();
				}
			}
		}
	}
	
	/**
	 * Called by the fetch thread between rows: when a pause is pending it wakes the waiting event
	 * thread and then waits until unpause releases it.
	 */
	private void allowPause() {
		synchronized (_pauseObject) {
			if (_pauseCount > 0) {
				try {
					_pauseObject.notifyAll();
					_pauseObject.wait();
				}
				catch (InterruptedException e) {

				}
			}
		}
	}

	/**
	 * Always false; nothing in this panel calls it.
	 */
	private boolean dbgEnabled() {
		return false;
	}
}
}
