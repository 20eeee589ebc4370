package ceej.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * Output stream writing to a serial port.
 */

public class SerialOutputStream extends OutputStream {
	
	/** The port referencing the opened port. */
	private Serial mSerial;
	
	/** Write byte array for the method <tt>write()</tt>. */
	private byte[] mByte;

	/**
	 * Creates the output stream from a port.
	 * @param serial The port.
	 */
	public SerialOutputStream(Serial serial) {
		mSerial = serial;
		mByte = new byte[1];
	}

	/** @see OutputStream#write(int) */	
	public synchronized void write(int value) throws IOException {
		// Only the low 8 bits are sent, so 0x1FF writes 0xFF. The method is synchronized because
		// every write(int) shares mByte.
		mByte[0] = (byte)value;
		mSerial.write(mByte, 0, 1);
	}

	/** @see OutputStream#write(byte[]) */	
	public synchronized void write(byte[] bytes) throws IOException {
		// Hands the whole array to the port in one native call.
		mSerial.write(bytes, 0, bytes.length);
	}
	
	/** @see OutputStream#write(byte[],int,int) */	
	public synchronized void write(byte[] bytes, int offset, int length) throws IOException {
		mSerial.write(bytes, offset, length);
	}

}
