// Stand-in for an Adaptive Server Enterprise session reached through jConnect: the ASE form of the H2 database stand-in (its databases, showplan, the jConnect connection calls).
package com.sybase.asa.logon;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

import com.sybase.jdbcx.SybMessageHandler;

/**
 * Each ASE database is an H2 schema: the catalog of the connection is its
 * current schema. The session words of the plan (set textsize, set showplan,
 * set nodata, set plan for show_execio_xml, select @@textsize, select
 * showplan_in_xml(0)) and select @@version are answered here; with showplan
 * on, each statement of a batch sends its plan as server messages (the
 * statement on one line, then H2's EXPLAIN of it, or H2's reason when it
 * can't explain it) to the jConnect message handler, and the batch is not run
 * while nodata is on.
 */
final class ASESession {

    static final String VERSION = "15.0";

    private static final Pattern SET = Pattern.compile(
        "\\s*set\\s+(?:textsize\\s+(\\d+)|(showplan|nodata|plan\\s+for\\s+show_execio_xml(?:\\s+to\\s+message)?)\\s+(on|off))\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern SELECT = Pattern.compile(
        "\\s*select\\s+(@@version|@@textsize|showplan_in_xml\\s*\\(\\s*\\d+\\s*\\))\\s*", Pattern.CASE_INSENSITIVE);

    /** What the connection calls return when H2 answers them as they are. */
    static final Object H2 = new Object();

    private final Connection _h2;
    private SybMessageHandler _handler = null;
    private Statement _statement = null;    // the statement made last: cancel() cancels it
    private int _textsize = 32768;
    private boolean _showplan = false;
    private boolean _nodata = false;
    private String _xml = null;

    ASESession(Connection h2) {
        _h2 = h2;
    }

    /** The connection call m of an ASE session, or H2 when H2 answers it. */
    Object call(Method m, Object[] args) throws Throwable {
        String name = m.getName();
        if (name.equals("getCatalog")) {
            return _h2.getSchema();
        } else if (name.equals("setCatalog")) {
            _h2.setSchema((String) args[0]);
            return null;
        } else if (name.equals("setSybMessageHandler")) {
            _handler = (SybMessageHandler) args[0];
            return null;
        } else if (name.equals("cancel")) {
            if (_statement != null && !_statement.isClosed()) {
                _statement.cancel();
            }
            return null;
        } else if (name.equals("prepareStatement")) {
            // jConnect's (sql, dynamic) is prepared on the server, as H2 prepares every statement
            boolean dynamic = m.getParameterCount() == 2 && m.getParameterTypes()[1] == boolean.class;
            _statement = dynamic ? _h2.prepareStatement((String) args[0]) : (Statement) JDBCDrivers.call(_h2, m, args);
            return _statement;
        } else if (name.equals("createStatement")) {
            return statement((Statement) JDBCDrivers.call(_h2, m, args));
        }
        return H2;
    }

    private Statement statement(final Statement h2) {
        _statement = h2;
        return (Statement) Proxy.newProxyInstance(ASESession.class.getClassLoader(), new Class<?>[] {Statement.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().startsWith("execute") && args != null && args[0] instanceof String) {
                        Object answer = execute(m.getName(), (String) args[0]);
                        if (answer != H2) {
                            return answer;
                        }
                        args[0] = JDBCDrivers.translate((String) args[0], true);
                    }
                    return JDBCDrivers.call(h2, m, args);
                }
            });
    }

    /** The answer to the session words, or H2 for a statement H2 runs (after its plan is sent, with showplan on). */
    private Object execute(String method, String sql) throws SQLException {
        Matcher set = SET.matcher(sql);
        Matcher select = SELECT.matcher(sql);
        SimpleResultSet rs = new SimpleResultSet();
        if (set.matches()) {
            if (set.group(1) != null) {
                _textsize = Integer.parseInt(set.group(1));
            } else if (set.group(2).equalsIgnoreCase("showplan")) {
                _showplan = set.group(3).equalsIgnoreCase("on");
            } else if (set.group(2).equalsIgnoreCase("nodata")) {
                _nodata = set.group(3).equalsIgnoreCase("on");
            }
        } else if (select.matches()) {
            String word = select.group(1).toLowerCase(Locale.ENGLISH);
            if (word.equals("@@textsize")) {
                rs.addColumn("", Types.INTEGER, 10, 0);
                rs.addRow(Integer.valueOf(_textsize));
            } else {
                rs.addColumn("", Types.VARCHAR, 32767, 0);
                rs.addRow(word.equals("@@version")
                          ? "Adaptive Server Enterprise/" + VERSION + "/H2 " + _h2.getMetaData().getDatabaseProductVersion()
                          : _xml);
            }
        } else if (_showplan) {
            // a batch: its statements stand between the blank lines that stand for "go"
            List<String> plan = new ArrayList<String>();
            String[] lines = sql.split("\n");
            StringBuilder statement = new StringBuilder();
            for (int i = 0; i <= lines.length; i++) {
                if (i < lines.length && lines[i].trim().length() > 0) {
                    statement.append(lines[i]).append('\n');
                } else if (statement.length() > 0) {
                    plan(statement.toString(), plan);
                    statement.setLength(0);
                }
            }
            _xml = ServerFunctions.planDocument(plan);
            if (!_nodata) {
                return H2;
            }
        } else {
            return H2;
        }
        return method.equals("executeQuery") ? rs : method.equals("execute") ? (Object) Boolean.FALSE : (Object) Integer.valueOf(0);
    }

    /** Sends the statement's plan (the statement on one line, then H2's EXPLAIN of it or why there is none) and adds both to plan. */
    private void plan(String sql, List<String> plan) throws SQLException {
        String statement = sql.replaceAll("\\s+", " ").trim();
        String text;
        try {
            text = ServerFunctions.explain(_h2, sql);
        } catch (SQLException e) {
            text = e.getMessage();    // a statement H2 cannot explain (CREATE TABLE, ...): why
        }
        message(statement);
        message(text);
        plan.add(statement);
        plan.add(text);
    }

    /** Gives the server message to the message handler; throws what it gives back. */
    private void message(String text) throws SQLException {
        if (_handler != null) {
            SQLException e = _handler.messageHandler(new SQLWarning(text));
            if (e != null) {
                throw e;
            }
        }
    }
}
