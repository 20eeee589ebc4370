package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1253'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1253  extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1253_toUnicode, cp1253_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1253 = charMapFromCharset("cp1253", 0xff);


	/** Create a new instance of Enc_cp1253 */
	public Enc_cp1253() {	encodingName = ""; fourLetterErrorChar=true; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1253_toUnicode==null ){
				cp1253_toUnicode=createCharMap(char2char_cp1253, useToUnicode);
				if (cp1253_fromUnicode!=null) char2char_cp1253=null;
			}
			return cp1253_toUnicode;

		} else {
			if (cp1253_fromUnicode==null ) {
				cp1253_fromUnicode=createCharMap(char2char_cp1253, useToUnicode);
				if (cp1253_toUnicode!=null) char2char_cp1253=null;
			}
			return cp1253_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1253
