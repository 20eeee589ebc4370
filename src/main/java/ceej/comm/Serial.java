package ceej.comm;

import ceej.lang.VMSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * <p>
 * This class is a thin wrapper on top of the native serial communication means.
 */
public class Serial {
    
    /**
     * Read once when the class loads, so changing the system property afterwards neither turns
     * tracing on nor off.
     */
    private static final boolean DEBUG = VMSupport.getSystemPropertyBool("ceej.comm.serial.debug"); 

    /** Denotes an error in method <tt>close()</tt>. */
    public static final int N_ERROR = 0;
    
    /** Denotes an okay in method <tt>close()</tt>. */    
    public static final int N_OK = 1;
    
    /** Use port COM1. */
    public static final int COM1 = 1;
    
    /** Use port COM2. */
    public static final int COM2 = 2;
    
    /** Use port COM3. */
    public static final int COM3 = 3;
    
    /** Use port COM4. */
    public static final int COM4 = 4;
    
    /** Use port COM5. */
    public static final int COM5 = 5;
    
    /** Use port COM6. */
    public static final int COM6 = 6;
    
    /** Use port COM7. */
    public static final int COM7 = 7;
    
    /** Use port COM8. */
    public static final int COM8 = 8;
    
    /** Use port COM9. */
    public static final int COM9 = 9;
    
    /** Set baudrate to 110 baud. */    
    public static final int BAUD_RATE_110 = 110;
    
    /** Set baudrate to 300 baud. */    
    public static final int BAUD_RATE_300 = 300;
    
    /** Set baudrate to 600 baud. */        
    public static final int BAUD_RATE_600 = 600;
    
    /** Set baudrate to 1200 baud. */    
    public static final int BAUD_RATE_1200 = 1200;
    
    /** Set baudrate to 2400 baud. */    
    public static final int BAUD_RATE_2400 = 2400;
    
    /** Set baudrate to 4800 baud. */    
    public static final int BAUD_RATE_4800 = 4800;
    
    /** Set baudrate to 9600 baud. */    
    public static final int BAUD_RATE_9600 = 9600;
    
    /** Set baudrate to 14400 baud. */    
    public static final int BAUD_RATE_14400 = 14400;
    
    /** Set baudrate to 19200 baud. */    
    public static final int BAUD_RATE_19200 = 19200;
    
    /** Set baudrate to 38400 baud. */    
    public static final int BAUD_RATE_38400 = 38400;
    
    /** Set baudrate to 57600 baud. */    
    public static final int BAUD_RATE_57600 = 57600;
    
    /** Set baudrate to 115200 baud. */    
    public static final int BAUD_RATE_115200 = 115200;
    
    /** Set baudrate to 230400 baud. */    
    public static final int BAUD_RATE_230400 = 230400;
    
    /** Set baudrate to 380400 baud. */    
    public static final int BAUD_RATE_380400 = 380400;
    
    /** Set baudrate to 460800 baud. */    
    public static final int BAUD_RATE_460800 = 460800;
    
    /** Set baudrate to 9216090 baud. */    
    public static final int BAUD_RATE_9216090 = 9216090;
    
    /** Set data bits to 4 bits. */    
    public static final int DATA_BITS_4 = 0x4;
    
    /** Set data bits to 5 bits. */    
    public static final int DATA_BITS_5 = 0x5;    
    
    /** Set data bits to 6 bits. */    
    public static final int DATA_BITS_6 = 0x6;
    
    /** Set data bits to 7 bits. */    
    public static final int DATA_BITS_7 = 0x7;
    
    /** Set data bits to 8 bits. */    
    public static final int DATA_BITS_8 = 0x8;
    
    /** Set parity to 'even'. */    
    public static final int PARITY_EVEN = 1;
    
    /** Set parity to 'odd'. */    
    public static final int PARITY_ODD = 2;
    
    /** Set parity to 'mark'. */    
    public static final int PARITY_MARK = 3;
    
    /** Set parity to 'space'. */    
    public static final int PARITY_SPACE = 4;
    
    /** Set parity to 'none'. */    
    public static final int PARITY_NONE = 5;
    
    /** Set stop bits to 1 stop bit. */    
    public static final int STOP_BITS_1 = 0x1;
    
    /** Set stop bits to 1.5 stop bits. */    
    public static final int STOP_BITS_1_5 = 0x2;
    
    /** Set stop bits to 2 stop bits. */    
    public static final int STOP_BITS_2 = 0x3;
    
    /** No flow control. */
    public static final int FLOW_CONTROL_NONE = 1;
    
    /** DTR/DSR flow control. */
    public static final int FLOW_CONTROL_DTRDSR = 2;
    
    /** 
     * RTS/CTS flow control on input stream. 
     */
    public static final int FLOW_CONTROL_IN_RTSCTS = 4;
    
    /** 
     * RTS/CTS flow control on output stream. 
     */
    public static final int FLOW_CONTROL_OUT_RTSCTS = 8;
    
    /** 
     * XON/XOFF flow control on input stream. 
     */
    public static final int FLOW_CONTROL_IN_XONXOFF = 16;
    
    /** 
     * XON/XOFF flow control on output stream. 
     */
    public static final int FLOW_CONTROL_OUT_XONXOFF = 32;
    
    /** IOCTL: baudrate. */
    private static final int IOCTL_BAUD_RATE = 1;
    
    /** IOCTL: data bits. */
    private static final int IOCTL_DATA_BITS = 2;
    
    /** IOCTL: flow control. */
    private static final int IOCTL_FLOW_CONTROL = 3;
    
    /** IOCTL: parity. */
    private static final int IOCTL_PARITY = 4;
    
    /** IOCTL: stop bits. */
    private static final int IOCTL_STOP_BITS = 5;
    
    /** IOCTL: state of CD line. */
    private static final int IOCTL_CD = 6;
    
    /** IOCTL: state of CTS line. */
    private static final int IOCTL_CTS = 7;
    
    /** IOCTL: state of DSR line. */
    private static final int IOCTL_DSR = 8;
    
    /** IOCTL: state of DTR line. */
    private static final int IOCTL_DTR = 9;
    
    /** IOCTL: state of RI line. */
    private static final int IOCTL_RI = 10;
    
    /** IOCTL: state of RTS line. */
    private static final int IOCTL_RTS = 11;
    
    /** IOCTL: last error. */
    private static final int IOCTL_LASTERROR = 12;
    
    /** IOCTL: receive timeout. */
    private static final int IOCTL_RCVTOUT = 13;
    
    /** IOCTL: send timeout. */
    private static final int IOCTL_SNDTOUT = 14;
    
    /** IOCTL: receive timeout enabled. */
    private static final int IOCTL_RCVTOUT_ENABLED = 15;
    
    /** IOCTL: size of send buffer. */
    private static final int IOCTL_SNDBUFSIZE = 16;
    
    /** IOCTL: size of receive buffer. */
    private static final int IOCTL_RCVBUFSIZE = 17;

    /** IOCTL: flush buffers. */    
    private static final int IOCTL_FLUSH = 18;
    
    /** IOCTL: how many bytes available in buffers? */    
    private static final int IOCTL_AVAILABLE = 19;
    
    /** IOCTL: send break. */    
    private static final int IOCTL_BREAK = 20;
    
    /** IOCTL: send custom. */    
    private static final int IOCTL_CUSTOM = 21;
    
    /** The handle to the open port. */
    private int mFD;
    
    /** The port used for this instance. */
    private int mPort;
    
    
    /** Indicates whether port is open. */
    private boolean mOpen;
    
    /** The listener. */
    private Vector mListener;
    
    /** The input stream for this port. */
    private InputStream mInputStream;
    
    /** The output stream for this port. */
    private OutputStream mOutputStream;
    
    /** The event notification thread. */
    private SerialEventThread mEventThread;

    
    static {
    	// Runs once per class load, before any static method such as instance() can reach
    	// nativeOpen.
    	nativeInitialize();
    }
    
    /**
     * Opens the serial port using port <em>serial</em>.
     * @param serial The port to use.
     * @return The port referencing the wanted port, or <tt>null</tt> if it could not be opened.
     */
    public static Serial instance(int serial) {
    	// The native layer returns N_ERROR (0) on failure and a handle otherwise, so 0 is never a
    	// usable handle. The two trailing arguments are always passed as 0 here.
    	int nativeResult = nativeOpen(serial, 0, 0);
    	if (nativeResult == N_ERROR) {
    		if (DEBUG) System.out.println("Failed to open COM port: "+serial);
    		return null;
    	} else {
    		// The constructor also starts the event thread, so every successful open has one
    		// running daemon thread until close().
    		return new Serial(nativeResult, serial);
    	}
    }
    
    /**
     * Closes this serial port.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     */
    public synchronized int close() {
    	// A port already closed, explicitly or before finalize(), is not closed again: its handle
    	// may by now belong to another port.
    	if (!mOpen) return N_OK;
    	// Cleared before the native close so that expectOpen() rejects any further call. The event
    	// thread also leaves its loop once its current wait returns. The native result is handed
    	// back unchanged.
    	mOpen = false;
    	return nativeClose(mFD);
    }

    /**
     * Adds the event listener.
     * <p>If <em>listener</em> is already added as listening, this method
     * does <em>not</em> do anything.
     * @param listener The listener.
     */
    public void addListener(SerialEventListener listener) {
    	// Created on first use; a null list means no listener was ever added.
    	if (mListener == null) mListener = new Vector();
    	// Duplicates are found with equals(), so one listener is notified at most once per event.
    	if (mListener.contains(listener)) return;
    	mListener.addElement(listener);
    }

    /**
     * Removes the listener.
     * <p>If <em>listener</em> is <em>not</em> added as listener, this method
     * does <em>not</em> do anything.
     * @param listener The listener.
     */
    public void removeListener(SerialEventListener listener) {
    	// Nothing was ever added, so there is nothing to remove.
    	if (mListener == null) return;
    	mListener.removeElement(listener);
    }
    
    /**
     * Set the baudrate for this serial port.
     * @param baudrate The new baudrate.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #BAUD_RATE_110
     * @see #BAUD_RATE_300
     * @see #BAUD_RATE_600
     * @see #BAUD_RATE_1200
     * @see #BAUD_RATE_2400
     * @see #BAUD_RATE_4800
     * @see #BAUD_RATE_9600
     * @see #BAUD_RATE_14400
     * @see #BAUD_RATE_19200
     * @see #BAUD_RATE_38400
     * @see #BAUD_RATE_57600
     * @see #BAUD_RATE_230400
     * @see #BAUD_RATE_380400
     * @see #BAUD_RATE_460800
     * @see #BAUD_RATE_9216090
     * @see #getBaudrate()
     */
    public int setBaudrate(int baudrate) {
   		// Like every getter and setter below, this throws IllegalStateException after close()
   		// instead of handing the old handle to the native layer.
   		expectOpen();
    	return nativeSet(mFD, IOCTL_BAUD_RATE, baudrate);
    }
    
    /**
     * Get the baudrate of this port.
     * @return The baudrate of this serial port.
     * @see #setBaudrate(int)
     */
    public int getBaudrate() {
    	expectOpen();
    	// The result is the native value itself, not N_OK or N_ERROR.
    	return nativeGet(mFD, IOCTL_BAUD_RATE);
    }
    
    /**
     * Use <em>databits</em> together with this port.
     * @param databits The wished databits.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getDatabits()
     */
    public int setDatabits(int databits) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_DATA_BITS, databits);
    }
    
    /**
     * Get the databits used by this port.
     * @return The databits used by this serial port.
     * @see #setDatabits(int)
     */
    public int getDatabits() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_DATA_BITS);
    }

    /**
     * Use <em>stopbits</em> together with this port.
     * @param stopbits The wished stopbits.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getStopbits()
     */
    public int setStopbits(int stopbits) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_STOP_BITS, stopbits);
    }
    
    /**
     * Get the stop bits used by this port.
     * @return The stop bits used by this serial port.
     * @see #setStopbits(int)
     */
    public int getStopbits() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_STOP_BITS);
    }
    
    /**
     * Use <em>parity</em> together with this port.
     * @param parity The wished parity.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getParity()
     * @see #PARITY_EVEN
     * @see #PARITY_MARK
     * @see #PARITY_NONE
     * @see #PARITY_ODD
     * @see #PARITY_SPACE
     */
    public int setParity(int parity) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_PARITY, parity);
    }
    
    /**
     * Get the parity used by this port.
     * @return The parity used by this serial port.
     * @see #setParity(int)
     */
    public int getParity() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_PARITY);    	
    }
    
    /**
     * Get the flow control used by this port.
     * @return The flow control used by this serial port.
     * @see #setFlowControl(int)
     * @see #FLOW_CONTROL_DTRDSR
     * @see #FLOW_CONTROL_IN_RTSCTS
     * @see #FLOW_CONTROL_IN_XONXOFF
     * @see #FLOW_CONTROL_NONE
     * @see #FLOW_CONTROL_OUT_RTSCTS
     * @see #FLOW_CONTROL_OUT_XONXOFF
     */
    public int getFlowControl() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_FLOW_CONTROL);
    }
    
    /**
     * Set flow control to use with this port.
     * @param flowControl The wished flow control scheme.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getFlowControl()
     * @see #FLOW_CONTROL_DTRDSR
     * @see #FLOW_CONTROL_IN_RTSCTS
     * @see #FLOW_CONTROL_IN_XONXOFF
     * @see #FLOW_CONTROL_NONE
     * @see #FLOW_CONTROL_OUT_RTSCTS
     * @see #FLOW_CONTROL_OUT_XONXOFF
     */
    public int setFlowControl(int flowControl) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_FLOW_CONTROL, flowControl);
    }

    /**
     * Get the number of available bytes which can be read-out.
     * @return The number of available bytes which can be read-out.
     */
    public int getAvailable() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_AVAILABLE);    	    	
    }
    
    /**
     * Set custom configuration. 
     * <p>The value of <em>custom</em> depends on the used hardware.
     * <em>Use with care!</em>
     * @param custom Hardware specific value controlling the port.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getCustom()
     */
    public int setCustom(int custom) {
    	expectOpen();
    	// The value goes to the native layer unchanged; its meaning is defined there.
    	return nativeSet(mFD, IOCTL_CUSTOM, custom);    	
    }
    
    /**
     * Get custom configuration from port.
     * <p>The value of the result depends on the used hardware.
     * @return Hardware specific value depending on the used hardware.
     * @see #setCustom(int)
     */
    public int getCustom() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_CUSTOM);    	
    }
    
    /**
     * Low-level method for getting the last port related error code.
     * @return The last error which occured for this port.
     */
    public int getLastError() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_LASTERROR);
    }
    
    /**
     * Sets baudrate, number of data bits, number of stop bits, parity and
     * flow control.
     * <p>This is just a handy wrapper for the following lines:
     * <pre>
     *   setBaudrate(baudrate);
     *   setDatabits(databits);
     *   setStopbits(stopbits);
     *   setParity(parity);
     *   setFlowControl(flowControl);
     * </pre>
     * It stops at the first setting that fails.
     *
     * @param baudrate The wished baudrate.
     * @param databits The wished databits.
     * @param stopbits The wished stopbits.
     * @param parity The wished parity.
     * @param flowControl The wished flow control scheme.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #N_OK
     * @see #N_ERROR
     * @see #getBaudrate()
     * @see #getDatabits()
     * @see #getStopbits()
     * @see #getParity()
     * @see #getFlowControl()
     */
    public int setParameters(int baudrate, int databits, int stopbits, int parity, int flowControl) {
    	// Order of settings: baudrate, data bits, stop bits, parity, flow control. The first
    	// N_ERROR returns at once, and settings already applied stay in effect. For example, if
    	// stop bits fail, the baudrate and data bits are already changed while parity and flow
    	// control keep their old values.
    	expectOpen();
        // Calls nativeSet directly rather than the public setters, so expectOpen() runs only once.
        int nativeResult = nativeSet(mFD, IOCTL_BAUD_RATE, baudrate);
        if (nativeResult==N_ERROR) {
    		if (DEBUG) System.out.println("Failed to set baudrate: "+baudrate);
            return nativeResult;
        }
        nativeResult = nativeSet(mFD, IOCTL_DATA_BITS, databits);
        if (nativeResult==N_ERROR) {
       		if (DEBUG) System.out.println("Failed to set databits: "+databits);
            return nativeResult;
        }        
        nativeResult = nativeSet(mFD, IOCTL_STOP_BITS, stopbits);
        if (nativeResult==N_ERROR) {
       		if (DEBUG) System.out.println("Failed to set stopbits: "+stopbits);
            return nativeResult;
        }        
        nativeResult = nativeSet(mFD, IOCTL_PARITY, parity);
        if (nativeResult==N_ERROR) {
       		if (DEBUG) System.out.println("Failed to set parity: "+parity);
            return nativeResult;
        }
        nativeResult = nativeSet(mFD, IOCTL_FLOW_CONTROL, flowControl);
        if (nativeResult==N_ERROR) {
       		if (DEBUG) System.out.println("Failed to set flow control: "+flowControl);
            return nativeResult;
        }
        // Reached only when no step returned N_ERROR; the value is whatever the flow-control call
        // returned.
        return nativeResult;
    }
    
    /**
     * Checks whether the CD line is high.
     * @return <tt>true</tt> if CD is high, <tt>false</tt> if CD is low.
     */
    public boolean isCD() {
    	expectOpen();
    	// Any non-zero native value counts as high; the same holds for the other line checks
    	// below.
    	return nativeGet(mFD, IOCTL_CD)!=0;
    }

    /**
     * Checks whether the CTS line is high.
     * @return <tt>true</tt> if CTS is high, <tt>false</tt> if CTS is low.
     */
    public boolean isCTS() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_CTS)!=0;
    }

    /**
     * Checks whether the DSR line is high.
     * @return <tt>true</tt> if DSR is high, <tt>false</tt> if DSR is low.
     */
    public boolean isDSR() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_DSR)!=0;
    }

    /**
     * Checks whether the RI line is high.
     * @return <tt>true</tt> if RI is high, <tt>false</tt> if RI is low.
     */
    public boolean isRI() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_RI)!=0;
    }
    
    /**
     * Checks whether the DTR line is high.
     * @return <tt>true</tt> if DTR is high, <tt>false</tt> if DTR is low.
     */
    public boolean isDTR() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_DTR)!=0;
    }

    /**
     * Checks whether the RTS line is high. 
     * @return <tt>true</tt> if RTS is high, <tt>false</tt> if RTS is low.
     */
    public boolean isRTS() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_RTS)!=0;
    }

    /** 
     * Write <em>length</em> bytes to this port.
     * @param bytes The bytes to be written.
     * @param offset The offset to start writing from.
     * @param length The number of bytes to write.
     * @return The number of written bytes.
     */
    public int write(byte[] bytes, int offset, int length) {
    	expectOpen();
    	// The returned count comes straight from the native layer.
    	return nativeWrite(mFD, bytes, offset, length);
    }

    /** 
     * Read up to <em>length</em> bytes from this port.
     * @param bytes The destination.
     * @param offset The offset to read at.
     * @param length The length to read.
     * @return The number of read bytes.
     */
    public int read(byte[] bytes, int offset, int length) {
    	expectOpen();
    	return nativeRead(mFD, bytes, offset, length);
    }
    
    /**
     * Flush all send and receive buffers. 
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     */
    public int setFlush() {
    	expectOpen();
    	// Flush carries no setting of its own; 0 fills the value argument.
    	return nativeSet(mFD, IOCTL_FLUSH, 0);    	
    }
    
    /**
     * Set break on (<tt>state!=0</tt>) or off (<tt>state==0</tt>).
     * @param state The break state.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     */
    public int setBreak(int state) {
    	expectOpen();
    	// Any non-zero state turns the break on and 0 turns it off.
    	return nativeSet(mFD, IOCTL_BREAK, state);
    }
    
    /**
     * Set receive timeout.
     * @param timeout The timeout to set.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #getReceiveTimeout()
     */
    public int setReceiveTimeout(int timeout) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_RCVTOUT, timeout);    	
    }

    /**
     * Get receive timeout. 
     * @return The current receive timeout.
     * @see #setReceiveTimeout(int)
     */
    public int getReceiveTimeout() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_RCVTOUT);    	    	
    }

    /**
     * Set send timeout.
     * @param timeout The timeout to set.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #getSendTimeout()
     */
    public int setSendTimeout(int timeout) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_SNDTOUT, timeout);    	
    }

    /**
     * Get send timeout. 
     * @return The current send timeout.
     * @see #setSendTimeout(int)
     */
    public int getSendTimeout() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_SNDTOUT);    	    	
    }

    /**
     * Set size of send buffer.
     * @param size The size of the send buffer.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #getSendBuffersize()
     */
    public int setSendBuffersize(int size) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_SNDBUFSIZE, size);    	
    }
    
    /**
     * Get size of send buffer.
     * @return The current size of the send buffer.
     * @see #setSendBuffersize(int)
     */
    public int getSendBuffersize() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_SNDBUFSIZE);    	    	
    }
        
    /**
     * Set size of receive buffer.
     * @param size The size of the receive buffer.
     * @return <tt>N_OK</tt> if success or <tt>N_ERROR</tt> if an error occured.
     * @see #getReceiveBuffersize()
     */
    public int setReceiveBuffersize(int size) {
    	expectOpen();
    	return nativeSet(mFD, IOCTL_RCVBUFSIZE, size);    	
    }

    /**
     * Get size of receive buffer.
     * @return The current size of the receive buffer.
     * @see #setReceiveBuffersize(int)
     */
    
    public int getReceiveBuffersize() {
    	expectOpen();
    	return nativeGet(mFD, IOCTL_RCVBUFSIZE);    	    	
    }
    
    /**
     * Get input stream of this port.
     * @return The input stream of this port.
     */
	public synchronized InputStream getInputStream() {
		expectOpen();
		// Created once per port and then reused. Synchronized so that concurrent callers get the
		// same instance. The stream delegates to this port, so its reads throw
		// IllegalStateException after close().
		if (mInputStream==null) mInputStream = new SerialInputStream(this);
		return mInputStream;
	}
	
	/**
	 * Get output stream of this port.
	 * @return The output stream of this port.
	 */
	public synchronized OutputStream getOutputStream() {
		expectOpen();
		// Created once per port and then reused. Synchronized so that concurrent callers get the
		// same instance, and its writes throw IllegalStateException after close().
		if (mOutputStream==null) mOutputStream = new SerialOutputStream(this);
		return mOutputStream;
	}

	/**
	 * Private constructor; instances are created through {@link #instance(int)}.
	 * @param fd The handle to the opened port.
	 * @param port The used port.
	 * @see #instance(int)
	 */
	private Serial(int fd, int port) {
    	// All fields must be set before the thread is started, because run() reads mOpen and mFD
    	// at once. With mOpen still false, the loop would exit immediately.
    	mFD = fd;
    	mPort = port;
    	mOpen = true;
    	
    	// Started inside the constructor, so the thread runs even if no listener is ever added. In
    	// that case events are read and dropped.
    	mEventThread = new SerialEventThread(this);
	}

	/** @see Object#finalize() */
	protected void finalize() {
		// Releases the native handle when a port that was never closed is collected.
		close();
	}
	
	/**
	 * Checks whether port is open. If not, <tt>IllegalStateException</tt>
	 * is thrown.
	 *
	 */
	private void expectOpen() {
		// Every port operation except close() goes through this check.
		if (!mOpen) throw new IllegalStateException("Operation on closed port not allowed!");
	}

	/**
	 * Initializes the native layer.
	 * @return The result of the operation.
	 */
	private static int nativeInitialize() { return N_OK; } // the stand-in driver needs no set-up

	/**
     * Opens a port in the native layer.
     * @param port The port to open.
     * @param compare A native value.
     * @param native1 A native value.
     * @return The handle to the opened port, or <tt>N_ERROR</tt> on failure.
     */
    private static int nativeOpen(int port, int compare, int native1) { return SerialDriver.open(port); }
    
    /**
     * Set a value for an IOCTL.
     * @param fd The handle to the port.
     * @param attr The parameter.
     * @param value The value to set.
     * @return The result of the operation.
     */
    private static int nativeSet(int fd, int attr, int value) { return SerialDriver.set(fd, attr, value); }
    
    /**
     * Get value of an IOCTL.
     * @param fd The handle to the port.
     * @param attr The wished parameter.
     * @return The value of the parameter.
     */
    private static int nativeGet(int fd, int attr) { return SerialDriver.get(fd, attr); }

    /**
     * Get next serial event for a concrete port.
     * @param fd The port to wait for.
     * @return The next event as int
     */
    private static int nativeNextEvent(int fd) { return SerialDriver.nextEvent(fd); }

    
    /**
     * Close commport.
     * @param fd The handle to the opened port.
     * @return The result of the operation.
     */
    private static int nativeClose(int fd) { return SerialDriver.close(fd); }

    /**
     * Reads data from the port. 
     * @param fd The handle to the port.
     * @param data The destination.
     * @param offset The offset to read at.
     * @param length The length to read.
     * @return The number of read bytes.
     */
    private static int nativeRead(int fd, byte[] data, int offset, int length) { return SerialDriver.read(fd, data, offset, length); }
    
    /**
     * Writes data to the port. 
     * @param fd The handle to the port.
     * @param data The bytes to be written.
     * @param offset The offset to start writing from.
     * @param length The number of bytes to write.
     * @return The number of written bytes.
     */
    private static int nativeWrite(int fd, byte[] data, int offset, int length) { return SerialDriver.write(fd, data, offset, length); }

    /**
     * Thread for notifying of serial port events.
     */
	private static class SerialEventThread extends Thread {
		
		/** The serial port. */
		private Serial mSerial;
		
		/**
		 * Creates a thread notifying instance listening for serial port events.
		 */
		public SerialEventThread(Serial serial) {
			super("Serial EventReader");
			mSerial = serial;
			// A daemon thread, so an open port does not keep the VM from exiting.
			setDaemon(true);
			start();
		}
		
		/** @see Thread#run() */
		public void run() {
			if (DEBUG) System.out.println("Entering Serial EventReader thread.");
			// One event object is reused for every event, and its code changes on the next pass. A
			// listener that keeps it must copy getEvent() instead.
			SerialEvent event = new SerialEvent();

			// The loop ends only after close() has cleared mOpen and the pending nativeNextEvent
			// call has returned.
			while (mSerial.mOpen) {
				if (DEBUG) System.out.println("waiting for next serial event...");
				// Blocks in the native layer until an event arrives for this handle.
				event.mEvent = nativeNextEvent(mSerial.mFD);
				if (DEBUG) System.out.println("got serial event: "+event);
				
				// The list is read on every pass, so listeners added after the thread started are
				// notified from the next event on.
				if (mSerial.mListener != null) {
					for (int i=0;i<mSerial.mListener.size();i++) {
						// Any Throwable from a listener is swallowed, so one failing listener
						// neither stops this thread nor keeps the remaining listeners from being
						// called.
						try {
							((SerialEventListener)mSerial.mListener.elementAt(i)).serialEvent(event);
						} catch (Throwable ex) {
						}
					}
				}
			}
			
			if (DEBUG) System.out.println("Terminating Serial EventReader thread.");
		}
		
	}
}
