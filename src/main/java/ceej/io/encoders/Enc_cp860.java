package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp860 extends SingleByteToChar {
	/*mappings*/
	static Object cp860_toUnicode;
	static Object cp860_fromUnicode;
	static String char2char_cp860=charMapFromCharset("cp860", 0xff);
	
	
	
	public Enc_cp860() {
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
			if (cp860_toUnicode==null) {
				cp860_toUnicode=createCharMap(char2char_cp860,toUC);
				if (cp860_fromUnicode!=null) {
					char2char_cp860=null;
				}
			}
			return cp860_toUnicode;
		} else {
			if (cp860_fromUnicode==null) {
				cp860_fromUnicode=createCharMap(char2char_cp860,toUC);
				if (cp860_toUnicode!=null) {
					char2char_cp860=null;
				}
			}
			return cp860_fromUnicode;
		}
	}

}
