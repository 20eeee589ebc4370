package ceej.io.encoders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ceej.io.TextEncodingConverter;

/**
 * The converters, looked up by name, turn text into the bytes the JDK's charset gives and back.
 */
public class TextEncodingConverterTest
{
	static byte[] encode(String name, String text) throws Exception
	{
		TextEncodingConverter conv = TextEncodingConverter.getConverter(name);
		conv.writeChars(text.toCharArray(), 0, text.length());
		byte[] bytes = new byte[conv.bytesAvailable()];
		conv.readBytes(bytes);
		return bytes;
	}

	static String decode(String name, byte[] bytes) throws Exception
	{
		TextEncodingConverter conv = TextEncodingConverter.getConverter(name);
		conv.writeBytes(bytes, 0, bytes.length);
		char[] chars = new char[conv.charsAvailable()];
		return new String(chars, 0, conv.readChars(chars));
	}

	@Test
	public void roundTripsSingleByteMultiByteAndUtf() throws Exception
	{
		String[][] cases = {
			{ "Cp1252", "windows-1252", "Gr\u00fc\u00dfe \u20ac" },
			{ "ISO-8859-2", "ISO-8859-2", "\u017b\u00f3\u0142w" },
			{ "Shift_JIS", "Shift_JIS", "\u65e5\u672c\u8a9e\u30c6\u30ad\u30b9\u30c8 abc" },
			{ "windows-31j", "windows-31j", "\u65e5\u672c \\~ \u2170\u7e8a\u9ed1" },
			{ "EUC-JP", "EUC-JP", "\u65e5\u672c\u8a9e\u30c6\u30ad\u30b9\u30c8 abc" },
			{ "EUC-KR", "EUC-KR", "\ud55c\uad6d\uc5b4 abc" },
			{ "Big5", "Big5", "\u4e2d\u6587\u6e2c\u8a66 abc" },
			{ "GB2312", "GB2312", "\u4e2d\u6587\u6d4b\u8bd5 abc" },
			// chars that two codes decode to: the JDK's encoder writes one of them
			{ "cp950", "x-IBM950", "\u4e00\u4eba\u516b\u529b\u6587" },
			{ "UTF-8", "UTF-8", "h\u00e9llo \u65e5\u672c" },
		};
		for (String[] c : cases)
		{
			byte[] expected = c[2].getBytes(c[1]);
			assertArrayEquals(c[0], expected, encode(c[0], c[2]));
			assertEquals(c[0], c[2], decode(c[0], expected));
		}
		// the same on a page of few chars (U+F929 is FA E0 and ED C4)
		assertArrayEquals("cp932", "\uf929".getBytes("windows-31j"), encode("cp932", "\uf929"));
	}

	@Test
	public void findsAsciiByThePosixLocaleName() throws Exception
	{
		// the JDK's file.encoding under the C locale
		assertArrayEquals("caf?".getBytes("US-ASCII"), encode("ANSI_X3.4-1968", "caf\u00e9"));
	}

	@Test
	public void byteThatLeadsNoPairKeepsTheNextCharacter() throws Exception
	{
		byte[] bytes = { 'a', (byte) 0x80, 'b', (byte) 0xA0, 'c', (byte) 0xFD, 'd' };
		for (String name : new String[] { "windows-31j", "Shift_JIS" })
			assertEquals(name, new String(bytes, name), decode(name, bytes));
	}

	static String decodeSplitAfterTwoBytes(String name, byte[] bytes) throws Exception
	{
		TextEncodingConverter conv = TextEncodingConverter.getConverter(name);
		// the first write ends inside the character and fills its array to the end, as a full read does
		conv.writeBytes(Arrays.copyOf(bytes, 2), 0, 2);
		conv.writeBytes(bytes, 2, bytes.length - 2);
		char[] chars = new char[conv.charsAvailable()];
		return new String(chars, 0, conv.readChars(chars));
	}

	@Test
	public void keepsACharacterSplitAcrossTwoWrites() throws Exception
	{
		for (String[] c : new String[][] { { "UTF-8", "a\u65e5b" }, { "Shift_JIS", "a\u65e5b" }, { "windows-31j", "a\u7e8ab" }, { "EUC-KR", "a\ud55cb" },
			{ "EUC-JP", "a\u65e5b" }, { "EUC-JP", "\u4e02b" }, { "Big5", "a\u4e2db" }, { "GB2312", "a\u4e2db" }, { "cp950", "a\u4e2db" } })
			assertEquals(c[0], c[1], decodeSplitAfterTwoBytes(c[0], c[1].getBytes(c[0])));
		// the JDK has no ISO 6937: C2 is the acute accent, written before the letter it marks
		for (String name : new String[] { "iso6937", "iso6937_2" })
			assertEquals(name, "a\u00e9", decodeSplitAfterTwoBytes(name, new byte[] { 'a', (byte) 0xC2, 'e' }));
	}

	@Test
	public void passesTheDvbEscapeSequenceThrough() throws Exception
	{
		// escape, marker, a length of 2 and two payload bytes that are not decoded as UTF-8
		byte[] bytes = { 'a', 0x1B, 0x41, 0x02, (byte) 0xC3, (byte) 0xA9, (byte) 0xC3, (byte) 0xA9 };
		String text = "a\u001bA\u0002\u00c3\u00a9\u00e9";
		assertEquals(text, decode("DVBMarkupUTF8", bytes));
		assertArrayEquals(bytes, encode("DVBMarkupUTF8", text));
	}

	@Test
	public void writesCharsOutsideJisX0208AsTheJdksQuestionMark() throws Exception
	{
		// the JDK's bytes end with a switch back to ASCII, which the converter leaves for the next chars
		String text = "\u65e5\u20ac\u2603\u4e02";
		byte[] expected = text.getBytes("ISO-2022-JP");
		assertArrayEquals(Arrays.copyOf(expected, expected.length - 3), encode("ISO-2022-JP", text));
	}

	@Test
	public void readsHalfWidthKatakanaWaBackAsWritten() throws Exception
	{
		// wa is 0x5C in the kana set, where the yen sign has no place
		String text = "\uff61\uff9c\uff9f";
		byte[] bytes = encode("ISO-2022-JP", text);
		assertEquals(text, new String(bytes, "ISO-2022-JP"));
		assertEquals(text, decode("ISO-2022-JP", bytes));
	}

	@Test
	public void autoDetectKeepsTheAsciiWrittenBeforeTheJapanese() throws Exception
	{
		byte[] ascii = "abc ".getBytes("US-ASCII"), japanese = "\u65e5\u672c".getBytes("EUC-JP");
		TextEncodingConverter conv = TextEncodingConverter.getConverter("jis auto detect");
		conv.writeBytes(ascii, 0, ascii.length);
		conv.writeBytes(japanese, 0, japanese.length);
		char[] chars = new char[conv.charsAvailable()];
		assertEquals("abc \u65e5\u672c", new String(chars, 0, conv.readChars(chars)));
	}
}