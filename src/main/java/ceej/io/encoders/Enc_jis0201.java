/*
 * Single-byte encoder with fourLetterErrorChar enabled whose to-Unicode and from-Unicode maps are
 * each built once from a static mapping string and cached in static fields.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_jis0201 extends SingleByteToChar 
{
	static Object jis0201_toUnicode;
	static Object jis0201_fromUnicode;
	static String char2char_jis0201 = charMapFromCharset("jis0201", 0xff);

	public Enc_jis0201() 
	{
		this.encodingName = "";
		this.fourLetterErrorChar = true;
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if (doUnicode2char)
		{
			if (jis0201_toUnicode == null) 
			{
				jis0201_toUnicode = this.createCharMap(char2char_jis0201,	doUnicode2char);
				if (jis0201_fromUnicode != null)
					char2char_jis0201 = null;
			}
			return jis0201_toUnicode;
		} else 
		{
			if (jis0201_fromUnicode == null) 
			{
				// Cached after the first build; the string is nulled when this build completes the
				// pair.
				jis0201_fromUnicode = this.createCharMap(char2char_jis0201,	doUnicode2char);
				if (jis0201_toUnicode != null)
					char2char_jis0201 = null;
			}
			return jis0201_fromUnicode;
		}
	}


}
