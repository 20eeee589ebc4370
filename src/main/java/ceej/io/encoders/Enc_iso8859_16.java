/*
 * Single-byte encoder whose constructor enables the inherited doAscii flag and sets the encoding
 * name; its maps are created on first demand per direction and cached statically.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_16 extends SingleByteToChar
{
	static Object iso8859_16_toUnicode;
	static Object iso8859_16_fromUnicode;
	static String char2char_iso8859_16=charMapFromCharset("iso8859_16", 0xff);
	
	public Enc_iso8859_16() 
	{
		this.doAscii=true;
		this.encodingName="iso8859_16";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_16_toUnicode==null)
			{	
				iso8859_16_toUnicode=createCharMap(char2char_iso8859_16,doUnicode2char);
				if(iso8859_16_fromUnicode!=null)
					char2char_iso8859_16=null;
			}
			return iso8859_16_toUnicode;
		}
		else
		{
			if(iso8859_16_fromUnicode==null)
			{
				// The to-Unicode map already existing means this was the string's last use, so it
				// is nulled.
				iso8859_16_fromUnicode=createCharMap(char2char_iso8859_16,doUnicode2char);
				if(iso8859_16_toUnicode!=null)
					char2char_iso8859_16=null;
			}
			return iso8859_16_fromUnicode;
		}
	}

}
