/*
 * Exposes configuration variables under an alias that starts with "u_". get strips the prefix and
 * reads the real variable, so "u_timezone" returns the value of "timezone". set silently ignores
 * prefixed names and passes every other name to Configuration.
 */
package rallavex.configuration;

final class ConfigDelegator extends ConfigDefaultItem
{
				public final static String DELEGATOR_PREFIX = "u_";

				public String get(final String sVarName, boolean bDoChecks)
				{
								// get variable's actual name in configuration
								String sValue = null;

								if (sVarName.startsWith(DELEGATOR_PREFIX))
								{
												final String sPureVarName = sVarName
																.substring(DELEGATOR_PREFIX.length());

												sValue = super.get(sPureVarName, bDoChecks);
								}
								else
								{
												sValue = super.get(sVarName, bDoChecks);
								}
								return sValue;
				}

				/**
				 * Prefixed names return true without writing anything, so saving an alias never
				 * changes the real variable.
				 */
				public boolean set(final String sVarName, final String sVarValue)
				{
								// delegator fields are ignored when set.
								boolean bResult = true;

								if (!sVarName.startsWith(DELEGATOR_PREFIX))
								{
												bResult = super.set(sVarName, sVarValue);
								}

								return bResult;
				}
}
