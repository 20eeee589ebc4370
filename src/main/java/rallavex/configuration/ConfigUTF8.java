/*
 * Stores the system name under a locale-specific variable: writes convert the value to ASCII
 * before storing it, and reads convert it back to a native string, falling back to plain "sysname"
 * when the locale variable is null or empty.
 */
package rallavex.configuration;

import rallavex.constants.LanguageBuilder;

final class ConfigUTF8 extends ConfigDefaultItem
{

	/**
	 * (non-Javadoc)
	 * @see rallavex.configuration.ConfigDefaultItem#get(java.lang.String, boolean)
	 */
	public String get(String sVarName, boolean bDoChecks)
	{
		String rc = null;
		String strLocaleVarname = LanguageBuilder.getLocaleFileName("sysname");
		rc = Configuration.get(strLocaleVarname);
		// The fallback value is returned without native conversion.
		if(rc == null || rc.length() == 0)
		{
			rc = Configuration.get("sysname");
		}
		else
		{
			rc = LanguageBuilder.getNativeString(rc);
		}
		return rc;
	}

	/**
	 * (non-Javadoc)
	 * @see rallavex.configuration.ConfigDefaultItem#set(java.lang.String, java.lang.String)
	 */
	public boolean set(String sVarName, String sVarValue)
	{
		String asciiStr = LanguageBuilder.getAsciiString(sVarValue);
		// sVarName is ignored; the value always goes to the locale variable, and true is returned
		// whatever happens.
		String realVarName = LanguageBuilder.getLocaleFileName("sysname");
		Configuration.set(realVarName, asciiStr);
		return true;
	}
}
