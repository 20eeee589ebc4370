package rallavex.interfaces;

import rallavex.util.PVector;

/**
 * The call handler as other parts reach it through the InterfaceStore.
 */
public interface ICallHandler
{
	public Object sendDialInfo(int nSourceType, int nSubSourceType, String sSpeed, int nConnectionType,
			int nCallType, PVector vecNumbers, String sExtension, String sEnglishName);
}
