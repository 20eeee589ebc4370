package ceej.net.image;

import ceej.util.NullInputStream;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Decoder for BMP images.
 * Limitations:
 * Supports only 8-bit and 24-bit images.
*/


public class BMPDecoder implements ImageProducer, CEEJImageDecoder {

  private InputStream		mStream;
  private URLConnection	mCon;
  private byte[]				mData;
  private int					mOffset;
  private int					mLength;
  private Vector				mConsumers;
	// later connections reopen the stream from the URL
	private boolean mFirstConnection = true;

  /**
   * Constructor specifying an image data stream as the source.
   * The BMPDecoder uses the InputStream to retrieve the image data.
   * @param is the InputStream containing the image data
   */
  public BMPDecoder(InputStream is) {
	mStream = is;
  }

  /**
   * Constructor specifying a URLConnection as the source.
   * The BMPDecoder uses the URLConnection to open an InputStream
   * where it retrieves the image data.
   * @param con the URLConnection
   */
  public BMPDecoder(URLConnection con) {
	mCon = con;
  }

  /**
   * Constructor specifying a byte array containing the image data as the source.
   * The BMPDecoder decodes the image data from the byte array. The byte
   * array must contain a complete image file.
   * @param data a byte array containing the image data
   * @param offset offset in byte array to start
   * @param length number of bytes from array to use
   */
  public BMPDecoder(byte[] data, int offset, int length) {
	mData = data;
	mOffset = offset;
	mLength = length;
  }

  /**
   * Get an InputStream object to read the image data from.
   * @return InputStream object to read the image data from
   */
  protected InputStream getInputStream() {

	if (mStream != null) {
	  return mStream;
	}
	if (mData != null) {
	  return new ByteArrayInputStream(mData, mOffset, mLength);
	}

	try {

		URL theURL = null;


	  /*
	   * Use the connection's stream the first time, otherwise
	   * go back to the URL
	   */
		synchronized (this)
		{
      theURL = mCon.getURL();
      if (theURL != null && !mFirstConnection)
      {
        return theURL.openStream();
      }
      else
      {
        mFirstConnection = false;
        return mCon.getInputStream();
      }
		}
	} catch (Exception e) {
	  return new NullInputStream();
	}

  }

  /**
   * Add a consumer to the list of consumers interested in data for the
   * image being decoded by this BMPDecoder instance.
   * @param consumer the ImageConsumer object to add to the list of consumers
   *                 interested in this image
   */
  public void addConsumer(ImageConsumer consumer) {
	
		if (consumer == null)
		{
			return;
		}
		
	if (mConsumers == null) {
	  mConsumers = new Vector();
	}
	
	if ( (consumer != null) && !mConsumers.contains(consumer)) {
	  mConsumers.addElement(consumer);
	}
  }

  /**
   * Determine whether an ImageConsumer object is on the list of consumers
   * interested in data for this image.
   * @param of the ImageConsumer object to look for
   * @return true if consumer is in list
   */
  public boolean isConsumer(ImageConsumer of) {
	if (mConsumers == null) {
	  return false;
	} else {
	  return mConsumers.contains(of);
	}
  }

  /**
   * Remove a consumer from the list of consumers
   * interested in data for this image.
   * @param consumer the ImageConsumer object to remove from the list of consumers
   *                 interested in this image
   */
  public void removeConsumer(ImageConsumer consumer) {
	if (mConsumers != null) {
	  mConsumers.removeElement(consumer);
	}
  }

  /**
   * This dummy method has no effect.
   */
  public void requestTopDownLeftRightResend(ImageConsumer ic) {
  }

  /**
   * Add the consumer to the list of consumers
   * and start the ImageConsumers reading the image info from the
   * input stream.
   * @param consumer the ImageConsumer object to add to the list of consumers
   *                 interested in this image
   */
  public void startProduction(ImageConsumer consumer) {
	  
	  if (consumer == null)
	  {
		  return;
	  }
	  
	addConsumer(consumer);

	ImageConsumer[] consumers = null;

	synchronized (mConsumers) 
	{
		consumers = new ImageConsumer[ mConsumers.size() ];
		mConsumers.copyInto(consumers);
		mConsumers.removeAllElements();
	}

	InputStream is = getInputStream();

	try {
		decodeBMP(is, consumers);
	}
	catch (IOException e1) 
	{
		// report the error
		for (int i = 0; i < consumers.length; i++) {
			consumers[i].imageComplete(consumers[i].IMAGEERROR);
		}
	
		// stop the image at this point
		for (int i = 0; i < consumers.length; i++) {
			consumers[i].imageComplete(consumers[i].IMAGEABORTED);
		}
	} 
	finally 
	{
		if (is != null) 
		{
			try 
			{
				is.close();
			} catch (IOException ioe) { }
		}
	}

  }


	public final void readFully(InputStream aStream, byte b[]) throws IOException
  {
	  int remaining = b.length;
	  int idx = 0;

	  // chunk up the reads depending on how we're doing
	  while (remaining >0)
	  {
      int numbytes = aStream.read(b, idx, remaining);
      if (numbytes == -1)
      {
        throw new EOFException();
      }
      remaining -= numbytes;
      idx += numbytes;
    }
		return;
  }








  /**
   * Decodes a bitmap from an input stream.
   * @param is the InputStream to read from
   * @param consumers the ImageConsumer objects feeding from this ImageProducer
   */
  void decodeBMP(InputStream is, ImageConsumer[] consumers) throws IOException {

	int bitmapOffset, width, height, headerSize, compression;
	int planes, bitsPerPixel, colorUsed, colorImportant;
	int imageSize, xPelsPerMeter, yPelsPerMeter;

		// read the file header bytes 0-13
		byte fileIntBytes[] = new byte[LEN_BITMAPFILEHEADER];
		readFully(is,fileIntBytes);
		// read the bitmap info header
		byte intBytes[] = new byte[LEN_BITMAPINFOHEADER];
		readFully(is,intBytes);

		// check for the "BM" signature
		if (!( (fileIntBytes[0]==0x42) && (fileIntBytes[1]==0x4d))){
			throw new IOException("Invalid BMP signature");
		}

		// all header fields are little endian
		bitmapOffset = (fileIntBytes[13] & 0xff) << 24 | (fileIntBytes[12] & 0xff) << 16 | (fileIntBytes[11] & 0xff) << 8 | fileIntBytes[10] & 0xff;
		headerSize = (intBytes[3] & 0xff) << 24 | (intBytes[2] & 0xff) << 16 | (intBytes[1] & 0xff) << 8 | intBytes[0] & 0xff;
		width = (intBytes[7] & 0xff) << 24 | (intBytes[6] & 0xff) << 16 | (intBytes[5] & 0xff) << 8 | intBytes[4] & 0xff;
		height = (intBytes[11] & 0xff) << 24 | (intBytes[10] & 0xff) << 16 | (intBytes[9] & 0xff) << 8 | intBytes[8] & 0xff;
		planes = (intBytes[13] & 0xff) << 8 | intBytes[12] & 0xff;
		bitsPerPixel = (intBytes[15] & 0xff) << 8 | intBytes[14] & 0xff;
		compression = intBytes[19] << 24 | intBytes[18] << 16 | intBytes[17] << 8 | intBytes[16];
		imageSize = (intBytes[23] & 0xff) << 24 | (intBytes[22] & 0xff) << 16 | (intBytes[21] & 0xff) << 8 | intBytes[20] & 0xff;
		xPelsPerMeter = (intBytes[27] & 0xff) << 24 | (intBytes[26] & 0xff) << 16 | (intBytes[25] & 0xff) << 8 | intBytes[24] & 0xff;
		yPelsPerMeter = (intBytes[31] & 0xff) << 24 | (intBytes[30] & 0xff) << 16 | (intBytes[29] & 0xff) << 8 | intBytes[28] & 0xff;
		colorUsed = (intBytes[35] & 0xff) << 24 | (intBytes[34] & 0xff) << 16 | (intBytes[33] & 0xff) << 8 | intBytes[32] & 0xff;
		colorImportant = (intBytes[39] & 0xff) << 24 | (intBytes[38] & 0xff) << 16 | (intBytes[37] & 0xff) << 8 | intBytes[36] & 0xff;

		if (width <= 0 || height <= 0) {
			throw new IOException("Invalid BMP dimensions " + width + "x" + height);
		}
		if (imageSize < 0) {
			throw new IOException("Invalid BMP image size " + imageSize);
		}
		if (compression != 0) {
			throw new IOException("BMP compression " + compression + " not supported.");
		}

		// skip the rest of a larger info header
		skipFully(is, (long) headerSize - LEN_BITMAPINFOHEADER);
		long headerBytes = LEN_BITMAPFILEHEADER + Math.max(headerSize, LEN_BITMAPINFOHEADER);



	for (int i = 0; i < consumers.length; i++) {
	  consumers[i].setDimensions(width, height);
	}

	// 24 bit bmp file
	if (bitsPerPixel==24) {

	  ColorModel model = ColorModel.getRGBdefault();
	  
	  // determine how much padding each row has, limited to 4 bytes

    int justThePixels = checkedSize((long) width * 3);
    int thePadding = (4 - justThePixels % 4) % 4;
    int rowBytes = checkedSize((long) justThePixels + thePadding);

    // skip any gap before the pixel data
    skipFully(is, bitmapOffset - headerBytes);

    // read in the data
    byte[]tmpData = new byte[checkedSize((long) rowBytes * height)];
    readFully(is,tmpData);
    int[] row = new int[width];

    int numPixels = width;

	  for (int i = 0; i < consumers.length; i++) 
    {
	    consumers[i].setColorModel(model);
	  }

    int offset = 0;

    // rows are stored bottom up, each pixel as blue, green, red
    for (int i = 0; i < height; i++)
    {
      for (int x = 0; x < numPixels; x++)
        row[x] = 0xff000000 | (tmpData[offset+3*x+2] & 0xff) << 16 | (tmpData[offset+3*x+1] & 0xff) << 8 | (tmpData[offset+3*x] & 0xff);
      for (int j = 0; j < consumers.length; j++)
      {
        consumers[j].setPixels(0, height-i-1, numPixels, 1, model, row, 0, numPixels);
      }
			offset += rowBytes;
    }
	 } 
	 else if (bitsPerPixel == 8) 
   {
	  int nColors = 0;

	  // # of entries in colormap
	  if (colorUsed > 0) 
	  {
		  // there is a colorUsed field to read
		  if (colorUsed > (1 << bitsPerPixel))
		  {
			  throw new IOException("Invalid BMP palette size " + colorUsed);
		  }
		  nColors = colorUsed;
	  } 
	  else
	  {
		// no colorUsed field so assume maximum
		nColors = (1 << bitsPerPixel);
	  }

	  if (imageSize == 0) 
	  {
      long linespace = (long) width * bitsPerPixel;
      long bytespace = (linespace + 31) & ~31L;
      long bytewidth = bytespace >> 3;
      imageSize = checkedSize(bytewidth * height);
	  }

	  // read the color information
	  byte[]cols = new byte[nColors*4];
	  readFully(is, cols);
	  // skip any gap before the pixel data
	  skipFully(is, bitmapOffset - headerBytes - cols.length);

	  // turn the reserved byte of each entry into an alpha value,
	  // any non-zero reserved byte means the palette has alpha

	  Object 	 pal;
	  boolean	 hasAlpha = false;
	  byte[]colors;
	  int	 i;

	  for(i=0; i<nColors*4; i+=4)
	  {
		int	reserved = cols[i+3]&0xff;

		if (reserved!=0)
		{
			hasAlpha = true;
		}

		cols[i+3] = (byte)(255 - reserved);
	  }

	  if (hasAlpha==true)
	  {
      // We're going to need a 32 bit colormap
      // swap the Red and Blue around from the bitmap load
			for(i=0; i<nColors*4; i+=4)
	    {
				byte red = cols[i+2];
				cols[i+2] = cols[i+0];
				cols[i+0] = red;
			}
			colors = cols;
	  }
		else
		{

      // Build a 24 bit colormap, swapping Red and Blue bytes
      byte[]rgb = new byte[nColors*3];
      int rgbIdx = 0;
			int colDex = 0;

      for(i=0; i<nColors; i++)
      {
				rgb[rgbIdx++] = cols[colDex+2];
				rgb[rgbIdx++] = cols[colDex+1];
				rgb[rgbIdx++] = cols[colDex+0];

				colDex += 4;
      }

			colors = rgb;
		}
	
		
		
	  
		pal = new IndexColorModel(8, nColors, colors, 0, hasAlpha);


	  for (i = 0; i < consumers.length; i++) {
		consumers[i].setColorModel( (ColorModel) pal);
	  }

	  // rows are stored bottom up
	  int theImageSize = imageSize/height;
	  int justThePixels = width;
	  int thePadding = theImageSize - justThePixels;
	  if (thePadding < 0)
	  {
		  throw new IOException("Invalid BMP image size " + imageSize);
	  }

    byte[]tmpData = new byte[checkedSize((long) (width+thePadding) * height)];
    readFully(is, tmpData);

    int offset = 0;

    for (i = 0; i < height; i++)
    {
      for (int j = 0; j < consumers.length; j++)
      {
        consumers[j].setPixels(0, height-i-1, width, 1, (ColorModel)pal, tmpData, offset, width+thePadding);

      }
			offset += width+thePadding;
    }
	 }
	 else 
	 {
		// we don't support anything else
		throw (new IOException("BMP bit depth "+bitsPerPixel+" not supported."));
	 }

	for (int i = 0; i < consumers.length; i++) {
	  consumers[i].imageComplete(consumers[i].STATICIMAGEDONE);
	}
  }

  // size computed from header fields, must fit in an array
  private static int checkedSize(long size) throws IOException {
	if (size < 0 || size > Integer.MAX_VALUE) {
	  throw new IOException("Invalid BMP data size " + size);
	}
	return (int) size;
  }

  // read and discard count bytes, nothing if count is not positive
  private static void skipFully(InputStream aStream, long count) throws IOException {
	byte[] buf = new byte[4096];
	while (count > 0) {
	  int n = aStream.read(buf, 0, (int) Math.min(buf.length, count));
	  if (n == -1) {
		throw new EOFException();
	  }
	  count -= n;
	}
  }

  // constants used internally
  private static final int LEN_BITMAPFILEHEADER = 14;
  private static final int LEN_BITMAPINFOHEADER = 40;

  /**
   * Returns a string representation of the BMPDecoder object, which is the
   * name of the class plus the source of the image being decoded.
   * @return string representation of this BMPDecoder object
   */
  public String toString() 
  {
    return 
      getClass().getName() + "[source=" +
      ((mStream != null) ? mStream.toString() : 
		((mData != null) ? mData.toString() : mCon.toString())) +
      "]";
  }

	// CEEJImageDecoder
	public boolean canFastLoadImage()
	{
		return false;
	}
}
