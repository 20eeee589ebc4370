package rallavex.conference;

import rallavex.constants.LanguageBuilder;

/**
 * One call of a connection, kept up to date from the firmware's "COMM call" notifications.
 */
public class Call extends CallStats
{
	Call(String sID, String sCxnID, String sType)
	{
		super(sID);
		m_cxnID = sCxnID;
		m_type = sType;
	}

	/**
	 * The text of a Q.850 cause code, from the language file.
	 */
	public static String getCauseCodeText(String sCode)
	{
		return LanguageBuilder.translateTag("CAUSE" + rallavex.util.Math.atoi(sCode));
	}

	public String getConnectionID()
	{
		return m_cxnID;
	}

	public String getType()
	{
		return m_type;
	}
}
