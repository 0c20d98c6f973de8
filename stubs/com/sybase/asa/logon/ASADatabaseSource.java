// Stand-in for the SQL Anywhere logon library's ASADatabaseSource: the SQL Anywhere entry of the Connect dialog.
package com.sybase.asa.logon;

public class ASADatabaseSource extends LogonSource {

    public ASADatabaseSource(int flags) {
        super(new ASAConnectionInfo());
    }

    public void setInitialConnectionInfo(ASAConnectionInfo connectionInfo) {
        _connectionInfo = (ASAConnectionInfo) connectionInfo.clone();
    }

    public String toString() {
        return "SQL Anywhere";
    }
}
