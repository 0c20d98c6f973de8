package sybase.isql;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * The options of one INPUT (import) or OUTPUT (export) operation.
 *
 * File format codes:
 *  0 unknown, 1 ASCII, 2 FIXED, 3 HTML, 4 SQL, 5 EXCEL, 6 DBASE (dBase II
 *  or III, read from the file), 7 DBASEII, 8 DBASEIII, 9 FOXPRO, 10 LOTUS,
 *  11 ASCII or FIXED (chosen in the Import Wizard), 13 XML.
 * Column matching: 1 = BY ORDER, 2 = BY NAME.
 * Hexadecimal: 1 = ON, 2 = OFF, 3 = ASIS.
 */
class InputOutputOptions
{
    //=================================================================
    // Constants
    //=================================================================

    // Format names (as in FORMAT clauses and the input_format and
    // output_format options), indexed by format code.
    private static final String[] FORMAT_NAMES = {
        null, "ASCII", "FIXED", "HTML", "SQL", "EXCEL", "DBASE", "DBASEII",
        "DBASEIII", "FOXPRO", "LOTUS", null, null, "XML"
    };

    // Encodings offered before the user asks for all of them.
    private static final String[] COMMON_ENCODINGS = {
        "UTF-8", "UTF-16", "ISO-8859-1", "US-ASCII", "windows-1252",
        "IBM437", "IBM850"
    };

    //=================================================================
    // Members
    //=================================================================

    private String _fileName = null;
    private int _format = 0;
    private String _encoding = null;
    private boolean _escapes = true;
    private char _escapeCharacter;
    private String _delimiter;
    private String _quote;
    private boolean _quoteAll = false;
    private int _hexadecimal = 1;
    private boolean _append = false;
    private boolean _verbose = false;
    private Vector<Integer> _columnWidths = new Vector<Integer>();
    private Vector _columnList = new Vector();
    private int _columnMatchingTechnique = 1;
    private boolean _noStrip = false;
    private String _owner = null;
    private String _tableName = null;
    private TextImporter.Reader _sqlReader = null;
    private Importer _importer = null;

    //=================================================================
    // Construction
    //=================================================================

    /**
     * Takes the delimiter, quote and escape character from the options
     * of the connection.
     */
    InputOutputOptions(ISQLConnection connection)
    {
        _delimiter = Preferences.getStringOption(connection, "ISQL_field_separator");
        _quote = Preferences.getStringOption(connection, "ISQL_quote");
        String escape = Preferences.getStringOption(connection, "ISQL_escape_character");
        _escapeCharacter = (escape == null || escape.length() == 0) ? '\0' : escape.charAt(0);
    }

    //=================================================================
    // Format names and encodings
    //=================================================================

    /**
     * @return the code of the named format (case does not matter), or 0
     * when the name is not a format
     */
    static int getFormatCode(String name)
    {
        if (name != null) {
            for (int i = 0; i < FORMAT_NAMES.length; i++) {
                if (FORMAT_NAMES[i] != null && FORMAT_NAMES[i].equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * @return the name of the format, or null when the code has none
     */
    static String getFormatName(int code)
    {
        if (code < 0 || code >= FORMAT_NAMES.length) {
            return null;
        }
        return FORMAT_NAMES[code];
    }

    /**
     * @return the "(Default)" entry followed by the names of all
     * encodings, for a combo box: index 0 means the system encoding
     */
    static Vector getEncodingListForDisplay()
    {
        Vector list = getEncodingListForDisplay(true, null);
        list.insertElementAt(ISQLResource.getISQLString(GeneralResources.getName(), "EDDefaultEncoding"), 0);
        return list;
    }

    /**
     * @return the names of the common encodings, or of all encodings when
     * showAll is true, and the one the user chose before
     */
    static Vector<String> getEncodingListForDisplay(boolean showAll, String userSelectedEncoding)
    {
        Vector<String> list = new Vector<String>();
        if (showAll) {
            list.addAll(Charset.availableCharsets().keySet());
        } else {
            list.add(Charset.defaultCharset().name());
            for (int i = 0; i < COMMON_ENCODINGS.length; i++) {
                if (Charset.isSupported(COMMON_ENCODINGS[i]) && !list.contains(COMMON_ENCODINGS[i])) {
                    list.add(COMMON_ENCODINGS[i]);
                }
            }
        }
        if (userSelectedEncoding != null && userSelectedEncoding.length() != 0
                && !list.contains(userSelectedEncoding)) {
            list.add(userSelectedEncoding);
        }
        return list;
    }

    String getSystemEncoding()
    {
        return Charset.defaultCharset().name();
    }

    //=================================================================
    // File, format and encoding
    //=================================================================

    String getFileName() { return _fileName; }
    void setFileName(String fileName) { _fileName = fileName; }

    int getFormat() { return _format; }
    void setFormat(int format) { _format = format; }

    /** @return the encoding, or null for the system encoding */
    String getEncoding() { return _encoding; }
    void setEncoding(String encoding) { _encoding = encoding; }

    //=================================================================
    // ASCII options
    //=================================================================

    boolean getEscapes() { return _escapes; }
    void setEscapes(boolean escapes) { _escapes = escapes; }

    /** @return the escape character, '\0' for none */
    char getEscapeCharacter() { return _escapeCharacter; }
    void setEscapeCharacter(char escapeCharacter) { _escapeCharacter = escapeCharacter; }

    /** @return the delimiter; a tab may be given as the two characters \t */
    String getDelimiter() { return _delimiter; }
    void setDelimiter(String delimiter) { _delimiter = delimiter; }

    String getQuote() { return _quote; }
    void setQuote(String quote) { _quote = quote; }

    boolean getQuoteAll() { return _quoteAll; }
    void setQuoteAll(boolean quoteAll) { _quoteAll = quoteAll; }

    /** @return 1 = ON, 2 = OFF, 3 = ASIS */
    int getHexadecimal() { return _hexadecimal; }
    void setHexadecimal(int hexadecimal) { _hexadecimal = hexadecimal; }

    boolean getNoStrip() { return _noStrip; }
    void setNoStrip(boolean noStrip) { _noStrip = noStrip; }

    //=================================================================
    // OUTPUT options
    //=================================================================

    boolean getAppend() { return _append; }
    void setAppend(boolean append) { _append = append; }

    boolean getVerbose() { return _verbose; }
    void setVerbose(boolean verbose) { _verbose = verbose; }

    //=================================================================
    // Columns
    //=================================================================

    int getColumnWidthCount() { return _columnWidths.size(); }
    int getColumnWidth(int index) { return _columnWidths.elementAt(index).intValue(); }
    void addColumnWidth(int width) { _columnWidths.addElement(Integer.valueOf(width)); }
    void clearColumnWidths() { _columnWidths.removeAllElements(); }

    /** @return the names of the columns to fill; empty for all */
    Vector getColumnList() { return _columnList; }
    void setColumnList(Vector columnList) { _columnList = columnList; }

    /** @return 1 = BY ORDER, 2 = BY NAME */
    int getColumnMatchingTechnique() { return _columnMatchingTechnique; }
    void setColumnMatchingTechnique(int technique) { _columnMatchingTechnique = technique; }

    //=================================================================
    // Table
    //=================================================================

    /** @return the owner, or null when none was given */
    String getOwner() { return _owner; }
    String getTableName() { return _tableName; }

    void setOwnerAndTableName(String owner, String tableName)
    {
        _owner = owner;
        _tableName = tableName;
    }

    /**
     * @return owner.table (or table) quoted as identifiers for the connection
     */
    String getQuotedOwnerAndTableName(ISQLConnection connection)
    {
        if (connection instanceof ISQLConnectionImpl) {
            return ((ISQLConnectionImpl) connection).quoteOwnerAndTableName(_owner, _tableName);
        }
        // Not a real connection (e.g. the Import Wizard's preview)
        if (_owner == null) {
            return quoteIdentifier(_tableName);
        }
        return quoteIdentifier(_owner) + '.' + quoteIdentifier(_tableName);
    }

    private static String quoteIdentifier(String name)
    {
        StringBuffer sb = new StringBuffer(name.length() + 2);
        sb.append('"');
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c);
            if (c == '"') {
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    //=================================================================
    // Importers
    //=================================================================

    /**
     * @return the reader of the data given in the SQL script itself (the
     * lines up to END), or null when the data comes from a file
     */
    TextImporter.Reader getSQLReader() { return _sqlReader; }
    void setSQLReader(TextImporter.Reader reader) { _sqlReader = reader; }

    /**
     * @return the importer for the format, or null when the format cannot
     * be imported. It is created once, on the first call, so the format
     * must be set before.
     */
    Importer getImporter()
    {
        if (_importer == null) {
            switch (_format) {
            case 1:
            case 2:
            case 11:
                _importer = new TextImporter(this);
                break;
            case 4:
                _importer = new SQLImporter(this);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                _importer = DBaseIO.getImporter(this);
                break;
            case 10:
                _importer = new LotusImporter(this);
                break;
            default:
                break;
            }
        }
        return _importer;
    }

    ImporterPreviewer getImporterPreviewer()
    {
        Importer importer = getImporter();
        return (importer instanceof ImporterPreviewer) ? (ImporterPreviewer) importer : null;
    }

    TableGenitor getTableGenitor()
    {
        Importer importer = getImporter();
        return (importer instanceof TableGenitor) ? (TableGenitor) importer : null;
    }
}
