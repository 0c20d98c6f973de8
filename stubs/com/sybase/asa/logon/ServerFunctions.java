// Stand-in for the SQL Anywhere server's built-in functions the program calls (PLAN, EXPLANATION, GRAPHICAL_PLAN, PROPERTY, ...), as Java functions of the H2 database stand-in.
package com.sybase.asa.logon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

/**
 * Bound by JDBCDrivers with CREATE ALIAS DBO.name FOR 'this class.method'.
 * H2 passes the calling session's connection as the first argument; the
 * overloads differ in the number of SQL arguments. The cursor-type and
 * writability arguments of the plan functions are accepted and not used.
 */
public class ServerFunctions {

    // SELECT EXPLANATION('sql'[, 'cursor'], 'rw') and SELECT PLAN(...) (bound to the same methods): H2's EXPLAIN of the statement

    public static String explanation(Connection c, String sql) throws SQLException {
        return explain(c, unescape(sql));
    }

    public static String explanation(Connection c, String sql, String writability) throws SQLException {
        return explain(c, unescape(sql));
    }

    public static String explanation(Connection c, String sql, String cursor, String writability) throws SQLException {
        return explain(c, unescape(sql));
    }

    // select graphical_plan('sql', detail[, 'cursor'], 'rw'): the same plan in a small XML document (planDocument)

    public static String graphicalPlan(Connection c, String sql, int detail) throws SQLException {
        // The detail argument is ignored here, unlike SQL Anywhere, where it sets how much
        // statistical detail the graphical plan includes.
        String statement = unescape(sql);
        List<String> plan = new ArrayList<String>();
        plan.add(statement);
        plan.add(explain(c, statement));
        return planDocument(plan);
    }

    public static String graphicalPlan(Connection c, String sql, int detail, String writability) throws SQLException {
        return graphicalPlan(c, sql, detail);
    }

    public static String graphicalPlan(Connection c, String sql, int detail, String cursor, String writability) throws SQLException {
        return graphicalPlan(c, sql, detail);
    }

    /** PROPERTY('name') is the server name (ENG, else the database name); other names are H2 settings. */
    public static String property(Connection c, String name) throws SQLException {
        if (name.equalsIgnoreCase("name")) {
            String server = query(c, "SELECT @SA_SERVER_NAME", null);
            return server != null ? server : query(c, "SELECT DATABASE()", null);
        }
        return setting(c, name);
    }

    /** DB_PROPERTY('name') is the database name; other names are H2 settings. */
    public static String dbProperty(Connection c, String name) throws SQLException {
        if (name.equalsIgnoreCase("name")) {
            return query(c, "SELECT DATABASE()", null);
        }
        return setting(c, name);
    }

    /** The H2 setting of that name, or "" (never NULL). */
    public static String connectionProperty(Connection c, String name) throws SQLException {
        String value = setting(c, name);
        return value == null ? "" : value;
    }

    /** dbo.sa_conn_options(n): OptionName, Value for each H2 setting (not the build information or Java properties). */
    public static ResultSet saConnOptions(Connection c, int connection) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("OPTIONNAME", Types.VARCHAR, 128, 0);
        rs.addColumn("VALUE", Types.VARCHAR, 32767, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return rs;      // H2 only asks for the columns
        }
        Statement stmt = c.createStatement();
        try {
            ResultSet settings = stmt.executeQuery(
                "SELECT SETTING_NAME, SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS"
                + " WHERE SETTING_NAME NOT LIKE 'info.%' AND SETTING_NAME NOT LIKE 'property.%'"
                + " ORDER BY SETTING_NAME");
            while (settings.next()) {
                rs.addRow(settings.getString(1), settings.getString(2));
            }
            settings.close();
        } finally {
            stmt.close();
        }
        return rs;
    }

    private static String setting(Connection c, String name) throws SQLException {
        return query(c, "SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE UPPER(SETTING_NAME) = UPPER(?)", name);
    }

    private static String query(Connection c, String sql, String argument) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            if (argument != null) {
                ps.setString(1, argument);
            }
            ResultSet rs = ps.executeQuery();
            String value = rs.next() ? rs.getString(1) : null;
            rs.close();
            return value;
        } finally {
            ps.close();
        }
    }

    /** The program doubles backslashes in the statement as SQL Anywhere string literals need; H2's do not. */
    private static String unescape(String sql) {
        return sql.replace("\\\\", "\\");
    }

    /** H2's EXPLAIN of the statement, its rows one a line. */
    static String explain(Connection c, String sql) throws SQLException {
        Statement stmt = c.createStatement();
        try {
            ResultSet rs = stmt.executeQuery("EXPLAIN " + sql);
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(rs.getString(1));
            }
            rs.close();
            return sb.toString();
        } finally {
            stmt.close();
        }
    }

    /**
     * The plan as a small XML document: statements and their plan texts in
     * turn, each XML-escaped:
     *   <plan>
     *   <statement>the statement</statement>
     *   <text>H2's EXPLAIN text</text>
     *   ...
     *   </plan>
     */
    static String planDocument(List<String> statementsAndTexts) {
        StringBuilder sb = new StringBuilder("<plan>\n");
        for (int i = 0; i + 1 < statementsAndTexts.size(); i += 2) {
            sb.append("<statement>").append(escapeXML(statementsAndTexts.get(i))).append("</statement>\n<text>")
              .append(escapeXML(statementsAndTexts.get(i + 1))).append("</text>\n");
        }
        return sb.append("</plan>").toString();
    }

    private static String escapeXML(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default:  sb.append(ch);
            }
        }
        return sb.toString();
    }
}
