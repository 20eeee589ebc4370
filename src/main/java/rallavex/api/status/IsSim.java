/*
 * Returns "True" for "isdevsim" only when checkRunningEmbedded reports false. Every other case
 * returns "False".
 */
package rallavex.api.status;

import rallavex.constants.SystemConstraint;

final class IsSim extends DefaultHandler {
	public String getValue(String sVarName) {
		String sResult = "False";
		if (sVarName.equals("isdevsim")) {
			if (!SystemConstraint.checkRunningEmbedded())
				sResult = "True";
		}
		return sResult;
	}

}
