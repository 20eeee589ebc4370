package ceej.cwt;

/**
 * A font is simply a typeface that's been combined with a
 * desired size, weight, skew, and possibly other features.
 */
public class Font {
    
    public final static int PLAIN       = 0;
    public final static int BOLD        = 1;
    public final static int ITALIC      = 2;
    public final static int UNDERLINE   = 4;
    public final static int OUTLINE     = 8;
    
    // marks a font whose effects were given explicitly rather than by style bits
    public final static int CUSTOM        = 0xff;
    
    /**
     * Used with setBoldness
     * It will synthesize a double strike grey-bold effect
     */
    public final static float BOLDNESS = 1.33333333f;

    /**
     * Used with setSkew
     * It will synthesize a slighty slanted roman to italic effect
     */  
    public final static float SKEW = -0.25f;  
    
    /**
     * Used with setUnderlineOffset
     * It will use the typical value of 1/16 em below the baseline
     */ 
    public final static float UNDERLINEOFFSET = 0.0625f;
    
    /**
     * Used with setUnderlineThickness
     * It will use the typical value of 1/16 em for the bar thickness
     */ 
    public final static float UNDERLINETHICKNESS = 0.0625f;
    
    /**
     * Used with setOutlineWidth
     * It will synthesize a moderate outline width effect
     */ 
    public final static float OUTLINEWIDTH = 0.04f;

    /**
     * Used with setAlignment
     */     
    public final static float ALIGNMENT_LEFT = 0.0f;

    /**
     * Used with setAlignment
     */     
    public final static float ALIGNMENT_CENTER = 0.5f;

    /**
     * Used with setAlignment
     */     
    public final static float ALIGNMENT_RIGHT = 1.0f;

    
    // attributes
    protected String name;
    protected String family;
    /**
     * Being transient, fontid is 0 after deserialization, so such a font reports itself as a
     * substitute.
     */
    transient protected int fontid;

    protected float size;
    protected int style;
    
    protected float boldness;
    protected float skew;
    protected boolean trimJustText;
    protected float xscale;
    protected float xoffset;
    protected float outlineWidth;
    protected float underlineThickness;
    protected float underlineOffset;
    protected float alignment;
    
    protected float spaceExtra;
    protected float charExtra;

    /**
     * Constructs a new Font instance with default setting.
     */ 
    public Font() {
        // The default font is 12 point and plain, under the family name "<default>".
        this("<default>", 12.0f, 0);
    }

    /**
     * Constructs a new Font instance with default setting.
     */
    public Font(String family) {
        this(family, 12.0f, 0);
    }
    
    /**
     * Constructs a new Font instance with default setting.
     */
    public Font(String family, float size) {
        this(family, size, 0);
    }

    /**
     * Constructs a new Font instance with the specified effects.
     */
    public Font(String family, float size, int style) {
        // Each style bit selects the matching effect value. An unset BOLD gives boldness 1.0, not
        // 0. UNDERLINE sets both the bar thickness and its offset. For example, BOLD|ITALIC gives
        // boldness 1.333 and skew -0.25, with no outline or underline.
        this(family, size, 
            (style & BOLD) != 0 ? BOLDNESS : 1.0f,
            (style & ITALIC) != 0 ? SKEW : 0.0f,  
            (style & OUTLINE) != 0 ? OUTLINEWIDTH : 0.0f, 
            (style & UNDERLINE) != 0 ? UNDERLINETHICKNESS : 0.0f, 
            (style & UNDERLINE) != 0  ? UNDERLINEOFFSET : 0.0f,  
            1.0f, 0.0f, false, 0.0f, 0.0f, 0.0f);
        // Only this constructor records style bits. Fonts built from explicit effect values keep
        // style 0, so isPlain reports true for them whatever their effects.
        this.style = style;
    }

    /**
     * Constructs a new Font instance with the specified effects.
     */
    public Font(String family, float size, float boldness, float skew ) {
        // Leaves out outline and underline, with xscale 1.0 and left alignment.
        this(family, size, boldness, skew, 0, 0, 0, 1.0f, 0.0f, false, 0, 0, 0);
    }
    
    /**
     * Constructs a new Font instance with the specified effects.
     */    
    public Font(String family, float size, float boldness, float skew, 
        float outlineWidth, float underlineThickness, float underlineOffset ) {
        this(family, size, boldness, skew, outlineWidth, underlineThickness, underlineOffset, 1.0f, 0.0f, false, 0, 0, 0);
    }

    /**
     * Constructs a new Font instance with the specified effects.
     */    
    public Font(String family, float size, float boldness, float skew, 
        float outlineWidth, float underlineThickness, float underlineOffset, float xscale,
         float xoffset, boolean trimJustText, float alignment, float spaceExtra, float charExtra) {

        // A null family still gives a usable name, while family itself stays null. equals compares
        // name, so two null-family fonts match on "Dialog".
        this.name = (family == null) ? "Dialog" : family;
        this.size = size;
        // A fontid of 0 is what isSubstitute reports as a substitute.
        this.fontid = FontList.findFont(family, 4);
        this.family = family;
        this.skew = skew;
        this.boldness = boldness;
        this.xscale = xscale;
        this.xoffset = xoffset;
        this.outlineWidth = outlineWidth;
        this.underlineThickness = underlineThickness;
        this.underlineOffset = underlineOffset;
        this.trimJustText = trimJustText;
        this.alignment = alignment;
        this.spaceExtra = spaceExtra;
        this.charExtra = charExtra;
    }

    public String getFamily() {
        return this.family;
    }
    
    public String getName() {
        return this.name;
    }

    public float getSize() {
        return this.size;
    }

    public boolean isPlain() {
        return (style == PLAIN);
    }
      
    public boolean isCustom() {
        return (style == CUSTOM);
    }
    
    /**
     * CUSTOM (0xff) has every style bit set, so without the CUSTOM test a custom font would report
     * bold, italic, underline and outline all at once.
     */
    public boolean isBold() {
        return style != CUSTOM && (style & BOLD) != 0;
    }
    
    public boolean isItalic() {
        return style != CUSTOM && (style & ITALIC) != 0;
    }
    
    public boolean isUnderline() {
        return style != CUSTOM && (style & UNDERLINE) != 0;
    }
    
    public boolean isOutline() {
        return style != CUSTOM &&  (style & OUTLINE) != 0;
    }
    
    public float getCharExtra() {
        return charExtra;
    }
    
    public boolean getTrimJustText() {
        return trimJustText;
    }

    public float getSpaceExtra() {
        return spaceExtra;
    }

    public float getAlignment() {
        return alignment;
    }

    public float getBoldness() {
        return boldness;
    }
    
    public float getSkew() {
        return skew;
    }
    
    public float getXScale() {
        return xscale;
    }
    
    public float getXOffset() {
        return xoffset;
    }
    
    public float getOutlineWidth() {
        return outlineWidth;
    }    
    
    public float getUnderlineThickness() {
        return underlineThickness;
    }

    public float getUnderlineOffset() {
        return underlineOffset;
    }

    public boolean isSubstitute() {
        return this.fontid == 0;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Font)) return false;
        Font that = (Font) obj;
        // Style bits, family and fontid are not compared, so fonts built with different styles are
        // equal when their effect values match. Floats are compared with ==, so a NaN field never
        // matches.
        return this.name.equals(that.name) &&
            this.size == that.size &&
            this.boldness == that.boldness &&
            this.skew == that.skew && 
            this.xscale == that.xscale && 
            this.xoffset == that.xoffset && 
            this.outlineWidth == that.outlineWidth && 
            this.underlineThickness == that.underlineThickness && 
            this.underlineOffset == that.underlineOffset && 
            this.trimJustText == that.trimJustText && 
            this.alignment == that.alignment && 
            this.spaceExtra == that.spaceExtra && 
            this.charExtra == that.charExtra;
    }

    public int hashCode() {
        int h = name.hashCode();
        h = 31 * h + floatHash(size);
        h = 31 * h + floatHash(boldness);
        h = 31 * h + floatHash(skew);
        h = 31 * h + floatHash(xscale);
        h = 31 * h + floatHash(xoffset);
        h = 31 * h + floatHash(outlineWidth);
        h = 31 * h + floatHash(underlineThickness);
        h = 31 * h + floatHash(underlineOffset);
        h = 31 * h + (trimJustText ? 1231 : 1237);
        h = 31 * h + floatHash(alignment);
        h = 31 * h + floatHash(spaceExtra);
        h = 31 * h + floatHash(charExtra);
        return h;
    }

    // 0.0f and -0.0f compare equal with ==, so both must hash alike
    private static int floatHash(float f) {
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }
    
    public String toString() {
        return new StringBuffer()
            .append(getClass().getName()).append("[")
            .append("family=").append(family)
            .append(",name=").append(name)
            .append(",style=").append(style )
            .append(",size=").append(size)
            .append(",boldness=").append(boldness)
            .append(",skew=").append(skew)
            .append(",xscale=").append(xscale)
            .append(",xoffset=").append(xoffset)
            .append(",outlineWidth=").append(outlineWidth)
            .append(",underlineThickness=").append(underlineThickness)
            .append(",underlineOffset=").append(underlineOffset)
            .append(",trimJustText=").append(trimJustText)
            .append(",alignment=").append(alignment)
            .append(",spaceExtra=").append(spaceExtra)
            .append(",charExtra=").append(charExtra)
            .append("]").toString();

    }

   
}
