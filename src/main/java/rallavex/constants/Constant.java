package rallavex.constants;

/**
 * Base of the constant tables: a constant is its position in a table of names.
 */
public class Constant
{
	/**
	 * The name at position nValue, or null when nValue is outside the table.
	 */
	public static String get(String[] table, int nValue)
	{
		return (nValue >= 0 && nValue < table.length) ? table[nValue] : null;
	}

	/**
	 * The position of the name (case ignored), or -1 when the table lacks it.
	 */
	public static int get(String[] table, String strName)
	{
		if (strName != null)
		{
			for (int i = 0; i < table.length; i++)
			{
				if (strName.equalsIgnoreCase(table[i])) return i;
			}
		}
		return -1;
	}
}
