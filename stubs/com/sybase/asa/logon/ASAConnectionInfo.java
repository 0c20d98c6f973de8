// Stand-in for the SQL Anywhere logon library's ASAConnectionInfo: an SA connection string whose UID, PWD, CON, DSN, host and port are public fields.
package com.sybase.asa.logon;

import java.util.ArrayList;
import java.util.List;

import com.sybase.logon.AbstractConnectionInfo;

public class ASAConnectionInfo extends AbstractConnectionInfo {

    public String userid;
    public String password;
    public String connectionName;
    public String dsn;
    public String host;
    /** -1 = not given. */
    public int port = -1;

    public ASAConnectionInfo() {
    }

    public int getDatabaseType() {
        return 0;
    }

    public boolean canAttemptConnection() {
        return userid != null && userid.length() != 0;
    }

    public String getParameter(String key) {
        switch (canonicalKey(key)) {
        case "UID":  return userid;
        case "PWD":  return password;
        case "CON":  return connectionName;
        case "DSN":  return dsn;
        case "HOST": return host;
        case "PORT": return port == -1 ? null : Integer.toString(port);
        default:     return super.getParameter(key);
        }
    }

    public void setParameter(String key, String value) {
        switch (canonicalKey(key)) {
        case "UID":  userid = value; break;
        case "PWD":  password = value; break;
        case "CON":  connectionName = value; break;
        case "DSN":  dsn = value; break;
        case "HOST": host = value; break;
        case "PORT": port = value == null || value.trim().length() == 0 ? -1 : Integer.parseInt(value.trim()); break;
        default:     super.setParameter(key, value);
        }
    }

    protected List<String> keys() {
        List<String> keys = new ArrayList<String>();
        keys.add("UID");
        keys.add("PWD");
        keys.add("CON");
        keys.add("DSN");
        keys.addAll(super.keys());
        keys.add("HOST");
        keys.add("PORT");
        return keys;
    }
}
