package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp857 extends SingleByteToChar {
	/*mappings*/
	static Object cp857_toUnicode;
	static Object cp857_fromUnicode;
	static String char2char_cp857=charMapFromCharset("cp857", 0xff);
	
	
	
	public Enc_cp857() {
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
			if (cp857_toUnicode==null) {
				cp857_toUnicode=createCharMap(char2char_cp857,toUC);
				if (cp857_fromUnicode!=null) {
					char2char_cp857=null;
				}
			}
			return cp857_toUnicode;
		} else {
			if (cp857_fromUnicode==null) {
				cp857_fromUnicode=createCharMap(char2char_cp857,toUC);
				if (cp857_toUnicode!=null) {
					char2char_cp857=null;
				}
			}
			return cp857_fromUnicode;
		}
	}

}
