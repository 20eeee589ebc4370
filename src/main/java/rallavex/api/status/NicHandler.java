/*
 * Reports whether network interface 0 is a PRI or BRI type, as "True" or "False".
 */
package rallavex.api.status;

import rallavex.constants.SystemSetting;

final class NicHandler extends DefaultHandler {

	/* (non-Javadoc)
	 * @see rallavex.api.IAPIStatusVarHandler#getValue(java.lang.String)
	 */
	public String getValue(String sVarName) {
		String sResult = "";
		if (sVarName.equals("haspri")) {
			// Interface index 0 is the only interface checked.
			short sNicType = SystemSetting.getInterfaceEnum(0);
			// 103 = PRI T1, 104 = PRI E1
			if ((sNicType == 103) || (sNicType == 104)) {
				sResult = "True";
			}
			else {
				sResult = "False";
			}
		}
		else if (sVarName.equals("hasbri")) {
			short sNicType = SystemSetting.getInterfaceEnum(0);
			// Enum values 102 and 106 are the ones treated as BRI.
			if ((sNicType == 102) || (sNicType == 106)) {
				sResult = "True";	
			}
			else {
				sResult = "False";
			}			
		}
		else {
			// Any other name returns "False".
			sResult = "False";
		}
		return sResult;
	}

}
