/*
 * Takes "keyword.argument" and returns the argument, wrapped in double quotes for the quote and
 * quoteif keywords.
 */
package rallavex.api.status;

final class MiscArgHandler extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		// Splits at the first dot and lowercases only the keyword. A leading dot or no dot leaves
		// the whole name as the keyword and an empty argument.
		int nIndex = sVarName.indexOf('.');
		String sValue = "";
		if (nIndex > 0) {
			if (nIndex + 1 < sVarName.length())
				sValue = sVarName.substring(nIndex+1);
			sVarName = sVarName.substring(0, nIndex).toLowerCase();
		}

		/* Process by keyword
		 */
		int nLen = sValue.length();
		if (sVarName.equals("quote")) {
			if (nLen <= 0) {
				sValue = "\"\"";
			}
			else if ((sValue.charAt(0) !='"') && (sValue.charAt(nLen-1) != '"')) {
				sValue = '"' + sValue + '"';
			}
		}
		else if (sVarName.equals("quoteif")) {
			if (nLen <= 0) {
				sValue = "\"\"";
			}
			else if ((sValue.charAt(0) !='"') && (sValue.charAt(nLen-1) != '"')) {
				// quoteif adds quotes only when the argument contains a space.
				if (sValue.indexOf(' ') >= 0) {
					sValue = '"' + sValue + '"';
				}
			}
		}
		// Other keywords return the argument unchanged.
		return sValue;
	}

}
