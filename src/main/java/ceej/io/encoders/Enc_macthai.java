/*
 * Converts between macthai single bytes and Unicode. Each direction's map is built lazily from one
 * class-level character string and cached in a static field, so all instances share one copy.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_macthai extends SingleByteToChar{
	static Object macthai_toUnicode;
	static Object macthai_fromUnicode;
	static String char2char_macthai = charMapFromCharset("macthai", 0xff);
	
	public Enc_macthai(){
		super();
		encodingName = "macthai";
	}

	public Object loadUnicodeMapping(boolean toUnicode){
		Object data;
		if (toUnicode){
			if (macthai_toUnicode==null){
				macthai_toUnicode = createCharMap(char2char_macthai, toUnicode);
				// If the reverse map already exists, this was the last use of the string, so it is
				// released.
				if (macthai_fromUnicode!=null) char2char_macthai=null;
			}
			data = macthai_toUnicode;
		}
		else{
			if (macthai_fromUnicode==null){
				macthai_fromUnicode = createCharMap(char2char_macthai, toUnicode);
				if (macthai_toUnicode!=null) char2char_macthai=null;
			}
			data = macthai_fromUnicode;
		}
		return data;
	}	
}
