package ceej.net.image;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The base of the row-by-row decoders: a subclass reads the header and each row as ARGB, and
 * this producer hands the rows to its consumers, on a thread of its own (ImageDecoderRead).
 */
public abstract class ImageDecoder implements ImageProducer {
	private InputStream stream;
	private URLConnection urlConnection;
	private final Vector consumers = new Vector();
	private Thread reader;

	public ImageDecoder(InputStream stream) {
		this.stream = stream;
	}

	public ImageDecoder(URLConnection urlConnection) {
		this.urlConnection = urlConnection;
	}

	abstract void readHeader(InputStream in) throws IOException;

	abstract int getWidth();

	abstract int getHeight();

	abstract void readRow(InputStream in, int row, int[] pixels) throws IOException;

	public synchronized void addConsumer(ImageConsumer ic) {
		if (ic != null && !consumers.contains(ic))
			consumers.addElement(ic);
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
		consumers.removeElement(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
	}

	/** Adds the consumer and starts the reading thread if none runs. */
	public synchronized void startProduction(ImageConsumer ic) {
		addConsumer(ic);
		if (reader == null)
			reader = new ImageDecoderRead(this);
	}

	private synchronized ImageConsumer[] getConsumers() {
		ImageConsumer[] ic = new ImageConsumer[consumers.size()];
		consumers.copyInto(ic);
		return ic;
	}

	private void startConsumer(ImageConsumer ic, int width, int height, Vector rows, Vector started) {
		started.addElement(ic);
		ColorModel cm = ColorModel.getRGBdefault();
		ic.setDimensions(width, height);
		ic.setProperties(new Hashtable());
		ic.setColorModel(cm);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
					| ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		for (int row = 0; row < rows.size(); row++)
			ic.setPixels(0, row, width, 1, cm, (int[]) rows.elementAt(row), 0, width);
	}

	/** Decodes the image once, row by row, for every consumer. */
	void readImage() {
		InputStream in = null;
		int status = ImageConsumer.STATICIMAGEDONE;
		int width = 0, height = 0;
		Vector rows = null;
		Vector started = new Vector();
		try {
			in = new BufferedInputStream(stream != null ? stream : urlConnection.getInputStream());
			readHeader(in);
			width = getWidth();
			height = getHeight();
			ColorModel cm = ColorModel.getRGBdefault();
			rows = new Vector();
			ImageConsumer[] ic = getConsumers();
			for (int i = 0; i < ic.length; i++)
				startConsumer(ic[i], width, height, rows, started);
			for (int row = 0; row < height; row++) {
				int[] pixels = new int[width];
				readRow(in, row, pixels);
				rows.addElement(pixels);
				ic = getConsumers();
				for (int i = 0; i < ic.length; i++)
					if (started.contains(ic[i]))
						ic[i].setPixels(0, row, width, 1, cm, pixels, 0, width);
					else
						startConsumer(ic[i], width, height, rows, started);
			}
		} catch (IOException e) {
			status = ImageConsumer.IMAGEERROR;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		// a consumer that startProduction adds from here on starts a new reader
		ImageConsumer[] ic;
		synchronized (this) {
			ic = getConsumers();
			consumers.removeAllElements();
			reader = null;
		}
		for (int i = 0; i < ic.length; i++) {
			if (rows != null && !started.contains(ic[i]))
				startConsumer(ic[i], width, height, rows, started);
			ic[i].imageComplete(status);
		}
	}
}
