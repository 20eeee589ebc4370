package ceej.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An AWT image held in a native bitmap of the graphics engine. The bitmap handle is an int; 0
 * means no bitmap. Pixels arrive through a CEEJImageConsumer fed by the image's producer.
 */
public class CEEJImage extends Image
{
	int nativeBitmap;
	ColorModel colorModel = ColorModel.getRGBdefault();
	int width = -1;
	int height = -1;
	Hashtable props;
	ImageProducer imageProducer;
	boolean started;
	boolean finished;
	boolean isAnimated;
	boolean couldBeAnimated;
	boolean clearToColor = true;
	int flags;
	private final Vector m_notifiers = new Vector();
	private final Object m_lock = new Object();
	private Vector m_frames;
	private int m_lockCount;
	private Thread m_lockOwner;

	/**
	 * An offscreen image of the given size; flags pass on to the engine.
	 */
	public CEEJImage(int width, int height, int flags)
	{
		this.width = width;
		this.height = height;
		this.flags = flags;
		nativeBitmap = createGDev(width, height, colorModel, flags);
		started = true;
		finished = true;
	}

	public CEEJImage(ImageProducer producer)
	{
		imageProducer = producer;
	}

	/**
	 * Loads an image file (a resource of the class path, else a file) into a native bitmap.
	 */
	public static CEEJImage createImageFromResource(String path) throws IOException
	{
		java.io.InputStream in = CEEJImage.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in == null)
			in = new java.io.FileInputStream(path);
		byte[] data;
		try
		{
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			data = out.toByteArray();
		}
		finally
		{
			in.close();
		}
		CEEJImage image = new CEEJImage(java.awt.Toolkit.getDefaultToolkit().createImage(data).getSource());
		image.startConsumption();
		return image;
	}

	public int getNativeBitmap()
	{
		return nativeBitmap;
	}

	public int getWidth(ImageObserver observer)
	{
		if (width == -1)
			prepare(observer);
		return width;
	}

	public int getHeight(ImageObserver observer)
	{
		if (height == -1)
			prepare(observer);
		return height;
	}

	/** A property the producer gave, or null (AnimatedFrame reads a missing one as null). */
	public Object getProperty(String name, ImageObserver observer)
	{
		if (props == null)
			prepare(observer);
		return props == null ? null : props.get(name);
	}

	public ImageProducer getSource()
	{
		if (imageProducer == null)
			imageProducer = new CEEJImageProducer(this);
		return imageProducer;
	}

	public native Graphics getGraphics();

	public void flush()
	{
	}

	private void prepare(ImageObserver observer)
	{
		if (observer != null && !finished)
			addObserver(observer, 0);
		if (!started)
			startConsumption();
	}

	void addObserver(ImageObserver observer, int flags)
	{
		synchronized (m_notifiers)
		{
			for (int i = 0; i < m_notifiers.size(); i++)
				if (((CEEJImageNotifier)m_notifiers.elementAt(i)).observer == observer)
					return;
			m_notifiers.addElement(new CEEJImageNotifier(this, observer, flags));
		}
	}

	/**
	 * Starts the producer once; the consumer then fills the native bitmap.
	 */
	void startConsumption()
	{
		synchronized (this)
		{
			if (started)
				return;
			started = true;
		}
		new CEEJImageConsumer(this, imageProducer).startConsumption();
	}

	void status_noCoords(int status)
	{
		status_bitsDrawn(status, 0, 0, width, height);
	}

	void status_bitsDrawn(int status)
	{
		status_bitsDrawn(status, 0, 0, width, height);
	}

	/**
	 * Tells each observer; one that answers false is dropped.
	 */
	void status_bitsDrawn(int status, int x, int y, int w, int h)
	{
		Object[] notifiers;
		synchronized (m_notifiers)
		{
			notifiers = m_notifiers.toArray();
		}
		for (int i = 0; i < notifiers.length; i++)
		{
			if (!((CEEJImageNotifier)notifiers[i]).doNotify(status, x, y, w, h))
				m_notifiers.removeElement(notifiers[i]);
		}
	}

	void lockImage()
	{
		synchronized (m_lock)
		{
			while (m_lockCount > 0 && m_lockOwner != Thread.currentThread())
			{
				try
				{
					m_lock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
			m_lockOwner = Thread.currentThread();
			m_lockCount++;
		}
	}

	void unlockImage()
	{
		synchronized (m_lock)
		{
			if (--m_lockCount == 0)
			{
				m_lockOwner = null;
				m_lock.notifyAll();
			}
		}
	}

	void createNativeBitmap(ColorModel model)
	{
		if (model != null)
			colorModel = model;
		nativeBitmap = createGDev(width, height, colorModel, flags);
	}

	/**
	 * The first frame of a multi-frame image: keep it and the frames to come.
	 */
	void initAnimation()
	{
		isAnimated = true;
		m_frames = new Vector();
		captureNextFrame();
	}

	void captureNextFrame()
	{
		m_frames.addElement(new AnimatedFrame(this, this));
		status_bitsDrawn(ImageObserver.FRAMEBITS);
	}

	/**
	 * All frames are in: play them in a loop while anyone observes the image.
	 */
	void animationFinished(boolean aborted)
	{
		if (aborted || m_frames == null || m_frames.size() < 2)
			return;
		Thread player = new Thread("CEEJImage animation")
		{
			public void run()
			{
				for (int i = 0; !m_notifiers.isEmpty(); i = (i + 1) % m_frames.size())
				{
					AnimatedFrame frame = (AnimatedFrame)m_frames.elementAt(i);
					lockImage();
					try
					{
						frame.applyFrame();
					}
					finally
					{
						unlockImage();
					}
					status_bitsDrawn(ImageObserver.FRAMEBITS);
					try
					{
						Thread.sleep(frame.delay);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		player.setDaemon(true);
		player.start();
	}

	protected void finalize()
	{
		if (nativeBitmap != 0)
			destroyGDev(nativeBitmap);
		nativeBitmap = 0;
	}

	native int[] getImageData();

	native byte[] getIndexedImageData();

	static native int createGDev(int width, int height, ColorModel model, int flags);

	static native void copyBitmap(int src, int dst, int sx, int sy, int dx, int dy, int w, int h);

	static native void destroyGDev(int bitmap);

	static native byte[] saveNativeBitmap(int bitmap, boolean discard);

	static native int restoreNativeBitmap(byte[] data);
}
