package ceej.io.encoders;

import ceej.io.SingleByteToChar;


/**
Converter for the <i>'cp037'</i> character reader streams.
<p>
See also: <a href="SingleByteToChar.html"><code>ceej.io.SingleByteToChar</code></a> 
*/
public class Enc_cp037  extends SingleByteToChar
{

	/** Cached conversion tables to and from Unicode */
	static Object cp037_toUnicode,  cp037_fromUnicode;

	/** <code>byte[]</code> to <code>char[]</code> conversion specification string */
	static String char2char_cp037 = charMapFromCharset("cp037", 0xff);


	/** Create a new instance of Enc_cp037 */
	public Enc_cp037() {	encodingName = ""; }


	public Object loadUnicodeMapping(boolean useToUnicode) {

		// return the user requested mapping table
		if (useToUnicode) {
			if (cp037_toUnicode==null ){
				cp037_toUnicode=createCharMap(char2char_cp037, useToUnicode);
				if (cp037_fromUnicode!=null) char2char_cp037=null;
			}
			return cp037_toUnicode;

		} else {
			if (cp037_fromUnicode==null ) {
				cp037_fromUnicode=createCharMap(char2char_cp037, useToUnicode);
				if (cp037_toUnicode!=null) char2char_cp037=null;
			}
			return cp037_fromUnicode;
		}

	}//loadUnicodeMapping(boolean)

}//Enc_cp037
