package rallavex.interfaces;

import rallavex.util.PVector;

/**
 * The conference state as other parts reach it through the InterfaceStore.
 */
public interface IConferenceStats
{
	public int amIConference();
	public int amIVideoConference();
	public int amIAudioConference();
	public int amIVOIPConference();
	public int amIVTXConference();
	public boolean amIMuted();
	public boolean getMuteStatus();
	public void muteNear(boolean bMute);
	public boolean areTheyMuted(String sCxnID);
	public String getActiveConference();
	public boolean findConference(String sConfID);
	public boolean connectionsPending();
	public long getConferenceTimeMills(String sConfID);
	public int getMaxCallRate();
	public boolean isConnectionToMGC();
	public String getIncomingSpeakerConnID(String sConfID);
	public String getIncomingSpeakerName(String sConfID);
	public String[] getAllConnectionIDs(String sConfID);
	public String[] getAllCallIDs(String sCxnID);
	public String[] getAllCommChannelIDs(String sCxnID);
	public int getConferenceEncryptStatus(String sConfID);
	public int getConnectionTypeSecure();
	public boolean getEncryptionEnabled(String sCxnID);
	public String getConnectionEncryptAlg(String sCxnID);
	public String getConnectionKeyExchangeAlg(String sCxnID);
	public String getConnectionKeyExchangeCheckcode(String sCxnID);
	public String getDisplayName(String sCxnID, boolean bUTF8);
	public String getConnectionName(String sCxnID);
	public String getConnectionNonUTF8Name(String sCxnID);
	public String getConnectionNumber(String sCxnID);
	public String getConnectionTerminalID(String sCxnID);
	public int getConnectionType(String sCxnID);
	public int getConnectionState(String sCxnID);
	public boolean getConnectionIncoming(String sCxnID);
	public boolean getConnectionHaveOneDial(String sCxnID);
	public boolean getConnectionVideoMuted(String sCxnID);
	public boolean getBondedStatus(String sCxnID);
	public String getConnectionHangupType(String sCxnID);
	public int getCauseCode(String sCxnID);
	public PVector getConnectionBallStates(String sCxnID);
	public String getCallState(String sCallID);
	public String getCallNumber(String sCallID);
	public String getCallCauseCode(String sCallID);
}
