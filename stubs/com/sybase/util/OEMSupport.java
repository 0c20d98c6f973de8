// Stand-in for the Sybase utility library's OEMSupport: the OEM switches; the product's own build checks for updates (through the update service stand-in), no error reports here.
package com.sybase.util;

public class OEMSupport {
    private static final OEMSupport _instance = new OEMSupport();

    public static OEMSupport getOEMSupport() {
        return _instance;
    }

    public boolean getCheckForUpdates() {
        return true;
    }

    public boolean getReportErrors() {
        return false;
    }
}
