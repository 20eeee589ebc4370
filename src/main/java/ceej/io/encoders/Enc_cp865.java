/*
 * Maps cp865 bytes to Unicode and back; each direction's table is created lazily from one static
 * character string and shared by all instances through static fields.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp865 extends SingleByteToChar {
    static Object cp865_toUnicode, cp865_fromUnicode;
    static String char2char_cp865 = charMapFromCharset("cp865", 0xff);
    {
        doAscii = true;
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp865_toUnicode == null) {
                cp865_toUnicode = createCharMap(char2char_cp865, toUnicode);
                // The string is set to null only when the other table is already built, so
                // whichever direction is requested second frees it.
                if (cp865_fromUnicode != null)
                    char2char_cp865 = null;
            }
            return cp865_toUnicode;
        } else {
            if (cp865_fromUnicode == null) {
                cp865_fromUnicode = createCharMap(char2char_cp865, toUnicode);
                if (cp865_toUnicode != null)
                    char2char_cp865 = null;
            }
            return cp865_fromUnicode;
        }
    }
}
