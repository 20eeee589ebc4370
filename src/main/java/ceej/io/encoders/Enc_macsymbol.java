/*
 * Converts between macsymbol single bytes and Unicode through two maps. Each map is built on first
 * request and cached in a static field shared by every instance. Both come from one character
 * string built from the named charset at class load.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_macsymbol extends SingleByteToChar{
	static Object macsymbol_toUnicode;
	static Object macsymbol_fromUnicode;
	static String char2char_macsymbol = charMapFromCharset("macsymbol", 0xff);
	
	public Enc_macsymbol(){
		super();
		encodingName = "macsymbol";
	}

	public Object loadUnicodeMapping(boolean toUnicode){
		Object data;
		if (toUnicode){
			if (macsymbol_toUnicode==null){
				macsymbol_toUnicode = createCharMap(char2char_macsymbol, toUnicode);
				// Once both directions are cached, the source string is never read again, so
				// whichever direction is built second drops it.
				if (macsymbol_fromUnicode!=null) char2char_macsymbol=null;
			}
			data = macsymbol_toUnicode;
		}
		else{
			if (macsymbol_fromUnicode==null){
				macsymbol_fromUnicode = createCharMap(char2char_macsymbol, toUnicode);
				if (macsymbol_toUnicode!=null) char2char_macsymbol=null;
			}
			data = macsymbol_fromUnicode;
		}
		return data;
	}	
}
