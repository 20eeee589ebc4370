package rallavex.conference;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.interfaces.ICallHandler;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PHashtable;
import rallavex.util.PLinkList;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * Places and ends calls. A dial request is posted as (10,45) with the DialInfo (or DialInfo[])
 * as payload; the ErrorHandler picks the ways the site may be dialled and the first one goes to
 * the firmware as "dial manual <multisite 0|1> <speed> <calltype>:<number>[,<number2>][##<ext>]".
 * (10,46) [connection id, or none for all] hangs up.
 */
public final class CallHandler implements IMessageListener, ICallHandler, ITimerListener
{
	private static CallHandler ms_instance = null;

	/** the account code check of the screens (rallavex.screens.gms.AccountCodeValidator) */
	private Object m_accountCodeValidator = null;
	private PLinkList m_pendingDials = new PLinkList();
	private PHashtable m_durationTimers = new PHashtable();
	private int m_nDialingEndpoints = 0;
	private boolean m_bSettingUpCODCall = false;

	private CallHandler()
	{
		InterfaceStore.getInstance().set("ICallHandler", this);
		MessageRegistrar.getInstance().subscribe(10, 45, this);
		MessageRegistrar.getInstance().subscribe(10, 46, this);
		ConferenceManager.getInstance();
	}

	public static synchronized CallHandler getInstance()
	{
		if (null == ms_instance)
			ms_instance = new CallHandler();
		return ms_instance;
	}

	public void setAccountCodeValidator(Object validator)
	{
		m_accountCodeValidator = validator;
	}

	public Object createDialInfo(String sEnglishName, String sDisplayName, Object reserved, int nSourceType, int nSubSourceType)
	{
		return new DialInfo(sEnglishName, sDisplayName, nSourceType, nSubSourceType);
	}

	/**
	 * Adds a way to dial the site to the DialInfo: the numbers go to its video or audio part by
	 * call type (100, auto: an address with letters, colons, '@' or four dotted numbers is IP, else
	 * ISDN, which NumberNormalizationClass writes with dots).
	 */
	public void addDialInfo(DialInfo dialInfo, String sSpeed, int nConnectionType, int nCallType, PVector vecNumbers,
			String sExtension, boolean bMultisite)
	{
		if (null == dialInfo)
			return;
		dialInfo.setConnectionType(nConnectionType);
		dialInfo.setSpecifiedCallType(nCallType);
		dialInfo.setPartOfMultisite(bMultisite);

		String sNumber1 = (null != vecNumbers && vecNumbers.size() > 0) ? vecNumbers.toString(0) : null;
		String sNumber2 = (null != vecNumbers && vecNumbers.size() > 1) ? vecNumbers.toString(1) : null;
		VideoCallInfo video = dialInfo.getVideoCallInfo();
		AudioCallInfo audio = dialInfo.getAudioCallInfo();
		int nType = nCallType;
		if (CallType.AUTO == nType && null != sNumber1)
			nType = isIPAddress(sNumber1) ? 0 : 2;
		switch (nType)
		{
			case 0:
			case 4:
				video.setIPAddress(sNumber1, true);
				video.setExtension(sExtension, true);
				video.setIPSpeed(sSpeed);
				break;
			case 1:
				video.setSIPAddress(sNumber1, true);
				video.setSIPSpeed(sSpeed);
				break;
			case 2:
			case 3:
			case 5:
				video.setISDNNumberA(sNumber1, true);
				video.setISDNNumberB(sNumber2);
				video.setISDNSpeed(sSpeed);
				break;
			case 6:
				audio.setISDNVoiceNumber(sNumber1, true);
				break;
			case 7:
				audio.setPOTSNumbers(vecNumbers, true);
				break;
			case 8:
				audio.setVTXNumber(sNumber1, true);
				break;
			case 10:
				audio.setPOTSSpeakerPhoneNumber(sNumber1, true);
				break;
			case 11:
				audio.setSIPSpeakerPhoneNumbers(vecNumbers, true);
				break;
			default:
				break;
		}
		if (nCallType != CallType.AUTO)
		{
			if (CallTypeIsAudio(nCallType))
				audio.setSpecifiedCallType(nCallType);
			else
				video.setSpecifiedCallType(nCallType);
		}

		CallInfo info = new CallInfo();
		info.setCallType(nType);
		info.setNumbers(vecNumbers);
		info.setExtension(sExtension);
		info.setSpeed(sSpeed);
		dialInfo.addCallInfo(info);
	}

	private static boolean CallTypeIsAudio(int nCallType)
	{
		return nCallType >= 6 && nCallType <= 11;
	}

	private static boolean isIPAddress(String sNumber)
	{
		for (int i = 0; i < sNumber.length(); i++)
		{
			char ch = sNumber.charAt(i);
			if (Character.isLetter(ch) || ch == ':' || ch == '@' || (ch == '.' && BigBadMama.isDotIPAddress(sNumber)))
				return true;
		}
		return false;
	}

	public Object sendDialInfo(int nSourceType, int nSubSourceType, String sSpeed, int nConnectionType, int nCallType,
			PVector vecNumbers, String sExtension, String sEnglishName)
	{
		DialInfo dialInfo = (DialInfo)createDialInfo(sEnglishName, sEnglishName, null, nSourceType, nSubSourceType);
		addDialInfo(dialInfo, sSpeed, nConnectionType, nCallType, vecNumbers, sExtension, false);
		Message msg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);
		MessageRegistrar.getInstance().post(msg);
		return dialInfo;
	}

	public void update(Message msg)
	{
		if (msg.getIdentifier() == 45)
		{
			Object payload = msg.getPayload();
			if (payload instanceof DialInfo)
				dial((DialInfo)payload);
			else if (payload instanceof DialInfo[])
			{
				DialInfo[] dialInfos = (DialInfo[])payload;
				for (int i = 0; i < dialInfos.length; i++)
					dial(dialInfos[i]);
			}
			else if ((null == payload || payload instanceof Integer) && msg.parameterCount() >= 3)
			{
				// a stored request (e.g. the scheduler's, with the call's duration in minutes as
				// payload): speed, call type, number(s)
				PVector vecNumbers = new PVector(msg.getParameters(2));
				DialInfo dialInfo = (DialInfo)createDialInfo(null, null, null, 0, 0);
				addDialInfo(dialInfo, msg.parameterAt(0), 106, CallType.asConstant(msg.parameterAt(1)), vecNumbers, null, false);
				if (payload instanceof Integer)
					dialInfo.setCallDuration(((Integer)payload).intValue());
				dial(dialInfo);
			}
		}
		else if (msg.getIdentifier() == 46)
		{
			String sCxnID = (msg.parameterCount() > 0) ? msg.parameterAt(0) : null;
			if (null == sCxnID || sCxnID.length() == 0)
				hangup();
			else
				hangup(sCxnID);
		}
	}

	/**
	 * Dials the first of the ways the ErrorHandler allows; returns false (and tells why in the
	 * trace and with the alert tone) when none is allowed.
	 */
	public boolean dial(DialInfo dialInfo)
	{
		if (null == dialInfo)
			return false;
		ErrorHandler errorHandler = ErrorHandler.getInstance();
		PVector vecValid = errorHandler.allowedToAddConnection(dialInfo);
		if (null == vecValid || vecValid.size() == 0)
		{
			Trace.traceInfo(this, "dial refused: " + errorHandler.getLastErrorLangTag());
			NativeAccess.playUserAlertTone();
			return false;
		}

		CallInfo info = (CallInfo)vecValid.elementAt(0);
		PVector vecNumbers = info.getNumbers();
		StringBuffer sbCmd = new StringBuffer("dial manual ");
		sbCmd.append(dialInfo.isPartOfMultisite() ? 1 : 0).append(' ');
		sbCmd.append((null == info.getSpeed() || info.getSpeed().length() == 0) ? "Auto" : info.getSpeed()).append(' ');
		sbCmd.append(info.getCallTypeString()).append(':');
		for (int i = 0; null != vecNumbers && i < vecNumbers.size(); i++)
		{
			if (i > 0)
				sbCmd.append(',');
			sbCmd.append(vecNumbers.toString(i));
		}
		if (null != info.getExtension() && info.getExtension().length() > 0)
			sbCmd.append("##").append(info.getExtension());

		dialInfo.setDialedCallInfo(info);
		synchronized (m_pendingDials)
		{
			m_pendingDials.push(dialInfo);
		}
		CmdResult result = new CmdResult();
		if (NativeAccess.sendMessage(sbCmd.toString(), result) != 0 || result.resultCode() != 0)
		{
			synchronized (m_pendingDials)
			{
				m_pendingDials.remove(dialInfo);
			}
			NativeAccess.playUserAlertTone();
			return false;
		}
		m_nDialingEndpoints++;
		return true;
	}

	/**
	 * The oldest dial still waiting for its connection; the connection that the firmware adds
	 * next belongs to it. A call that lasts a set time gets its hang-up timer here.
	 */
	DialInfo takePendingDial()
	{
		DialInfo dialInfo;
		synchronized (m_pendingDials)
		{
			dialInfo = (DialInfo)m_pendingDials.pop();
		}
		if (null != dialInfo && dialInfo.getCallDuration() > 0)
		{
			int nTimer = ThreadTimer.getInstance().subscribe(this, dialInfo.getCallDuration() * 60000, false);
			m_durationTimers.put(new Integer(nTimer), dialInfo);
		}
		return dialInfo;
	}

	public boolean update(int nTimerID)
	{
		DialInfo dialInfo = (DialInfo)m_durationTimers.remove(new Integer(nTimerID));
		if (null != dialInfo && null != dialInfo.getConnectionID())
			hangup(dialInfo.getConnectionID());
		return false;
	}

	public void hangup()
	{
		NativeAccess.sendMessage("hangup");
	}

	public void hangup(String sCxnID)
	{
		NativeAccess.sendMessage("hangup " + sCxnID);
	}

	/**
	 * Calls the near site itself; returns the loopback connection's id ("" when refused).
	 */
	public String loopback()
	{
		CmdResult result = new CmdResult();
		if (NativeAccess.sendMessage("loopback near", result) == 0 && result.resultCode() == 0
				&& null != result.result() && result.result().length > 0)
			return new String((byte[])result.result()[0]).trim();
		return "";
	}

	/**
	 * 0 dials video first, 1 audio first, as "dialingpreference" says.
	 */
	public int getPreferredConnectionType()
	{
		String sPref = ConfigurationManager.getInstance().getConfigVar("dialingpreference");
		return sPref.toLowerCase().startsWith("audio") || sPref.toLowerCase().startsWith("voice") ? 1 : 0;
	}

	public boolean isSettingUpCODCall()
	{
		return m_bSettingUpCODCall;
	}

	public int getNumberOfDialingEndpoints()
	{
		return m_nDialingEndpoints;
	}

	public void resetNumberOfDialingEndpoints()
	{
		m_nDialingEndpoints = 0;
	}

	/**
	 * Voice calls over the phone line ring on the phone itself; the others ring here.
	 */
	public boolean playRingTone(int nCallType)
	{
		return nCallType != 7 && nCallType != 8;
	}
}
