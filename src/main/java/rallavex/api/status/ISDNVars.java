package rallavex.api.status;

import rallavex.screens.networkstatus.SystemStatusUpdater;

final class ISDNVars extends DefaultHandler {

	public static final String LINESTATUS1 = "linestatus1";
	public static final String LINESTATUS2 = "linestatus2";
	public static final String LINESTATUS3 = "linestatus3";
	public static final String LINESTATUS4 = "linestatus4";
	
	
	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		// Takes the text after the first dot, so "x.linestatus2" yields "linestatus2".
		String sSubVar = getSubVar(sVarName, 0);
		String sResult = "";
		
		if (sSubVar.equals(LINESTATUS1) || sSubVar.equals(LINESTATUS2) || sSubVar.equals(LINESTATUS3) ||
				sSubVar.equals(LINESTATUS4)) {
			// The trailing digit minus one gives a zero-based line number from 0 to 3.
			int nIndex =rallavex.util.Math.atoi(sSubVar.charAt(sSubVar.length()-1)) - 1;
			String[] sStatus = SystemStatusUpdater.getInstance().getNicStatus();
			// The array must have exactly 15 entries. Line n is read from index 3 + (n - 1), so
			// linestatus2 reads index 4. A null array or one of any other size gives "unknown",
			// while an unrecognised sub-name gives "".
			if ((sStatus != null) && (sStatus.length == 15))
				sResult = sStatus[3+nIndex];
			else
				sResult = "unknown";
		}
		
		return sResult;
	}
}
