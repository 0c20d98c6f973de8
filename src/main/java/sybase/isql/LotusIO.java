package sybase.isql;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

import javax.imageio.stream.FileImageOutputStream;

//
// Utility class to output a ResultSet to 
// Lotus 1-2-3 format.  Currently this utility only exists to be called
// by OutputStatement; therefore, all the methods are package-visible only.
//
class LotusIO
{

    // Final output file state consists of the following
    //
    //  Beginning of File Record
    //  Range Record for entire worksheet
    //  Window Description Record with column widths, etc.
    //  Title Row with column names
    //  Rows of data
    //  End Of File Record
    //
    // Everything but the row data is written out, then the data is
    // written out, then the range record is rewritten with the
    // correct number of rows and columns.
    //

    static final String FILE_EXTENSION = ".wks";

    // Record types and lengths
    static final byte   BOF                = (byte)0x00;  // Beginning Of File
    static final int    BOF_LENGTH         = 2;           //  # Bytes in Rec.
    static final int    LOTUS123_SIGNATURE = 0x0404;      //  Program Signature

    static final byte   EOF                = (byte)0x01;  // End Of File
    static final int    EOF_LENGTH         = 0;  
                   
    static final byte   RANGE              = (byte)0x06;  // Worksheet Range
    static final int    RANGE_LENGTH       = 8;  

    static final byte   WINDOW1            = (byte)0x07;  // Window Description
    static final byte   WINDOW1_LENGTH     = 31;  

    static final byte   COLW1              = (byte)0x08;  // Column Width
    static final byte   COLW1_LENGTH       = 3;  

    static final byte   INTEGER            = (byte)0x0D;  // Small Int Cell
    static final byte   INTEGER_LENGTH     = 7;  

    static final byte   NUMBER             = (byte)0x0E;  // Cell with number
    static final byte   NUMBER_LENGTH      = 13; 

    static final byte   LABEL              = (byte)0x0F;  // Simple String Cell
    static final byte   LABEL_LEFT_ALIGNMENT= '\'';       // prefix for left alignment
    static final int    LABEL_MAX_SIZE     = 238;

    static final int    FORMULA            = 0x10;        // formula w/o string

    ///////////////////////////////////////////////////////////
    //  Cell Formats for Cell records                        //
    ///////////////////////////////////////////////////////////
    private final static byte TITLE_CELL_FORMAT     = (byte)0xFF;
    private final static byte NORMAL_CELL_FORMAT     = (byte)0xFF;
    private final static byte DEFAULT_CELL_FORMAT     = (byte)0x71;

    private final static int MAX_COLUMN_WIDTH        = 255;

    static int output(ISQLResultSet results, 
                      FileOutputStream fos, 
                      String fileName)
        throws IOException
    {
        int                  rows = 0;

        BufferedOutputStream outputStream = new BufferedOutputStream(fos);

        // Create beginning of file record.
        writeBeginningOfFile(outputStream);

        // We need to write the number of rows as the row range value
        // after we have finished.  For now, just write an empty range.
        writeRange(outputStream, 0, 0);

        // Get column widths
        writeWindowDescription(outputStream, results);

        // Write out columns names.
        writeTitles(outputStream, results);

        // Now write out all the rows (saves # of rows written)
        rows = writeRows(outputStream, results);

        // End of file
        writeEndOfFile(outputStream);

        // Don't leave any open file handles around.
        outputStream.close();

        // Now use the same name and seek to right location and write the
        // range value for rows written.
        FileImageOutputStream rwfile = null;

        try
        {
            java.io.RandomAccessFile raf;

            raf = new java.io.RandomAccessFile(fileName, "rw");

            rwfile = new FileImageOutputStream(raf);

            rwfile.seek(getBeginningOfFileRecord().length);
            writeRange(rwfile, rows, results.getColumnCount());
            rwfile.close();
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        finally
        {
            if (rwfile != null)
            {
                try
                {
                    rwfile.close();
                }
                catch (IOException ioe2) {}
                rwfile = null;
            }
        }
        return rows;
    }




    private static byte[] getBeginningOfFileRecord()
    {
       return new byte[]{ getLSB(BOF),
                          getMSB(BOF),
                          getLSB(BOF_LENGTH),
                          getMSB(BOF_LENGTH),
                          getLSB(LOTUS123_SIGNATURE),
                          getMSB(LOTUS123_SIGNATURE)
                        };
    }

    private static void writeBeginningOfFile(BufferedOutputStream bos)
        throws IOException
    {
        bos.write(getBeginningOfFileRecord());
    }




    private static void writeEndOfFile(BufferedOutputStream bos)
        throws IOException
    {
        writeWord(bos, EOF);   // EOF
        writeWord(bos, 0);     // Empty record length
    }




    private static byte[] getRangeRecord(int rows, int columns)
    {
       byte[]       bytes;
       int          lastCol;
       int          lastRow;

       bytes = new byte[] { getLSB(RANGE),
                            getMSB(RANGE),
                            getLSB(RANGE_LENGTH),
                            getMSB(RANGE_LENGTH),
                            0x00, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00, 0x00
                            };

       // Columns are zero-based; the title row takes row 0, so the
       // last data row index equals the number of rows.
       lastCol = columns - 1;
       lastRow = rows;

       bytes[8] = getLSB(lastCol);
       bytes[9] = getMSB(lastCol);

       bytes[10] = getLSB(lastRow);
       bytes[11] = getMSB(lastRow);

       return bytes;
    }


    private static void writeRange(BufferedOutputStream bos, 
                                   int rows, 
                                   int columns)
        throws IOException
    {
        bos.write(getRangeRecord(rows, columns));
    }


    private static void writeRange(FileImageOutputStream fios, 
                                   int rows,
                                   int columns)
        throws IOException
    {
      fios.write(getRangeRecord(rows, columns));
    }




    private static void writeLabelRecord(BufferedOutputStream bos, 
                                         String cellString, 
                                         byte cellFormat,
                                         int rowIndex, int columnIndex)
        throws IOException
    {
        byte   stringASCII[];
        int    stringLength;
        int    recordLength;

        cellString = OutputStatement.truncateStringToByteSize(
            cellString, 
            LABEL_MAX_SIZE);
        stringASCII = cellString.getBytes();
        stringLength = stringASCII.length;

        // Each string gets terminating NUL character
        recordLength = 1 +                  // Format
                       2 + 2 +              // Col,Row
                       1 +                  // Left alignment
                       stringLength + 1;    // String + NUL

        writeWord(bos, LABEL);
        writeWord(bos, recordLength);
        bos.write(cellFormat); 
        writeWord(bos, columnIndex); 
        writeWord(bos, rowIndex);
        bos.write(LABEL_LEFT_ALIGNMENT);
        bos.write(stringASCII, 0, stringLength);
        bos.write(0);   // End of string
    }




    private static void writeIntegerRecord(BufferedOutputStream bos, 
                                           Number number,
                                           int rowIndex, int columnIndex)
        throws IOException
    {
        writeWord(bos, INTEGER);
        writeWord(bos, INTEGER_LENGTH);
        bos.write(TITLE_CELL_FORMAT); // Cell Format (unprotected)
        writeWord(bos, columnIndex);  // column
        writeWord(bos, rowIndex);     // row
        writeWord(bos, number.intValue());
    }




    private static void writeNumberRecord(BufferedOutputStream bos, 
                                          Number number,
                                          int rowIndex, int columnIndex)
        throws IOException
    {
        long value = java.lang.Double.doubleToLongBits(number.doubleValue());

        writeWord(bos, NUMBER);
        writeWord(bos, NUMBER_LENGTH);
        bos.write(NORMAL_CELL_FORMAT); // Cell Format (unprotected)
        writeWord(bos, columnIndex); // Column
        writeWord(bos, rowIndex);  // Row
        writeLong(bos, value);
    }




    private static void writeWindowDescription(BufferedOutputStream bos,
                                               ISQLResultSet results)
        throws IOException
    {
        // Info that is variable.
        int normalColumnWidth = 9;
        int windowRowHeight   = 12; 
        int windowHeight      = 20;
        int windowStartRow    = 0;
        int windowStartCol    = 0;
        int windowLeftMargin  = 4;
        int windowRightMargin = 4;
        int windowWidth       = 72;

        // Column data
        int columnCount       = results.getColumnCount();

        // Misc
        int columnWidth;     // Used to calculate column width

        writeWord(bos, WINDOW1);
        writeWord(bos, WINDOW1_LENGTH);
        writeWord(bos, windowStartCol);        // First visible column
        writeWord(bos, windowStartRow);        // First visible row
        bos.write(DEFAULT_CELL_FORMAT);        // Default cell format
        bos.write(0);                          // Set Automatically
        writeWord(bos, normalColumnWidth);     // Normal column width
        writeWord(bos, windowRowHeight);       // Number of rows (default)
        writeWord(bos, windowHeight);          // Number of rows (in window)
        writeWord(bos, 0);                     // Split Window Column 
        writeWord(bos, 0);                     // Split Window Row
        writeWord(bos, 0);                     // Split Window Left Column
        writeWord(bos, 0);                     // Split Window Right Column
        writeWord(bos, 0);                     // Split Window First Top Row
        writeWord(bos, 0);                     // Split Window First Bot Row
        writeWord(bos, windowLeftMargin);      // Column Margin (left)
        writeWord(bos, windowRightMargin);     // Column Margin (right)
        writeWord(bos, windowWidth);           // Control Panel Width
        bos.write(0);                          // Graphical display on/off

        // Column widths (in one swoop instead of on a column-by-column basis)
        for (int colIndex = 0; colIndex < columnCount; colIndex++)
        {
            columnWidth = results.getColumnWidth(colIndex);

            if (columnWidth != normalColumnWidth)
            {
                if (columnWidth > MAX_COLUMN_WIDTH)
                {
                    columnWidth = MAX_COLUMN_WIDTH;
                }

                writeWord(bos, COLW1);
                writeWord(bos, COLW1_LENGTH);
                writeWord(bos, colIndex);
                bos.write((byte)columnWidth);
            }
        }
    }



    private static void writeTitles(BufferedOutputStream bos,
                                    ISQLResultSet results)
        throws IOException
    {
        int numColumns = results.getColumnCount();

        for (int colIndex = 0; colIndex < numColumns; colIndex++)
        {
            writeLabelRecord(bos,
                             results.getColumnLabel(colIndex),
                             TITLE_CELL_FORMAT,
                             0,
                             colIndex);
        }
    }



    private static int writeRows(BufferedOutputStream bos, 
                                 ISQLResultSet results)
        throws IOException
    {
        int rowIndex;
        int numRows;
        int numColumns;
        int numRowsWritten = 0;
        long timeToShowProgress = 0;

        numRows = results.getRowCount();
        numColumns = results.getColumnCount();

        // Write out all the other rows (+ 1 is because of "title row").
        for (rowIndex = 0;
             rowIndex < numRows && 
                results.rowExists(rowIndex) &&
                OutputStatement.keepGoing(results.getConnection());
             rowIndex++)
        {
            if (rowIndex == 65534)
            {
                OutputStatement.displayTooManyRowsForFileError(
                    results.getConnection(), 
                    65534,
                    "Lotus 1-2-3");
                break;
            }

            {
                // Display a progress every so often.
                long now = System.currentTimeMillis();
                if (now > timeToShowProgress)
                {
                    isql.getIO(results.getConnection()).showProgress(
                        ISQLResource.getFormattedString(
                            GeneralResources.getName(),
                            "Writing row {0}",
                            Integer.toString(rowIndex)),
                        -1);
                    timeToShowProgress = now + 500;
                }
            }

            for (int columnIndex = 0; 
                 columnIndex < numColumns;
                 columnIndex++)
            {
                // Get the object and see if it is null.  We
                // want to leave it out of the file if it is,
                // since that saves some space and the file
                // loading program may already guess that blank
                // cells should be null.
                if (results.getValueAt(rowIndex, columnIndex) != null)
                {
                    Class tempType;

                    tempType = results.getColumnClass(columnIndex);

                    // Check if we are dealing with a number
                    // or string.
                    if (tempType == java.lang.Byte.class)
                    {
                        // Byte values fit in the small integer record.
                        writeIntegerRecord(bos, 
                                    (Number)results.getValueAt(rowIndex, columnIndex), 
                                    rowIndex + 1,
                                    columnIndex);
                    }
                    else if (tempType == java.lang.Integer.class ||
                             tempType == java.lang.Short.class)
                    {
                        writeNumberRecord(bos, 
                                    (Number)results.getValueAt(rowIndex, columnIndex), 
                                    rowIndex + 1,
                                    columnIndex);
                    } 
                    else if (tempType == java.math.BigDecimal.class ||
                             tempType == java.lang.Float.class ||
                             tempType == java.lang.Double.class ||
                             tempType == java.lang.Long.class)
                    {
                        // Note: Long must be saved as a double 
                        // to prevent truncation, since the integer
                        // record only holds 16 bits.
                        writeNumberRecord(bos, 
                                        (Number)results.getValueAt(rowIndex, columnIndex),
                                        rowIndex + 1,
                                        columnIndex);
                    }
                    else
                    {
                        writeLabelRecord(bos,
                                results.getStringValueAt(rowIndex, columnIndex), 
                                NORMAL_CELL_FORMAT,
                                rowIndex + 1,
                                columnIndex);
                    }
                }
            }

            // We have successfully written out a row.
            numRowsWritten++;
        }

        return numRowsWritten;
    }




    static void writeWord(BufferedOutputStream bos, int value)
        throws IOException
    {
        bos.write(getLSB(value));
        bos.write(getMSB(value));
    }




    static void writeLong(BufferedOutputStream bos, long value)
        throws IOException
    {
        byte bytes[] = new byte[8];
        
        for (int i = 0; i < 8; i++)
        {
            bytes[i] = (byte)(value & 0xFF);
            value >>= 8;
        }

        bos.write(bytes);
    }
        



    static byte getLSB(int val)
    {
        return (byte)(val & 0x00FF);
    }

    static byte getMSB(int val)
    {
        return (byte)((val >> 8) & 0x00FF);         
    }




    private static boolean dbgEnabled()
    {
        return false;
    }

}
