/*
 * Gives a one-byte-per-char converter for macarabic, with lookup tables built on first use from a
 * charset map and then shared by every instance.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_macarabic extends SingleByteToChar {
    /**
     * Each table stays null until loadUnicodeMapping first asks for that direction.
     */
    static Object macarabic_toUnicode = null, macarabic_fromUnicode = null;
    static String char2char_macarabic = charMapFromCharset("macarabic", 0xff);

    public Enc_macarabic() {
       encodingName = "macarabic";
    }

    /**
     * Caches each direction after one createCharMap call; when the second is built,
     * char2char_macarabic is set to null, because neither table will be built again.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macarabic_toUnicode == null) {
                macarabic_toUnicode = createCharMap(char2char_macarabic, toUnicode);
                if (macarabic_fromUnicode != null)
                    char2char_macarabic = null; // both lookups done
            }
            return macarabic_toUnicode;
        }
        else {
            if (macarabic_fromUnicode == null) {
                macarabic_fromUnicode = createCharMap(char2char_macarabic, toUnicode);
                if (macarabic_toUnicode != null)
                    char2char_macarabic = null; // both lookups done
            }
            return macarabic_fromUnicode;
        }
    }
}
