package rallavex.screens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import rallavex.framework.ContentPanel;

/**
 * Shows the colour bars test pattern over the whole screen: white, yellow, cyan, green,
 * magenta, red and blue at 75% level.
 */
public class ColorBars extends ContentPanel
{
	private static final Color[] BARS = { new Color(191, 191, 191), new Color(191, 191, 0),
		new Color(0, 191, 191), new Color(0, 191, 0), new Color(191, 0, 191), new Color(191, 0, 0),
		new Color(0, 0, 191) };

	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension size = getSize();
		for (int i = 0; i < BARS.length; i++)
		{
			int x = size.width * i / BARS.length;
			g.setColor(BARS[i]);
			g.fillRect(x, 0, size.width * (i + 1) / BARS.length - x, size.height);
		}
	}
}
