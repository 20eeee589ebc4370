package ceej.cwt;

/**
 * A color of the graphics engine, packed as ARGB (alpha in the top byte).
 */
public class Color
{
	public static final Color white = new Color(0xFFFFFFFF);
	public static final Color black = new Color(0xFF000000);

	private final int m_argb;

	public Color(int argb)
	{
		m_argb = argb;
	}

	public Color(int a, int r, int g, int b)
	{
		this(((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	public final int getARGB()
	{
		return m_argb;
	}
}
