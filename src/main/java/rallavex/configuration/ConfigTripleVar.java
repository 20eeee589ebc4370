package rallavex.configuration;

/**
* Low-level / native configuration variables that are accessed thru this 
* config item means one of three variable names should be read from configuration
* database depending on availability of the three. If the first option is
* available it is read first. If unavailable, the second is tried. If the second
* is unavailable, the third is used. Options are user-set vars and therefore
* there is no setting functionality per configuration manager
*
*/

final class ConfigTripleVar extends ConfigMultiVar
{
	/**
	* Normal ctor
	* 
	* @param sMainVarName	Name of primary byte structure member to be written to / read
	* @param nSlot			Index within byte structure where data is to be written / read 
	* @param sOptionVar1-3	Optional variable names to be checked for + used
	*/
	public ConfigTripleVar(String sMainVarName, int nSlot, String sOptionVar1, String sOptionVar2, String sOptionVar3)
	{
		// The option names are listed in precedence order: the first one available is used.
		super(sMainVarName, nSlot, new String[] {sOptionVar1,sOptionVar2,sOptionVar3});
	}

	/**
	*	Detailed ctor for specialized circumstances
	* 
	* @param sMainVarName	Name of primary byte structure member to be written to / read
	* @param nSlot			Index within byte structure where data is to be written / read 
	* @param sOptionVar1-3	Optional variable names to be checked for + used
	* @param bNormalize		Whether main var is to be normalized to index	
	*/
	public ConfigTripleVar(String sMainVarName, int nSlot, String sOptionVar1, String sOptionVar2, String sOptionVar3, boolean bNormalize)
	{
		super(sMainVarName, nSlot, new String[] {sOptionVar1,sOptionVar2,sOptionVar3});
		// Normalization is applied only through this constructor and only after the base class is
		// set up.
		this.normalizeMainVar(bNormalize);
	}
}
