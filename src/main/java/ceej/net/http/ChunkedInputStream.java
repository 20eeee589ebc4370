package ceej.net.http;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Chunked InputStream support class.
 * 
 * <p>This class supports the input response for HTTP servers that use the chunked transfer encoding.</p>
 * 
 * <p>This class provides two prinicippal functions:
 *
 * <ul>
 * <li>Handling of the data transfer mode (chunked, by content length, or until end of stream)</li>
 * <li>Correct return of end of response EOF to client.</li>
 * </ul>
 *
 * The callers of the input stream do not need and should not be aware of when to stop
 * and start reading chunks, etc.</p>
 *
 * <p>The class support either chunked or unchunked transfer of data, and this mode
 * is specified using the useChunkedTransfer flag.</p>
 *
 * <p>Users of this class are just reading data until a value of -1 is returned.</p>
 */
class ChunkedInputStream extends FilterInputStream {

    // On what mode is the protocol operating?
    private boolean mUseChunkedTransfer = false;
    private boolean mUsePipelinedRequests = false;
    private boolean mIsAtEndOfLastChunk = false;							// Whether the last chunk was read.
    private boolean mIsAtEndOfResponse = false;								// Whether EOF was received.
    private int mContentLength = 0;		// Set to length if content length returned by server, -1 otherwise.
    private boolean mUseContentLength = false;
    private HttpConnectionInfo mConnectionInfo = null;
    private boolean mCloseAtEndOfResponse = true;

    /**
     * The connection info is told when this stream closes; while it is null, the three-argument
     * read returns -1 without reading.
     */
    ChunkedInputStream(InputStream in, HttpConnectionInfo connectionInfo) {
        super(in);
        mConnectionInfo = connectionInfo;
    }


    /**
     * Sets whether we are using the chunked transfer encoding.
     * @param state
     */
    void setUseChunkedTransfer(boolean state) {
        mUseChunkedTransfer = state;
        // A new chunked body must not inherit the end-of-last-chunk flag from the previous
        // response.
        mIsAtEndOfLastChunk = false;
    }

    void printDebugInformation() {
        System.out.println("\tmUseChunkedTransfer = " + mUseChunkedTransfer);
        System.out.println("\tmUsePipelinedRequests = " + mUsePipelinedRequests);
        System.out.println("\tmUseContentLength = " + mUseContentLength);
        System.out.println("\tmContentLength = " + mContentLength);
    }

    void setUseContentLength(boolean state, int contentLength) {
        mUseContentLength = state;
        mContentLength = contentLength;
    }

    void setCloseAtEndOfResponse(boolean state) {
        mCloseAtEndOfResponse = state;
    }


    /**
     * The response is marked ended before close(), so later reads return -1 even when the stream
     * is kept open. Framing is reset so the next response starts unframed.
     */
    synchronized void processEndOfResponse() throws IOException {
        // We are now at the end of the response
        setAtEndOfResponse(true);
        setUseChunkedTransfer(false);
        setUseContentLength(false, -1);
        if (mCloseAtEndOfResponse) {
            close();
        }
    }

    boolean isAtEndOfResponse() {
        return mIsAtEndOfResponse;
    }

    void setAtEndOfResponse(boolean state) {
        mIsAtEndOfResponse = state;
    }

    void forceClose() {
        try {
            super.close();
        } catch (IOException ioex) {}
    }

    /**
     * available() must run before in is nulled, because afterwards isReady() is false and it would
     * report 0. Unread bytes tell the connection info not to reuse the socket. The underlying
     * stream is never closed here.
     */
    public void close() throws java.io.IOException {
        boolean hasNotReadAllBytes = available() > 0;
        in = null;
        mConnectionInfo.inputStreamHasBeenClosed(hasNotReadAllBytes);
    }

    boolean isReady() {
        return in != null && !mIsAtEndOfResponse;
    }

    public synchronized int read() throws IOException {
        int result = -1;
        if (isReady()) {
            if (mUseChunkedTransfer || mUseContentLength) {
                // This goes through the three-argument read so that chunk and length counters are
                // kept. The 0xFF mask makes byte 0xFF return 255 rather than -1.
                result = read(m_buffer, 0, 1) == 1 ? (m_buffer[0] & 0xFF) : -1;
            } else {
                result = in.read();
            }
        }
        return result;
    }

    public synchronized int read(byte[] buf, int off, int len) throws IOException {
        int result = -1;
        // This returns -1 once closed, once the response has ended, or when no connection info is
        // set.
        if (isReady() && mConnectionInfo != null) {
            if (mUseChunkedTransfer) {
                result = readChunked(buf, off, len);
            } else if (mUseContentLength) {
                result = readNonChunkedUsingContentLength(buf, off, len);
            } else {
                result = in.read(buf, off, len);
            }
        }
        return result;
    }


    /**
     * Parses a chunk-size line, for example "1a;name=val\r\n" gives 26. It skips leading blanks,
     * keeps at most 16 characters, drops extensions after ';' and accepts a bare LF. Without a LF
     * terminator or valid hex, it throws IOException.
     */
    private synchronized void updateChunkLength() throws IOException {
        byte[] tempBuffer = new byte[16];
        int count = 0;
        int b;
        long length = -1;
        String strLength = "";

        // Skip any initial whitespace.
        while ((b = in.read()) > 0 && isSpace(b)) {
            ; // read next byte.
        }

        // EOF before any digit leaves length at -1, so the method throws.
        if (b >= 0) {
            // Fill our Buffer with Hex digits.
            while (count < tempBuffer.length && !isSpace(b) && !isCRLF(b) && b != ';' && b > 0) {
                tempBuffer[count++] = (byte)b;
                b = in.read();
            }

            strLength = new String(tempBuffer, 0, count).trim();

            // The length may be followed by white space.
            while (isSpace(b) && (b = in.read()) > 0) {
                ; // Do nothing
            }

            // After whitespace may be exentions - swallow them
            if (b == ';') {
                do {
                    b = in.read();
                } while (b > 0 && !isCRLF(b));
            }

            // Some servers don't use CR.
            if (b == '\r') {
                b = in.read();
            }

            if (b == '\n') {
                try {
                    length = Long.parseLong(strLength, 16);
                } catch (NumberFormatException ex) {
                    // ignore, talk about it at the end.
                }
            }
        }

        if (length == -1) {
            throw new IOException("Invalid Chunk length: " + strLength);
        }

        // Now we can set the length of chunk.
        m_lChunkLength = length;
    }

    /**
     * Reads the next chunk.
     * @param buf
     * @param off
     * @param len
     * @return The number of characters actually read.
     * @throws IOException
     */
    private synchronized int readChunked(byte[] buf, int off, int len) throws IOException {
        int result = -1;

        // If we are at the end of all chunks, then return EOF.
        if (mIsAtEndOfLastChunk) {
            return result;
        }

        // -1 means the next chunk header has not been read yet.
        if (m_lChunkLength == -1) {
            // Chunk lenght described at start of each chunk.
            updateChunkLength();
        }

        // The read is capped at the bytes left in the chunk so the next size line is never
        // returned as data. For example, len 100 with 26 left reads 26.
        if (m_lChunkLength > 0) {
            if (len > 0) {
                int size = len > m_lChunkLength ? (int) m_lChunkLength : len;
                int read = in.read(buf, off, size);
                if (read < 0)
                    throw new EOFException("Unexpected EOF during chunk processing");
                m_lChunkLength -= read;
                // Skip the CRLF after the chunk data once the whole chunk has been read.
                if (m_lChunkLength == 0) {
                    // These two reads discard the CRLF that follows each chunk's data.
                    in.read();
                    in.read();
                    // Reset so we know to re-read next chunk header.
                    m_lChunkLength = -1;
                }
                result = read;
            } else if (len == 0) {
                result = 0;
            }
        } else if (m_lChunkLength == 0) {
            // We will only be here if the server got bored sending us chunks i.e. sent 0 length one.
            m_lChunkLength = -1;
            // Flag that we have finished.
            mIsAtEndOfLastChunk = true;
            // These consume the two bytes after the zero-size chunk.
            in.read();
            in.read();
        }

        // If we are at the end of response after using chunked method, return EOF.
        if (mIsAtEndOfLastChunk && m_lChunkLength == -1) {
            processEndOfResponse();
        }

        return result;
    }

    /**
     * Reads a normal (un-chunked) response from the server.
     * @param buf
     * @param off
     * @param len
     * @return The number of characters actually read.
     * @throws IOException
     */
    private synchronized int readNonChunkedUsingContentLength(byte[] buf, int off, int len) throws IOException {
        int result = -1;
        // A remaining length of 0 or -1 means the body is finished, so the method returns -1.
        if (mContentLength > 0) {
            if (len == 0) {
                result = 0;
            } else {
                // The read is capped at the remaining body, so bytes of a following response stay
                // unread. For example, 10 left and len 4096 reads 10.
                int size = len > mContentLength ? mContentLength : len;
                result = in.read(buf, off, size);
                // Only increment if result more than 0, otherwise
                // we may loop forever
                if (result >= 0) {
                    mContentLength -= result;
                }
                // Reaching the length or an early EOF both end the response. The -1 keeps later
                // calls returning -1.
                if(mContentLength <= 0 || result == -1) {
                    // Then we have finished
                    mContentLength = -1;
                    processEndOfResponse();
                }
            }
        }
        return result;
    }

    /**
     * Unlike read(), this throws once closed or after the response has ended.
     */
    public synchronized long skip(long n) throws java.io.IOException {
        long result = 0;
        if (in == null) {
            throw new IOException("The stream has been closed");
        }

        if (mIsAtEndOfResponse) {
            throw new IOException("The pipelined response is complete");
        }

        if (mUseChunkedTransfer || mUseContentLength) {
            // Read and discard the bytes to skip.
            long bytesProcessed = 0;
            // In framed modes the bytes are read and dropped through read() so the counters stay
            // correct. The bytes are read in pieces no larger than the buffer.
            byte[] buffer = new byte[(int) Math.min(n, 4096)];
            int read;

            do {
                int length = (int) Math.min(n - bytesProcessed, buffer.length);
                read = read(buffer, 0, length);
                if (read > 0) {
                    bytesProcessed += read;
                    int remaining = length - read;
                    // don't need to do anything with rest of bytes.
                }
            } while (read > 0 && bytesProcessed < n);
            result = bytesProcessed;
        } else {
            result = in.skip(n);
        }

        return result;
    }

    public synchronized int available() throws IOException {
        int result = 0;
        if (!isReady()) {
            result = 0;
        } else if (mUseChunkedTransfer) {

            // If at end of last chunk then return 0.
            if (mIsAtEndOfLastChunk) {
                result = 0;
            } else {

                /*
                 * Calculate the amount of data waiting as the sum of:
                 * 1. Number of bytes available from the underlying stream.
                 * 2. Number of bytes in the current chunk left unread.
                 */

                // 1.
                result = in.available();

                // 2., if there.
                if (m_lChunkLength != -1) {
                    result += m_lChunkLength;
                }

                // While chunks remain, this reports at least 1, so close() treats an unfinished
                // chunked body as unread.
                if (result == 0) {
                    /*
                     * Set the return byte to 1 to show data can be read, it might need to be blocking?
                     */
                    result = 1;
                }

            }

        } else if (mUseContentLength) {
            // This is the remaining body length, not the socket's buffered count.
            result = mContentLength;
        } else {
            result = in.available();
        }
        return result;
    }

    private boolean isSpace(int b) {
        return (b == ' ' || b == '\t');
    }

    private boolean isCRLF(int b) {
        return (b == '\n' || b == '\r');
    }

    public boolean markSupported() {
        boolean result = false;
        if (isReady()) {
            result = in.markSupported();
        }
        return result;
    }

    public synchronized void mark(int readLimit) {
        if (isReady()) {
            in.mark(readLimit);
        }
    }

    public synchronized void reset() throws IOException {
        if (isReady()) {
            in.reset();
        }
    }

    public int read(byte[] b) throws IOException {
        if (isReady()) {
            return read(b, 0, b.length);
        }
        return -1;
    }


    /** required for single byte read **/
    byte[] m_buffer = new byte[1];

    /**
     * Length of the chunk left.
     */
    private long m_lChunkLength = -1;
}
