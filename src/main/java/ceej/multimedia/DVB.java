/*
 * Opens a transport stream from a file path as a native stream, returning null on id 0, and keeps
 * the path so restart can stop the stream and reopen it.
 */
package ceej.multimedia;

public class DVB extends Stream
{
	public static DVB getInstance(String aPath)
	{
		int iID = nat_LoadTransportstream(aPath);
		if (iID != 0)
		{
			return new DVB(iID, aPath);
		}
		else
		{
			return null;
		}
	}

	public void setAudioVideoPid(int audioPid, int videoPid)
	{
		nat_SetAudioVideoPid(m_ID, audioPid, videoPid);
	}

	public void restart()
	{
		stop();
		m_ID = nat_LoadTransportstream(mFilename);
	}

	protected DVB(int iID, String aPath)
	{
		super(iID);
		mFilename = aPath;
	}

	private String mFilename;
}
