/*
 * Single-byte encoder that enables fourLetterErrorChar and lazily builds, then statically caches,
 * its to-Unicode and from-Unicode maps from one static mapping string.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_8 extends SingleByteToChar
{
	static Object iso8859_8_toUnicode;
	static Object iso8859_8_fromUnicode;
	static String char2char_iso8859_8=charMapFromCharset("iso8859_8", 0xff);
	public Enc_iso8859_8() 
	{
		this.encodingName="iso8859_8";
		this.fourLetterErrorChar=true;
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_8_toUnicode==null)
			{
				// Built on first to-Unicode request; the string is then freed only if the
				// from-Unicode map already exists.
				iso8859_8_toUnicode=this.createCharMap(char2char_iso8859_8,doUnicode2char);
				if(iso8859_8_fromUnicode!=null)
					char2char_iso8859_8=null;
			}
			return iso8859_8_toUnicode;
		}
		else
		{
			if(iso8859_8_fromUnicode==null)
			{
				iso8859_8_fromUnicode=this.createCharMap(char2char_iso8859_8,doUnicode2char);
				if(iso8859_8_toUnicode!=null)
					char2char_iso8859_8=null;
			}
			return iso8859_8_fromUnicode;
		}
	}
	

}
