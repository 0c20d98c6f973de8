/*
 * A modal dialog for editing two settings, a port number and an inactivity timeout, starting from
 * values the caller passes in along with their defaults. The constructor stores those values,
 * builds the controls and fills them from the current values. All three buttons and the Escape key
 * are routed through actionPerformed. OK copies the control contents back into the fields, Use
 * Defaults resets only the controls, and Cancel or Escape hide the dialog without touching the
 * fields. After the dialog is hidden, results are read through isOK, getPort and
 * getInactivityTimeout, and destroy then detaches listeners and drops component references.
 */
package sybase.isql;

import com.sybase.util.DialogUtils;
import com.sybase.util.NumericTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybModalDialog;
import com.sybase.util.SybTextArea;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

class FastLoaderConfigurationDialog extends SybModalDialog implements ActionListener
{
    /**
     * Action command attached to the Escape keystroke on the root pane. Because that event's
     * source is not one of the buttons, actionPerformed matches it in its final branch.
     */
    private static final String ESCAPE_KEY_COMMAND = "EscapeKey"; //NOI18N

    /**
     * Set to true only by handleOK. Cancel and Escape leave it false, so callers can tell a
     * confirmed close from an abandoned one.
     */
    private boolean _retcode;

    private SybButton _ok = null;
    private SybButton _cancel = null;
    private SybButton _useDefaults = null;

    private JTextField _portNumber = null;
    private UserDataComboBox _inactivityTimer = null;

    /**
     * Hold the values shown on entry and are overwritten only by handleOK. This is what lets
     * Cancel return the caller's original settings unchanged.
     */
    private int _port;
    private int _inactivityTimeout;
    /**
     * Used only by the Use Defaults button, which writes them into the controls but not into _port
     * or _inactivityTimeout.
     */
    private int _defaultPort;
    private int _defaultInactivityTimeout;

    FastLoaderConfigurationDialog(Dialog frame, int port, int inactivityTimeout,
            int defaultPort, int defaultInactivityTimeout)
    {
        super(frame);

        setTitle(ISQLResource.getISQLString(GeneralResources.getName(),
            "FastLoaderConfigurationTitle")); //NOI18N

        _port = port;
        _inactivityTimeout = inactivityTimeout;
        _defaultPort = defaultPort;
        _defaultInactivityTimeout = defaultInactivityTimeout;
        _retcode = false;

        // Must follow the field assignments, because createUI ends by loading _port and
        // _inactivityTimeout into the controls. It must also precede pack, so the computed size
        // includes every component.
        createUI();

        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    boolean isOK()
    {
        return (_retcode);
    }

    int getPort()
    {
        return (_port);
    }

    int getInactivityTimeout()
    {
        return (_inactivityTimeout);
    }

    /**
     * Releases the buttons' listener registrations and the component tree. The getters still work
     * afterwards since they read plain int fields, but setControlValues and handleOK would no
     * longer find their controls.
     */
    void destroy()
    {
        _portNumber = null;
        _inactivityTimer = null;

        if (_useDefaults != null)
        {
            _useDefaults.removeActionListener(this);
            _useDefaults = null;
        }

        if (_ok != null)
        {
            _ok.removeActionListener(this);
            _ok = null;
        }

        if (_cancel != null)
        {
            _cancel.removeActionListener(this);
            _cancel = null;
        }

        DialogUtils.removeComponents(this);
    }

    private void createUI()
    {
        JPanel panel, subpanel;
        GridBagConstraints subgbc;
        SybLabel icon, label;
        SybTextArea about;
        ISQLResource res = ISQLResource.getISQLResource(GeneralResources.getName());

        panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        subpanel = new JPanel();
        subpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(res.getISQLString("FastLoaderPortNumberTitle")), //NOI18N
              BorderFactory.createEmptyBorder(5, 5, 10, 5)));
        subpanel.setLayout(new GridBagLayout());
        subgbc = new GridBagConstraints();

        icon = new SybLabel(ISQLImages.getImageIcon("port_number")); // NOI18N
        icon.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
        subgbc.gridx     = 0;
        subgbc.gridy     = 0;
        subpanel.add(icon, subgbc);

        about = new SybTextArea(res.getISQLString("FastLoaderAboutPortNumber")); // NOI18N
        about.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        about.setFont(icon.getFont());
        about.setLineWrap(true);
        about.setWrapStyleWord(true);
        // The column count sets the text area's preferred width, and so the width the wrapped help
        // text gives the non-resizable dialog.
        about.setColumns(48);
        about.setEditable(false);
        about.setForeground(icon.getForeground());
        about.setBackground(icon.getBackground());
        // Use the background color since this information is not selectable.
        about.setSelectionColor(icon.getBackground());
        about.setSelectedTextColor(icon.getForeground());
        // Keeps Tab traversal moving between the editable controls and buttons instead of stopping
        // on the help text.
        about.setFocusable(false);
        subgbc.gridx     = 1;
        subgbc.gridy     = 0;
        subgbc.gridwidth = 2;
        // Gives the help text all extra horizontal space in this panel, since the icon column
        // keeps weight zero.
        subgbc.weightx   = 1;
        subpanel.add(about, subgbc);

        label = new SybLabel(res.getISQLString("FastLoaderPortNumber")); //NOI18N
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        subgbc.gridx     = 1;
        subgbc.gridy     = 1;
        subgbc.gridwidth = 1;
        subgbc.weightx   = 0;
        subpanel.add(label, subgbc);

        _portNumber = new NumericTextField();
        subgbc.gridx     = 2;
        subgbc.gridy     = 1;
        subgbc.gridwidth = 1;
        subgbc.weightx   = 1;
        // Stretches the field across its cell so it lines up with the right edge of the help text
        // above.
        subgbc.fill      = GridBagConstraints.HORIZONTAL;
        subpanel.add(_portNumber, subgbc);

        label.setLabelFor(_portNumber);

        panel.add(subpanel);
        panel.add(Box.createVerticalStrut(5));


        subpanel = new JPanel();
        subpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(res.getISQLString("FastLoaderInactivityTimerTitle")), //NOI18N
              BorderFactory.createEmptyBorder(5, 5, 10, 5)));
        subpanel.setLayout(new GridBagLayout());
        // A fresh constraints object so the fill, gridwidth and weight left over from the first
        // panel do not carry into this one.
        subgbc = new GridBagConstraints();

        icon = new SybLabel(ISQLImages.getImageIcon("inactivity_timer")); // NOI18N
        icon.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
        subgbc.gridx     = 0;
        subgbc.gridy     = 0;
        subpanel.add(icon, subgbc);

        about = new SybTextArea(res.getISQLString("FastLoaderAboutInactivityTimer")); // NOI18N
        about.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        about.setFont(icon.getFont());
        about.setLineWrap(true);
        about.setWrapStyleWord(true);
        about.setColumns(48);
        about.setEditable(false);
        about.setForeground(icon.getForeground());
        about.setBackground(icon.getBackground());
        // Use the background color since this information is not selectable.
        about.setSelectionColor(icon.getBackground());
        about.setSelectedTextColor(icon.getForeground());
        about.setFocusable(false);
        subgbc.gridx     = 1;
        subgbc.gridy     = 0;
        subgbc.gridwidth = 2;
        subgbc.weightx   = 1;
        subpanel.add(about, subgbc);

        label = new SybLabel(res.getISQLString("FastLoaderInactivityTimer")); //NOI18N
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        subgbc.gridx     = 1;
        subgbc.gridy     = 1;
        subgbc.gridwidth = 1;
        subgbc.weightx   = 0;
        subpanel.add(label, subgbc);

        String[] names = new String[] {
            res.getISQLString("FastLoaderNever"),
            res.getISQLString("FastLoader30Min"),
            res.getISQLString("FastLoader1Hour"),
            res.getISQLString("FastLoader2Hours"),
            res.getISQLString("FastLoader3Hours"),
            res.getISQLString("FastLoader4Hours"),
            res.getISQLString("FastLoader5Hours"),
        };

        // Paired with names by index, so both arrays must keep the same length and order. The
        // selected entry's Integer is what handleOK stores as the timeout.
        Object[] values = new Object[] {
            new Integer(0),
            new Integer(30),
            new Integer(60),
            new Integer(120),
            new Integer(180),
            new Integer(240),
            new Integer(300),
        };

        _inactivityTimer = new UserDataComboBox(names, values);
        subgbc.gridx     = 2;
        subgbc.gridy     = 1;
        subgbc.gridwidth = 1;
        subgbc.weightx   = 1;
        subgbc.fill      = GridBagConstraints.HORIZONTAL;
        subpanel.add(_inactivityTimer, subgbc);

        label.setLabelFor(_inactivityTimer);

        panel.add(subpanel);
        panel.add(Box.createVerticalStrut(5));


        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

        _ok = new SybButton(res.getISQLString("FastLoaderOK")); // NOI18N
        _ok.addActionListener(this);
        _cancel = new SybButton(res.getISQLString("FastLoaderCancel")); // NOI18N
        _cancel.addActionListener(this);
        _useDefaults = new SybButton(res.getISQLString("FastLoaderUseDefaults")); //NOI18N
        _useDefaults.addActionListener(this);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(_useDefaults);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(_ok);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(_cancel);

        // Only OK and Cancel are given matching widths; Use Defaults keeps its own preferred
        // width.
        DialogUtils.makeComponentsSameWidth(new JComponent[] {_ok, _cancel});

        panel.add(Box.createVerticalGlue());
        panel.add(buttons);

        // Registered for when focus is anywhere inside the dialog, so Escape cancels even while
        // the text field or combo box has focus.
        getRootPane().registerKeyboardAction(this, ESCAPE_KEY_COMMAND,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Makes Enter trigger OK, which runs the same handleOK path as a click.
        getRootPane().setDefaultButton(_ok);

        // Fills the controls from the values passed to the constructor, not from the defaults.
        setControlValues(_port, _inactivityTimeout);

        getContentPane().add(panel);
    }

    private void setControlValues(int port, int inactivityTimeout)
    {
        // Selects by matching the Integer user data rather than by list position. For example, a
        // timeout of 120 picks the fourth entry.
        _inactivityTimer.setSelectedByUserData(new Integer(inactivityTimeout));
        _portNumber.setText(Integer.toString(port));
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == _ok)
            handleOK();
        else if (source == _cancel)
            handleCancel();
        else if (source == _useDefaults)
        {
            // Changes only what is displayed; a later Cancel still leaves _port and
            // _inactivityTimeout as they were.
            setControlValues(_defaultPort, _defaultInactivityTimeout);
        }
        else
        {
            String command = e.getActionCommand();

            if (command != null && command.equals(ESCAPE_KEY_COMMAND))
                handleCancel();
        }
    }

    private void handleOK()
    {
        String s = _portNumber.getText();

        // An empty or null field keeps the previous port.
        if (s != null && s.length() != 0)
        {
            try
            {
                // Text that does not parse, such as a value beyond int range like 99999999999,
                // throws and is ignored, leaving _port at its earlier value.
                _port = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                // keep the previous port number
            }
        }

        // A negative index means nothing is selected, in which case the previous timeout is kept.
        int selected = _inactivityTimer.getSelectedIndex();

        if (selected >= 0)
        {
            // The cast holds because every user data value supplied in createUI is an Integer.
            _inactivityTimeout = ((Integer)
                _inactivityTimer.getUserData(selected)).intValue();
        }

        // Set before hiding, so the result is already in place when the modal dialog returns
        // control to its caller.
        _retcode = true;
        setVisible(false);
    }

    private void handleCancel()
    {
        // Reached from both the Cancel button and the Escape keystroke, and always leaves the
        // stored values untouched.
        _retcode = false;
        setVisible(false);
    }
}
