package ceej.comm;

/**
 * Event object for serial port events.
 * <p>Depending on the implementation of the low level layer, each of the
 * listed events may or may not be detected.
 */
public class SerialEvent {
	
	/** Define event for DSR status. */
    public final static int EVENT_DSR = 0x2;

	/** Define event for DSR holding status. */
    public final static int EVENT_DSRHOLD = 0x4;

	/** Define event for CTS status. */
    public final static int EVENT_CTS = 0x8;
    
	/** Define event for CTS holding status. */
    public final static int EVENT_CTSHOLD = 0x10;
    
	/** Define event for RLSD status. */
    public final static int EVENT_RLSD = 0x20;
    
	/** Define event for RLSD holding status. */
    public final static int EVENT_RLSDHOLD = 0x40;
    
	/** Define event for BREAK event. */
    public final static int EVENT_BREAK = 0x80;
    
	/** Define event for RING event. */
    public final static int EVENT_RING = 0x100;
    
	/** Define event for RXCHAR event. */
    public final static int EVENT_RXCHAR = 0x200;
    
	/** Define event for TXEMPTY event. */
    public final static int EVENT_TXEMPTY = 0x400;
    
	/** Define event for ERROR event. */
    public final static int EVENT_ERR = 0x800;
    
	/** 
     * Define event for RX_OVERRUN event.
     */
    public final static int EVENT_ERR_OVR = 0x1000;
    
    /** 
     * Define event for RX_PARITY event.
     */
    public final static int EVENT_ERR_RXPARITY = 0x2000;
    
    /** 
     * Define event for FRAME_ERROR event.
     */
    public final static int EVENT_ERR_FRAME = 0x4000;
    
    /** The event code. */
	protected int mEvent;
	
	/**
	 * Creates the event object.
	 */
	protected SerialEvent() {
	}

	/** @see Object#toString() */
	public String toString() {
		// Lists every flag set in mEvent, since one code can carry several events. For example,
		// 0x18 (CTS|CTSHOLD) gives "[SerialEvent=CTS->true ]" and 0x4800 (ERR|ERR_FRAME) gives
		// "[SerialEvent=ERROR(RXFRAME )]".
		String data = "[SerialEvent=";
		if (isDSR()) data += "DSR->"+getDSR()+" ";
		// Guarded by isCTS(), since getCTS() throws otherwise.
		if (isCTS()) data += "CTS->"+getCTS()+" ";
		if (isRLSD()) data += "RLSD->"+getRLSD()+" ";
		if (isBreak()) data += "BREAK ";
		if (isRing()) data += "RING ";
		if (isReceivedChar()) data += "RXCHAR ";
		if (isTransmitBufferEmpty()) data += "TXEMPTY ";
		// The three receive-error flags are printed only inside ERROR, so a sub-flag set without
		// EVENT_ERR is not shown.
		if (isError()) {
			data += "ERROR(";
			if (isReceiveFrameError()) data += "RXFRAME ";
			if (isReceiveParityError()) data += "RXPARITY ";
			if (isReceiveOverrunError()) data += "RXOVERRUN";
			data += ")";
		}
		data += "]";
		return data;
	}
	
	/**
	 * Get the event as integer value.
	 * @return The event.
	 */
	public int getEvent() {
		// A raw bitmask; several EVENT_ constants may be set at once.
		return mEvent;
	}
	
	/**
	 * Test, whether this event was a BREAK event.
	 * @return <tt>true</tt> if BREAK event, <tt>false</tt> otherwise.
	 */
    public boolean isBreak() {
        return (mEvent & EVENT_BREAK) != 0;
    }

	/**
	 * Test, whether this event was a CTS event.
	 * <p>The CTS event provides no information of the state of the CTS line.
	 * @return <tt>true</tt> if CTS event, <tt>false</tt> otherwise.
	 * @see #getCTS()
	 */
    public boolean isCTS() {
        return (mEvent & EVENT_CTS) != 0;
    }

	/**
	 * Get the state of the CTS line. This method call makes only sense if
	 * this event is a CTS event.
	 * @return <tt>true</tt> if the CTS line is high, <tt>false</tt> otherwise.
	 * @exception IllegalStateException Thrown if {@link #isCTS()} returns <tt>false</tt>.
	 * @see #isCTS()
	 */
    public boolean getCTS() {
    	// Of the three line-state getters only this one checks its event flag. getDSR() and
    	// getRLSD() return their hold bit whatever the event.
    	if (!isCTS()) throw new IllegalStateException();
        // The HOLD bit gives the line state. For example, 0x8 alone means CTS changed and is now
        // low.
        return (mEvent & EVENT_CTSHOLD) != 0;    	
    }

	/**
	 * Test, whether this event was a DSR event.
	 * <p>The DSR event provides no information of the state of the DSR line.
	 * @return <tt>true</tt> if DSR event, <tt>false</tt> otherwise.
	 * @see #getDSR()
	 */
    public boolean isDSR() {
        return (mEvent & EVENT_DSR) != 0;
    }

	/**
	 * Get the state of the DSR line. This method call makes only sense if
	 * this event is a DSR event.
	 * @return <tt>true</tt> if the DSR line is high, <tt>false</tt> otherwise.
	 * @see #isDSR()
	 */
    public boolean getDSR() {
        // Meaningful only together with EVENT_DSR. For example, 0x6 means DSR changed and is now
        // high.
        return (mEvent & EVENT_DSRHOLD) != 0;    	
    }

	/**
	 * Test, whether this event was a RLSD event.
	 * <p>The RLSD event provides no information of the state of the RLSD line.
	 * @return <tt>true</tt> if RLSD event, <tt>false</tt> otherwise.
	 * @see #getRLSD()
	 */
    public boolean isRLSD() {
        return (mEvent & EVENT_RLSD) != 0;
    }

	/**
	 * Get the state of the RLSD line. This method call makes only sense if
	 * this event is a RLSD event.
	 * @return <tt>true</tt> if the RLSD line is high, <tt>false</tt> otherwise.
	 * @see #isRLSD()
	 */
    public boolean getRLSD() {
        return (mEvent & EVENT_RLSDHOLD) != 0;    	
    }

    /**
     * Test, whether event is RING event.
     * <p>The RING event provides no information of the state of the RING line.
     * @return <tt>true</tt> if RING, <tt>false</tt> otherwise.
     */
    public boolean isRing() {
        return (mEvent & EVENT_RING) != 0;
    }

    /**
     * Test, whether event is RXCHAR event.
     * @return <tt>true</tt> if RXCHAR, <tt>false</tt> otherwise.
     */
    public boolean isReceivedChar() {
        return (mEvent & EVENT_RXCHAR) != 0;
    }

    /**
     * Test, whether event is TX_EMPTY event.
     * @return <tt>true</tt> if TX_EMPTY, <tt>false</tt> otherwise.
     */
    public boolean isTransmitBufferEmpty() {
        return (mEvent & EVENT_TXEMPTY) != 0;
    }

    /**
     * Test, whether event is FRAME_ERROR event.
     * @return <tt>true</tt> if FRAME_ERROR, <tt>false</tt> otherwise.
     */
    public boolean isReceiveFrameError() {
        return (mEvent & EVENT_ERR_FRAME) != 0;
    }

    /**
     * Test, whether event is RX_PARITY event.
     * @return <tt>true</tt> if RX_PARITY, <tt>false</tt> otherwise.
     */
    public boolean isReceiveParityError() {
        return (mEvent & EVENT_ERR_RXPARITY) != 0;
    }

    /**
     * Test, whether event is RX_OVERRUN event.
     * @return <tt>true</tt> if RX_OVERRUN, <tt>false</tt> otherwise.
     */
    public boolean isReceiveOverrunError() {
        return (mEvent & EVENT_ERR_OVR) != 0;
    }
    
    /**
     * Test, whether event is ERROR event.
     * @return <tt>true</tt> if ERROR, <tt>false</tt> otherwise.
     */
    public boolean isError() {
    	// Tested apart from the three specific error bits; each of those has its own method.
    	return (mEvent & EVENT_ERR) != 0;
    }
    
}
