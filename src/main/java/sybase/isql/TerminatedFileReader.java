package sybase.isql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

// A special file reader class which returns one extra line-feed character
// at the end of the file, skips a leading byte-order mark for Unicode
// encodings, and treats character 0x1A as a fake EOF.
//
class TerminatedFileReader extends InputStreamReader
{
    boolean _returnedFinalNewline         = false;
    boolean _ignoreRestOfFile             = false;
    boolean _checkForEndianIndicator      = false;

    TerminatedFileReader(File sqlFile) throws FileNotFoundException
    {
        super(new FileInputStream(sqlFile));
        _checkForEndianIndicator = shouldCheckForEndianIndicator();
    }
    
    TerminatedFileReader(File sqlFile, String encoding) 
        throws FileNotFoundException, UnsupportedEncodingException
    {
        super(new FileInputStream(sqlFile), encoding);
        _checkForEndianIndicator = shouldCheckForEndianIndicator();
    }

    private boolean shouldCheckForEndianIndicator()
    {
	String encoding = super.getEncoding();
	if ( (encoding.equals("UTF8")) ||
	     (encoding.equals("UTF-16")) ||
	     (encoding.equals("UnicodeLittleUnmarked")) || 
	     (encoding.equals("UnicodeBigUnmarked")) )
	{
	    return true;
	}
	else
	    return false;
    }

    public int read() throws IOException
    {
        int ch = super.read();
        
	if (ch == -1)
        {
            // If at EOF, return an '\n' the first time, then return
            // EOF for real after that, to make sure the final command
            // is processed normally.

            if (!_returnedFinalNewline)
	    {
		_returnedFinalNewline = true;
                ch = '\n';
	    }
        }
	else if (_checkForEndianIndicator)
	{
	    if ((ch == '\uFEFF') || (ch == '\uFFFE'))
		ch = super.read();
            _checkForEndianIndicator = false;
	}

        return ch;
    }

    public int read(char[] cbuf, int off, int len) throws IOException
    {
        int r = !_ignoreRestOfFile ? super.read(cbuf, off, len) : -1;

	if (r == -1)
        {
            // If at EOF, return an '\n' the first time, then return
            // EOF for real after that, to make sure the final command
            // is processed normally.

            if (!_returnedFinalNewline)
	    {
		_returnedFinalNewline = true;
                cbuf[off] = '\n';
                r = 1;
	    }

	}
        else
        {
            // possibly an endian indicator at the very beginning of the file
            if (_checkForEndianIndicator && (r > 0))
            {
                if ((cbuf[off] == '\uFEFF') || (cbuf[off] == '\uFFFE')) {
                    r--;
                    System.arraycopy(cbuf, off + 1, cbuf, off, r);
                }
                _checkForEndianIndicator = false;
            }

            // scan for character 0x1A, which we interpret as a fake EOF
            for (int i = off; i < off + r; i++) {
                if (cbuf[i] == '\032') {
                    r = i - off;
                    _ignoreRestOfFile = true;
                }
            }

        }
        
        return r;
    }
}
