package ceej.awt;

import java.text.Bidi;

/**
 * A run of text in visual (left to right display) order, laid out by the Unicode bidi rules.
 */
public class CEEJTextLayout
{
	public char[] visualText;

	public CEEJTextLayout(char[] text, int off, int len)
	{
		Bidi bidi = new Bidi(text, off, null, 0, len, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		int runs = bidi.getRunCount();
		byte[] levels = new byte[runs];
		Integer[] order = new Integer[runs];
		for (int i = 0; i < runs; i++)
		{
			levels[i] = (byte)bidi.getRunLevel(i);
			order[i] = Integer.valueOf(i);
		}
		Bidi.reorderVisually(levels, 0, order, 0, runs);
		visualText = new char[len];
		int pos = 0;
		for (int r = 0; r < runs; r++)
		{
			int run = order[r].intValue();
			int start = bidi.getRunStart(run);
			int limit = bidi.getRunLimit(run);
			if ((bidi.getRunLevel(run) & 1) == 0)
			{
				System.arraycopy(text, off + start, visualText, pos, limit - start);
				pos += limit - start;
			}
			else
			{
				for (int i = limit - 1; i >= start; i--)
					visualText[pos++] = text[off + i];
			}
		}
	}

	/** Whether the text holds any right-to-left run. */
	public static boolean isRightToLeft(char[] text, int off, int len)
	{
		return Bidi.requiresBidi(text, off, off + len);
	}
}
