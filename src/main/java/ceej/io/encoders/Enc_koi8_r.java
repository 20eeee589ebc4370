/*
 * Gives a one-byte-per-char converter for the koi8_r charset, whose two lookup tables are built
 * lazily from one shared source string and kept for all instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_koi8_r extends SingleByteToChar {
    /**
     * Static, so every instance shares one table per direction once built.
     */
    static Object koi8_r_toUnicode = null, koi8_r_fromUnicode = null;
    static String char2char_koi8_r = charMapFromCharset("koi8_r", 0xff);

    public Enc_koi8_r() {
       encodingName = "";
    }

    /**
     * Builds the requested direction on its first call and returns the cached table after that;
     * the source string is dropped only once both tables exist.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (koi8_r_toUnicode == null) {
                koi8_r_toUnicode = createCharMap(char2char_koi8_r, toUnicode);
                if (koi8_r_fromUnicode != null)
                    char2char_koi8_r = null; // both lookups done
            }
            return koi8_r_toUnicode;
        }
        else {
            if (koi8_r_fromUnicode == null) {
                koi8_r_fromUnicode = createCharMap(char2char_koi8_r, toUnicode);
                if (koi8_r_toUnicode != null)
                    char2char_koi8_r = null; // both lookups done
            }
            return koi8_r_fromUnicode;
        }
    }
}
