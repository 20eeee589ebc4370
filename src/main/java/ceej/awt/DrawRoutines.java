/*
 * Static helpers that draw widget parts in a bevelled 3D style: borders with an optional fill,
 * aligned text with a focus box, small arrow triangles, a check mark and two-line grooves. The
 * four triangles are shared static polygons. Each drawing call translates one in place under its
 * lock and translates it back afterward.
 */
package ceej.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public
class DrawRoutines {

	public final static int CENTER_ALIGN=0;
	public final static int LEFT_ALIGN=1;
	public final static int RIGHT_ALIGN=2;

	/**
	 * Up and down triangles fit a 9 by 5 pixel box. Left and right triangles fit a 5 by 9 box.
	 */
	static Polygon upTriangle = new Polygon(
		new int[] {0, 8, 4},
	 	new int[] {4, 4, 0},
	 	3
	);
	static Polygon downTriangle = new Polygon(
		new int[] {0, 8, 4},
	 	new int[] {0, 0, 4},
	 	3
	);
	static Polygon leftTriangle = new Polygon(
		new int[] {4, 4, 0},
	 	new int[] {0, 8, 4},
	 	3
	);
	static Polygon rightTriangle = new Polygon(
		new int[] {0, 0, 4},
	 	new int[] {0, 8, 4},
	 	3
	);

	// Draws a one- or two-pixel 3D border, optionally fills the inside with
	// stripeColor, and returns the inner client area.
	public static Rectangle drawRaisedRect(Graphics g, int X, int Y, int clientWidth, int clientHeight, boolean raised, boolean oneStripe, Color stripeColor, Rectangle result) {
		if (result==null) result = new Rectangle();

		// X2 and Y2 are the last pixel column and row. For example, X=10 with width 20 gives
		// X2=29.
		int X2 = X + clientWidth - 1;
		int Y2 = Y + clientHeight - 1;

		g.setColor(raised ? Color.lightGray : Color.black);

		g.drawLine(X, Y, X2-1, Y);
		g.drawLine(X, Y, X, Y2-1);
		

		if (!oneStripe) {
			g.setColor(raised ? Color.white : Color.gray);
			g.drawLine(X+1, Y+1, X2-2, Y+1);
			g.drawLine(X+1, Y+1, X+1, Y2-2);

			g.setColor(raised ? Color.gray : Color.white);

			g.drawLine(X+1, Y2-1, X2-1, Y2-1);
			g.drawLine(X2-1, Y+1, X2-1, Y2-1);
		}

		g.setColor(raised ? Color.black : Color.lightGray);
		g.drawLine(X, Y2, X2, Y2);
		g.drawLine(X2, Y, X2, Y2);

		// The client area shrinks by one pixel per stripe on each side. For example, (10,10,20,20)
		// with two stripes gives (12,12,16,16).
		if (oneStripe) {
			X += 1;
			Y += 1;

			clientWidth -= 2;
			clientHeight -= 2;
		}
		else {
			X += 2;
			Y += 2;

			clientWidth -= 4;
			clientHeight -= 4;
		}

		if (stripeColor!=null) {
			boolean alpha = false;
			// When the stripe colour's alpha byte is below 255 on a CEEJGraphics, the fill runs in
			// setSrcMode, and setSrcOverMode is restored afterward.
			if (g instanceof CEEJGraphics && (stripeColor.getRGB()>>24&0xff)<255) {alpha=true;((CEEJGraphics)g).setSrcMode();}
			g.setColor(stripeColor);
			g.fillRect(X, Y, clientWidth, clientHeight);
			if (alpha) ((CEEJGraphics)g).setSrcOverMode();
		}

		if (result!=null) {
			result.x = X;
			result.y = Y;
			result.width = clientWidth;
			result.height = clientHeight;
		}
		return(result);
	}



	public static
	void
	drawCenteredText(Graphics g, String text, Font font, Rectangle r, boolean enabled, boolean focus, int align, boolean down, Color fc) {
    	FontMetrics fm = g.getFontMetrics(font);
    	g.setFont(font);

    	int textHeight = fm.getHeight();
    	if (text==null) text = "";
    	int textWidth = fm.stringWidth(text);

    	int x = r.x;
		// Centred text in a box 100 wide with a string 40 wide starts at r.x+30. LEFT_ALIGN, and
		// any unknown align value, keeps r.x.
		if (align==CENTER_ALIGN) x = r.x + (r.width - textWidth) / 2;
		else if (align==RIGHT_ALIGN) x = r.x + (r.width - textWidth);
    	// y is the top of the vertically centred text line, not its baseline.
    	int y = r.y + (r.height - textHeight) / 2;

		// Shift the text by one pixel when pressed.
    	if (down) {x+=1;y+=1;}
    
		if (fc!=null) {
			g.setColor(fc);
		} else {
			if (enabled) {
				g.setColor(Color.black);
			} else {
				g.setColor(Color.darkGray);
			}
		}

		// The baseline is the bottom of the line box minus the descent.
		g.drawString(text,x,y+textHeight-fm.getDescent());

		if (focus) {
			g.setColor(fc==null?Color.gray:fc);
			// With empty text, the focus box outlines r itself instead of the text.
			if (text.length()==0) {
				g.drawRect(r.x, r.y, r.width-2, r.height-2);
			} else {
				g.drawRect(x, y, textWidth, textHeight);
			}
		}
	}


	public
	static
	void
	drawTriangleVert(Graphics g, Rectangle r, boolean pointUp, boolean enabled, boolean down) {
		g.setColor(enabled ? Color.black: Color.white);

		Polygon polygon = pointUp ? upTriangle :  downTriangle;
		// Offsets by half of the 9-pixel width. For example, r.x=0 with width 20 gives x=6, so the
		// triangle covers 6 to 14, centred on 10.
		int x = r.width/2-4 + r.x + (down?1:0);
		int y = r.height/2-2 + r.y + (down?1:0);
		// Locking the shared polygon keeps concurrent calls from seeing each other's translation.
		synchronized (polygon) {
			polygon.translate(x, y);
   		g.fillPolygon(polygon);
			polygon.translate(-1*x, -1*y);
		}
	}


	public
	static
	void
	drawTriangleHorz(Graphics g, Rectangle r, boolean pointLeft, boolean enabled, boolean down) {
		g.setColor(enabled ? Color.black: Color.white);

		Polygon polygon = pointLeft ? leftTriangle :  rightTriangle;
		// The same centring as drawTriangleVert, with the axes swapped for the 5 by 9 shape.
		int x = r.width/2-2 + r.x + (down?1:0);
		int y = r.height/2-4 + r.y + (down?1:0);
		synchronized (polygon) {
			polygon.translate(x, y);
   		g.fillPolygon(polygon);
			polygon.translate(-1*x, -1*y);
		}
	}

	public
	static
	void
	drawCheckbox(Graphics g, int x, int y, int width, int height, Color c) {
		if (c==null) c = Color.black;
		g.setColor(c);
		// Place the check mark around the centre of the box.

		x += width/2-4;
		// Offsets the 7 by 7 check mark so that it sits near the middle of the box.
		y += height/2-4;

		g.drawLine(x+0, y+2, x+0, y+4);
		g.drawLine(x+1, y+3, x+1, y+5);
		g.drawLine(x+2, y+4, x+2, y+6);
		g.drawLine(x+3, y+3, x+3, y+5);
		g.drawLine(x+4, y+2, x+4, y+4);
		g.drawLine(x+5, y+1, x+5, y+3);
		g.drawLine(x+6, y+0, x+6, y+2);
	}

	public
	static
	void
	drawVertBar(Graphics g, int x, int y, int height, Color c1, Color c2) {
		// Draws a groove: a c1 line, then a c2 line shifted one pixel right and down.
		g.setColor(c1);
		g.drawLine(x, y, x, y+height-1);
		g.setColor(c2);
		g.drawLine(x+1, y+1, x+1, y+height);
	}

	public
	static
	void
	drawVertBar(Graphics g, int x, int y, int height, Color c) {
		// The second line uses a brighter shade of c.
		drawVertBar(g, x, y, height, c, c.brighter());
	}


	public
	static
	void
	drawVertBar(Graphics g, int x, int y, int height) {
		drawVertBar(g, x, y, height, Color.gray);
	}

	public
	static
	void
	drawHorzBar(Graphics g, int x, int y, int width, Color c1, Color c2) {
		g.setColor(c1);
		g.drawLine(x, y, x+width-1, y);
		g.setColor(c2);
		g.drawLine(x+1, y+1, x+width, y+1);
	}

	public
	static
	void
	drawHorzBar(Graphics g, int x, int y, int width, Color c) {
		drawHorzBar(g, x, y, width, c, c.brighter());
	}


	public
	static
	void
	drawHorzBar(Graphics g, int x, int y, int width) {
		drawHorzBar(g, x, y, width, Color.gray);
	}

	public
	static
	void
	drawHorzBar(Graphics g, Rectangle r) {
		// Draws across the vertical middle of r, inset by 2 pixels at each end.
		drawHorzBar(g, r.x+2, r.y+r.height/2, r.width-4);
	}
}
