package rallavex.constants;

import java.awt.Color;

/**
 * The named colours of the UI. Each name has one Color object per colour template, so a colour
 * can be compared by identity. Template 0 is the default; 4, 5 and 20 are the dark themes.
 */
public class GUIColor
{
	private static final String[] NAMES = { "null", "VideoBleed", "NoVideoBleed", "TitleText", "LabelText",
		"ButtonText", "FocusText", "InputText", "InputTextBk", "SelectedLabelText" };

	private static final Color[] LIGHT = { null, Color.black, new Color(0, 40, 96), Color.white,
		new Color(224, 232, 240), Color.white, Color.yellow, Color.black, Color.white, Color.yellow };

	private static final Color[] DARK = { null, Color.black, new Color(48, 48, 48), Color.white,
		new Color(208, 208, 208), Color.white, new Color(255, 200, 0), Color.black, new Color(232, 232, 232),
		new Color(255, 200, 0) };

	private static final Color FIELD_FOCUS_OUTER = new Color(255, 160, 0);
	private static final Color FIELD_INNER = Color.white;
	private static final Color COMBO_FOCUS = new Color(255, 220, 120);
	private static final Color COMBO_ARROW = new Color(200, 120, 0);

	private static int ms_nTemplate = 0;
	private static Color[] ms_colors = LIGHT;

	public static String asText(int nValue)
	{
		return Constant.get(NAMES, nValue);
	}

	/**
	 * The colour of that name in the current template; null for an unknown name or "null".
	 */
	public static Color asConstant(String strName)
	{
		int n = Constant.get(NAMES, strName);
		return (n < 0) ? null : ms_colors[n];
	}

	/**
	 * Picks the colours of the current template.
	 */
	public static void setupCustomColor()
	{
		ms_colors = (ms_nTemplate == 4 || ms_nTemplate == 5 || ms_nTemplate == 20) ? DARK : LIGHT;
	}

	public static void setTemplate(int nTemplate)
	{
		ms_nTemplate = nTemplate;
		setupCustomColor();
	}

	public static int getTemplate()
	{
		return ms_nTemplate;
	}

	public static Color getEDITFIELD_FOCUS_OUTER_BACKGROUND()
	{
		return FIELD_FOCUS_OUTER;
	}

	public static Color getEDITFIELD_FOCUS_INNER_BACKGROUND()
	{
		return FIELD_INNER;
	}

	public static Color getEDITFIELD_NOFOCUS_INNER_BACKGROUND()
	{
		return ms_colors[8];
	}

	public static Color getCOMBO_FOCUS_BACKGROUND()
	{
		return COMBO_FOCUS;
	}

	public static Color getCOMBO_FOCUS_ARROW_BACKGROUND()
	{
		return COMBO_ARROW;
	}

	public static Color getCOMBO_NOFOCUS_TEXT()
	{
		return ms_colors[7];
	}

	/**
	 * The text of a focused list's selected entry, drawn on the SelectedLabelText highlight.
	 */
	public static Color getCOMBO_LISTBOX_FOCUS_TEXT()
	{
		return ms_colors[7];
	}

	public static Color getCOMBO_LISTBOX_NOFOCUS_TEXT()
	{
		return ms_colors[4];
	}

	public static Color getCOMBO_LISTBOX_INNER_BACKGROUND()
	{
		return ms_colors[2];
	}

	public static Color getNAVIGATION_FOCUS_TEXT()
	{
		return ms_colors[6];
	}

	public static Color getNAVIGATION_NOFOCUS_TEXT()
	{
		return ms_colors[5];
	}
}
