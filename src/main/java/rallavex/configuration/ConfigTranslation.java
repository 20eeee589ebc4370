package rallavex.configuration;

import rallavex.constants.LanguageBuilder;

/**
* The class is responsible for returning configuration values
* translated through the language builder
*/

final class ConfigTranslation extends ConfigDefaultItem
{
	/**
	* Retrieves info for a given variable by using the translation service
	*
	* @param sVarName		Variable name to be retrieved
	* @param bDoChecks		Whether null pointer exceptions, ranging checks,
	*						constraints checks, etc should be made
	* @return 				String representing data of given variable name
	*/
	public String get(String sVarName, boolean bDoChecks)
	{
		// The stored value is mapped to its display text for this variable. Only reads are
		// translated here.
		String sValue = super.get(sVarName, bDoChecks);
		sValue = LanguageBuilder.translateChoice(sVarName, sValue);
		return sValue;
	}
}
