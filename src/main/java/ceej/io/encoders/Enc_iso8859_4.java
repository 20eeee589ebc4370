/*
 * Single-byte encoder that loads its lookup maps lazily: each direction is built from a static
 * mapping string on first request and the cached result is returned thereafter.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_4 extends SingleByteToChar
{
	static Object iso8859_4_toUnicode;
	static Object iso8859_4_fromUnicode;
	static String char2char_iso8859_4=charMapFromCharset("iso8859_4", 0xff);
	public Enc_iso8859_4() 
	{
		this.encodingName="iso8859_4";
	}



	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_4_toUnicode==null)
			{
				iso8859_4_toUnicode=this.createCharMap(char2char_iso8859_4,doUnicode2char);
				if(iso8859_4_fromUnicode!=null)
					char2char_iso8859_4=null;
			}
			return iso8859_4_toUnicode;
		}
		else
		{
			if(iso8859_4_fromUnicode==null)
			{
				// The string is freed by whichever direction is built second, once the opposite
				// map also exists.
				iso8859_4_fromUnicode=this.createCharMap(char2char_iso8859_4,doUnicode2char);
				if(iso8859_4_toUnicode!=null)
					char2char_iso8859_4=null;
			}
			return iso8859_4_fromUnicode;
		}
	}

}
