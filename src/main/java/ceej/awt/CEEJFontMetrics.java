/*
 * Measures text for an AWT Font by configuring a native text Attribute once and answering width
 * queries through it. The constructor applies the font to attr and reads its line metrics; a font
 * whose ID is -2 is treated as multi-font, taking the largest ascent, descent and leading over its
 * physical fonts and measuring each run of characters with the physical font that covers it. Width
 * methods send right-to-left or multi-font text through the char path and all other text straight
 * to attr. Instances are shared through getFontMetrics, and attr is changed and then restored by
 * measureMulti and the constructor.
 */
package ceej.awt;

import ceej.cwt.Attribute;
import ceej.cwt.FontList;
import ceej.lang.VMSupport;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

public class CEEJFontMetrics extends FontMetrics
{
  private int ascent;
  
  private int descent;
  
  private int leading;
  
  private boolean isMulti;
  
  private boolean isRightLeft;
  
  /**
   * Set only for multi-font metrics, where charsWidth uses it to look up the physical fonts for
   * the current style.
   */
  private LogicalFont logicalFont;
  
  /**
   * Shared by every measuring call; measureMulti switches its font for each run, so each path must
   * leave the base font applied again.
   */
  private Attribute attr;
  
  /**
   * Cache of Font to CEEJFontMetrics, used when the font class has no class loader; it is also
   * checked first on every lookup.
   */
  private static Hashtable cache = new Hashtable();
  
  private static final String CACHE_KEY = "ceej.awt.CEEJFontMetrics.cache";

  /**
   * @param font font to measure
   */
  protected CEEJFontMetrics (Font font)
  {
    super(font);
    // Fonts at or above NO_ANTIALIAS_BELOW get the default text flags, and smaller ones get the
    // small-text flags.
    int flags = (font.getSize() >= CEEJToolkit.NO_ANTIALIAS_BELOW) ? CEEJToolkit.DEFAULT_TEXT_FLAGS : CEEJToolkit.SMALL_TEXT_FLAGS;
    attr = new Attribute();
    attr.setFlags(2 | 8 | flags);
    attr.setFrameSize(1.0f);
    CEEJToolkit.applyFont(attr,font);
    ascent = (int)attr.getAscent();
    descent = (int)attr.getDescent();
    leading = (int)attr.getLeading();
    int fontId = CEEJToolkit.getFontID(font);
    // An ID of -2 marks a font that is made of several physical fonts.
    isMulti = fontId == -2;
    if (isMulti)
    {
      isMulti = true;
      logicalFont = LogicalFont.getLogicalFont(font.getName());
      PhysicalFont[] fonts = logicalFont.getPhysicalFonts(font.getStyle());
      // Starts at index 1 and takes each maximum against the values already read from attr, so the
      // line height fits the tallest font in the set.
      for (int i=1;i<fonts.length;i++)
      {
        attr.setFontID(fonts[i].getNativeID());
        ascent = Math.max(ascent,(int)attr.getAscent());
        descent = Math.max(descent,(int)attr.getDescent());
        leading = Math.max(leading,(int)attr.getLeading());
        if (!isRightLeft)
          isRightLeft = fonts[i].hasRightToLeft();
      }
      // Puts the requested font back into attr, because setFontID above left the last physical
      // font applied.
      CEEJToolkit.applyFont(attr,font);
    }
    else
    {
      isRightLeft = FontList.hasRightToLeftGlyphs(fontId);
    }
  }
  
  public int getFontWidths (int start, int[] widths)
  {
     return attr.getAWTFontWidths(start, widths);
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

  
  /**
   * @see java.awt.FontMetrics#bytesWidth(byte[], int, int)
   */
  public int bytesWidth (byte []data, int off, int len)
  {
    // An out-of-range slice, a null array or a zero length gives width 0 rather than an exception.
    if (data != null && len>0 && off>=0 && off+len<=data.length)
    {
      if (isMulti || isRightLeft)
      {
        char[] chars = new char[len];
        for (int i=len-1;i>=0;i--)
        {
          // Masking makes each byte an unsigned value from 0 to 255, so byte -23 becomes char 233
          // and not a negative code.
          chars[i] = (char)(0xff & data[off+i]);
        }
        return charsWidth(chars,0,chars.length);
      }
      else
      {
        return (int)attr.measureBytes(data,off,len);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * @see java.awt.FontMetrics#charsWidth(char[], int, int)
   */
  public int charsWidth (char[] data, int off, int len)
  {
    if (data != null && len>0 && off>=0 && off+len<=data.length)
    {
      if (isMulti)
      {
        return measureMulti(data,off,len,logicalFont.getPhysicalFonts(font.getStyle()));
      }
      else
      {
        // The text is reordered into visual order before measuring only when bidi support is on
        // and the text holds right-to-left characters.
        if (isRightLeft && CEEJToolkit.AWT_BIDI_SUPPORT && CEEJTextLayout.isRightToLeft(data,off,len))
        {
          CEEJTextLayout rtl = new CEEJTextLayout(data,off,len);
          data = rtl.visualText;
          off = 0;
          len = rtl.visualText.length;
        }
        return (int)attr.measureChars(data,off,len);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * @see java.awt.FontMetrics#stringWidth(java.lang.String)
   */
  public int stringWidth (String str)
  {
    if (str == null)
    {
      return 0;
    }
    else
    {
      if (isMulti || isRightLeft)
      {
        // Multi-font and right-to-left fonts need the char path, because measureString cannot pick
        // fonts per run or reorder text.
        return charsWidth(str.toCharArray(),0,str.length());
      }
      else
      {
        return (int)attr.measureString(str);
      }
    }
  }

  public static FontMetrics getFontMetrics (Font font)
  {
    if (font == null)
    {
      // A null font falls back to the toolkit default, and a NullPointerException is thrown only
      // when that is null too.
      font = CEEJToolkit.getDefaultFont();
      if (font == null)
      {
        throw new NullPointerException("Font is null");
      }
    }
    CEEJFontMetrics result = (CEEJFontMetrics)cache.get(font);
    if (result == null)
    {
      // Fonts whose class has a class loader get metrics cached in a Hashtable kept for that
      // loader under CACHE_KEY; the first lookup creates and stores that table.
      ClassLoader cl = font.getClass().getClassLoader();
      if (cl != null)
      {
        // This local table hides the static cache field for the rest of the block.
        Hashtable cache = (Hashtable)
            VMSupport.getClassLoaderSpecific(cl, CACHE_KEY);
        if (cache == null)
        {
          cache = new Hashtable();
          VMSupport.setClassLoaderSpecific(cl, CACHE_KEY, cache);
          result = null;
        }
        else
        {
          result = (CEEJFontMetrics)cache.get(font);
        }
        if (result == null)
        {
          result = new CEEJFontMetrics(font);
          cache.put(font,result);
        }
      }
      else
      {
        result = new CEEJFontMetrics(font);
        cache.put(font,result);
      }
    }
    return result;
  }

  /**
   * Measures each run of characters that resolve to the same physical font.
   */
  private int measureMulti (char[] data, int off, int len, PhysicalFont[] fonts)
  {
      if (CEEJToolkit.AWT_BIDI_SUPPORT && CEEJTextLayout.isRightToLeft(data, off, len))
      {
          CEEJTextLayout rtl = new CEEJTextLayout(data, off, len);
          data = rtl.visualText;
          off = 0;
          len = rtl.visualText.length;
      }
      // val[i] holds the index into fonts of the physical font for data[i]; runs of equal indexes
      // are measured together.
      int[] val = CEEJToolkit.resolveFontChars(data, off, len, fonts);
      int end = off + len;
      int start = off;
      int count = 0;
      int w = 0;
      for (int i = off; i < end; i++)
      {
          // A run ends at the first character with a different font, or at the last character. For
          // val 0,0,1 the run at index 0 and 1 is measured with fonts[0] when i reaches 2, i steps
          // back so index 2 starts a new run, and then the single last character is measured with
          // fonts[1].
          if (val[start] != val[i] || i + 1 == end)
          {
              int last = i - 1;
              // At the final character of the same font, that character belongs to the current
              // run, so last moves onto it.
              if (val[start] == val[i])
              {
                  last++;
              }
              int l = last - start + 1;
              CEEJToolkit.applyFont(attr,fonts[val[start]],font.getSize());
              count += l;
              w += attr.measureChars(data, start, l);
              if (val[start] != val[i])
              {
                  // Steps back so the character that broke the run is looked at again as the start
                  // of the next run.
                  i--;
              }
              start = last + 1;
          }
      }
      // Restores the base font so later measuring calls on attr do not use the last run's font.
      CEEJToolkit.applyFont(attr,font);
      return w;
  }

  /**
   * Rebuilds the two fields named in skel_transientFields, using the same flag choice and font
   * setup as the constructor.
   */
  void skel_restoreObject ()
  {
    if (cache == null)
    {
      cache = new Hashtable<Font, CEEJFontMetrics>();
    }
    int flags = (font.getSize() >= CEEJToolkit.NO_ANTIALIAS_BELOW) ?
      CEEJToolkit.DEFAULT_TEXT_FLAGS : CEEJToolkit.SMALL_TEXT_FLAGS;
    attr = new Attribute();
    attr.setFlags(2 | 8 | flags);
    attr.setFrameSize(1.0f);
    CEEJToolkit.applyFont(attr,font);
  }

  /**
   * Stream file transient fields.
   */
  private static final String skel_transientFields[] = { "cache", "attr" };
}
