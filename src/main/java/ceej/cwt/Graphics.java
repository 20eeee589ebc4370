package ceej.cwt;

import ceej.lang.VMSupport;

/**
 * The Graphics class encapsulates the state information needed
 * to do the basic drawing operations.
 * <BR><BR>
 * The state for a Graphics instance consists of values such as
 * <UL>
 * <LI> Device depth(bpp). 8, 16 or 32.
 * <LI> Device location(x,y).
 * <LI> Device size(width,height).
 * <LI> Device visibility state.
 * <LI> Clip region.
 * <LI> Matrix state.
 * </UL>
 * <BR>
 * The native state is released by dispose(), which is called from the
 * finalizer.
 */
public final class Graphics {
	/**
	 * The private device constructor picks INDEX8, 16 or ARGB from a depth of 8, 16 or 32. Any
	 * other depth stays CONFIG_DEFAULT, and that constructor never picks CONFIG_RGB.
	 */
	public final static int CONFIG_DEFAULT = 0x00;
	public final static int CONFIG_INDEX8 = 0x01;
	public final static int CONFIG_16 = 0x02;
	public final static int CONFIG_RGB = 0x03;
	public final static int CONFIG_ARGB = 0x04;

    /**
     * The private device constructor passes a null from, origin 0,0 and flip 0. The public
     * sub-surface constructors pass their own from, with config 0 and flip 0 unless given.
     */
    private native static void create( Graphics i,
				 Graphics from, int l, int t, int w, int h, 
				 int config, int flip );

    private native static void createCopy( Graphics i, Graphics copy );

    private native static void createSubCopy( Graphics i, Graphics copy,
				    int l, int t, int w, int h );

    private native static void createFromDevice( Graphics i,
				       int  width, int height, int depth,
				       int  redMask, int greenMask, int[] clut,
				       int  rowBytes );

    private static void createFromArray( Graphics i,
				     int  width, int height, int depth,
				     int  rowBytes, Object pixels, int[] clut,
				     int  rgbType) { SiegeGUI.createFromArray(i, width, height, pixels); }

    private native static void refreshFromDevice( Graphics i,
					 int  width, int height,
					 int  depth, int redMask,
					 int  greenMask, int[] clut,
					 int  rowBytes );

    private native static boolean copyToDevice( Graphics i,
				       int w, int h, int dval, int dh,
				       int sval, int sv );

    private final native static void setBounder( Graphics i, boolean isBounder );

    private native static void createHitTestDevice( Graphics instance,
						    int width, int height,
						    int depth, int alphaRowBytes,
						    boolean isBitmapHit );
    /**
     * When both redMask and greenMask are zero, clut and rowBytes are ignored and only width,
     * height and a config derived from depth are used. Otherwise every argument goes to
     * createFromDevice.
     */
    private Graphics(int width, int height, int depth, 
			    int redMask, int greenMask, int[] clut, int rowBytes) {
	// For example, depth 24 with both masks zero leaves config as CONFIG_DEFAULT.
	if ((redMask == 0) && (greenMask == 0)) {
	    int config = CONFIG_DEFAULT;

	    if (depth == 8)
		config = CONFIG_INDEX8;
	    else if (depth == 16)
		config = CONFIG_16;
	    else if (depth == 32)
		config = CONFIG_ARGB;

	    create( this, null, 0, 0, width, height, config, 0 );
	} else {
	    createFromDevice( this, width, height, depth,
				redMask, greenMask, clut, rowBytes );
	}
    }


    public Graphics(int width, int height, int depth, int rowBytes, 
			Object pixels, int[] clut, int rgbType ) {
	// Only int[], short[] or byte[] pixel arrays are accepted. A null pixels also fails every
	// instanceof test and throws IllegalArgumentException.
	if ( !(pixels instanceof int[] )
	&& !(pixels instanceof short[] )
	&& !(pixels instanceof byte[] ))
	    throw new IllegalArgumentException();

	// Keeps the array handed to createFromArray reachable for as long as this Graphics is. No
	// other code in this class reads it.
	bitmapData = pixels;

	createFromArray(this, width, height, depth, rowBytes, pixels, clut,
								rgbType );
    }


    /**
     * Same as the config overload with config 0 (CONFIG_DEFAULT) and flip 0.
     */
    public Graphics(Graphics from, int l, int t,
		     int width, int height) {
	create(this, from, l, t, width, height, 0, 0 );
    }

    public Graphics( Graphics from, int l, int t, 
                             int width, int height, int config) {
	create(this, from, l, t, width, height, config, 0 );
    }
    

    public Graphics( Graphics from, int l, int t, 
		     int width, int height, int config, int flip) {
	create(this, from, l, t, width, height, config, flip );
    }


    /**
     * rowBytes goes to the native call as alphaRowBytes, and isBounder as isBitmapHit.
     */
    public Graphics(int width, int height, int depth,
		    int rowBytes, boolean isBounder) {
		createHitTestDevice( this, width, height, depth, rowBytes,
								isBounder );
    }

	public Graphics(Graphics copy) {
		createCopy(this, copy);
	}

    /**
     * The source Graphics comes last here but second in createSubCopy.
     */
    public Graphics( int l, int t, int width, int height, Graphics copy ) {
	createSubCopy(this, copy, l, t, width, height );
    }

    protected void dispose() { SiegeGUI.ms_images.remove(this); }

    protected void finalize() {
	dispose();
    }

    public final native void setHitTestState(int x, int y, int width,
					int height, boolean isBitmapHit);

    public final native boolean getHitStatus();

    public final native void setHitStatus(boolean b);

    public final native int getOverlayCount();

    public final native Graphics getOverlay(int z);

    public final void setBounder(boolean isBounder) {
	setBounder(this, isBounder);
    }

    /**
     * Arguments are reordered for the native call: size first, then destination, with the source
     * origin always 0,0.
     */
    public final boolean copyToDevice(int dx, int dy, int width, int height){
	return copyToDevice(this, width, height, dx, dy, 0, 0);
    }

    public final int getDepth() { return 32; }

    public final native int getLocX();

    public final native int getLocY();

    public final native int getWidth();

    public final native int getHeight();

    public final native int getVisible();

    public final native void setVisible( int visible );

    public final native void enableCache();

    public final native void disableCache();

    public final native void invalCache();

    public final native void lockScreen();

    public final native void unlockScreen();

    public final native int getSaveCount();

    public final native void save();

    public final native void saveLayer( Rect cl, Attribute p);

    public final native void restore();

    public final native void concatMatrix( Matrix m );

    public final native void translateMatrix( int tx, int ty );

    public final native void scaleMatrix( int sx, int sy, int px, int py );

    public final native void rotateMatrix( int degrees, int px, int py );

    public final native void skewMatrix( int kx, int ky, int px, int py );

    public final native void clipRect( int left, int top, int width, int height );

    public final native void translateMatrix( float dx, float dy );

    public final native void scaleMatrix( float sx, float sy, float px, float py );

    public final native void rotateMatrix( float degrees, float px, float py );

    public final native void skewMatrix( float kx, float ky, float px, float py );

    public final native void setTransformMatrix( Matrix m );

    /**
     * Returns the held Matrix itself, not a copy, so changes made through it reach this object's
     * field.
     */
    public final Matrix getTransformMatrix() { return matrix; }

    public final native Matrix getTotalMatrix( Matrix m );

    public final native void clipRect( float left, float top, float width,
							float height );

    /**
     * src must not be null; its fields are passed straight through.
     */
    public final void clipRect( Rect src ) {
	clipRect( src.x, src.y, src.width, src.height );
    }

    /**
     * Clip region based on the supplied path.
     * <BR><BR>
     * The path coordinates are expressed in the logical world, which
     * is subject to the matrix transform before being drawn.
     * <BR>
     * @param p Supplies the path which defines some closed shape;
     */
    public final native void clipPath( ceej.cwt.Path p );

    /**
     * Clip region based on the current background shape.
     */
    public final native void clipBackground();

    public final native Rect getClipBounds( Rect clip );

    public final native void clearRect( int x, int y, int width, int height, int bg );

    /**
     * bg must not be null; it is reduced to its ARGB int before the native call.
     */
    public final void clearRect( int x, int y, int width, int height, Color bg ) {
	clearRect( x, y, width, height, bg.getARGB() );
    }

    public final native void erase(int color);

    /**
     * Erases with the int color 0.
     */
    public final void erase() {
	erase( 0 );
    }

    public final void erase( Color bg ) {
	erase( bg.getARGB() );
    }

    public final void drawLine( int x0, int y0, int x1, int y1, Attribute attr ) { SiegeGUI.drawLine(this, x0, y0, x1, y1, attr); }

    public final void drawRect( int x, int y, int w, int h, Attribute attr ) { SiegeGUI.drawRect(this, x, y, w, h, attr); }

    public final void drawRect( IntRect r, Attribute p ) {
	drawRect( r.x, r.y, r.width, r.height, p );
    }


    /**
     * All attr flags are saved and restored, not just the mode bit. The restore runs only if
     * drawRect returns normally. While the call runs, attr is in frame mode for anyone else
     * holding it.
     */
    public final void frameRect( int x, int y, int w, int h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFrameMode();
	drawRect( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void frameRect( IntRect r, Attribute p ) {
	frameRect( r.x, r.y, r.width, r.height, p );
    }

    /**
     * Same save, set and restore of attr flags as frameRect, but in fill mode.
     */
    public final void fillRect( int x, int y, int w, int h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawRect( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillRect( IntRect r, Attribute p ) {
	fillRect( r.x, r.y, r.width, r.height, p );
    }

    public final native void drawRRect( int x, int y, int w, int h, 
					int rx, int ry,
					Attribute attr );

    public final void drawRRect( IntRect r, int rx, int ry, Attribute p ) {
	drawRRect( r.x, r.y, r.width, r.height, rx, ry, p );
    }

    /**
     * Fill-mode wrapper around drawRRect with the same flag save and restore.
     */
    public final void fillRRect( int x, int y, int w, int h, 
				 int rx, int ry, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawRRect( x, y, w, h, rx, ry, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillRRect( IntRect r, int rx, int ry,  Attribute p ) {
	fillRRect( r.x, r.y, r.width, r.height, rx, ry, p );
    }

    public final native void drawOval( int x, int y, int w, int h, Attribute attr);

    public final void drawOval( IntRect r,  Attribute p ) {
	drawOval( r.x, r.y, r.width, r.height, p );
    }

    public final void fillOval( int x, int y, int w, int h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawOval( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillOval( IntRect r, Attribute p ) {
	fillOval( r.x, r.y, r.width, r.height, p );
    }

    public final native void drawArc( int x, int y, int w, int h, 
				      int startAngle, int sweepAngle, boolean useCenter, 
				      Attribute p );

    /**
     * Fill-mode wrapper around drawArc; useCenter is passed through unchanged.
     */
    public final void fillArc( int x, int y, int w, int h, 
				      int startAngle, int sweepAngle, boolean useCenter,
				      Attribute p ) {
	int savedFlags = p.getFlags();
	p.setFillMode();
	drawArc( x, y, w, h, startAngle, sweepAngle, useCenter, p );
	p.setFlags( savedFlags );
    }

    public final native void drawLine( float x0, float y0, float x1,
				       float y1, Attribute attr);

    public final native void drawRect( float x, float y, float w, float h, Attribute attr);

    public final void drawRect( Rect r, Attribute p ) {
	drawRect( r.x, r.y, r.width, r.height, p );
    }


    /**
     * Float twin of the int frameRect, with the same flag handling.
     */
    public final void frameRect( float x, float y, float w, float h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFrameMode();
	drawRect( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void frameRect( Rect r, Attribute p ) {
	frameRect( r.x, r.y, r.width, r.height, p );
    }

    public final void fillRect( float x, float y, float w, float h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawRect( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillRect( Rect r, Attribute p ) {
	fillRect( r.x, r.y, r.width, r.height, p );
    }

    public final native void drawRRect( float x, float y, float w, float h,
					float rx, float ry, Attribute attr);

    public final void drawRRect( Rect r, float rx, float ry, Attribute p ) {
	drawRRect( r.x, r.y, r.width, r.height, rx, ry, p );
    }

    public final void fillRRect( float x, float y, float w, float h,
				 float rx, float ry,Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawRRect( x, y, w, h, rx, ry, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillRRect( Rect r, float rx, float ry, Attribute p ) {
	fillRRect( r.x, r.y, r.width, r.height, rx, ry, p );
    }

    public final native void drawOval( float x, float y, float w, float h, Attribute attr);

    public final void drawOval( Rect r,  Attribute p ) {
	drawOval( r.x, r.y, r.width, r.height, p );
    }

    public final void fillOval( float x, float y, float w, float h, Attribute attr) {
	int savedFlags = attr.getFlags();
	attr.setFillMode();
	drawOval( x, y, w, h, attr );
	attr.setFlags( savedFlags );
    }

    public final void fillOval( Rect r, Attribute p ) {
	fillOval( r.x, r.y, r.width, r.height, p );
    }

    public final native void drawArc( float x, float y, float w, float h, 
				      float startAngle, float sweepAngle,
				      boolean useCenter, Attribute p );

    /**
     * Float twin of the int fillArc, with the same flag handling.
     */
    public final void fillArc( float x, float y, float w, float h, 
			       float startAngle,
			       float sweepAngle, boolean useCenter,
			       Attribute p ) {
	int savedFlags = p.getFlags();
	p.setFillMode();
	drawArc( x, y, w, h, startAngle, sweepAngle, useCenter, p );
	p.setFlags( savedFlags );
    }

    /**
     * Draw a generic path object using the supplied attribute.
     * <BR><BR>
     * The path coordinates are expressed in the logical world, which
     * is subject to the matrix transform before being drawn.
     * <BR>
     * @param path Supplies the shape to draw.
     * @param attr Supplies the attribute object to use for rendering the path.
     */
    public final native void drawPath(Path path, Attribute attr);

    /**
     * Draw a filled path object. The attribute is switched to fill mode
     * for the call and its flags are restored afterwards.
     * <BR>
     * @param path Supplies the shape to fill.
     * @param p Supplies the attribute object to use for rendering the path.
     */
    public final void fillPath( Path path, Attribute p ) {
	int savedFlags = p.getFlags();
	p.setFillMode();
	drawPath( path, p );
	p.setFlags( savedFlags );
    }

    public final native void drawBitmap( Bitmap bitmap,
					 int left, int top,
					 Attribute p);

    public final native void drawHsGBitmap( int bitmap,
					float left, float top,
					int width, int height,
					Attribute attr);

    public final void drawString( String str,
						int width, int alignment,
						Attribute p ) { SiegeGUI.drawString(this, str, width, alignment, p); }

    public final native void drawChars( char[] str, int offset, int length,
						int width, int alignment,
						Attribute ps );

    public final native void drawBytes( byte[] str, int offset, int length,
						int width, int alignment,
						Attribute ps );


    public final native void drawBitmap( Bitmap bitmap,
					 float left, float top,
					 Attribute paint );

    public final native void drawHsGBitmap( int bitmap,
					int left, int top,
					int width, int height,
					Attribute paint );

    public final native void drawString( String str,
						float width, float alignment,
						Attribute ps );


    public final native void drawChars( char[] str, int offset, int length,
						float width, float alignment,
						Attribute ps );

    public final native void drawBytes( byte[] str, int offset, int length,
						float width, float alignment,
						Attribute ps );

    public final native void drawStringPath( String str,
						float width, Path path,
						boolean flip,
						Attribute ps );

    public final native void drawCharsPath( char[] str, int offset, int length,
						float width, Path path,
						boolean flip,
						Attribute ps );

    public final native void drawBytesPath( byte[] str, int offset, int length,
						float width, Path path,
						boolean flip,
						Attribute ps );

    /**
     * Draw a sub-region of the source texture into the destination rectangle.
     * <BR>
     * @param texture Supplies the source texture.
     * @param x Supplies the x of the destination rectangle.
     * @param y Supplies the y of the destination rectangle.
     * @param width Supplies the width of the destination rectangle.
     * @param height Supplies the height of the destination rectangle.
     * @param src_x Supplies the x of the source region.
     * @param src_y Supplies the y of the source region.
     * @param src_width Supplies the width of the source region.
     * @param src_height Supplies the height of the source region.
     * @param rowBytes Supplies the number of bytes per row in the
     * source image pixel data.
     * @param ps Supplies the attribute object used for rendering.
     */
    public final native void drawHsGSubImage( int texture, int x, int y,
						int width, int height,
						int src_x, int src_y, 
						int src_width, int src_height,
						int rowBytes,
						Attribute ps );

    public final native int getHsGBitmap();

    public final native int getHsGBitmapBaseAddr();

    /**
     * Return the width of the HsG bitmap.
     */
    public final native int getHsGBitmapWidth();

    public final native int getHsGBitmapHeight();

    public final native int getHsGBitmapRowBytes();

    public final native int getHsGBitmapPixelSize();

    public final native int getHsGBitmapConfig();

    public native void setHsGBitmap( int bitmap, boolean preserve_gc_state );

    public native Widget getWidget();

    public final native void copyArea( int sx, int sy, int dx, int dy,
					    int width, int height, Attribute p);

    public final native void drawAWTPolygon( int baseX, int baseY,
						int[] x, int[] y, int numPoints,
						boolean isClosed,
						Attribute p);

    /* Enable/disable graphics state debugging */
    public static native void setDebugState(boolean debug);

    /**
     * Names the field holding the native handle, so it is left out of saved object state.
     */
    private static final String skel_transientFields[] =
	{"__native_delegate__"};

    /**
     * Makes sure the desktop and the matrix are restored before this object. This method does not
     * recreate __native_delegate__.
     */
    void skel_restoreObject() {
	VMSupport.ensureObjectRestored( Desktop.getDesktop() );
	VMSupport.ensureObjectRestored( matrix );
    }

    /**
     * Native handle; no Java code in this class writes it.
     */
    private int __native_delegate__;

    private Matrix matrix;

    private Object bitmapData;

    static {
      // A load failure is caught and only printed, so class initialization still succeeds. Any
      // native method of this class then fails when called, with UnsatisfiedLinkError.
      try{
          Runtime.getRuntime().loadLibrary("SiegeGUI");
      }catch(java.lang.Throwable t){
          System.out.println("Unable to load AWT library [SiegeGUI].");
      }

    }

}
