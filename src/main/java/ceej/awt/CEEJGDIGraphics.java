/*
 * Implements AWT Graphics by calling native drawing on the device context handle hdc, for either a
 * print job or a standalone context. Font changes go through mapToNativeFont, which asks the print
 * job for its font or caches one CEEJGDIFont per Font in fontMap, and the chosen handle is then
 * selected natively. Drawing images first registers the observer and starts loading when needed,
 * then draws the native bitmap. dispose runs once, ending the current page when printing and then
 * releasing the context.
 */
package ceej.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

public class CEEJGDIGraphics extends Graphics
{
  CEEJWinPrintJob printJob;
  
  /**
   * Guards dispose so the page end and the context release happen only once.
   */
  boolean finished = false;
  
  Font curFont;
  
  CEEJGDIFont curGDIFont;
  
  Color curColor;
  
  Color backgroundColor;
  
  int hdc;
  
  int brush;
  
  int pen;
  
  /**
   * Font to CEEJGDIFont cache used only when there is no print job.
   */
  Hashtable fontMap = new Hashtable();
  
  CEEJGDIGraphics (CEEJWinPrintJob printJob, int hdc)
  {
    this.printJob = printJob;
    this.hdc = hdc;
    init();
  }
  
        CEEJGDIGraphics(int hdc)
	{
		this.hdc = hdc;
		init();
	}
  
  native void init ();
  
  /**
   * @see java.awt.Graphics#create()
   */
  public Graphics create ()
  {
    throw new UnsatisfiedLinkError();
  }

  native int cloneDC (int srcDC);

  /**
   * @see java.awt.Graphics#translate(int, int)
   */
  public native void translate(int x, int y);

  /**
   * @see java.awt.Graphics#setColor(java.awt.Color)
   */
  public void setColor (Color c)
  {
    // The color is kept so clearRect can restore it after painting with the background color.
    curColor = c;
    setColorNative(curColor);
  }
  
  native void setColorNative (Color c);

  /**
   * @see java.awt.Graphics#getColor()
   */
  public Color getColor ()
  {
    throw new UnsatisfiedLinkError();
  }

  /**
   * @see java.awt.Graphics#setPaintMode()
   */
  public native void setPaintMode ();

  /**
   * @see java.awt.Graphics#setXORMode(java.awt.Color)
   */
  public native void setXORMode(Color c1);

  /**
   * @see java.awt.Graphics#setFont(java.awt.Font)
   */
  public void setFont (Font font)
  {
    curFont = font;
    // The native font is looked up or created before it is selected, and curGDIFont is set only
    // after the native selection.
    CEEJGDIFont curNative = mapToNativeFont(font);
    setFontNative(curNative.nativeFont);
    curGDIFont = curNative;
  }
  
  native void setFontNative (int font);

  /**
   * @see java.awt.Graphics#getFont()
   */
  public Font getFont ()
  {
    return curFont;
  }

  /**
   * @see java.awt.Graphics#getFontMetrics(java.awt.Font)
   */
  public FontMetrics getFontMetrics (Font f)
  {
    // A new metrics object is made on each call; with a print job it measures on the job's context
    // and records the job as its parent.
    FontMetrics result = null;
    if (printJob != null)
    {
      result = new CEEJGDIFontMetrics(f,mapToNativeFont(f),printJob.hdc);
      ((CEEJGDIFontMetrics)result).setParent(printJob);
    }
    else
    {
      result = new CEEJGDIFontMetrics(f, mapToNativeFont(f),hdc);
      ((CEEJGDIFontMetrics)result).setParent(this);
    }
    return result;
  }

  /**
   * @see java.awt.Graphics#drawString(java.lang.String, int, int)
   */
  public void drawString (String s, int x, int y)
  {
    // A null string throws NullPointerException from s.length().
    char[] chars = new char[s.length()];
    s.getChars(0,chars.length,chars,0);
    drawChars(chars,0,chars.length,x,y);
  }
  
  public native void drawChars (char[] data, int off, int len, int x, int y);
  
  public native void drawBytes (byte[] data, int off, int len, int x, int y);
  
  /**
   * @see java.awt.Graphics#getClipBounds()
   */
  public native Rectangle getClipBounds ();
  
  /**
   * @see java.awt.Graphics#clipRect(int, int, int, int)
   */
  public void clipRect (int x, int y, int width, int height)
  {
    // Width and height become right and bottom edges, so clipRect(10, 20, 30, 40) intersects with
    // the box from 10,20 to 40,60.
    intersectClipRect(x,y,width+x,height+y);
  }

  /**
   * @see java.awt.Graphics#setClip(int, int, int, int)
   */
  public void setClip (int x, int y, int width, int height)
  {
    intersectClipRect(x,y,width+x,height+y);
  }

  /**
   * @see java.awt.Graphics#getClip()
   */
  public Shape getClip ()
  {
    return getClipBounds();
  }

  /**
   * @see java.awt.Graphics#setClip(java.awt.Shape)
   */
  public void setClip (Shape shape)
  {
    if (shape != null)
    {
      Rectangle bounds = null;
      if (shape instanceof Rectangle)
      {
        bounds = (Rectangle)shape;
      }
      else
      {
        bounds = shape.getBounds();
      }
      intersectClipRect(bounds.x,bounds.y,bounds.width+bounds.x,bounds.height+bounds.y);
    }
  }
  
  native void intersectClipRect (int x1, int y1, int x2, int y2);

  /**
   * @see java.awt.Graphics#copyArea(int, int, int, int, int, int)
   */
  public native void copyArea (int x, int y, int width, int height, int dx, int dy);

  /**
   * @see java.awt.Graphics#drawLine(int, int, int, int)
   */
  public native void drawLine (int x1, int y1, int x2, int y2);

  /**
   * @see java.awt.Graphics#drawRect(int, int, int, int)
   */
  public native void drawRect (int x, int y, int width, int height);

  /**
   * @see java.awt.Graphics#fillRect(int, int, int, int)
   */
  public native void fillRect (int x, int y, int width, int height);

  /**
   * @see java.awt.Graphics#clearRect(int, int, int, int)
   */
  public void clearRect (int x, int y, int width, int height)
  {
    // With no background color the fill uses the current color; otherwise the background is set
    // only for the fill and curColor is put back afterwards.
    if (backgroundColor != null)
    {
      setColorNative(backgroundColor);
    }
    fillRect(x,y,width,height);
    if (backgroundColor != null)
    {
      setColorNative(curColor);
    }
  }

  /**
   * @see java.awt.Graphics#drawRoundRect(int, int, int, int, int, int)
   */
  public native void drawRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);

  /**
   * @see java.awt.Graphics#fillRoundRect(int, int, int, int, int, int)
   */
  public native void fillRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);

  /**
   * @see java.awt.Graphics#drawOval(int, int, int, int)
   */
  public native void drawOval(int x, int y, int width, int height);

  /**
   * @see java.awt.Graphics#fillOval(int, int, int, int)
   */
  public native void fillOval (int x, int y, int width, int height);

  /**
   * @see java.awt.Graphics#drawArc(int, int, int, int, int, int)
   */
  public native void drawArc (int x, int y, int width, int height, int startAngle, int arcAngle);

  /**
   * @see java.awt.Graphics#fillArc(int, int, int, int, int, int)
   */
  public native void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

  /**
   * @see java.awt.Graphics#drawPolyline(int[], int[], int)
   */
  public void drawPolyline (int xPoints[], int yPoints[], int nPoints)
  {
    // Fewer than two points, or arrays shorter than nPoints, draw nothing; three points draw two
    // segments.
    if (xPoints.length<nPoints || yPoints.length<nPoints || nPoints<2)
    {
      return;
    }
    for (int i=0;i<nPoints-1;i++)
    {
      drawLine(xPoints[i],yPoints[i],xPoints[i+1],yPoints[i+1]);
    }
  }

  /**
   * @see java.awt.Graphics#drawPolygon(int[], int[], int)
   */
  public void drawPolygon (int xPoints[], int yPoints[], int nPoints)
  {
    if (xPoints.length<nPoints || yPoints.length<nPoints || nPoints<2)
    {
      return;
    }
    for (int i=0;i<nPoints-1;i++)
    {
      drawLine(xPoints[i],yPoints[i],xPoints[i+1],yPoints[i+1]);
    }
    // Closes the outline with a segment from the last point back to the first, so three points
    // give three segments.
    drawLine(xPoints[nPoints-1],yPoints[nPoints-1],xPoints[0],yPoints[0]);
  }

  /**
   * @see java.awt.Graphics#fillPolygon(int[], int[], int)
   */
  public native void fillPolygon (int[] xPoints, int[] yPoints, int nPoints);

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int x, int y, ImageObserver observer)
  {
    return drawImage(img,x,y,null,observer);
  }

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, java.awt.Color, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int x, int y, Color bgcolor, ImageObserver observer)
  {
    if (img == null)
    {
      return false;
    }
    // Any Image that is not a CEEJImage throws ClassCastException here.
    CEEJImage image = (CEEJImage)img;
    handleImagePreperationAndObserver(image,observer);
    drawImageNative(image.nativeBitmap,x,y,bgcolor);
    // The result is false while the image has not finished loading, even though the draw was
    // issued.
    return image.finished;
  }

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int x, int y, int width, int height, ImageObserver observer)
  {
    return drawImage(img,x,y,width,height,null,observer);
  }

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, java.awt.Color, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
  {
    if (img == null)
    {
      return false;
    }
    CEEJImage image = (CEEJImage)img;
    handleImagePreperationAndObserver(image,observer);
    // Both sizes -1, or sizes equal to a known image size, draw the bitmap at its own size.
    boolean isScaled = width == -1 && height == -1;
    isScaled = isScaled || (width == image.width && image.width != -1 && height == image.height && image.height != -1);
    if (isScaled)
    {
      drawImageNative(image.nativeBitmap,x,y,bgcolor);
    }
    else
    {
      if (width == -1)
      {
        // A single -1 dimension is derived from the image's aspect ratio: a 200 by 100 image drawn
        // with height 50 gets width 200 * 50 / 100 = 100.
        width = image.width*height/image.height;
      }
      else if (height == -1)
      {
        height = image.height*width/image.width;
      }
      // Scaled drawing is skipped while the image size is still unknown (-1).
      if (image.width != -1 && image.height != -1)
      {
        drawImageScaledNative(image.nativeBitmap,x,y,width,height,bgcolor);
      }
    }
    return image.finished;
  }

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int, int, int, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
  {
    return drawImage(img,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,null,observer);
  }

  /**
   * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int, int, int, java.awt.Color, java.awt.image.ImageObserver)
   */
  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
  {
    if (img == null)
    {
      return false;
    }
    CEEJImage image = (CEEJImage)img;
    handleImagePreperationAndObserver(image,observer);
    int width = image.width;
    int height = image.height;
    // A negative size means the image is not yet known, so nothing is drawn and the load state is
    // returned.
    if (width < 0 || height < 0)
    {
      return image.finished;
    }
    drawSubImageNative(image.nativeBitmap,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,bgcolor);
    return image.finished;
  }
  
  native void drawImageNative (int nativeBitmap, int x, int y, Color bgcolor);
  
  native void drawImageScaledNative (int nativeBitmap, int x, int y, int width, int height, Color bgcolor);
  
  native void drawSubImageNative (int nativeBitmap, int dstLeft, int dstTop, int dstRight, int dstBottom, int srcLeft, int srcTop, int srcRight, int srcBottom, Color bgcolor);
  
  /**
   * Registers the observer and starts loading the image if needed.
   */
  void handleImagePreperationAndObserver (CEEJImage image, ImageObserver observer)
  {
    // An observer is added only while the image is still loading or is animated, since a finished
    // still image sends no more updates.
    if (observer != null && (!image.finished || image.isAnimated))
    {
      image.addObserver(observer,0);
    }
    if (!image.started)
    {
      // Memory-backed images start producing pixels directly, and any failure is ignored; other
      // images are prepared through the default toolkit at their natural size.
      if (image.imageProducer != null && image.imageProducer instanceof MemoryImageSource)
      {
        try
        {
          image.startConsumption();
        }
        catch (Throwable e)
        {
        }
      }
      else
      {
        Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer);
      }
    }
  }
  
  /**
   * @see java.awt.Graphics#dispose()
   */
  public void dispose()
  {
    if (!finished)
    {
      finished = true;
      if (printJob != null)
      {
        // When printing, the page is ended and hdc is cleared before the native context is
        // released.
        printJob.windowsEndPage();
        hdc = 0;
      }
      disposeDC();
    }
  }
  
  native void disposeDC ();
  
  native int pushDC ();
  
  native void popDC (int id);

  public CEEJGDIFont mapToNativeFont (Font font)
  {
    // Print jobs keep their own font mapping, so graphics for the same job share native fonts.
    // Without a job, a null font throws NullPointerException from the Hashtable lookup.
    if (printJob != null)
    {
      return printJob.mapToNativeFont(font);
    }
    else
    {
      CEEJGDIFont result = (CEEJGDIFont)fontMap.get(font);
      if (result != null)
      {
        return result;
      }
      result = new CEEJGDIFont(font,hdc);
      fontMap.put(font,result);
      return result;
    }
  }

  public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y)
  {
    // Only the characters are copied; the iterator's text attributes are dropped, and the text is
    // drawn with the current font.
    StringBuffer text = new StringBuffer();
    for (char c = iterator.first(); c != java.text.CharacterIterator.DONE; c = iterator.next())
      text.append(c);
    drawString(text.toString(), x, y);
  }
}
