package rallavex.presentation.codecstreams;

/** An encodeConnectivity structure defines the connectivity between an encoderID, and a logical
*  destination such as a CommChannel ID, Editor ID, or FileFormatter ID 
*/
public class EncodeConnectivity
{
	/**
	 * Both IDs start at 0 and are stored unchecked, so a fresh instance reports 0 until the
	 * setters run.
	 */
	private int m_srcID					= 0;
	private int m_destID				= 0;

	/** Constructor, initialized to 0
	 */
	public EncodeConnectivity()
	{
	}
	
	/** Get the source id
	 */
	public int getSourceID()
	{
		return m_srcID;
	}

	/** Set the source id
	 */
	public void setSourceID(int srcID)
	{
		m_srcID = srcID;
	}

	/** Get the destination id
	 */
	public int getDestinationID()
	{
		return m_destID;
	}

	/** Set the destination id
	 */
	public void setDestinationID(int destID)
	{
		m_destID = destID;
	}

}
