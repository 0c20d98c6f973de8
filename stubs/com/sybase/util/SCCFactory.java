// Stand-in for the Sybase utility library's SCCFactory: offers only the custom provider, which runs user-configured command lines (SCCCommandLine).
package com.sybase.util;

import java.awt.Component;

public class SCCFactory {

    private static final String CUSTOM_NAME = "Custom";

    public static String getCustomSourceControlName() {
        return CUSTOM_NAME;
    }

    // there is no system-wide (Microsoft SCC) provider here
    public static String getDefaultSourceControlName() {
        return null;
    }

    public static SCC getSCC(Component parent, String systemName, String clientAppName) throws SCCException {
        if (!CUSTOM_NAME.equals(systemName)) {
            throw new SCCException("The source control system \"" + systemName + "\" is not available.", -1);
        }
        return new SCCCommandLine();
    }
}
