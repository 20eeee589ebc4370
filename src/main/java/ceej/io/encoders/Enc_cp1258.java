/*
 * Supplies the cp1258 single-byte table to the inherited conversion code, building each
 * direction's mapping lazily into static fields shared by every instance.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp1258 extends SingleByteToChar {
	/*mappings*/
	static Object cp1258_toUnicode;
	static Object cp1258_fromUnicode;
	/**
	 * Read once at class load; both directions are built from this string, so it must stay
	 * non-null until the second one exists.
	 */
	static String char2char_cp1258=charMapFromCharset("cp1258", 0xff);
	
	
	
	public Enc_cp1258() {
		super();
		encodingName="";
		fourLetterErrorChar=true;
	}
	/**
	 * Builds the requested mapping on first use; the source table is released once both directions exist.
	 */
	@Override
	public Object loadUnicodeMapping(boolean toUC) {
		if (toUC) {
			if (cp1258_toUnicode==null) {
				cp1258_toUnicode=createCharMap(char2char_cp1258,toUC);
				if (cp1258_fromUnicode!=null) {
					char2char_cp1258=null;
				}
			}
			return cp1258_toUnicode;
		} else {
			if (cp1258_fromUnicode==null) {
				cp1258_fromUnicode=createCharMap(char2char_cp1258,toUC);
				if (cp1258_toUnicode!=null) {
					char2char_cp1258=null;
				}
			}
			return cp1258_fromUnicode;
		}
	}

}
