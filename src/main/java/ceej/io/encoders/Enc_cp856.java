package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp856 extends SingleByteToChar {
	/*mappings*/
	static Object cp856_toUnicode;
	static Object cp856_fromUnicode;
	static String char2char_cp856=charMapFromCharset("cp856", 0xff);
	
	
	
	public Enc_cp856() {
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
			if (cp856_toUnicode==null) {
				cp856_toUnicode=createCharMap(char2char_cp856,toUC);
				if (cp856_fromUnicode!=null) {
					char2char_cp856=null;
				}
			}
			return cp856_toUnicode;
		} else {
			if (cp856_fromUnicode==null) {
				cp856_fromUnicode=createCharMap(char2char_cp856,toUC);
				if (cp856_toUnicode!=null) {
					char2char_cp856=null;
				}
			}
			return cp856_fromUnicode;
		}
	}

}
