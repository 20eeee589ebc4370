package rallavex.presentation.codecstreams;

/** This class represents an incoming stream to a person (people), content
 *  or near sites
 */
public class IncomingStream extends Stream
{
	private static final boolean DEBUG_OUTPUT		= false;

    private int  m_decoderStreamID  = 0;
    private boolean m_streamEnabled = false;

    /** Get the UI stream ID associated with this incoming stream instance
     */
    public int getDecoderStreamID()
    {
		return m_decoderStreamID;
    }

    /** Set the UI stream ID associated with this incoming (decoder)stream instance
     */
    public void setDecoderStreamID(int decoderStreamID)
	{
		m_decoderStreamID = decoderStreamID;
        // Assigning a decoder ID is what enables the stream. disableStream clears only the flag
        // and leaves the ID in place.
        m_streamEnabled   = true;
	}

    public void disableStream() 
	{
		m_streamEnabled = false;
    }

    public boolean isEnabled() 
	{
		return m_streamEnabled;
    }
} //IncomingStream
