// Stand-in for the SQL Anywhere logon library's LogonException: a checked exception for a logon that cannot be attempted.
package com.sybase.asa.logon;

public class LogonException extends Exception {

    public LogonException(String message) {
        super(message);
    }
}
