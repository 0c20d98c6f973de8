// Stand-in for the ASE logon library's ASEDatabaseSource: the Adaptive Server Enterprise entry of the Connect dialog.
package com.sybase.ase.logon;

import com.sybase.asa.logon.LogonSource;

public class ASEDatabaseSource extends LogonSource {

    public ASEDatabaseSource() {
        super(new ASEConnectionInfo());
    }

    public void setInitialConnectionInfo(ASEConnectionInfo connectionInfo) {
        _connectionInfo = (ASEConnectionInfo) connectionInfo.clone();
    }

    public String toString() {
        return "Adaptive Server Enterprise";
    }
}
