// Stand-in for the error-reporting library's ExceptionHandler: writes the report the client gives (and the stack trace) to stderr, and shows a plain message dialog in the GUI.
package com.ianywhere.errorreporting;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ExceptionHandler {

    private static ExceptionHandlerClient _client = null;

    public static void init(ExceptionHandlerClient client) {
        _client = client;
    }

    // routes exceptions nobody caught to handleException
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable t) {
                handleException(t);
            }
        });
    }

    public static void handleException(Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        final ExceptionHandlerClient client = _client;
        final String report;
        if (client == null) {
            report = trace.toString();
        } else {
            report = client.getApplicationInformation() + "\n" + trace + "\n" + client.getContactInformation();
        }
        System.err.println(report);
        if (client != null && client.useGUI() && !GraphicsEnvironment.isHeadless()) {
            Runnable show = new Runnable() {
                public void run() {
                    JTextArea text = new JTextArea(report, 20, 80);
                    text.setEditable(false);
                    text.setCaretPosition(0);
                    JOptionPane.showMessageDialog(client.getParent(), new JScrollPane(text),
                            client.getDialogTitle(), JOptionPane.ERROR_MESSAGE);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                show.run();
            } else {
                SwingUtilities.invokeLater(show);
            }
        }
    }

    // the text centred in a box of '*' of the given width
    public static String printBox(String text, int width) {
        String line = times('*', width);
        int inner = Math.max(width - 4, text.length());
        int left = (inner - text.length()) / 2;
        String middle = "* " + times(' ', left) + text + times(' ', inner - text.length() - left) + " *";
        return line + "\n" + middle + "\n" + line;
    }

    private static String times(char c, int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
