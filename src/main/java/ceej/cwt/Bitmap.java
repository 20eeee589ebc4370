package ceej.cwt;

/** Reference to a system dependent bitmap.
 */
public class Bitmap {

	public static final int NOCONFIG  = 0;
    public static final int RGB32CONFIG = 1;        // 32bit support
    public static final int ARGB32CONFIG = 2;       // 32bit support
    public static final int RGB24CONFIG = 3;        // 24bit support
    public static final int RGB16CONFIG = 4;        // 16bit support
    public static final int INDEX8CONFIG = 5;       // 8bit support (with color table)
    public static final int ALPHA8CONFIG = 6;       // 8bit support (with alpha)
    /**
     * The value 7 is skipped and YCRCB422CONFIG equals MAXCONFIG, so MAXCONFIG is the highest
     * config value, not a count of configs.
     */
    public static final int YCRCB422CONFIG = 8;
    
    public static final int MAXCONFIG = 8;
    
    public static final int NOFLAGS = 0;
    public static final int ODDFIELDFLAG = 1 << 0;
    public static final int EVENFIELDFLAG = 1 << 1;
    public static final int TRANSPARENTINDEXFLAG = 1 << 2;
    /**
     * Mask of all defined flag bits, 0x7.
     */
    public static final int VALIDFLAGS = ODDFIELDFLAG | EVENFIELDFLAG | TRANSPARENTINDEXFLAG;
    
	/**
	 * Native handle passed to every ...Native call below.
	 */
	private int bitmap; 	// pointer to TX_@TXBitmap
	private Object pixelData;
	private int width;
	private int height;
	private int rowBytes;
	private int pixelSize;
	private int flags;
	private int config;
	
	private int transparentIndex;
	private ColorTable colorTable;
	
	/**
	 * Constructor
	 * @param width
	 * @param height
	 * @param config
	 */
	public Bitmap(int width, int height, int config) {
		this.width = width;
		this.height = height;
		this.config = config;
	}
	

	/** @return width of the bitmap in pixels */
	public final int getWidth() {
		return width;
	}
	/** @return height of the bitmap in pixels */
	public final int getHeight() {
		return height;
	}
	/** @return number of bits per pixel */
	public final int getPixelSize() {
		return pixelSize;
	}
	/** @return combination of @link Bitmap . ?????FLAG static values */
	public final int getFlags() {
		return flags;
	}
	/** @param Combination of @link Bitmap . ?????FLAG static values */
	public final void setFlags(int newFlags) {
		// The Java copy keeps only VALIDFLAGS bits, so 0xFF is stored as 0x7.
		flags = newFlags & VALIDFLAGS;
		setFlagsNative(bitmap, newFlags);
	}
	public final int getTransparentIndex() {
		return transparentIndex;
	}
	public final void setTransparentIndex(int index) {
		transparentIndex = index;
		setTransparentIndexNative(bitmap, index);
	}
	public final ColorTable getColorTable() {
		return colorTable;
	}
	public final void setColorTable(ColorTable table) {
		colorTable = table;
		setColorTableNative(bitmap, table);
	}

	public final byte[] getPixelData8() {
		// Each accessor returns null unless pixelSize matches its width, so callers must check for
		// null.
		return pixelSize==8 ? (byte[])pixelData : null;
	}
	public final char[] getPixelData16() {
		return pixelSize==16 ? (char[])pixelData : null;
	}
	public final int[] getPixelData24() {
		return pixelSize==24 ? (int[])pixelData : null;
	}
	public final int[] getPixelData32() {
		return pixelSize==32 ? (int[])pixelData : null;
	}
	public final int getOffset8(int x, int y) {
		// Offset is y*rowBytes plus x times the bytes per pixel; for 8 bit, x=3, y=2, rowBytes=64
		// give 131. A mismatching pixelSize returns 0, which is also the offset of pixel (0,0).
		return pixelSize==8 ? y*rowBytes + x : 0;
	}
	public final int getOffset16(int x, int y) {
		return pixelSize==16 ? y*rowBytes + (x<<1) : 0;
	}
	public final int getOffset24(int x, int y) {
		// x*3 is computed as (x<<1)+x; x=5, y=1, rowBytes=48 give 63.
		return pixelSize==24 ? y*rowBytes + (x<<1) + x : 0;
	}
	public final int getOffset32(int x, int y) {
		return pixelSize==32 ? y*rowBytes + (x<<2) : 0;
	}
	
	public final native void erase(int x, int y, int width, int height);
	public final native void scroll(IntRect rect, int x, int y, Region clip, Region invalidateRegion);

	private static native void setFlagsNative(int bitmap, int newFlags);
	private static native void setTransparentIndexNative(int bitmap, int index);
	private static native void setColorTableNative(int bitmap, ColorTable table);
}
