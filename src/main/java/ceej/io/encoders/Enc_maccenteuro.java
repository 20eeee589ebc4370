/*
 * Gives a one-byte-per-char converter for the x-MacCentralEurope charset, building each lookup
 * direction once from a shared map string and reusing it for all instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_maccenteuro extends SingleByteToChar {
    /**
     * Static caches, filled lazily and shared across instances.
     */
    static Object maccenteuro_toUnicode = null, maccenteuro_fromUnicode = null;
    static String char2char_maccenteuro = charMapFromCharset("x-MacCentralEurope", 0xff);

    public Enc_maccenteuro() {
       encodingName = "maccenteuro";
    }

    /**
     * Returns the cached table for the requested direction, building it on the first request; when
     * both exist, the source string is released since it has no further use.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (maccenteuro_toUnicode == null) {
                maccenteuro_toUnicode = createCharMap(char2char_maccenteuro, toUnicode);
                if (maccenteuro_fromUnicode != null)
                    char2char_maccenteuro = null; // both lookups done
            }
            return maccenteuro_toUnicode;
        }
        else {
            if (maccenteuro_fromUnicode == null) {
                maccenteuro_fromUnicode = createCharMap(char2char_maccenteuro, toUnicode);
                if (maccenteuro_toUnicode != null)
                    char2char_maccenteuro = null; // both lookups done
            }
            return maccenteuro_fromUnicode;
        }
    }
}
