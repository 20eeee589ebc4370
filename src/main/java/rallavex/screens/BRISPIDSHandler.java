package rallavex.screens;

import rallavex.configuration.ConfigurationManager;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

/**
 *   Handles events for setting up SPIDs for BRI
 *  <P>
 *  @see  IScreenFocusListener
 * <p>
 */

public final class BRISPIDSHandler implements IScreenFocusListener
{
	// SPID variable names
	private static String [] ms_spidNumVars =
		{"spid0_0_0", "spid0_0_1",
		 "spid0_1_0", "spid0_1_1",
		 "spid0_2_0", "spid0_2_1",
		 "spid0_3_0", "spid0_3_1",
		 "spid1_0_0", "spid1_0_1",
		 "spid1_1_0", "spid1_1_1",
		 "spid1_2_0", "spid1_2_1",
		 "spid1_3_0", "spid1_3_1"};

	// variable to hold the singleton config manager instance
	private ConfigurationManager m_configMgr;
	// variable to track the last number index (entered)
	private int m_nLastNumberIndex;


/*****************************************************************************/
	public BRISPIDSHandler()
	{
		m_configMgr = ConfigurationManager.getInstance();
		// -1 means no SPID has been entered yet.
		m_nLastNumberIndex = -1;
	}

/*****************************************************************************/
	/**
	 * <br>
	 * Fills an empty field from the previously entered one.
	 */
	public void focusGained(Widget fieldEntered)
	{
		if ( null == fieldEntered)
		{
			return;
		}
		
		String sVarName = fieldEntered.getConfiguration();
		if (sVarName != null && (!sVarName.equals("null")))
		{
			int nLineNumIndex = isLineNumber(sVarName);
			String sValue = m_configMgr.getConfigVar(sVarName, true);

			if (sValue.equals(""))
			{
				// based on the index calculate the line number
				int nSlotNum = nLineNumIndex / 8;
				int nLineNumOfSlot = nLineNumIndex % 8;
				if (nLineNumOfSlot >= 1)
				{
					// copy the previous number incrementing it
					// only if it was entered last
					int nPrevLineIndex = nLineNumOfSlot - 1;
					nPrevLineIndex += nSlotNum * 8;
					// Copies only when focus came straight from the previous SPID.
					if (nPrevLineIndex == m_nLastNumberIndex)
					{
						sValue = getWidgetValue(ms_spidNumVars[nPrevLineIndex]);

						if (!sValue.equals(""))
						{
							// An even position starts a new line and gets the previous SPID plus
							// one. E.g. spid0_0_1 "5550100" gives spid0_1_0 "5550101".
							try
							{
								if (nLineNumOfSlot % 2 == 0)
									sValue = getNextNumber(sValue);
								
								m_configMgr.setConfigVar(sVarName, sValue, true);
							}
							catch (NumberFormatException e)
							{
								// The previous SPID can't be incremented, so this field stays empty.
							}
						}
					}
				}				
			}
			// Store last Number index to keep track of its entry
			m_nLastNumberIndex = nLineNumIndex;
		}
	}

/*****************************************************************************/
	public void focusLost(Widget component)
	{
	}
/*****************************************************************************/
	/**
	 * <br>
	 * This checks if the configuration variable corresponds to
	 * a line number.
	 * @return -1 if this is not a line number,<br>
	 * otherwise returns the index of ms_spidNumVars
	 */
	protected static int isLineNumber (String sVarName)
	{
		int nResult = -1;
		
		for (int i = 0; i < ms_spidNumVars.length; i++)
		{
			if ( sVarName.equalsIgnoreCase(ms_spidNumVars[i]) )
			{
				nResult = i;
				break;
			}
		}
		return nResult;
	}
/*****************************************************************************/
	/**
	 * <br>
	 * get the next available number.
	 */
	public static String getNextNumber(String sNumber)
	{
		int nDotIndex = sNumber.lastIndexOf('.');
		long nNumber = -1;
		if (nDotIndex < 0)
		{
			// A long lets SPIDs longer than int range parse, up to 9223372036854775807. Leading
			// zeros are kept by padding, and non-digits throw NumberFormatException.
			nNumber = Long.parseLong(sNumber);
			nNumber++;
			String sNext = String.valueOf(nNumber);
			while (sNext.length() < sNumber.length())
				sNext = "0" + sNext;
			return sNext;
		}
		
		String sResult = sNumber;

		if (++nDotIndex < sNumber.length())
		{
			nNumber = Long.parseLong(sNumber.substring(nDotIndex));
			nNumber++;
			sResult = sNumber.substring(0, nDotIndex) +
						String.valueOf(nNumber);
		}
		
		return sResult;
	}
/*****************************************************************************/
	/**
	 * <br>
	 * get the widget value.
	 */
	protected static String getWidgetValue (String sVarName)
	{
		String sResult = "";
		
		ContentPanel panel = ScreenManager.getInstance().getContentPanel();
		Widget widget = panel.findWidgetConfiguration(sVarName);
		
		if (null != widget)
		{
			sResult = widget.getConfigValue();
		}

		return sResult;
	}
/*****************************************************************************/
}
