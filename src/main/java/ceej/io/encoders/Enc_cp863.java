/*
 * Converts between cp863 bytes and Unicode through a pair of statically cached tables;
 * loadUnicodeMapping builds the requested direction from char2char_cp863 on first use and returns
 * the cached table afterwards.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp863 extends SingleByteToChar {
    static Object cp863_toUnicode, cp863_fromUnicode;
    static String char2char_cp863 = charMapFromCharset("cp863", 0xff);
    {
        doAscii = true;
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp863_toUnicode == null) {
                cp863_toUnicode = createCharMap(char2char_cp863, toUnicode);
                // Once both directions exist the source string is released, since neither branch
                // reads it while its own table is set.
                if (cp863_fromUnicode != null)
                    char2char_cp863 = null;
            }
            return cp863_toUnicode;
        } else {
            if (cp863_fromUnicode == null) {
                cp863_fromUnicode = createCharMap(char2char_cp863, toUnicode);
                if (cp863_toUnicode != null)
                    char2char_cp863 = null;
            }
            return cp863_fromUnicode;
        }
    }
}
