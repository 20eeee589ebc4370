package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1250'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1250 extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1250_toUnicode, cp1250_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1250 = charMapFromCharset("cp1250", 0xff);


	/** Create a new instance of Enc_cp1250 */
	public Enc_cp1250() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1250_toUnicode==null ){
				cp1250_toUnicode=createCharMap(char2char_cp1250, useToUnicode);
				if (cp1250_fromUnicode!=null) char2char_cp1250=null;
			}
			return cp1250_toUnicode;

		} else {
			if (cp1250_fromUnicode==null ) {
				cp1250_fromUnicode=createCharMap(char2char_cp1250, useToUnicode);
				if (cp1250_toUnicode!=null) char2char_cp1250=null;
			}
			return cp1250_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1250
