package ceej.net.image;

import ceej.net.file.FileURLConnection;
import ceej.net.res.ResURLConnection;
import ceej.util.NullInputStream;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Produces images through the native decodeJPEG. Exactly one source is set, by the chosen
 * constructor: a stream, a URL connection, or a byte range.
 */
public class JPEGDecoder implements ImageProducer, CEEJImageDecoder {
    private InputStream stream;
    private URLConnection urlConnection;
    /**
     * Only the first getInputStream call uses the connection's own stream. Every later call
     * reopens the URL.
     */
    private boolean firstConnection = true;
    private Vector consumers = new Vector();

    private static ColorModel grayColorModel;
    private static ColorModel rgbColorModel = ColorModel.getRGBdefault();

    /**
        * Stores the source data from a byte[]
    */
    private byte data[];
    private int offset;
    private int length;

    /**
     * Hints sent to every consumer: rows arrive top-down, each row is complete, and there is a
     * single frame.
     */
    private static final int commonHintBits = ImageConsumer.TOPDOWNLEFTRIGHT
                                              | ImageConsumer.COMPLETESCANLINES
                                              | ImageConsumer.SINGLEFRAME;

    public JPEGDecoder(InputStream stream) {
        this.stream = stream;
    }
    public JPEGDecoder(URLConnection urlConnection) {
        this.urlConnection = urlConnection;
    }
    public JPEGDecoder(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Sources are tried in a fixed order: stream, then byte range, then connection. A failure
     * opening the connection returns a NullInputStream instead of throwing.
     */
    protected InputStream getInputStream() {
        if (stream != null) {
            return stream;
        } else if (data != null) {
            return new ByteArrayInputStream(data, offset, length);
        } else {
            try {
                // The lock keeps two callers from both taking the connection's own stream.
                synchronized(this) {
                    URL url = urlConnection.getURL();
                    if (url != null && !firstConnection) {
                        return url.openStream();
                    }
                    /*
                     * The first call uses the connection's own stream;
                     * later calls open a new stream from the URL.
                     */
                    firstConnection = false;
                    return urlConnection.getInputStream();
                }
            } catch (Exception e) {
                return new NullInputStream();
            }
        }
    }

    /**
        * Registers an ImageConsumer unless it is null or already registered.
        */
    public void addConsumer(ImageConsumer ic) {
        if (ic == null)
            return;
        if (!isConsumer(ic)) {
            consumers.addElement(ic);
        }
    }

    /**
        * Returns true if the specified ImageConsumer is already on the list
        * of consumers.
        */
    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    /**
        * Removes an ImageConsumer from the list of listeners for this
        * data stream.
        */
    public void removeConsumer(ImageConsumer ic) {
        consumers.removeElement(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer cons) {
        startProduction(cons);
    }

    /**
        * Decodes the image and sends it to all pending consumers.
        * @see java.awt.image.ColorModel
        */
    public void startProduction(ImageConsumer cons) {
        addConsumer (cons);
        InputStream is = null;
        ImageConsumer[] ic;
        // The snapshot and clearing happen under one lock. A consumer added while decoding runs
        // waits for the next startProduction call.
        synchronized (consumers) {
            ic = new ImageConsumer[consumers.size()];
            consumers.copyInto(ic);
            // Take all pending consumers off the list.
            for (int i = 0; i < ic.length; i++) {
                consumers.removeElement (ic[i]);
            }
        }
        // Returns before any source is opened when nothing is pending, for example when cons is
        // null and the list was empty.
        if (ic.length == 0) {
            return;
        }
        is = getInputStream();
        try {
            decodeJPEG(is, new byte[1024], ic);
            for (int i = 0; i < ic.length; i++) {
                ic[i].imageComplete (ImageConsumer.STATICIMAGEDONE);
            }
        } catch (IOException e) {
            for (int i = 0; i < ic.length; i++) {
                ic[i].imageComplete (ImageConsumer.IMAGEERROR);
            }
            for (int i = 0; i < ic.length; i++) {
                ic[i].imageComplete (ImageConsumer.IMAGEABORTED);
            }
        }
        try {
            is.close();
        } catch (IOException e) {}
    }

    /**
        * IndexColorModel representing grayscale values 0..255.
        */
    static synchronized ColorModel getGrayColorModel() {
        // Built lazily once and then shared. Static synchronization stops concurrent callers from
        // each building one.
        if (grayColorModel == null) {
            byte[] r = new byte[256];
            for (int i = 0; i < 256; i++)
                r[i] = (byte) i;
            // Index i maps to gray level i, so index 128 becomes (128,128,128).
            grayColorModel = new IndexColorModel(8, 256, r, r, r);
        }
        return grayColorModel;
    }

    /**
        * Called from native code.
        * Takes the header information and sends the data to the consumers.
        */
    final int[] setHeader(ImageConsumer[] ic, int w, int h, int g) {
        // A nonzero g selects the grayscale model. The method returns a fresh int buffer one row
        // of width w long.
        ColorModel cm = rgbColorModel;
        if (g != 0) {
            cm = getGrayColorModel();
        }
        // Every consumer receives the same empty property table.
        Hashtable props = new Hashtable(23);
        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            consumer.setDimensions(w, h);
            consumer.setColorModel(cm);
            consumer.setProperties(props);
            consumer.setHints(commonHintBits);
        }
        return new int[w];
    }

    /**
        * Called from native code.
        * Once a row of pixels decoded, it will be sent to the consumer
        * using this method.
        */
    final boolean setPixels(ImageConsumer[] ic, int g, int[] cmap,
                               int width, int row, int bands) {
        // Reads the field directly, so setHeader must already have run with the same nonzero g to
        // build grayColorModel.
        ColorModel cm = (g != 0) ? grayColorModel : rgbColorModel;
        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            // bands is passed as the height, so one call may deliver several rows starting at row,
            // each width pixels apart.
            consumer.setPixels(0, row, width, bands, cm, cmap, 0, width);
        }
        return true;
    }

    /**
        * This method decodes the JPEG image.
        */
    void decodeJPEG(InputStream is, byte buf[], ImageConsumer[] ids) throws IOException {
        // The JDK's decoder stands in for the VM's, feeding the same callbacks.
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(is);
        if (img == null)
            throw new IOException("not a JPEG image");
        int[] row = setHeader(ids, img.getWidth(), img.getHeight(), 0);
        for (int y = 0; y < img.getHeight(); y++) {
            img.getRGB(0, y, img.getWidth(), 1, row, 0, img.getWidth());
            setPixels(ids, 0, row, img.getWidth(), y, 1);
        }
    }

    public String toString() {
        return this.getClass().getName()
               + "[source="
               + (stream != null ? stream.toString() : (data != null ? data.toString() : urlConnection.toString()))
               + "]";
    }

    /**
     * Returns true only for a byte range, a FileURLConnection or a ResURLConnection. A supplied
     * stream always gives false.
     */
    public boolean canFastLoadImage() {
        if (stream != null) {
            return false;
        } else if (data != null) {
            return true;
        } else if (urlConnection instanceof FileURLConnection) {
            return true;
        } else if (urlConnection instanceof ResURLConnection) {
            return true;
        }
        return false;
    }
}
