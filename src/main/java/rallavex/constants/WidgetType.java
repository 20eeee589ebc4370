package rallavex.constants;

/**
 * Names of the widget types, by the numbers the widgets' getType() return.
 */
public final class WidgetType extends Constant
{
	private static final String[] NAMES = { "null", "label", "editbox", "actionbtn", "checkbox", "choicebox",
		"custom", "navigation", "title", "pipvideo", "systembutton", "pagenumber" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue);
	}

	/**
	 * The type of a name (any case), as a definition line gives it; -1 when unknown.
	 */
	public static int asConstant(String strName)
	{
		return get(NAMES, strName);
	}
}
