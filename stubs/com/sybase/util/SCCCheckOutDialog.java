// Stand-in for the Sybase utility library's SCCCheckOutDialog: runs the command line configured for this action; true when it succeeded.
package com.sybase.util;

import java.awt.Frame;
import java.io.File;

public class SCCCheckOutDialog {

    // Checks the file out through the configured command line.
    public static boolean create(Frame parent, SCC scc, File file) {
        return SCCCommandLine.perform(parent, scc, 1, file);
    }
}
