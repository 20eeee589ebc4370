package rallavex.conference;

import rallavex.configuration.ConfigurationChoice;
import rallavex.util.PVector;

/**
 * What the user asked to dial: the site's names, where the request came from, the connection
 * and call types and the numbers of each kind. The call handler turns it into a dial.
 */
public class DialInfo
{
	private String m_englishName = null;
	private String m_displayName = null;
	private int m_sourceType = 0;
	private int m_subSourceType = 0;
	private int m_connectionType = 102;
	private int m_specifiedCallType = 100;
	private boolean m_bPartOfMultisite = false;
	private int m_callDuration = 0;
	private String m_connectionID = null;
	private VideoCallInfo m_videoCallInfo = new VideoCallInfo();
	private AudioCallInfo m_audioCallInfo = new AudioCallInfo();
	private PVector m_callInfoList = new PVector();
	private CallInfo m_dialedCallInfo = null;

	DialInfo(String sEnglishName, String sDisplayName, int nSourceType, int nSubSourceType)
	{
		m_englishName = sEnglishName;
		m_displayName = sDisplayName;
		m_sourceType = nSourceType;
		m_subSourceType = nSubSourceType;
	}

	/**
	 * Whether IP comes first in the video dialing preference.
	 */
	public static boolean preferH323ConnectionFirst()
	{
		PVector vecPreference = ConfigurationChoice.getChoiceFromDat("networkvideodialpreference");
		return null != vecPreference && vecPreference.size() > 0 && vecPreference.toString(0).equalsIgnoreCase("h323");
	}

	public VideoCallInfo getVideoCallInfo()
	{
		return m_videoCallInfo;
	}

	public AudioCallInfo getAudioCallInfo()
	{
		return m_audioCallInfo;
	}

	public int getConnectionType()
	{
		return m_connectionType;
	}

	void setConnectionType(int nType)
	{
		m_connectionType = nType;
	}

	public int getSpecifiedCallType()
	{
		return m_specifiedCallType;
	}

	void setSpecifiedCallType(int nCallType)
	{
		m_specifiedCallType = nCallType;
	}

	public int getSourceType()
	{
		return m_sourceType;
	}

	public int getSubSourceType()
	{
		return m_subSourceType;
	}

	public boolean isPartOfMultisite()
	{
		return m_bPartOfMultisite;
	}

	void setPartOfMultisite(boolean bMultisite)
	{
		m_bPartOfMultisite = bMultisite;
	}

	public void setEnglishName(String sName)
	{
		m_englishName = sName;
	}

	public String getEnglishName()
	{
		return m_englishName;
	}

	public String getDisplayName()
	{
		return (null != m_displayName) ? m_displayName : m_englishName;
	}

	/**
	 * How long the call lasts, in minutes; 0 is until hung up.
	 */
	public void setCallDuration(int nMinutes)
	{
		m_callDuration = nMinutes;
	}

	public int getCallDuration()
	{
		return m_callDuration;
	}

	public String getConnectionID()
	{
		return m_connectionID;
	}

	void setConnectionID(String sID)
	{
		m_connectionID = sID;
	}

	void addCallInfo(CallInfo info)
	{
		m_callInfoList.addElement(info);
	}

	public int getCallInfoListSize()
	{
		return m_callInfoList.size();
	}

	void setDialedCallInfo(CallInfo info)
	{
		m_dialedCallInfo = info;
	}

	String getDialedNumber()
	{
		return (null != m_dialedCallInfo && m_dialedCallInfo.getNumbers().size() > 0) ? m_dialedCallInfo.getNumbers().toString(0) : null;
	}

	String getDialedExtension()
	{
		return (null != m_dialedCallInfo) ? m_dialedCallInfo.getExtension() : null;
	}

	String getDialedSpeed()
	{
		return (null != m_dialedCallInfo) ? m_dialedCallInfo.getSpeed() : null;
	}
}
