package sybase.isql;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;

//
// Utility class to write the records of an Excel 2.1 (BIFF2) worksheet.
// Currently this utility only exists to be called by
// OutputStatement.outputExcel; therefore, all the methods are
// package-visible only.
//
class ExcelIO
{

    // Final output file state consists of the following
    //
    //  Beginning of File Record (8 bytes)
    //  Dimensions Record for the entire worksheet
    //  For each row: a Row Record, then one cell record per column
    //  Window Record
    //  End Of File Record
    //
    // The dimensions record is first written empty and rewritten
    // (at offset 8) with the real number of rows and columns once
    // the rows are written.
    //
    // All values are little-endian.

    // Record types and lengths
    static final int    BOF                = 0x0009;      // Beginning Of File
    static final int    BOF_LENGTH         = 4;
    static final int    BIFF2_VERSION      = 0x0002;
    static final int    WORKSHEET          = 0x0010;

    static final int    EOF                = 0x000A;      // End Of File
    static final int    EOF_LENGTH         = 0;

    static final int    DIMENSIONS         = 0x0000;      // Used area
    static final int    DIMENSIONS_LENGTH  = 8;

    static final int    ROW                = 0x0008;      // Row description
    static final int    ROW_LENGTH         = 13;
    static final int    DEFAULT_ROW_HEIGHT = 0x80FF;      // bit 15: default height

    static final int    INTEGER            = 0x0002;      // Unsigned 16-bit integer cell
    static final int    INTEGER_LENGTH     = 9;

    static final int    NUMBER             = 0x0003;      // IEEE double cell
    static final int    NUMBER_LENGTH      = 15;

    static final int    LABEL              = 0x0004;      // String cell
    static final int    LABEL_MAX_SIZE     = 255;

    static final int    BOOLERR            = 0x0005;      // Boolean or error cell
    static final int    BOOLERR_LENGTH     = 9;

    static final int    WINDOW1            = 0x003D;      // Window position and size
    static final int    WINDOW1_LENGTH     = 9;

    // Cell attributes (3 bytes): not hidden, not locked, general
    // number format, default font, no alignment or borders.
    private static final byte[] CELL_ATTRIBUTES = { 0x00, 0x00, 0x00 };

    static void writeBOF(BufferedOutputStream bos)
        throws IOException
    {
        LotusIO.writeWord(bos, BOF);
        LotusIO.writeWord(bos, BOF_LENGTH);
        LotusIO.writeWord(bos, BIFF2_VERSION);
        LotusIO.writeWord(bos, WORKSHEET);
    }

    static void writeEOF(BufferedOutputStream bos)
        throws IOException
    {
        LotusIO.writeWord(bos, EOF);
        LotusIO.writeWord(bos, EOF_LENGTH);
    }

    private static byte[] getDimensionsRecord(int rows, int columns)
    {
        // first row, last row + 1, first column, last column + 1
        return new byte[] { LotusIO.getLSB(DIMENSIONS),
                            LotusIO.getMSB(DIMENSIONS),
                            LotusIO.getLSB(DIMENSIONS_LENGTH),
                            LotusIO.getMSB(DIMENSIONS_LENGTH),
                            0x00, 0x00,
                            LotusIO.getLSB(rows), LotusIO.getMSB(rows),
                            0x00, 0x00,
                            LotusIO.getLSB(columns), LotusIO.getMSB(columns)
                          };
    }

    static void writeDimensions(BufferedOutputStream bos,
                                int rows,
                                int columns)
        throws IOException
    {
        bos.write(getDimensionsRecord(rows, columns));
    }

    static void writeDimensions(FileImageOutputStream fios,
                                int rows,
                                int columns)
        throws IOException
    {
        fios.write(getDimensionsRecord(rows, columns));
    }

    static void writeRow(BufferedOutputStream bos,
                         int rowIndex,
                         int firstColumn,
                         int lastColumnPlusOne)
        throws IOException
    {
        LotusIO.writeWord(bos, ROW);
        LotusIO.writeWord(bos, ROW_LENGTH);
        LotusIO.writeWord(bos, rowIndex);
        LotusIO.writeWord(bos, firstColumn);
        LotusIO.writeWord(bos, lastColumnPlusOne);
        LotusIO.writeWord(bos, DEFAULT_ROW_HEIGHT);
        LotusIO.writeWord(bos, 0);      // not used
        bos.write(0);           // no default cell attributes
        LotusIO.writeWord(bos, 0);      // offset to the cell records: not given
    }

    private static void writeCellHeader(BufferedOutputStream bos,
                                        int type, int length,
                                        int rowIndex, int columnIndex)
        throws IOException
    {
        LotusIO.writeWord(bos, type);
        LotusIO.writeWord(bos, length);
        LotusIO.writeWord(bos, rowIndex);
        LotusIO.writeWord(bos, columnIndex);
        bos.write(CELL_ATTRIBUTES);
    }

    static void writeLabel(BufferedOutputStream bos,
                           int rowIndex, int columnIndex,
                           String text)
        throws IOException
    {
        // The length of a label is held in one byte.
        byte[] bytes = OutputStatement.truncateStringToByteSize(
            text,
            LABEL_MAX_SIZE).getBytes();

        writeCellHeader(bos, LABEL, 8 + bytes.length, rowIndex, columnIndex);
        bos.write(bytes.length);
        bos.write(bytes);
    }

    static void writeBoolean(BufferedOutputStream bos,
                             int rowIndex, int columnIndex,
                             Boolean value)
        throws IOException
    {
        writeCellHeader(bos, BOOLERR, BOOLERR_LENGTH, rowIndex, columnIndex);
        bos.write(value.booleanValue() ? 1 : 0);
        bos.write(0);           // a boolean value, not an error code
    }

    static void writeInteger(BufferedOutputStream bos,
                             int rowIndex, int columnIndex,
                             int value)
        throws IOException
    {
        writeCellHeader(bos, INTEGER, INTEGER_LENGTH, rowIndex, columnIndex);
        LotusIO.writeWord(bos, value);
    }

    static void writeNumber(BufferedOutputStream bos,
                            int rowIndex, int columnIndex,
                            Number number)
        throws IOException
    {
        writeCellHeader(bos, NUMBER, NUMBER_LENGTH, rowIndex, columnIndex);
        LotusIO.writeLong(bos, Double.doubleToLongBits(number.doubleValue()));
    }

    static void writeWINDOW1(BufferedOutputStream bos)
        throws IOException
    {
        LotusIO.writeWord(bos, WINDOW1);
        LotusIO.writeWord(bos, WINDOW1_LENGTH);
        LotusIO.writeWord(bos, 0);          // horizontal position (twips)
        LotusIO.writeWord(bos, 0);          // vertical position (twips)
        LotusIO.writeWord(bos, 0x3A98);     // width (twips)
        LotusIO.writeWord(bos, 0x2328);     // height (twips)
        bos.write(0);               // window visible
    }
}
