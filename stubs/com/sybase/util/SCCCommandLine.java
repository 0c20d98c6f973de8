// Stand-in for the Sybase utility library's custom source control provider: runs the command line the user configured for each action through the OS shell.
package com.sybase.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The command lines are kept in the XML properties file ~/.sccCommandLines (keys "command.N",
 * N being the SCC command number). In a command line, %f stands for the file's full path and
 * %c for a comment the user is asked for (e.g. for Check In). The command runs in the file's folder;
 * its output (standard output and error) goes to the SCCTextOutput given to openProject.
 */
class SCCCommandLine implements SCC {

    private static final int[] COMMANDS = { 0, 1, 2, 3, 6, 7, 9 };
    private static final String[] COMMAND_NAMES = { "Get latest version", "Check out", "Check in", "Undo check out",
            "Compare versions", "Show history", "Properties" };

    private static Properties _commands = null;

    private SCCTextOutput _output = null;

    // 0x200: works with a "project", which is how the caller hands over its SCCTextOutput (openProject)
    public int getCapabilities() {
        return 0x200;
    }

    public boolean supportsCommand(int command) {
        if (command == 11) {
            return true;    // Open Project: done here (openProject), not by a command line
        }
        String line = getCommandLine(command);
        return line != null && line.trim().length() != 0;
    }

    // a command line cannot tell the status of a file
    public int[] getStatus(String[] files) throws SCCException {
        throw new SCCException("File status is not supported by command-line source control.", -14);
    }

    // there is no project to choose: the project is just this provider's name
    public boolean getProjectPath(String[] user, String[] project, String[] localPath, String[] auxPath,
                                  boolean allowChangePath, boolean newProjectAllowed, boolean[] isNewProject) {
        if (project[0] == null || project[0].length() == 0) {
            project[0] = SCCFactory.getCustomSourceControlName();
        }
        isNewProject[0] = false;
        return true;
    }

    public void openProject(String[] user, String[] project, String[] localPath, String[] auxPath,
                            String comment, SCCTextOutput output, int flags) {
        _output = output;
    }

    public void closeProject() {
        _output = null;
    }

    // the dialog that sets the command line of each of the given commands
    public void getCommandOptions(int command, Component parent, int[] commands) {
        Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = new JDialog(owner, "Source Control Command Lines", JDialog.DEFAULT_MODALITY_TYPE);
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridwidth = 2;
        fields.add(new JLabel("<html>%f stands for the file's full path; %c for a comment you are asked for.<br>"
                + "The command runs in the file's folder.</html>"), c);
        c.gridwidth = 1;
        JTextField[] texts = new JTextField[commands.length];
        for (int i = 0; i < commands.length; i++) {
            c.gridy = i + 1;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            fields.add(new JLabel(commandName(commands[i]) + ":"), c);
            texts[i] = new JTextField(getCommandLine(commands[i]), 40);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fields.add(texts[i], c);
        }
        final boolean[] ok = { false };
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok[0] = true;
                dialog.dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        if (ok[0]) {
            Properties p = commands();
            for (int i = 0; i < commands.length; i++) {
                p.setProperty("command." + commands[i], texts[i].getText().trim());
            }
            save(p);
        }
    }

    public void showProperties(String file) throws SCCException {
        List<String> out = new ArrayList<>();
        int rc = execute(getCommandLine(9), new File(file), null, out);
        report(_output, out, rc);
        if (rc != 0) {
            throw new SCCException(out.get(out.size() - 1), rc);
        }
    }

    // there is no source control tool of its own to start
    public void runSCC(String[] files) {
    }

    public void destroy() {
        _output = null;
    }

    /**
     * Runs the command line for the command on the file (for the SCC dialogs); on the event
     * thread the events keep being dispatched meanwhile. True when the command ended with exit code 0.
     */
    static boolean perform(Frame parent, SCC scc, int command, final File file) {
        if (!(scc instanceof SCCCommandLine) || file == null) {
            return false;
        }
        final String line = getCommandLine(command);
        final String comment = line.contains("%c")
                ? JOptionPane.showInputDialog(parent, "Comment:", commandName(command), JOptionPane.QUESTION_MESSAGE) : "";
        if (comment == null) {
            return false;
        }
        final List<String> out = new ArrayList<>();
        final int[] rc = { -1 };
        if (SwingUtilities.isEventDispatchThread()) {
            final Thread worker = new Thread(new Runnable() {
                public void run() {
                    rc[0] = execute(line, file, comment, out);
                }
            }, "sccCommand");
            worker.start();
            try {
                while (worker.isAlive()) {
                    worker.join(100L);
                    EventQueuePumper.pump(new EventQueuePumper.Condition() {
                        public boolean keepGoing() {
                            return worker.isAlive();
                        }
                    });
                }
            } catch (InterruptedException e) {
            }
        } else {
            rc[0] = execute(line, file, comment, out);
        }
        report(((SCCCommandLine) scc)._output, out, rc[0]);
        return rc[0] == 0;
    }

    // runs the line through the OS shell in the file's folder; the output lines are added to out
    private static int execute(String line, File file, String comment, List<String> out) {
        if (line == null || line.trim().length() == 0) {
            out.add("No command line is configured for this action.");
            return -1;
        }
        String cmd = line.replace("%f", file.getAbsolutePath());
        if (comment != null) {
            cmd = cmd.replace("%c", comment);
        }
        out.add(cmd);
        ProcessBuilder pb = Platform.isWindows()
                ? new ProcessBuilder("cmd", "/c", cmd) : new ProcessBuilder("/bin/sh", "-c", cmd);
        pb.directory(file.getAbsoluteFile().getParentFile());
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            p.getOutputStream().close();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                String s;
                while ((s = r.readLine()) != null) {
                    out.add(s);
                }
            } finally {
                r.close();
            }
            int rc = p.waitFor();
            if (rc != 0) {
                out.add("The command ended with exit code " + rc + ".");
            }
            return rc;
        } catch (IOException e) {
            out.add("The command could not be run: " + e.getMessage());
        } catch (InterruptedException e) {
            out.add("The command was interrupted.");
        }
        return -1;
    }

    // writes the lines to the output (on the event thread); the last line is an error when rc != 0
    private static void report(final SCCTextOutput output, final List<String> lines, final int rc) {
        Runnable write = new Runnable() {
            public void run() {
                for (int i = 0; i < lines.size(); i++) {
                    String s = lines.get(i);
                    int type = (rc != 0 && i == lines.size() - 1) ? 3 : 1;
                    if (output != null) {
                        output.write(type, s);
                    } else if (type == 3) {
                        System.err.println(s);
                    } else {
                        System.out.println(s);
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            write.run();
        } else {
            SwingUtilities.invokeLater(write);
        }
    }

    private static String commandName(int command) {
        for (int i = 0; i < COMMANDS.length; i++) {
            if (COMMANDS[i] == command) {
                return COMMAND_NAMES[i];
            }
        }
        return "Command " + command;
    }

    private static String getCommandLine(int command) {
        return commands().getProperty("command." + command, "");
    }

    private static File file() {
        return new File(System.getProperty("user.home"), ".sccCommandLines");
    }

    private static synchronized Properties commands() {
        if (_commands == null) {
            _commands = new Properties();
            File f = file();
            if (f.exists()) {
                try {
                    InputStream in = new FileInputStream(f);
                    try {
                        _commands.loadFromXML(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    System.err.println("Could not read " + f + ": " + e.getMessage());
                }
            }
        }
        return _commands;
    }

    private static synchronized void save(Properties p) {
        try {
            OutputStream o = new FileOutputStream(file());
            try {
                p.storeToXML(o, "Source control command lines");
            } finally {
                o.close();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Could not save " + file() + ": " + e.getMessage(),
                    "Source Control", JOptionPane.ERROR_MESSAGE);
        }
    }
}
