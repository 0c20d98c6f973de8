// Stand-in for the SQL Anywhere logon library's Dbg switches: the OEM authentication string is never sent here, so this does nothing.
package com.sybase.asa.logon;

public class Dbg {

    public static void enableSendingAuthenticationString(boolean enable) {
    }
}
