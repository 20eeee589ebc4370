package com.rallavex.updatemon;

import ceej.awt.CEEJColor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Bar that shows the progress of the software update, 0 to 100 percent.  A
 * Canvas, so it paints itself inside the background panel.
 */
public class ProgressMeter extends Canvas
{
  private static final int BAR_HEIGHT = 30;

  /** percent done, 0..100 */
  int progress;

  public ProgressMeter(boolean bReaganUpdate)
  {
    // The frame's HALFVIDEOBLEED: alpha 0x40 comes first in a CEEJColor
    setBackground(bReaganUpdate ? new CEEJColor(0x40, 0x00, 0x00, 0x00) : Color.black);
    setForeground(Color.white);
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(400, BAR_HEIGHT);
  }

  /**
   * Set the percent done; values outside 0..100 are held at the nearest end.
   */
  public void setProgress(int progress)
  {
    this.progress = Math.max(0, Math.min(100, progress));
    repaint();
  }

  public void paint(Graphics g)
  {
    Dimension size = getSize();
    g.setColor(getForeground());
    g.drawRect(0, 0, size.width - 1, size.height - 1);
    g.fillRect(2, 2, (size.width - 4) * progress / 100, size.height - 4);
  }
}
