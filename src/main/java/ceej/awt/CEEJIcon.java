/*
 * Wraps an AWT Image as a ceej.cwt Icon, so code that draws icons can draw it. draw passes the
 * image's native bitmap to the cwt Graphics only when that bitmap handle is non-zero, and the size
 * getters report 0 instead of a negative size while the image's size is unknown.
 */
package ceej.awt;

import ceej.cwt.Attribute;
import ceej.cwt.Graphics;
import ceej.cwt.Icon;

import java.awt.Image;

public class CEEJIcon extends Icon
{
  Image image;
    
  public CEEJIcon (Image image)
  {
    this.image = image;
  }

  /**
   * @see ceej.cwt.Icon#draw(ceej.cwt.Graphics, int, int, int, int, ceej.cwt.Attribute)
   */
  public void draw (Graphics g, int x, int y, int width, int height, Attribute attr)
  {
    // The stored image must be a CEEJImage, or this cast throws ClassCastException.
    CEEJImage image = (CEEJImage)this.image;
    if (image.getNativeBitmap() != 0)
    {
      g.drawHsGBitmap(image.getNativeBitmap(),x,y,width,height,attr);
    }
  }

  /**
   * @see ceej.cwt.Icon#getWidth()
   */
  public int getWidth ()
  {
    int w = image.getWidth(null);
    // A negative width means not yet known, and is reported as 0.
    if (w < 0) w = 0;
    return w;
  }

  /**
   * @see ceej.cwt.Icon#getHeight()
   */
  public int getHeight ()
  {
    int h = image.getHeight(null);
    if (h < 0) h = 0;
    return h;
  }
}
