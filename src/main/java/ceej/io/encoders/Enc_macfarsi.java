/*
 * Gives a one-byte-per-char converter for macfarsi, with its two lookup tables built lazily from
 * one charset map string and shared across all instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_macfarsi extends SingleByteToChar {
    /**
     * Null until loadUnicodeMapping first requests that direction.
     */
    static Object macfarsi_toUnicode = null, macfarsi_fromUnicode = null;
    static String char2char_macfarsi = charMapFromCharset("macfarsi", 0xff);

    public Enc_macfarsi() {
       encodingName = "macfarsi";
    }

    /**
     * Creates the requested table only once and returns it on every call; when both directions are
     * built, char2char_macfarsi is dropped because nothing here reads it again.
     */
    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (macfarsi_toUnicode == null) {
                macfarsi_toUnicode = createCharMap(char2char_macfarsi, toUnicode);
                if (macfarsi_fromUnicode != null)
                    char2char_macfarsi = null; // both lookups done
            }
            return macfarsi_toUnicode;
        }
        else {
            if (macfarsi_fromUnicode == null) {
                macfarsi_fromUnicode = createCharMap(char2char_macfarsi, toUnicode);
                if (macfarsi_toUnicode != null)
                    char2char_macfarsi = null; // both lookups done
            }
            return macfarsi_fromUnicode;
        }
    }
}
