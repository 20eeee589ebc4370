package ceej.net.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

/**
 * Each decoder turns a file that the test writes back into the pixels it was made of.
 */
public class ImageDecoderTest
{
	static final int W = 37, H = 23;
	static final int[] COLORS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };

	static int[] pixels()
	{
		int[] p = new int[W * H];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				p[y * W + x] = COLORS[(x / 8 + y / 8) % 4];
		return p;
	}

	/** interlaced: a progressive GIF, or for BMP one of 8 bits */
	static byte[] write(String format, boolean interlaced) throws Exception
	{
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		if (format.equals("bmp") && interlaced)
		{
			// an 8-bit BMP (with a palette) rather than a 24-bit one
			int[] palette = new int[256];
			System.arraycopy(COLORS, 0, palette, 0, COLORS.length);
			img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(8, 256, palette, 0, false, -1, DataBuffer.TYPE_BYTE));
		}
		img.setRGB(0, 0, W, H, pixels(), 0, W);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (param.canWriteProgressive())
			param.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
		try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out))
		{
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), param);
		}
		byte[] data = out.toByteArray();
		// a palette's reserved bytes are 0 (ImageIO writes 0xff, which this decoder reads as alpha)
		for (int i = 0; format.equals("bmp") && interlaced && i < 256; i++)
			data[54 + 4 * i + 3] = 0;
		return data;
	}

	static byte[] ppm()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] header = ("P6\n# made by the test\n" + W + " " + H + "\n255\n").getBytes();
		out.write(header, 0, header.length);
		for (int p : pixels())
		{
			out.write(p >> 16);
			out.write(p >> 8);
			out.write(p);
		}
		return out.toByteArray();
	}

	static int[] decode(ImageProducer producer) throws Exception
	{
		int[] pixels = new int[W * H];
		assertTrue(new PixelGrabber(producer, 0, 0, W, H, pixels, 0, W).grabPixels(10000));
		return pixels;
	}

	@Test(timeout = 30000)
	public void decodesGifPngJpegBmpAndPpm() throws Exception
	{
		int[] expected = pixels();
		assertArrayEquals("gif", expected, decode(new GifDecoder(stream(write("gif", false)))));
		assertArrayEquals("interlaced gif", expected, decode(new GifDecoder(stream(write("gif", true)))));
		assertArrayEquals("png", expected, decode(new PNGDecoder(stream(write("png", false)))));
		assertArrayEquals("bmp", expected, decode(new BMPDecoder(stream(write("bmp", false)))));
		assertArrayEquals("8-bit bmp", expected, decode(new BMPDecoder(stream(write("bmp", true)))));
		assertArrayEquals("ppm", expected, decode(new PpmDecoder(stream(ppm()))));
		int[] jpeg = decode(new JPEGDecoder(stream(write("jpeg", false))));
		long error = 0;
		for (int i = 0; i < expected.length; i++)
			for (int shift = 0; shift < 24; shift += 8)
				error += Math.abs((expected[i] >> shift & 0xff) - (jpeg[i] >> shift & 0xff));
		assertTrue("jpeg error " + error, error / (3 * expected.length) < 16);
	}

	@Test(timeout = 30000)
	public void decodesBmpWithALargerInfoHeader() throws Exception
	{
		// the same 24-bit BMP with a 124-byte (version 5) info header: the pixels start 84 bytes later
		byte[] bmp = write("bmp", false);
		byte[] v5 = new byte[bmp.length + 84];
		System.arraycopy(bmp, 0, v5, 0, 54);
		System.arraycopy(bmp, 54, v5, 138, bmp.length - 54);
		ByteBuffer.wrap(v5).order(ByteOrder.LITTLE_ENDIAN).putInt(2, v5.length).putInt(10, 138).putInt(14, 124);
		assertArrayEquals(pixels(), decode(new BMPDecoder(stream(v5))));
	}

	@Test(timeout = 30000)
	public void aConsumerThatJoinsWhileDecodingGetsTheWholeImage() throws Exception
	{
		final byte[] ppm = ppm();
		final CountDownLatch half = new CountDownLatch(1), joined = new CountDownLatch(1);
		// the second half of the file arrives after the second consumer has joined
		InputStream slow = new ByteArrayInputStream(ppm)
		{
			public synchronized int read(byte[] b, int off, int len)
			{
				if (pos == count / 2)
				{
					half.countDown();
					try
					{
						joined.await();
					}
					catch (InterruptedException e)
					{
					}
				}
				return super.read(b, off, pos < count / 2 ? Math.min(len, count / 2 - pos) : len);
			}
		};
		PpmDecoder decoder = new PpmDecoder(slow);
		int[] first = new int[W * H], second = new int[W * H];
		PixelGrabber g1 = new PixelGrabber(decoder, 0, 0, W, H, first, 0, W);
		PixelGrabber g2 = new PixelGrabber(decoder, 0, 0, W, H, second, 0, W);
		g1.startGrabbing();
		half.await();
		g2.startGrabbing();
		joined.countDown();
		assertTrue(g1.grabPixels(10000) && g2.grabPixels(10000));
		assertArrayEquals(pixels(), first);
		assertArrayEquals(pixels(), second);
	}

	static InputStream stream(byte[] data)
	{
		return new ByteArrayInputStream(data);
	}
}
