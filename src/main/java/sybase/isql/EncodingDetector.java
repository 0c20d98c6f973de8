package sybase.isql;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

/** Detects the encoding of the given file, if possible
 */

class EncodingDetector
{
    /**
     * Set only by the constructor and cleared by destroy. The encoding is guessed during
     * construction, so getEncoding still answers after destroy.
     */
    private File             _file             = null;

    private byte[]           _fileContents     = null;

    // cached copy of the encoding
    private String           _encoding         = null;

    // MBCS (Multi Byte Character Set) encodings, tried in this order
    private static final String[] MBCSEncodings = 
    { "UTF-8", "windows-31j", "x-windows-949", "x-windows-950", "Shift_JIS", "x-mswin-936", "GBK", "GB18030" };

    /* Maps used to determine which SBCS (Single Byte Character Set) encoding fits the data best.
     * 
     * The array holds pairs of an encoding name and a map with one character per byte value
     * 0x80 through 0xFF:
     * - '0' means the byte is not defined in the encoding
     * - '1' means the byte is defined in the encoding
     * - '2' means the byte is defined in the encoding and is weighted higher when scoring
     * 
     * If several encodings get the same highest score, the earlier entry is picked, unless
     * one of the tied entries is the default file encoding.
     */ 
    private static final String[] SBCSEncodingMaps = 
    {
        "Cp437",
        "22222222222222222222222222211112222222111111111111111111111111111111111111111111111111111111111122222222222221111111111111111111",

        "Cp850",
        "22222222222222222222222222211112222222111111111111111222111111111111112211111111222222222111112122222222222222111111111111111111",

        "windows-1250",
        "00101111012122220111111101212222111212111121111211121211122121222222222222222222222222212222222222222222222222222222222122222221",

        "windows-1251",
        "22121111012122222111111101212222122212112121111211222211222122222222222222222222222222222222222222222222222222222222222222222222",

        "windows-1252",
        "00121111112120000111111111212002111111111111111111111111111111112222222222222222222222212222222222222222222222222222222122222222",

        "windows-1253",
        "00121111010100000111111101010000112111111111111111111211222121222222222222222222220222222222222222222222222222222222222222222220",

        "windows-1254",
        "00121111112120000111111111212002111111111111111111111211111111112222222222222222222222212222222222222222222222222222222122222222",

        "windows-1255",
        "00121111110100000111111111010000101121111101111111111211010111101111111111011111211122200000000022222222222222222222222222200110",

        "windows-1256",
        "02121111110122202111111101012110111111111101111111111111111111112222222222222222222222212222222222222222222222221111211112122110",

        "windows-1257",
        "00101111010100000111111101010000111110111121111211111111112111122222222222222222222222212222222222222222222222222222222122222221",

        "ISO-8859-1",
        "00000000000000000000000000000000111111111111111111111111111111112222222222222222222222212222222222222222222222222222222122222222"
    };
    
    /**
     * Creates an encoding detector for this file.  Once guessed,
     * the encoding can be obtained by calling getEncoding.
     * 
     * @param file the file to guess an encoding for
     */
    EncodingDetector(File file)
    {
        // This must be assigned before the guess runs, because guessEncodingForFile opens _file.
        // The file is examined only once, so later changes to it are never seen.
        _file = file;
        _encoding = guessEncodingForFile();
    }

    /** 
     * @return true if the file can be read with the default file encoding, i.e. the
     * guessed encoding is null or the same as the default file encoding.
     */
    boolean isDefinitelyUsingDefaultEncoding()
    {
        // Only null takes the shortcut. An empty result, meaning no guess could be made, goes
        // through the name comparison instead.
        return (_encoding == null || 
            areEncodingsSame(System.getProperty("file.encoding"), _encoding));
    }
    
    /**
     * This comparison is not symmetric. Only enc1 is resolved, so enc2 must be enc1's text,
     * canonical name or one of its aliases. For example, enc1 "UTF8" with enc2 "UTF-8" matches
     * through the canonical name. An unknown or illegal enc1 gives false, while a null enc1
     * throws.
     */
    private boolean areEncodingsSame(String enc1, String enc2)
    {
        boolean result = false;
        if (enc1.equalsIgnoreCase(enc2))
        {
            result = true;
        }
        else
        {
            // The passed in enc1 and enc2 could be same
            // If enc1 is "UTF-8" and enc2 is "UTF8".
            // Check it further.
            try
            {
                Charset charset = Charset.forName(enc1);
                if (charset.name().equalsIgnoreCase(enc2))
                {
                    result = true;
                }
                else
                {
                    // here we get the aliases, and check if enc2 is one of the alias of enc1
                    Object[] aliases = charset.aliases().toArray();
                    for (int i = 0; i < aliases.length; ++i)
                    {
                        if (enc2.equalsIgnoreCase(aliases[i].toString()))
                        {
                          result = true;
                          break;
                        }
                    }
                }
            }
            catch(IllegalCharsetNameException e){} 
            catch(UnsupportedCharsetException e){}        
        }            
        return result;
    }

    /** @return the encoding we believe this file to be, null if the default file encoding
     * can be used, or an empty string if we could not guess */
    String getEncoding()
    {
        return _encoding;
    }
    
    /** Clean up extra references so we don't hold references to memory
     * or other resources.
     */
    void destroy()
    {
        _file = null;
        _fileContents = null;
    }

    /**
     * Attempt to detect the character encoding used in a text file. The following steps are
     * followed in order to detect the encoding:
     *
     * 1) Look for a byte order mark (BOM) to determine the encoding.
     * 2) If no BOM could be identified, check if the contents of the file is 7-bit ASCII.
     * If so, no further work is needed as the default encoding can be used.
     * 3) If the default encoding is a multi byte encoding and can read the contents,
     * the default encoding is used.
     * 4) If the data is a mix of ASCII and non-ASCII bytes, use our internal list to test 
     * if we can read the contents with each MBCS encoding.
     * 5) If we still haven't identified an encoding, we assume the file is SBCS and pick the SBCS
     * encoding with the highest score for the data.
     *
     * @return a string representation of the encoding, null if the default file encoding
     * can be used, or an empty string if no encoding can be guessed
     */
    private String guessEncodingForFile()
    {
        String guessedEncoding = null;
        // true once a decision has been made; a null guessedEncoding then means the default encoding
        boolean encodingDecided = false;
        FileInputStream inputStream = null;
        BufferedInputStream bufStream = null;
        byte[] bom = null;
        int bytesRead;

        // 1) check for a BOM
        try 
        {
            // Three bytes cover the longest byte order mark checked, the UTF-8 mark EF BB BF. The
            // UTF-16 marks need only two bytes.
            bom = new byte[3];
            inputStream = new FileInputStream(_file);

            // An empty file returns -1 here, so neither check below matches.
            bytesRead = inputStream.read(bom, 0, bom.length);
        
            if (bytesRead >= 2)
            {
                //look for UTF-16 BOM (byte order mark)
                if ((bom[0] == (byte)0xfe && bom[1] == (byte)0xff) ||
                    (bom[0] == (byte)0xff && bom[1] == (byte)0xfe))
                {
                    // The Java "UTF-16" decoder reads the byte order mark itself to pick big or
                    // little endian.
                    guessedEncoding = "UTF-16";
                    encodingDecided = true;
                }
            }
            if (!encodingDecided)
            {
                if (bytesRead == 3)
                {
                    //look for UTF-8 BOM (byte order mark)
                    if (bom[0] == (byte)0xef && bom[1] == (byte)0xbb && bom[2] == (byte)0xbf)
                    {
                        guessedEncoding = "UTF-8";
                        encodingDecided = true;
                    }
                }
            }
        }
        catch (IOException ioe) {}
        finally
        {
            try
            {
                if (inputStream != null) 
                {
                    inputStream.close();
                    inputStream = null;
                }
            }
            catch (IOException closeErr) {}
        }
        
        // 2) check if file is 7-bit ASCII
        if (!encodingDecided)
        {
            int b = 0;
            try 
            {
                // The file is assumed to be ASCII until a high-bit byte turns up. An empty file,
                // or a file that cannot be opened or read, leaves this flag true, so the result is
                // null (the default encoding).
                encodingDecided = true;
                bufStream = new BufferedInputStream(new FileInputStream(_file)); 

                // loop through each byte in the file until EOF is reached.
                // If a byte with the high bit set is found then the file contains 8-bit data
                while ((b = bufStream.read()) != -1)
                {
                    // A set high bit means a byte from 0x80 to 0xFF, which lies outside 7-bit
                    // ASCII.
                    if ((b&0x80) != 0)
                    {
                        encodingDecided = false;
                        break;
                    }
                }
            }
            catch (IOException ioe) {}
            finally
            {
                try 
                {
                    if (bufStream != null) 
                    {
                        bufStream.close();
                        bufStream = null;
                    }
                }
                catch (IOException ioe) {}
            }
        }
        
        // 3) see if the default encoding is MBCS.  That's used to determine if
        //    the default encoding should be tried on the file contents
        boolean defaultEncodingCouldBeMBCS = true;
        String defaultEncoding = System.getProperty("file.encoding");
        try 
        {
            Charset charset = Charset.forName(defaultEncoding);
            CharsetEncoder encoder = charset.newEncoder();
            // An encoder whose maxBytesPerChar is above 1 can write multi-byte sequences, so the
            // default encoding is tried on the data in step 3. An unknown name skips that step.
            defaultEncodingCouldBeMBCS = encoder.maxBytesPerChar() != 1.0f;
        }
        catch(IllegalCharsetNameException e){ defaultEncodingCouldBeMBCS = false; } 
        catch(UnsupportedCharsetException e){ defaultEncodingCouldBeMBCS = false; } 

        // The content is only read if no encoding could be determined from the
        // byte order mark and the file contains some 8-bit bytes
        int fileSize = 0;
        if (!encodingDecided)
        {
            // file not just 7-bit ASCII, so read the information into memory for further processing            
            fileSize = (int)_file.length();
            byte[] fileContent = new byte[fileSize];
            try 
            {
                inputStream = new FileInputStream(_file);
                // fileSize becomes the count actually returned by this single read, and every
                // check below uses that count.
                fileSize = inputStream.read(fileContent, 0, fileSize);
                
                //determine if file can be read with the default file encoding.
                if (defaultEncodingCouldBeMBCS)
                {
                    // The default encoding is tried before the internal list, so a default that
                    // reads the data wins over every listed encoding.
                    if (canReadWithEncoding(fileContent, fileSize, defaultEncoding))
                    {
                        guessedEncoding = null;
                        encodingDecided = true;
                    }
                }
                
                // 4) use our internal list of MBCS encodings to see if we can read the file contents.
                if (!encodingDecided)
                {
                    // only try the MBCS encodings when the data is a mix of ASCII and non-ASCII bytes
                    int percentASCII = getPercentASCII(fileContent, fileSize);

                    // Integer percentages are used here. For example, 900 ASCII bytes out of 1000
                    // gives 90, so the MBCS list is tried. 960 out of 1000 gives 96, so scoring
                    // goes straight to the SBCS maps.
                    if (percentASCII > 5 && percentASCII < 95)
                    {
                        // The first encoding that decodes every byte wins, so the order of
                        // MBCSEncodings sets the priority.
                        for (int i = 0; i < MBCSEncodings.length; i++)
                        {
                            if (canReadWithEncoding(fileContent, fileSize, MBCSEncodings[i]))
                            {
                                guessedEncoding = MBCSEncodings[i];
                                encodingDecided = true;
                                break;
                            }
                        }
                    }
                }
                
                // 5) use our internal list of SBCS encodings to get a score for each encoding.
                //    The one with the highest score is most likely the encoding of the file.
                if (!encodingDecided)
                {
                    int maxScore = 0;
                    int[] scores = new int[SBCSEncodingMaps.length];
                    Arrays.fill(scores, 0);
                    // The table holds pairs, with the name at index 2*i and its map at 2*i+1.
                    // scores[i] belongs to the pair i.
                    for (int i = 0; i < SBCSEncodingMaps.length/2; i++)
                    {
                        scores[i] = getScore(SBCSEncodingMaps[2*i+1], fileContent);
                        maxScore = Math.max(scores[i], maxScore);
                    }
                    for (int i = 0; i < scores.length; i++)
                    {
                        // When scores tie, the default encoding is preferred over the earlier
                        // table entry.
                        if (scores[i] == maxScore && 
                            areEncodingsSame(SBCSEncodingMaps[2*i], defaultEncoding))
                        {
                            // Found one encoding which is the same as the defaultEncoding
                            // and whose score is equal to maxscore, so the default can be used.
                            guessedEncoding = null;
                            encodingDecided = true;
                            break;
                        }
                    }
                    if (!encodingDecided)
                    {
                        // the default encoding doesn't have the highest score,
                        // read the file with the one with highest score.
                        for (int i = 0; i < scores.length; i++)
                        {
                            // Table order breaks the remaining ties. For example, Cp437 is picked
                            // over Cp850 when both get the top score.
                            if (scores[i] == maxScore)
                            {
                                guessedEncoding = SBCSEncodingMaps[2*i];
                                encodingDecided = true;
                                break;
                            }
                        }
                    }
                }
            }
            catch (IOException ioe) {}
            finally
            {

                // destroy resources
                try 
                {
                    if (inputStream != null) 
                    {
                        inputStream.close();
                        inputStream = null;
                    }
                }
                catch (IOException ioq) {}
            }
        }

        // An empty string tells callers that no guess was made, which is different from null (use
        // the default).
        if (!encodingDecided) 
        {
            // no encoding could be guessed
            guessedEncoding = "";
        }

        return guessedEncoding;
    }

    /**
     * Compute a score for how well an encoding fits the data, using the encoding's map.
     *   - a byte undefined in the encoding makes the whole score -1
     *   - a byte marked '1' adds 1 to the score
     *   - any other defined byte adds 5 to the score
     *   - bytes below 0x80 are ignored
     *     
     * @param encMap - map of the bytes 0x80 through 0xFF for an encoding. 
     * @param fileData - data to score
     * @return -1 if the data contains a byte undefined in the encoding, otherwise the score.
     *         The encoding with the highest score is selected.
     */
    int getScore(String encMap, byte[] fileData)
    {
        // Worked example with the windows-1252 map: the bytes E9 20 score 5, because E9 is marked
        // '2' and 20 is ignored. A byte 81 gives -1 because it is marked '0'. Any byte from 80 to
        // 9F gives -1 for ISO-8859-1.
        int score = 0;
        
        for (int i = 0; i < fileData.length; i++)
        {
            // Java bytes are signed, so for example 0xE9 is read as -23 and becomes 233.
            int value = fileData[i];
            // convert the signed byte to a value from 0 to 255
            if (value < 0) value = 256 + value;
            
            if (value < 0x80) continue; // ASCII

            // value is 0x80 or more, so find if the map flags these characters
            char mapCh = encMap.charAt(value - 0x80);
            
            // A single undefined byte disqualifies the encoding. The -1 ranks below any valid
            // score, including 0 for data with no high bytes.
            if (mapCh == '0') 
            {
                // character is undefined in this code page
                return -1;
            }
            else if (mapCh == '1')
            {
                score += 1;
            }
            else 
            {
                // Any map character other than '0' or '1', normally '2', adds 5.
                score += 5;
            }
        }
        return score;
    }

    /**
     * See if the data passed in can be read with the specified encoding without loss of information.
     * @param fileContent data in file as a byte buffer
     * @param len length of fileContent to check encoding against
     * @param encoding encoding to test the data buffer against
     * @return true if no loss of data in conversion, false otherwise.
     */
    private boolean canReadWithEncoding(byte[] fileContent, int len, String encoding) 
    {                        
        boolean canRead = false;
        
        CharBuffer cb = CharBuffer.allocate(len);
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.put(fileContent, 0, len);
        // flip makes the bytes just written readable from position 0. Without it the decoder sees
        // no input, returns UNDERFLOW, and any data would count as readable.
        bb.flip();

        // An unsupported name throws UnsupportedCharsetException. The caller does not catch that
        // exception, so every name passed in must exist in the running JVM.
        Charset cs = Charset.forName(encoding); 
        CharsetDecoder cd = cs.newDecoder();
        cd.reset();
        // REPORT makes the decoder stop with an error result instead of substituting a replacement
        // character. The result can then tell whether every byte decodes.
        cd.onMalformedInput(CodingErrorAction.REPORT);
        cd.onUnmappableCharacter(CodingErrorAction.REPORT);
        // Passing true for end of input makes a truncated multi-byte sequence at the end count as
        // malformed rather than as pending input.
        CoderResult cr = cd.decode(bb, cb, true /* true = end of input sequence*/);                            

        // Only the malformed and unmappable results mean the data cannot be read. OVERFLOW is
        // accepted as readable.
        if (cr == CoderResult.UNDERFLOW || cr == CoderResult.OVERFLOW)
        {
            canRead = true;
        }             

        return canRead;
    }

    /**
     * @return the percentage of the first len bytes of fileData that are 7-bit ASCII
     */
    private int getPercentASCII( byte[] fileData, int len )
    {
        int count = 0;
        int b = 0;
        int percent = 0;

        int i;
        for ( i = 0; i < len; i++ )
        {
            b = fileData[i] ;
        
            // Bytes 0x80 to 0xFF are negative as Java bytes, so b >= 0 means a 7-bit ASCII byte.
            if ( b >= 0 ) count++;
        }
        // Integer division truncates, so 949 out of 1000 gives 94. len must be positive, because 0
        // would throw ArithmeticException.
        percent = ( count * 100 ) / len;
        return percent;     
    }                    

    private static boolean dbgEnabled()
    {
        return false;
    }
}
