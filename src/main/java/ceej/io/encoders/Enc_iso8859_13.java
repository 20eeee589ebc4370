/*
 * Single-byte encoder whose two lookup maps, one per direction, are built lazily from one static
 * mapping string and cached in static fields shared by every instance.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_iso8859_13 extends SingleByteToChar
{
	static Object iso8859_13_toUnicode;
	static Object iso8859_13_fromUnicode;
	static String char2char_iso8859_13=charMapFromCharset("iso8859_13", 0xff);
	public Enc_iso8859_13() 
	{
		this.encodingName="iso8859_13";


	}

	public Object loadUnicodeMapping(boolean doUnicode2char) 
	{

		if(doUnicode2char)
		{

			if(iso8859_13_toUnicode==null)
			{

				iso8859_13_toUnicode=createCharMap(char2char_iso8859_13,doUnicode2char);
				// The string stays until both maps exist, since the second direction still needs
				// it; afterwards it is released.
				if(iso8859_13_fromUnicode!=null)
					char2char_iso8859_13=null;

			}
			return iso8859_13_toUnicode;
		}
		else
		{
			if(iso8859_13_fromUnicode==null)
			{
				iso8859_13_fromUnicode=createCharMap(char2char_iso8859_13,doUnicode2char);
				if(iso8859_13_toUnicode!=null)
					char2char_iso8859_13=null;
			}
			return iso8859_13_fromUnicode;
		}

	}

}
