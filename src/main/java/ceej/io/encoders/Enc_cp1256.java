package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1256'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1256 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1256_toUnicode, cp1256_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1256 = charMapFromCharset("cp1256", 0xff);


	/** Create a new instance of Enc_cp1256 */
	public Enc_cp1256() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1256_toUnicode==null ){
				cp1256_toUnicode=createCharMap(char2char_cp1256, useToUnicode);
				if (cp1256_fromUnicode!=null) char2char_cp1256=null;
			}
			return cp1256_toUnicode;

		} else {
			if (cp1256_fromUnicode==null ) {
				cp1256_fromUnicode=createCharMap(char2char_cp1256, useToUnicode);
				if (cp1256_toUnicode!=null) char2char_cp1256=null;
			}
			return cp1256_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1256
