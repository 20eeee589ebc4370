/*
 * Lazily builds and caches the "sjis_int" character map for each direction, from one mapping
 * string shared statically by every instance.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_sjis_int extends MultiByteToChar {
	/**
	 * Computed once at class initialization.
	 */
	static String char2char_sjis_int = 
		charMapFromCharset("sjis", 0xffff); 
	static Object sjis_int_toUnicode;
	static Object sjis_int_fromUnicode;
	
	public Enc_sjis_int() {
		encodingName = "sjis_int";
	}
	// The mapping string is released once both directions have been built.
	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (sjis_int_toUnicode == null) {
				// Built only on the first call for this direction; later calls return the cached
				// map.
				sjis_int_toUnicode = createCharMap(char2char_sjis_int, toUnicode);
				// The string is kept until the other direction has used it.
				if(sjis_int_fromUnicode != null) char2char_sjis_int = null;
			}
			return sjis_int_toUnicode;
		} else {
			if(sjis_int_fromUnicode == null){
				sjis_int_fromUnicode = createCharMap(char2char_sjis_int, toUnicode);
				if(sjis_int_toUnicode != null) char2char_sjis_int = null;
			}
			return sjis_int_fromUnicode;
		}
	}

}
