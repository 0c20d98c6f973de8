// Stand-in for the SQL Anywhere logon library's LogonDialogClient: the Connect dialog calls handleOK when the user presses OK.
package com.sybase.asa.logon;

import javax.swing.JDialog;

public interface LogonDialogClient {

    /** Returns true when the dialog may close. */
    boolean handleOK(JDialog dialog, LogonSource source);
}
