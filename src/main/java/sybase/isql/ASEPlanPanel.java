/*
 * Displays the query plan for a SQL batch, either fetched from the connection for the batch's last
 * statement or read from a stream. It hands the plan to a viewer class loaded by name through
 * reflection. It then swaps that viewer's panel in for the placeholder text area. reset must run
 * first: it stores the connection, strips trailing delimiters and restores a "Working..." text
 * area, which fetchPlan later replaces. Reflection failures from every path go through
 * handleReflectionProxyException. destroy drops the references so the panel can be released.
 */
package sybase.isql;

import com.ianywhere.errorreporting.ExceptionHandler;
import com.sybase.util.ReflectionProxy;
import com.sybase.util.ReflectionProxyException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ASEPlanPanel extends PlanPanel {

  ASEPlanPanel(ResultsPanel parent, ISQLConnection connection, String sql) {
    super(parent, connection, sql);
  }

  ASEPlanPanel(ResultsPanel parent, Reader stream) {
    super(parent, stream);
  }

  /**
   * Stops any pending timer and unregisters the component listener; afterwards the connection and
   * parent are null, so fetchPlan cannot be called again.
   */
  void destroy() {
    _sql = null;
    _connection = null;
    _plan = null;
    if (_text != null) {
      remove(_text);
      _text = null;
    }
    if (_asePlanPanel != null) {
      _asePlanPanel = null;
    }
    if (_timer != null) {
      _timer.stop();
      _timer = null;
    }
    removeComponentListener(this);

    _parent = null;
  }

  void fetchPlan() {
    if (_timer != null) {
      _timer.stop();
      _timer = null;
    }

    if (_connection.isConnected()) {
      // Only the last statement of the batch is sent; err collects the connection's error text if
      // no plan comes back.
      String sql = getLastSQLStatement(_sql);
      StringBuffer err = new StringBuffer();

      _plan = _connection.getPlan(sql, 0, err);

      // With no plan, the text area shows a placeholder and the error text is written to the
      // output window.
      if (_plan == null) {
        _text.setText(ISQLResource.getISQLString(GeneralResources.getName(), "No Plan"));
        _parent.getParentFrame().getIO().writeln(ISQLResource.getFormattedString(
            ErrorMessages.getName(), "CouldNotSavePlan", err.toString()
               ), 2);
      }

      if (_plan != null) {

        int i, len;
        StringBuffer plan = new StringBuffer(256);
        len = _plan.size();
        String next_line = System.getProperty("line.separator");

        // Starts at 1 because element 0 is passed separately as the header; a size of 4 gives
        // header element 0 and body elements 1 to 3, each followed by the platform line separator.
        for (i = 1; i < len; i++) {
          plan.append(_plan.elementAt(i).toString());
          plan.append(next_line);
        }

        try {
          _asePlanPanel = new ASEPlanPanelProxy();
          _asePlanPanel.generatePlan(plan, new StringBuffer(_plan.elementAt(0).toString()));

          // The viewer's panel replaces the text area; nulling _text makes a later reset build a
          // fresh placeholder.
          removeAll();
          _scrollPane = null;
          _text = null;
          add(_asePlanPanel.getPanel());

          validate();
          _asePlanPanel.getPanel().requestFocusInWindow();
        } catch (ReflectionProxyException re) {
          handleReflectionProxyException(re);
        }
      }
    } else {
      _text.setText("");
    }

    // Runs on every path, including when no plan was found or the connection is closed.
    _parent.addFocusListeners();
  }

  void setGraphicalPlan(Reader stream) {
    try {
      StringBuffer header = new StringBuffer();
      StringBuffer plan = new StringBuffer();
      BufferedReader br;
      boolean reachedPlan = false;
      String line;

      // An existing BufferedReader is reused rather than wrapped a second time.
      if (stream instanceof java.io.BufferedReader) {
        br = (BufferedReader) stream;
      } else {
        br = new java.io.BufferedReader(stream);
      }

      String next_line = System.getProperty("line.separator");

      // The first line is the header, the rest is the plan itself
      while ( (line = br.readLine()) != null) {
        // Only the first line becomes the header, with no separator; for the input "H", "A", "B"
        // the header is "H" and the plan is "A" and "B", each followed by a separator.
        if (reachedPlan) {
          plan.append(line);
          plan.append(next_line);
        } else {
          header.append(line);
          reachedPlan = true;
        }
      }

      // Checked before the proxy is replaced, so an earlier viewer's panel is cleared below before
      // the new one is added.
      boolean replace = _asePlanPanel != null;
      _asePlanPanel = new ASEPlanPanelProxy();
      _asePlanPanel.generatePlan(plan, header);

      if (_scrollPane != null) {
        removeAll();
        _scrollPane = null;
        _text = null;
      }

      if (replace) {
        removeAll();
      }

      add(_asePlanPanel.getPanel());
      validate();
      _asePlanPanel.getPanel().requestFocusInWindow();
    } catch (IOException ioe) {
      ;
    } catch (ReflectionProxyException re) {
      handleReflectionProxyException(re);
    }
  }

  /**
   * Removes any viewer panel and restores the placeholder, calling validate only if the component
   * tree actually changed.
   */
  void reset(ISQLConnection connection, String sql) {
    boolean validate = false;
    _connection = connection;

    if (_asePlanPanel != null) {
      remove(_asePlanPanel.getPanel());
      _asePlanPanel = null;
      validate = true;
    }

    if (_text == null) {
      _text = new PlanPanel.MyTextArea(ISQLResource.getISQLString(GeneralResources.getName(), "Working..."));
      _text.setEditable(false);
      _scrollPane = new JScrollPane(_text);
      add(_scrollPane);
      validate = true;
    }

    if (_timer != null) {
      _timer.stop();
      _timer = null;
    }

    if (validate) {
      validate();
    }

    String delimiter = Preferences.getStringOption(_connection,
        "command_delimiter");

    _sql = sql.trim();

    // Remove off any trailing delimiters
    if (delimiter.length() > 0) {
      // Loops so that repeated delimiters are all stripped: with ";" as the delimiter, "select 1 ;
      // ;" becomes "select 1 ;" and then "select 1".
      while (_sql.endsWith(delimiter)) {
        _sql = _sql.substring(0, _sql.length() - delimiter.length());
        _sql = _sql.trim();
      }
    }

    _initialized = false;
  }

  /**
   * Scans the text, tracking single-quoted strings, and cuts a piece at each delimiter outside a
   * string and at the last character; the last non-empty piece wins. For example, "select 1;
   * select 2" yields "select 2". Matching ignores case, and with an empty delimiter only the final
   * character cuts, so the whole trimmed text is returned.
   */
  protected String getLastSQLStatement(String all) {
    String delimiter = Preferences.getStringOption(_connection,
        "command_delimiter");
    int delimiter_length = delimiter.length();
    String sql = all;
    int length = all.length();
    int last_index = 0;
    boolean in_string = false;

    for (int i = 0; i < length; i++) {
      if (all.charAt(i) == '\'') {
        // A doubled quote inside a string is an escaped quote, so both characters are skipped
        // without toggling in_string.
        if ( (i < (length - 1)) && all.charAt( (i + 1)) == '\'') {
          // ignore escaped quotes
          ++i;
        } else {
          in_string = !in_string;
        }
      }
      if (!in_string) {
        if ((delimiter_length > 0 && all.regionMatches(true, i, delimiter, 0,
                              delimiter_length)) || i == length - 1) {
          String statement = all.substring(last_index, i + 1).trim();

          if (statement.length() != 0) {
            sql = statement;
          }
          // Skips past the delimiter, or advances by one when it is empty; i is set one lower
          // because the loop increments it.
          last_index = i + Math.max(delimiter_length, 1);
          i = last_index - 1;
        }
      }
    }

    return sql;
  }

  /**
   * Unwraps the reflection failure: an InvocationTargetException holds the viewer's own exception.
   * An XML parse error is reported as a message in the output window, and anything else goes to
   * the general exception handler.
   */
  private void handleReflectionProxyException(ReflectionProxyException re) {
    Throwable realCause = re.getCause();

    if (realCause instanceof InvocationTargetException) {
      Throwable cause = realCause.getCause();

      if (cause instanceof org.xml.sax.SAXParseException) {
        org.xml.sax.SAXParseException saxE = (org.xml.sax.SAXParseException) cause;
        String message = saxE.getLocalizedMessage();
        _parent.getParentFrame().getIO().writeln(
            ISQLResource.getFormattedString(ErrorMessages.getName(), "CouldNotSavePlan",
                                            message), 2);
      } else {
        ExceptionHandler.handleException(cause);        
      }
    } else {
    	ExceptionHandler.handleException(realCause);
    }
  }

  /**
   * Forwards calls by name to the viewer instance. The constructor can throw if the class cannot
   * be loaded. Each method reports invocation failures itself instead of throwing.
   */
  class ASEPlanPanelProxy extends ReflectionProxy {

    ASEPlanPanelProxy() throws ReflectionProxyException {
      super("com.sybase.ase.planviewer.ASEPlanViewer");
    }

    public void generatePlan(StringBuffer plan, StringBuffer header) {
      try {
        invokeMethod("generatePlan",
                     new Class[] {StringBuffer.class, StringBuffer.class},
                     new Object[] {plan, header});
      } catch (ReflectionProxyException re) {
        handleReflectionProxyException(re);
      }
    }

    public JPanel getPanel() {
      try {
        // If the call fails, the error is reported and null is returned.
        return (JPanel) invokeMethod("getPanel", null, null);
      } catch (ReflectionProxyException re) {
        handleReflectionProxyException(re);
      }
      return null;
    }

    public void validate() {
      try {
        invokeMethod("validate", null, null);
      } catch (ReflectionProxyException re) {
        handleReflectionProxyException(re);
      }
    }
  }

  protected ASEPlanPanelProxy _asePlanPanel = null;
}
