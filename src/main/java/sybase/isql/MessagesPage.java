/*
 * Builds the Messages page of the options dialog and keeps three settings in step with it: command
 * timing, a separate messages pane, and the default messages pane height. The constructor loads
 * the stored values into the _opt_ fields and then builds the widgets from them. acceptChanges
 * reads the widgets back into those fields and writes all three to Preferences for the current
 * connection. Help and the icon come from shared helpers.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One page in the customization dialog; the parent dialog is expected to call acceptChanges to
 * save and destroy to release it.
 */
class MessagesPage extends BasePage {
    /**
     * Working copies of the stored options: filled by readSettings, used to set up the widgets,
     * then overwritten in acceptChanges before being saved.
     */
    private int _opt_messageLines;
    private boolean _opt_timeCommands;
    private boolean _opt_showSeparateMessagesPane;

    /**
     * Widgets created in createUI; acceptChanges reads them, so it must not run after destroy.
     */
    private SybCheckBox _timeCommands;
    private JTextField _messageLines;
    private SybCheckBox _showSeparateMessagesPane;

    /**
     * Create Messages page.
     */
    MessagesPage(CustomizeDialog parent, ISQLConnection conn) {
        super(parent, conn);

        // Must run before createUI, because the widgets take their starting state from the _opt_
        // fields that readSettings fills.
        readSettings();
        createUI();
    }

    // Read existing options for this page.
    private void readSettings() {
        _opt_messageLines = Preferences.getIntOption(_connection, "defaultMessagesPaneHeight", false);
        _opt_showSeparateMessagesPane = Preferences.getBooleanOption(_connection, "showSeparateMessagesPane", false);
        _opt_timeCommands = Preferences.getBooleanOption(_connection, "ISQL_command_timing", false);
    }

    // Create user interface for this page.
    private void createUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Children are stacked top to bottom in the order they are added: timing checkbox,
        // separate-pane checkbox, line-count row, then glue that takes up the extra height.
        add(createTimeCommandsPanel());
        _showSeparateMessagesPane = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "Show separate messages pane"));
        if (_opt_showSeparateMessagesPane)
            _showSeparateMessagesPane.setSelected(true);
        add(_showSeparateMessagesPane);
        add(createMessagesLinesPanel());
        add(Box.createVerticalGlue());
    }

    public String getTitle() {
        return ISQLResource.getISQLString(GeneralResources.getName(), "Messages");
    }

    public void destroy() {
        _timeCommands = null;
        _messageLines = null;
        super.destroy();
    }

    public void showHelp() {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_MESSAGES");
    }

    /**
     * Differs from showHelp only in the extra true argument passed to the help manager.
     */
    public void updateHelp() {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_MESSAGES", true);
    }

    public java.awt.Component getComponent() {
        return this;
    }

    // Create Messages lines panel.
    private JPanel createMessagesLinesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        SybLabel messagesLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "Default number of lines in Messages pane:"));
        // A preferred size with its width set to Integer.MAX_VALUE, used as the maximum, lets the
        // horizontal BoxLayout stretch the field across the row while keeping its height at the
        // preferred value.
        _messageLines = new JTextField(16);
        _messageLines.setText(Integer.toString(_opt_messageLines));
        Dimension pDim = _messageLines.getPreferredSize();
        pDim.width = Integer.MAX_VALUE;
        _messageLines.setMaximumSize(pDim);
        // Ties the label to the text field, so the label's mnemonic and accessibility point to the
        // field.
        messagesLabel.setLabelFor(_messageLines);
        panel.add(messagesLabel);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(_messageLines);

        // Aligns the row with the left edge of the vertical box it is added to.
        panel.setAlignmentX(LEFT_ALIGNMENT);
        return panel;
    }

    // Create Time Commands panel.
    private JPanel createTimeCommandsPanel() {
        ISQLResource r = ISQLResource.getISQLResource(sybase.isql.GeneralResources.getName());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        _timeCommands = new SybCheckBox(r.getISQLString("Measure execution time for SQL statements"));
        _timeCommands.setSelected(_opt_timeCommands);
        panel.add(_timeCommands);
        return panel;
    }

    // Read UI values and store them as preferences.
    public void acceptChanges() {
        _opt_timeCommands = _timeCommands.isSelected();
        _opt_showSeparateMessagesPane = _showSeparateMessagesPane.isSelected();
        // If the text is not a whole number, for example "abc", the value loaded when the page
        // opened is kept and saved again; a negative entry such as "-3" parses and is stored as it
        // is.
        try {
            _opt_messageLines = Integer.parseInt(_messageLines.getText());
        } catch (NumberFormatException e) {
            // ignore
        }

        // All three options are written every time, whether or not they changed.
        Preferences.setBooleanOption(_connection, "ISQL_command_timing", _opt_timeCommands);
        Preferences.setBooleanOption(_connection, "showSeparateMessagesPane", _opt_showSeparateMessagesPane);
        Preferences.setIntOption(_connection, "defaultMessagesPaneHeight", _opt_messageLines);
    }

    public Icon getCustomizationGroupIcon() {
        return ISQLImages.getImageIcon("message16");
    }

}
