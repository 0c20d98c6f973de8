// Stand-in for the Sybase utility library's SCCCheckInDialog: runs the command line configured for this action; true when it succeeded.
package com.sybase.util;

import java.awt.Frame;
import java.io.File;

public class SCCCheckInDialog {

    // Checks the file in through the configured command line.
    public static boolean create(Frame parent, SCC scc, File file) {
        return SCCCommandLine.perform(parent, scc, 2, file);
    }
}
