/*
 * Single-byte encoder, with the inherited doAscii flag turned on, whose direction maps are built
 * once from a static string and then shared through static fields.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_3 extends SingleByteToChar
{
	static Object iso8859_3_toUnicode;
	static Object iso8859_3_fromUnicode;
	static String char2char_iso8859_3=charMapFromCharset("iso8859_3", 0xff);
	public Enc_iso8859_3() 
	{
		this.doAscii=true;
		this.encodingName="iso8859_3";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_3_toUnicode==null)
			{
				iso8859_3_toUnicode=createCharMap(char2char_iso8859_3,doUnicode2char);
				if(iso8859_3_fromUnicode!=null)
					char2char_iso8859_3=null;
			}
			return iso8859_3_toUnicode;
		}
		else
		{
			// A null check guards the build, so repeated calls return the same cached object
			// rather than rebuilding it.
			if(iso8859_3_fromUnicode==null)
			{
				iso8859_3_fromUnicode=this.createCharMap(char2char_iso8859_3,doUnicode2char);
				if(iso8859_3_toUnicode!=null)
					char2char_iso8859_3=null;
			}
			return iso8859_3_fromUnicode;
		}
	}

}
