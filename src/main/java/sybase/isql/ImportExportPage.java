/*
 * Options page for the default import and export settings of one connection. The constructor first
 * reads six per-connection preferences into the _opt_ fields and then builds the widgets from
 * them. The widgets hold the user's edits until acceptChanges copies selected or non-blank values
 * back into the _opt_ fields and writes all six preferences. The two format combos pair localized
 * display names with numeric file format codes through parallel user-data arrays, so the stored
 * value is a code and never a list index.
 */
package sybase.isql;

import com.sybase.customization.CustomizeDialog;
import com.sybase.util.SybLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ImportExportPage extends BasePage
{


    //=================================================================
    // Members
    //=================================================================

    private int _opt_importFormat;
    /**
     * Cached option values. readSettings loads them, the create panel methods use them to seed the
     * widgets, and acceptChanges overwrites them. The two format fields hold file format codes,
     * not combo indexes.
     */
    private int _opt_exportFormat;
    private String _opt_fieldSeparator;
    private String _opt_quote;
    private String _opt_escapeCharacter;
    private String _opt_encoding;

    /**
     * Editors built by the create panel methods; acceptChanges reads every one of them, so it
     * relies on createUI having run and on destroy not having run yet.
     */
    private UserDataComboBox _exportFormat;
    private UserDataComboBox _importFormat;
    private JTextField _fieldSeparator;
    private JTextField _quote;
    private LimitedTextField _escapeCharacter;
    private JComboBox _encoding;

    //=================================================================
    // Construction
    //=================================================================

    ImportExportPage(CustomizeDialog parent, ISQLConnection conn)
    {
        super(parent, conn);
        // The order matters because createUI seeds each widget from the _opt_ fields, which would
        // still be zero or null if settings were read afterwards.
        readSettings();
        createUI();
    }

    //=================================================================
    // Functions
    //=================================================================

    private void readSettings()
    {
        // Each option is read for this connection under a fixed key, and acceptChanges writes back
        // under the same keys, so a key renamed here must also be renamed there.
        _opt_importFormat = Preferences.getFileFormatCode(_connection,
                "input_format", false);
        _opt_exportFormat = Preferences.getFileFormatCode(_connection,
                "output_format", false);
        _opt_fieldSeparator = Preferences.getStringOption(_connection,
                "ISQL_field_separator", false);
        _opt_quote = Preferences.getStringOption(_connection,
                "ISQL_quote", false);
        _opt_escapeCharacter = Preferences.getStringOption(_connection,
                "ISQL_escape_character", false);
        _opt_encoding = Preferences.getStringOption(_connection,
                "defaultISQLEncoding", false);
    }

    private void createUI()
    {
        // Panels stack vertically: export, then import, then the ASCII options. The trailing glue
        // takes any extra height, so the panels keep their preferred heights at the top of the
        // page.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(createExportFormatPanel());
        add(createImportFormatPanel());
        add(createASCIIOptionsPanel());
        add(Box.createVerticalGlue());
    }

    @Override
    public void destroy()
    {
        // Empties the format combos and drops the widget references before the base class cleanup;
        // acceptChanges must not run after this, because it dereferences these fields.
        _exportFormat.removeAll();
        _exportFormat = null;
        _importFormat.removeAll();
        _importFormat = null;
        _fieldSeparator = null;
        _quote = null;
        _escapeCharacter = null;
        super.destroy();
    }

    private JPanel createImportFormatPanel()
    {
        JPanel importFormatPanel = new JPanel();
        importFormatPanel.setLayout(new BoxLayout(importFormatPanel, BoxLayout.X_AXIS));
        importFormatPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        final ISQLResource resource = ISQLResource.getISQLResource(GeneralResources.getName());
        SybLabel importFormatLabel = new SybLabel(resource.getISQLString("Default import format:"));
        // Display names, parallel to importUserData: index i of one array belongs with index i of
        // the other, so a new format must go into both arrays at the same position.
        final String[] importFormats = {
                                           resource.getISQLString("ASCII"),
                                           resource.getISQLString("dBase II"),
                                           resource.getISQLString("dBase III"),
                                           resource.getISQLString("Excel"),
                                           resource.getISQLString("Fixed"),
                                           resource.getISQLString("FoxPro"),
                                           resource.getISQLString("Lotus 1-2-3"),};
        // File format codes, in the same order as the names above.
        final Object[] importUserData = {
                                            new Integer(1),
                                            new Integer(7),
                                            new Integer(8),
                                            new Integer(5),
                                            new Integer(2),
                                            new Integer(9),
                                            new Integer(10),};
        _importFormat = new UserDataComboBox(importFormats, importUserData);
        // Selection is made by code rather than by index because the two lists place codes
        // differently. For example, code 10 sits at export index 7 but at import index 6.
        _importFormat.setSelectedByUserData(new Integer(_opt_importFormat));
        importFormatLabel.setLabelFor(_importFormat);
        // Width may stretch to fill the row, but height is capped at the preferred height so the
        // X_AXIS BoxLayout does not grow the combo vertically.
        _importFormat.setMaximumSize( new Dimension(Short.MAX_VALUE,
                                                    _importFormat.getPreferredSize().height));
        importFormatPanel.add(importFormatLabel);
        importFormatPanel.add(Box.createRigidArea( new Dimension(5, 0)));
        importFormatPanel.add(_importFormat);
        return importFormatPanel;
    }

    private JPanel createExportFormatPanel()
    {
        JPanel exportFormatPanel = new JPanel();
        exportFormatPanel.setLayout(new BoxLayout(exportFormatPanel, BoxLayout.X_AXIS));
        exportFormatPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        final ISQLResource resource = ISQLResource.getISQLResource(GeneralResources.getName());

        SybLabel exportFormatLabel = new SybLabel(resource.getISQLString("Default export format:"));
        // Same as the import list plus HTML, SQL and XML, interleaved in key order; each code
        // stays tied to its name rather than to its position.
        final String[] exportFormats = {
                                           resource.getISQLString("ASCII"),
                                           resource.getISQLString("dBase II"),
                                           resource.getISQLString("dBase III"),
                                           resource.getISQLString("Excel"),
                                           resource.getISQLString("Fixed"),
                                           resource.getISQLString("FoxPro"),
                                           resource.getISQLString("HTML"),
                                           resource.getISQLString("Lotus 1-2-3"),
                                           resource.getISQLString("SQL_FORMAT"),
                                           resource.getISQLString("XML"),};
        // File format codes, in the same order as the names above.
        final Object[] exportUserData = {
                                            new Integer(1),
                                            new Integer(7),
                                            new Integer(8),
                                            new Integer(5),
                                            new Integer(2),
                                            new Integer(9),
                                            new Integer(3),
                                            new Integer(10),
                                            new Integer(4),
                                            new Integer(13),};
        // Selecting "Excel" (index 3) makes getUserData return 5, which acceptChanges stores as
        // the export format code.
        _exportFormat = new UserDataComboBox(exportFormats, exportUserData);
        _exportFormat.setSelectedByUserData(new Integer(_opt_exportFormat));
        exportFormatLabel.setLabelFor(_exportFormat);
        _exportFormat.setMaximumSize( new Dimension(Short.MAX_VALUE,
                                                    _exportFormat.getPreferredSize().height));
        exportFormatPanel.add(exportFormatLabel);
        exportFormatPanel.add(Box.createRigidArea( new Dimension(5, 0)));
        exportFormatPanel.add(_exportFormat);
        return exportFormatPanel;
    }

    private JPanel createASCIIOptionsPanel()
    {
        JPanel asciiOptionsPanel = new JPanel();
        // Zero rows means as many rows as needed with two columns, so components must be added in
        // label/editor pairs or every later row shifts.
        asciiOptionsPanel.setLayout(new GridLayout(0, 2, 5, 5));
        asciiOptionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ISQLResource.getISQLString(
                GeneralResources.getName(), "ASCII Options")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        SybLabel separatorLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                                               "Default field separator:"));
        _fieldSeparator = new JTextField();
        // Keeps the field's existing border and adds two pixels of inner padding on the left and
        // right.
        _fieldSeparator.setBorder(BorderFactory.createCompoundBorder(_fieldSeparator.getBorder(),
                                  BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        _fieldSeparator.setText(_opt_fieldSeparator);
        separatorLabel.setLabelFor(_fieldSeparator);
        asciiOptionsPanel.add(separatorLabel);
        asciiOptionsPanel.add(_fieldSeparator);
        SybLabel quoteLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                                           "Default quote string:"));
        _quote = new JTextField();
        _quote.setBorder(BorderFactory.createCompoundBorder(_quote.getBorder(),
                         BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        _quote.setText(_opt_quote);
        quoteLabel.setLabelFor(_quote);
        asciiOptionsPanel.add(quoteLabel);
        asciiOptionsPanel.add(_quote);
        SybLabel escapeLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                                            "Default escape character:"));
        _escapeCharacter = new LimitedTextField(1);
        _escapeCharacter.setBorder(BorderFactory.createCompoundBorder(_escapeCharacter.getBorder(),
                                   BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        _escapeCharacter.setText(_opt_escapeCharacter);
        escapeLabel.setLabelFor(_escapeCharacter);
        asciiOptionsPanel.add(escapeLabel);
        asciiOptionsPanel.add(_escapeCharacter);
        // Caps the height at the preferred size computed here and lets the width grow without
        // limit, so the vertical BoxLayout of the page stretches this panel only horizontally.
        Dimension size = asciiOptionsPanel.getPreferredSize();
        size.width = Integer.MAX_VALUE;
        asciiOptionsPanel.setMaximumSize(size);
        SybLabel encodingLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(),
                                              "DefaultEncoding"));
        // Index 0 is the localized default entry, and the entries after it are charset names in
        // the sorted key order of Charset.availableCharsets; acceptChanges relies on this layout
        // to map index 0 to no explicit encoding.
        Vector v = new Vector();
        v.add(ISQLResource.getISQLString(GeneralResources.getName(),
                                         "IWDefaultEncoding"));
        SortedMap charsets = Charset.availableCharsets();
        Iterator it = charsets.keySet().iterator();
        while (it.hasNext())
        {
            // The map keys are already canonical names, so looking up each Charset and calling
            // name() yields the same string as its key.
            v.add(( (Charset) charsets.get(it.next())).name());
        }

        _encoding = new JComboBox(v);
        // A null option is shown as the default entry. Otherwise setSelectedItem matches by
        // equals; on this non-editable combo, a name missing from this JVM's charset list leaves
        // the initial first entry selected.
        if (_opt_encoding == null)
        {
            _encoding.setSelectedIndex(0);
        } else
        {
            _encoding.setSelectedItem(_opt_encoding);
        }
        encodingLabel.setLabelFor(_encoding);
        asciiOptionsPanel.add(encodingLabel);
        asciiOptionsPanel.add(_encoding);
        return asciiOptionsPanel;
    }

    @Override
    public void acceptChanges()
    {
        // An index of -1 means nothing is selected, and the previously stored code is kept.
        int index = _importFormat.getSelectedIndex();
        if (index != -1)
        {
            _opt_importFormat = ( (Integer) _importFormat.getUserData(index)).intValue();
        }
        index = _exportFormat.getSelectedIndex();
        if (index != -1)
        {
            _opt_exportFormat = ( (Integer) _exportFormat.getUserData(index)).intValue();
        }
        // Text is trimmed, so " ; " is stored as ";". Blank or whitespace-only text keeps the
        // previous value rather than clearing the option, and the same applies to the separator
        // and escape fields below.
        String quote = _quote.getText().trim();
        if (quote.length() != 0)
        {
            _opt_quote = quote;
        }
        String fieldSeparator = _fieldSeparator.getText().trim();
        if (fieldSeparator.length() != 0)
        {
            _opt_fieldSeparator = fieldSeparator;
        }
        String escapeChar = _escapeCharacter.getText().trim();
        if (escapeChar.length() != 0)
        {
            _opt_escapeCharacter = escapeChar;
        }
        int encodingIndex = _encoding.getSelectedIndex();
        // Index 0 becomes null, which createUI again shows as the default entry; an index of -1
        // leaves the stored encoding unchanged.
        if (encodingIndex == 0)     // the default encoding
        {
            _opt_encoding = null;
        } else if (encodingIndex > 0)
        {
            _opt_encoding = _encoding.getSelectedItem().toString();
        }
        // All six options are written on every accept, including unchanged ones, using the same
        // keys that readSettings reads.
        Preferences.setFileFormatCode(_connection, "input_format", _opt_importFormat);
        Preferences.setFileFormatCode(_connection, "output_format", _opt_exportFormat);
        Preferences.setStringOption(_connection, "ISQL_field_separator", _opt_fieldSeparator);
        Preferences.setStringOption(_connection, "ISQL_quote", _opt_quote);
        Preferences.setStringOption(_connection, "ISQL_escape_character", _opt_escapeCharacter);
        Preferences.setStringOption(_connection, "defaultISQLEncoding", _opt_encoding);
    }

    public String getTitle()
    {
        return ISQLResource.getISQLString(GeneralResources.getName(),
                                          "Import/Export");
    }

    public void showHelp()
    {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_IMPORTEXPORT");
    }
    /**
     * Uses the same help topic as showHelp but passes an extra true flag to the help manager.
     */
    public void updateHelp()
    {
        ISQLHelpManager.showHelpIndex(_parent, "HELP_ISQL_OPTIONS_IMPORTEXPORT", true);
    }

    public Component getComponent()
    {
        // The page is itself the Swing component that the dialog shows.
        return this;
    }

    @Override
    public Icon getCustomizationGroupIcon()
    {
        return ISQLImages.getImageIcon("import_export16");
    }
}
