// Stand-in for the SQL Anywhere logon library's JDBCDrivers: connects to an embedded H2 database and returns a Connection that presents itself as the server.
package com.sybase.asa.logon;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

import com.sybase.jdbcx.SybConnection;
import com.sybase.logon.AbstractConnectionInfo;

/**
 * DBF=file opens (or creates) the H2 file database file.mv.db; otherwise
 * DBN names a database START DATABASE opened, or else (DBN or ENG) an
 * in-memory database kept for the life of the program. UID and PWD are
 * H2's user and password. SQL Anywhere infos give a connection that
 * reports "SQL Anywhere" 10.0.1, ASE infos "Adaptive Server Enterprise"
 * 15.0 through jConnect (ASESession), UltraLite infos "UltraLite".
 */
public class JDBCDrivers {

    private static final String SA_VERSION = "10.0.1.3415";

    private static final String H2_SETTINGS = ";NON_KEYWORDS=VALUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;TRACE_LEVEL_FILE=0";

    private static final Pattern GRANT_CONNECT =
        Pattern.compile("\\s*GRANT\\s+CONNECT\\s+TO\\s+(\\w+)\\s+IDENTIFIED\\s+BY\\s+(\"(?:[^\"]|\"\")*\"|'(?:[^']|'')*'|\\S+?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    /** START|STOP ENGINE|DATABASE, then the file or name, then AS name; the rest is in group 5. */
    private static final Pattern SERVER_STATEMENT =
        Pattern.compile("\\s*(START|STOP)\\s+(ENGINE|DATABASE)\\b\\s*('(?:[^']|'')*'|[^\\s;]+)?(?:\\s+AS\\s+(\\w+))?(.*)",
                        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The databases START DATABASE opened, by upper-case name: the connection that keeps each open. */
    private static final Map<String, Connection> STARTED = new HashMap<String, Connection>();

    /** ASE's USE database and CREATE DATABASE name: an ASE database is an H2 schema. */
    private static final Pattern ASE_DATABASE =
        Pattern.compile("\\s*(USE|CREATE\\s+DATABASE)\\s+(\\w+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    private static final String FUNCTIONS = ServerFunctions.class.getName();

    /** The server functions: SQL name, Java method in ServerFunctions. */
    private static final String[][] ALIASES = {
        {"DBO.PLAN", "explanation"},
        {"DBO.EXPLANATION", "explanation"},
        {"DBO.GRAPHICAL_PLAN", "graphicalPlan"},
        {"DBO.PROPERTY", "property"},
        {"DBO.DB_PROPERTY", "dbProperty"},
        {"DBO.CONNECTION_PROPERTY", "connectionProperty"},
        {"DBO.SA_CONN_OPTIONS", "saConnOptions"},
    };

    /** SQL Anywhere type names added to getTypeInfo(): name, JDBC type, H2 type it is built from, CREATE_PARAMS. */
    private static final Object[][] SA_TYPES = {
        {"varchar",   Types.VARCHAR,   "CHARACTER VARYING", "max length"},
        {"char",      Types.CHAR,      "CHARACTER",         "max length"},
        {"bit",       Types.BIT,       "BOOLEAN",           null},
        {"decimal",   Types.DECIMAL,   "NUMERIC",           "precision,scale"},
        {"numeric",   Types.NUMERIC,   "NUMERIC",           "precision,scale"},
        {"integer",   Types.INTEGER,   "INTEGER",           null},
        {"smallint",  Types.SMALLINT,  "SMALLINT",          null},
        {"tinyint",   Types.TINYINT,   "TINYINT",           null},
        {"bigint",    Types.BIGINT,    "BIGINT",            null},
        {"double",    Types.DOUBLE,    "DOUBLE PRECISION",  null},
        {"real",      Types.REAL,      "REAL",              null},
        {"date",      Types.DATE,      "DATE",              null},
        {"time",      Types.TIME,      "TIME",              null},
        {"timestamp", Types.TIMESTAMP, "TIMESTAMP",         null},
        {"binary",    Types.BINARY,    "BINARY",            "max length"},
        {"varbinary", Types.VARBINARY, "BINARY VARYING",    "max length"},
    };

    /** The DatabaseMetaData calls whose name arguments SQL Anywhere matches regardless of case. */
    private static final String[] NAME_LOOKUPS = {
        "getTables", "getColumns", "getPrimaryKeys", "getIndexInfo", "getProcedures", "getProcedureColumns"
    };

    public static Connection connect(AbstractConnectionInfo info, Component parent, boolean silent)
        throws ClassNotFoundException, SQLException, LogonException
    {
        Class.forName("org.h2.Driver");

        String dbf = info.getParameter("DBF");
        String dbn = info.getParameter("DBN");
        String eng = info.getParameter("ENG");
        String url;
        String databaseName;
        if (given(dbf)) {
            url = fileURL(dbf);
            databaseName = fileDatabaseName(dbf);
        } else if (given(dbn) && STARTED.containsKey(dbn.toUpperCase(Locale.ENGLISH))) {
            url = STARTED.get(dbn.toUpperCase(Locale.ENGLISH)).getMetaData().getURL();
            databaseName = dbn;
        } else if (given(dbn) || given(eng)) {
            databaseName = given(dbn) ? dbn : eng;
            url = "jdbc:h2:mem:" + databaseName + ";DB_CLOSE_DELAY=-1";
        } else {
            throw new LogonException("Database server not found (give DBF, DBN or ENG)");
        }
        String user = info.getUserName();
        String password = info.getPassword();
        Connection h2 = DriverManager.getConnection(url + H2_SETTINGS,
                                                    user == null ? "" : user,
                                                    password == null ? "" : password);
        try {
            setUp(h2, given(eng) ? eng : databaseName);
            h2.setAutoCommit(false);
        } catch (SQLException e) {
            h2.close();
            throw e;
        }

        switch (info.getDatabaseType()) {
        case 0:
            return wrap(h2, info, "SQL Anywhere", SA_VERSION, null);
        case 1:
            return wrap(h2, info, "Adaptive Server Enterprise", ASESession.VERSION, new ASESession(h2));
        case 3:
            return wrap(h2, info, "UltraLite", SA_VERSION, null);
        default:
            return h2;
        }
    }

    private static boolean given(String s) {
        return s != null && s.length() != 0;
    }

    private static String fileURL(String file) {
        String path = new File(file).getAbsolutePath();
        if (path.endsWith(".mv.db")) {
            path = path.substring(0, path.length() - ".mv.db".length());
        }
        return "jdbc:h2:file:" + path;
    }

    /** The file's name up to its first dot, as the server names a database file. */
    private static String fileDatabaseName(String file) {
        String name = new File(file).getName();
        return name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Creates what the server would have (schemas DBO, SYS and the user's
     * own, the server functions, SYS.SYSUSEROPTIONS) when the user may, and
     * makes the user's schema the default one.
     */
    private static void setUp(Connection h2, String serverName) throws SQLException {
        String user = h2.getMetaData().getUserName();
        Statement stmt = h2.createStatement();
        try {
            boolean admin = false;
            ResultSet rs = stmt.executeQuery("SELECT IS_ADMIN FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER");
            if (rs.next()) {
                admin = rs.getBoolean(1);
            }
            rs.close();
            if (admin) {
                stmt.execute("CREATE SCHEMA IF NOT EXISTS DBO");
                stmt.execute("CREATE SCHEMA IF NOT EXISTS SYS");
                if (user.length() != 0) {
                    stmt.execute("CREATE SCHEMA IF NOT EXISTS " + quote(user) + " AUTHORIZATION " + quote(user));
                }
                for (int i = 0; i < ALIASES.length; i++) {
                    stmt.execute("CREATE ALIAS IF NOT EXISTS " + ALIASES[i][0] + " FOR '" + FUNCTIONS + "." + ALIASES[i][1] + "'");
                }
                stmt.execute("CREATE TABLE IF NOT EXISTS SYS.SYSUSEROPTIONS (\"option\" VARCHAR(128) NOT NULL, setting VARCHAR(32767))");
            }
            String schema = "PUBLIC";
            PreparedStatement ps = h2.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?");
            ps.setString(1, user);
            rs = ps.executeQuery();
            if (rs.next() && rs.getInt(1) > 0) {
                schema = user;
            }
            rs.close();
            ps.close();
            stmt.execute("SET SCHEMA " + quote(schema));
            stmt.execute("SET SCHEMA_SEARCH_PATH " + quote(schema) + ", DBO, SYS, PUBLIC");
            ps = h2.prepareStatement("SET @SA_SERVER_NAME = ?");
            ps.setString(1, serverName);
            ps.execute();
            ps.close();
        } finally {
            stmt.close();
        }
    }

    /** A Connection whose DatabaseMetaData names the given product; with an ASE session, a jConnect connection to ASE. */
    private static Connection wrap(final Connection h2, final AbstractConnectionInfo info, final String productName,
                                   final String productVersion, final ASESession ase) {
        final Connection[] self = new Connection[1];
        Class<?>[] types = ase == null ? new Class<?>[] {Connection.class} : new Class<?>[] {Connection.class, SybConnection.class};
        self[0] = (Connection) Proxy.newProxyInstance(JDBCDrivers.class.getClassLoader(), types,
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().equals("getMetaData") && m.getParameterCount() == 0) {
                        return wrap(h2.getMetaData(), self[0], productName, productVersion, ase != null);
                    }
                    if (args != null && args.length > 0 && args[0] instanceof String
                            && (m.getName().equals("prepareStatement") || m.getName().equals("prepareCall"))) {
                        Matcher server = SERVER_STATEMENT.matcher((String) args[0]);
                        if (server.matches() && (server.group(3) != null || server.group(2).equalsIgnoreCase("ENGINE"))) {
                            return serverStatement(h2, info, server);
                        }
                        args[0] = translate((String) args[0], ase != null);
                    }
                    try {
                        Object answer = ase == null ? ASESession.H2 : ase.call(m, args);
                        return answer != ASESession.H2 ? answer : call(h2, m, args);
                    } catch (SQLException e) {
                        // a session the server closed: SQL Anywhere's "Connection was terminated"
                        if (h2.isClosed() && !m.getName().equals("close")) {
                            throw new SQLException("Connection was terminated", "HY000", -308, e);
                        }
                        throw e;
                    }
                }
            });
        return self[0];
    }

    /**
     * A statement that carries out START/STOP ENGINE/DATABASE when it is
     * run (not when it is prepared); to H2 it is a SET that does nothing.
     */
    private static PreparedStatement serverStatement(final Connection h2, final AbstractConnectionInfo info, final Matcher server)
        throws SQLException
    {
        final PreparedStatement nothing = h2.prepareStatement("SET @SA_SERVER_STATEMENT = NULL");
        return (PreparedStatement) Proxy.newProxyInstance(JDBCDrivers.class.getClassLoader(), new Class<?>[] {PreparedStatement.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().startsWith("execute")) {
                        runServerStatement(h2, info, server);
                    }
                    return call(nothing, m, args);
                }
            });
    }

    /**
     * START DATABASE opens the H2 file database under its name (AS name, or
     * the file's name) for later connections; STOP DATABASE closes it.
     * STOP ENGINE shuts down this connection's database. The engine runs in
     * the program, so START ENGINE has nothing to start.
     */
    private static void runServerStatement(Connection h2, AbstractConnectionInfo info, Matcher server) throws SQLException {
        boolean start = server.group(1).equalsIgnoreCase("START");
        boolean database = server.group(2).equalsIgnoreCase("DATABASE");
        if (database && start) {
            String file = server.group(3).startsWith("'") ? server.group(3).substring(1, server.group(3).length() - 1).replace("''", "'")
                                                          : server.group(3);
            String name = server.group(4) != null ? server.group(4) : fileDatabaseName(file);
            String readOnly = server.group(5).matches("(?is).*\\bFOR\\s+READ\\s+ONLY\\b.*") ? ";ACCESS_MODE_DATA=r" : "";
            Connection db = DriverManager.getConnection(fileURL(file) + H2_SETTINGS + readOnly,
                                                        info.getUserName() == null ? "" : info.getUserName(),
                                                        info.getPassword() == null ? "" : info.getPassword());
            STARTED.put(name.toUpperCase(Locale.ENGLISH), db);
        } else if (database) {
            Connection db = STARTED.remove(server.group(3).toUpperCase(Locale.ENGLISH));
            if (db == null) {
                throw new SQLException("Database \"" + server.group(3) + "\" is not running", "42000");
            }
            shutDown(db);
        } else if (!start) {
            shutDown(h2);
            // the lost connection that the program takes as the engine's end
            throw new SQLException("Connection was terminated", "HY000", -308);
        }
    }

    private static void shutDown(Connection h2) throws SQLException {
        if (!h2.isClosed()) {
            Statement stmt = h2.createStatement();
            try {
                stmt.execute("SHUTDOWN");
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * SQL Anywhere's GRANT CONNECT TO user IDENTIFIED BY password (the change of a password), and ASE's
     * USE name and CREATE DATABASE name (for ase), in H2's words; other SQL as it is.
     */
    static String translate(String sql, boolean ase) {
        Matcher m = ASE_DATABASE.matcher(sql);
        if (ase && m.matches()) {
            return (m.group(1).equalsIgnoreCase("USE") ? "SET SCHEMA " : "CREATE SCHEMA ") + quote(m.group(2));
        }
        m = GRANT_CONNECT.matcher(sql);
        if (!m.matches()) {
            return sql;
        }
        String password = m.group(2);
        if (password.length() > 1 && (password.startsWith("\"") || password.startsWith("'"))) {
            char q = password.charAt(0);
            password = password.substring(1, password.length() - 1).replace("" + q + q, "" + q);
        }
        return "ALTER USER " + quote(m.group(1)) + " SET PASSWORD '" + password.replace("'", "''") + "'";
    }

    /** For ase, jConnect's driver name, the schemas as catalogs, and the catalog asked for as the schema. */
    private static DatabaseMetaData wrap(final DatabaseMetaData md, final Connection connection,
                                         final String productName, final String productVersion, final boolean ase) {
        return (DatabaseMetaData) Proxy.newProxyInstance(JDBCDrivers.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    String name = m.getName();
                    if (m.getParameterCount() == 0) {
                        if (name.equals("getDatabaseProductName")) {
                            return productName;
                        } else if (name.equals("getDatabaseProductVersion") && productVersion != null) {
                            return productVersion;
                        } else if (name.equals("getConnection")) {
                            return connection;
                        } else if (name.equals("getTypeInfo")) {
                            return typeInfo(md);
                        } else if (ase && name.equals("getDriverName")) {
                            return "jConnect (stand-in over " + md.getDriverName() + ")";
                        } else if (ase && name.equals("getCatalogs")) {
                            SimpleResultSet catalogs = new SimpleResultSet();
                            catalogs.addColumn("TABLE_CAT", Types.VARCHAR, 128, 0);
                            for (Object[] row : rows(md.getSchemas())) {
                                catalogs.addRow(row[0]);
                            }
                            return catalogs;
                        }
                    }
                    for (int i = 0; i < NAME_LOOKUPS.length; i++) {
                        if (name.equals(NAME_LOOKUPS[i])) {
                            if (ase && args[0] != null) {
                                args[1] = args[1] == null ? args[0] : args[1];
                                args[0] = null;
                            }
                            return name.equals("getTables") ? tables(md, m, args) : lookUp(md, m, args);
                        }
                    }
                    return call(md, m, args);
                }
            });
    }

    static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * The rows for the names as given and, when that differs, for the names
     * in upper case (H2 stores unquoted names in upper case, SQL Anywhere
     * ignores case: a pattern typed as "t4" finds both "t45 x" and T45).
     */
    private static Object lookUp(DatabaseMetaData md, Method m, Object[] args) throws Throwable {
        Object[] upper = args.clone();
        boolean changed = false;
        for (int i = 0; i < upper.length; i++) {
            if (upper[i] instanceof String) {
                upper[i] = ((String) upper[i]).toUpperCase(Locale.ENGLISH);
                changed |= !upper[i].equals(args[i]);
            }
        }
        if (!changed) {
            return call(md, m, args);
        }
        ResultSet first = (ResultSet) call(md, m, args);
        SimpleResultSet result = sameColumns(first);
        List<Object[]> found = rows(first);
        found.addAll(rows((ResultSet) call(md, m, upper)));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object[] row : found) {
            boolean seen = false;   // H2 finds a plain name in either case
            for (int r = 0; r < rows.size() && !seen; r++) {
                seen = Arrays.equals(rows.get(r), row);
            }
            if (!seen) {
                rows.add(row);
                result.addRow(row);
            }
        }
        return result;
    }

    /**
     * The tables of the types asked for (all when none are), H2's own
     * INFORMATION_SCHEMA tables and the stand-in's SYS tables being of type
     * SYSTEM, and TABLE finding H2's
     * BASE TABLE.
     */
    private static ResultSet tables(DatabaseMetaData md, Method m, Object[] args) throws Throwable {
        List<String> types = args[3] == null ? null : Arrays.asList((String[]) args[3]);
        Object[] all = args.clone();
        all[3] = null;
        ResultSet rs = (ResultSet) lookUp(md, m, all);
        SimpleResultSet result = sameColumns(rs);
        for (Object[] row : rows(rs)) {
            if (("INFORMATION_SCHEMA".equals(row[1]) || "SYS".equals(row[1])) && "BASE TABLE".equals(row[3])) {
                row[3] = "SYSTEM";
            }
            if (types == null || types.contains(row[3]) || types.contains("TABLE") && "BASE TABLE".equals(row[3])) {
                result.addRow(row);
            }
        }
        return result;
    }

    /** H2's own rows, then the SQL Anywhere type names, each copied from the H2 type it stands for. */
    private static ResultSet typeInfo(DatabaseMetaData md) throws SQLException {
        ResultSet rs = md.getTypeInfo();
        SimpleResultSet result = sameColumns(rs);
        List<Object[]> rows = rows(rs);
        for (Object[] row : rows) {
            result.addRow(row);
        }
        for (int t = 0; t < SA_TYPES.length; t++) {
            for (int r = 0; r < rows.size(); r++) {
                Object[] h2Row = rows.get(r);
                if (SA_TYPES[t][2].equals(h2Row[0])) {
                    Object[] row = h2Row.clone();
                    row[0] = SA_TYPES[t][0];                 // TYPE_NAME
                    row[1] = SA_TYPES[t][1];                 // DATA_TYPE
                    row[5] = SA_TYPES[t][3];                 // CREATE_PARAMS
                    row[12] = SA_TYPES[t][0];                // LOCAL_TYPE_NAME
                    result.addRow(row);
                    break;
                }
            }
        }
        return result;
    }

    /** A result set with the columns of rs, and no rows yet. */
    private static SimpleResultSet sameColumns(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        SimpleResultSet result = new SimpleResultSet();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            result.addColumn(rsmd.getColumnLabel(i), rsmd.getColumnType(i), rsmd.getPrecision(i), rsmd.getScale(i));
        }
        return result;
    }

    /** The rows of rs, which is then closed. */
    private static List<Object[]> rows(ResultSet rs) throws SQLException {
        int columns = rs.getMetaData().getColumnCount();
        List<Object[]> rows = new ArrayList<Object[]>();
        while (rs.next()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        rs.close();
        return rows;
    }
}
