/*
 * Single-byte encoder that caches its two direction maps in static fields, creating each from a
 * shared static string the first time that direction is requested.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_2 extends SingleByteToChar
{
	static Object iso8859_2_toUnicode;
	static Object iso8859_2_fromUnicode;
	static String char2char_iso8859_2=charMapFromCharset("iso8859_2", 0xff);
	public Enc_iso8859_2() 
	{
		this.encodingName="iso8859_2";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_2_toUnicode==null)
			{
				// Both maps existing means the string has no further reader, so it is nulled.
				iso8859_2_toUnicode=this.createCharMap(char2char_iso8859_2,doUnicode2char);
				if(iso8859_2_fromUnicode!=null)
					char2char_iso8859_2=null;
			}
			return iso8859_2_toUnicode;
		}
		else
		{
			if(iso8859_2_fromUnicode==null)
			{
				iso8859_2_fromUnicode=this.createCharMap(char2char_iso8859_2,doUnicode2char);
				if(iso8859_2_toUnicode!=null)
					char2char_iso8859_2=null;
			}
			return iso8859_2_fromUnicode;
		}
	}
	

}
