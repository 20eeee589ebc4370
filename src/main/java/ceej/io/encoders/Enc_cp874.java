/*
 * Translates between cp874 bytes and Unicode through two tables created lazily from the static
 * string char2char_cp874 and cached in static fields; the instance initializer sets an empty
 * encodingName and fourLetterErrorChar.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp874 extends SingleByteToChar {
    static Object cp874_toUnicode, cp874_fromUnicode;
    static String char2char_cp874 = charMapFromCharset("cp874", 0xff);
    {
        encodingName = "";
        fourLetterErrorChar = true;
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp874_toUnicode == null) {
                cp874_toUnicode = createCharMap(char2char_cp874, toUnicode);
                // The source string is cleared only once the opposite table is present, so it
                // stays available until both have been built.
                if (cp874_fromUnicode != null)
                    char2char_cp874 = null;
            }
            return cp874_toUnicode;
        } else {
            if (cp874_fromUnicode == null) {
                cp874_fromUnicode = createCharMap(char2char_cp874, toUnicode);
                if (cp874_toUnicode != null)
                    char2char_cp874 = null;
            }
            return cp874_fromUnicode;
        }
    }
}
