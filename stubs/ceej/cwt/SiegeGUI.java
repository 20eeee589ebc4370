// Stand-in for the VM's native graphics engine (the SiegeGUI library): widgets drawn with Java2D in one AWT window.
package ceej.cwt;

import java.awt.BasicStroke;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import ceej.cwt.effects.LinearGradientShader;

/**
 * The natives of Desktop, Widget, Graphics and Attribute that Calibrator and the plugin viewer
 * reach. Each widget draws into an image of its own; the engine's window (the screen, shown while
 * a widget besides the desktop is visible) shows the visible widgets front over back, and hands
 * the window's mouse and key events to the widget that holds the mouse capture, else to the
 * frontmost visible widget under the pointer.
 */
final class SiegeGUI
{
	/** What an Attribute holds. */
	static final class Attr
	{
		int argb = 0xff000000, flags, mode = Attribute.SRCOVER_MODE;
		float textSize = 12, frameSize = 0;
		Shader shader;
	}

	static final Map<Attribute, Attr> ms_attributes = Collections.synchronizedMap(new WeakHashMap<Attribute, Attr>());
	static final Map<Graphics, BufferedImage> ms_images = Collections.synchronizedMap(new WeakHashMap<Graphics, BufferedImage>());
	/** The widgets on the desktop, back to front. */
	static final ArrayList<Widget> ms_widgets = new ArrayList<Widget>();
	static Widget ms_capture;
	static int[] ms_calibration;
	static Frame ms_screen;

	static Attr attr(Attribute a)
	{
		Attr s = ms_attributes.get(a);
		if (s == null)
			ms_attributes.put(a, s = new Attr());
		return s;
	}

	/** Sets up a widget: its bounds and flags, and a graphics of its size to draw on. */
	static boolean init(Widget w, Widget parent, int gx, int gy, int width, int height, int flags)
	{
		try
		{
			for (String f : new String[] { "gx", "gy", "width", "height" })
			{
				java.lang.reflect.Field field = Widget.class.getDeclaredField(f);
				field.setAccessible(true);
				field.setInt(w, f.equals("gx") ? gx : f.equals("gy") ? gy : f.equals("width") ? width : height);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		w.parent = parent;
		w.flags = flags;
		int[] pixels = new int[Math.max(1, width * height)];
		w.nativeGraphics = new Graphics(Math.max(1, width), Math.max(1, height), 32, width * 4, pixels, null, 0);
		if (parent != null)
		{
			synchronized (ms_widgets)
			{
				ms_widgets.add(w);
			}
		}
		changed(w);
		return true;
	}

	static void createFromArray(Graphics g, int width, int height, Object pixels)
	{
		DirectColorModel cm = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000);
		ms_images.put(g, new BufferedImage(cm, Raster.createWritableRaster(cm.createCompatibleSampleModel(width, height),
			new DataBufferInt((int[])pixels, width * height), null), false, null));
	}

	static Graphics2D g2(Graphics g, Attribute a)
	{
		Graphics2D g2 = ms_images.get(g).createGraphics();
		Attr s = attr(a);
		g2.setColor(new java.awt.Color(s.argb, true));
		g2.setFont(font(s));
		g2.setStroke(new BasicStroke(Math.max(1, s.frameSize)));
		if (s.shader instanceof LinearGradientShader && ((LinearGradientShader)s.shader).getColors() != null)
		{
			LinearGradientShader l = (LinearGradientShader)s.shader;
			g2.setPaint(new GradientPaint(l.getX0(), l.getY0(), new java.awt.Color(l.getColors()[0].getARGB(), true),
				l.getX1(), l.getY1(), new java.awt.Color(l.getColors()[1].getARGB(), true)));
		}
		return g2;
	}

	static java.awt.Font font(Attr s)
	{
		return new java.awt.Font("Dialog", java.awt.Font.PLAIN, Math.max(1, Math.round(s.textSize)));
	}

	static java.awt.FontMetrics metrics(Attribute a)
	{
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font(attr(a)));
	}

	static void drawRect(Graphics g, int x, int y, int w, int h, Attribute a)
	{
		Graphics2D g2 = g2(g, a);
		if ((attr(a).flags & Attribute.FRAME) != 0)
			g2.drawRect(x, y, w - 1, h - 1);
		else
			g2.fillRect(x, y, w, h);
		g2.dispose();
	}

	static void drawLine(Graphics g, int x0, int y0, int x1, int y1, Attribute a)
	{
		Graphics2D g2 = g2(g, a);
		g2.drawLine(x0, y0, x1, y1);
		g2.dispose();
	}

	static void drawString(Graphics g, String s, int x, int y, Attribute a)
	{
		Graphics2D g2 = g2(g, a);
		g2.drawString(s, x, y);
		g2.dispose();
	}

	/** Redraws the widgets over the area, then shows the screen. */
	static void invalidate(final Widget w)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if ((w.flags & Widget.VISIBLE) != 0 && w.nativeGraphics != null)
					w.update(w.nativeGraphics);
				if (ms_screen != null)
					ms_screen.repaint();
			}
		});
	}

	/** A widget's flags or place changed: the screen shows while any widget is visible. */
	static void changed(Widget w)
	{
		boolean visible = false;
		synchronized (ms_widgets)
		{
			if ((w.flags & Widget.VISIBLE) == 0)
				ms_capture = ms_capture == w ? null : ms_capture;
			for (Widget each : ms_widgets)
				visible |= (each.flags & Widget.VISIBLE) != 0;
		}
		final boolean show = visible;
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if (show && ms_screen == null)
					ms_screen = createScreen();
				if (ms_screen != null)
				{
					ms_screen.setVisible(show);
					ms_screen.repaint();
				}
			}
		});
	}

	static void moveToFront(Widget w)
	{
		synchronized (ms_widgets)
		{
			if (ms_widgets.remove(w))
				ms_widgets.add(w);
		}
		invalidate(w);
	}

	static void dispose(Widget w)
	{
		synchronized (ms_widgets)
		{
			ms_widgets.remove(w);
			if (ms_capture == w)
				ms_capture = null;
		}
		w.flags &= ~Widget.VISIBLE;
		changed(w);
	}

	static Frame createScreen()
	{
		Frame screen = new Frame()
		{
			public void update(java.awt.Graphics g)
			{
				paint(g);
			}

			public void paint(java.awt.Graphics g)
			{
				Widget[] widgets;
				synchronized (ms_widgets)
				{
					widgets = ms_widgets.toArray(new Widget[0]);
				}
				for (Widget w : widgets)
					if ((w.flags & Widget.VISIBLE) != 0 && w.nativeGraphics != null)
						g.drawImage(ms_images.get(w.nativeGraphics), w.gx, w.gy, null);
			}
		};
		screen.setUndecorated(true);
		screen.setBounds(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				deliverMouse(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				deliverMouse(e);
			}

			public void mouseDragged(MouseEvent e)
			{
				deliverMouse(e);
			}
		};
		screen.addMouseListener(mouse);
		screen.addMouseMotionListener(mouse);
		screen.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				Widget w = target(-1, -1);
				if (w != null)
					w.handleKeyEvent(e.getID(), e.getKeyCode(), e.getKeyLocation(), e.getModifiers(), e.getWhen());
			}
		});
		return screen;
	}

	static void deliverMouse(MouseEvent e)
	{
		Widget w = target(e.getX(), e.getY());
		if (w != null)
			w.handleMouseEvent(e.getID(), e.getX(), e.getY(), e.getClickCount(), e.getWhen());
	}

	/** The widget with the capture, else the frontmost visible one at x, y (any, for keys). */
	static Widget target(int x, int y)
	{
		synchronized (ms_widgets)
		{
			if (ms_capture != null)
				return ms_capture;
			for (int i = ms_widgets.size() - 1; i >= 0; i--)
			{
				Widget w = ms_widgets.get(i);
				if ((w.flags & Widget.VISIBLE) != 0 && (x < 0 || (x >= w.gx && y >= w.gy && x < w.gx + w.width && y < w.gy + w.height)))
					return w;
			}
		}
		return null;
	}
}
