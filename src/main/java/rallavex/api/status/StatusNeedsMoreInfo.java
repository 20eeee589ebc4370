/*
 * Signals that a "client." or "processor." status name needs more information by throwing
 * ExceptionNeedsMoreInfo.
 */
package rallavex.api.status;

import rallavex.api.ExceptionNeedsMoreInfo;

final class StatusNeedsMoreInfo extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) throws ExceptionNeedsMoreInfo {
		ExceptionNeedsMoreInfo statusExp = null;
		
		if (sVarName.startsWith("client.")) {
			// The two prefixes set opposite flag pairs on the exception: client gives (false,
			// true) and processor gives (true, false).
			statusExp = new ExceptionNeedsMoreInfo(sVarName, false, true);
		}
		else if (sVarName.startsWith("processor.")) {
			statusExp = new ExceptionNeedsMoreInfo(sVarName, true, false);
		}
		
		if (null != statusExp) {
			throw statusExp;
		}
		// Names with neither prefix return "" and throw nothing.
		return "";
	}

}
