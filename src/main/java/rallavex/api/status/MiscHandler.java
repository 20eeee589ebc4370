/*
 * Answers simple status names: the monitor count, and literal characters that can't appear
 * directly in status strings.
 */
package rallavex.api.status;

import rallavex.configuration.ConfigurationManager;

final class MiscHandler extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		String sResult = "";
		if (sVarName.equals("nummonitors")) {
			// Starts at one monitor and adds a second unless "monitor2display" equals "Off",
			// ignoring case.
			int nMons = 1;
			ConfigurationManager myMgr = ConfigurationManager.getInstance();
			String sMon2Disp = myMgr.getConfigVar("monitor2display");
		    if (!sMon2Disp.equalsIgnoreCase("Off"))
		    	nMons++;
		    sResult = String.valueOf(nMons);
		}
		else if (sVarName.equals("chdollar")) {
			// Each of these returns a single-character string, such as "$".
			sResult = '$'+"";
		}
		else if (sVarName.equals("chpipe")) {
			sResult = '|'+"";
		}
		else if (sVarName.equals("chcomma")) {
			sResult = ','+"";
		}		
		// Unknown names return "".
		return sResult;
	}

}
