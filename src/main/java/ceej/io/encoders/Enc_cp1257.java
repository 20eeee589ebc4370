package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1257'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1257 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1257_toUnicode, cp1257_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1257 = charMapFromCharset("cp1257", 0xff);


	/** Create a new instance of Enc_cp1257 */
	public Enc_cp1257() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1257_toUnicode==null ){
				cp1257_toUnicode=createCharMap(char2char_cp1257, useToUnicode);
				if (cp1257_fromUnicode!=null) char2char_cp1257=null;
			}
			return cp1257_toUnicode;

		} else {
			if (cp1257_fromUnicode==null ) {
				cp1257_fromUnicode=createCharMap(char2char_cp1257, useToUnicode);
				if (cp1257_toUnicode!=null) char2char_cp1257=null;
			}
			return cp1257_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1257
