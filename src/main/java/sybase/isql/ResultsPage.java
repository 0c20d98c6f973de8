/*
 * Lets the user view and edit the per-connection options for how query results are shown, then
 * saves them and applies them to the open windows. The constructor first loads each option into an
 * _opt_ field and then builds the form from those fields, so readSettings must run before
 * createUI. Listeners on the multiple-result-sets checkbox and the font radios call enableControls
 * to keep dependent controls in step, and the browse button opens a font chooser. acceptChanges
 * copies the widget state back into the fields and writes each option through Preferences. It then
 * pushes font, text-or-grid and truncation settings to each ParentFrame that WindowManager
 * returns.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybFontChooser;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The page is its own ActionListener and ItemListener, so one handler method of each kind serves
 * every control it registers on, and it tells them apart by the event source.
 */
class ResultsPage extends BasePage implements ActionListener, ItemListener {
    /**
     * The _opt_ fields hold option values between readSettings, createUI and acceptChanges;
     * createUI seeds the widgets from them, and acceptChanges overwrites them before writing them
     * back.
     */
    private String _opt_nulls;
    private int _opt_maxDisplayRows;
    private int _opt_truncationLength;
    private boolean _opt_showMultipleResultSets;
    private boolean _opt_autoRefetch;
    /**
     * Holds 0 for the last result set and 2 for all result sets; acceptChanges writes 1 for none,
     * and the panel treats any value other than 0 or 2 as none.
     */
    private int _opt_printResultSetToConsole;
    private boolean _opt_showRowNumber;
    /**
     * Holds either the marker "<system>", the marker "<editor>", or a font description; any other
     * string selects the custom-font radio.
     */
    private String _opt_resultSetFont;
    private boolean _opt_useGridsForResults;

    private SybCheckBox _showMultipleResultSets;
    private SybCheckBox _autoRefetch;
    private JTextField _nullsField;
    private JTextField _defaultsField;
    private UserDataComboBox _maxDisplayRows;
    private JTextField _truncationLength;
    private SybRadioButton _printLastResultSetToConsole;
    private SybRadioButton _printAllResultSetsToConsole;
    private SybRadioButton _printNoResultSetsToConsole;
    private SybCheckBox _showRowNumber;
    private SybRadioButton _systemFont;
    private SybRadioButton _editorFont;
    private SybRadioButton _customFont;
    private JTextField _fontName;
    private JButton _browseFont;
    /**
     * Stays null until createGridVersusTextPanel runs, which createUI does for every database
     * type, so acceptChanges can read _grids even when its panel is not shown.
     */
    private SybRadioButton _grids = null;
    private SybRadioButton _text = null;

    /**
     * Starts as the Font parsed from the same "resultSetFont" option and is replaced whenever the
     * font chooser returns a font; it feeds both the description field and the saved description.
     */
    private Font _customFontObject = null;

    /**
     * readSettings must come before createUI because the widgets take their initial state from the
     * _opt_ fields.
     */
    ResultsPage (CustomizeDialog parent, ISQLConnection con) {
        super(parent, con);
        readSettings();
        createUI();
    }


    /**
     * The "resultSetFont" option is read twice, once as a string to choose the font radio and once
     * as a Font object for the custom choice.
     */
    private void readSettings() {
        _opt_printResultSetToConsole = Preferences.getIntOption(_connection, 
                "printResultSetToConsole", false);
        _opt_showMultipleResultSets = Preferences.getBooleanOption(_connection, 
                "showMultipleResultSets", false);
        _opt_maxDisplayRows = Preferences.getIntOption(_connection, 
                "maxRowsFetchedForUI", false);
        _opt_showRowNumber = Preferences.getBooleanOption(_connection, 
                "showRowNumber", false);
        _opt_autoRefetch = Preferences.getBooleanOption(_connection, 
                "auto_refetch", false);
        _opt_truncationLength = Preferences.getIntOption(_connection, 
                "truncation_length", false);
        _opt_nulls = Preferences.getStringOption(_connection, 
                "nulls", false);
        _opt_resultSetFont = Preferences.getStringOption(_connection,
                "resultSetFont", false);
        _customFontObject = Preferences.getFontOption(_connection,
                "resultSetFont", false);
        _opt_useGridsForResults = Preferences.getBooleanOption(_connection, 
                "useGridsForResults", false);
    }


    /**
     * Removes the listeners this page registered on the checkbox, the three font radios and the
     * browse button before dropping the references, then lets the base class finish.
     */
    public void destroy() {
        _nullsField = null;
        _defaultsField = null;
        _maxDisplayRows = null;
        _truncationLength = null;
        _showMultipleResultSets.removeItemListener(this);
        _showMultipleResultSets = null;
        _printLastResultSetToConsole = null;
        _printAllResultSetsToConsole = null;
        _printNoResultSetsToConsole = null;
        _autoRefetch = null;
        _showRowNumber = null;
        _systemFont.removeItemListener(this);
        _systemFont = null;
        _editorFont.removeItemListener(this);
        _editorFont = null;
        _customFont.removeItemListener(this);
        _customFont = null;
        _browseFont.removeActionListener(this);
        _browseFont = null;
        _grids = null;
        _text = null;
        super.destroy();
    }


    /**
     * Lays out one row per option: a label in column 0 with no horizontal weight, and the field in
     * column 1 with weight 1 filling horizontally. The single gbc object is reused, so each add
     * resets the constraints it depends on.
     */
    private void createUI() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;

        Insets labelInsets = new Insets(0, 0, 5, 5);
        Insets fieldInsets = new Insets(0, 0, 5, 0);

        int row = 0;

        Dimension dim;

        //
        // Display NULL values as 
        //
        _nullsField = new JTextField(16);
        _nullsField.setText(_opt_nulls);

        // Fill to the right
        dim = _nullsField.getPreferredSize();
        // Lifts the width limit from the maximum size while keeping the preferred height.
        dim.width = Integer.MAX_VALUE;
        _nullsField.setMaximumSize(dim);

        SybLabel nullsLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "Display null values as:"));
        nullsLabel.setLabelFor(_nullsField);

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(nullsLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = fieldInsets;
        add(_nullsField, gbc);

        row++;


        //
        // Maximum number of rows to display
        //
        String[] maxRows = new String[] {
            ISQLResource.getISQLString(GeneralResources.getName(), "DisplayAllRows"),
            "50",
            "100",
            "500",
            "1000",
            "5000"
        };
        // Parallel to the labels array, so index i of one pairs with index i of the other;
        // Integer.MAX_VALUE is the value for the display-all entry at index 0.
        Object[] maxRowData = new Object[] {
            new Integer(Integer.MAX_VALUE),
            new Integer(50),
            new Integer(100),
            new Integer(500),
            new Integer(1000),
            new Integer(5000)
        };

        _maxDisplayRows = new UserDataComboBox(maxRows, maxRowData);

        // Snaps the stored value up to the smallest preset at least as large. For example 75 fails
        // <= 50, passes <= 100 and selects index 2 (100); 0 or a negative value selects 50; 6000
        // falls through to index 0, display all.
        if (_opt_maxDisplayRows <= 50) {
            _maxDisplayRows.setSelectedIndex(1);
        } else if (_opt_maxDisplayRows <= 100) {
            _maxDisplayRows.setSelectedIndex(2);
        } else if (_opt_maxDisplayRows <= 500) {
            _maxDisplayRows.setSelectedIndex(3);
        } else if (_opt_maxDisplayRows <= 1000) {
            _maxDisplayRows.setSelectedIndex(4);
        } else if (_opt_maxDisplayRows <= 5000) {
            _maxDisplayRows.setSelectedIndex(5);
        } else {
            _maxDisplayRows.setSelectedIndex(0);
        }

        // Fill to the right
        dim = _maxDisplayRows.getPreferredSize();
        dim.width = Integer.MAX_VALUE;
        _maxDisplayRows.setMaximumSize(dim);
        
        SybLabel maxRowsLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "Maximum number of rows to display:"));
        maxRowsLabel.setLabelFor(_maxDisplayRows);

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(maxRowsLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = fieldInsets;
        add(_maxDisplayRows, gbc);

        row++;

        //
        // Truncation length
        //
        _truncationLength = new JTextField(16);
        // The stored int is shown as text and parsed back by acceptChanges.
        _truncationLength.setText(Integer.toString(_opt_truncationLength));

        // Fill to the right
        dim = _truncationLength.getPreferredSize();
        dim.width = Integer.MAX_VALUE;
        _truncationLength.setMaximumSize(dim);
        
        SybLabel truncationLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "TruncationLength"));
        truncationLabel.setLabelFor(_truncationLength);
        
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(truncationLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = fieldInsets;
        add(_truncationLength, gbc);

        row++;

        //
        // Show multiple result sets
        //
        _showMultipleResultSets = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "Show multiple result sets"));
        _showMultipleResultSets.setSelected(_opt_showMultipleResultSets);
        // Toggling this box runs enableControls, which enables or disables the
        // print-all-result-sets option.
        _showMultipleResultSets.addItemListener(this);

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(_showMultipleResultSets, gbc);

        row++;

        //
        // Show row number
        //
        _showRowNumber = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "ShowRowNumber"));
        _showRowNumber.setSelected(_opt_showRowNumber);

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(_showRowNumber, gbc);

        row++;

        //
        // Auto refetch results
        //
        _autoRefetch = new SybCheckBox(ISQLResource.getISQLString(GeneralResources.getName(), "Automatically refetch results"));
        _autoRefetch.setSelected(_opt_autoRefetch);

        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = labelInsets;
        add(_autoRefetch, gbc);

        row++;

        // Print result set to console (not shown for database type 1)
        JPanel printRsToConPanel = createPrintResultSetPanel();
        if (_connection.getDatabaseType() != 1) {
            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.weightx = 0.0;
            // gridwidth 2 persists in the shared gbc for every later add, so the panels below also
            // span both columns.
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = labelInsets;
            add(printRsToConPanel, gbc);
            row++;
        }

        // Display results as Grids Vs. Results as Text (only for database type 1)
        JPanel gridsVsTextPanel = createGridVersusTextPanel();
        if (_connection.getDatabaseType() == 1) {
            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.weightx = 0.0;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = labelInsets;
            add(gridsVsTextPanel, gbc);
            row++;
        }

        // RST Font
        JPanel fontPanel = createResultSetFontPanel();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = labelInsets;
        add(fontPanel, gbc);

        row++;
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        // Vertical glue with weighty 1 in the last row takes up the spare height and keeps the
        // rows packed at the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = labelInsets;
        add(Box.createVerticalGlue(), gbc);
    }

    /**
     * Builds a titled panel with a prompt label, then the grids radio and the text radio, each
     * followed by an explanation label indented 20 pixels.
     */
    private JPanel createGridVersusTextPanel() {
        ISQLResource r = ISQLResource.getISQLResource(GeneralResources.getName());

        JPanel tPanel = new JPanel(new GridBagLayout());
        tPanel.setBorder(BorderFactory.createTitledBorder(ISQLResource.getISQLString(GeneralResources.getName(), "ResultsFormat")));

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.gridy = 0;

        // How do you want results displayed?
        SybLabel l1 = new SybLabel(r.getISQLString("HOW_DO_YOU_WANT_RESULTS_DISPLAYED"));
        c.gridx = 0;
        tPanel.add(l1, c);

        c.gridy++;
        // Grids
        _grids = new SybRadioButton(r.getISQLString("GRIDS"));
        tPanel.add(_grids, c);

        c.gridy++;
        SybLabel l2 = new SybLabel(r.getISQLString("GRIDS_EXPLANATION"));
        // GridBagLayout copies the constraints when add is called, so changing the insets
        // afterwards does not affect components already added; resetting to 0 keeps the next radio
        // unindented.
        c.insets.left = 20;
        tPanel.add(l2, c);
        c.insets.left = 0;

        c.gridy++;
        // Text
        _text = new SybRadioButton(r.getISQLString("TEXT"));
        tPanel.add(_text, c);

        c.gridy++;
        SybLabel l3 = new SybLabel(r.getISQLString("TEXT_EXPLANATION"));
        c.insets.left = 20;
        tPanel.add(l3, c);
        c.insets.left = 0;
        c.gridy++;

        // The group makes grids and text mutually exclusive, and exactly one is selected from
        // _opt_useGridsForResults.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_grids);
        bg.add(_text);
        if (this._opt_useGridsForResults) {
            _grids.setSelected(true);
        } else {
            _text.setSelected(true);
        }

        return tPanel;
    }

	// Create the Print ResultSet To Console panel here 
    private JPanel createPrintResultSetPanel() {
        JPanel pan = new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory
                        .createTitledBorder(ISQLResource.getISQLString(
                                GeneralResources.getName(), "ConsoleMode")), BorderFactory
                        .createEmptyBorder(5, 5, 5, 5)));

        SybLabel l = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                "PrintResultSetToConsole"));

        _printLastResultSetToConsole = new SybRadioButton(ISQLResource
                .getISQLString(GeneralResources.getName(), "PrintResultSetToConsoleLast"));
        _printAllResultSetsToConsole = new SybRadioButton(ISQLResource
                .getISQLString(GeneralResources.getName(), "PrintResultSetToConsoleAll"));
        _printNoResultSetsToConsole = new SybRadioButton(ISQLResource
                .getISQLString(GeneralResources.getName(), "PrintResultSetToConsoleNone"));
        // 0 = last result set, 2 = all result sets, otherwise none
        if (_opt_printResultSetToConsole == 0)
            _printLastResultSetToConsole.setSelected(true);
        else if (_opt_printResultSetToConsole == 2)
            _printAllResultSetsToConsole.setSelected(true);
        else
            _printNoResultSetsToConsole.setSelected(true);

        // The group and display order are last, none, all, which differs from the numeric coding
        // of 0, 1 and 2.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_printLastResultSetToConsole);
        bg.add(_printNoResultSetsToConsole);
        bg.add(_printAllResultSetsToConsole);

        pan.add(l);
        pan.add(_printLastResultSetToConsole);
        pan.add(_printNoResultSetsToConsole);
        pan.add(_printAllResultSetsToConsole);
        return pan;
    }


    //
    // Create the font-chooser panel.
    //
    private JPanel createResultSetFontPanel() {
        JPanel pan = new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory
                        .createTitledBorder(ISQLResource.getISQLString(
                                GeneralResources.getName(), "FontGroupBox")), BorderFactory
                        .createEmptyBorder(5, 5, 5, 5)));

        SybLabel l = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                "WhichFontToUseForRST"));

        _systemFont = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), 
                "RSTFontSystemFont"));
        _editorFont = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), 
                "RSTFontEditorFont"));
        _customFont = new SybRadioButton(ISQLResource.getISQLString(GeneralResources.getName(), 
                "RSTFontCustomFont"));

        ButtonGroup bg = new ButtonGroup();
        bg.add(_systemFont);
        bg.add(_editorFont);
        bg.add(_customFont);

        // The listeners are attached before the initial setSelected below, so that selection fires
        // itemStateChanged and runs enableControls once the form is built. That works only because
        // _fontName, _browseFont, the checkbox and the print radios already exist by then.
        _systemFont.addItemListener(this);
        _editorFont.addItemListener(this);
        _customFont.addItemListener(this);

        _fontName = new JTextField(20);

        // Make sure the font-name text field is no taller than its
        // preferred height
        Dimension fNamePrefSize = _fontName.getPreferredSize();
        Dimension fNameMaxSize = _fontName.getMaximumSize();
        // Caps the height at the preferred height so the horizontal box does not stretch the field
        // taller than its row.
        fNameMaxSize.height = fNamePrefSize.height;  // for proper alignment
        _fontName.setMaximumSize(fNameMaxSize);

        // The user cannot type a name here; only setFontDescription changes the text.
        _fontName.setEditable(false);
        
        _browseFont = new SybButton(ISQLResource.getISQLString(GeneralResources.getName(),
                "BrowseFont"));
        _browseFont.addActionListener(this);

        // Only the two exact marker strings select the system or editor radio; any other stored
        // string, including an empty one, selects custom.
        if (_opt_resultSetFont.equals("<system>")) {
            _systemFont.setSelected(true);
        } else if (_opt_resultSetFont.equals("<editor>")) {
            _editorFont.setSelected(true);
        } else {
            _customFont.setSelected(true);
        }
        // Fills the description from _customFontObject whatever radio is selected, so a previously
        // loaded custom font stays visible while disabled.
        setFontDescription();

        pan.add(l);
        pan.add(_systemFont);
        pan.add(_editorFont);
        pan.add(_customFont);
        
        JPanel fontPanel = new JPanel();
        fontPanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.X_AXIS));
        fontPanel.add(_fontName);
        fontPanel.add(Box.createHorizontalStrut(10));
        fontPanel.add(_browseFont);
        fontPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        pan.add(fontPanel);

        return pan;
    }

    //
    // Enable controls.
    //
    private void enableControls() {
        boolean enableBrowse = _customFont.isSelected();
        _fontName.setEnabled(enableBrowse);
        _browseFont.setEnabled(enableBrowse);
        
        boolean enableAllResultSets = _showMultipleResultSets.isSelected();
        if (!enableAllResultSets && _printAllResultSetsToConsole.isSelected()) {
            _printLastResultSetToConsole.setSelected(true);
        }
        _printAllResultSetsToConsole.setEnabled(enableAllResultSets);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _browseFont) {
            handleBrowseFont();
        }
    }
    
    /**
     * Reacts to every event from the multiple-result-sets checkbox, both check and uncheck, but
     * only to SELECTED events from the font radios. A switch within the radio group also fires
     * SELECTED for the new radio, so deselection events add nothing.
     */
    public void itemStateChanged(ItemEvent e) {
        if ((e.getSource() == _showMultipleResultSets) ||
            (e.getStateChange() == e.SELECTED)) {
            enableControls();
        }
    }
    
    //
    // Handle browse-font button.
    //
    private void handleBrowseFont() {
        Dialog parentDialog;
        Font origFont;
        
        // The chooser is parented to the nearest enclosing Dialog found by walking up the
        // component tree from this page.
        parentDialog = (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class,
                this);

        origFont = null;
        if (_customFontObject != null) {
            origFont = _customFontObject;
        } else {
            origFont = (new JTable()).getFont();
        }
        
        Font newFont = SybFontChooser.create(parentDialog, origFont);
        if (newFont != null) {
            _customFontObject = newFont;
            setFontDescription();
        }
    }
    
    //
    // Set the font description.
    //
    private void setFontDescription() {
        if (_customFontObject == null) {
            _fontName.setText("");
        } else {
            StringBuffer desc = new StringBuffer(64);
            desc.append((_customFontObject.getSize() * 3 + 2)/4);
            desc.append(".");
            desc.append(_customFontObject.getFamily());
            _fontName.setText(desc.toString());
        }
    }


    /**
     * Copies each widget into its _opt_ field, writes every option for this connection, then
     * refreshes the windows.
     */
    public void acceptChanges() {
        _opt_nulls = _nullsField.getText().trim();
        try {
            int sel = _maxDisplayRows.getSelectedIndex();
            // An index of -1 means nothing is selected, so the previous row limit is kept;
            // otherwise the Integer stored alongside the chosen entry is used.
            if (sel != -1)
                _opt_maxDisplayRows = ((Integer) _maxDisplayRows.getUserData(sel)).intValue();
        }
        catch (NumberFormatException ex) {
        }
        try {
            // Text that does not parse keeps the previous truncation length without any message;
            // parseInt does not trim, so " 80" is rejected just like "abc".
            _opt_truncationLength = Integer.parseInt(_truncationLength.getText());
        } catch (NumberFormatException nfe) {
            // ignore error
        }
        _opt_showMultipleResultSets = _showMultipleResultSets.isSelected();
        // Encodes the radios back into the 0, 2 and 1 scheme that createPrintResultSetPanel
        // decodes.
        if (_printLastResultSetToConsole.isSelected())
            _opt_printResultSetToConsole = 0;
        else if (_printAllResultSetsToConsole.isSelected())
            _opt_printResultSetToConsole = 2;
        else
            _opt_printResultSetToConsole = 1;
        _opt_autoRefetch = _autoRefetch.isSelected();
        _opt_showRowNumber = _showRowNumber.isSelected();
        // The old font string is kept so that the open result tables are refreshed only when the
        // font setting actually changes.
        String oldRsFont = _opt_resultSetFont;
        if (_systemFont.isSelected()) {
            _opt_resultSetFont = "<system>";
        } else if (_editorFont.isSelected()) {
            _opt_resultSetFont = "<editor>";
        } else if (_customFont.isSelected()) {
            // If custom is chosen but no font was ever loaded or picked, the system marker is
            // saved instead.
            if (_customFontObject != null) {
                _opt_resultSetFont  = Preferences.createFontDescription(_customFontObject);
            } else {
                _opt_resultSetFont  = "<system>";
            }
        }
        // For database types that hide the grid/text panel, this records whatever the hidden
        // radios were initialised to.
        _opt_useGridsForResults = _grids.isSelected();
        
        Preferences.setStringOption(_connection, "nulls", _opt_nulls);
        Preferences.setIntOption(_connection, "maxRowsFetchedForUI", 
                _opt_maxDisplayRows);
        Preferences.setIntOption(_connection, "truncation_length", 
                _opt_truncationLength);
        Preferences.setBooleanOption(_connection, "showMultipleResultSets",
                _opt_showMultipleResultSets);
        Preferences.setIntOption(_connection, "printResultSetToConsole",
                _opt_printResultSetToConsole);
        Preferences.setBooleanOption(_connection, "auto_refetch",
                _opt_autoRefetch);
        Preferences.setBooleanOption(_connection, "showRowNumber",
                _opt_showRowNumber);
        Preferences.setStringOption(_connection, "resultSetFont",
                _opt_resultSetFont);
        Preferences.setBooleanOption(_connection, "useGridsForResults", 
                _opt_useGridsForResults);
        
        // Triggers a refresh when the new value is non-null and either the old value was null or
        // the two strings differ.
        if (((oldRsFont == null) && (_opt_resultSetFont != null)) ||
            ((oldRsFont != null) && (_opt_resultSetFont != null) &&
                !oldRsFont.equals(_opt_resultSetFont))) {
            Object[] parentFrames = WindowManager.getParentFrames();
            for (int idx = 0; idx < parentFrames.length; idx++) {
                if (parentFrames[idx] instanceof ParentFrame) {
                    // Update RSTs in editors right away
                    ((ParentFrame) parentFrames[idx]).updateResultSetTableFont();
                }
            }
        }
        
        // Runs on every accept, even with no change, pushing the text-versus-grid mode and the
        // truncation length to each ParentFrame.
        Object[] parentFrames = WindowManager.getParentFrames();
        for (int idx = 0; idx < parentFrames.length; idx++) {
            if (parentFrames[idx] instanceof ParentFrame) {
                ParentFrame parentFrame = (ParentFrame)parentFrames[idx];
                parentFrame.setShowResultsAsText(_opt_useGridsForResults == false);
                parentFrame.updateResultSetTableTruncationLength();
            }
        }
    }


    public String getTitle() {
        return ISQLResource.getISQLString(GeneralResources.getName(), "Appearance");
    }


    /**
     * Both help methods open the same topic key; updateHelp only adds a true argument.
     */
    public void showHelp() {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_APPEARANCE");
    }

    public void updateHelp() {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_APPEARANCE", true);
    }

    /**
     * The page is its own displayed component.
     */
    public Component getComponent() {
        return this;
    }
    
    public Icon getCustomizationGroupIcon() {
        return ISQLImages.getImageIcon("results16");
    }

}
