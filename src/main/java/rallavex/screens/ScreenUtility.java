package rallavex.screens;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.util.ListSource;

/**
 * Helpers the screens share: this system's own numbers, do not disturb and the call types.
 */
public final class ScreenUtility
{
	private static final String DND = "Do_Not_Disturb";

	/**
	 * Turns do not disturb on (both point to point and multipoint calls refused) or off (calls
	 * are offered, not answered automatically).
	 */
	public static void userSettingSystemDND(boolean bOn)
	{
		ConfigurationManager cfg = ConfigurationManager.getInstance();
		cfg.setConfigVar("answersinglecall", bOn ? DND : "No", true);
		cfg.setConfigVar("answermultipointcall", bOn ? DND : "No", true);
	}

	public static String getMyIP(ConfigurationManager cfg)
	{
		return cfg.getConfigVar("ipaddress");
	}

	public static String getMyH323Extension(ConfigurationManager cfg)
	{
		return cfg.getConfigVar("h323extension");
	}

	/**
	 * The ISDN video number: country code, area code and the first directory number, each part
	 * present joined by a dot, e.g. "44.20.345".
	 */
	public static String getMyISDN(ConfigurationManager cfg)
	{
		String[] parts = { cfg.getConfigVar("countrycode"), cfg.getConfigVar("areacode0_0"), cfg.getConfigVar("directorynum0_0_0") };
		StringBuffer number = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i] != null && parts[i].length() > 0)
				number.append(number.length() > 0 ? "." : "").append(parts[i]);
		}
		return number.toString();
	}

	/**
	 * The call types a directory entry can take: automatic, or the network interface of an
	 * active slot ("<interface>:<slot>").
	 */
	public static ListSource getDisplayInterfaceType()
	{
		ListSource list = new ListSource();
		list.translatedText(true);
		list.writeBegin();
		list.addData("Auto", LanguageBuilder.translateTag("AUTO_STR"));
		for (int nSlot = 0; nSlot < 2; nSlot++)
		{
			if (SystemSetting.isSlotActive(nSlot))
			{
				String type = SystemSetting.getInterfaceInSlot(nSlot) + ":" + nSlot;
				list.addData(type, type);
			}
		}
		list.writeFinish();
		return list;
	}
}
