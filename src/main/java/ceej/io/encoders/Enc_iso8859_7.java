/*
 * Single-byte encoder with fourLetterErrorChar enabled; each conversion direction gets its map
 * built once from a static mapping string and cached for all instances.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_7 extends SingleByteToChar
{
	static Object iso8859_7_toUnicode;
	static Object iso8859_7_fromUnicode;
	static String char2char_iso8859_7=charMapFromCharset("iso8859_7", 0xff);
	public Enc_iso8859_7() 
	{
		this.encodingName="iso8859_7";
		this.fourLetterErrorChar=true;
		
	}
	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_7_toUnicode==null)
			{
				iso8859_7_toUnicode=this.createCharMap(char2char_iso8859_7,doUnicode2char);
				if(iso8859_7_fromUnicode!=null)
					char2char_iso8859_7=null;
			}
			return iso8859_7_toUnicode;
		}
		else
		{
			if(iso8859_7_fromUnicode==null)
			{
				// The string is nulled once this build completes the pair, in whichever order the
				// directions were first requested.
				iso8859_7_fromUnicode=this.createCharMap(char2char_iso8859_7,doUnicode2char);
				if(iso8859_7_toUnicode!=null)
					char2char_iso8859_7=null;
			}
			return iso8859_7_fromUnicode;
		}
	}


}
