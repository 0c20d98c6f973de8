// Stand-in for the Sybase utility library's SCCDiffDialog: runs the command line configured for this action; true when it succeeded.
package com.sybase.util;

import java.awt.Frame;
import java.io.File;

public class SCCDiffDialog {

    // Compares the file with the version in source control through the configured command line.
    public static boolean create(Frame parent, SCC scc, File file) {
        return SCCCommandLine.perform(parent, scc, 6, file);
    }
}
