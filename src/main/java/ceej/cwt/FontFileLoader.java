package ceej.cwt;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handles getting the Font data from a file.
 */
public final class FontFileLoader extends FontLoader {
    
	/**
	 * The file to be loaded.
	 */
	CEEJRandomAccessFile file;
	
	/**
	 * The name of the file, used to reopen it after being closed.
	 */
	String fileName;

	/**
	 * A shared buffer where the data is put, grown as larger chunks are requested.
	 */
    static byte[] data;
    
    /**
     * Constructs a new FontFileLoader instance.
     * @param fileName the name of the file to load
     * @throws FileNotFoundException thrown if the file cannot be opened
     */
    public FontFileLoader(String fileName) throws FileNotFoundException {
        // The file is opened only to check that it can be read, then closed. Callers must call
        // acquire before reading.
        this.fileName = fileName;
        if (acquire() == -1) throw new FileNotFoundException(fileName);
        release();
    }

    /**
     * Opens the file.
     * @return the results of the operation, 0 for sucess, -1 otherwise
     */
    protected int acquire() {
        // Returns -1 when the file is already open, without reopening it.
        if (file != null) return -1;
        try {
            file = new CEEJRandomAccessFile(fileName, "r");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
    
    /**
     * Releases the file
     */
    protected int release() {
        if (file == null) return -1;
        try {
            file.close();
            file = null;
            return 0;
        } catch (IOException e) {
            // The handle is cleared even when close fails, so a later acquire can open the file
            // again.
            file = null;
            return -1;
        }
    }
    
    /**
     * Determines the length of this file.
     * @return the length of this file
     */
    protected int getLength() {
        // Reports 0 while the file is closed and -1 on a read error.
        if (file == null) return 0;
        try {
            return (int) file.length();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Finds the chunk of data in the file.
     * @param offset the starting position
     * @param length the amount of data to retrieve
     * @return a byte array of the data
     */
    protected byte[] getChunk(int offset, int length) {
        // The buffer is shared by every loader and is only ever grown. The returned array may be
        // longer than length, and the next call overwrites it. Any failure, including a closed
        // file, returns null.
        if (data == null || length > data.length)
            data = new byte[length];
        try {
			file.seek(offset);
			for (int n = 0, r; n < length; n += r) {
				r = file.read(data, n, length - n);
				if (r <= 0) return null;
			}
			return data;
        } catch (Throwable t) {
            return null;
        }
    }
}
