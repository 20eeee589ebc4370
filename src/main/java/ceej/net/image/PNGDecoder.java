package ceej.net.image;

import ceej.lang.VMSupport;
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
 * Same production scheme as JPEGDecoder. Here the color model is chosen per image by whichever
 * setHeader variant runs.
 */
public class PNGDecoder implements ImageProducer, CEEJImageDecoder {
    private InputStream stream;
    private URLConnection urlConnection;
    private boolean firstConnection = true;
    private Vector consumers = new Vector();

    private static ColorModel rgbColorModel = ColorModel.getRGBdefault();
    /**
     * Instance state that each setHeader or setHeader8Bit call overwrites. setPixels8Bit reads it
     * afterwards.
     */
    private ColorModel mColorModel;

    private byte data[];
    private int offset;
    private int length;

    private int[] scanLine;
    private byte[] scanLine8Bit;

    private static final boolean VERBOSE = VMSupport.getSystemPropertyBool("ceej.net.image.pngdecoder.verbose");
    private final static void verbose(String s) {
        if (VERBOSE) {
            System.out.println("PNGDecoder: " + s);
        }
    }

    private static final int commonHintBits = ImageConsumer.TOPDOWNLEFTRIGHT
                                              | ImageConsumer.COMPLETESCANLINES
                                              | ImageConsumer.SINGLEFRAME;

    public PNGDecoder(InputStream stream) {
        this.stream = stream;
    }
    public PNGDecoder(URLConnection urlConnection) {
        this.urlConnection = urlConnection;
    }
    public PNGDecoder(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    protected InputStream getInputStream() {
        if (stream != null) {
            return stream;
        } else if (data != null) {
            return new ByteArrayInputStream(data, offset, length);
        } else {
            try {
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
        InputStream is = getInputStream();
        ImageConsumer[] ic;
        // Snapshot and clear under one lock, so consumers added during decoding are served by a
        // later startProduction call.
        synchronized (consumers) {
            ic = new ImageConsumer[consumers.size()];
            consumers.copyInto(ic);
            // Take all pending consumers off the list.
            for (int i = 0; i < ic.length; i++) {
                consumers.removeElement (ic[i]);
            }
        }
        try {
            // The native decoder receives a 4096-byte scratch buffer.
            decodePNG(is, new byte[4096], ic);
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
        * Called from native code.
        * Takes the header information and sends the data to the consumers.
        */
    final int[] setHeader(ImageConsumer[] ic, int w, int h, int bitDepth) {
        Hashtable props = new Hashtable(23);

        // Always the default ARGB model, whatever bitDepth is.
        mColorModel = rgbColorModel;
        scanLine = new int[w];
        // The estimate assumes 4 bytes per pixel. For example, 640x480 gives 1200 kBytes.
        verbose("creating 32bit image(w=" + w + ", h=" + h + ")=" + ((4 * w * h) / 1024) + "kBytes.");

        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            consumer.setDimensions(w, h);
            consumer.setProperties(props);
            consumer.setHints(commonHintBits);
            consumer.setColorModel(mColorModel);
        }
        // The same array is also kept in scanLine.
        return scanLine;
    }

    /**
        * Called from native code.
        * Takes the header information and sends the data to the consumers.
        */
    final byte[] setHeader8Bit(ImageConsumer[] ic, int w, int h, int bitDepth, byte[] CMAP) {
        Hashtable props = new Hashtable(23);
        // The estimate assumes 1 byte per pixel. For example, 640x480 gives 300 kBytes.
        verbose("creating 8bit image(w=" + w + ", h=" + h + ", size=" + ((w * h) / 1024) + "kBytes.");

        // CMAP holds 4 bytes per entry, including alpha, so a 1024-byte CMAP gives 256 entries.
        // With 8 bits, 256 is the most it can index.
        mColorModel = new IndexColorModel(8, CMAP.length / 4, CMAP, 0, true);

        scanLine8Bit = new byte[w];

        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            consumer.setDimensions(w, h);
            consumer.setProperties(props);
            consumer.setHints(commonHintBits);
            consumer.setColorModel(mColorModel);
        }
        return scanLine8Bit;
    }

    /**
        * Called from native code.
        * Once a row of pixels decoded, it will be sent to the consumer
        * using this method.
        */
    final boolean setPixels(ImageConsumer[] ic, int[] cmap, int width, int row) {
        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            // Uses rgbColorModel, not mColorModel. Each call delivers exactly one row.
            consumer.setPixels(0, row, width, 1, rgbColorModel , cmap, 0, width);
        }
        return true;
    }

    /**
        * Called from native code.
        * Once a row of pixels decoded, it will be sent to the consumer
        * using this method.
        */
    final boolean setPixels8Bit(ImageConsumer[] ic, byte[] cmap, int width, int row) {
        for (int i = 0; i < ic.length; i++) {
            ImageConsumer consumer = ic[i];
            // Relies on setHeader8Bit having set mColorModel for this image.
            consumer.setPixels(0, row, width, 1, mColorModel , cmap, 0, width);
        }
        return true;
    }
    
    /**
        * This method decodes the PNG image.
        */
    void decodePNG(InputStream is, byte buf[], ImageConsumer[] ids) throws IOException {
        // The JDK's decoder stands in for the VM's, feeding the same callbacks.
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(is);
        if (img == null)
            throw new IOException("not a PNG image");
        int[] row = setHeader(ids, img.getWidth(), img.getHeight(), 32);
        for (int y = 0; y < img.getHeight(); y++) {
            img.getRGB(0, y, img.getWidth(), 1, row, 0, img.getWidth());
            setPixels(ids, row, img.getWidth(), y);
        }
    }
    
    public String toString() {
        return this.getClass().getName()
               + "[source="
               + (stream != null ? stream.toString() : (data != null ? data.toString() : urlConnection.toString()))
               + "]";
    }

    /**
     * Returns true only for a byte range, a FileURLConnection or a ResURLConnection.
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
