package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1254'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1254 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1254_toUnicode, cp1254_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1254 = charMapFromCharset("cp1254", 0xff);


	/** Create a new instance of Enc_cp1254 */
	public Enc_cp1254() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1254_toUnicode==null ){
				cp1254_toUnicode=createCharMap(char2char_cp1254, useToUnicode);
				if (cp1254_fromUnicode!=null) char2char_cp1254=null;
			}
			return cp1254_toUnicode;

		} else {
			if (cp1254_fromUnicode==null ) {
				cp1254_fromUnicode=createCharMap(char2char_cp1254, useToUnicode);
				if (cp1254_toUnicode!=null) char2char_cp1254=null;
			}
			return cp1254_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1254
