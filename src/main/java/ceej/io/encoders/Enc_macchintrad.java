/*
 * Lazily builds the to-Unicode and from-Unicode maps for the "macchintrad" charset from one shared
 * source table, caching each in a static field.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macchintrad extends MultiByteToChar {
	
	
	static Object macchintrad_toUnicode;
	static Object macchintrad_fromUnicode;
	
	static String char2char_macchintrad = charMapFromCharset("macchintrad", 0xffff);

	public Enc_macchintrad() {
	    encodingName = "macchintrad";
	}
	
	
	/**
	 * Each direction is built on its first request and reused by every instance afterwards.
	 */
	public Object loadUnicodeMapping(boolean toUnicode) {
		if(toUnicode) {
			if(macchintrad_toUnicode==null) {
				macchintrad_toUnicode = createCharMap(char2char_macchintrad, toUnicode);
				// release the source table once both maps exist
				if(macchintrad_fromUnicode!=null)
				    char2char_macchintrad = null;
			}
			return macchintrad_toUnicode;
		} else {
			if(macchintrad_fromUnicode==null) {
				macchintrad_fromUnicode = createCharMap(char2char_macchintrad, toUnicode);
				// The source table is kept until both maps exist, since the other direction still
				// needs it.
				if(macchintrad_toUnicode!=null)
				    char2char_macchintrad = null;
			}
			return macchintrad_fromUnicode;
		}
	}
}
