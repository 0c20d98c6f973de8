// Stand-in for the SQL Anywhere logon library's UltraLiteDatabaseSource: the UltraLite entry of the Connect dialog.
package com.sybase.asa.logon;

public class UltraLiteDatabaseSource extends LogonSource {

    public UltraLiteDatabaseSource() {
        super(new UltraLiteConnectionInfo());
    }

    public void setInitialConnectionInfo(UltraLiteConnectionInfo connectionInfo) {
        _connectionInfo = (UltraLiteConnectionInfo) connectionInfo.clone();
    }

    public String toString() {
        return "UltraLite";
    }
}
