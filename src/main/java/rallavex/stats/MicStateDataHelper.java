/*
 * Splits a raw microphone state notification into named string fields by fixed array position. The
 * constructor keeps the array and parses it immediately, so the fields are filled only during
 * construction and remain null when parsing is skipped.
 */
package rallavex.stats;

public class MicStateDataHelper {

	public static final boolean DEBUG_OUTPUT = false;
		
	/**
	 * This is the minimum notification length for parsing. Entry 0 is present but no field takes
	 * it.
	 */
	public static final int MIC_STATE_NOTIF_LEN = 7;
	
	public static final int MIC_ID_POS = 1;
	public static final int MIC_MUTE_STATE_POS = 2;
	public static final int MIC_TYPE_POS = 3;
	public static final int MIC_VERSION_POS = 4;
	public static final int MIC_STATE_POS = 5;
	public static final int MIC_ERROR_TYPE_POS = 6;
	/**
	 * The association index equals the minimum length, so a 7-entry notification has no
	 * association entry.
	 */
	public static final int MIC_ASSOCIATION_POS = 7;
	
	protected String[] m_rawData = null;
	protected String m_micID = null;
	protected String m_micMuteState = null;
	protected String m_micType = null;
	protected String m_micVersion = null;
	protected String m_micState = null;
	protected String m_micErrorType = null;
	protected String m_micAssociation = null;
	
	public MicStateDataHelper(String[] rawNotificationData)
	{	
		// A null or empty notification leaves m_rawData and all fields null.
		if(rawNotificationData != null && 
				rawNotificationData.length > 0)
		{
			m_rawData = rawNotificationData;
			parseRawNotificationData();
		}
	}
	
	private void parseRawNotificationData()
	{
		// A too-short notification is stored but not parsed; for example, 6 entries leave every
		// field null.
		if(m_rawData != null && 
				m_rawData.length >= MIC_STATE_NOTIF_LEN)
		{
			m_micID	= m_rawData[MIC_ID_POS];
			m_micMuteState = m_rawData[MIC_MUTE_STATE_POS];
			m_micType = m_rawData[MIC_TYPE_POS];
			m_micVersion = m_rawData[MIC_VERSION_POS];
			m_micState = m_rawData[MIC_STATE_POS];
			m_micErrorType = m_rawData[MIC_ERROR_TYPE_POS];
			
			// The association entry is optional and only read
			// when the notification has exactly 8 entries.
			if(m_rawData.length == 8)
				m_micAssociation = m_rawData[MIC_ASSOCIATION_POS];
		}
	}
	
	public void dumpStats()
	{
	}
}
