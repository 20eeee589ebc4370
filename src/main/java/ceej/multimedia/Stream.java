package ceej.multimedia;

import ceej.cwt.Desktop;

/**
 * Base for native media streams. Every call forwards m_ID, the handle returned by a native loader.
 */
public class Stream
{
    /**
     * Native result codes. MM_OK is the only value that the shown code treats as success.
     */
    public final static int MM_FAILED = 0;
	public final static int MM_OK = 1;
	public final static int MM_PARAM = -1;
	
	/**
	 * State values passed to nat_SetState by play and pause.
	 */
	public final static int STATE_PLAY = 0;
	public final static int STATE_PAUSE = 1;
	
	/**
	 * Returns the native result code unchanged, and no Java check is made.
	 */
	public int	setBounds(int x, int y, int w, int h)
	{
	    return nat_SetPosition(m_ID, x, y, w, h);
	}
	
	public int	setZOrder(int zOrder)
	{
	    return nat_SetZOrder(m_ID, zOrder);
	}
	
	public int	play()
	{
		return nat_SetState(m_ID, STATE_PLAY);
	}
	
	public int	pause()
	{
		return nat_SetState(m_ID, STATE_PAUSE);
	}
	
	public int	stop()
	{
		return nat_Stop(m_ID);
	}
	
    public long	getAudioVolume()
	{
		return nat_GetAudioVolume(m_ID);
	}
    
	public	void	setAudioVolume(long vol)
	{
	    nat_SetAudioVolume(m_ID, vol);
	}
	
	/**
	 * Out-parameters filled by nat_Statistic. The one-element arrays act as int references.
	 */
	int[]	packetsPerPID;
	int[]	ccErrors;
	int[]	teiErrors;
	int[]	bytesDisgarded;
	long	lPacketsReceived;
	
	/**
	 * Native handle, replaced by DVB.restart.
	 */
	protected int m_ID;
	
	protected Stream(int iID)
	{
	    // 8191 slots, indexed 0 to 8190.
	    this.packetsPerPID = new int[8191];
	    this.ccErrors = new int[1];
	    this.teiErrors = new int[1];
	    this.bytesDisgarded = new int[1];
	    m_ID = iID;
	}
	
	public void stat_Update()
	{
	    // The stat_ getters return only what the last call stored. Before the first call they
	    // return 0.
	    this.lPacketsReceived = nat_Statistic(m_ID, this.ccErrors, this.teiErrors, 
	    									 this.bytesDisgarded, this.packetsPerPID);	    
	}
	
	public long stat_TotalPackets()
	{
	    return this.lPacketsReceived;
	}
	
	public int stat_ContinuityErrors()
	{
	    return this.ccErrors[0];
	}
	
	public int stat_TEIErrors()
	{
	    return this.teiErrors[0];
	}
	
	public int stat_BytesDisgarded()
	{
	    return this.bytesDisgarded[0];
	}
	
	public int[] stat_PacketsPerPID()
	{
	    // Returns the live array, which the next stat_Update overwrites in place.
	    return this.packetsPerPID;
	}
	
	/**
	 * Returns current video resolution and aspect ratio.
	 * 
	 * @param	aDimension
	 * 			Must be array of length 4. After a successful call to this method it will contain
	 * 			x resolution (which can be usually derived from the bitmap width anyway), y resolution
	 * 			and aspect ratio numerator, aspect ratio denominator.
	 * 			To get real aspect ratio, divide x Ratio through y Ratio.
	 * 
	 * @return Returns  <code>false</code> if video has not started,
	 * 					<code>true</code> otherwise
	 * @throws IllegalArgumentException if the array is null or its length is not 4
	 */
	public synchronized boolean getVideoResolution(int[] aDimension)
	{
	    if (null == aDimension || aDimension.length != 4)
	    {
	        throw new IllegalArgumentException("Argument supposed to have length 4 (x/y, aspectratio w/h)");
	    }
	    // Only MM_OK counts as success. The native side writes into aDimension.
	    return (nat_GetVideoResolution(m_ID, aDimension) == MM_OK);
	}
	
	protected native static long	nat_Statistic(int m_ID, int[] ccErrors, int[] teiErrors, int[] bytesDisgarded, int[] packetsPerPID);	
	protected native static int		nat_Initialize();	
	
	protected native static int		nat_LoadVideo(String Path);
	protected native static int		nat_LoadDVD(String DVDDrive);
	protected native static int		nat_LoadIFrame(String Path);
	protected native static int		nat_LoadTransportstream(String Path);
	protected native static int		nat_SetState(int m_ID, int state);
	protected native static int		nat_SetZOrder(int m_ID, int zOrder);
	protected native static int		nat_SetPosition(int dwIID, int x, int y, int w, int h);
	protected native static int		nat_SetAudioVideoPid(int m_ID, int AudioPid, int VideoPid);
	protected native static int		nat_Stop(int m_ID);
	protected native static void	nat_SetAudioVolume(int m_ID, long vol);
	protected native static long	nat_GetAudioVolume(int m_ID);
	protected native static int     nat_ATSCTune(int m_ID, long lFrequency, long iModulation, long lSymbolRate);
	protected native static int     nat_LoadReceiver();     
	protected native static int		nat_GetSignal(int m_ID, int[] data);
	protected native static int		nat_GetVideoResolution(int dwID, int[] resolution);
	
	static {Desktop.getDesktop();nat_Initialize();}
}
