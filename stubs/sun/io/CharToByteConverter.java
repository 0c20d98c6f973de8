// Stand-in for the JDK 1.x sun.io.CharToByteConverter (removed from the JDK): a char-to-byte converter over java.nio.charset.
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Wraps one CharsetEncoder that starts in report mode, so convertAll throws
 * CharacterCodingException on characters it cannot encode until setSubstitutionMode(true); an
 * unknown or badly formed encoding name becomes UnsupportedEncodingException.
 */
public class CharToByteConverter {
    private final CharsetEncoder _encoder;

    private CharToByteConverter(Charset charset) {
        _encoder = charset.newEncoder();
        setSubstitutionMode(false);
    }

    /** A converter for the platform's default encoding. */
    public static CharToByteConverter getDefault() {
        return new CharToByteConverter(Charset.defaultCharset());
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new CharToByteConverter(Charset.forName(encoding));
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /** true: characters that can't be converted become the substitute bytes; false: they throw. */
    public void setSubstitutionMode(boolean substitute) {
        CodingErrorAction action = substitute ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT;
        _encoder.onMalformedInput(action);
        _encoder.onUnmappableCharacter(action);
    }

    public void reset() {
        _encoder.reset();
    }

    public byte[] convertAll(char[] chars) throws CharacterCodingException {
        ByteBuffer bb = _encoder.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        return bytes;
    }

    public boolean canConvert(char c) {
        return _encoder.canEncode(c);
    }
}
