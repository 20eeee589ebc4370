/*
 * Gives a converter for macdevanaga on the MultiByteToChar base, building each lookup direction
 * lazily from one shared charset map string and keeping it for all instances.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macdevanaga extends MultiByteToChar {
    /**
     * Static, so the tables are built at most once and shared by all instances.
     */
    static Object macdevanaga_toUnicode = null, macdevanaga_fromUnicode = null;
    static String char2char_macdevanaga = charMapFromCharset("macdevanaga", 0xff);

    public Enc_macdevanaga() {
       encodingName = "macdevanaga";
    }

    /**
     * Returns the cached table for the asked direction, creating it on first use; after both are
     * built, the source string is cleared because no later call needs it.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macdevanaga_toUnicode == null) {
                macdevanaga_toUnicode = createCharMap(char2char_macdevanaga, toUnicode);
                if (macdevanaga_fromUnicode != null)
                    char2char_macdevanaga = null; // both lookups done
            }
            return macdevanaga_toUnicode;
        }
        else {
            if (macdevanaga_fromUnicode == null) {
                macdevanaga_fromUnicode = createCharMap(char2char_macdevanaga, toUnicode);
                if (macdevanaga_toUnicode != null)
                    char2char_macdevanaga = null; // both lookups done
            }
            return macdevanaga_fromUnicode;
        }
    }
}
