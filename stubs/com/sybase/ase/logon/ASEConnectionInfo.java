// Stand-in for the ASE logon library's ASEConnectionInfo: jConnect-style connection properties (USER, PASSWORD, SERVERNAME, ...) plus host and port.
package com.sybase.ase.logon;

import com.sybase.logon.AbstractConnectionInfo;

/**
 * Properties are stored like the SA keywords, so USER is UID, PASSWORD is PWD
 * and SERVERNAME is ENG.
 */
public class ASEConnectionInfo extends AbstractConnectionInfo {

    public String host;
    /** -1 = not given. */
    public int port = -1;

    public ASEConnectionInfo() {
    }

    public int getDatabaseType() {
        return 1;
    }

    public boolean canAttemptConnection() {
        String user = getUserName();
        return user != null && user.length() != 0;
    }

    public String getProperty(String name) {
        return getParameter(name);
    }

    public void setProperty(String name, String value) {
        setParameter(name, value);
    }
}
