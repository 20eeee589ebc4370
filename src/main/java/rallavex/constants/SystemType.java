package rallavex.constants;

/**
 * The model of this system, as a code (0 is unknown). The model name comes from the "model"
 * config variable; the suffix selects model-specific screen and choice mapping files.
 */
public class SystemType
{
	private static final String[] NAMES = { "unknown", "RX1", "RX2", "RX3", "RX4", "RX5", "RX6", "RX7", "RX8",
		"RX9", "RX10", "RX11", "RX12", "RX13", "RX14", "RX15", "RX16", "RX17", "RX18", "RX19", "RX20", "RX21",
		"RX22", "RX23", "RX24", "RX25", "RX26" };

	private static int ms_nType = 0;
	static boolean ms_bReducedUI = false;

	public static int getType()
	{
		return ms_nType;
	}

	public static void setType(String strModel)
	{
		ms_nType = asConstant(strModel);
	}

	/**
	 * The code of a model name; 0 for an unknown name.
	 */
	public static int asConstant(String strModel)
	{
		return java.lang.Math.max(0, Constant.get(NAMES, strModel == null ? null : strModel.trim()));
	}

	public static String getSuffix()
	{
		return getSuffix(ms_nType);
	}

	/**
	 * The model's file suffix, e.g. "RX23"; "" for an unknown model.
	 */
	public static String getSuffix(int nType)
	{
		return (nType > 0 && nType < NAMES.length) ? NAMES[nType] : "";
	}

	public static void setReducedUI(boolean bReduced)
	{
		ms_bReducedUI = bReduced;
	}

	/**
	 * No model here is sold for Chinese only.
	 */
	public static boolean isChineseOnly()
	{
		return false;
	}

	/**
	 * Whether this system has encryption; none of these models has it.
	 */
	public static boolean getEncryptionStatus()
	{
		return false;
	}
}
