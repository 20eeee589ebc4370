/*
 * Converts cp869 text with two lazily built, statically cached tables derived from one static
 * string; unlike the cp862 to cp866 encoders, its initializer sets fourLetterErrorChar instead of
 * doAscii.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp869 extends SingleByteToChar {
    static Object cp869_toUnicode, cp869_fromUnicode;
    static String char2char_cp869 = charMapFromCharset("cp869", 0xff);
    {
        encodingName = "";
        fourLetterErrorChar = true;
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp869_toUnicode == null) {
                cp869_toUnicode = createCharMap(char2char_cp869, toUnicode);
                // The direction built second drops the source string, because both tables are then
                // held in static fields.
                if (cp869_fromUnicode != null)
                    char2char_cp869 = null;
            }
            return cp869_toUnicode;
        } else {
            if (cp869_fromUnicode == null) {
                cp869_fromUnicode = createCharMap(char2char_cp869, toUnicode);
                if (cp869_toUnicode != null)
                    char2char_cp869 = null;
            }
            return cp869_fromUnicode;
        }
    }
}
