package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp437 extends SingleByteToChar {
	/*mappings*/
	static Object cp437_toUnicode;
	static Object cp437_fromUnicode;
	static String char2char_cp437=charMapFromCharset("cp437", 0xff);
	
	
	
	public Enc_cp437() {
		super();
		doAscii=true;
		encodingName="";
	}
	/**
	 * Builds the requested mapping on first use; the source table is released once both directions exist.
	 */
	@Override
	public Object loadUnicodeMapping(boolean toUC) {
		if (toUC) {
			if (cp437_toUnicode==null) {
				cp437_toUnicode=createCharMap(char2char_cp437,toUC);
				if (cp437_fromUnicode!=null) {
					char2char_cp437=null;
				}
			}
			return cp437_toUnicode;
		} else {
			if (cp437_fromUnicode==null) {
				cp437_fromUnicode=createCharMap(char2char_cp437,toUC);
				if (cp437_toUnicode!=null) {
					char2char_cp437=null;
				}
			}
			return cp437_fromUnicode;
		}
	}

}
