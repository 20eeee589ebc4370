package rallavex.constants;

/**
 * Where a button's text sits against its image.
 */
public final class LabelPosition extends Constant
{
	private static final String[] NAMES = { "Center", "Bottom", "Right", "Top", "Left" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue);
	}

	/**
	 * Unknown text gives 0 (Center).
	 */
	public static int asConstant(String strText)
	{
		return java.lang.Math.max(0, get(NAMES, strText));
	}
}
