package ceej.security.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte as two lower-case hex digits, and reads them back (white space is skipped).
 */
public class HexEncoder implements Encoder
{
	private static final byte[] DIGITS = "0123456789abcdef".getBytes();

	public int encode(byte[] data, int off, int length, OutputStream out) throws IOException
	{
		for (int i = off; i < off + length; i++)
		{
			out.write(DIGITS[(data[i] >> 4) & 0xF]);
			out.write(DIGITS[data[i] & 0xF]);
		}
		return length * 2;
	}

	public int decode(byte[] data, int off, int length, OutputStream out) throws IOException
	{
		int count = 0;
		int high = -1;
		for (int i = off; i < off + length; i++)
		{
			if (Character.isWhitespace((char)data[i]))
				continue;
			int digit = Character.digit((char)data[i], 16);
			if (digit < 0)
				throw new IOException("invalid hex digit: " + (char)data[i]);
			if (high < 0)
				high = digit;
			else
			{
				out.write((high << 4) | digit);
				high = -1;
				count++;
			}
		}
		if (high >= 0)
			throw new IOException("odd number of hex digits");
		return count;
	}

	public int decode(String data, OutputStream out) throws IOException
	{
		byte[] bytes = data.getBytes("ISO-8859-1");
		return decode(bytes, 0, bytes.length, out);
	}
}
