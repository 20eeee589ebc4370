/*
 * Returns the PRI line type of interface 0 for the name "pritype".
 */
package rallavex.api.status;

import rallavex.constants.SystemSetting;

final class StatusPriTypePrefix extends DefaultHandler 
{
	public String getValue(String sVarName) 
	{
		String sResult = "";
		if (sVarName.equals("pritype")) 
		{
			short sNicType = SystemSetting.getInterfaceEnum(0);
			if (sNicType == 104)
			{
				sResult = "E1";
			}
			else if (sNicType == 103)
			{
				sResult = "T1";
			}			
		}
		// The result is lowercased, so callers get "e1" or "t1". Other enum values or names give
		// "".
		return sResult.toLowerCase();
	}

}
