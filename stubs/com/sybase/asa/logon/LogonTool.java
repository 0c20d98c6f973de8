// Stand-in for the SQL Anywhere logon library's LogonTool: extra tool buttons of the Connect dialog (the program passes none).
package com.sybase.asa.logon;

public class LogonTool {
}
