package rallavex.locale;

/*
 * This class contains the definition for a single Chinese character
 *
 *
 */

public class Hanzi {


		// Default frequency index for a hanzi with no known frequency.
	public final int FREQUENCY_NEVER = 200000;
	public Hanzi() {
		frequencyIndex = FREQUENCY_NEVER;
		pinyin = "???";
		unicode = (char) 0x0000;
	}

	public Hanzi(char charcode) {
		frequencyIndex = FREQUENCY_NEVER;
		pinyin = "???";
		unicode = charcode;
	}

	public Hanzi(Hanzi aHanzi) {
		frequencyIndex = aHanzi.frequencyIndex;
		pinyin = aHanzi.pinyin;
		unicode = aHanzi.unicode;
	}

	public Hanzi(int aFrequency, char aUnicode, String aPinyin) {
		frequencyIndex = aFrequency;
		unicode = aUnicode;
		pinyin = aPinyin;
	}

	/**
	 * Gives a one-character string holding only the character, so callers can concatenate
	 * candidates directly.
	 */
	public String toString() {
		char[] charArray = new char[1];
		charArray[0] = unicode;
		return new String(charArray);
	}
	/**
	 * Hex of the UTF-16 code unit with no padding, so 0x00ab gives "ab".
	 */
	public String toHexString() {
		return new String(Integer.toHexString((int) unicode));
	}

	public int frequencyIndex;
	public String pinyin;
	public char unicode;
}
