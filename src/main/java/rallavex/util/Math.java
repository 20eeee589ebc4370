package rallavex.util;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Lenient number parsing: text that is not a number reads as 0, as C's atoi does.
 */
public class Math
{
	/**
	 * The leading decimal integer of the text ("42", " -7", "384k" give 42, -7, 384); 0 when
	 * there is none or the text is null.
	 */
	public static int atoi(String s)
	{
		if (s == null) return 0;
		int i = 0;
		int n = s.length();
		while (i < n && Character.isWhitespace(s.charAt(i))) i++;
		boolean bNegative = false;
		if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+'))
		{
			bNegative = s.charAt(i) == '-';
			i++;
		}
		long value = 0;
		for (; i < n && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++)
		{
			value = value * 10 + (s.charAt(i) - '0');
			if (value > Integer.MAX_VALUE) break;
		}
		return (int) (bNegative ? -value : value);
	}

	/**
	 * The value of a decimal digit, -1 for any other character.
	 */
	public static int atoi(char c)
	{
		return (c >= '0' && c <= '9') ? c - '0' : -1;
	}

	/**
	 * "True", "yes", "on" (any case) or a non-zero number are true; anything else is false.
	 */
	public static boolean atoiBoolean(String s)
	{
		if (s == null) return false;
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || atoi(s) != 0;
	}

	/**
	 * A call speed in kbps: "384" is 384 and a channel form "2x64" is 128; 0 for text that is no
	 * speed ("Auto").
	 */
	public static int atoiSpeed(String s)
	{
		if (s == null) return 0;
		int nX = s.toLowerCase().indexOf('x');
		if (nX >= 0) return atoi(s.substring(0, nX)) * atoi(s.substring(nX + 1));
		return atoi(s);
	}

	/**
	 * "WxH", e.g. "720x480".
	 */
	public static Dimension atoiDimension(String s)
	{
		Point p = atoiPoint(s);
		return new Dimension(p.x, p.y);
	}

	/**
	 * "XxY", e.g. "-2x-2".
	 */
	public static Point atoiPoint(String s)
	{
		if (s == null) return new Point(0, 0);
		int nX = s.toLowerCase().indexOf('x');
		if (nX < 0) return new Point(atoi(s), 0);
		return new Point(atoi(s.substring(0, nX)), atoi(s.substring(nX + 1)));
	}

	public static double convertMillisToSec(long lMillis)
	{
		return lMillis / 1000.0;
	}

	public static long convertMillisToMin(long lMillis)
	{
		return lMillis / 60000L;
	}

	public static long minToMillisSec(long lMinutes)
	{
		return lMinutes * 60000L;
	}
}
