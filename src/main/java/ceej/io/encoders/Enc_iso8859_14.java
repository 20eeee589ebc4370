/*
 * Single-byte encoder that builds each direction's map on first request from a static mapping
 * string, then returns the cached static map on every later call for that direction.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_14 extends SingleByteToChar
{
	static Object iso8859_14_toUnicode;
	static Object iso8859_14_fromUnicode;
	static String char2char_iso8859_14=charMapFromCharset("ISO-8859-14", 0xff);
	public Enc_iso8859_14() 
	{
		this.doAscii=true;
		this.encodingName="iso8859_14";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_14_toUnicode==null)
			{
				iso8859_14_toUnicode=createCharMap(char2char_iso8859_14,doUnicode2char);
				if(iso8859_14_fromUnicode!=null)
					char2char_iso8859_14=null;
			}
			return iso8859_14_toUnicode;
		}
		else
		{
			if(iso8859_14_fromUnicode==null)
			{
				iso8859_14_fromUnicode=createCharMap(char2char_iso8859_14,doUnicode2char);
				// Whichever direction is built second releases the shared string, so the order of
				// first requests doesn't matter.
				if(iso8859_14_toUnicode!=null)
					char2char_iso8859_14=null;
			}
			return iso8859_14_fromUnicode;
		}
	
	}

}
