/*
 * Single-byte encoder that sets the inherited fourLetterErrorChar flag and builds its two lookup
 * maps lazily from a static string, caching each in a static field.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_6 extends SingleByteToChar
{
	static Object iso8859_6_toUnicode;
	static Object iso8859_6_fromUnicode;
	static String char2char_iso8859_6=charMapFromCharset("iso8859_6", 0xff);
	public Enc_iso8859_6() 
	{
		this.encodingName="iso8859_6";
		this.fourLetterErrorChar=true;
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_6_toUnicode==null)
			{
				// Passing the direction flag through lets the same createCharMap call yield either
				// map from the same string.
				iso8859_6_toUnicode=this.createCharMap(char2char_iso8859_6,doUnicode2char);
				if(iso8859_6_fromUnicode!=null)
					char2char_iso8859_6=null;
			}
			return iso8859_6_toUnicode;
		}
		else
		{
			if(iso8859_6_fromUnicode==null)
			{
				iso8859_6_fromUnicode=this.createCharMap(char2char_iso8859_6,doUnicode2char);
				if(iso8859_6_toUnicode!=null)
					char2char_iso8859_6=null;
			}
			return iso8859_6_fromUnicode;
		}
	}

}
