/*
 * Builds and runs a modal message dialog: an icon and message text on the first row, an optional
 * caller-supplied panel on the next row, and a centered row of equal-width buttons with an
 * optional Help drop-down. The static create method constructs the dialog, shows it, tears down
 * its listeners and returns the recorded choice. Button clicks, the Escape key and closing the
 * window are routed through actionPerformed or windowClosing. Each of these stores the choice in
 * rc and hides the dialog, which lets create continue. Help, reached by the Help button, its
 * drop-down items or F1, opens the help index for a help ID without closing the dialog.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.DropDownButtonEvent;
import com.sybase.util.DropDownButtonListener;
import com.sybase.util.SybButton;
import com.sybase.util.SybDropDownButton;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.UIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A modal dialog that shows one or more buttons.
 * The create method does not exit until the user has selected a button.
 * The create method returns the index of the selected button.
 */
class PromptDialog extends SybModalDialog
    implements ActionListener, DropDownButtonListener, WindowListener
{
    /**
     * Action commands given to the keyboard bindings, so that actionPerformed can tell key presses
     * apart from button clicks, which it identifies by event source instead.
     */
    private static final String ESCAPE_KEY_COMMAND = "EscapeKey";
    private static final String HELP_KEY_COMMAND = "HelpKey";
    
    private int rc;           // index of selected button
    JButton[] _buttons;
    private SybDropDownButton _helpButton;
    /**
     * Value put into rc when Escape is pressed or the window is closed; -1 means no Escape binding
     * is registered, though closing the window still yields -1.
     */
    private int _escapeOption;

    /**
     * Pairs a help ID with the text shown for it; toString returns that display text, so the item
     * prints as its label.
     */
    static class HelpItem extends Object
    {
        String _id;
        String _displayText;

        HelpItem(String id, String text)
        {
            _id = id;
            _displayText = text;
        }

        String getHelpID()
        {
            return _id;
        }

        public String toString()
        {
            return _displayText;
        }
    }
    private String _helpKeyword = null;
    private HelpItem[] _helpItems = null;    


    
    /**
     * type picks the icon (2 error, 1 warning, otherwise information); defaultButton indexes
     * buttonLabels and gets the Enter default and initial focus; helpData is a flat array of ID
     * and text pairs.
     */
    private PromptDialog(JFrame  parent, int            type, 
                         String  title,  String         text,
                         String[] buttonLabels, int defaultButton,
                         int     escapeOption,
                         JComponent
			     additionalPanel,
                         String[] helpData)
    {
        super(parent, title);
	
        JButton focusButton = null;
        // Stays -1 unless a handler records a choice before the dialog is hidden.
        rc = -1;
	
        JPanel pane = new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	
        GridBagConstraints c = new GridBagConstraints();
	
        pane.setLayout(new GridBagLayout());
	
	// y is the next GridBag row; each add post-increments it, so the message goes in row 0, an
	// extra panel in row 1, and the buttons in the row after.
	int y = 0;
	
        //  Create the icon (2 = error, 1 = warning, otherwise information)

	JLabel icon;

        if (type == 2)
            icon = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
        else if (type == 1)
            icon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
        else
            icon = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));

        c.gridx = 0;
        c.gridy = y;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 10);
        pane.add(icon, c);
	
        SybMultiLineLabel lb = new SybMultiLineLabel(escapeAmpersands(text));
	
        c.gridx = 1;
        c.gridy = y++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        pane.add(lb, c);

	// The extra panel spans all columns and carries both weights, so it alone absorbs extra space
	// when the dialog is resized.
	if (additionalPanel != null)
	{
	    c.gridx = 0;
	    c.gridy = y++;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(5, 0, 5, 0); 
	    pane.add(additionalPanel, c);
	}
	   
	// Add buttons.
	JPanel p4 = new JPanel();
	p4.setLayout(new BoxLayout(p4, BoxLayout.X_AXIS));
	p4.add(Box.createHorizontalGlue());
	
	// A button's position in the array is the value create returns for it; a defaultButton outside
	// 0..length-1 leaves no default button and no focus request.
	_buttons = new JButton[buttonLabels.length];
	for (int i=0; i<buttonLabels.length; i++)
	{
	    _buttons[i] = new SybButton(buttonLabels[i]);
	    p4.add(_buttons[i]);
            _buttons[i].addActionListener(this);
	    if (i == defaultButton)
	    {
		getRootPane().setDefaultButton(_buttons[i]);
		focusButton = _buttons[i];
	    }//endif
	    p4.add(Box.createHorizontalStrut(5));
	}

	if(helpData != null)
	{
	    // helpData holds pairs of help ID and display text
	    _helpItems = new HelpItem[helpData.length/2];
	    for(int k = 0; k < helpData.length; k+=2)
	    {
		// For example {"a","About","b","Tips"} yields two items, with IDs "a" and "b" and labels
		// "About" and "Tips".
		_helpItems[k/2] = new HelpItem(helpData[k], helpData[k+1]);
	    }
	    _helpButton = new SybDropDownButton(ISQLResource.getISQLString(
						    GeneralResources.getName(),
						    "Help"),
						_helpItems);
	    _helpButton.addActionListener(this);
	    _helpButton.addDropDownButtonListener(this);
	    p4.add(_helpButton);
	}
	
	// Only the labeled buttons are made the same width; the Help button is not in _buttons.
	DialogUtils.makeComponentsSameWidth(_buttons);
	p4.add(Box.createHorizontalGlue());
    
	c.gridx = 0;
	c.gridy = y++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(0, 0, 0, 0);
        pane.add(p4, c);
        
        _escapeOption = escapeOption;
        if(escapeOption != -1)
        {
	    // If there is a cancel button allow the escape key to trigger it
	    getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
		    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

	// If there is a help button, enable the F1 key.
	if(helpData != null)
	{
	    getRootPane().registerKeyboardAction(this, HELP_KEY_COMMAND,
		    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
        getContentPane().add(pane);

	// The close box does nothing by itself, so windowClosing can route it through handleEscape and
	// set rc.
	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        
        // Packing first gives the dialog its size, which setLocationRelativeTo needs in order to
        // position it.
        pack();

	if (focusButton != null)
	    focusButton.requestFocus();
	
	setLocationRelativeTo(parent);

	// Beeps only when the "bell" preference is on; connection stays null when the parent is not a
	// ParentFrame.
	if (type == 2)
	{
            // Beep on an error
            ISQLConnection connection = null;
            if (parent instanceof ParentFrame)
		connection = ((ParentFrame)parent).getConnection();
	
            if (Preferences.getBooleanOption(connection , "bell"))  //$non-NLS$
		Toolkit.getDefaultToolkit().beep();
	}//endif
    }
    
    /**
     * Doubles every '&', so "A&B" becomes "A&&B"; the builder's capacity of len is only initial
     * and grows as characters are appended.
     */
    private String escapeAmpersands(String text)
    {
	final int len = text.length();
	
	final StringBuilder result = new StringBuilder(len);

	for (int i = 0; i < len; i++)
	{
	    final char ch = text.charAt(i);
	
	    if (ch == '&')
		result.append(ch);
		
	    result.append(ch);
	}//endfor
	
	return result.toString();
    }//endmethod
    
    /**
     * Reverses what the constructor registered (key bindings, window listener, button listeners,
     * default button), then removes the components and disposes the dialog; create calls it once
     * setVisible returns.
     */
    private void destroyGUI()
    {
        getRootPane().unregisterKeyboardAction(
	    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
	    
        getRootPane().unregisterKeyboardAction(
	    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
	    
        removeWindowListener(this);

	for (int i=0; i<_buttons.length; i++)
	{
            _buttons[i].removeActionListener(this);
	}//endfor
	_buttons = null;

	if (_helpButton != null)
	{
	    _helpButton.removeActionListener(this);
	    _helpButton.removeDropDownButtonListener(this);
	    _helpButton = null;
	}//endif
	
        getRootPane().setDefaultButton(null);
	DialogUtils.removeComponents(this);
	dispose();
    }
    
    private void handleEscape()
    {
	rc = _escapeOption;
        // Hiding the dialog ends the wait in create, which then reads rc.
        setVisible(false);
    }    
    
    public void actionPerformed(ActionEvent e)
    {
	Object source = e.getSource();
	
        if(_escapeOption != -1)
	{
	    // If there is a cancel button, allow ESCAPE to trigger it as well.
	    String cmdString = e.getActionCommand();
	    if (cmdString != null && (cmdString.equals(ESCAPE_KEY_COMMAND)))
	    {
		handleEscape();
		return;
	    }//endif
	}//endif
	
	// F1 opens the first help item's topic directly; this binding exists only when helpData was
	// given.
	String cmdString = e.getActionCommand();        
	if (cmdString != null && (cmdString.equals(HELP_KEY_COMMAND)))
	{
	    showHelp(_helpItems[0].getHelpID());
	    return;
	}//endif
	
	// Buttons are matched by identity, and the matching index becomes the result.
	for (int i=0; i<_buttons.length; i++)
	{
	    if (source == _buttons[i])
	    {
		rc = i;
		setVisible(false);
		return;
	    }
	}

	if(source == _helpButton)
	{
	    // A single help item opens directly; with several, the drop-down is shown and the user's
	    // pick arrives in dropDownItemClicked.
	    if(_helpItems.length == 1)
	    {
		showHelp(_helpItems[0].getHelpID());
	    }
	    else
		_helpButton.showDropDown();
	}
    }

    private void showHelp(String id)
    {
	ISQLHelpManager.showHelpIndex(this, id);
    }

    public void windowActivated(WindowEvent e)
    {
    }
    public void windowClosed(WindowEvent e)
    {
    }
    public void windowDeactivated(WindowEvent e)
    {
    }
    public void windowDeiconified(WindowEvent e)
    {
    }
    
    public void windowIconified(WindowEvent e)
    {
    }
    
    public void windowOpened(WindowEvent e)
    {
    }
    
    /**
     * Closing the window is handled the same way as Escape, so rc becomes _escapeOption.
     */
    public void windowClosing(WindowEvent e)
    {
	handleEscape();
    }

    public void dropDownItemClicked(DropDownButtonEvent e)
    {
	// The event index selects from _helpItems in the order the pairs appeared in helpData.
	showHelp(_helpItems[e.getIndex()].getHelpID());
    }

    public void dropDownOpening(DropDownButtonEvent e)
    {
    }


    /**
     * Returns the index of the clicked button, or escapeOption when Escape is pressed or the
     * window is closed.
     */
    static int create(JFrame parent, int type, 
		String title, String text,
		String[] buttonLabels, int defaultButton, int escapeOption,
		JComponent panel,
		String[] helpData)
    {
        PromptDialog dlg = new PromptDialog(parent, type, title, text,
					    buttonLabels, defaultButton,
					    escapeOption, panel,
					    helpData);
	UIUtils.ensureWindowIsVisible(dlg);
        dlg.setVisible(true);
        // Runs only after a handler has hidden the dialog; rc is a plain field, so it can still be
        // read after disposal.
        dlg.destroyGUI();
        return dlg.rc;
    }//endmethod
}
