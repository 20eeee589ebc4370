package rallavex.constants;

/**
 * Phone-keypad text entry modes of PTextField (0 is off, 4 is numbers and dots).
 */
public final class CellPhoneCycleMode extends Constant
{
	private static final String[] NAMES = { "none", "lowercase", "uppercase", "numeric", "ipaddress" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue);
	}

	/**
	 * Unknown text gives 0 (off).
	 */
	public static int asConstant(String strText)
	{
		return java.lang.Math.max(0, get(NAMES, strText));
	}
}
