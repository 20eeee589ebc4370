package rallavex.constants;

/**
 * Where a dial request comes from; the sub-type names the firmware puts on a raw dial.
 */
public class SourceType extends Constant
{
	private static final String[] SUB_NAMES = { "none", "directory", "callhistory", "manual", "speeddial", "web",
		"api", "redial", "autocall" };

	/**
	 * Unknown or missing text gives 0.
	 */
	public static int sourceSubTypeAsConstant(String strSource)
	{
		return java.lang.Math.max(0, get(SUB_NAMES, strSource));
	}
}
