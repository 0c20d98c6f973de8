/*
 * Shows a query's access plan in a panel that starts as a read-only "Working..." text area and
 * later holds either plain plan text or a graphical AccessPlanViewer. The connection constructor
 * and reset store the connection and the SQL, strip trailing delimiters from the SQL, and leave
 * the panel uninitialized. The plan is then fetched lazily, when the panel is first shown or a
 * retry timer fires. fetchPlanForUI polls once a second while the connection is busy, then calls
 * fetchPlan once; fetchPlan picks a detail level from the ISQL_plan option and plans only the last
 * statement. The reader constructor instead loads a saved graphical plan directly.
 */
package sybase.isql;

import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.util.SybTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

 class PlanPanel extends JPanel implements ComponentListener,
					   ActionListener {

    /**
     *  Note that this overrides focus so that select all
     *  only happens when focus is received via keyboard.
     */
    static class MyTextArea extends SybTextArea {
	/**
	 * Set by requestFocus and cleared by the next grabFocus, so only a grabFocus that no
	 * requestFocus preceded selects all the text.
	 */
	private boolean _requestFocusCalled;

	MyTextArea(String s) {
	    super(s);
	    _requestFocusCalled = false;
	}

	public void requestFocus() {
	    _requestFocusCalled = true;
	    super.requestFocus();
	}

	public void grabFocus() {
	    super.grabFocus();
	    if (!_requestFocusCalled) {
		super.selectAll();
	    }
	    else {
		_requestFocusCalled = false;
	    }
	}
    }

    protected ISQLConnection _connection;
    protected String _sql;
    protected SybTextArea _text;
    protected boolean _initialized;
    protected javax.swing.JScrollPane  _scrollPane;
    protected AccessPlanViewer _gv;
    protected ResultsPanel _parent;
    protected javax.swing.Timer _timer;
    /**
     * Plan lines returned by the connection; null until fetched, and null again when the
     * connection returned no plan.
     */
    protected Vector _plan;

    PlanPanel(ResultsPanel parent, ISQLConnection connection, String sql) {
        super();
	_initialized = false;
	_gv = null;
	_timer = null;
	_plan = null;
	_parent = parent;
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	// Because _text is still null here, reset builds the text area and scroll pane, and it leaves
	// _initialized false so the plan is fetched on the first show.
	reset(connection, sql);
	addComponentListener(this);
    }

    PlanPanel(ResultsPanel parent, java.io.Reader r) {
        super();
	_initialized = false;
	_gv = null;
	_timer = null;
	_plan = null;
	_parent = parent;
	_connection = null;
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	_text = new SybTextArea(ISQLResource.getISQLString(GeneralResources.getName(), "Working..."));
	_text.setEditable(false);
	_scrollPane = new javax.swing.JScrollPane(_text);
	add(_scrollPane);
	// If the reader cannot be parsed, the "Working..." text stays visible and _gv is null.
	setGraphicalPlan(r);
	_initialized = true;
    }

    void destroy() {
	_sql = null;
	_connection = null;
	_plan = null;
	if (_text != null) {
	    remove(_text);
	    _text = null;
	}
	if (_gv != null) {
	    _gv.destroy();
	    _gv = null;
	}
	if (_timer != null) {
	    _timer.stop();
	    _timer = null;
	}
	removeComponentListener(this);
	_parent = null;
    }

    /**
     * Writes failures into _text, so it expects the text area to be present; fetchPlanForUI calls
     * it once the connection is no longer busy.
     */
    void fetchPlan() {
	int detail;
	if (_timer != null) {
	    _timer.stop();
	    _timer = null;
	}

	if (_connection.isConnected()) {
	    String plan_type = Preferences.getStringOption(_connection, "ISQL_plan");
	    // Each option value maps to a detail code passed to getPlan; only codes 2, 3 and 7 lead to
	    // the graphical viewer below, and any unknown value gets 0.
	    if (plan_type.equalsIgnoreCase("Graphical")) {
		detail = 2;
	    }
	    else if (plan_type.equalsIgnoreCase("GraphicalHighDetail")) {
		detail = 3;
	    }
	    else if (plan_type.equalsIgnoreCase("GraphicalLowDetail")) {
		detail = 7;
	    }
	    else if (plan_type.equalsIgnoreCase("Long")) {
		detail = 1;
	    }
	    else {
		detail = 0;
	    }
	    // Only the last statement of a multi-statement batch is planned.
	    String sql = getLastSQLStatement(_sql);
	    StringBuffer message = new StringBuffer();
	    _plan = _connection.getPlan(sql, detail, message);
	    if (_plan == null) {
		_text.setText(ISQLResource.getISQLString(GeneralResources.getName(), "No Plan"));
		_parent.getParentFrame().getIO().writeln(
		    ISQLResource.getFormattedString(ErrorMessages.getName(), "CouldNotSavePlan", message.toString()),
		    2);
	    }
	    if (_plan != null) {
		StringBuffer sb = new StringBuffer(256);
		int plansize = _plan.size();
		
		// Joins the plan lines with newlines, so three elements give two separators and no
		// trailing newline.
		for (int nI = 0; nI < plansize; nI++) {
		    if (nI > 0) {
			sb.append("\n");
		    }
		    sb.append(_plan.elementAt(nI).toString());
		}
		// graphical plans are only shown for database types 0 and 2
		if ((_connection.getDatabaseType() == 0 || _connection.getDatabaseType() == 2) && (detail == 2 || detail == 7 || detail == 3)) {
		    _gv = new AccessPlanViewer(_parent.getParentFrame(), 
					       ISQLHelpManager.getHelpFolder(),
					       ISQLHelpManager.getHelpPrefix(),
					       ISQLHelpManager.getHelpSuffix());
		    // On success the viewer replaces the text area, and _text becomes null so that a later
		    // reset recreates it.
		    if (_gv.setPlan(new java.io.StringReader(sb.toString()))) {
			removeAll();
			_scrollPane = null;
			_text = null;
			add(_gv);
			validate();
			_gv.requestFocus();
		    }
		    else {
			_text.setText(ISQLResource.getISQLString(GeneralResources.getName(), "No Plan"));
			_gv = null;
		    }
		}
		else {
		    _text.setText(sb.toString());
		    _text.setCaretPosition(0);
		}
	    }
	}
	else {
	    _text.setText("");
	}
	// Runs on every path, including when the connection is not connected.
	_parent.addFocusListeners();
    }

    /**
     * Splits the SQL at the command delimiter, ignoring delimiters inside single-quoted literals,
     * and returns the last non-blank piece, or the whole input if every piece is blank. With ";"
     * the input "select 1;select 2" yields the pieces "select 1;" and "select 2", and the method
     * returns "select 2".
     */
    protected String getLastSQLStatement(String sql) {
	boolean inQuote = false;
	String delim = Preferences.getStringOption(_connection, "command_delimiter");
	int delen = delim.length();
	String lastSQL = sql;
	int ssize = sql.length();
	int start = 0;
	for (int nI = 0; nI < ssize; nI++) {
	    if (sql.charAt(nI) == '\'') {
		// skip over escaped quotes '' and '''', etc
		if (nI < ssize - 1 && sql.charAt(nI + 1) == '\'') {
		    ++nI;
		}
		else {
		    inQuote = !inQuote;
		}
	    }
	    if (inQuote) {
		continue;
	    }
	    // A piece ends at a case-insensitive delimiter match or at the last character; the second
	    // case picks up a final statement that has no trailing delimiter.
	    if ((delen > 0 && sql.regionMatches(true, nI, delim, 0, delen)) ||
		nI == ssize - 1) {
		String tmp = sql.substring(start, nI + 1).trim();
		if (tmp.length() != 0) {
		    lastSQL = tmp;
		}
		// Steps over the rest of a multi-character delimiter, so the loop's increment lands just
		// past it.
		nI += delen - 1;
		start = nI + 1;
	    }
	}
	return lastSQL;
    }

    /**
     * A new viewer replaces whatever is showing, either the text scroll pane or an earlier viewer,
     * but only if it parses the reader; otherwise the components stay as they are and _gv is
     * cleared.
     */
    void setGraphicalPlan(java.io.Reader r) {
	AccessPlanViewer gv;
	gv = new AccessPlanViewer(_parent.getParentFrame(), 
				  ISQLHelpManager.getHelpFolder(),
				  ISQLHelpManager.getHelpPrefix(),
				  ISQLHelpManager.getHelpSuffix());

	if (gv.setPlan(r)) {
	    if (_scrollPane != null) {
		removeAll();
		_scrollPane = null;
		_text = null;
	    }
	    else if (_gv != null) {
		removeAll();
	    }
	    add(gv);
	    validate();
	    gv.requestFocus();
	    _gv = gv;
	}
	else {
	    _gv = null;
	}
    }
    
    /**
     * Recreates the text area if a viewer had replaced it, discards any viewer and timer, and
     * calls validate only when components changed. sql must not be null.
     */
    void reset(ISQLConnection connection, String sql) {
	boolean invalidate = false;
	_connection = connection;
	if (_gv != null) {
	    remove(_gv);
	    _gv.destroy();
	    _gv = null;
	    invalidate = true;
	}
	if (_text == null) {
	    _text = new MyTextArea(ISQLResource.getISQLString(GeneralResources.getName(), "Working..."));
	    _text.setEditable(false);
	    _scrollPane = new javax.swing.JScrollPane(_text);
	    add(_scrollPane);
	    invalidate = true;
	}
	if (_timer != null) {
	    _timer.stop();
	    _timer = null;
	}
	if (invalidate) {
	    validate();
	}
	String delim = Preferences.getStringOption(_connection, "command_delimiter");
	
	// trim whitespace and/or trailing delimiters
	_sql = sql.trim();
	// With ";" the input "select 1 ;; " becomes "select 1 ;;", then "select 1 ;", then "select 1".
	// The length guard is needed because every string ends with an empty delimiter, so the loop
	// would never end.
	if (delim.length() > 0) {
	    while (_sql.endsWith(delim)) {
		_sql = _sql.substring(0, _sql.length() - delim.length());
		_sql = _sql.trim();
	    }
	}


	_initialized = false;
    }

    Vector getPlan() {
        return _plan;
    }
    
    // ComponentListener interface
    public void componentHidden(ComponentEvent e) {
    }
    
    public void componentMoved(ComponentEvent e) {
    }
    
    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
	fetchPlanForUI();
    }

    /**
     * The retry timer targets this panel, so each tick arrives here.
     */
    public void actionPerformed(ActionEvent ae) {
	fetchPlanForUI();
    }

    /**
     * Fetches at most once per reset, because _initialized is set before fetchPlan and later shows
     * then do nothing. While the connection is busy, a single repeating one-second timer is kept.
     * The first call after the connection frees up stops the timer and fetches.
     */
    private void fetchPlanForUI() {
	if (!_initialized) {
	    if (_connection.isBusy()) {
		if (_timer == null) {
		    // connection is still busy; retry every second
		    _timer = new javax.swing.Timer(1000, this);
		    _timer.start();
		}
	    }
	    else {
		if (_timer != null) {
		    _timer.stop();
		    _timer = null;
		}
		_initialized = true;
		fetchPlan();
	    }
	}
    }
}
