package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp850 extends SingleByteToChar {
	/*mappings*/
	static Object cp850_toUnicode;
	static Object cp850_fromUnicode;
	static String char2char_cp850=charMapFromCharset("cp850", 0xff);
	
	
	
	public Enc_cp850() {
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
			if (cp850_toUnicode==null) {
				cp850_toUnicode=createCharMap(char2char_cp850,toUC);
				if (cp850_fromUnicode!=null) {
					char2char_cp850=null;
				}
			}
			return cp850_toUnicode;
		} else {
			if (cp850_fromUnicode==null) {
				cp850_fromUnicode=createCharMap(char2char_cp850,toUC);
				if (cp850_toUnicode!=null) {
					char2char_cp850=null;
				}
			}
			return cp850_fromUnicode;
		}
	}

}
