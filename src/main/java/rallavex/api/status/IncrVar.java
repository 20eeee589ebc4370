package rallavex.api.status;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.BigBadMama;

/**
 * Compute the incremented (or decremented) value of a configuration variable
 * and return it. The variable itself is not changed. <br>
 * <br>
 * Example command string: varincr.variablename.3 <br>
 * varincr adds 1 to the value of the variable named by the 2nd part,
 * "variablename". The optional 3rd part "3" is a bound that the value
 * does not step past; if the value is already at or past it, the value
 * is returned unchanged. <br>
 * <br>
 * When decrementing, the "3" above is treated as a minimum. <br>
 * <br>
 * If no valid bound is specified, then the function does a plain decr or incr <br>
 * Examples:
 * varincr.variablename (value of 'variablename' plus 1)
 * vardecr.variablename (value of 'variablename' minus 1)
 *<br>
 * Returns "False" if the command is malformed or the variable is not a number.
 */

final class IncrVar extends DefaultHandler {
	public String getValue(String sVarName) {
		String rc = "False";	
		String[] sParts = BigBadMama.split(sVarName, '.');
		int nMinParts = 2;
		int nMaxParts = 3;
		int nOperand;
		
		// we can support 3 parts if there is a bounding value
		if ((sParts.length < nMinParts) || (sParts.length > nMaxParts)) {
			return rc;
		}
		// The prefix match is case-sensitive, and anything other than "vardecr" or "varincr" gives
		// "False".
		if (sParts[0].equals("vardecr")) {
			nOperand = -1;
		} else {
			if (sParts[0].equals("varincr")) {
				nOperand = 1;
			} else {
				return rc;
			}
		}
		ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
		String sVarValue = cfgMgr.getConfigVar(sParts[1]);
		try {
			// Any stored value that Integer.parseInt rejects returns "False".
			int nValue = Integer.parseInt(sVarValue);
			try {
				// With a valid bound the value only moves toward it: "varincr.x.3" gives 3 for x =
				// 2 or x = 3, and "vardecr.x.3" gives 4 for x = 5.
				if (sParts.length == 3) {
					// A bound that does not parse falls through to an unbounded step.
					int nBoundingValue = Integer.parseInt(sParts[2]);
					if (nOperand == 1) {
						
						// note < and not <=, otherwise you break out of
						// the integer bounds for no gain
						if (nValue < nBoundingValue) {
							nValue += nOperand;
						}
					} else {
						if (nOperand == -1) {

							// note >
							if (nValue > nBoundingValue) {
								nValue += nOperand;
							}
						}
					}
				} else {
					nValue += nOperand;
				}
			} catch (NumberFormatException e) {
				
				// the bound was not valid, so assume it was not there
				nValue += nOperand;
			}
			rc = Integer.toString(nValue);
		} catch (NumberFormatException e) {
			return "False";
		}
		return rc;
	}
}
