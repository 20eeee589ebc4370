package ceej.cwt;

/**
 * The font registry of the graphics engine. A font id of 0 means no font.
 */
public final class FontList
{
	public static native int findFont(String name);

	public static native int findFont(String family, int style);

	public static native boolean fontExists(int fontID);

	public static native boolean hasRightToLeftGlyphs(int fontID);

	public static native void loadFontFile(String fileName, boolean preload);

	public static native void setDefaultFontID(int fontID);

	public static native void setPreferredResolution(int fontID, int xres, int yres);
}
