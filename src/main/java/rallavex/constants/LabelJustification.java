package rallavex.constants;

/**
 * Label text alignment; the values are java.awt.Label's LEFT, CENTER and RIGHT.
 */
public final class LabelJustification extends Constant
{
	private static final String[] NAMES = { "Left", "Center", "Right" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue);
	}

	/**
	 * Unknown text gives 1 (Center).
	 */
	public static int asConstant(String strText)
	{
		int n = get(NAMES, strText);
		return (n < 0) ? 1 : n;
	}
}
