/*
 * Single-byte encoder whose to-Unicode and from-Unicode maps are created on demand from one static
 * string and kept in static fields shared across instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_5 extends SingleByteToChar
{
	static Object iso8859_5_toUnicode;
	static Object iso8859_5_fromUnicode;
	static String char2char_iso8859_5=charMapFromCharset("iso8859_5", 0xff);
	public Enc_iso8859_5() 
	{
		this.encodingName="iso8859_5";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			// First to-Unicode request: build the map; if the reverse map was built earlier, the
			// string is no longer needed.
			if(iso8859_5_toUnicode==null)
			{
				iso8859_5_toUnicode=this.createCharMap(char2char_iso8859_5,doUnicode2char);
				if(iso8859_5_fromUnicode!=null)
					char2char_iso8859_5=null;
			}
			return iso8859_5_toUnicode;
		}
		else
		{
			if(iso8859_5_fromUnicode==null)
			{
				iso8859_5_fromUnicode=this.createCharMap(char2char_iso8859_5,doUnicode2char);
				if(iso8859_5_toUnicode!=null)
					char2char_iso8859_5=null;
			}
			return iso8859_5_fromUnicode;
		}
	}

}
