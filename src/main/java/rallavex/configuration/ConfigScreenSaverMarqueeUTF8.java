/*
 * Reads a marquee setting from Configuration and returns it converted to a native string through
 * LanguageBuilder, giving an empty string when nothing is found.
 */
package rallavex.configuration;

import rallavex.constants.LanguageBuilder;

//========================================================================================//
final class ConfigScreenSaverMarqueeUTF8 extends ConfigDefaultItem
{
	// ----------------------------------------------------------------------------------------//
//overriding get() to return marquee strings converted to native strings
	public String get(String sVarName, boolean bDoChecks)
	{
		String rc = null;

		// Only these four names are read; any other name leaves rc null, so the method returns "".
		if (sVarName.equals("screensavermarquee"))
			rc = Configuration.get("screensavermarquee");
		else if (sVarName.equals("screensavermarquee1"))
			rc = Configuration.get("screensavermarquee1");
		else if (sVarName.equals("screensavermarquee2"))
			rc = Configuration.get("screensavermarquee2");
		else if (sVarName.equals("sleepmarquee"))
			rc = Configuration.get("sleepmarquee");
		// Conversion runs only on a found value; the null check after it covers both an unknown
		// name and a missing setting.
		if (null != rc)
			rc = LanguageBuilder.getNativeString(rc);
		if (null == rc)
			rc = "";
		return rc;
	}
}
// end class ConfigScreenSaverMarqueeUTF8
//================================================================================================//
