package rallavex.api.status;

/**
 * Determines whether a status call has no arguments. The variable has the
 * form "hasnoargs.<number of arguments>"; the result is "True" only for
 * "hasnoargs.0", otherwise "False".
 */

final class StatusHasNoArgs extends DefaultHandler {
	public String getValue(String sVarName) {
		String sResult = "False";
		String sArgCount = null;
		int nDot = sVarName.indexOf('.');
		// The name is case-insensitive but the count must be exactly "0". "hasnoargs.00", a
		// missing count or no dot gives "False".
		if (nDot > 0) {
			if (nDot+1 < sVarName.length()) {
				sArgCount = sVarName.substring(nDot+1);
				sVarName = sVarName.substring(0,nDot);
				if (sVarName.equalsIgnoreCase("hasnoargs") && sArgCount.equals("0")) {
					sResult = "True";
				}
			}
		}
		return sResult;
	}

}
