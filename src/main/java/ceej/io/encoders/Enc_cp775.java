package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp775 extends SingleByteToChar {
	/*mappings*/
	static Object cp775_toUnicode;
	static Object cp775_fromUnicode;
	static String char2char_cp775=charMapFromCharset("cp775", 0xff);
	
	
	
	public Enc_cp775() {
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
			if (cp775_toUnicode==null) {
				cp775_toUnicode=createCharMap(char2char_cp775,toUC);
				if (cp775_fromUnicode!=null) {
					char2char_cp775=null;
				}
			}
			return cp775_toUnicode;
		} else {
			if (cp775_fromUnicode==null) {
				cp775_fromUnicode=createCharMap(char2char_cp775,toUC);
				if (cp775_toUnicode!=null) {
					char2char_cp775=null;
				}
			}
			return cp775_fromUnicode;
		}
	}

}
