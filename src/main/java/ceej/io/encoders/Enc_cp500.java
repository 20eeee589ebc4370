package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp500 extends SingleByteToChar {
	/*mappings*/
	static Object cp500_toUnicode;
	static Object cp500_fromUnicode;
	static String char2char_cp500=charMapFromCharset("cp500", 0xff);
	
	
	
	public Enc_cp500() {
		super();
		encodingName="";
	}
	/**
	 * Builds the requested mapping on first use; the source table is released once both directions exist.
	 */
	@Override
	public Object loadUnicodeMapping(boolean toUC) {
		if (toUC) {
			if (cp500_toUnicode==null) {
				cp500_toUnicode=createCharMap(char2char_cp500,toUC);
				if (cp500_fromUnicode!=null) {
					char2char_cp500=null;
				}
			}
			return cp500_toUnicode;
		} else {
			if (cp500_fromUnicode==null) {
				cp500_fromUnicode=createCharMap(char2char_cp500,toUC);
				if (cp500_toUnicode!=null) {
					char2char_cp500=null;
				}
			}
			return cp500_fromUnicode;
		}
	}

}
