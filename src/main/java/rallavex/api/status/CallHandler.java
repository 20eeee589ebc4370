/*
 * Reports call state from IConferenceStats: whether a call is in progress and how many connections
 * it has.
 */
package rallavex.api.status;

import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;

final class CallHandler extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		String sResult = "";
		if (sVarName.equals("isinacall")) {
			IConferenceStats confStats = (IConferenceStats )InterfaceStore.getInstance().get("IConferenceStats");
			sResult = "False";
			if (null != confStats) {
				// The same amIConference count drives both names, so a count of 3 gives "True" for
				// isinacall and "3" for numconnections.
				if (confStats.amIConference() > 0)
					sResult = "True";
			}
		}
		else if (sVarName.equals("numconnections")) {
			IConferenceStats confStats = (IConferenceStats )InterfaceStore.getInstance().get("IConferenceStats");
			int nConnections = 0;
			if (null != confStats) {
				// If the interface is missing, the count stays 0.
				nConnections = confStats.amIConference();
			}
			sResult = String.valueOf(nConnections);
		}
		else {
			// Unrecognised names return "False" rather than "".
			sResult = "False";
		}
		
		return sResult;
	}
}
