// Stand-in for the Sybase utility library's SCC: a source control provider (here only the command-line one, SCCCommandLine).
package com.sybase.util;

import java.awt.Component;

public interface SCC {

    // capability bits: 0x20 can run the provider's own tool, 0x200 works with projects
    int getCapabilities();

    // commands: 0 Get, 1 Check Out, 2 Check In, 3 Undo Check Out, 6 Diff, 7 History, 9 Properties, 10 Options, 11 Open Project
    boolean supportsCommand(int command);

    // status bits per file: 1 controlled, 2 checked out, 0x40 deleted
    int[] getStatus(String[] files) throws SCCException;

    boolean getProjectPath(String[] user, String[] project, String[] localPath, String[] auxPath,
                           boolean allowChangePath, boolean newProjectAllowed, boolean[] isNewProject) throws SCCException;

    void openProject(String[] user, String[] project, String[] localPath, String[] auxPath,
                     String comment, SCCTextOutput output, int flags) throws SCCException;

    void closeProject() throws SCCException;

    void getCommandOptions(int command, Component parent, int[] commands) throws SCCException;

    void showProperties(String file) throws SCCException;

    void runSCC(String[] files) throws SCCException;

    void destroy();
}
