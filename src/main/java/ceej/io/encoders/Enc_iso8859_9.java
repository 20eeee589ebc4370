/*
 * Single-byte encoder with the inherited doAscii flag set, whose direction maps are built from a
 * static string on first use and cached in static fields.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_9 extends SingleByteToChar
{
	static Object iso8859_9_toUnicode;
	static Object iso8859_9_fromUnicode;
	static String char2char_iso8859_9=charMapFromCharset("iso8859_9", 0xff);

	public Enc_iso8859_9() 
	{
		this.doAscii=true;
		this.encodingName="iso8859_9";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_9_toUnicode==null)
			{
				iso8859_9_toUnicode=this.createCharMap(char2char_iso8859_9,doUnicode2char);
				if(iso8859_9_fromUnicode!=null)
					char2char_iso8859_9=null;
			}
			return iso8859_9_toUnicode;
		}
		else
		{
			if(iso8859_9_fromUnicode==null)
			{
				// Once this map and the to-Unicode map both exist, the string has no further
				// reader and is released.
				iso8859_9_fromUnicode=this.createCharMap(char2char_iso8859_9,doUnicode2char);
				if(iso8859_9_toUnicode!=null)
					char2char_iso8859_9=null;
			}
			return iso8859_9_fromUnicode;
		}
	}

}
