package sybase.isql;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

class TextImporter implements Importer, ImporterPreviewer, TableGenitor {
    private static final String TEXT_FILE_EXTENSION = ".txt";
    private static final String SQL_FILE_EXTENSION = ".sql";
    /**
     *  The count of the current row.
     */
    private int _currentRow = -1;
    /**
     *  The input options that indicate what user has specified.
     */
    private InputOutputOptions _options;
    /**
     *  The input stream from which to import the data from.
     */
    private Reader _reader;
    /**
     *  The data that is currently being read in.
     */
    private String _line;
    /**
     *  The data that describes the target table.
     */
    private TableInfo _tableInfo = null;
    /**
     *  The count of the columns in the input stream.
     */
    private int _columnCount = -1;
    /**
     *  Where user is importing the data to.
     */
    private ISQLConnection _connection = null;

    /**
     *  Constructor for the TextImporter object
     *
     *@param  options  the Input/OutputOptions object that defines what the user
     *      selected
     */
    TextImporter(InputOutputOptions options) {
        _options = options;
    }

    /**
     *  Perform one pass of an import operation to populate the preview list.
     *
     *@param  connection  the current  connection to be used.
     */
    public void readPreviewData(ISQLConnection connection) {
        try {
            open();
            readMetaData(connection);
            if (createTable(connection)) {
                populateTable(connection);
            }
            close();
        }
        catch (ImporterMissingMetaDataException e) {
            /*
             *  Thrown if no table was selected.
             */
        }
        catch (FileNotFoundException e) {
            /*
             *  Thrown if the input file cannot be opened.
             */
        }
        catch (ImporterFailedException e) {
            /*
             *  Thrown if the columns do not match the selected table.
             */
        }
        catch (UnsupportedEncodingException e) {
            // Thrown if the selected encoding is not supported.
        }

    }

    /**
     *  Determine the number of columns in an ASCII file.
     *
     *@return    -- the number of columns.
     */
    public int getPreviewColumnCount() {
        int columnCount;
        // Only format 1 files are sampled; every other format previews as a single column.
        switch (_options.getFormat()) {
            case 1:
                columnCount = guessColumnCountFromAsciiFile();
                break;
            default:
                columnCount = 1;
                break;
        }
        return columnCount;
    }

    /**
     *  Get the number of columns from an ASCII file.
     *
     *@return    -- the number of columns.
     */
    private int guessColumnCountFromAsciiFile() {
        int size;
        Reader reader = _reader;    // a preview may be reading: keep its reader
        // open() and close() overwrite _reader and _line, and close() clears _tableInfo, so all
        // three are saved here and restored in the finally block.
        TableInfo tableInfo = _tableInfo;
        String line = _line;
        try {
            open();
            _line = readLine();
            if (_line != null) {
                size = getAsciiRowData(_options, _line).size();
                // An empty first line parses to no fields; at least one column is still reported.
                if (size == 0) {
                    size = 1;
                }
            } else {
                size = 1;
            }
        } catch(FileNotFoundException e) {
            /*
             *  The input file cannot be opened yet; assume a single column.
             */
            size = 1;
        } catch(UnsupportedEncodingException e) {
            // Unlike a missing file, an unsupported encoding reports zero columns.
            size = 0;
        } finally {
            close();
            _reader = reader;
            _tableInfo = tableInfo;
            _line = line;
        }
        return size;
    }

    /**
     * Determine the input file's format by looking at it's extension.
     *
     * @param fileName - the input file name.
     * @return - the integer indicating what the file format is.
     */
    static public int guessFormat(String fileName) {
        int format = 0;

        // Only the last four characters are compared, ignoring case, and the name must be longer
        // than four. So "a.txt" gives 1, but ".txt" alone gives 0, as does any other extension.
        int fileNameLength = fileName.length();
        if (fileNameLength > 4) {
            String extension = fileName.substring(fileNameLength-4,fileNameLength);
            if (extension.equalsIgnoreCase(TEXT_FILE_EXTENSION)) {
                format = 1;
            }
            else if (extension.equalsIgnoreCase(SQL_FILE_EXTENSION)) {
                format = 4;
            }
        }

        return format;
    }

    /**
     *  Initialize processing for an import operation.
     *
     *@return    always "true".
     */
    public boolean open()
            throws FileNotFoundException, UnsupportedEncodingException {
        // A reader supplied by the options takes precedence over the file name. Otherwise the
        // escape-aware byte reader is used only for format 1 with escapes turned on.
        _reader = _options.getSQLReader();
        if (_reader == null) {
            if (_options.getFormat() == 1) {
                if (_options.getEscapes()) {
                    _reader = new ASCIIFileReader(_options.getFileName(),
                            _options.getEscapeCharacter(), _options.getEncoding());
                } else {
                    _reader = new TextFileReader(_options.getFileName(), _options.getEncoding());                }
            } else {
                _reader = new TextFileReader(_options.getFileName(), _options.getEncoding());
            }
        }
        return true;
    }

    /**
     *  Read in meta data from the target table definition.
     *
     *@param  connection  the user's current connection on which data will be
     *      imported.
     *@exception  ImporterMissingMetaDataException  -- no table was selected.
     *@exception  ImporterFailedException  -- user selected the wrong table.
     */
    public void readMetaData(ISQLConnection connection)
             throws ImporterMissingMetaDataException, ImporterFailedException {
        _tableInfo = connection.getTableInfo(_options.getOwner(), _options.getTableName());
        if (_tableInfo == null) {
            throw new ImporterMissingMetaDataException();
        }
        // An empty column list is filled with all table columns in table order, so later lookups
        // by list position find a name.
        _columnCount = _options.getColumnList().size();
        if (_columnCount == 0) {
            _columnCount = _tableInfo.column.length;
            Vector columnNames = new Vector();
            for (int i=0; i < _columnCount; i++) {
                columnNames.add(_tableInfo.column[i].name);
            }
            _options.setColumnList(columnNames);
        }

        // Only the widths missing at the end are filled in, from position getColumnWidthCount()
        // onward; widths already given are kept. Each of those names must exist in the table, or
        // the import fails.
        if (_options.getFormat() == 2 &&
            _options.getColumnWidthCount() != _columnCount) {
            for (int i=_options.getColumnWidthCount(); i < _columnCount; i++) {
                /*
                 * First, see if the column name in the options is in the table.
                 * Also, get the width of the column while we're here.
                 */
                boolean found = false;
                String columnName = _options.getColumnList().get(i).toString();
                int j;
                for (j=0; j < _tableInfo.column.length; j++) {
                    if (_tableInfo.column[j].name.equals(columnName)) {
                        found = true;
                        break;
                    }

                }
                if (found == false) {
                    /*
                     *  The user must have picked the wrong table.
                     */
                    throw new ImporterFailedException(
                        ISQLResource.getFormattedString(
                            ErrorMessages.getName(),
                            "ColumnIsNotInTable",
                            columnName,
                            _options.getQuotedOwnerAndTableName(connection)));
                }
                // Here j is the matching table column, since a missing name has already thrown.
                _options.addColumnWidth(_tableInfo.column[j].width);
            }
        }
    }

    /**
     *  Report an error if the target table does not exist.
     *
     *@param  connection  -- the user's connection.
     *@return  "true" if the input table exists; "false" otherwise.
     */
    public boolean createTable(ISQLConnection connection) {
        String owner = _options.getOwner();
        String table = _options.getTableName();
        boolean exists = connection.tableExists(owner, table);
        if (! exists) {
            isql.getIO(connection).writeln(
                ISQLResource.getFormattedString(
                    ErrorMessages.getName(),
                    "The table you selected ({0}) does not exist. Create it first, then try importing the data again.",
                    table), 0);
        }
        return exists;
    }

    /**
     *  Populate the input table with the data.
     *
     *@param  connection  -- the user's current connection.
     *@return  -- "true" if the insert was successful; false otherwise.
     */
    public boolean populateTable(ISQLConnection connection) throws ImporterFailedException {
        _currentRow = 0;
        // _connection is set only while addTableData runs.
        _connection = connection;
        boolean result = connection.addTableData(_options.getOwner(), _options.getTableName(), this);
        _connection = null;

        return result;
    }

    /**
     *  Clean up.
     *
     *@return  always "true".
     */
    public boolean close() {
        // Clears the table metadata too, so the getters that use it need a new readMetaData.
        _tableInfo = null;

        if (_reader != null) {
            _reader.close();
            _reader = null;
        }

        return true;
    }

    /**
     *  Get the total number of columns being imported.
     *
     *@return  -- the column count.
     */
    public int getColumnCount() {
        return _columnCount;
    }

    /**
     *  See if the column names being imported are known.
     *
     *@return  -- "true" if the column names are known; "false" otherwise.
     */
    public boolean knowsColumnNames() {
        // After readMetaData the column list is filled, so this is true unless the table has no
        // columns.
        boolean knows = (_options.getColumnMatchingTechnique() == 2);
        if (! knows) {
            knows = (_options.getColumnList().size() != 0);
        }

        return knows;
    }

    /**
     *  Get the name of the column described by the given column index.
     *
     *@param  index  -- the desired column's index.
     *@return  -- the name of the column.
     */
    public String getColumnName(int index) {
        String name;
        if (_options.getColumnList().size() != 0) {
            name = _options.getColumnList().elementAt(index).toString();
        }
        else {
            // Needs readMetaData after the last close(), because close() clears _tableInfo.
            name = _tableInfo.column[index].name;
        }
        return name;
    }

    /**
     *  Get the data type of the column described by the given column index.
     *
     *@param  index  -- The desired column's index.
     *@return  -- The datatype of the column.
     */
    public DataTypeMetaData getColumnTypeMetaData(int index) {
        // The index is a position in the table's columns, not in the column list.
        return _tableInfo.column[index].type;
    }

    /**
     *  Determine the given column's width.
     *
     *@param  index  -- The desired column's index.
     *@return  -- The column's width.
     */
    public int getColumnWidth(int index) {
        int width = 0;

        return width;
    }

    /**
     *  Determine the given column's scale.
     *
     *@param  index  -- The desired columns index.
     *@return  -- always 0.
     */
    public int getColumnScale(int index) {
        int scale = 0;

        return scale;
    }

    /**
     *  Determine whether the given column is part of the target table's
     *  composite primary key.
     *
     *@param  index  -- The desired column's index.
     *@return  -- "true" if the column is part of the target table's composite
     *      primary key; "false" otherwise.
     */
    public boolean isColumnInPrimaryKey(int index) {
        return false;
    }

    /**
     *  Determine whether the given column can contain NULL values.
     *
     *@param  index  -- The desired column's index.
     */
    public boolean isNullableColumn(int index) {
        return true;
    }

    /**
    *  Read in the input file one row at a time.
    */
    private String readLine() {
        String line;
        try {
            // An unsupported encoding while reading yields null, which moveNext skips.
            line = _reader.readLine();
        }
        catch (UnsupportedEncodingException e) {
            line = null;
        }

        return line;
    }

    /**
    *  Parse the input row according to the file's format type.
    *
    *@return  -- array of string objects representing the row's columns.
    */
    public Vector<Object> getRowData() {
        Vector<Object> rowData;
        switch (_options.getFormat()) {
            case 1:
                rowData = getAsciiRowData(_options, _line);
                // Only the delimited format converts hex into bytes. Fixed rows keep their
                // strings, and other formats return null.
                convertDataForBinaryColumns(rowData);
                break;
            case 2:
                rowData = getFixedRowData();
                break;
            default:
                rowData = null;
        }
        return rowData;
    }

    /**
     * Parse the current row according to the fixed format.
     * @return an array of strings -- the the row's columns.
     */
    private Vector<Object> getFixedRowData() {
        // setSize fills every column with null first, so columns that are cut off or blank stay
        // null.
        Vector<Object> rowData = new Vector<>();
        rowData.setSize(_columnCount);
        int start = 0, end = 0, i = 0, j = 0;
        String value;

        while (i < _columnCount) {
            end = start + _options.getColumnWidth(i);
            // Parsing stops at the first column that does not fit completely in the line; it and
            // all later columns stay null. With widths 3 and 4, "ab cdef" gives "ab" and "cdef",
            // while "ab cd" gives "ab" and null.
            if (_line.length() < end) {
                break;
            }
            // Trailing whitespace is trimmed unless no-strip is set. Leading whitespace is always
            // kept.
            if (_options.getNoStrip() == false) {
                for (j = end - 1;
                    (j >= start) && (Character.isWhitespace(_line.charAt(j)));
                    j--) ;
            } else {
                j = end - 1;
            }
            value = _line.substring(start, j + 1);
            if (value.length() != 0) {
                rowData.setElementAt(value, i);
            }
            start = end;
            i++;
        }

        return rowData;
    }

    /**
     * Parse the current row according to the ascii format.
     *
     * @return an array of strings -- the the row's columns.
     */
    static Vector<Object> getAsciiRowData(InputOutputOptions options, String _line) {
        char escape = options.getEscapeCharacter();
        boolean strip = (options.getNoStrip() == false);
        String delimiter   = options.getDelimiter();
        // The option may hold the two characters backslash and t; they are turned into a real tab.
        if (delimiter.equals("\\t")) {
            delimiter = "\t";
        }
        int     dlen = delimiter.length();
        Vector row = new Vector();
        char ch, q  = '\0';
        boolean strq= false,
                goodBreak = false;
        int        i = 0, len = _line.length();
        StringBuffer  sb = new StringBuffer(len);
        while (i < len)
        {
            // Examine the next token
            for (int j = i; j < len; ++j) {
                ch = _line.charAt(j);
                if (ch == delimiter.charAt(0) || ! Character.isWhitespace(ch))
                {
                    i = j;
                    break;
                }
            }
            // check for a quote character
            ch = _line.charAt(i);
            // A field starting with a single or double quote is quoted. The same quote character
            // doubled inside it stands for one quote.
            if (ch == '\'' || ch == '"') {
                strq = true;
                q    = ch;
                // Skip over the quote
                ++i;
            } else {
                strq = false;
                q = '\0';
            }
            // Get the next field
            sb.setLength(0);
            goodBreak = false;
            for (; i < len; ++i) {
                // Inside quotes the delimiter is not tested, so delimiters in quoted text are
                // kept.
                if (strq || !_line.regionMatches(false, i, delimiter, 0, dlen)) {
                    ch = _line.charAt(i);
                    if (ch == q) {
                        if (i < len - 1 && _line.charAt(i + 1) == q)
                        // We have escaped the end quote
                        {
                            ++i;
                        } else if (strq) {
                            goodBreak = true;
                            break;
                        }
                    }
                    sb.append(ch);
                } else {
                    break;
                }
            }
            // After the closing quote, anything up to the next delimiter is discarded.
            if (goodBreak)
              for (;
                   i < len && !_line.regionMatches(false, i, delimiter, 0, dlen);
                   ++i)
                /*EMPTY*/
                ;
            // Skips the delimiter. At the end of the line this moves i past len and ends the loop.
            i += dlen;
            // Only unquoted fields are trimmed on the right, and only if no-strip is off.
            // Whitespace on the left was already skipped above.
            if (strip && !strq) {
                // Trim whitespace from the right edge
                int k = sb.length() - 1;
                for (; k >= 0; --k) {
                    if (!Character.isWhitespace(sb.charAt(k))) {
                        sb.setLength(k + 1);
                        break;
                    }
                }
            }
            // An empty unquoted field becomes null, while an empty quoted field "" stays an empty
            // string.
            if (strq || sb.length() > 0) {
                row.addElement(sb.toString());
            } else {
                row.addElement(null);
            }
        }
        // A trailing delimiter adds one more null column. With delimiter ",", the line a, "b""c"
        // ,, gives "a", b"c, null, null. An empty line gives no columns.
        if (_line.endsWith(delimiter)) {
            row.addElement(null);
        }
        return row;
    }

    /**
     * Convert "0x" hex strings in binary columns into byte arrays.
     *
     * @param row - the row of data to examine.
     */
    private void convertDataForBinaryColumns(Vector<Object> row) {
        Vector columnList = _options.getColumnList();
        int count = columnList.size();
        /*
         * First, decide which columns are binary.
         */
        boolean[] binary = new boolean[count];
        Arrays.fill(binary, false);
        String columnName;
        // Flags follow column-list positions. A listed name not found in the table stays
        // non-binary.
        for (int i=0; i < count; i++) {
            columnName = columnList.elementAt(i).toString();
            for (int j=0; j < _tableInfo.column.length; j++) {
                if (_tableInfo.column[j].name.equals(columnName)) {
                    int type = _tableInfo.column[j].type.getSQLType();
                    binary[i] = ((type == Types.BINARY) || (type == Types.VARBINARY) || (type == Types.LONGVARBINARY));
                    break;
                }
            }
        }
        /*
         * Only examine columns present in both the row and the
         * column list.
         */
        int countToDeal = Math.min(row.size(), columnList.size());
        Object data;

        for (int i=0; i < countToDeal; i++) {
            if (binary[i]) {
                data = row.elementAt(i);
                if (data != null) {
                    /*
                     * Looking for "0xnnnn" types of data.
                     */
                    String string = data.toString();
                    // Only a lowercase "0x" followed by an even number of characters is converted:
                    // "0x1aFF" becomes the bytes 0x1a, 0xff, while "0x" alone or "0xabc" stay
                    // strings.
                    if (string.startsWith("0x") && (string.length() > 2) && ((string.length() & 0x1) == 0)) {
                        byte[] bytes = new byte[(string.length()-2)/2];
                        /*
                         * This will leave out the "0x".
                         */
                        for (int j=0; j < bytes.length; j++) {
                            bytes[j] = (byte)(
                                ((Character.digit(string.charAt(j*2+2), 16) << 4) +
                                (Character.digit(string.charAt(j*2+3), 16))) & 0xff);
                }
                        row.set(i, bytes);
            }
                }
            }
        }
    }

    /**
     *  See whether the last row to be read in is the last one in the input
     *  file.
     *
     *@return  -- true if not at the end of the file; false otherwise.
     */
    public boolean moveNext() {
        /*
         *  The readers treat character 26 (ASCII substitute character)
         *  as an End of File marker.
         */
        boolean selectNext = false;
        // Ctrl-Z sets eof in the same call that returns its line, so text before a Ctrl-Z on that
        // line is not imported. An unterminated last line still is, because eof is raised only by
        // the later empty read.
        while (!_reader.eof()) {
            _line = readLine();
            if (_line != null && !_reader.eof()) {
                selectNext = true;
                break;
            }
            // A null line, or a line read at End-of-file, is skipped.
        }
        return selectNext;
    }

    /**
     *  Determine whether to keep going on the import operation or not.
     *
     *@param  connection  -- the user's current  connection.
     *@return  -- "true" if we are to keep going; "false" otherwise.
     */
    public boolean keepGoing(ISQLConnection connection) {
        // Now check for attentions...
        return InputStatement.keepGoing(connection);
    }

    /**
     * Reads lines byte by byte so that escape sequences can be decoded.
     */
    private static class ASCIIFileReader implements Reader {
        private BufferedInputStream _in;
        private boolean _eof;
        private char _escape;
        private String _encoding;
        private boolean _isUnicode;
        private boolean _isBigEndian;

        ASCIIFileReader(String fileName, char escape, String encoding) throws FileNotFoundException {
            _in = new BufferedInputStream(new FileInputStream(fileName));
            _escape = escape;
            _eof = false;
            if (encoding == null) {
                _encoding = System.getProperty("file.encoding");
            } else {
                _encoding = encoding;
            }

            if (_encoding.equalsIgnoreCase("UTF-16BE")) {
                _isBigEndian = true;
                _isUnicode = true;
            } else if (_encoding.equalsIgnoreCase("UTF-16LE")) {
                _isBigEndian = false;
                _isUnicode = true;
            } else if (_encoding.equalsIgnoreCase("UTF-16")) {
                _isUnicode = true;
                //Default to be big-endian.
                _isBigEndian = true;
                // The file is opened a second time only to look at its first two bytes. FF FE
                // selects little-endian; anything else keeps big-endian, including no mark or a
                // read error.
                FileInputStream fis = null;
                try {
                    byte[] b2 = new byte[2];
                    fis = new FileInputStream(fileName);
                    fis.read(b2);
                    //Check if the file in bytes begins with the little-endian mark 0xff 0xfe
                    if (b2[0]==(byte)255&&b2[1]==(byte)254) {
                         _isBigEndian = false;
                    }
                }
                catch (IOException e) {
                }
                finally {
                    if(fis!=null) {
                        try {
                            fis.close();
                        }
                        catch (IOException e) {
                        }
                    }
                }
            } else {
                _isUnicode = false;
            }
        }

        /**
         * Joins two bytes into one UTF-16 code unit in the detected order: bytes 0x00, 0x41 give
         * 0x0041 big-endian and 0x4100 little-endian.
         */
        private int getChar(int char1, int char2) {
            if (_isBigEndian) {
                return ( (char1 << 8) | char2);
            } else {
                return ( (char2 << 8) | char1);
            }
        }

        public String readLine()
                throws UnsupportedEncodingException {
            int c, c1, c2, next, next1, next2;
            c = c1 = next = next1 = next2 = 0;
            c2 = 0;
            char char1, char2, char3, char4;
            char1 = char2 = char3 = char4 = 0;
            StringBuffer buffer;
            boolean onlyByteValues = true;

            try {
                buffer = new StringBuffer(512);
                while (true) {
                    c = _in.read();
                    if (_isUnicode) {
                        // Each UTF-16 code unit is two bytes joined by getChar. Byte order marks
                        // (0xFEFF or 0xFFFE) are dropped wherever they appear, not only at the
                        // start.
                        if (c != -1) {
                             c1 = c;
                             c2 = _in.read();
                             c = getChar(c1, c2);
                             if (c == 0xfffe || c == 0xfeff) {
                                continue;
                            }
                        }
                    }
                    // End of stream ends the line, but _eof is set only if nothing was read. A
                    // last line without a terminator is still returned, and the following call
                    // reports end of file.
                    if (c == -1) {
                        if (buffer.length() == 0) {
                            _eof = true;
                        }
                        break;
                    } else if (c == '\r') {
                        /* 
                         * Windows style end-of-line.  Presume that next character
                         * is LF character, so consume it!
                         */
                        _in.read();
                        // In UTF-16 each character is two bytes, so skipping the presumed LF takes
                        // two reads.
                        if (_isUnicode) {
                             _in.read();
                        }
                        break;
                    } else if (c == '\n') {
                        /* 
                         * Standard UNIX and newer MacOS style end-of-line.
                         * Just break here as end-of-line was found.
                         */
                        break;
                    } else if (c == 0x1A) {
                        /*
                         * Character 26 (Ctrl-Z) marks the End Of File in
                         * DOS and Windows text files.
                         */
                        _eof = true;
                        break;
                    } else if (c == (int)_escape && _in.available() > 1) {
                        next = _in.read();
                        next1 = next;
                        if (_isUnicode) {
                            if (next != -1) {
                                next2 = _in.read();
                                next = getChar(next1, next2);
                            }
                        }
                        // A doubled escape falls through with c still holding the escape, so it
                        // yields one literal escape character. Any other unknown sequence keeps
                        // the escape and then treats the next character as data. That includes a
                        // LF, which then stays in the line instead of ending it.
                        if (next != _escape) {
                            // "n" becomes a LF inside the value, not a line end. In UTF-16 mode c1
                            // and c2 get the LF's two bytes in the file's byte order.
                            if (next == 'n') {
                                c = '\n';
                                if (_isUnicode) {
                                    c1 = _isBigEndian ? 0 : '\n';
                                    c2 = _isBigEndian ? '\n' : 0;
                                }
                            }
                            else if ( (next == 'x' || next == 'X') && (_in.available() >= 2) ) {
                                char2 = (char)_in.read();

                                if (_isUnicode) {
                                    char1 = (char)_in.read();
                                    char2 = (char)getChar(char2,char1);
                                }

                                char3 = (char)_in.read();

                                if (_isUnicode) {
                                    char4 = (char)_in.read();
                                    char3 = (char)getChar(char3,char4);
                                }

                                // Two hex digits give one char, e.g. \x41 gives 'A'. With invalid
                                // digits the whole sequence is copied back as it was read.
                                if (Character.digit(char2, 16) != -1 &&
                                    Character.digit(char3, 16) != -1) {
                                    c = (char)( (Character.digit(char2, 16) << 4) +
                                                Character.digit(char3, 16));
                                    onlyByteValues &= c < 0x80;
                                    buffer.append((char) c);
                                    continue;
                                }
                                else if (_isUnicode) {
                                    buffer.append((char) c1);
                                    buffer.append((char) c2);
                                    buffer.append((char) next1);
                                    buffer.append((char) next2);
                                    buffer.append(char2);
                                    buffer.append(char1);
                                    buffer.append(char3);
                                    buffer.append(char4);
                                    continue;
                                }
                                else {
                                    buffer.append(_escape);
                                    c = next;
                                    buffer.append((char) c);
                                    buffer.append(char2);
                                    buffer.append(char3);
                                    continue;
                                }
                            } else {
                                if (_isUnicode) {
                                    buffer.append((char) c1);
                                    buffer.append((char) c2);
                                    c = next;
                                    c1 = next1;
                                    c2 = next2;
                                } else {
                                    buffer.append(_escape);
                                    c = next;
                                }
                            }
                        }
                    }
                    if (_isUnicode) {
                        onlyByteValues &= c1 < 0x80;
                        onlyByteValues &= c2 < 0x80;
                        buffer.append((char)c1);
                        buffer.append((char)c2);
                    } else {
                        onlyByteValues &= c < 0x80;
                        buffer.append((char) c);
                    }
                }
            } catch (IOException e) {
                // A read error ends the input: eof is raised and null is returned, which moveNext
                // skips.
                _eof = true;
                return null;
            }
            // The buffer holds one char per raw byte (two per UTF-16 code unit), so it is turned
            // back into bytes and decoded with _encoding. Decoding is skipped only when every byte
            // is below 0x80 and the encoding equals the platform default. For example, an escaped
            // \xE9 forces decoding, so the byte 0xE9 is read in _encoding.
            if (!onlyByteValues || !_encoding.equals(System.getProperty("file.encoding"))) {
                byte[] bytes = new byte[buffer.length()];

                for (int i = 0, len = buffer.length(); i < len; i++) {
                    bytes[i] = (byte) buffer.charAt(i);
                }

                return new String(bytes, 0, buffer.length(), _encoding);
            } else {
                return buffer.toString();
            }
        }

        public boolean eof() {
            return _eof;
        }

        public void close() {
            if (_in != null) {
                try {
                    _in.close();
                }
                catch (IOException ioe) {
                    // Best try...
                }
                finally {
                    _in = null;
                }
            }
        }
    }

    private static class TextFileReader implements Reader {
        private BufferedReader _in;
        private boolean _eof;

        TextFileReader(String fileName, String encoding)
                throws FileNotFoundException, UnsupportedEncodingException {
            // Without an encoding, FileReader uses the platform default charset. The chars come
            // already decoded, so there are no escapes and no byte handling here.
            if (encoding != null) {
                _in = new BufferedReader(new InputStreamReader(
                        new FileInputStream(fileName), encoding));
            }
            else {
                _in = new BufferedReader(new FileReader(fileName));
            }
            _eof = false;
        }

        public String readLine() {
            try {
                int c;
                StringBuffer buffer = new StringBuffer(512);

                while (true) {
                    c = _in.read();
                    if (c == -1 ) {
                        if (buffer.length() == 0) {
                            _eof = true;
                        }
                        break;
                    }
                    else if (c == '\r') {
                        /* 
                         * Windows style end-of-line.  Presume that next character
                         * is LF character, so consume it!
                         */
                        _in.read();
                        break;
                    }
                    else if (c == '\n') { 
                        /* 
                         * Standard UNIX and newer MacOS style end-of-line.
                         * Just break here as end-of-line was found.
                         */
                        break;
                    }
                    else if (c == 0x1A) {
                        /*
                         * Character 26 (Ctrl-Z) marks the End Of File in
                         * DOS and Windows text files.
                         */
                        _eof = true;
                        break;
                    }
                    buffer.append((char) c);
                }
                return buffer.toString();
            } catch (IOException e) {
                _eof = true;
                return null;
            }
        }
        public boolean eof() {
            return _eof;
        }

        public void close() {
            if (_in != null) {
                try {
                    _in.close();
                }
                catch (IOException ioe) {
                    // Best try...
                }
                finally {
                    _in = null;
                }
            }
        }
    }

    interface Reader {
        public String readLine() throws UnsupportedEncodingException;
        public boolean eof();
        public void close();
    }
}
