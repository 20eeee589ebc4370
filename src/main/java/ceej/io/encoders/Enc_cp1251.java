package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1251'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1251 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1251_toUnicode, cp1251_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1251 = charMapFromCharset("cp1251", 0xff);


	/** Create a new instance of Enc_cp1251 */
	public Enc_cp1251() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1251_toUnicode==null ){
				cp1251_toUnicode=createCharMap(char2char_cp1251, useToUnicode);
				if (cp1251_fromUnicode!=null) char2char_cp1251=null;
			}
			return cp1251_toUnicode;

		} else {
			if (cp1251_fromUnicode==null ) {
				cp1251_fromUnicode=createCharMap(char2char_cp1251, useToUnicode);
				if (cp1251_toUnicode!=null) char2char_cp1251=null;
			}
			return cp1251_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1251
