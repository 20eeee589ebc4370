package ceej.cwt;

import ceej.lang.VMSupport;

/**
 * Attribute contains the information which is used by
 * all graphics operations to modify the results of those operations.
 * The contents of an attribute define properties such as the color
 * or the alpha of the objects to be drawn, or how that color or alpha
 * should be applied. Other attributes like maskfilter, shader, xfermode,
 * patheffect, and rasterizer further control how colors and alphas are computed.
 */
public class Attribute implements Cloneable {

	/**
	 * If set, the rasterizers will use the alpha channel to render
	 * their results. If this flag is not set the source will be treated
	 * as fully opaque.
	 */
	public static final int ANTIALIAS           = 0x01;

	/**
	 * If set, the strokeend (if one exists) will be drawn. Stroking in
	 * general will take place if only if either the style is kStroke_Style
	 * or kStrokeAndFill_Style.
	 */
	public static final int FRAME            = 0x02;

	/**
	 * If set, the bitmap (if one exists) will be filtered when drawn.
	 * The bitmap will normally be clipped to its bounds, unless
	 * kClampToZero_BitmapShaderFlag is set.
	 */
	public static final int FILTERBITMAP            = 0x04;

	/**
	 * If set, the strokeend (if one exists) will shape a square end line.
	 * Any shapes drawn along its path will also be drawn square (though
	 * their orientation will depend on the current canvas matrix).
	 */
	public static final int SQUAREPEN         = 0x08;

	/**
	 * If set, the text inter-character spacing will be adjusted using per-font
	 * kerning tables.
	 */
	public static final int KERNTEXT          = 0x10;

	/**
	 * If set, the text will be allowed to render fractional X positions. Otherwise,
	 * the text's X values will be truncated to integers. Does not affect the Y value.
	 */
	public static final int SUBPIXELTEXT          = 0x20;

	/**
	 * If set, the font metrics will be computed as linear scalings of the values
	 * available to the renderer. This may result in larger (but more consistent
	 * for kerning tables) values on some fonts.
	 */
	public static final int LINEARMETRICSTEXT          = 0x40;

	/**
	 * If set, the font scaler will produce contour data of text outlines.
	 * (Essentially chooses hinted font scaler over native scaler.)
	 */
	public static final int LINEARCONTOURTEXT         = 0x80;

	/**
	 * If this bit is set, the shader will concatenate the
	 * current device matrix into the bitmapshader's current matrix.
	 * Otherwise it will only set the shader, and leave the shader's
	 * matrix as is.
	 */
	public static final int BITMAPBOXTRANSFORM        = 0x100;

	/**
	 * If set, the text will have anti-aliased color.
	 */
	public static final int ANTIALIASTEXT 	   = 0x200;

	/**
	 * If set, text will be drawn in a subpixel mode that
	 * attempts to adjust for LCD devices instead of for CRTs.
	 */
	public static final int LCDTEXT 	   = 0x1000;

	/**
	 * If set, text will be drawn in a true anti-aliased and subpixel mode that
	 * attempts to adjust for TV devices instead of for CRTs.
	 */
	public static final int TVTEXT 	   = 0x2000;

	/**
	 * All of the flags bits.
	 */
	public static final int VALIDFLAGS             = 0x33FF;

	/**
	 * The cap specifies how ends of open polygons and paths are drawn.
	 */
	public static final int BUTTCAP               = 0;
	/**
	 * Cap values for setCapType and getCapType, numbered 0 to 2 starting from BUTTCAP.
	 */
	public static final int ROUNDCAP              = 1;
	public static final int SQUARECAP             = 2;

	/**
	 * The join specifies how to connect the line segments of polygons and path frames.
	 */
	public static final int MITERJOIN             = 0;
	/**
	 * Join values for setJoinType and getJoinType, numbered 0 to 2 starting from MITERJOIN.
	 */
	public static final int ROUNDJOIN             = 1;
	public static final int BLUNTJOIN             = 2;

	/**
	 * The simplemodes determine all of the possible ways of
	 * combining the dest and source surfaces when blitting images from a surface to the
	 * target surface of the graphics context.
	 */

	public static final int CLEAR_MODE 		= 0x00; 		//[0]
	public static final int SRC_MODE   		= 0x01; 		//[Dca, Da] -> [Sca, Sa]
	public static final int SRCOVER_MODE   	= 0x02; 		//[Dca, Da] -> [Sca+DDca, Sa+Da]
	public static final int DSTOVER_MODE 	= 0x03; 		//[Dca, Da] -> [DDca+Sca+dc, Da+Sa/d]
	public static final int SRCIN_MODE		= 0x04;	 		//[Dca, Da] -> [Sca/Da/da, Sa/Da]
	public static final int DSTIN_MODE   	= 0x05;  		//[Dca, Da] -> [DDca/Sa/sa, Da/Sa]
	public static final int SRCOUT_MODE    	= 0x06;   		//[Dca, Da] -> [Sca*(1-Da), Sa*(1-Da)]
	public static final int DSTOUT_MODE   	= 0x07;   		//[Dca, Da] -> [DDca*(1-Sa), Da*(1-sa)]                                                                              
	public static final int SPECIAL_MODE	= 0x08;
	/**
	 * XOR_MODE is the only negative mode value; the others run from 0x00 to 0x08.
	 */
	public static final int XOR_MODE       	= -0x01;		//[Dca*(1-Sa)+Sca*(1-Da), Sa+Da]
	


	// ===========Members=====================
	private int __native_delegate__;
	// Clipping rectangle in device coordinates.
	private IntRect deviceClip;
	// Extended clipping path in device coordinates.
	private Path deviceClipPath;
	// ===========Methods=====================
	public Attribute(){
		// The native peer is created here, so a new Attribute is alive without a call to realloc.
		create();
	}
	

	/**
	 * Passes a null target to the native clone; the cast selects the native overload instead of
	 * recursing into this method.
	 */
	public Object clone(){
		return clone((Attribute)null);
	}
	
	public native Attribute clone(Attribute newAttr);
	
	/**
	 * Create a default copy of <code>this</code> Attribute, 
	 * if it is not still alive.
	 * The resulting object is usable an is considered alive.
	 * Do nothing if it is still alive.
	 */
	public final void realloc(){
		// A zero native delegate is what marks this Attribute as dead; a live object is left
		// untouched, so repeated calls are harmless.
		if(__native_delegate__==0) create();
	}
	
	private void create() { SiegeGUI.attr(this); }
	/**
	 * Release all native resources used by <code>this</code> Attribute object.
	 * After this operation the object is still usable but will be considered "dead".
	 * Subsequent use of that object will cause its automatic reallocation 
	 * (default implementation) if necessary.
	 * Calling this method is usually not required because of memory management.
	 */
	public void dispose() { SiegeGUI.ms_attributes.remove(this); }
		
	/**
	 * Releases the native peer when the object is collected; after an explicit dispose() this call
	 * runs on an already dead object.
	 */
	protected void finalize(){	
		dispose();
	}
	
	/**
	 * Order matters: dispose drops the current native state, then realloc builds a default one, so
	 * flags, color, font and effects all return to defaults. The Java-side device clip fields are
	 * not touched.
	 */
	public void reset(){	
		dispose();
		realloc();
	}
	
	/**
	 * Return the logical OR of the applicable flags.  
	 * Not all attributes use all or any of the relevant flags.
	 * 
	 * @return int containing the logical combination of any  
	 * 		of the Attribute.????? static integers.
	 */
	public final int getFlags() { return SiegeGUI.attr(this).flags; }
		
	/**
	 * Set the logical combination of applicable static integer
	 * 
	 * @param flags: int containing the logical combination of any  
	 * 		of the Attribute.????? static integers.
	 */	
	public final void setFlags(int flags) { SiegeGUI.attr(this).flags = flags; }
	
	/**
	 * Frame mode is just the FRAME bit; the read-modify-write keeps every other flag.
	 */
	public final void setFrameMode(){
		setFlags(getFlags()|FRAME);
	}
	
	/**
	 * Clearing FRAME selects fill mode, for example flags 0x03 become 0x01.
	 */
	public final void setFillMode(){
		setFlags(getFlags()&(~FRAME));
	}

	/**
	 * Return the transfer mode. 
	 * 
	 * @return int containing the current transfer mode.
	 */
	public final int getMode() { return SiegeGUI.attr(this).mode; }
	
	/**
	 * Set the transfer mode to one of the values described
	 * for the transfer modes described in this document. 
	 * 
	 * @param mode
	 * 		  Description: one of the possible transfer modes.
	 * 
	 * @param alpha
	 * 		  0<=alpha<=255 will be used as the alpha parameter
	 * that every mode uses to combine the src and dst 
	 * colors. If the specified alpha is outside that 
	 * range, then the mode will be ignored, and the
	 * attribute's mode will be left unchanged.
	 * see <code>setXorMode(0xFF000000)</code> method for XOR_MODE
	 */
	public final void setMode(int mode, int alpha) { if (alpha >= 0 && alpha <= 255) SiegeGUI.attr(this).mode = mode; }
	/**
	 * Maps a 0..1 fraction to the 0..255 alpha by truncation: 0.5f gives 127 and 1.0f gives 255.
	 * Fractions outside 0..1 give alphas outside 0..255, which the int overload documents as
	 * leaving the mode unchanged.
	 */
	public final void setMode(int mode, float alpha){
		setMode(mode, (int)(255f*alpha));
	}
	
	/**
	 * The setMode documentation points here for XOR_MODE.
	 */
	public final native void setXorMode(int color);
	
	/**
	 * Return the color with its alpha value.
	 * The color is represented as a 32 bit value (0xAARRGGBB).
	 * This means that the alpha channel is packed into the 
	 * eight highest-order bits. 
	 * The three color values (red, green, blue) are compactly
	 * packed according to the convention used in the Color class. 
	 * 
	 * @return native storage of 32 bit (color + alpha) data.
	 */
	public final int getARGB() { return SiegeGUI.attr(this).argb; }

	/**
	 * Set the color value (color with alpha)
	 * This color will be used by graphic operations
	 * such as text display or drawing.
	 * The color value is specified according to the rules for 
	 * setting it using the setARGB(alpha, red, green, blue)
	 * method.
	 * 
	 * @param color: int 32 bit representation of color and alpha.
	 * 		  It is expected the color data was obtained by
	 * 		  <code>getARGB()</code>.
	 */
	public final void setARGB(int argb) { SiegeGUI.attr(this).argb = argb; }
	
	/**
	 * Set color and transparency to be used by subsequent
	 * operations.
	 * The alpha transparency value is specified by 0..255 where 
	 * 0 implies no contribution to the destination, i.e., 
	 * a complete transparency, 0..1 implies transparency 
	 * is proportional to the value 255-pel_transparency, 
	 * and 255 implies no transparency. 
	 * 
	 * The red, green, blue values are color components 
	 * and have an effect only when the underlying device can render color. 
	 * Only the 8 lowest bits of each value are used.
	 * 
	 * 
	 * @param alpha
	 * Description: a value in the range 0..255 specifying the 
	 * desired alpha as 1 - transparency.
	 * 
	 * @param r
	 * 		Description: an int in the range 0..255 specifying 
	 * the amount of red in the desired acolor.
	 * 
	 * @param g
	 * 		Description: an int in the range 0..255 specifying 
	 * the amount of green in the desired color.
	 * 
	 * @param b
	 * 		Description: an int in the range 0..255 
	 * specifying the amount of blue in the desired color.
	 */
	public final void setARGB(int alpha, int red, int green, int blue){
		// Each component is masked to 8 bits before packing, so an out-of-range value wraps
		// instead of spilling into its neighbour: setARGB(255, 256, 0, 0) yields 0xFF000000 with
		// red 0.
		setARGB(((alpha&0xff)<<24)|((red&0xff)<<16)|((green&0xff)<<8)|((blue&0xff)));
	}
	
	
	/**
	 * Set an opaque color value.
	 * Only the 24 lowest bits (RRGGBB) of the rgb value are 
	 * significant; the alpha is always set to 0xFF.
	 * 
	 * @param color: int 24 bit representation of color.
	 */
	public final void setRGB(int rgb){
		// The alpha byte is forced to 0xFF, so the result is always opaque; 0x123456 becomes
		// 0xFF123456.
		setARGB(0xff000000|rgb);
	}

	/**
	 * Set an opaque color value.
	 * Only the 8 lowest bits of each component are used;
	 * the alpha is always set to 0xFF.
	 * 
	 * @param r,g,b: 8 bit values of 8 bit precision.
	 */
	public final void setRGB(int r,int g, int b){
		// Only the low byte of each component counts: setRGB(0x1FF, 0, 0x80) gives 0xFFFF0080.
		setARGB(0xff000000|((r&0xff)<<16)|((g&0xff)<<8)|((b&0xff)));
	}
	
	/**
	 * Return the current color for the Attribute. 
	 * 
	 * @return Color (including alpha).
	 **/
	public final Color getColor(){
		// A new Color is built on every call from the packed value, so changing it does not change
		// this Attribute.
		return new Color(getARGB());
	}

	/**
	 * Set the current color for the attribute.
	 * 
	 * @param Color: the color to be used for
	 * 		subsequent graphic operations.
	 */
	public final void setColor(Color color){
		// color must not be null; it is dereferenced directly.
		setARGB(color.getARGB());
	}

	/**
	 * Set an opaque 8-bit gray.
	 * Only the 8 lowest bits of the value 
	 * are used and the alpha is set to 0xFF.
	 * 
	 * @param gray: 8 bit values of 8 bit precision.
	 */
	public final void setGray(int gray){
		// Gray 0x80 becomes the opaque color 0xFF808080.
		setRGB(gray,gray,gray);
	}

//	===============FRAME AND FILL:==============
	
	public final native float getFrameSize();
	
	/**
	 * Cap and join take the BUTTCAP..SQUARECAP and MITERJOIN..BLUNTJOIN constants declared above.
	 */
	public final native int getCapType();
	
	public final native int getJoinType();

	public final native float getMiterLimit();

	public final void setFrameSize(float width) { SiegeGUI.attr(this).frameSize = width; }

	public final native void setCapType(int cap);

	public final native void setJoinType(int join);

	public final native void setMiterLimit(float miter);
	
	/**
	 * Only affects FRAME_MODE drawing operations and allocates 
	 * at least one pixels for the line width. Allowed to enlarge the line but not to make it narrower.
	 * Important: if 0 - ignored and nothing happen, so to reset the value, please use value near 0.
	 * @param width : 0<width<=0.000001 allocates a stroke that is nearly zero-width 
	 *         and will take the same time to render as a hairline stroke. 
	 *         If width is <= 0 the minum size is reset to 0 (default value) and ignored/
	 */
	public final native void setMinWidth(float width);
	
// =================TEXT OPTIONS:==============
	/**
	 * Get font id.
	 * 
	 * @return font id
	 */
	public final native int getFontID();

	/**
	 * Set font id.
	 * 
	 * @param fontID
	 */
	public final native void setFontID(int fontID);

	/**
	 * Get the size (spot height) for the current font.
	 */
	public final native float getTextSize();
	
    /**
     * Sets the size (spot height) for the current font.
     */
    public final void setTextSize(float size) { SiegeGUI.attr(this).textSize = size; }


	/**
	 * Get the transformation settings for the font.
	 */
	public final native float getTextAlignment();

    /**
     * Sets the transformation settings for the font.
     */
	public final native void setTextAlignment(float textBaselineX);

	/**
	 * Sets the font transformation settings to default values.
	 */
	public final native void resetTextFace();

	/**
	 * Sets the font transformation settings.
	 */
	public final native void setTextFace(float horizontalScale, float slant);
	
	/**
	 * Sets size, face and faceHeight of the font.
	 * If nothing was set, default values will be installed 
	 * on the Attribute value run time.
	 * @param font: Font inctance
	 */
	public final native void setFont(Font font);
	
    /**
     * Sets the name for the current font.
     * The way font name is resolved depends on font substitution type has been chosen ($) 
     */
	public final native void setFontName(String fontname);
	
	/**
	 * Get distance between ascent points.
	 * Note, this information may not be valid unless the Attribute
	 * object is attached to the graphics context.
	 * In other words, the graphics prepares the data.
	 * If you ask for one copy of Attribute object directly
	 * it may not hold the proper metrics.
	 * 
	 * @return float, float value for distance in 
	 * 	graphic units between ascent points.
	 */
	public final native float getLeading();

	/**
	 * Get maximum ascent for the font.
	 * This is the distance to be above the baseline 
	 * that is the apex or highest point of the chars.
	 * Note, this information may not be valid unless the Attribute
	 * object is attached to the graphics context.
	 * In other words, the graphics prepares the data.
	 * If you ask for one copy of Attribute object directly
	 * it may not hold the proper metrics.
	 * 
	 * @return float, float value for the high point of 
	 * 	the chars ascending above the baseline.
	 * @see Font
	 */
	public final float getAscent() { return SiegeGUI.metrics(this).getAscent(); }


	/**
	 * Return the recommended method of descent for the font. 
	 * Note, this information may not be valid unless the Attribute
	 * object is attached to the graphics context.
	 * In other words, the graphics prepares the data.
	 * If you ask for one copy of Attribute object directly
	 * it may not hold the proper metrics.
	 * 
	 * @return: float, the descent value 
	 * 	defined for current Font context.
	 * @see Font
	 */
	public final float getDescent() { return SiegeGUI.metrics(this).getDescent(); }
	
	/**
	 * Return the drawn string with set current method of descent as 
	 * a float value representing graphic units.
	 * For most fonts, the value is the width of 
	 * the displayed string will be greater than the value of 
	 * string. The 'point' of the string starts to the right of 
	 * the current point. The width of the string is usually greater
	 * than the number of characters because of the inter-character 
	 * spacing.
	 * 
	 * @param String, a string to be measured by the current graphics context.
	 * 		  A null string will return 0.
	 * @return float representing the number of graphic units (pixels on AWT) 
	 * 	 the String contents will cover if displayed.
	 * @exception NullPointerException
	 */
	public final float measureString(String text) { return SiegeGUI.metrics(this).stringWidth(text); }
	 
	/**
	 * Return the drawn character array with set current method of descent as 
	 * a float value representing graphic units.
	 * For most fonts, the value is the width of 
	 * the displayed string will be greater than the value of 
	 * char_array. The 'point' of the string starts to the right of 
	 * the current point. 
	 * The width of the string is usually greater than the number of 
	 * characters because of the inter-character spacing.
	 * 
	 * @param char_array,  the character array to be measured by the current graphics context.
	 * 		  A null string will return 0.
	 * @param offset,  the start offset of the data.
	 * @param length, the number of characters to be measured.
	 * @return float representing the number of graphic units (pixels on AWT) 
	 * 	 the String contents will cover if displayed.
	 * @exception NullPointerException
	 */
	public final native float measureChars(char[]char_array, int offset, int length);
	
	/**
	 * Return the drawn byte array with set current method of descent as 
	 * a float value representing graphic units.
	 * For most fonts, the value is the width of 
	 * the displayed string will be greater than the value of 
	 * byte_array. The 'point' of the string starts to the right of 
	 * the current point. 
	 * The width of the string is usually greater than the number of 
	 * characters because of the inter-character spacing.
	 * 
	 * @param byte_array,  the bite array to be measured by the current graphics context.
	 * 		  A null string will return 0.
	 * @param offset,  the start offset of the data.
	 * @param length, the number of characters to be measured.
	 * @return float representing the number of graphic units (pixels on AWT) 
	 * 	 the String contents will cover if displayed.
	 * @exception NullPointerException
	 */
	public final native float measureBytes(byte[]byte_array, int offset, int length);
	
	/**
	 * Return the drawn character as a float value representing graphic units.
	 * For most fonts, the value is the maximum between 
	 * advance X and running X: [max(advanceX, runningX)]:
	 * advanceX is the horizontal component of the escapement (in pixels) 
	 * for the next character.
	 * runningX is the horizontal component of the distance between the origin
	 * of the character cell to the rightmost part of the image (in pixels).
	 * The 'point' of the string starts to the right of 
	 * the current point. The width of the string is usually greater
	 * than the number of characters because of the inter-character 
	 * spacing.
	 * 
	 * @param char,  the character to be measured by the current graphics context.
	 * @return float representing the number of graphic units (pixels on AWT) 
	 * 	 the Character contents will cover if displayed.
	 * @exception NullPointerException
	 */
	public final native float measureChar(char ch);
	
	/**
	** Fills the caller-allocated widths[] (size 256) with values read
	** from the width table.
	* ASCII only.
	**/
	public final native int getAWTFontWidths(int rsrcID, int[] widths);
	
	/**
	 * The outline is written into the caller-supplied Path instead of being returned.
	 */
	public final native void getCharsPath(char[]char_array, int offset, int length, Path path);
	public final native void getStringPath(String s, Path path);

	// =================EFFECTS:==================
	
	/**
    * Attribute::setShader() will automatically call Shader::ref()
    * and unref() on the old and new shaders (if any), as well as increment
    * its reference count on the shader. Thus the caller need have no
    * more use for the shader.
    */
    public final void applyShader(Shader shader) { SiegeGUI.attr(this).shader = shader; }
    
    /**
    * Attribute::setPathEffect() will automatically call PathEffect::ref()
    * and unref() on the old and new patheffects (if any), as well as increment
    * its reference count on the patheffect. Thus the caller need have no
    * more use for the patheffect.
    */
    public final native void applyPathEffect(PathEffect pathEffect);
    
    /**
     * Attribute::setMaskFilter() will automatically call MaskFilter::ref()
     * and unref() on the old and new mask filters (if any), as well as increment
     * its reference count on the mask filter. Thus the caller need have no
     * more use for the filter.
     */
    public final native void applyMaskFilter(MaskFilter maskFilter);
    
    /**
     * Attribute::setXferMode() will automatically call XferMode::ref()
     * and unref() on the old and new xfermodes (if any), as well as increment
     * its reference count on the xfermode. Thus the caller need have no
     * more use for the xfermode.
     */
    public final native void applyXferMode(XferMode xfermode);
    
    /**
     * Attribute::setRasterizer() will automatically call Rasterizer::ref()
     * and unref() on the old and new rasterizers (if any), as well as increment
     * its reference count on the rasterizer. Thus the caller need have no
     * more use for the rasterizer.
     */
	public final native void applyRasterizer(Rasterizer rasterizer);
	

	// ==============Clipping utility================
	

	public IntRect getDeviceClip(){
		// Returns the live rectangle, not a copy; it is null until the rectangular
		// changeDeviceClip has run, and again after removeDeviceClip.
		return deviceClip;
	}
	
	public void removeDeviceClip(){
		// Clears both the rectangle and the path form of the clip.
		deviceClip = null;
		deviceClipPath = null;
	}
	
	public void changeDeviceClip(Path path){
		// Only the path is replaced; an existing rectangular clip stays in place.
		deviceClipPath = path;
	}

	public void changeDeviceClip(int x, int y, int width, 
			int height, int deviceX, int deviceY, 
			int deviceWidth, int deviceHeight, boolean newBounds){

		// A rectangular clip change always drops any path clip.
		deviceClipPath = null;
		
		// On the first call the clip starts from the device rectangle whatever newBounds says.
		if(deviceClip==null){
			deviceClip = new IntRect(deviceX, deviceY, deviceWidth, deviceHeight);
		}else{
			// newBounds restarts from the device rectangle; otherwise the device rectangle narrows
			// the existing clip, so repeated calls can only shrink it.
			if(newBounds) deviceClip.set(deviceX, deviceY, deviceWidth, deviceHeight);
			else deviceClip.intersection(deviceX, deviceY, deviceWidth, deviceHeight);
		}
		// The requested area is always applied last, after the device rectangle.
		deviceClip.intersection(x, y, width, height);
	}

	
	// =================SERIALIZATION==================
	
	private static final String[] skel_transientFields = new String[] {
		"__native_delegate__"
	};
	
	/**
	 * Restore hook: the desktop and the clip path are restored first, and realloc runs last to
	 * rebuild the native peer, whose handle is listed in skel_transientFields.
	 */
	void skel_restoreObject(){
		VMSupport.ensureObjectRestored(Desktop.getDesktop());
		VMSupport.ensureObjectRestored(deviceClipPath);
		realloc();
	}
	
	// =================LOAD NATIVE INTERFACE===============
	static{
		// Runs once when the class initializes; a load failure is only printed, so later native
		// calls fail with UnsatisfiedLinkError instead of class loading failing.
		try{ Runtime.getRuntime().loadLibrary("SiegeGUI");}
    	catch(Throwable t){System.out.println("Unable to load AWT library [SiegeGUI].");}
	}
}
