/*
 * Single-byte ISO-8859-10 encoding. Its mapping string comes from charMapFromCharset and is turned
 * into tables only when they are needed.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

/**
 * Encoding iso8859_10
 */
public class Enc_iso8859_10 extends SingleByteToChar{
	static Object iso8859_10_toUnicode;
	static Object iso8859_10_fromUnicode;
	
	static String char2char_iso8859_10=charMapFromCharset("ISO-8859-10", 0xff);

	public Enc_iso8859_10(){
		doAscii=true;
		encodingName="iso8859_10";
	}
	
	/**
	 * Each direction's table is built once into a static field shared by all instances. The string
	 * is dropped after both tables exist.
	 */
	public Object loadUnicodeMapping(boolean toUnicode){
		if(toUnicode){
			if(iso8859_10_toUnicode==null){
				iso8859_10_toUnicode=createCharMap(char2char_iso8859_10, toUnicode);
				if(iso8859_10_fromUnicode!=null)
					char2char_iso8859_10=null;
			}
			return iso8859_10_toUnicode;
		}
		if(iso8859_10_fromUnicode==null){
			iso8859_10_fromUnicode=createCharMap(char2char_iso8859_10, toUnicode);
			if(iso8859_10_toUnicode!=null)
				char2char_iso8859_10=null;
		}
		return iso8859_10_fromUnicode;
	}
}
