// Stand-in for the SQL Anywhere logon library's UltraLiteConnectionInfo: the logon parameters of an UltraLite database as a connection string.
package com.sybase.asa.logon;

import com.sybase.logon.AbstractConnectionInfo;

public class UltraLiteConnectionInfo extends AbstractConnectionInfo {

    public UltraLiteConnectionInfo() {
    }

    public int getDatabaseType() {
        return 3;
    }

    public boolean canAttemptConnection() {
        return serialize().length() != 0;
    }
}
