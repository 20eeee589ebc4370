package ceej.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Input stream reading from a serial port.
 */
public class SerialInputStream extends InputStream {
	
	/** The port referencing the opened port. */
	private Serial mSerial;
	
	/** Read byte array for the method <tt>read()</tt>. */
	private byte[] mByte;

	/**
	 * Creates the input stream from a port.
	 * @param serial The port.
	 */
	public SerialInputStream(Serial serial) {
		mSerial = serial;
		mByte = new byte[1];
	}
	
	/** @see InputStream#read() */
	public int read() throws IOException {
		// Fills the shared one-byte buffer through the port read.
		read(mByte, 0, 1);
		// Masking maps the signed byte to 0..255. For example, a received 0xF0 is -16 as a byte
		// and 240 as the result.
		return mByte[0] & 0xFF;
	}
	
	/** @see InputStream#read(byte[]) */
	public int read(byte[] bytes) throws IOException {
		// Asks for up to bytes.length bytes in a single port read.
		return mSerial.read(bytes, 0, bytes.length);
	}

	/** @see InputStream#read(byte[],int,int) */
	public int read(byte[] bytes, int offset, int length) throws IOException {
		return mSerial.read(bytes, offset, length);
	}
	
	/** @see InputStream#available() */
	public int available() throws IOException {
		return mSerial.getAvailable();
	}

}
