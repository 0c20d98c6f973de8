// Stand-in for the SQL Anywhere logon library's LogonSource: one kind of database offered by the Connect dialog, holding what the user typed and connecting with it.
package com.sybase.asa.logon;

import java.util.ArrayList;

import com.sybase.logon.AbstractConnectionInfo;

public abstract class LogonSource {

    protected AbstractConnectionInfo _connectionInfo;
    private String _problem;

    protected LogonSource(AbstractConnectionInfo connectionInfo) {
        _connectionInfo = connectionInfo;
    }

    /** The connection info the dialog edits. */
    public AbstractConnectionInfo getConnectionInfo() {
        return _connectionInfo;
    }

    /** Returns a java.sql.Connection, or null after adding the reason to problems. */
    public Object connect(ArrayList problems) {
        return connect(problems, null);
    }

    /** As connect(problems), with extra parameters (e.g. APPLICATIONNAME) merged in. */
    public Object connect(ArrayList problems, AbstractConnectionInfo extra) {
        AbstractConnectionInfo info = (AbstractConnectionInfo) _connectionInfo.clone();
        if (extra != null) {
            info.mergeConnectionString(extra.serialize());
        }
        try {
            _problem = null;
            return JDBCDrivers.connect(info, null, false);
        } catch (Exception e) {
            _problem = e.getMessage();
            problems.add(_problem);
            return null;
        }
    }

    /** Why the last connect failed, or null. */
    String getProblem() {
        return _problem;
    }

    public void setHelpFolder(String folder, String prefix, String suffix) {
    }

    /** The name the dialog shows for this kind of database. */
    public abstract String toString();
}
