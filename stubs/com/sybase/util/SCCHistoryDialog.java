// Stand-in for the Sybase utility library's SCCHistoryDialog: runs the command line configured for this action; true when it succeeded.
package com.sybase.util;

import java.awt.Frame;
import java.io.File;

public class SCCHistoryDialog {

    // Shows the history of the file through the configured command line.
    public static boolean create(Frame parent, SCC scc, File file) {
        return SCCCommandLine.perform(parent, scc, 7, file);
    }
}
