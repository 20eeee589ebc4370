/*
 * Evaluates an integer comparison packed into a dotted name. Component 1 is the operator and
 * components 2 and 3 are the operands, so a name like prefix.>=.5.3 yields "True". The answer is
 * always "True" or "False".
 */
package rallavex.api.status;

final class CompareValues extends DefaultHandler {

	public static final String IS_GREATERTHAN   = ">";
	public static final String IS_GREATEROREQUALS = ">=";
	public static final String IS_LESSTHAN      = "<";
	public static final String IS_LESSOREQUALS    = "<=";
	public static final String IS_EQUALS        = "==";
	
	
	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		// getComponent returns null when the name has too few dotted parts, and the guard below
		// catches that.
		String sOp = getComponent(sVarName,1);
		String sParam1 = getComponent(sVarName,2);
		String sParam2 = getComponent(sVarName,3);
		boolean bResult = false;
		// A missing operator, or a missing or empty operand, gives "False" without parsing
		// anything.
		if ((null != sOp) && (null != sParam1) && (null != sParam2) &&
			(sParam1.length() > 0) && (sParam2.length() > 0) ) {
			// Both operands are converted with atoi before comparison.
			int nValue1 = rallavex.util.Math.atoi(sParam1);
			int nValue2 = rallavex.util.Math.atoi(sParam2);

			// The operator is matched against the five constants. An unrecognised operator leaves
			// bResult false, so the method returns "False".
			if (sOp.equalsIgnoreCase(IS_GREATERTHAN)) {
				if (nValue1 > nValue2)
					bResult = true;
				else
					bResult = false;
			}
			else if (sOp.equalsIgnoreCase(IS_GREATEROREQUALS)) {
				if (nValue1 >= nValue2)
					bResult = true;
				else
					bResult = false;
			}
			else if (sOp.equalsIgnoreCase(IS_LESSTHAN)) {
				if (nValue1 < nValue2)
					bResult = true;
				else
					bResult = false;				
			}
			else if (sOp.equalsIgnoreCase(IS_LESSOREQUALS)) {
				if (nValue1 <= nValue2)
					bResult = true;
				else
					bResult = false;								
			}
			else if (sOp.equalsIgnoreCase(IS_EQUALS)) {
				if (nValue1 == nValue2)
					bResult = true;
				else
					bResult = false;								
			}
			return (bResult ? "True" : "False");
		}
		return "False";
	}

}
