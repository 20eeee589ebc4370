/*
 * Gives a converter for macgurmukhi on the MultiByteToChar base, creating each lookup table lazily
 * from one shared charset map and keeping it for all instances.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macgurmukhi extends MultiByteToChar {
    /**
     * Both remain null until their direction is first asked for.
     */
    static Object macgurmukhi_toUnicode = null, macgurmukhi_fromUnicode = null;
    static String char2char_macgurmukhi = charMapFromCharset("macgurmukhi", 0xff);

    public Enc_macgurmukhi() {
       encodingName = "";
    }

    /**
     * Each direction is built on its first request and cached; when both tables exist,
     * char2char_macgurmukhi is set to null, because neither branch will call createCharMap again.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macgurmukhi_toUnicode == null) {
                macgurmukhi_toUnicode = createCharMap(char2char_macgurmukhi, toUnicode);
                if (macgurmukhi_fromUnicode != null)
                    char2char_macgurmukhi = null; // both lookups done
            }
            return macgurmukhi_toUnicode;
        }
        else {
            if (macgurmukhi_fromUnicode == null) {
                macgurmukhi_fromUnicode = createCharMap(char2char_macgurmukhi, toUnicode);
                if (macgurmukhi_toUnicode != null)
                    char2char_macgurmukhi = null; // both lookups done
            }
            return macgurmukhi_fromUnicode;
        }
    }
}
