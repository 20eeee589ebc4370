package ceej.cwt.theme;

import ceej.cwt.Attribute;
import ceej.cwt.Graphics;
import ceej.cwt.Icon;

/**
 * A NakedTheme is a window appearance without a window header. Only a one pixel black frame is drawn around the window.
 */
public class NakedTheme extends WindowTheme
{
	/**
	 * Package-private, so instances are made only from within ceej.cwt.theme; the insets are
	 * stored exactly as given, with no range check.
	 */
	NakedTheme(int windowType, int windowInsetLeft, int windowInsetTop, int windowInsetRight, int windowInsetBottom)
	{
		super();
		
		this.windowType = windowType;

		//	Create the attribute used for the window frame
		this.windowAttribute = new Attribute();
		this.windowAttribute.setFlags(2 | 8);
		this.windowAttribute.setFrameSize(0.0F);
		
		//	Set the window inset values which determines the size of the contentRect().x,y,width,height
		this.windowInsetLeft = windowInsetLeft;
		this.windowInsetTop = windowInsetTop;
		this.windowInsetRight = windowInsetRight;
		this.windowInsetBottom = windowInsetBottom;
	}
	
	/**
	Draws a black frame around the window; title, state flags and icon are ignored.
	@param	g	Graphics to draw into
	@param	x,y,width,height	Coordinates to draw in.
	@param	title	Title of the window.
	@param	active	Whether this window is currently active or not.
	@param	live	Whether the interface is enabled or not.
	@param	adornment	Default, focus, drawIndicatorOnly flags.
	@param	icon	Icon of the window.
	@param	hilite	Whether the window is highlighted.
	*/
	public void drawWindow(Graphics g, int x, int y, int width, int height, String title, boolean active, boolean live, int adornment, Icon icon, boolean hilite)
	{
		// The colour is set again on every draw, so the frame is opaque black even if the shared
		// attribute was changed between calls.
		this.windowAttribute.setARGB(0xFF, 0x00, 0x00, 0x00);
		// Width and height are passed reduced by one, so a 100 by 50 window at 0,0 is outlined
		// with 99 by 49; a width or height of 0 passes -1.
		g.drawRect(x, y, width - 1, height - 1, this.windowAttribute);
	}
}
