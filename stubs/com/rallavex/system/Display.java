// Stands in for the device platform's display (com.rallavex.system.Display): the size is the AWT screen's.
package com.rallavex.system;

import java.awt.Toolkit;

public class Display
{
	public static int getScreenWidth()
	{
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int getScreenHeight()
	{
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	/**
	 * Turns the frame buffer output on or off; an X display has no separate frame buffer to switch,
	 * so there is nothing to do.
	 */
	public static void enableFrameBuffer(boolean bEnable)
	{
	}
}
