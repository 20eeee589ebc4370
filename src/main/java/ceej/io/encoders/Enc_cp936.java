/*
 * Supplies cp936 character maps to MultiByteToChar by building each direction lazily from one
 * table read from the charset and caching both in static fields shared by every instance.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_cp936 extends MultiByteToChar
{
  static Object cp936_toUnicode;
  static Object cp936_fromUnicode;
  static String char2char_cp936 = charMapFromCharset("cp936", 0xffff);

  public Enc_cp936()
  {
    encodingName = "";
  }

  /**
   * Each direction is built on its first request and then returned from its cache.
   */
  public Object loadUnicodeMapping(boolean toUnicode)
  {
    if (toUnicode) {
      if (cp936_toUnicode == null) {
        cp936_toUnicode = createCharMap(char2char_cp936, toUnicode);
        // once both maps are built the source table is no longer needed
        if (cp936_fromUnicode != null) {
          char2char_cp936 = null;
        }
      }
      return cp936_toUnicode;
    }
    if (cp936_fromUnicode == null) {
      cp936_fromUnicode = createCharMap(char2char_cp936, toUnicode);
      if (cp936_toUnicode != null) {
        char2char_cp936 = null;
      }
    }
    return cp936_fromUnicode;
  }
}
