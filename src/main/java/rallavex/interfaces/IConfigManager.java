package rallavex.interfaces;

import rallavex.util.PVector;

/**
 * The configuration manager as other parts reach it through the InterfaceStore.
 */
public interface IConfigManager
{
	public String getConfigVar(String sVarName);
	public boolean setMultiConfigVar(String sVarName, PVector vecValues);
}
