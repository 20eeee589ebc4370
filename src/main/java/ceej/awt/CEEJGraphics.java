package ceej.awt;

import java.awt.Graphics;

import ceej.cwt.Attribute;

/**
 * The AWT Graphics of the CEEJ toolkit, which draws through a ceej.cwt.Graphics and its Attribute.
 */
public abstract class CEEJGraphics extends Graphics
{
	/**
	 * Returns g as the CEEJ graphics it is; only a CEEJ toolkit hands out such graphics.
	 */
	public static CEEJGraphics getExtendedGraphics(Graphics g)
	{
		return (CEEJGraphics)g;
	}

	public abstract Attribute getAttribute();

	public abstract ceej.cwt.Graphics getGraphics();

	public abstract int getTranslateX();

	public abstract int getTranslateY();

	public void setSrcMode()
	{
		getAttribute().setMode(Attribute.SRC_MODE, 255);
	}

	public void setSrcOverMode()
	{
		getAttribute().setMode(Attribute.SRCOVER_MODE, 255);
	}
}
