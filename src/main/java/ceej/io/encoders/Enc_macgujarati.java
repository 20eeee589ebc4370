/*
 * Gives a converter for macgujarati on the MultiByteToChar base, with each lookup direction built
 * once from a shared charset map string and reused by every instance.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macgujarati extends MultiByteToChar {
    /**
     * Static caches shared by every instance, one per direction.
     */
    static Object macgujarati_toUnicode = null, macgujarati_fromUnicode = null;
    static String char2char_macgujarati = charMapFromCharset("macgujarati", 0xff);

    public Enc_macgujarati() {
       encodingName = "macgujarati";
    }

    /**
     * Builds the asked direction only while its cache is null and returns the cached table
     * afterward; once both exist, char2char_macgujarati is cleared since it is no longer read.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macgujarati_toUnicode == null) {
                macgujarati_toUnicode = createCharMap(char2char_macgujarati, toUnicode);
                if (macgujarati_fromUnicode != null)
                    char2char_macgujarati = null; // both lookups done
            }
            return macgujarati_toUnicode;
        }
        else {
            if (macgujarati_fromUnicode == null) {
                macgujarati_fromUnicode = createCharMap(char2char_macgujarati, toUnicode);
                if (macgujarati_toUnicode != null)
                    char2char_macgujarati = null; // both lookups done
            }
            return macgujarati_fromUnicode;
        }
    }
}
