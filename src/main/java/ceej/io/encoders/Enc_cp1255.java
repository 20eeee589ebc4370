package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1255'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1255 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1255_toUnicode, cp1255_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1255 = charMapFromCharset("cp1255", 0xff);


	/** Create a new instance of Enc_cp1255 */
	public Enc_cp1255() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1255_toUnicode==null ){
				cp1255_toUnicode=createCharMap(char2char_cp1255, useToUnicode);
				if (cp1255_fromUnicode!=null) char2char_cp1255=null;
			}
			return cp1255_toUnicode;

		} else {
			if (cp1255_fromUnicode==null ) {
				cp1255_fromUnicode=createCharMap(char2char_cp1255, useToUnicode);
				if (cp1255_toUnicode!=null) char2char_cp1255=null;
			}
			return cp1255_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1255
