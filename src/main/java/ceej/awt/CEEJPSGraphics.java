/*
 * Writes one PostScript page for a CEEJPSPrintJob: the constructor emits the page marker, drawLine
 * emits a stroked path, and dispose emits showpage and the page trailer, all through the job's
 * writeString. The font is only stored here, while font metrics come from the job's frame.
 * drawString and drawArc output nothing, the char, byte and iterator text methods pass their text
 * on to drawString, and the remaining drawing and state methods throw. The job's getGraphics
 * disposes the previous page before creating the next one.
 */
package ceej.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/**
 *  The PostScript page Graphics returned by CEEJPSPrintJob.getGraphics().
 *  Unsupported operations throw UnsatisfiedLinkError.
 */
class CEEJPSGraphics
        extends Graphics
{

    /**
     * Every byte of output goes through this job's writeString, which writes nothing once the
     * job's stream is null.
     */
    CEEJPSPrintJob printJob;

    /**
     * Set by the first dispose so the trailer is written once, even though the print job's
     * getGraphics and end may dispose a page that the caller has already disposed.
     */
    boolean finished = false;

    /**
     * The page number given by the job, which counts from 1; it is used only in the page marker.
     */
    int pageCount;

    /**
     * Null until setFont is called; nothing here writes a PostScript font command.
     */
    Font curFont;

    /**
     *Constructor for the CEEJPSGraphics object
     *
     *@param  p   The print job
     *@param  pn  The page number
     */
    CEEJPSGraphics(CEEJPSPrintJob p, int pn)
    {
        printJob = p;
        pageCount = pn;
        // The number is written twice, as label and as ordinal, so page 3 gives "%%Page: 3 3".
        printJob.writeString("%%Page: " + pageCount + " " + pageCount + "\n");
    }


    public Graphics create()
    {
        throw new UnsatisfiedLinkError();
    }


    public void translate(int x, int y)
    {
        throw new UnsatisfiedLinkError();
    }


    public void setColor(Color c)
    {
        throw new UnsatisfiedLinkError();
    }


    public void setPaintMode()
    {
        throw new UnsatisfiedLinkError();
    }


    public void setXORMode(Color c)
    {
        throw new UnsatisfiedLinkError();
    }


    public void setFont(Font font)
    {
        curFont = font;
    }


    public Color getColor()
    {
        throw new UnsatisfiedLinkError();
    }


    public Font getFont()
    {
        return curFont;
    }


    public FontMetrics getFontMetrics(Font f)
    {
        // The font argument is passed straight to the job's frame, so measurements match that
        // frame's screen metrics, not the page resolution.
        return printJob.frame.getFontMetrics(f);
    }


    public Rectangle getClipBounds()
    {
        throw new UnsatisfiedLinkError();
    }


    public void clipRect(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }


    public void setClip(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }


    public Shape getClip()
    {
        throw new UnsatisfiedLinkError();
    }


    public void setClip(Shape clip)
    {
        throw new UnsatisfiedLinkError();
    }


    public void copyArea(int srcX, int srcY, int width, int height, int dstX, int dstY)
    {
        throw new UnsatisfiedLinkError();
    }


    public void drawLine(int x1, int y1, int x2, int y2)
    {
        // Coordinates are written unchanged, so drawLine(0, 0, 10, 20) writes "newpath 0 0 moveto
        // 10 20 lineto stroke" on its own line.
        printJob.writeString("newpath " + x1 + " " + y1 + " moveto " + x2 + " " + y2 + " lineto" + " stroke" + "\n");
    }


    public void fillRect(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }


    public void clearRect(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }


    public void drawRoundRect(int x, int y, int width, int height, int arcW, int arcH)
    {
        throw new UnsatisfiedLinkError();
    }


    public void fillRoundRect(int x, int y, int width, int height, int arcW, int arcH)
    {
        throw new UnsatisfiedLinkError();
    }


    public void drawOval(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }

    /**
     *  Arcs are silently ignored.
     */
    public void drawArc(int x, int y, int width, int height, int start, int end)
    {
    }


    public void fillOval(int x, int y, int width, int height)
    {
        throw new UnsatisfiedLinkError();
    }


    public void fillArc(int x, int y, int width, int height, int start, int end)
    {
        throw new UnsatisfiedLinkError();
    }


    public void drawPolyline(int x[], int y[], int n)
    {
        throw new UnsatisfiedLinkError();
    }


    public void drawPolygon(int x[], int y[], int n)
    {
        throw new UnsatisfiedLinkError();
    }


    public void fillPolygon(int x[], int y[], int n)
    {
        throw new UnsatisfiedLinkError();
    }


    /**
     *  Text output is not implemented; strings are silently ignored.
     *
     *@param  str  The text
     *@param  x    X position
     *@param  y    Y position
     */
    public void drawString(String str, int x, int y)
    {
    }


    public void drawChars(char c[], int off, int len, int x, int y)
    {
        // Only the len chars starting at off are copied, then handled exactly like drawString.
        drawString(new String(c, off, len), x, y);
    }


    public void drawBytes(byte b[], int off, int len, int x, int y)
    {
        // With a high byte of 0, each byte becomes the char of the same value from 0 to 255,
        // taking len bytes from off.
        drawString(new String(b, 0, off, len), x, y);
    }


    public boolean drawImage(Image i, int x, int y, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    public boolean drawImage(Image i, int x, int y, int width, int height, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    public boolean drawImage(Image i, int x, int y, Color c, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    public boolean drawImage(Image i, int x, int y, int width, int height, Color c, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs)
    {
        throw new UnsatisfiedLinkError();
    }


    /**
     *  Ends the page once, writing the showpage and page trailer.
     */
    public void dispose()
    {
        // A second call finds finished set and writes nothing.
        if (!finished)
        {
            finished = true;
            // showpage emits the page, and the trailer comment closes the section the
            // constructor's marker opened.
            printJob.writeString("\n" + "showpage\n\n" + "%%PageTrailer\n\n");
        }

    }


    private final void PScomment(String s)
    {
        printJob.writeString("% " + s + "\n");
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y)
    {
        StringBuffer text = new StringBuffer();
        // Walks the iterator from first() until DONE, keeping only the characters and dropping all
        // attributes.
        for (char c = iterator.first(); c != java.text.CharacterIterator.DONE; c = iterator.next())
            text.append(c);
        drawString(text.toString(), x, y);
    }
}
