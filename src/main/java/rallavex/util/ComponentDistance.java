package rallavex.util;

import java.awt.Component;
import java.awt.Point;

/**
 * How far a candidate component lies from the focused one: width and height are the offsets
 * between their centres (positive: right of / below; reversed when not in the normal direction).
 */
public class ComponentDistance
{
	public int width;
	public int height;

	private Component m_component;
	private int m_nDirection;

	public ComponentDistance(Component source, Component comp, int nDirection, boolean bNormalDirection)
	{
		m_component = comp;
		m_nDirection = nDirection;
		Point a = centre(source);
		Point b = centre(comp);
		int nSign = bNormalDirection ? 1 : -1;
		width = nSign * (b.x - a.x);
		height = nSign * (b.y - a.y);
	}

	private static Point centre(Component comp)
	{
		Point p = new Point(comp.getWidth() / 2, comp.getHeight() / 2);
		for (Component c = comp; c != null && !(c instanceof java.awt.Window); c = c.getParent())
		{
			p.x += c.getX();
			p.y += c.getY();
		}
		return p;
	}

	public Component getComponent()
	{
		return m_component;
	}

	/**
	 * The distance, with the offset across the direction of travel counted twice, so a component
	 * straight ahead wins over a nearer one off to the side.
	 */
	public int getDistance()
	{
		boolean bHorizontal = m_nDirection == java.awt.event.KeyEvent.VK_LEFT || m_nDirection == java.awt.event.KeyEvent.VK_RIGHT;
		int nAcross = bHorizontal ? height : width;
		int nAlong = bHorizontal ? width : height;
		return (int) java.lang.Math.sqrt((double) nAlong * nAlong + 4.0 * nAcross * nAcross);
	}
}
