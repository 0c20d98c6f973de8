package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Utility class used to temporarily block the UI while we try to connect
 * to a server.
 *
 */
@SuppressWarnings("serial")
class ConnectingDialog
extends SybModalDialog
implements Runnable {

    private Runnable    _client;        // runnable object passed into constructor
    /**
     * Set on the client thread when the client returns or throws. Checked after the thread starts
     * so that a client which finishes first never causes the dialog to be shown.
     */
    private boolean     _done;          // true when back from user routine

    /**
     * Shows the dialog over the given owner while the client runs.
     */
    ConnectingDialog(Dialog owner, Runnable client) {
        super(owner);
        init(owner, client);
    }

    /**
     * Shows the dialog over the given owner while the client runs.
     */
    ConnectingDialog(Frame owner, Runnable client) {
        super(owner);
        init(owner, client);
    }

    /**
     * Build the GUI, start the client on a separate thread and show the
     * dialog until the client has finished.
     *@param    owner       window over which the dialog is positioned
     *@param    client      Runnable instance to run while the dialog is shown
     */
    private void init(Window owner, Runnable client) {
        // Record the user routine that we should invoke via our run() method.
        _client = client;

        // Create our GUI.
        createGUI();

        // Center ourselves over the owner window.
        setLocationRelativeTo(owner);

        // Spawn a new thread on which the client code will run.
        _done = false;
        // The thread is started only after the GUI is built and positioned, because run() on the
        // event thread may hide the dialog as soon as the client finishes.
        new Thread(this, "ConnectingDialog thread").start();

        // Only display if the client thread has not already finished.
        if (!_done) {
            UIUtils.ensureWindowIsVisible(this);

            // Show the dialog to the user.
            this.setVisible(true);

            // Destroy the GUI components to release their references.
            destroyGUI();
        }

        // We don't need the client reference any more.
        _client = null;
    }

    private void createGUI() {
        // Create the panel and add the components
        JPanel middlePanel = new JPanel();
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
        middlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Label with message and icon.
        // First try to load our own local image.
        URL connectingURL = this.getClass().getResource("connecting.gif");
        ImageIcon connectingIcon;
        // Falls back to the shared image set when no local connecting.gif resource is found.
        if (connectingURL != null) {
            connectingIcon = new ImageIcon(connectingURL);
        }
        else {
            connectingIcon = ISQLImages.getImageIcon("connecting");
        }

        SybLabel label;
        label = new SybLabel(ISQLResource.getISQLString(
                GeneralResources.getName(), "ConnectingToDatabase"));
        label.setIcon(connectingIcon);
        label.setIconTextGap(10);
        // Lets the label repaint itself as the animated image changes frames.
        connectingIcon.setImageObserver(label);
        middlePanel.add(label);
        middlePanel.add(Box.createVerticalStrut(5));

        // Set the title
        setTitle(ISQLResource.getISQLString(
                GeneralResources.getName(), "Interactive SQL"));

        getContentPane().add(middlePanel);
        pack();

        // The user cannot dismiss the dialog; only the client finishing hides it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
    }

    /**
     * Remove all the components from this dialog.
     */
    private void destroyGUI() {
        DialogUtils.removeComponents(this);
    }

    /**
     * On the AWT event thread this hides the dialog. On any other thread
     * it runs the client and then schedules itself on the event thread
     * to hide the dialog.
     */
    public void run() {
        // Thread in which we are being called determines what we do.
        if (EventQueue.isDispatchThread()) {
            // This branch is reached only through invokeLater from the worker thread's finally
            // block.
            this.setVisible(false);
            return;
        }

        // The finally block hides the dialog even if the client throws. Without it the dialog
        // would never be hidden.
        try {
            // Call our client object.
            _client.run();
        }
        finally {
            // Mark the client as finished.
            _done = true;

            // Hide the dialog on the event thread.
            SwingUtilities.invokeLater(this);
        }
    }

}
