// Stand-in for the logon library's GenericConnectionInfo: logon parameters for a database of no Sybase kind, as a connection string.
package com.sybase.asa.logon;

import com.sybase.logon.AbstractConnectionInfo;

public class GenericConnectionInfo extends AbstractConnectionInfo {

    public GenericConnectionInfo() {
    }

    /** Neither SQL Anywhere, ASE, IQ nor UltraLite. */
    public int getDatabaseType() {
        return 99;
    }

    public boolean canAttemptConnection() {
        return serialize().length() != 0;
    }
}
