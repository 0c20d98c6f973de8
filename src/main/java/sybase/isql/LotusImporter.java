package sybase.isql;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

class LotusImporter
    implements Importer, TableGenitor
{
    // A WKS file is a sequence of records, starting with a BOF record
    // and ending with an EOF record.  Each record begins with a 2-byte
    // record type and a 2-byte length of the contents that follow, both
    // stored least significant byte first.
    //
    // Cell records hold the column and row (both 0-based) as 2-byte
    // words.  The first row holds the column names.
    //
    // The contents of a record are read into a byte[] array, which the
    // static methods of class Record and the *Record classes decode.

    static class Record
    {
        byte[] data;
        int type;

        Record(int type, byte[] data)
        {
            this.type = type;
            this.data = data;
        }

        static short convertBytesToShort(byte hi, byte low)
        {
           // Convert the given info into a short.

            int loInt, hiInt;

            loInt = (int)low;
            if (loInt < 0)
            {
                loInt = loInt + 256;
            }

            hiInt = (int)hi;
            if (hiInt < 0)
            {
                hiInt = hiInt + 256;
            }

            // Adding 256 above undoes sign extension of the bytes. For example, hi 0xFF and low
            // 0xFE give 65534, which becomes -2.
            int combined = (hiInt << 8) + loInt;

            // Convert to 2's complement.
            if (combined > 32767)
            {
                combined = combined - 65536;
            }

            return (short)combined;
        }

        static double convertBytesToDouble(Record rec, int start)
        {
            // Doubles are stored as 8 bytes in little-endian order
            // (least-significant byte first).

            long combined = 0;
            int nextInt;

            // Each step shifts the bytes read so far up by one byte. The byte at start+7 therefore
            // ends up in the top 8 bits of the long. Callers must ensure start+7 is inside data.
            for (int i = 7; i >= 0; i--)
            {
                // Start from the most significant byte (stored last).
                nextInt = rec.data[start + i];
                if (nextInt < 0)
                {
                    nextInt = nextInt + 256;
                }

                combined = (combined << 8) + nextInt;
            }
                
            return Double.longBitsToDouble(combined);
        }

        static Record read(InputStream in)
            throws IOException
        {
           // Read the record type, least significant byte first
           int type, length;
           byte[] data;
           
           type = in.read();
           if (type < 0)
           {
               throw new EOFException();
           }
           
           int msb = in.read();
           if (msb < 0)
           {
               throw new EOFException();
           }
           
           type = type + (msb << 8);

           
           // Now read the record length, least significant byte first.

           int high, low;

           low = in.read();
           if (low < 0)
           {
               throw new EOFException();
           }
           high = in.read();
           if (high < 0)
           {
               throw new EOFException();
           }

           // Both length bytes are 0..255 here, so length ranges from 0 to 65535. For example,
           // bytes 0x0D 0x00 give 13.
           length = (high << 8) + low;

           data = new byte[length];

           int offset = 0;
           // InputStream.read may return fewer bytes than asked, so reading repeats until the
           // whole record is in. A stream that ends mid-record raises EOFException. A length of 0,
           // as in EOF, gives an empty array.
           while (offset < length)
           {
               int n = in.read(data, offset, length - offset);
               if (n < 0)
               {
                   throw new EOFException();
               }
               offset += n;
           }
           
           Record rec = new Record(type, data);


           return rec;
        }
        
    }


    // ------- Specific Record Types --------------------------------------

    // BOF (0x0000) (Beginning Of File)
    // Contents: program signature (0x0404).
    static class BOFRecord
    {
        static short getRevision(Record rec)
        {
            short version =  
                Record.convertBytesToShort(rec.data[1],rec.data[0]);

            return version;
        }
    }


    // EOF (0x0001) (End Of File)
    // No contents.

    // RANGE (0x0006) (Worksheet Range)
    // Contents: starting column, starting row, ending column, ending row.
    static class RangeRecord
    {
        static short getStartingColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[1],rec.data[0]);
        }

        static short getEndingColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[5],rec.data[4]);
        }

        static short getStartingRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[3],rec.data[2]);
        }

        static short getEndingRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[7],rec.data[6]);
        }
    }

    // LABEL (0x000F) (String Cell)
    // Contents: format byte, column, row, one-byte alignment indicator,
    // then the string followed by a terminating NUL character.
    // The alignment indicator is thrown away.
    static class LabelRecord
    {
        static short getColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[2],rec.data[1]);
        }

        static short getRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[4],rec.data[3]);
        }

        static String getValue(Record rec)
        {
            // Uses the platform default character encoding.
            int len;
            String retVal;

            // Offset 6 skips format byte, column, row and alignment byte. trim() drops the
            // trailing NUL along with surrounding whitespace. A record of exactly 6 bytes gives an
            // empty string.
            len = rec.data.length - 6;                
            retVal = new String(rec.data, 6, len);
            retVal = retVal.trim();
            return retVal;
        }
    }

    // INTEGER (0x000D) (Small Integer value cell)
    // Contents: format byte, column, row, 2-byte value.
    static class IntegerRecord
    {
        static short getColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[2],rec.data[1]);
        }

        static short getRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[4],rec.data[3]);
        }

        static short getValue(Record rec)
        {
            return Record.convertBytesToShort(rec.data[6],rec.data[5]);
        }
    }

    // NUMBER (0x000E) (Number value cell)
    // Contents: format byte, column, row, 8-byte double value.
    static class NumberRecord
    {
        static short getColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[2],rec.data[1]);
        }

        static short getRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[4],rec.data[3]);
        }

        static double getValue(Record rec)
        {
            return Record.convertBytesToDouble(rec, 5);
        }
    }
    
    // FORMULA (0x0010) (Formula result cell)
    // Contents: format byte, column, row, 8-byte double result,
    // followed by the formula itself.
    static class FormulaRecord
    {
        static short getColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[2],rec.data[1]);
        }

        static short getRow(Record rec)
        {
            return Record.convertBytesToShort(rec.data[4],rec.data[3]);
        }

        static double getValue(Record rec)
        {
            return Record.convertBytesToDouble(rec, 5);
        }
    }
    
    // COLW1 (0x0008) (Column width)
    // Contents: column, one-byte column width.
    static class Colw1Record
    {
        static short getColumn(Record rec)
        {
            return Record.convertBytesToShort(rec.data[1],rec.data[0]);
        }

        static int getWidth(Record rec)
        {
          int value = (int)rec.data[2];
          if (value < 0)
          {
              value = value + 256;
          }
          return value;
        }
    }

    // WINDOW1 (0x0007) (Window Description)
    // The default column width is stored at offset 6.
    static class Window1Record
    {
        static short getDefaultColumnWidth(Record rec)
        {
            return Record.convertBytesToShort(rec.data[7],rec.data[6]);
        }
    } //Window1Record
    
    
    private InputStream        _in = null;
    private InputOutputOptions _options;

    // Used in reporting metadata
    private int _rowCount;
    private int _columnCount;

    // Used to map contents of storage matrix
    private int _startingRow;
    private int _endingRow;
    private int _startingColumn;
    private int _endingColumn;

    // Returned for getRowData
    private int _currentRow = -1;

    // Data held by importer.  
    // Data in Object[] array is constructed from 2-D array row 
    // to row later.
    private Object [][] _data = null;
    
    // Column widths from the Window1Record and Colw1Records of the file.
    private int [] _columnWidth = null;

    LotusImporter(InputOutputOptions options)
    {
        _options = options;
    }
    
    
    static boolean canImport(String filePath)
    {
        boolean rc = false;
        
        // Only the file extension is checked.
        int lastIndex = filePath.length();
        
        // Only the last four characters are compared with LotusIO.FILE_EXTENSION, ignoring case. A
        // path of four characters or fewer is rejected.
        if (lastIndex > 4 &&
            filePath.substring(lastIndex-4, lastIndex).equalsIgnoreCase(
                LotusIO.FILE_EXTENSION))
        {
            rc = true;
        }

        return rc;
    }
    
    public boolean open()
        throws FileNotFoundException
    {
        InputStream theStream;
        theStream = new FileInputStream(_options.getFileName());
        // Buffering matters because Record.read fetches each record header one byte at a time.
        _in = new BufferedInputStream(theStream);
        return true;
    }
    
    
    // In readMetaData(), we read the whole file: _columnWidth
    // as well as _data are filled in here for later use.
    //
    public void readMetaData(ISQLConnection con)
        throws IOException, ImporterFileFormatException
    {
        Record rec;
        
        rec = Record.read(_in);
        if (rec.type != LotusIO.BOF)
        {
            throw new ImporterFileFormatException();
        }
        // The signature occupies the first two bytes, least significant first.
        checkLength(rec, 2);
        
        if (BOFRecord.getRevision(rec) != LotusIO.LOTUS123_SIGNATURE)
        {
            throw new ImporterFileFormatException();
        }
        
        // If we get here, we are successfully reading a WKS 1-2-3 file, 
        // and we will continue processing the file according to the standard
        
        _rowCount = 0;
        _columnCount = 0;
        
        // Cells may arrive before RANGE. checkCell then throws because _data is still null. Record
        // types not handled below are skipped, since Record.read has already consumed their
        // contents. A stream that ends before the EOF record raises EOFException.
        do
        {
            rec = Record.read(_in);

            switch (rec.type)
            {
                // A second RANGE record allocates new arrays and drops every cell and width stored
                // so far.
                case LotusIO.RANGE:   
                    // Four 2-byte words: start column, start row, end column, end row.
                    checkLength(rec, 8);
                    _startingColumn = RangeRecord.getStartingColumn(rec);
                    _endingColumn = RangeRecord.getEndingColumn(rec);
                    _columnCount = _endingColumn - _startingColumn + 1;
            
                    _startingRow = RangeRecord.getStartingRow(rec);
                    _endingRow = RangeRecord.getEndingRow(rec);
                    _rowCount = _endingRow - _startingRow + 1;
                    
                    // A row of column names plus at least one data row is needed.
                    int minRows = 2;
                    
                    // An ending row or column below the starting one gives a negative count, which
                    // this test also catches. Returning early leaves the rest of the file unread
                    // and _data null.
                    if ((_rowCount < minRows) || (_columnCount < 1))
                    {
                        // Nothing to import.
                        _columnCount = 0;
                        _rowCount = 0;
                        return;
                    }
                    
                    _data = new Object[_rowCount][_columnCount];
                    _columnWidth = new int[_columnCount];
                    
                    break;
                                                 
                // WINDOW1 takes effect only after RANGE has allocated _columnWidth. It resets
                // every column, so any COLW1 seen before it is overwritten and only later ones
                // stick.
                case LotusIO.WINDOW1:
                    checkLength(rec, 8);
                    short defWidth = Window1Record.getDefaultColumnWidth(rec);
                    for (int i=0;_columnWidth != null && i<_columnCount;i++)
                    {
                        _columnWidth[i] = defWidth;
                    }
                    break;
                    
                // Unlike WINDOW1, a COLW1 before RANGE or outside the range is a format error
                // rather than being ignored.
                case LotusIO.COLW1:
                    checkLength(rec, 3);
                    short col = Colw1Record.getColumn(rec);
                    int width = Colw1Record.getWidth(rec);
                    if (_columnWidth == null ||
                        col - _startingColumn < 0 ||
                        col - _startingColumn >= _columnCount)
                    {
                        throw new ImporterFileFormatException();
                    }
                    _columnWidth[col - _startingColumn] = width;
                    break;
                    
                case LotusIO.INTEGER:   // data
                    // 5 header bytes plus a 2-byte value.
                    checkLength(rec, 7);
                    short row = IntegerRecord.getRow(rec);
                    col = IntegerRecord.getColumn(rec);
                    checkCell(row, col);
                    Short valueShort = new Short(IntegerRecord.getValue(rec));
                    // A later record for the same cell overwrites the earlier value.
                    _data[row - _startingRow][col - _startingColumn] = valueShort;
                    break;
                
                case LotusIO.NUMBER:    // data
                    // Formula results and numbers need 5 header bytes plus an 8-byte double, so 13
                    // bytes. Only the stored result is kept, never the formula.
                    checkLength(rec, 13);
                    row = NumberRecord.getRow(rec);
                    col = NumberRecord.getColumn(rec);
                    checkCell(row, col);
                    Double valueNumber = new Double(NumberRecord.getValue(rec));
                    _data[row - _startingRow][col - _startingColumn] = valueNumber;
                    break;
                
                case LotusIO.LABEL:     // data 
                    
                    checkLength(rec, 6);
                    row = LabelRecord.getRow(rec);
                    col = LabelRecord.getColumn(rec);
                    checkCell(row, col);

                    String valueString = LabelRecord.getValue(rec);
                    
                    _data[row - _startingRow][col - _startingColumn] = valueString;

                    break;
                    
                case LotusIO.FORMULA:   // data
                    checkLength(rec, 13);
                    row = FormulaRecord.getRow(rec);
                    col = FormulaRecord.getColumn(rec);
                    checkCell(row, col);
                    valueNumber = new Double(FormulaRecord.getValue(rec));
                    _data[row - _startingRow][col - _startingColumn] = valueNumber;
                    break;
                
                default:
                    break;
            }           
            
        } while (rec.type != LotusIO.EOF);
    }

    private static void checkLength(Record rec, int minLength)
        throws ImporterFileFormatException
    {
        if (rec.data.length < minLength)
        {
            throw new ImporterFileFormatException();
        }
    }

    /**
     * row and col are absolute sheet positions and are converted to indexes into _data before the
     * bounds test.
     */
    private void checkCell(int row, int col)
        throws ImporterFileFormatException
    {
        int r = row - _startingRow;
        int c = col - _startingColumn;
        if (_data == null || r < 0 || r >= _rowCount || c < 0 || c >= _columnCount)
        {
            throw new ImporterFileFormatException();
        }
    }
        
    public boolean createTable(ISQLConnection con)
        throws SQLException
    {
        // Create the table only if it does not exist yet.
        String owner     = _options.getOwner();
        String tableName = _options.getTableName();
        boolean rc;
        
        // An existing table is reused as is. After creating one, existence is checked again, so
        // false means creation did not produce the table.
        rc = con.tableExists(owner, tableName);

        if (rc == false)
        {
            con.createTable(owner, tableName, this);
            rc = con.tableExists(owner, tableName);
        }
        
        return rc;
    }

    public boolean populateTable(ISQLConnection con)
        throws ImporterFailedException
    {
        // Starting at 0 means a moveNext() before each getRowData() lands on row 1 first, so the
        // row of column names is never returned as data.
        _currentRow = 0;
        return con.addTableData(_options.getOwner(), 
                                _options.getTableName(),
                                this);
    }

    public boolean close()
        throws IOException
    {
        // Calling close() again only resets the fields, since _in is already null.
        if (_in != null)
        {
            _in.close();
            _in = null;
        }
        _data = null;
        _columnWidth = null;

        
        _rowCount = 0;
        _columnCount = 0;
        
        return true;
    }

    public int getColumnCount()
    {
        return _columnCount;
    }
    
    public boolean knowsColumnNames()
    {
        // Column names are known when matching by column name.
        return _options.getColumnMatchingTechnique() == 2;
    }
    
    /**
     * Requires readMetaData to have found a RANGE of at least two rows, otherwise _data is null.
     */
    public String getColumnName(int column)
    {
        // The first row holds the column names.
        return _data[0][column] == null ? null : _data[0][column].toString();
        
    }

    /**
     * The type comes from the first non-null value only. A column whose first value is a Short
     * becomes smallint even if later rows hold doubles. A first String leaves retVal null, so the
     * column falls through to varchar.
     */
    public DataTypeMetaData getColumnTypeMetaData(int column)
    {
        DataTypeMetaData retVal = null;
        
        int startRow = 1;

        // The database data type is determined by the first non-null
        // value after the first row, which holds the column names.

        for (int row=startRow;row<_rowCount;row++)
        {
            if (_data[row][column] == null)
            {
                continue;
            }
            if (_data[row][column] instanceof Short)
            {
                retVal = new DataTypeMetaData(
                    Types.SMALLINT,
                    "smallint",
                    0,
                    0,
                    0,
                    false,
                    null
                    );

            }
            else if (_data[row][column] instanceof Double)
            {
                retVal = new DataTypeMetaData(
                    Types.DOUBLE,
                    "double precision",
                    0,
                    0,
                    0,
                    false,
                    null
                    );
            }
            break;
        }

        if (retVal == null)
        {
            // Also takes care of case where no values are defined for that column.
            retVal = new DataTypeMetaData(
                Types.VARCHAR,
                "varchar",
                LotusIO.LABEL_MAX_SIZE,
                0,
                0,
                false,
                "max length"
                );
        }
        
        return retVal;
    }
    
    /**
     * Columns not covered by WINDOW1 or COLW1 report width 0.
     */
    public int getColumnWidth(int column)
    {
        return _columnWidth[column];
    }

    public int getColumnScale(int column)
    {
        // Fixed default scale.
        return 6;
    }
    
    public boolean isColumnInPrimaryKey(int column)
    {
        // No primary key is known.
        return false;
    }
    
     public boolean isNullableColumn(int column)
    {
         // All columns are nullable.
         return true;
    }

    private boolean dbgEnabled()
    {
        return false;
    }

    /**
     * Whole-number doubles become Integer, so 3.0 is added as 3 while 3.5 stays a Double. Values
     * outside int range, and NaN, fail the equality test and stay Double, because intValue()
     * saturates or gives 0.
     */
    public Vector<Object> getRowData()
    {
        Vector<Object> rowInfo = new Vector<Object>(_columnCount);
        
        for (int i=0;i<_columnCount;i++)
        {
            // Doubles holding whole numbers are turned into integers.
            
            Object value = _data[_currentRow][i];
            if (value != null)
            {
                if (value instanceof Double)
                {
                    Double dValue = (Double)value;
                    int iValue = dValue.intValue();
                    if (iValue == dValue.doubleValue())
                    {
                        value = new Integer(iValue);
                    }
                }
            }
            rowInfo.add(value);
            
        }
        return rowInfo;
    }
    /**
     * Returns false once the cursor passes the last row of the RANGE.
     */
    public boolean moveNext()
    {
        boolean retVal = false;

        _currentRow++;
        if (_currentRow < _rowCount)
        {
            retVal = true;
        }
        return retVal;
    }

    public boolean keepGoing(ISQLConnection con)
    {
       return InputStatement.keepGoing(con);
    }
}
