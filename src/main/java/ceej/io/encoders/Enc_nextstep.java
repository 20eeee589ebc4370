/*
 * Converts between NEXTSTEP single bytes and Unicode. Each direction's map is built on first use
 * from one static character string and cached in a static field shared by all instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_nextstep extends SingleByteToChar{
	static Object nextstep_toUnicode;
	static Object nextstep_fromUnicode;
	static String char2char_nextstep = charMapFromCharset("NEXTSTEP", 0xff);
	
	public Enc_nextstep(){
		super();
		encodingName = "nextstep";
	}

	public Object loadUnicodeMapping(boolean toUnicode){
		Object data;
		if (toUnicode){
			if (nextstep_toUnicode==null){
				nextstep_toUnicode = createCharMap(char2char_nextstep, toUnicode);
				if (nextstep_fromUnicode!=null) char2char_nextstep=null;
			}
			data = nextstep_toUnicode;
		}
		else{
			if (nextstep_fromUnicode==null){
				nextstep_fromUnicode = createCharMap(char2char_nextstep, toUnicode);
				// Both maps now exist and neither branch calls createCharMap again, so the string
				// is dropped.
				if (nextstep_toUnicode!=null) char2char_nextstep=null;
			}
			data = nextstep_fromUnicode;
		}
		return data;
	}	
}
