/*
 * Supplies the macjapanese mapping to the MultiByteToChar base class. A mapping string built from
 * the charset when the class loads is turned, on demand, into a to-Unicode or from-Unicode map.
 * Each map is cached in a static field shared by all instances.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macjapanese extends MultiByteToChar

{
  /**
   * Null until first requested; once set, it is returned to every later caller.
   */
  static Object macjapanese_toUnicode;
  static Object macjapanese_fromUnicode;
  
  
  static              String char2char_macjapanese  = charMapFromCharset("macjapanese", 0xffff);

  
  

  public Enc_macjapanese() {
    encodingName = "macjapanese";
  }

  
                                        
  
  
  
  /**
   * Lazily builds and caches the requested character map; the source
   * mapping string is released once both directions have been built.
   */
  public Object loadUnicodeMapping(boolean toUnicode)
  {
    if (toUnicode) {
        if (macjapanese_toUnicode == null) {
             macjapanese_toUnicode = createCharMap(char2char_macjapanese,toUnicode);
             // The string is cleared only by whichever direction is built second, after both maps
             // exist.
             if (macjapanese_fromUnicode != null) char2char_macjapanese = null;
        }
        return macjapanese_toUnicode;
    } else {
        if (macjapanese_fromUnicode == null) {
             macjapanese_fromUnicode = createCharMap(char2char_macjapanese,toUnicode);
             if (macjapanese_toUnicode != null) char2char_macjapanese = null;
        }
        return macjapanese_fromUnicode;        
    }
  }
} // class
