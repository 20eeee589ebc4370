/*
 * Converts Japanese text by picking one concrete converter from the first bytes written and
 * handing all later work to it. Byte input runs writeBytes, which calls detectConverter; until a
 * non-ASCII byte or an escape byte appears, no converter exists and the bytes are kept as chars in
 * the inherited buffer. Once a converter is chosen it is kept in the converter field and every
 * read, write and count method forwards to it. readChars and charsAvailable also drain the chars
 * held before detection, ahead of the converter's own output. Char input takes the system-based
 * default converter, since there are no bytes to inspect.
 */
package ceej.io.encoders;

import ceej.io.TextEncodingConverter;
import ceej.lang.VMSupport;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Enc_jisautodetect extends TextEncodingConverter {
    /**
     * Null until the first writeBytes or writeChars call sets it; nothing here replaces it once it
     * is set.
     */
    TextEncodingConverter converter;

    public Enc_jisautodetect() {
        encodingName = "jisautodetect";

    }

    /**
     * After detection the chosen converter's name is added in brackets, as "jisautodetect[" plus
     * that name plus "]".
     */
    public String getEncodingName() {
        if (converter == null)
            return encodingName;
        return encodingName + "[" + converter.getEncodingName() + "]";
    }

    /**
     * Maps the "file.encoding" property (default "8859_1") through lookupEncodingName and, when it
     * is one of the listed Japanese names such as "sjis", returns that converter.
     */
    public static TextEncodingConverter getDefaultJISConverter() {
        String sysDefname =
                lookupEncodingName(VMSupport.getSystemProperty(
                        "file.encoding",
                        "8859_1"));

        try {
            if (sysDefname.equals("sjis")
                    || sysDefname.equals("")
                    || sysDefname.equals("")
                    || sysDefname.equals(""))
                return getConverter(sysDefname);
            else
                return getConverter("");
        }
        catch (UnsupportedEncodingException uee) {
            // Reached when the chosen name has no converter, so the caller still gets a usable
            // converter.
            return getDefault();
        }
    }

    /**
     * Writing chars gives no bytes to inspect, so the system-based default is fixed here and used
     * for all later calls.
     */
    public void writeChars(char[] buffer, int offset, int len) throws IOException {
        if (converter == null)
            converter = getDefaultJISConverter();
        converter.writeChars(buffer, offset, len);
    }

    /**
     * Before a converter exists no bytes have been produced, so the count is 0.
     */
    public int bytesAvailable() {
        if (converter == null)
            return 0;
        return converter.bytesAvailable();
    }

    /**
     * Reading bytes before any converter is chosen throws instead of returning 0.
     */
    public int readBytes(byte[] buffer) throws IOException {
        if (converter == null)
            throw new CharConversionException();
        return converter.readBytes(buffer);
    }

    public void writeBytes(byte[] buffer, int offset, int len) throws IOException {
        if (converter == null) {
            try {
                // A null result means every byte so far was ASCII without an escape byte, so
                // detection is tried again on the next write.
                converter = detectConverter(buffer, offset, len);
            }
            catch (UnsupportedEncodingException uee) {
                // If the detected encoding is unsupported, the system-based default is used
                // instead.
                converter = getDefaultJISConverter();
            }
        }
        if (converter != null)
            converter.writeBytes(buffer, offset, len);
        else {
            if (charBuffer == null)
                charBuffer = new char[Math.min(len, 1024)];
            // Grows the buffer to exactly the needed size: with 1000 chars held in a 1024 buffer
            // and len 100, the new buffer holds 1100.
            if (len > charBuffer.length - curCharPos) {
                char[] newBuf = new char[curCharPos + len];
                System.arraycopy(charBuffer, 0, newBuf, 0, curCharPos);
                charBuffer = newBuf;
            }
            // Each byte here is below 0x80, so masking with 0xff gives the same code as the ASCII
            // char.
            for (int i = 0; i < len; i++)
                charBuffer[curCharPos++] = (char)(0xff & buffer[offset + i]);
        }
    }

    /**
     * Looks at the bytes up to and including the second byte after the first one of 0x80 or above;
     * returns null when all bytes are below 0x80 and none is 0x1b.
     */
    TextEncodingConverter detectConverter(byte[] buffer, int offset, int len) throws UnsupportedEncodingException {
        String sysDefname =
                lookupEncodingName(VMSupport.getSystemProperty(
                        "file.encoding",
                        "8859_1"));

        boolean japanesJVM = sysDefname.equals("");

        // test for iso-2022-jp
        int i = offset;
        // A 0x1b escape byte among the leading ASCII bytes selects ISO-2022-JP at once.
        while(i < offset + len && (0xff & buffer[i]) < 0x80) {
            if (buffer[i] == (byte)0x1b)
                return new Enc_iso2022jp();
            i++;
        }
        if (i >= offset + len)
            return null;

        // checked above that i < offset + len
        int b1 = 0xff & buffer[i++], b2 = -1;
        if (i < offset + len)
            b2 = 0xff & buffer[i++];

        // For example, bytes 0x41 0x8e 0xb1 give b1 0x8e and b2 0xb1, which is in 0xa1 to 0xdf, so
        // EUC-JP is returned.
        if (b1 == 0x8e) {
            if ((b2 >= 0x40 && b2 <= 0x7e) || (b2 >= 0x80 && b2 <= 0xa0))
                return getSJISConverter(japanesJVM);
            else if (b2 >= 0xa1 && b2 <= 0xdf)
                return new Enc_euc_jp();
        }
        else if ((b1 >= 0x81 && b1 <= 0xa0) ||
                (b1 >= 0x59e && b1 <= 0x9f))
            return getSJISConverter(japanesJVM);
        else if (b1 >= 0xa1 && b1 <= 0xdf) {
            // A b1 in 0xa1 to 0xdf at the end of the range has b2 -1, which matches no test before
            // the final "b2 <= 0x9f" test, so Shift-JIS is chosen.
            if (b2 >= 0xf0 && b2 <= 0xfe)
                return new Enc_euc_jp();
            else if (b2 >= 0xa1 && b2 <= 0xdf)
                return new Enc_euc_jp();
            else if (b2 >= 0xe0 && b2 <= 0xef) {
                // could be either euc-jp or shift-jis; scan the following bytes to decide
                while ((b2 >= 0x40) && b2 != -1) {
                    if (b2 >= 0x81) {
                        if ((b2 <= 0x8d) || (b2 >= 0x8f && b2 <= 0x9f))
                            return getSJISConverter(japanesJVM);
                        else
                            return new Enc_euc_jp();
                    }
                    b2 = -1;
                    if (i < offset + len)
                        b2 = 0xff & buffer[i++];
                }
                return new Enc_euc_jp();
            }
            else if (b2 <= 0x9f)
                return getSJISConverter(japanesJVM);
        }
        else if (b1 >= 0xf0 && b1 <= 0xfe)
            return new Enc_euc_jp();
        else if (b1 >= 0xe0 && b1 <= 0xef) {
            if ((b2 >= 0x40 && b2 <= 0x7e) || (b2 >= 0x80 && b2 <= 0xa0))
                return getSJISConverter(japanesJVM);
            else if (b2 >= 0xfd && b2 <= 0xfe)
                return new Enc_euc_jp();
            else if (b2 >= 0xa1 && b2 <= 0xfc)
                return new Enc_euc_jp();
        }

        // Reached when no rule matched, such as b1 0x8e with no second byte.
        return new Enc_euc_jp();
    }

    /**
     * The flag selects Enc_cp932 when true and Enc_sjis otherwise.
     */
    TextEncodingConverter getSJISConverter(boolean japanesJVM) {
        if (japanesJVM)
            return new Enc_cp932();
        else
            return new Enc_sjis();
    }

    /**
     * Chars held from the ASCII bytes kept before detection count along with the converter's own.
     */
    public int charsAvailable() {
        if (converter == null)
            return super.charsAvailable();
        return super.charsAvailable() + converter.charsAvailable();
    }

    public int readChars(char[] buffer) throws IOException {
        if (converter == null)
            return super.readChars(buffer);
        if (super.charsAvailable() > 0) {
            // chars of the ASCII bytes held before the encoding was detected come first
            int n = super.readChars(buffer);
            // The second array gets only the room left after the held chars, so n + m never
            // exceeds buffer.length.
            char[] rest = new char[buffer.length - n];
            int m = converter.readChars(rest);
            System.arraycopy(rest, 0, buffer, n, m);
            return n + m;
        }
        return converter.readChars(buffer);
    }
}
