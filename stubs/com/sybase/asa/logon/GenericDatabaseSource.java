// Stand-in for the logon library's GenericDatabaseSource: a Connect-dialog entry for a database of no Sybase kind.
package com.sybase.asa.logon;

public class GenericDatabaseSource extends LogonSource {

    public GenericDatabaseSource() {
        super(new GenericConnectionInfo());
    }

    public void setInitialConnectionInfo(GenericConnectionInfo connectionInfo) {
        _connectionInfo = (GenericConnectionInfo) connectionInfo.clone();
    }

    public String toString() {
        return "JDBC";
    }
}
