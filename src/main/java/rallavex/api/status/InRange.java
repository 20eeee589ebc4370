package rallavex.api.status;

import rallavex.util.BigBadMama;

public class InRange extends DefaultHandler {

	/**
	 * Inrange.<CurValue>.<MinValue>.<MaxValue> 
	 * Returns a boolean
	 * low and high values are inclusive
	 * example string:  Inrange.11112.1010.7700
	 */
	public String getValue(String sVarName) {
		String rc = "False";
		String[] sParts;
		int param;
		int min;
		int max;
		// Lowercasing makes the prefix case-insensitive. A non-integer part or a part count other
		// than four gives "False". The documented example gives "False" because 11112 exceeds
		// 7700.
		sParts = BigBadMama.split(sVarName.toLowerCase(), '.');
		if (sParts.length == 4) {
			if (sParts[0].equals("inrange")) {
				try {
					param = Integer.parseInt(sParts[1]);
					min = Integer.parseInt(sParts[2]);
					max = Integer.parseInt(sParts[3]);
					if (param >= min) {
						if (param <= max) {
							rc = "True";
						}
					}
				} catch (NumberFormatException e) {
					// nothing to do in case of errors
				}
			}
		}

		return rc;
	}

}
