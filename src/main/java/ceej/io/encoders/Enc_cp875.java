/*
 * Converts between cp875 bytes and Unicode with two lazily built tables that are cached statically
 * and come from one static string; besides fourLetterErrorChar, the initializer sets
 * encodedQuestionMark to 0x6f.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp875 extends SingleByteToChar {
    static Object cp875_toUnicode, cp875_fromUnicode;
    static String char2char_cp875 = charMapFromCharset("cp875", 0xff);
    {
        encodingName = "";
        fourLetterErrorChar = true;
        encodedQuestionMark = 0x6f;
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp875_toUnicode == null) {
                cp875_toUnicode = createCharMap(char2char_cp875, toUnicode);
                // Releasing the string waits until the from-Unicode table also exists, because
                // building that table still reads the string.
                if (cp875_fromUnicode != null) {
                    char2char_cp875 = null;
                }
            }
            return cp875_toUnicode;
        } else {
            if (cp875_fromUnicode == null) {
                cp875_fromUnicode = createCharMap(char2char_cp875, toUnicode);
                if (cp875_toUnicode != null) {
                    char2char_cp875 = null;
                }
            }
            return cp875_fromUnicode;
        }
    }

}
