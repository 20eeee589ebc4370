package rallavex.configuration;

import rallavex.util.PVector;

/**
 * Links a main variable in one slot to a list of option variables; the selected option supplies
 * the main variable's choices and, optionally, its value.
 */
class ConfigMultiVar
{
	// primary variable
	private final String m_sMainVarName;

	// set of dependent variables
	private final String[] m_sOptionVars;

	private final int m_nSlot;
	private boolean m_bNormalizeMainVar = true; // whether the main var name is normalized with the slot


	public ConfigMultiVar( String sMainVar, int nSlot, String[] sOptionVars )
	{
		m_sMainVarName = sMainVar;
		m_sOptionVars = sOptionVars;
		m_nSlot = nSlot;
	}


	/**
	 * Sets the choices of the main variable to those of the option variable at the given index
	 * and propagates the option's value into the main variable.
	 *
	 * @param nIndex is the zero-based index of the option variable.
	 * @return 'true' if successful or 'false' not.
	 */
	public final boolean setChoice( int nIndex )
	{
		return setChoice( nIndex, true );
	}



	/**
	 * Sets the choices of the main variable to those of the option variable at the given index.
	 *
	 * If the index is out of range, the choices of the main variable are set to an empty set.
	 *
	 * This method posts a variable changed message when the main variable is updated.
	 *
	 * @param nIndex is the zero-based index of the option variable.
	 * @param bUpdateMainDat ('true') indicates that the value of the option variable should be
	 * copied into the main variable.
	 * @return 'true' if successful or 'false' not.
	 */
	public final boolean setChoice( int nIndex, boolean bUpdateMainDat )
	{
		boolean bResult = true;

		PVector vecChoices = null;

		String sSource = null;
		// An out-of-range index, negative included, saves an empty choice set and skips the value
		// copy, so the result is that of the save alone.
		if ( 0 <= nIndex  &&  nIndex < m_sOptionVars.length)
		{
			sSource = m_sOptionVars[nIndex];
		}
		else
		{
			// create an empty set of options
			vecChoices = new PVector(1);
			nIndex = -1;
		}

		if (null == vecChoices)
			vecChoices = ConfigurationChoice.getChoices(sSource);

		// Choices are saved before the copy below and are kept even when the copy is skipped.
		bResult = ConfigurationChoice.saveChoices(m_sMainVarName, m_nSlot, vecChoices);

		//
		// propagate the value of the selected option variable into the main variable
		//
		if (nIndex >= 0  &&  bUpdateMainDat)
		{
			// The source name always carries the slot; the target carries it only while
			// normalizeMainVar is true, which is the default.
			String sSourceVarName = Configuration.getNormalizedVarName(sSource, m_nSlot);
			String sTargetVarName = Configuration.getNormalizedVarName(m_sMainVarName, m_nSlot);
			if (!m_bNormalizeMainVar)
				sTargetVarName = m_sMainVarName;

			String sValue = Configuration.get(sSourceVarName);

			// This result replaces that of saveChoices, and the change message is posted even if
			// the set fails.
			bResult = Configuration.set(sTargetVarName, sValue);

			ConfigurationManager.getInstance().postVarChangedMsg(sTargetVarName, sValue);
		}

		return bResult;
	}




	/**
	 * Updates the value of the option variable at the specified index.
	 *
	 * @param sValue is the new value for the option variable.
	 * @param nIndexToUpdate is the index to update, starting from zero (0).
	 * @return 'true' if successful or 'false' if the index is out of range or the set failed.
	 */
	public final boolean updateOptionVar(String sValue, int nIndexToUpdate)
	{
		boolean bResult = true;

		if ( 0 <= nIndexToUpdate && nIndexToUpdate < m_sOptionVars.length)
		{
			String sOptionVar = m_sOptionVars[nIndexToUpdate];

			sOptionVar = Configuration.getNormalizedVarName(sOptionVar, m_nSlot);
			bResult = Configuration.set(sOptionVar, sValue);
		}
		else
			bResult = false;

		return bResult;
	}


	public final void normalizeMainVar(boolean bNormalize)
	{
		m_bNormalizeMainVar = bNormalize;
	}


}
