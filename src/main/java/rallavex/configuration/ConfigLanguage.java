package rallavex.configuration;

import java.util.Locale;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemPath;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;

/**
 * This provides a delegation for the locale settings, which are configuration
 * variables -- language and langwithcntry.
 */
final class ConfigLanguage extends ConfigDefaultItem
{

	/**
	 * Language code of "language", captured by the last successful isValid; handleLangChange
	 * compares the new code against it.
	 */
	private String m_sLangCodeOld;

    /**
     * Remembers the language code of the current language before it is changed.
     *
     * @param sVarName is the name of the config var.
     * @param sVarValue is the new value of the config var.
     * @return always 'true'.
     */
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		boolean rc = super.isValid(sVarName, sVarValue, objUI);

		if (rc) //only if succesful
		{
			String sOldLanguage = getConfigVar("language");
			Locale locale = LanguageBuilder.getLocale(sOldLanguage);

			// kept for comparison with the new language code in handleLangChange
			m_sLangCodeOld = locale.getLanguage();
		}

		return (true);
    }



    /**
     * Only "language" and "langwithcntry" are handled; any other name is accepted without effect.
     */
    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		boolean bResult = true;

		if (sVarName.equals("language"))
		{
			bResult = handleLangChange(sVarValue, objUI);
		}
		else if (sVarName.equals("langwithcntry"))
		{
			bResult = handleLangWithCntryChange(sVarValue, objUI);
		}

		return bResult;
    }

	 /**
	 * Changes the language.
	 *
	 * @param strNewLanguage is the new language requested by the user.  A variety of locale
	 * codes are acceptable.
	 */
	protected boolean handleLangChange(String strNewLanguage, IConfigUserFeedback objUI)
	{
		boolean bRC = true;

		Locale locale = LanguageBuilder.getLocale(strNewLanguage);
		String sLangCode = locale.getLanguage();

		// Only the language part of the locale is compared, so switching between country variants
		// of one language just sets the default locale, with no message or popup.
		if (!sLangCode.equals(m_sLangCodeOld))
		{
			ConfigurationManager.getInstance().getConfigVar("language");

			// The notice is shown for 15000 ms before the native message is sent and the default
			// locale is switched.
			objUI.showMessage("language", strNewLanguage, "INFO_LANGUAGE_CHANGE", 15000);
			NativeAccess.sendMessage(20600);
			LanguageBuilder.setDefault(locale);

			{
				// The first message is skipped while running out-of-box; the popup message below
				// is posted in both cases.
				if (!ConfigurationManager.isRunningOOB())
				{
					Message msg = MessageFactory.getInstance().getMessage(8, 42, null, null);
					MessageRegistrar.getInstance().post(msg);
				}
			}

			Message msg = MessageFactory.getInstance().getMessage(8, 39, "showpopup");
			MessageRegistrar.getInstance().post(msg);
		}
		else
		{
			LanguageBuilder.setDefault(locale);
		}

		return bRC;
	}

	 /**
	 * Changes the combined language + country setting.
	 *
	 * This combines the setting of the language followed by the country.
	 *
	 * @param sLangWithCntry is the new language/country requested by the user.
	 * @return 'true' if successful
	 */
	protected boolean handleLangWithCntryChange(String sLangWithCntry, final IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		// The value is split at the first '/', e.g. "de/DE" gives language "de" and country code
		// "DE". nIndex > 0 rejects a value without '/' or one starting with '/'.
		int nIndex = sLangWithCntry.indexOf('/');
		if (nIndex > 0)
		{
			String sLanguage = sLangWithCntry.substring(0, nIndex);
			final String sCntryCode = sLangWithCntry.substring(nIndex + 1);
			// The language goes through setConfigVar so its own validation and onChange run; if
			// that fails, the country is never touched and false is returned.
			if (setConfigVar("language", sLanguage, true, objUI))
			{
				// the country is only set when running out-of-band
				if (ConfigurationManager.isRunningOOB())
				{
					// look up the country name for the country code
					String sFileName = SystemPath.resolveChoicePath("langtocountrymap");
					PHashtable langToCntryMap = BigBadMama.buildHashFromFile(sFileName, ',', false, null);
					// A missing map file or an unknown country code leaves the country unchanged,
					// but the method still returns true.
					if (null != langToCntryMap)
					{
						final String sCountryName = (String)langToCntryMap.get(sCntryCode);
						if (null != sCountryName)
						{
							// set the country later from a worker event, after the language change
							new WorkerEvent(objUI)
							{
								public void processWorkerEvent()
								{
									BigBadMama.sleep(200); // give the language change some time to complete
									IConfigUserFeedback objUILocal = (IConfigUserFeedback)getSource();
									while (sCountryName == null)
									{
										BigBadMama.sleep(10);
									}

									ConfigDefaultItem.setConfigVar("country", sCountryName, true, objUILocal);
								}
							};
						}
					}
				}
			}
			else
				bResult = false;
		}
		else
		{
			bResult = false;
		}

		return bResult;
	}


}
