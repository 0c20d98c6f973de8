// Stand-in for the Sybase utility library's OEMSupport: the OEM switches; no update checks and no error reports here.
package com.sybase.util;

public class OEMSupport {
    private static final OEMSupport _instance = new OEMSupport();

    public static OEMSupport getOEMSupport() {
        return _instance;
    }

    public boolean getCheckForUpdates() {
        return false;
    }

    public boolean getReportErrors() {
        return false;
    }
}
