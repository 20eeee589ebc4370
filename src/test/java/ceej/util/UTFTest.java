package ceej.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Text is encoded as the UTF-8 that decoding reads (a character beyond the BMP in four bytes),
 * and the lengths count those bytes and characters.
 */
public class UTFTest
{
	@Test
	public void encodesAndMeasuresNonAsciiText() throws Exception
	{
		String text = "x h\u00e9 \u65e5\ud83d\ude00";
		byte[] utf8 = { 'h', (byte) 0xc3, (byte) 0xa9, ' ', (byte) 0xe6, (byte) 0x97, (byte) 0xa5,
			(byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80 };
		assertArrayEquals(utf8, UTF.encodeString(text.substring(2)));
		assertEquals(text.substring(2), UTF.decodeString(UTF.encodeString(text.substring(2))));
		assertEquals(utf8.length, UTF.getEncodedLength(text.toCharArray(), 2, text.length() - 2));
		assertEquals(text.length() - 2, UTF.getDecodedLength(UTF.encodeString(text), 2, utf8.length));
	}
}
