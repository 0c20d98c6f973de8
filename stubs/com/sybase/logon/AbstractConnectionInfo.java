// Stand-in for the Sybase logon library's AbstractConnectionInfo: keyword/value logon parameters parsed from, merged with and written as connection strings.
package com.sybase.logon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Logon parameters kept as SQL Anywhere connection-string keywords
 * (<code>UID=dba;PWD=sql;ENG=..;DBN=..;DBF=..;CON=..</code>). Long keyword
 * forms are stored under their short names.
 */
public abstract class AbstractConnectionInfo implements Cloneable {

    private static final String[][] ALIASES = {
        {"USERID", "UID"}, {"USER", "UID"},
        {"PASSWORD", "PWD"},
        {"ENGINENAME", "ENG"}, {"SERVERNAME", "ENG"},
        {"DATABASENAME", "DBN"},
        {"DATABASEFILE", "DBF"},
        {"CONNECTIONNAME", "CON"},
        {"DATASOURCENAME", "DSN"},
    };

    private LinkedHashMap<String, String> _params = new LinkedHashMap<String, String>();

    /** 0 = SQL Anywhere, 1 = ASE, 3 = UltraLite. */
    public abstract int getDatabaseType();

    /** True when there is enough to try connecting without asking the user. */
    public abstract boolean canAttemptConnection();

    protected static String canonicalKey(String key) {
        String k = key.trim().toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < ALIASES.length; i++) {
            if (ALIASES[i][0].equals(k)) {
                return ALIASES[i][1];
            }
        }
        return k;
    }

    public String getParameter(String key) {
        return _params.get(canonicalKey(key));
    }

    public void setParameter(String key, String value) {
        String k = canonicalKey(key);
        if (value == null) {
            _params.remove(k);
        } else {
            _params.put(k, value);
        }
    }

    /** The keywords written by serialize(), in order. */
    protected List<String> keys() {
        return new ArrayList<String>(_params.keySet());
    }

    public String getUserName() {
        return getParameter("UID");
    }

    public String getPassword() {
        return getParameter("PWD");
    }

    public void setPassword(String password) {
        setParameter("PWD", password);
    }

    /** Parses <code>key=value;...</code> and sets each keyword; later ones win. */
    public void mergeConnectionString(String s) {
        if (s == null) {
            return;
        }
        int n = s.length();
        int i = 0;
        while (i < n) {
            int eq = s.indexOf('=', i);
            int semi = s.indexOf(';', i);
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                // an item without '=' is skipped
                if (semi < 0) {
                    break;
                }
                i = semi + 1;
                continue;
            }
            String key = s.substring(i, eq).trim();
            i = eq + 1;
            while (i < n && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            String value;
            if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                char quote = s.charAt(i);
                int end = s.indexOf(quote, i + 1);
                if (end < 0) {
                    end = n;
                }
                value = s.substring(i + 1, end);
                int next = s.indexOf(';', Math.min(end + 1, n));
                i = next < 0 ? n : next;
            } else {
                // a ';' inside parentheses, as in LINKS=tcpip(host=h;port=p), does not end the value
                int start = i;
                int depth = 0;
                for (; i < n; i++) {
                    char c = s.charAt(i);
                    if (c == '(') {
                        depth++;
                    } else if (c == ')') {
                        depth--;
                    } else if (c == ';' && depth <= 0) {
                        break;
                    }
                }
                value = s.substring(start, i).trim();
            }
            i++;
            if (key.length() > 0) {
                setParameter(key, value);
            }
        }
    }

    /** The parameters as a connection string; unset and empty ones are left out. */
    public String serialize() {
        return toConnectionString(false);
    }

    private String toConnectionString(boolean hidePassword) {
        StringBuilder sb = new StringBuilder();
        List<String> keys = keys();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = getParameter(key);
            if (value == null || value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(key).append('=');
            if (hidePassword && key.equals("PWD")) {
                sb.append("***");
            } else if (value.indexOf(';') >= 0 || !value.equals(value.trim())
                       || value.startsWith("\"") || value.startsWith("'")) {
                char quote = value.indexOf('"') < 0 ? '"' : '\'';
                sb.append(quote).append(value).append(quote);
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    public Object clone() {
        try {
            AbstractConnectionInfo copy = (AbstractConnectionInfo) super.clone();
            copy._params = new LinkedHashMap<String, String>(_params);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** The connection string with the password hidden (this goes into diagnostics). */
    public String toString() {
        return toConnectionString(true);
    }
}
