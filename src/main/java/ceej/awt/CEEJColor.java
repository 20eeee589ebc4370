/*
 * Extends Color so that every instance keeps the alpha byte of its packed ARGB value. The int and
 * float component constructors pack through toRGB, and brighter and darker keep the alpha
 * unchanged.
 */
package ceej.awt;

import java.awt.Color;

/**
 * Add supports for the alpha channel
 */
public class CEEJColor extends Color
{
    public  CEEJColor(int a, int r, int g, int b)
    {
        super(toRGB(a, r, g, b), true);
    }

    public  CEEJColor(int rgb)
    {
        super(rgb, true);
    }

    public  CEEJColor(float a, float r, float g, float b)
    {
        super(toRGB(a, r, g, b), true);
    }

    public  CEEJColor(int alpha, Color oColor)
    {
        super((oColor.getRGB()&0x00ffffff) | ((alpha&0xff) << 24), true);
    }

    static final  int toRGB(int a, int r, int g, int b)
    {
        return ((a&0xff) << 24) | ((r&0xff) << 16) | ((g&0xff) << 8) | (b&0xff);
    }

    static final  int toRGB(float a, float r, float g, float b)
    {
        // Float components in 0..1 are scaled by 255 and truncated, so 0.5 gives 127. Each part is
        // masked to 8 bits, so 1.5 wraps to 126.
        return ( (((int)(a*255f))&0xff) << 24) | ((((int)(r*255))&0xff) << 16)
                    | ((((int)(g*255))&0xff) << 8) | (((int)(b*255))&0xff);
    }

    public  int getAlpha()
    {
        return (getRGB() >> 24) & 0xff;
    }

    public Color brighter()
    {
        return new CEEJColor(CEEJColor.brighterARGB(this));
    }

    public Color darker()
    {
        return new CEEJColor(CEEJColor.darkerARGB(this));
    } 

    public static int brighterARGB(Color oColor)
    {
        int rgb = oColor.getRGB();
        int alpha = (rgb >> 24) & 0xff;

        int r = oColor.getRed();
        int g = oColor.getGreen();
        int b = oColor.getBlue();

        int i = 3;
        // else 0,0,0 would always remain unbrightened
        if (r == 0 && g == 0 && b == 0)
            return  (alpha << 24) | (i << 16) | (i << 8) | i; 

        // Components below 3 are raised to 3 before scaling, so 1 becomes 3 and then 4.
        if (r < i) r = i;
        if (g < i) g = i;
        if (b < i) b = i;

        // Each component is multiplied by 1.42857, the inverse of darker's 0.7, and capped at 255.
        // For example, 100 becomes 142 and 200 becomes 255.
        return (alpha << 24) | (Math.min((int)(r*1.42857), 255) << 16) | (Math.min((int)(g*1.42857), 255) << 8)
            | Math.min((int)(b*1.42857), 255);
    }

    public static int darkerARGB(Color oColor)
    {
        int rgb = oColor.getRGB();
        int alpha = (rgb >> 24) & 0xff;

        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb >> 0) & 0xff;

        double k = 0.7;

        // Each component is scaled by 0.7 and truncated, so 200 becomes 140; alpha carries over
        // unchanged.
        return (alpha << 24) | ((int)(r*k) << 16) | ((int)(g*k) << 8)
            | (int)(b*k);
    }

    public String toString()
    {
        return getClass().getName() + "[a=" + getAlpha() + "r=" + getRed() + ",g=" + getGreen()
            + ",b=" + getBlue() + "]";
    }

    public static Color decode(String nm)
        throws NumberFormatException
    {
        // A ten-character string such as "0x80FF0000" is read as eight hex digits after its first
        // two characters, keeping alpha 0x80. Any other form goes to Integer.decode and yields an
        // opaque plain Color.
        if (nm.length() == 10)
        {
            final long i = Long.parseLong(nm.substring(2),16);
            return new CEEJColor((int)i);
        }
        return new Color(Integer.decode(nm).intValue());
    }
    
    
}
