package rallavex.constants;

import java.awt.Font;

/**
 * The UI's fonts: one sans-serif face in sizes relative to a baseline that follows the screen
 * format. Definitions write a size as its offset from the baseline ("-1", "2").
 */
public class GUIFont
{
	private static final String FACE = "SansSerif";

	/** Index is the java.awt.Font style. */
	private static final String[] STYLES = { "plain", "bold", "italic", "bolditalic" };

	public static int getBaselineSize()
	{
		return (ScreenSetting.getCurrentScreenFormat() <= 1) ? 16 : 20;
	}

	public static Font getFont(int nSize)
	{
		return new Font(FACE, Font.PLAIN, nSize);
	}

	public static Font getFont(int nSize, int nStyle)
	{
		return new Font(FACE, nStyle, nSize);
	}

	public static Font getFontSmall()
	{
		return getFont(getBaselineSize() - 2);
	}

	public static Font getFontMedium()
	{
		return getFont(getBaselineSize());
	}

	public static Font getFontLarge()
	{
		return getFont(getBaselineSize() + 2);
	}

	public static Font getFontTitle()
	{
		return getFont(getBaselineSize() + 4, Font.BOLD);
	}

	/**
	 * A style name to its java.awt.Font style; unknown names ("_") are plain.
	 */
	public static int asConstant(String strStyle)
	{
		return java.lang.Math.max(0, Constant.get(STYLES, strStyle));
	}

	public static String asText(int nStyle)
	{
		return Constant.get(STYLES, nStyle);
	}

	/**
	 * A size written as its offset from the baseline, e.g. "-1".
	 */
	public static int convertSize(String strSize)
	{
		return getBaselineSize() + rallavex.util.Math.atoi(strSize);
	}

	public static String getSizeText(int nSize)
	{
		return Integer.toString(nSize - getBaselineSize());
	}
}
