/*
 * Answers AWT font metric queries for a native font on a device context. Line heights come from
 * the native initHeights call at construction, since the Java code never assigns them, and
 * character and byte widths are measured natively; stringWidth copies the string into a char array
 * and uses charsWidth.
 */
package ceej.awt;

import java.awt.Font;
import java.awt.FontMetrics;

public class CEEJGDIFontMetrics extends FontMetrics
{
  private int ascent;
  
  private int descent;
  
  private int leading;
  
  CEEJGDIFont gdiFont;
  
  int nativeFont;

  int hdc;

  /**
   * Set by setParent; the graphics passes either its print job or itself.
   */
  Object parent;
  
  protected CEEJGDIFontMetrics (Font font, CEEJGDIFont nativeFont, int hdc)
  {
    super(font);
    gdiFont = nativeFont;
    // Keeps the native handle beside the font object, read once from it at construction.
    this.nativeFont = gdiFont.nativeFont;
    this.hdc = hdc;
    initHeights();
  }
  
  void setParent (Object obj)
  {
    parent = obj;
  }
  
  /**
   * @see java.awt.FontMetrics#getAscent()
   */
  public int getAscent ()
  {
    return ascent;
  }

  /**
   * @see java.awt.FontMetrics#getDescent()
   */
  public int getDescent()
  {
    return descent;
  }

  /**
   * @see java.awt.FontMetrics#getLeading()
   */
  public int getLeading() 
  {
    return leading;
  }
  
  native void initHeights ();
  
  public native int bytesWidth (byte []bytes, int off, int len);
  
  public native int charsWidth (char[] data, int off, int len);
  
  public int stringWidth (String s)
  {
    if (s == null)
    {
      // A null string measures 0.
      return 0;
    }
    else
    {
      char[] chars = new char[s.length()];
      s.getChars(0,chars.length,chars,0);
      return charsWidth(chars,0,chars.length);
    }
  }
}
