package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp737 extends SingleByteToChar {
	/*mappings*/
	static Object cp737_toUnicode;
	static Object cp737_fromUnicode;
	static String char2char_cp737=charMapFromCharset("cp737", 0xff);
	
	
	
	public Enc_cp737() {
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
			if (cp737_toUnicode==null) {
				cp737_toUnicode=createCharMap(char2char_cp737,toUC);
				if (cp737_fromUnicode!=null) {
					char2char_cp737=null;
				}
			}
			return cp737_toUnicode;
		} else {
			if (cp737_fromUnicode==null) {
				cp737_fromUnicode=createCharMap(char2char_cp737,toUC);
				if (cp737_toUnicode!=null) {
					char2char_cp737=null;
				}
			}
			return cp737_fromUnicode;
		}
	}

}
