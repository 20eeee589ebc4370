package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp1026'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp1026  extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp1026_toUnicode, cp1026_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp1026 = charMapFromCharset("cp1026", 0xff);


	/** Create a new instance of Enc_cp1026 */
	public Enc_cp1026() {	encodingName = ""; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp1026_toUnicode==null ){
				cp1026_toUnicode=createCharMap(char2char_cp1026, useToUnicode);
				if (cp1026_fromUnicode!=null) char2char_cp1026=null;
			}
			return cp1026_toUnicode;

		} else {
			if (cp1026_fromUnicode==null ) {
				cp1026_fromUnicode=createCharMap(char2char_cp1026, useToUnicode);
				if (cp1026_toUnicode!=null) char2char_cp1026=null;
			}
			return cp1026_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp1026
