package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp855 extends SingleByteToChar {
	/*mappings*/
	static Object cp855_toUnicode;
	static Object cp855_fromUnicode;
	static String char2char_cp855=charMapFromCharset("cp855", 0xff);
	
	
	
	public Enc_cp855() {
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
			if (cp855_toUnicode==null) {
				cp855_toUnicode=createCharMap(char2char_cp855,toUC);
				if (cp855_fromUnicode!=null) {
					char2char_cp855=null;
				}
			}
			return cp855_toUnicode;
		} else {
			if (cp855_fromUnicode==null) {
				cp855_fromUnicode=createCharMap(char2char_cp855,toUC);
				if (cp855_toUnicode!=null) {
					char2char_cp855=null;
				}
			}
			return cp855_fromUnicode;
		}
	}

}
