package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp852 extends SingleByteToChar {
	/*mappings*/
	static Object cp852_toUnicode;
	static Object cp852_fromUnicode;
	static String char2char_cp852=charMapFromCharset("cp852", 0xff);
	
	
	
	public Enc_cp852() {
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
			if (cp852_toUnicode==null) {
				cp852_toUnicode=createCharMap(char2char_cp852,toUC);
				if (cp852_fromUnicode!=null) {
					char2char_cp852=null;
				}
			}
			return cp852_toUnicode;
		} else {
			if (cp852_fromUnicode==null) {
				cp852_fromUnicode=createCharMap(char2char_cp852,toUC);
				if (cp852_toUnicode!=null) {
					char2char_cp852=null;
				}
			}
			return cp852_fromUnicode;
		}
	}

}
