package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp861 extends SingleByteToChar {
	/*mappings*/
	static Object cp861_toUnicode;
	static Object cp861_fromUnicode;
	static String char2char_cp861=charMapFromCharset("cp861", 0xff);
	
	
	
	public Enc_cp861() {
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
			if (cp861_toUnicode==null) {
				cp861_toUnicode=createCharMap(char2char_cp861,toUC);
				if (cp861_fromUnicode!=null) {
					char2char_cp861=null;
				}
			}
			return cp861_toUnicode;
		} else {
			if (cp861_fromUnicode==null) {
				cp861_fromUnicode=createCharMap(char2char_cp861,toUC);
				if (cp861_toUnicode!=null) {
					char2char_cp861=null;
				}
			}
			return cp861_fromUnicode;
		}
	}

}
