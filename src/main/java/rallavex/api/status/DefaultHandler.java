package rallavex.api.status;

import rallavex.api.IAPIStatusVarHandler;
import rallavex.util.BigBadMama;

/**
 * Base for the status handlers: reads give "" and writes report success, so subclasses override
 * only what they support.
 */
class DefaultHandler implements IAPIStatusVarHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		return "";
	}

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#setValue(java.lang.String, java.lang.String)
	 */
	public boolean setValue(String sVarName, String sVarValue) {
		return true;
	}
	
	/**
	 * Parse and return the dotted pair. If the (sVarName = "client.paramName.value") and
	 * nRemoveTill = 1, then this function should return "value". If nRemoveTill = 0, then
	 * it will return "paramName.value"
	 * @param sVarName
	 * @param nRemoveTill
	 * @return
	 */
	public static String getSubVar(String sVarName, int nRemoveTill) {
		// Returns the text after dot number nRemoveTill+1, or "" when there are too few dots. For
		// example "a.b.c" with 1 gives "c" and with 2 gives "".
		String sResult = "";
		int nIndex = sVarName.indexOf('.');
		int i = 0;
		while ((nIndex >= 0) && (i < nRemoveTill)) {
			nIndex = sVarName.indexOf('.', nIndex + 1);
			i++;
		}
		if (nIndex >= 0) {
			sResult = sVarName.substring(nIndex+1);
		}
		return sResult;
	}
	
	/**
	 * Break up the dotted string into its components
	 * @param sDottedVar
	 * @param nComponent
	 * @return
	 */
	public static String getComponent(String sDottedVar, int nComponent) {
		// Returns null, not "", for a null string, a negative index or an index past the last
		// part.
		String sResult = null;
		String[] sParts = null;
		if ((null != sDottedVar) && (nComponent >= 0)) {
			sParts = BigBadMama.split(sDottedVar, '.');
			if (nComponent < sParts.length)
				sResult = sParts[nComponent];
		}
		return sResult;
	}

}
