package rallavex.screens;

import rallavex.configuration.ConfigurationManager;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

/**
 *   Handles events for setting up Directory DirectoryNumber and
 * AreaCode for BRI
 *  <P>
 *  @see  IScreenFocusListener
 * <p>
 */

public class BRINumberHandler implements IScreenFocusListener
{
	// areacode variable names
	private static String [] ms_areaCodeVars =
		{"areacode0_0", "areacode0_1", "areacode0_2", "areacode0_3",
		 "areacode1_0", "areacode1_1", "areacode1_2", "areacode1_3"};
		 
	// DirectoryNumber variable names
	private static String [] ms_dirNumVars =
		{"directorynum0_0_0", "directorynum0_0_1", 
		 "directorynum0_1_0", "directorynum0_1_1",
		 "directorynum0_2_0", "directorynum0_2_1", 
		 "directorynum0_3_0", "directorynum0_3_1",
		 "directorynum1_0_0", "directorynum1_0_1", 
		 "directorynum1_1_0", "directorynum1_1_1",
		 "directorynum1_2_0", "directorynum1_2_1", 
		 "directorynum1_3_0", "directorynum1_3_1"};

	// variable to hold the singleton config manager instance
	private ConfigurationManager m_configMgr;
	// variable to track the last area code index (entered)
	private int m_nLastAreaCodeIndex;
	// variable to track the last number index (entered)
	private int m_nLastNumberIndex;


/*****************************************************************************/
	public BRINumberHandler()
	{
		m_configMgr = ConfigurationManager.getInstance();
		// -1 means no field has been entered yet, so the first field entered gets nothing copied
		// into it.
		m_nLastAreaCodeIndex = -1;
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
			// At most one of these is 0 or more; the other is -1.
			int nAreaCodeIndex = isAreaCode (sVarName);
			int nLineNumIndex = isLineNumber (sVarName);
			String sValue = m_configMgr.getConfigVar(sVarName, true);

			// Only empty fields are filled; a field that already has a value is left as it is.
			if (sValue.equals(""))
			{
				// Copy the previous Area Code
				if (nAreaCodeIndex >= 0 && nAreaCodeIndex % 4 != 0)
				{
					sValue = getWidgetValue(ms_areaCodeVars[nAreaCodeIndex-1]);
					m_configMgr.setConfigVar(sVarName, sValue, true);
				}
				else
				{
					// based on the index calculate the line number
					int nSlotNum = nLineNumIndex / 8;
					// Numbers are eight per slot, two per line: indexes 0-7 are slot 0 and 8-15
					// are slot 1. For a field that is neither, index -1 gives line -1 and nothing
					// is filled.
					int nLineNumOfSlot = nLineNumIndex % 8;
					if (nLineNumOfSlot >= 1)
					{
						// copy the previous number incrementing it
						// only if it was entered last
						int nPrevLineIndex = nLineNumOfSlot - 1;
						nPrevLineIndex += nSlotNum * 8;
						// Copies only when focus came straight from the previous field.
						if (nPrevLineIndex == m_nLastNumberIndex)
						{
							sValue = getWidgetValue(ms_dirNumVars[nPrevLineIndex]);

							if (!sValue.equals(""))
							{
								// An even position starts a new line, so it gets the previous
								// line's second number plus one. The second number of a line
								// copies the first unchanged. E.g. directorynum0_0_1 "5550100"
								// gives directorynum0_1_0 "5550101".
								try
								{
									if (nLineNumOfSlot % 2 == 0)
										sValue = getNextNumber(sValue);
									
									m_configMgr.setConfigVar(sVarName, sValue, true);
								}
								catch (NumberFormatException e)
								{
									// The previous number can't be incremented, so this field stays empty.
								}
							}
						}
						// copy the "same" area code, if it exists
						int nMatchingAreaCodeIndex = nLineNumIndex / 2;
						sValue = m_configMgr.getConfigVar(ms_areaCodeVars[nMatchingAreaCodeIndex]);
						if (	nMatchingAreaCodeIndex % 4 != 0
							&& 	sValue.equals("")
							)
						{
							// but only if the previous one wasn't blank
							sValue = m_configMgr.getConfigVar(ms_areaCodeVars[nMatchingAreaCodeIndex-1]);
							if (!sValue.equals(""))
							{
								m_configMgr.setConfigVar(ms_areaCodeVars[nMatchingAreaCodeIndex], sValue, true);
							}
						}
					}
				}
				
			}
			// Store last Area Code & Number index to keep track of their entry
			m_nLastAreaCodeIndex = nAreaCodeIndex;
			// Stored even when -1, so visiting an unrelated field breaks the copy chain.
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
	 * Check if the configuration variable coresponds to an area code.
	 * @return -1 if this is not an area code, <br>
	 * otherwise returns the index of the area code.
	 */
	protected static int isAreaCode (String sVarName)
	{
		int nResult = -1;
		
		for (int i = 0; i < ms_areaCodeVars.length; i++)
		{
			if ( sVarName.equalsIgnoreCase(ms_areaCodeVars[i]) )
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
	 * This checks if the configuration variable corresponds to
	 * a line number.
	 * @return -1 if this is not a line number,<br>
	 * otherwise returns the index of ms_dirNumVars
	 */
	protected static int isLineNumber (String sVarName)
	{
		int nResult = -1;
		
		for (int i = 0; i < ms_dirNumVars.length; i++)
		{
			if ( sVarName.equalsIgnoreCase(ms_dirNumVars[i]) )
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
		// Increments the part after the last '.', or the whole string if there is none. "1.2.3"
		// gives "1.2.4"; "12." is returned unchanged. Leading zeros are kept by padding, so "0123"
		// gives "0124". Integer.parseInt throws NumberFormatException on non-digits or values
		// above 2147483647.
		int nDotIndex = sNumber.lastIndexOf('.');
		int nNumber = -1;
		if (nDotIndex < 0)
		{
			nNumber = Integer.parseInt(sNumber);
			nNumber++;
			String sNext = String.valueOf(nNumber);
			while (sNext.length() < sNumber.length())
				sNext = "0" + sNext;
			return sNext;
		}
		
		String sResult = sNumber;

		if (++nDotIndex < sNumber.length())
		{
			nNumber = Integer.parseInt(sNumber.substring(nDotIndex));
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
		
		// Reads the value shown by the widget on the current content panel. Returns "" when no
		// widget has that configuration.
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
