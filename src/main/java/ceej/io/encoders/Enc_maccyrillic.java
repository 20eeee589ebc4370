/*
 * Gives a one-byte-per-char converter for maccyrillic, building each direction's lookup table once
 * from a shared charset map and reusing it for all later instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_maccyrillic extends SingleByteToChar {
    /**
     * Both stay null until their direction is first requested.
     */
    static Object maccyrillic_toUnicode = null, maccyrillic_fromUnicode = null;
    static String char2char_maccyrillic = charMapFromCharset("maccyrillic", 0xff);

    public Enc_maccyrillic() {
       encodingName = "maccyrillic";
    }

    /**
     * Each branch builds its table only when it is still null, then releases char2char_maccyrillic
     * if the other table already exists, since nothing else here reads it after that.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (maccyrillic_toUnicode == null) {
                maccyrillic_toUnicode = createCharMap(char2char_maccyrillic, toUnicode);
                if (maccyrillic_fromUnicode != null)
                    char2char_maccyrillic = null; // both lookups done
            }
            return maccyrillic_toUnicode;
        }
        else {
            if (maccyrillic_fromUnicode == null) {
                maccyrillic_fromUnicode = createCharMap(char2char_maccyrillic, toUnicode);
                if (maccyrillic_toUnicode != null)
                    char2char_maccyrillic = null; // both lookups done
            }
            return maccyrillic_fromUnicode;
        }
    }
}
