/*
 * Creates and holds a native font handle for an AWT Font on a given device context. The
 * constructor builds a face name from the font family, cut to a length limit, and picks a
 * family-and-pitch flag word by searching the logical font name, then passes both with size,
 * italic and bold to createNativeFont. dispose frees the handle once and zeroes it, and finalize
 * calls dispose.
 */
package ceej.awt;

import java.awt.Font;

public class CEEJGDIFont
{
  Font font;
  
  int nativeFont;
  
  /**
   * Family constants fill bits 4 to 6 and pitch constants the low bits, so FF_SWISS |
   * VARIABLE_PITCH is 32 | 2 = 34.
   */
  static final int FF_DONTCARE = (0<<4);
  
  static final int FF_ROMAN = (1<<4); 

  static final int FF_SWISS = (2<<4); 

  static final int FF_MODERN = (3<<4); 
  
  static final int FF_SCRIPT = (4<<4); 

  static final int FF_DECORATIVE = (5<<4); 

  static final int DEFAULT_PITCH = (0);
  
  static final int FIXED_PITCH = (1);
  
  static final int VARIABLE_PITCH = (2);

  CEEJGDIFont (Font font, int hdc)
  {
    this.font = font;
    int flags = 0;
    char[] faceName = null;
    String fontName = font.getName();
    String family = font.getFamily();
    // face names are limited to 31 characters
    if (family != null)
    {
      faceName = new char[family.length()>31 ? 31 : family.length()];
      family.getChars(0,faceName.length,faceName,0);
    }
    else
    {
      faceName = new char[0];
    }
    // The search is case-sensitive, so a name like "SansSerif" matches none of these and flags
    // stays 0. "sansserif" is tested before "serif" and "dialoginput" before "dialog", because
    // each later name is contained in the earlier one.
    if (fontName.indexOf("monospaced") != -1)
    {
      flags = FF_MODERN | FIXED_PITCH;
    }
    else if (fontName.indexOf("sansserif") != -1)
    {
      flags = FF_SWISS | VARIABLE_PITCH;
    }
    else if (fontName.indexOf("serif") != -1)
    {
      flags = FF_ROMAN | VARIABLE_PITCH;
    }
    else if (fontName.indexOf("dialoginput") != -1)
    {
      flags = FF_MODERN | FIXED_PITCH;
    }
    else if (fontName.indexOf("dialog") != -1)
    {
      flags = FF_SWISS | VARIABLE_PITCH;
    }
    nativeFont = createNativeFont(font.getSize(),font.isItalic(),font.isBold(),flags,faceName,hdc);
  }
  
  private native int createNativeFont (int size, boolean italic, boolean bold, int flags, char[] face,
    int hdc);
  
  private native void disposeFont (int font);
  
  void dispose ()
  {
    if (nativeFont != 0)
    {
      disposeFont(nativeFont);
    }
    // Zeroing the handle means a second dispose, or finalize after dispose, frees nothing again.
    nativeFont = 0;
  }
  
  protected void finalize ()
  {
    dispose();
  }
}
