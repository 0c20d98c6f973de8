/*
 * Exports a result set as UTF-8 XML. export writes the fixed header, then walks the rows until
 * rowExists returns false or OutputStatement.keepGoing says stop, writing one row element per row,
 * and finally closes the root element and the writer. The output_nulls option supplies the text
 * for null cells, and output_length cuts long values. Progress text is refreshed at most every
 * half second.
 */
package sybase.isql;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

//
// Utility class to output a result set to an XML file, for
// OUTPUT ... FORMAT XML. The file is encoded in UTF-8 and holds its own DTD:
//
//  <resultset>
//   <row>
//    <column name="...">value</column>
//    ...
//   </row>
//   ...
//  </resultset>
//
// Binary values are written in CDATA blocks as 2-hex-digit strings.
//
class OutputXML
{
    private static final String ENCODING = "UTF-8";

    /**
     * The XML declaration names the same ENCODING constant that the OutputStreamWriter uses, so
     * the declared and actual encodings always match. The last entry opens the root element, which
     * is closed after the row loop.
     */
    private static final String[] HEADER = {
        "<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>",
        "<!DOCTYPE resultset [",
        "<!ELEMENT resultset (row*)>",
        "<!ELEMENT row (column*)>",
        "<!ELEMENT column (#PCDATA)>",
        "<!ATTLIST column name CDATA #REQUIRED>",
        "]>",
        "<resultset>"
    };

    /** Writes the result set to the stream and closes it.
     * @return the number of rows written
     */
    static int export(ISQLResultSet resultSet, FileOutputStream fos)
        throws IOException
    {
        int rows = 0;
        long timeCurrent;
        final String EOL = System.getProperty("line.separator");
        final String nullString =
            Preferences.getStringOption(
                resultSet.getConnection(),
                "output_nulls");
        // An output_length of 0 means values are never cut, both for text and for binary bytes.
        final int outputLength =
            Preferences.getIntOption(
                resultSet.getConnection(),
                "output_length");

        // Closing this writer at the end also closes fos, because BufferedWriter and
        // OutputStreamWriter close what they wrap.
        Writer os = new BufferedWriter(new OutputStreamWriter(fos, ENCODING));

        for (int i = 0; i < HEADER.length; i++)
        {
            os.write(HEADER[i]);
            os.write(EOL);
        }

        final int columnCount = resultSet.getColumnCount();
        // nRows may only be an upper bound (UnbufferedISQLResultSet returns Integer.MAX_VALUE), so
        // the loop below depends on the rowExists check to stop.
        final int nRows = resultSet.getRowCount();
        // Each column's opening tag is built and its name escaped once, then reused for every row.
        final String[] columnStart = new String[columnCount];
        final boolean[] isColumnBinary = new boolean[columnCount];
        for (int col = 0; col < columnCount; col++)
        {
            columnStart[col] = "  <column name=\""
                + escapeForXML(resultSet.getColumnName(col)) + "\">";
            isColumnBinary[col] = resultSet.isColumnBinary(col);
        }

        // Starting at 0 makes the first row always show progress. For example, a row written at
        // time 1000 ms sets the next update for after 1500 ms.
        long progressDelay = 0;
        for (int row = 0; row < nRows; row++)
        {
            if (resultSet.rowExists(row) == false)
            {
                break;
            }
            // When the user stops the output, the loop ends early, but the closing root tag is
            // still written, the file is still closed, and rows counts only the rows that were
            // written.
            if (!OutputStatement.keepGoing(resultSet.getConnection()))
            {
                break;
            }

            timeCurrent = System.currentTimeMillis();
            if (timeCurrent > progressDelay)
            {
                isql.getIO(resultSet.getConnection()).showProgress(ISQLResource.
                    getFormattedString(
                    GeneralResources.getName(), "Writing row {0}",
                    Integer.toString(row)), -1);
                progressDelay = timeCurrent + 500;
            }

            os.write(" <row>");
            os.write(EOL);
            for (int col = 0; col < columnCount; col++)
            {
                os.write(columnStart[col]);
                Object value = resultSet.getValueAt(row, col);
                if (value == null)
                {
                    // Nulls are checked before the binary test, so a null binary cell gets the
                    // escaped null text rather than a CDATA block.
                    os.write(escapeForXML(nullString));
                }
                else if (isColumnBinary[col])
                {
                    os.write("<![CDATA[");
                    // Hex digits need no escaping inside CDATA. A limit of 10 counts bytes, so at
                    // most 20 hex characters are written.
                    writeHex(os, value, outputLength);
                    os.write("]]>");
                }
                else
                {
                    String text = resultSet.getStringValueAt(row, col);
                    // Text is cut by characters before escaping, so the written text can exceed
                    // the limit. With a limit of 5, "a&bcdef" becomes "a&bcd", which is written as
                    // "a&amp;bcd".
                    if (outputLength != 0 && text.length() > outputLength)
                    {
                        text = text.substring(0, outputLength);
                    }
                    os.write(escapeForXML(text));
                }
                os.write("</column>");
                os.write(EOL);
            }
            os.write(" </row>");
            os.write(EOL);
            // Counts only rows whose closing row tag has been written.
            rows++;
        }

        os.write("</resultset>");
        os.write(EOL);
        os.flush();
        os.close();

        return rows;
    }

    // Writes each byte of a binary value as two hex digits, at most
    // limit bytes when limit is not 0.
    private static void writeHex(Writer os, Object value, int limit)
        throws IOException
    {
        final String HEX = "0123456789abcdef";
        // The value must be a byte[] or an InputStream; the cast fails for any other type.
        InputStream in = value instanceof byte[]
            ? new ByteArrayInputStream((byte[]) value) : (InputStream) value;
        int count = 0;
        // One byte is read before the limit is tested. With a limit of 2 and a 5-byte value, bytes
        // 0 and 1 are written, and byte 2 is read and dropped.
        for (int b = in.read(); b != -1 && (limit == 0 || count < limit); b = in.read(), count++)
        {
            // The high nibble is written first and the digits are always zero-padded: 0xA7 gives
            // "a7" and 0x05 gives "05".
            os.write(HEX.charAt((b >> 4) & 0x0F));
            os.write(HEX.charAt(b & 0x0F));
        }
        in.close();
    }

    private static String escapeForXML(String text)
    {
        // The text must not be null. Only & < > and the double quote are replaced; the double
        // quote matters because column names sit inside a double-quoted attribute.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
