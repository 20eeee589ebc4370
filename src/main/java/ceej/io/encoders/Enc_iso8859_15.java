/*
 * Lazily creates and caches, in static fields, the to-Unicode and from-Unicode maps for this
 * single-byte encoding, both derived from one static mapping string that is kept only until both
 * maps are built.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_15 extends SingleByteToChar
{
	static Object iso8859_15_toUnicode;
	static Object iso8859_15_fromUnicode;
	static String char2char_iso8859_15=charMapFromCharset("iso8859_15", 0xff);
	
	public Enc_iso8859_15() 
	{
		this.doAscii=true;
		this.encodingName="iso8859_15";
	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{
		if(doUnicode2char)
		{
			if(iso8859_15_toUnicode==null)
			{	
				// Built once per class; later instances and calls skip this branch.
				iso8859_15_toUnicode=createCharMap(char2char_iso8859_15,doUnicode2char);
				if(iso8859_15_fromUnicode!=null)
					char2char_iso8859_15=null;
			}
			return iso8859_15_toUnicode;
		}
		else
		{
			if(iso8859_15_fromUnicode==null)
			{
				iso8859_15_fromUnicode=createCharMap(char2char_iso8859_15,doUnicode2char);
				if(iso8859_15_toUnicode!=null)
					char2char_iso8859_15=null;
			}
			return iso8859_15_fromUnicode;
		}
	}

}
