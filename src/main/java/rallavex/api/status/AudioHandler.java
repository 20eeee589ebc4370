/*
 * Answers audio status queries by name: near-end mute, far-end mute and subwoofer capability, each
 * as "True" or "False". It also applies a near-end mute request. Every call looks up
 * IConferenceStats from the InterfaceStore afresh, and getValue returns "" for a name it does not
 * handle.
 */
package rallavex.api.status;

import rallavex.constants.FeatureSet;
import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;

final class AudioHandler extends DefaultHandler {
	
	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		String sResult = "";
		if (sVarName.equals("nearmutestatus")) {
			IConferenceStats audioStats = (IConferenceStats )InterfaceStore.getInstance().get("IConferenceStats");
			// Defaults to "False" so that a missing stats interface reads as not muted.
			sResult = "False";
			if (null != audioStats) {
				if (audioStats.getMuteStatus())
					sResult = "True";
			}
		}
		else if (sVarName.equals("farmutestatus")) {
			IConferenceStats audioStats = (IConferenceStats )InterfaceStore.getInstance().get("IConferenceStats");
			sResult = "False";
			if (null != audioStats) {
				// Far mute is read only while amIConference is above zero, and only for the first
				// connection ID of the active conference. An empty or null ID list leaves the
				// result at "False".
				if (audioStats.amIConference() > 0) {
					String id[] = audioStats.getAllConnectionIDs(audioStats.getActiveConference());
					if ((id != null) && (id.length > 0)) {
						if (audioStats.areTheyMuted(id[0])) {
							sResult = "True";
						}
					}
				}				
			}
		}
		else if (sVarName.equals("hassubwoofer"))
		{
			if(FeatureSet.isSubwooferCapable())
			{
				sResult = "True";
			}
			else
			{					
				sResult = "False";
			}
		}
		return sResult;
	}
	
	public boolean setValue(String sVarName, String sVarValue) {
		// Any name other than nearmutestatus is accepted as success without doing anything.
		boolean bResult = true;
		if (sVarName.equals("nearmutestatus")) {
			// atoiBoolean turns the text value into the mute flag.
			boolean bMute = rallavex.util.Math.atoiBoolean(sVarValue);
			IConferenceStats audioStats = (IConferenceStats )InterfaceStore.getInstance().get("IConferenceStats");
			if (null != audioStats) {
				audioStats.muteNear(bMute);
			}
			else {
				// Fails only when the stats interface is unavailable, so the mute could not be
				// applied.
				bResult = false;
			}
		}
		return bResult;
	}

}
