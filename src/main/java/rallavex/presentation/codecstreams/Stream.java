package rallavex.presentation.codecstreams;

/** This class represents a stream to a person (people), content
 *  or near sites
 */
public class Stream 
{
	private static final boolean DEBUG_OUTPUT		= false;

    /**
     * Channel and connection IDs default to 0, and no value is reserved here to mean unset.
     */
    private int    m_commChannel      = 0;
    private int    m_connectionID 	= 0;
    /**
     * Starts as an empty string rather than null, so getCommChanAlg returns non-null until a
     * caller sets null.
     */
    private String m_commChanAlg 	= "";

    /** Get the communication channel associated with this stream
     */
    public int getCommChannel()
    {
		return m_commChannel;
    }

    /** Set the communication channel associated with this stream
     */
    public void setCommChannel(int commChannel) 
	{
		m_commChannel = commChannel;
    }

    /** Get the connection ID associated with this stream
     */
    public int getConnectionID()
    {
		return m_connectionID;
    }

    /** Set the connection ID associated with this stream
     */
    public void setConnectionID(int connectionID)
	{
		m_connectionID = connectionID;
    }

    /** Get the communication channel algorithm associated with this stream
     */
    public String getCommChanAlg()
    {
		return m_commChanAlg;
    }

    /** Set the communication channel algorithm associated with this stream
     */
    public void setCommChanAlg(String commChanAlg) {
		m_commChanAlg = commChanAlg;
    }

} //Stream
