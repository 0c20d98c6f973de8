// Stand-in for the Sybase utility library's SCCUndoCheckoutDialog: runs the command line configured for this action; true when it succeeded.
package com.sybase.util;

import java.awt.Frame;
import java.io.File;

public class SCCUndoCheckoutDialog {

    // Undoes the check-out of the file through the configured command line.
    public static boolean create(Frame parent, SCC scc, File file) {
        return SCCCommandLine.perform(parent, scc, 3, file);
    }
}
