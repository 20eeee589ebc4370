package rallavex.api.status;

/**
 * Return a special character when requested. Current list of special characters
 * ch.\n  --> newline
 * ch.\t  --> tab 
 * ch.\r  --> carriage return
 */

final class SpecialChar extends DefaultHandler {
	
	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		// Unmatched input returns a marker string rather than throwing.
		if (!sVarName.startsWith("ch.")) {
			return "++ INVALID STRING sVarName =s " + sVarName;
		}

		// Matches the two typed characters, a backslash and a letter, not an actual control
		// character.
		if (sVarName.substring(3).equals("\\n")) {
			return "\n";
		}

		if (sVarName.substring(3).equals("\\t")) {
			return "\t";
		}

		if (sVarName.substring(3).equals("\\r")) {
			return "\r";
		}

		return "==NO MATCHING CHAR==";
	}

	

}
