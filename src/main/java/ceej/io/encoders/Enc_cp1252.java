package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1252'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1252 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1252_toUnicode, cp1252_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1252 = charMapFromCharset("cp1252", 0xff);


	/** Create a new instance of Enc_cp1252 */
	public Enc_cp1252() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1252_toUnicode==null ){
				cp1252_toUnicode=createCharMap(char2char_cp1252, useToUnicode);
				if (cp1252_fromUnicode!=null) char2char_cp1252=null;
			}
			return cp1252_toUnicode;

		} else {
			if (cp1252_fromUnicode==null ) {
				cp1252_fromUnicode=createCharMap(char2char_cp1252, useToUnicode);
				if (cp1252_toUnicode!=null) char2char_cp1252=null;
			}
			return cp1252_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1252
