package rallavex.configuration;

import rallavex.util.ListSource;
import rallavex.util.PVector;

/**
 * The call speeds (kbps) the system offers, from the "speeds" choices, and the speed limits
 * derived from them.
 */
public final class SpeedData
{
	/** the H.320 maximum without an external gateway: 30 B channels */
	private static final int MAX_H320_NATIVE = 1920;

	private static SpeedData ms_instance = null;

	private SpeedData()
	{
	}

	public static synchronized SpeedData getInstance()
	{
		if (null == ms_instance)
			ms_instance = new SpeedData();
		return ms_instance;
	}

	/**
	 * The speeds of the factory "speeds" choices (numbers only, "Auto" left out).
	 */
	public PVector getSupportedSpeeds()
	{
		PVector vecResult = new PVector();
		PVector vecChoices = ConfigurationChoice.getChoices("speeds");
		for (int i = 0; null != vecChoices && i < vecChoices.size(); i++)
		{
			String sSpeed = vecChoices.elementAt(i).toString().trim();
			if (rallavex.util.Math.atoiSpeed(sSpeed) > 0)
				vecResult.addElement(sSpeed);
		}
		return vecResult;
	}

	public int getMaxSpeed()
	{
		int nMax = 0;
		PVector vecSpeeds = getSupportedSpeeds();
		for (int i = 0; i < vecSpeeds.size(); i++)
			nMax = java.lang.Math.max(nMax, rallavex.util.Math.atoiSpeed(vecSpeeds.elementAt(i).toString()));
		return nMax;
	}

	public int getMaxH323Speed()
	{
		return getMaxSpeed();
	}

	public int getMaxH320Natively()
	{
		return java.lang.Math.min(getMaxSpeed(), MAX_H320_NATIVE);
	}

	public boolean validSpeed(String sSpeed)
	{
		int nSpeed = rallavex.util.Math.atoiSpeed(sSpeed);
		return nSpeed > 0 && nSpeed <= getMaxSpeed();
	}

	/**
	 * The top speed of each site in a meeting: the bandwidth is shared by the video sites, and
	 * the IP sites are held to the H.323 maximum.
	 */
	public int getMaxMeetingSpeed(int nSites, int nIPSites, int nVoiceSites)
	{
		int nMax = (nIPSites > 0) ? getMaxH323Speed() : getMaxSpeed();
		int nVideoSites = nSites - nVoiceSites;
		if (nVideoSites > 1)
			nMax = nMax / nVideoSites;
		return nMax;
	}

	public ListSource getSpeedList(int nSites, int nIPSites, int nVoiceSites)
	{
		int nMax = getMaxMeetingSpeed(nSites, nIPSites, nVoiceSites);
		ListSource list = new ListSource();
		PVector vecSpeeds = getSupportedSpeeds();
		for (int i = 0; i < vecSpeeds.size(); i++)
		{
			if (rallavex.util.Math.atoiSpeed(vecSpeeds.elementAt(i).toString()) <= nMax)
				list.addData(vecSpeeds.elementAt(i));
		}
		return list;
	}
}
