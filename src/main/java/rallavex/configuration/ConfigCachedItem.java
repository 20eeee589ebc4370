/*
 * Keeps values only in a static table shared by every instance and never passes them to
 * Configuration. On a miss, get seeds the entry from the first ConfigurationChoice for that name,
 * or "" when there are no choices, so later reads skip the choice lookup.
 */
package rallavex.configuration;

import rallavex.util.PHashtable;

final class ConfigCachedItem extends ConfigDefaultItem
{
				protected static PHashtable ms_cacheVars = new PHashtable();

				public String get(String sVarName, boolean bDoChecks)
				{
								String sResult = (String)(ms_cacheVars.get(sVarName));
								if (null == sResult)
								{
												ConfigurationChoice varChoices = new ConfigurationChoice(
																sVarName);

												sResult = varChoices.getFirst();
												if (null == sResult)
												{
																sResult = "";
												}
												set(sVarName, sResult);
								}

								return sResult;
				}

				public boolean set(String sVarName, String sVarValue)
				{
								ms_cacheVars.put(sVarName, sVarValue);
								return true;
				}
}
