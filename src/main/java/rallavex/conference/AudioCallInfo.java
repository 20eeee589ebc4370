/*
 * Collects the dial-in numbers for one conference: an ISDN voice number, a VTX number, a POTS
 * number list, a SIP speakerphone number list and a POTS speakerphone number. Each setter stores
 * its value and, when its flag is true, records a fixed integer code in a call-type list. That
 * list holds each code at most once.
 */
package rallavex.conference;

import rallavex.util.PVector;

/** Internal use only
*
* Object to collect all of the audio numbers for a conference
**/
public class AudioCallInfo {
	// Constants
	private static final int MAX_POTS = 2;
	private static final int MAX_SIP = 10;

	// Local members
	private PVector		m_callTypes				= null;
	/**
	 * Every number stays null until its setter is called.
	 */
	private String		m_strISDNVoiceNumber	= null;
	private String		m_strVTXNumber			= null;
	private PVector		m_strPOTSNumbers		= null;
	private PVector		m_strSIPSpeakerPhoneNumbers	= null;
	private String		m_strPOTSSpeakerPhoneNumber	= null;

	public AudioCallInfo() {
		// The list is created here because both add methods return without adding anything when it
		// is null.
		m_callTypes = new PVector();
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
	public PVector getCallTypes() {
		return m_callTypes;
	}

	/** Set the call type
	 *
	 * Adds the call type if not in the list already.
	 */
	public void setSpecifiedCallType(int callType) {
		// Scans the whole list for a duplicate: with [6, 8], passing 6 leaves the list unchanged,
		// while passing 7 gives [6, 8, 7].
		boolean bAdd = true;
if (m_callTypes!= null) {
	for (int i=0; i< m_callTypes.size(); i++) {
		if ( ((Integer)m_callTypes.get(i)).intValue() == callType) bAdd=false;
	}
} else {
	return;
}
if (bAdd) m_callTypes.add( new Integer(callType));
	}

	/**
	 * For internal use only
	 *
	 * Adds the call type if not in the list already.
	 */

	private void addCallType(int callType) {
		// Same rule as setSpecifiedCallType, used by the setters below with their fixed codes.
		boolean bAdd = true;
		if (m_callTypes!= null) {
			for (int i=0; i< m_callTypes.size(); i++) {
				if ( ((Integer)m_callTypes.get(i)).intValue() == callType) bAdd=false;
			}
		} else {
			return;
		}
	if (bAdd) m_callTypes.add( new Integer(callType));
	}

	public String getISDNVoiceNumber() {
		return m_strISDNVoiceNumber;
	}

	/**
	 * Set the ISDN Voice number
	 */
	public void setISDNVoiceNumber(String newISDNVoiceNumber, boolean addCallType) {
		m_strISDNVoiceNumber = newISDNVoiceNumber;
		// A second call with the flag set still leaves only one 6 in the list.
		if (addCallType) addCallType(6);
	}

	public String getVTXNumber() {
		return m_strVTXNumber;
	}

	public void setVTXNumber(String newVTXNumber, boolean addCallType) {
		m_strVTXNumber = newVTXNumber;
		if (addCallType) addCallType(8);
	}

	public PVector getPOTSNumbers() {
		return m_strPOTSNumbers;
	}

	public void setPOTSNumbers(PVector newPOTSNumbers, boolean addCallType) {
		m_strPOTSNumbers = newPOTSNumbers;
		if (addCallType) addCallType(7);
	}

	public PVector getSIPSpeakerPhoneNumbers() {
		return m_strSIPSpeakerPhoneNumbers;
	}

	public void setSIPSpeakerPhoneNumbers(PVector newSIPSpeakerPhoneNumber, boolean addCallType) {
		m_strSIPSpeakerPhoneNumbers = newSIPSpeakerPhoneNumber;
		if (addCallType) addCallType(10);
	}

	public String getPOTSSpeakerPhoneNumber() {
		return m_strPOTSSpeakerPhoneNumber;
	}

	public void setPOTSSpeakerPhoneNumber(String newPOTSSpeakerPhoneNumber, boolean addCallType) {
		m_strPOTSSpeakerPhoneNumber = newPOTSSpeakerPhoneNumber;
		if (addCallType) addCallType(11);
	}

	public String toString() {
		String comma = ",";
		// Fields that are still null appear as "null" in the text.
		String rc = "< ISDNVoice = " +m_strISDNVoiceNumber + comma +
			" POTS = " +m_strPOTSNumbers + comma + 
			" SIPSpeakerPhone = " +m_strSIPSpeakerPhoneNumbers + comma +
			" POTSSpeakerPhone = " +m_strPOTSSpeakerPhoneNumber + ">";
		return rc;
	}
}
