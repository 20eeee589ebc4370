/*
 * Builds, once per class, the to-Unicode and from-Unicode tables for the "macchinsimp" encoding
 * from one shared string, caches them in static fields, and drops the string after both exist.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

public class Enc_macchinsimp extends MultiByteToChar {

	static Object macchinsimp_toUnicode;// b2c0
	static Object macchinsimp_fromUnicode;// c2b0
	static String char2char_macchinsimp = charMapFromCharset("macchinsimp", 0xffff);
	
	public Enc_macchinsimp() {
		encodingName = "macchinsimp";
	}

	/**
	 * On first call for a direction, it builds and caches that table; later calls return the
	 * cached one.
	 */
	public Object loadUnicodeMapping(boolean toUnicode) {
		Object mapping=null;
		if (toUnicode){
			if (macchinsimp_toUnicode==null){
				mapping = createCharMap(char2char_macchinsimp,toUnicode);
				this.macchinsimp_toUnicode = mapping;
				// The string is cleared only after the other table is built, since both tables are
				// created from it.
				if (this.macchinsimp_fromUnicode!=null) char2char_macchinsimp=null;
			} else {
				mapping = macchinsimp_toUnicode;
			}
		} else {
			if (macchinsimp_fromUnicode==null){
				mapping = createCharMap(char2char_macchinsimp,toUnicode);
				macchinsimp_fromUnicode = mapping;
				if (this.macchinsimp_toUnicode!=null) char2char_macchinsimp=null;
			} else {
				mapping = macchinsimp_fromUnicode;
			}
		}
		return mapping;
	}


}
