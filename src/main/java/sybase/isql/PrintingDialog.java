/*
 * Tracks the printing of an SCEditor's contents in a modal dialog. create builds the dialog hidden
 * and hands it to editor.print as the job listener. Page callbacks record the page and queue run
 * on the Swing event thread, which shows the dialog the first time and updates the status. The
 * stop callback queues run to hide and dismantle the dialog. Cancel, or closing the window
 * mid-job, cancels the print and tears the dialog down at once.
 */
package sybase.isql;

import com.sybase.central.editor.SCEditor;
import com.sybase.util.DialogUtils;
import com.sybase.util.ImageUtils;
import com.sybase.util.PrintJobListener;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *  A dialog that shows print progress and lets the user cancel
 *  the print job.  This also implements the PrintJobListener interface
 *  for notification of various stages of the print job.
 */

class PrintingDialog extends SybModalDialog implements
                     PrintJobListener,
		     ActionListener,
		     Runnable,
		     WindowListener {


    /**
     * The dialog is not shown here; it first appears when run handles a printingPage callback.
     */
    static void create(Frame parentFrame, String dlgTitle, SCEditor editor) {
        PrintingDialog dlg = new PrintingDialog(parentFrame, dlgTitle, editor);
        editor.print(dlgTitle, dlg);
    }

    private SCEditor _editor;

    private SybLabel _status;
    private SybButton _cancel;

    /**
     * Set true by printingPage and false by printingStopped; run reads it to choose between
     * updating the dialog and closing it.
     */
    private boolean _isPrinting = false;
    private int _currentPage;
    
    
    private PrintingDialog(Frame parentFrame, String dlgTitle, SCEditor editor) {
	super(parentFrame, dlgTitle);
	_editor = editor;
	createUI(parentFrame);
    }

    private void createUI(Component parent) {
	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
	String status = ISQLResource.getISQLString(GeneralResources.getName(),
						   "PrintingStarting");
	_status = new SybLabel(status,
			       new ImageIcon(ImageUtils.loadImage(this, "printing.gif")),
			       SwingConstants.LEFT);
	Dimension d = _status.getPreferredSize();
	// Keeps the label at least 300 pixels wide, because the dialog is packed only once and cannot
	// be resized as the status text changes.
	if (d.width < 300) {
	    d.width = 300;
	    _status.setPreferredSize(d);
	}
	panel.add(_status);
	panel.add(Box.createVerticalStrut(10));

	String label = ISQLResource.getISQLString(GeneralResources.getName(),
						  "PrintingCancel");
	_cancel = new SybButton(label);
	_cancel.addActionListener(this);
        
	JPanel box = new JPanel();
	box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
	box.add(Box.createHorizontalGlue());
	box.add(_cancel);
	box.add(Box.createHorizontalGlue());
	box.setAlignmentX(Component.LEFT_ALIGNMENT);
	panel.add(box);

	getContentPane().add(panel);
	addWindowListener(this);
	pack();
	setLocationRelativeTo(parent);
	setResizable(false);
    }

    /**
     * Clears listeners and references after the dialog is hidden; the null check on _cancel lets a
     * repeated call pass.
     */
    private void destroy() {
	removeWindowListener(this);
	if (_cancel != null) {
	    _cancel.removeActionListener(this);
	    _cancel = null;
	}
	_editor = null;
	_status = null;
	DialogUtils.removeComponents(this);
    }
    
    //
    //  ActionListener I/F
    //
    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource() == _cancel) {
	    handleCancel();
	}
    }

    private void handleCancel() {
	// cancelPrint must come before destroy, because destroy sets _editor to null.
	_editor.cancelPrint();
	setVisible(false);
	destroy();
    }
    
    //
    //  PrintJobListener I/F
    //
    public void printingStarted() {
    }

    public void printingStopped() {
	_isPrinting = false;
	// The work is deferred to the event thread, where run reads the fields set by these callbacks.
	SwingUtilities.invokeLater(this);
    }
  
    public void printingPage(int pageNumber) {
	_isPrinting = true;
	_currentPage = pageNumber;
	SwingUtilities.invokeLater(this);
    }

    public void printerException(PrinterException pe) {
    }

    //
    //  Runnable
    //
    public void run() {
	if (_isPrinting) {
	    if (!isVisible()) {
		UIUtils.ensureWindowIsVisible(this);
		setVisible(true);
	    }
	    // _status is null once destroy has run.
	    if (_status != null) {
		String status = ISQLResource.getFormattedString(GeneralResources.getName(),
								"PrintingStatus",
								Integer.toString(_currentPage));
		_status.setText(status);
	    }
	}
	else {
	    setVisible(false);
	    destroy();
	}
    }

    //
    //  WindowListener I/F
    //
    public void windowClosing(WindowEvent we) {
	// A close request becomes a cancel only while a page is being printed.
	if (_isPrinting) {
	    handleCancel();
	}
    }

    public void windowActivated(WindowEvent we) { }
    public void windowClosed(WindowEvent we) { }
    public void windowDeactivated(WindowEvent we) { }
    public void windowDeiconified(WindowEvent we) { }
    public void windowIconified(WindowEvent we) { }
    public void windowOpened(WindowEvent we) { }

}
