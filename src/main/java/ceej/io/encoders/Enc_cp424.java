/*
 * Same lazy scheme for cp424: the inherited code asks loadUnicodeMapping for a direction, each
 * direction is built once into a static field, and the shared source string is then dropped.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp424 extends SingleByteToChar {
	/*mappings*/
	static Object cp424_toUnicode;
	static Object cp424_fromUnicode;
	static String char2char_cp424=charMapFromCharset("cp424", 0xff);
	
	
	
	public Enc_cp424() {
		super();
		encodingName="";
		fourLetterErrorChar=true;
		encodedQuestionMark=0x6f;
	}
	/**
	 * Builds the requested mapping on first use; the source table is released once both directions exist.
	 */
	@Override
	public Object loadUnicodeMapping(boolean toUC) {
		if (toUC) {
			if (cp424_toUnicode==null) {
				cp424_toUnicode=createCharMap(char2char_cp424,toUC);
				if (cp424_fromUnicode!=null) {
					char2char_cp424=null;
				}
			}
			return cp424_toUnicode;
		} else {
			if (cp424_fromUnicode==null) {
				cp424_fromUnicode=createCharMap(char2char_cp424,toUC);
				if (cp424_toUnicode!=null) {
					// Runs only while building the second direction; in single-threaded use, later
					// calls return the cached maps without touching the nulled table.
					char2char_cp424=null;
				}
			}
			return cp424_fromUnicode;
		}
	}

}
