/*
 * Writes a query result set as a .dbf table in the DBASE2, DBASE3 or FOXPRO layout, plus a
 * separate memo file when long text columns need one. A writeHeader call must come first: it
 * derives a fieldDescriptor for each column, the record size and whether a memo file is needed,
 * and keeps them in instance fields that writeRows then reads to lay out every fixed-width record.
 * writeRows encodes each row as a space delete flag followed by padded field bytes. It appends
 * memo text in whole blocks and stores each memo's starting block number in the record. writeEOF
 * then closes the table with its end marker, and the static helpers derive the memo file name from
 * the table name.
 */
package sybase.isql;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.stream.FileImageOutputStream;

class DBaseIO
{
    static final String FILE_EXTENSION = ".dbf";
    static final String DB3_MEMO_FILE_EXTENSION = ".dbt";
    static final String FOXPRO_MEMO_FILE_EXTENSION = ".fpt";

    /**
     * Format codes written as the first header byte; _format is compared with these after widening
     * to int, so callers must pass one of these byte constants and not, for example, the unsigned
     * value 245.
     */
    static final byte DBASE2 = (byte)0x02;
    static final byte DBASE3 = (byte)0x03;
    static final byte DBASE3_WITH_MEMO_FILE = (byte)0x83;
    static final byte FOXPRO = (byte)0xf5;

    static final int DBASE2_PROGRAM_ID = 2;
    static final int DBASE3_PROGRAM_ID = 3;

    static final int MAX_COLUMN_NAME_LENGTH = 11;

    private static final int DBASE2_MAX_COLUMNS = 32;
    private static final int DBASE2_MAX_ROWS = 65535;
    private static final int DBASE2_MAX_COLUMN_WIDTH = 255;
    private static final int DBASE2_NUMERIC_FIELD_WIDTH = 18;
    private static final int DBASE2_CHAR_FIELD_WIDTH = 253;
    private static final int DBASE_FD_TYPE = 11;
    private static final int DBASE_FD_LENGTH = 12;
    private static final int DBASE_FD_DATA_ADDR1 = 13;
    private static final int DBASE_FD_DATA_ADDR2 = 14;
    private static final int DBASE_FD_DECIMAL_COUNT = 15;

    /**
     * DBASE_END_OF_HEADER ends the field descriptor area of a header, and DBASE_END_OF_FILE
     * follows the last record, written by writeEOF.
     */
    private static final byte DBASE_END_OF_HEADER = 0x0d;
    private static final byte DBASE_END_OF_FILE = 0x1a;

    private static final int DBASE3_MAX_COLUMNS = 2046;
    private static final int DBASE3_FD_TYPE = 11;
    private static final int DBASE3_FD_LENGTH = 16;
    private static final int DBASE3_FD_DECIMAL_COUNT = 17;

    /**
     * Memo files are written in fixed-size blocks, and record fields point to a memo by its block
     * number, not its byte offset.
     */
    static final int DBASE3_MEMO_BLOCK_SIZE = 512;
    static final byte DBASE3_END_OF_MEMO = 0x1a;
    private static final int DBASE3_MEMO_BLOCK_HEADER_SIZE = 0;

    static final int FOXPRO_MEMO_BLOCK_SIZE = 64;
    private static final int FOXPRO_PICTURE_BLOCK = 0;
    private static final int FOXPRO_MEMO_BLOCK = 1;
    private static final int FOXPRO_OBJECT_BLOCK = 2;
    private static final int FOXPRO_MEMO_BLOCK_HEADER_SIZE = 8;

    /**
     * The memo file header always takes 512 bytes, which is 1 block at the DBASE3 block size of
     * 512 or 8 blocks at the FOXPRO size of 64.
     */
    private static final int MEMO_HEADER_SIZE = 512;

    private static final int LEFT_ALIGN = 1;
    private static final int RIGHT_ALIGN = 2;

    private static final int LSB_FIRST = 1;
    private static final int MSB_FIRST = 2;

    /**
     * Holds the format code given to the constructor; it selects the header layout, the memo
     * layout and the DBASE2 row and column limits.
     */
    private int _format;
    /**
     * Sum of all field lengths set by the last header write; it excludes the one-byte delete flag,
     * which is why headers store _recordSize + 1.
     */
    private int _recordSize;
    private fieldDescriptor[] _fields;
    private boolean _needsMemoFile;
    /**
     * Cleared after the first header write, so any later header written by this instance does not
     * repeat the truncated-name warnings.
     */
    private boolean _warnAboutTrucatedColumnNames = true;

    /**
     * Field layout stays empty until writeHeader runs, so writeRows must not be called before it.
     */
    DBaseIO(int format)
    {
        _format = format;
        _recordSize = 0;
        _fields = null;
        _needsMemoFile = false;
    }

    static Importer getImporter(InputOutputOptions options)
    {
        return new DBaseImporter(options);
    }

    /**
     * Both header writers rebuild _fields, _recordSize and (for the non-DBASE2 path)
     * _needsMemoFile, so this call decides how writeRows will encode every record.
     */
    void writeHeader(OutputStream stream, ISQLResultSet set, int rowCount)
        throws IOException
    {
        if (_format == DBASE2)
        {
            writeDB2Header(stream, set, rowCount);
        }
        else
        {
            // writeDB3Header determines if a memo file is needed as well
            writeDB3Header(stream, set, rowCount);
        }
    }

    // The header is built in a memory buffer first and then written
    // to the file stream in one piece.
    void writeHeader(FileImageOutputStream stream, ISQLResultSet set,
                     int rowCount)
        throws IOException
    {
        // The constructor argument is only a starting capacity; the buffer grows to fit the whole
        // header, which is then written at the stream's current position.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(DBASE3_MEMO_BLOCK_SIZE);
        writeHeader(buffer, set, rowCount);
        stream.write(buffer.toByteArray());
    }

    /**
     * fileName names the memo file, opened only when the header flagged a memo column; returns the
     * count of records written, which can stop short of the set's rows at the DBASE2 limit.
     */
    int writeRows(BufferedOutputStream stream, ISQLResultSet set, String fileName)
        throws IOException
    {
        int row = 0;
        int rowsWritten = 0;
        BufferedOutputStream memoStream = null;
        int nextMemoEntryStartBlock = 0;
        FileImageOutputStream tempStream = null;

        SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");

        int fieldCount = set.getColumnCount();
        set.getRowCount();

        if (_format == DBASE2 && fieldCount > DBASE2_MAX_COLUMNS)
        {
            // dBase II supports at most 32 columns
            fieldCount = DBASE2_MAX_COLUMNS;
        }

        // FileOutputStream creates or truncates the memo file, and writeMemoHeader's return value,
        // the header's block count, becomes the first free block number.
        if (_needsMemoFile)
        {
            FileOutputStream temp = new FileOutputStream(fileName);
            memoStream = new BufferedOutputStream(temp);

            // The next available block is not known yet; the header is
            // rewritten with the final value once all memos are written.
            nextMemoEntryStartBlock +=
                writeMemoHeader(memoStream, nextMemoEntryStartBlock);
        }

        // Progress is reported at most every 500 ms, showing the current zero-based row index.
        long refreshRT = System.currentTimeMillis() + 500;
        long currentRT = 0;

        byte[] rowBuffer = new byte[_recordSize];

        while (set.rowExists(row))
        {
            // The check runs before a row is written, so exactly 65535 rows are kept and the rest
            // are dropped after the error is shown.
            if (_format == DBASE2 && rowsWritten == DBASE2_MAX_ROWS)
            {
                OutputStatement.displayTooManyRowsForFileError(
                    set.getConnection(),
                    DBASE2_MAX_ROWS,
                    "dBase II");
                break;
            }

            currentRT = System.currentTimeMillis();
            if (currentRT > refreshRT)
            {
                isql.getIO(set.getConnection()).showProgress(
                    ISQLResource.getFormattedString(
                        GeneralResources.getName(),
                        "Writing row {0}",
                        Integer.toString(row)),
                    -1);
                refreshRT = currentRT + 500;
            }

            // deletion flag: blank means the record is not deleted
            stream.write(0x20);
            // Running byte offset of the current field inside rowBuffer; no byte for the delete
            // flag is counted because that flag goes straight to the stream.
            int offset = 0;
            Object value;

            for (int column = 0; column < fieldCount; column++)
            {
                value = set.getValueAt(row, column);

                switch(_fields[column].type)
                {
                case 'C':
                    String columnValue = "";
                    // A null or binary value becomes an empty string, which copyStringBytes turns
                    // into a field of all spaces.
                    if (value == null || set.isColumnBinary(column))
                    {
                        columnValue = new String();  // dBase writes out default empty value
                    }
                    else if (value instanceof java.sql.Date)
                    {
                        columnValue = date_format.format((Date)value);
                    }
                    else
                    {
                        columnValue = value.toString();
                    }

                    copyStringBytes(rowBuffer, offset, columnValue,
                                    _fields[column].length,
                                    (byte)32, LEFT_ALIGN);
                    break;

                case 'M':
                    String memoStartBlock;

                    if (value == null || set.isColumnBinary(column))
                    {
                        // no memo is written; the field is left empty
                        memoStartBlock = new String();
                    }
                    else
                    {
                        // The memo's number is the counter before this memo is written; in DBASE3
                        // the first memo gets block 1 because the 512-byte header took block 0,
                        // and in FOXPRO it gets block 8.
                        memoStartBlock = String.valueOf(nextMemoEntryStartBlock);
                        if (_format == DBASE3)
                        {
                            nextMemoEntryStartBlock +=
                                writeDB3Memo(memoStream, set, row, column);
                        }
                        else if (_format == FOXPRO)
                        {
                            nextMemoEntryStartBlock +=
                                writeFoxProMemo(memoStream, set, row, column);
                        }
                    }

                    copyStringBytes(rowBuffer, offset, memoStartBlock,
                                    _fields[column].length,
                                    (byte)32, RIGHT_ALIGN);
                    break;

                case 'D':
                    String dateString;
                    // Values are cast to Date and written as eight digits in yyyyMMdd form,
                    // filling the 8-byte 'D' field exactly; a null leaves it all spaces.
                    if (value != null)
                        dateString = date_format.format((Date)value);
                    else
                        dateString = new String();
                    copyStringBytes(rowBuffer, offset, dateString,
                                    _fields[column].length,
                                    (byte)32, RIGHT_ALIGN);
                    break;

                case 'N':
                    String numericAsString;
                    if (value != null)
                    {
                        // numeric bigdecimal, double, float, integer,
                        // long integer, and short integer
                        numericAsString = value.toString();
                    }
                    else if (_fields[column].decimalCount == 0)
                    {
                        numericAsString = "0";
                    }
                    else
                    {
                        numericAsString = "0.";
                        for (int i = 0; i < _fields[column].decimalCount;
                             i++)
                             numericAsString = numericAsString.concat("0");
                    }

                    copyStringBytes(rowBuffer, offset, numericAsString,
                                    _fields[column].length,
                                    (byte)32, RIGHT_ALIGN);
                    break;
                }

                // Every field type the headers assign ('C', 'N', 'D', 'M') writes its full length,
                // so each row overwrites the whole reused rowBuffer and no bytes carry over from
                // the previous row.
                offset += _fields[column].length;
            }

            // The record on disk is the one flag byte plus _recordSize bytes, matching the record
            // size stored in the header.
            stream.write(rowBuffer);
            rowsWritten++;
            row++;
        }

        // rewrite the memo header with the next available block
        if (memoStream != null)
        {
            memoStream.flush();
            memoStream.close();

            try
            {
                // RandomAccessFile in "rw" mode does not truncate, so writing the 512-byte header
                // at position 0 replaces the placeholder header and keeps every memo block after
                // it.
                RandomAccessFile tempFile = new RandomAccessFile(fileName, "rw");
                tempStream = new FileImageOutputStream(tempFile);

                ByteArrayOutputStream buffer = new ByteArrayOutputStream(MEMO_HEADER_SIZE);
                writeMemoHeader(buffer, nextMemoEntryStartBlock);

                tempStream.write(buffer.toByteArray());
                tempStream.close();
            }
            catch(IOException e)
            {
                throw e;
            }
            finally
            {
                if (tempStream != null)
                {
                    try
                    {
                        tempStream.close();
                    }
                    catch(IOException e)
                    {
                        // ignored
                    }
                    tempStream = null;
                }
            }
        }
        return rowsWritten;
    }

    /**
     * The DBASE3 memo has no block header; the text is followed by DBASE3_END_OF_MEMO and padded
     * to whole 512-byte blocks, and the block count is returned.
     */
    private int writeDB3Memo(BufferedOutputStream memoStream,
                             ISQLResultSet set, int row, int column)
                 throws IOException
    {
        int bytesWritten = 0;

        String memoContents = set.getValueAt(row, column).toString();

        bytesWritten = writeMemoBlocks(memoStream,
                                       memoContents,
                                       DBASE3_MEMO_BLOCK_HEADER_SIZE,
                                       DBASE3_MEMO_BLOCK_SIZE,
                                       true,
                                       DBASE3_END_OF_MEMO);

        return bytesWritten;
    }

    private int writeFoxProMemo(BufferedOutputStream memoStream,
                                ISQLResultSet set, int row, int column)
        throws IOException
    {
        int bytesWritten = 0;

        String memoContents = set.getValueAt(row, column).toString();

        // The length is counted in encoded bytes via getBytes, the same encoding writeMemoBlocks
        // writes, so the stored length matches the bytes that follow the 8-byte block header.
        int memoContentLength = memoContents.getBytes().length;

        // block header: block type and content length
        writeInteger(memoStream, FOXPRO_MEMO_BLOCK, MSB_FIRST);
        writeInteger(memoStream, memoContentLength, MSB_FIRST);

        bytesWritten = writeMemoBlocks(memoStream, memoContents,
                                       FOXPRO_MEMO_BLOCK_HEADER_SIZE,
                                       FOXPRO_MEMO_BLOCK_SIZE,
                                       false,
                                       (byte)0);

        return bytesWritten;
    }

    /**
     * Header layout is 4 bytes next free block, 2 reserved, 2 block size (zero for DBASE3), 8
     * reserved, 1 version and 495 reserved, totalling 4+2+2+8+1+495 = 512 bytes; returns how many
     * blocks that covers.
     */
    private int writeMemoHeader(OutputStream memoStream,
                                int numberOfNextWriteableBlock)
        throws IOException
    {
        int blockSize = DBASE3_MEMO_BLOCK_SIZE;

        if (_format == FOXPRO) blockSize = FOXPRO_MEMO_BLOCK_SIZE;

        // The same block number is written least significant byte first for DBASE3 and most
        // significant byte first otherwise, so the byte order depends only on _format.
        if (_format == DBASE3)
        {
            writeInteger(memoStream, numberOfNextWriteableBlock,
                         LSB_FIRST);
        }
        else
        {
            // FoxPro stores this value with the most significant byte first
            writeInteger(memoStream, numberOfNextWriteableBlock, MSB_FIRST);
        }

        // reserved
        memoStream.write(0);
        memoStream.write(0);

        // for FoxPro, write out the block size in 2 bytes
        // with the most significant byte first
        if (_format == FOXPRO)
        {
            memoStream.write(getMSB(blockSize));
            memoStream.write(getLSB(blockSize));
        }
        else
        {
            memoStream.write(0);
            memoStream.write(0);
        }

        byte[] reservedLongInteger = new byte[8];
        fillByteArray(reservedLongInteger, (byte)0);
        memoStream.write(reservedLongInteger);

        // version number
        // 3 = standard DBase III memo file
        if (_format == DBASE3) memoStream.write(3);
        else memoStream.write(0);

        // remaining reserved header bytes
        byte[] reserved = new byte[495];
        fillByteArray(reserved, (byte)0);
        memoStream.write(reserved);

        // number of blocks occupied by the header
        return MEMO_HEADER_SIZE / blockSize;
    }

    /**
     * Returns the number of blocks used, not bytes: e.g. DBASE3 with 1000 text bytes plus the end
     * marker is 1001 bytes, 1001 % 512 = 489, padding 23, giving (1001+23)/512 = 2 blocks; FOXPRO
     * with 100 bytes gives 100+8 = 108, 108 % 64 = 44, padding 20, giving 128/64 = 2 blocks.
     */
    private int writeMemoBlocks(BufferedOutputStream memoStream,
                                String memoContents, int blockHeaderSize,
                                int bytesPerBlock, boolean needsEOT, byte eotMarker)
                                throws IOException
    {
        int bytesWritten = 0;
        byte[] memoBytes = memoContents.getBytes();
        int totalBytes = memoBytes.length;

        // account for the EOT marker, if necessary
        if (needsEOT) totalBytes++;

        // block header plus data is padded to a whole number of blocks
        int bytesOverhang =
            (totalBytes + blockHeaderSize) % bytesPerBlock;

        int padBytes = bytesPerBlock - bytesOverhang;
        // When the total is already a whole number of blocks, the overhang is 0 and the computed
        // padding would be a full extra block, so it is reset to 0.
        if (padBytes == bytesPerBlock) padBytes = 0;

        // number of blocks used by this memo
        bytesWritten =
            (totalBytes + blockHeaderSize + padBytes) / bytesPerBlock;

        byte[] padding = new byte[padBytes];
        fillByteArray(padding, (byte)0);

        memoStream.write(memoBytes);

        if (needsEOT) memoStream.write(eotMarker);

        // pad with nulls until the block is filled
        memoStream.write(padding);

        return bytesWritten;
    }

    void writeEOF(BufferedOutputStream stream)
        throws IOException
    {
        stream.write(DBASE_END_OF_FILE);
    }

    /**
     * Writes exactly maxLength bytes at destinationOffset and returns true if the source had to be
     * shortened; e.g. "abc" with maxLength 5, space padding and RIGHT_ALIGN gives "  abc", and
     * with LEFT_ALIGN gives "abc  ".
     */
    private static boolean copyStringBytes(
        byte[] destination, int destinationOffset,
        String source, int maxLength, byte padding, int alignment)
    {
        boolean truncate = false;

        String truncated;
        // The first cut counts chars, but the encoded bytes can still be longer (a char that
        // encodes to two bytes counts once here), so the loop below drops one char at a time until
        // the encoded length fits.
        if (source.length() <= maxLength)
            truncated = source;
        else
            truncated = source.substring(0, maxLength);

        while (true)
        {
            byte[] bytes;

            bytes = truncated.getBytes();

            if (bytes.length <= maxLength)
            {
                int padLocation = 0;
                int copyLocation = 0;

                // Left alignment places the bytes first and pads after them; right alignment pads
                // from the field start and places the bytes at the end.
                if (alignment == LEFT_ALIGN)  // left justified value
                {
                    copyLocation = 0;
                    padLocation = bytes.length;
                }
                else  // right justified value
                {
                    copyLocation = maxLength - bytes.length;
                    padLocation = 0;
                }

                // Copy over the values starting at the offset specified by the caller
                System.arraycopy(bytes, 0, destination, destinationOffset + copyLocation,
                                 bytes.length);

                // The bytes that are left over are meant to be filled with the specified padding value
                for (int index = 0; index < (maxLength - bytes.length); index++)
                {
                    destination[destinationOffset + padLocation + index] = padding;
                }

                // Any removed char, whether from the first cut or from the loop, makes the result
                // true; an empty source yields a field made only of padding and returns false.
                if (!truncated.equals(source))
                {
                    truncate = true;
                }

                break;  // Break out of the loop because we are finished with the value
            }
            else // the value's too long--chop some more off
            {
                truncated = truncated.substring(0, truncated.length() - 1);
            }
        }

        return truncate;
    }

    /**
     * Builds _fields for at most 32 columns and writes an 8-byte header, one 16-byte descriptor
     * per slot for all 32 slots, and a final end byte.
     */
    private void writeDB2Header(OutputStream stream, ISQLResultSet set, int rowCount)
        throws IOException
    {
        // clamp to the dBase II row limit
        if (rowCount > DBASE2_MAX_ROWS)
        {
            rowCount = DBASE2_MAX_ROWS;
        }

        int fieldCount = set.getColumnCount();
        if (fieldCount > DBASE2_MAX_COLUMNS)
        {
            fieldCount = DBASE2_MAX_COLUMNS;
        }

        // The header date is today's date, with the month made 1-based and the year stored as its
        // offset from 1900, each in a single byte.
        Calendar calendar = Calendar.getInstance();
        byte day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
        byte month = (byte)(calendar.get(Calendar.MONTH) + 1);
        byte year = (byte)(calendar.get(Calendar.YEAR) - 1900);

        _recordSize = 0;
        _fields = new fieldDescriptor[fieldCount];

        for (int column = 0; column < fieldCount; column++)
        {
            _fields[column] = new fieldDescriptor();
            _fields[column].name = set.getColumnName(column);

            int decimalCount = 0;
            int length = 0;
            int type = 'C';

            Class clazz = set.getColumnClass(column);

            if (clazz == java.sql.Date.class)
            {
                // dates are stored as character fields
                type = 'C';
                // Dates take 8 characters because writeRows formats java.sql.Date values in a 'C'
                // field as yyyyMMdd.
                length = 8;
            }
            else if (Number.class.isAssignableFrom(clazz))
            {
                type = 'N';
                length = DBASE2_NUMERIC_FIELD_WIDTH;

                switch (set.getColumnSQLType(column))
                {
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    // E.g. precision 10 scale 2 needs 12 ≤ 18, so it stays 'N' with width 18 and 2
                    // decimals; precision 20 scale 4 needs 22, so it becomes a 'C' field of 20 + 1
                    // point + 1 sign = 22 bytes.
                    if ((set.getPrecision(column) + 2) // sign and decimal point
                        <= DBASE2_NUMERIC_FIELD_WIDTH)
                    {
                        decimalCount = set.getScale(column);
                    }
                    else
                    {
                        type = 'C';
                        length = set.getPrecision(column);
                        if (set.getScale(column) > 0)
                            length++;
                        length++; // sign
                    }
                    break;
                case java.sql.Types.FLOAT:
                case java.sql.Types.DOUBLE:
                case java.sql.Types.REAL:
                    // Floating types get a fixed 6 decimal places within the 18-byte numeric
                    // width.
                    decimalCount = 6;
                    break;
                default:
                    decimalCount = 0;
                    break;
                }

                // If the decimals would not fit in the field width, the column falls back to a
                // character field as wide as its decimal count.
                if (decimalCount > length)
                {
                    type = 'C';
                    length = decimalCount;
                }
            }
            else // its a String, boolean, object--something else
            {
                type = 'C';
                if (!set.isColumnBinary(column))
                {
                    // Every non-binary, non-numeric, non-date column gets the same 253-byte
                    // character width, whatever its declared width.
                    length = DBASE2_CHAR_FIELD_WIDTH;
                }
                else
                {
                    // binary columns are not exported
                    length = 1;
                }
            }

            _fields[column].type = (byte)type;
            _fields[column].length = length;
            _fields[column].decimalCount = decimalCount;
            _recordSize += length;
        }

        // Header bytes: format code, row count as two bytes least significant first, month, day,
        // year, then record size including the delete flag as two bytes.
        byte[] header = new byte[8];

        header[0] = DBASE2;
        header[1] = getLSB(rowCount);
        header[2] = getMSB(rowCount);
        header[3] = month;
        header[4] = day;
        header[5] = year;
        header[6] = getLSB(_recordSize + 1);  // + 1 for delete flag
        header[7] = getMSB(_recordSize + 1);
        stream.write(header);

        // Each 16-byte descriptor holds the zero-padded name in bytes 0 to 10, then type, length,
        // two zero address bytes and the decimal count.
        byte[] fieldDescriptor = new byte[16];
        int column = 0;
        for (; column < fieldCount; column++)
        {
            fieldDescriptor[DBASE_FD_TYPE] = _fields[column].type;
            fieldDescriptor[DBASE_FD_LENGTH] = (byte)_fields[column].length;
            fieldDescriptor[DBASE_FD_DATA_ADDR1] = 0;
            fieldDescriptor[DBASE_FD_DATA_ADDR2] = 0;
            fieldDescriptor[DBASE_FD_DECIMAL_COUNT] = (byte)_fields[column].decimalCount;

            if ((copyStringBytes(
                    fieldDescriptor, 0,
                    _fields[column].name,
                    MAX_COLUMN_NAME_LENGTH, (byte)0, LEFT_ALIGN))
                && _warnAboutTrucatedColumnNames)
            {
                // Emit a warning indicating what the truncated column name value was
                isql.getIO(set.getConnection()).writeln(
                    ISQLResource.getFormattedString(
                        ErrorMessages.getName(),
                        "ColumnNameTruncatedForExport",
                        set.getColumnName(column),
                        new String(set.getColumnName(column).getBytes(), 0, MAX_COLUMN_NAME_LENGTH)
                        ),
                    1);
            }

            stream.write(fieldDescriptor);
        }
        _warnAboutTrucatedColumnNames = false;

        // dBase II always has 32 field descriptors; unused ones are zeroed
        if (column < DBASE2_MAX_COLUMNS)
        {
            for (int index = 0; index < 16; index++)
            {
                fieldDescriptor[index] = (byte)0;
            }

            for (int blankColumn = column;
                 blankColumn < DBASE2_MAX_COLUMNS;
                 blankColumn++)
            {
                stream.write(fieldDescriptor);
            }
        }

        // The end-of-header marker is written only when all 32 slots held real columns; with fewer
        // columns a zero byte ends the header instead.
        if (column == DBASE2_MAX_COLUMNS)
        {
            stream.write(DBASE_END_OF_HEADER);
        }
        else
        {
            stream.write((byte)0);
        }
    }

    /**
     * Builds _fields for at most 2046 columns, sets _needsMemoFile when any column becomes a memo,
     * then writes a 32-byte header, 32 bytes per column and the end-of-header byte.
     */
    private void writeDB3Header(OutputStream stream,
                                ISQLResultSet set, int rowCount)
        throws IOException
    {
        int fieldCount = set.getColumnCount();
        if (fieldCount > DBASE3_MAX_COLUMNS)
        {
            fieldCount = DBASE3_MAX_COLUMNS;
        }

        _needsMemoFile = false;
        _recordSize = 0;
        _fields = new fieldDescriptor[fieldCount];

        for (int column = 0; column < fieldCount; column++)
        {
            Class clazz = set.getColumnClass(column);

            int decimalCount = 0;
            int length = 0;
            int type;

            if (clazz == java.sql.Date.class)
            {
                type = 'D';
                length = 8;
            }
            else if (Number.class.isAssignableFrom(clazz))
            {
                type = 'N';
                int precision;

                // allow for the decimal point and sign
                switch (set.getColumnSQLType(column))
                {
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    // E.g. DECIMAL precision 10 scale 2 gives a 12-byte field with 2 decimals,
                    // leaving room for the sign and the point.
                    precision = set.getPrecision(column) + 2;
                    decimalCount = set.getScale(column);
                    break;
                case java.sql.Types.FLOAT:
                case java.sql.Types.DOUBLE:
                case java.sql.Types.REAL:
                    precision = set.getColumnWidth(column) + 2;
                    decimalCount = 6;
                    break;
                default:
                    precision = set.getColumnWidth(column);
                    decimalCount = 0;
                    break;
                }

                // Numeric widths are capped at 77 bytes, and the decimal count is then clamped so
                // it never exceeds the capped width.
                length = Math.min(precision, 77);

                if (decimalCount > length) decimalCount = length;
            }
            else // it's a String, boolean, object--something else
            {
                type = 'C';
                length = set.getColumnWidth(column);
                // A text column wider than 255 bytes, e.g. width 1000, becomes a memo field whose
                // 10 bytes hold the starting block number written by writeRows.
                if (length > 255)
                {
                    length = 10; // 10 bytes for a numeric pointer
                    type = 'M';
                    _needsMemoFile = true;
                }
            }

            _fields[column] = new fieldDescriptor();
            _fields[column].type = (byte)type;
            _fields[column].length = length;
            _fields[column].decimalCount = decimalCount;
            _recordSize += length;
        }

        int version;
        // With a memo column the format byte changes to DBASE3_WITH_MEMO_FILE for DBASE3 output or
        // FOXPRO for FOXPRO output; a FOXPRO table without memos is labelled as plain DBASE3.
        if (_format == DBASE3)
        {
            if (_needsMemoFile) version = DBASE3_WITH_MEMO_FILE;
            else version = _format;
        }
        else // if type == FOXPRO
        {
            if (_needsMemoFile) version = FOXPRO;
            else version = DBASE3;
        }

        Calendar calendar = Calendar.getInstance();
        byte day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
        byte month = (byte)(calendar.get(Calendar.MONTH) + 1);
        byte year = (byte)(calendar.get(Calendar.YEAR) - 1900);

        // E.g. 3 columns give 32 + 96 + 1 = 129 bytes: the fixed header, one descriptor each and
        // the end byte.
        int headerSize = 32 + (32 * fieldCount) + 1;
        byte[] header = new byte[]
        {
            (byte) version,                     // format
            year,                               // date year as yy
            month,                              // month
            day,                                // day
            getLSB(getLSW(rowCount)),           // # of rows
            getMSB(getLSW(rowCount)),
            getLSB(getMSW(rowCount)),
            getMSB(getMSW(rowCount)),
            getLSB(headerSize),                 // size of header
            getMSB(headerSize),
            getLSB(_recordSize + 1),            // size of record
            getMSB(_recordSize + 1),
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
        };
        stream.write(header);

        // The zeroed buffer is reused for every column; copyStringBytes rewrites all 11 name bytes
        // and the type, length and decimal bytes are set each time, while the remaining bytes stay
        // zero.
        byte[] fieldDescriptor = new byte[32];
        fillByteArray(fieldDescriptor, (byte)0);

        int column = 0;
        for (; column < fieldCount; column++)
        {
            if ((copyStringBytes(
                    fieldDescriptor, 0,
                    set.getColumnName(column),
                    MAX_COLUMN_NAME_LENGTH, (byte)0, LEFT_ALIGN))
                && _warnAboutTrucatedColumnNames)
            {
                isql.getIO(set.getConnection()).writeln(
                    ISQLResource.getFormattedString(
                        ErrorMessages.getName(),
                        "ColumnNameTruncatedForExport",
                        set.getColumnName(column),
                        new String(
                            set.getColumnName(column).getBytes(),
                            0, MAX_COLUMN_NAME_LENGTH)
                        ),
                    1);
            }

            fieldDescriptor[DBASE3_FD_TYPE] = _fields[column].type;
            fieldDescriptor[DBASE3_FD_LENGTH] = (byte)_fields[column].length;
            fieldDescriptor[DBASE3_FD_DECIMAL_COUNT] = (byte)_fields[column].decimalCount;
            stream.write(fieldDescriptor);
        }

        _warnAboutTrucatedColumnNames = false;
        stream.write(DBASE_END_OF_HEADER);
    }

    /**
     * Byte and word helpers, e.g. for 0x12345678 getLSW gives 0x5678, getMSW gives 0x1234, and
     * getLSB and getMSB of 0x5678 give 0x78 and 0x56.
     */
    private static byte getLSB(int i)
    {
        return (byte)(i & 0xff);
    }

    private static byte getMSB(int i)
    {
        return (byte)((i >> 8) & 0xff);
    }

    private static int getLSW(int i)
    {
        return (i & 0xffff);
    }

    private static int getMSW(int i)
    {
        return ((i >> 16) & 0xffff);
    }

    private static void fillByteArray(byte[] array, byte fillCharacter)
    {
        for (int i = 0; i < array.length; i++)
        {
            array[i] = fillCharacter;
        }
    }

    static String makeDBase3MemoFileName(String dbFileName)
    {
        return makeMemoFileName(dbFileName, DB3_MEMO_FILE_EXTENSION);
    }

    static String makeFoxProMemoFileName(String dbFileName)
    {
        return makeMemoFileName(dbFileName, FOXPRO_MEMO_FILE_EXTENSION);
    }

    /**
     * The extension test ignores case, e.g. "Data.DBF" becomes "Data.dbt", while a name without it
     * such as "data" becomes "data.dbt".
     */
    private static String makeMemoFileName(String dbFileName, String extension)
    {
        String memoFileName;
        if (dbFileName.toLowerCase().endsWith(FILE_EXTENSION))
        {
            // replace the .dbf extension
            memoFileName = dbFileName.substring(0, dbFileName.length()
                              - FILE_EXTENSION.length()) + extension;
        }
        else
        {
            memoFileName = dbFileName + extension;
        }
        return memoFileName;
    }

    /**
     * Writes the int as 4 bytes; e.g. 1 is written as 01 00 00 00 with LSB_FIRST and as 00 00 00
     * 01 with MSB_FIRST.
     */
    private static void writeInteger(OutputStream memoStream,
                                     int number, int orderMode)
        throws IOException
    {
        if (orderMode == LSB_FIRST)  // ordered for Intel platforms
        {
            memoStream.write(getLSB(getLSW(number)));
            memoStream.write(getMSB(getLSW(number)));
            memoStream.write(getLSB(getMSW(number)));
            memoStream.write(getMSB(getMSW(number)));
        }
        else // MSB_FIRST, FoxPro's format
    	{
            memoStream.write(getMSB(getMSW(number)));
            memoStream.write(getLSB(getMSW(number)));
            memoStream.write(getMSB(getLSW(number)));
            memoStream.write(getLSB(getLSW(number)));
    	}
    }

    private static boolean dbgEnabled() {	return false; 	}

}
