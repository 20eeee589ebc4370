package rallavex.presentation.codecstreams;

/** This class represents an outgoing stream from a person (people), content
 *  or near sites
 */
public class OutgoingStream extends Stream 
{
	private static final boolean DEBUG_OUTPUT			= false;

    /**
     * -1 means no encoder has been assigned yet, unlike the IDs in Stream, which default to 0.
     */
    private int m_encoderStreamID 	= -1;
	private boolean m_bHDEncoder 	= false;
	/**
	 * Stays false until setFarCapableOfAnamorphic is called when the encoder is created.
	 */
	private boolean m_bFarCapableOfAnamorphic = false;
    /**
     * Defaults to "people". The setter stores any string unchecked.
     */
    private String m_strType 		= "people";

    /** Get the encoder stream ID associated with this outgoing stream
     */
    public int getEncoderStreamID()
    {
		return m_encoderStreamID;
    }

    /** Set the encoder stream ID associated with this outgoing stream
     */
    public void setEncoderStreamID(int encoderStreamID)
	{
		m_encoderStreamID = encoderStreamID;
    }

	/** Set the encoder to either HD or SD
	*/
	public void setEncoderType(boolean bHDEncoder) {
		m_bHDEncoder = bHDEncoder;
	}

	/** Tell whether this is an HD encoder 
	*/
	public boolean isHDEncoder() {
		return m_bHDEncoder;
	}

	/** As encoder is created, store whether the far end for this encoder's stream is
	 *  capable of anamorphic resolution
	*/
	public void setFarCapableOfAnamorphic(boolean bFarCapableOfAnamorphic) {
		m_bFarCapableOfAnamorphic = bFarCapableOfAnamorphic;
	}
	/** Tell whether the far end for this stream is capable of anamorphic resolution
	 *  note that this is only relevant to outgoing streams since we have a decoder
	 *  instance for every stream, but an encoder instance only for streams that we send.
	 *  So, for outgoing streams we only keep track of this and not for incoming streams
	*/
	public boolean isFarCapableOfAnamorphic() {
		return m_bFarCapableOfAnamorphic;
	}
	/** Set the encoder type to either people or content
	*/
	public void setEncoderTypePeopleOrContent(String strType) {
		m_strType = strType;
	}

	/** Tell whether this outgoing stream is for people or content
	*/
	public String getEncoderTypePeopleOrContent() {
		return m_strType;
	}
} //OutgoingStream
