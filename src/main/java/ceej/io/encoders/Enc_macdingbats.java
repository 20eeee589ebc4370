/*
 * Gives a one-byte-per-char converter for the x-MacDingbat charset, creating each lookup direction
 * from a shared map string on first use and keeping it for every instance.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_macdingbats extends SingleByteToChar {
    /**
     * Lazily filled static caches, one per direction.
     */
    static Object macdingbats_toUnicode = null, macdingbats_fromUnicode = null;
    static String char2char_macdingbats = charMapFromCharset("x-MacDingbat", 0xff);

    public Enc_macdingbats() {
       encodingName = "macdingbats";
    }

    /**
     * A direction is built only while its cache is null; when the second one is built,
     * char2char_macdingbats is set to null, since both tables then exist and the string has no
     * further reader.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macdingbats_toUnicode == null) {
                macdingbats_toUnicode = createCharMap(char2char_macdingbats, toUnicode);
                if (macdingbats_fromUnicode != null)
                    char2char_macdingbats = null; // both lookups done
            }
            return macdingbats_toUnicode;
        }
        else {
            if (macdingbats_fromUnicode == null) {
                macdingbats_fromUnicode = createCharMap(char2char_macdingbats, toUnicode);
                if (macdingbats_toUnicode != null)
                    char2char_macdingbats = null; // both lookups done
            }
            return macdingbats_fromUnicode;
        }
    }
}
