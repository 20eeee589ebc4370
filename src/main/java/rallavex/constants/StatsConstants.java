package rallavex.constants;

/**
 * Names of the call statistics and of the variables that the statistics screens' labels bind.
 * A label's position in a VAR_NAMES table selects the statistic it shows.
 */
public final class StatsConstants extends Constant
{
	public static final String[] ADV_NETWORK_STATS_VAR_NAMES = { "null", "farSiteNameVar", "farSiteNumberVar",
		"farSiteSystemTypeVar", "callTypeVar", "txAudioRateVar", "rxAudioRateVar", "txVideoRateVar",
		"rxVideoRateVar", "txVideoRateUsedVar", "rxVideoRateUsedVar", "txVideoFrameRateVar",
		"rxVideoFrameRateVar", "txVideoPacketLossVar", "rxVideoPacketLossVar", "txVideoJitterVar",
		"rxVideoJitterVar", "txAudioPacketLossVar", "rxAudioPacketLossVar", "txAudioJitterVar",
		"rxAudioJitterVar", "videoFecErrorsVar" };

	public static final String[] CONTENT_STATS_VAR_NAMES = { "null", "farSiteNameVar", "farSiteNumberVar",
		"farSiteSystemTypeVar", "callTypeVar", "txVideoDataProtocolVar", "rxVideoDataProtocolVar",
		"txVideoDataProtocolAnnexVar", "rxVideoDataProtocolAnnexVar", "txVideoDataFormatVar",
		"rxVideoDataFormatVar", "txVideoDataRateVar", "rxVideoDataRateVar", "txVideoDataRateUsedVar",
		"rxVideoDataRateUsedVar", "txVideoDataFrameRateVar", "rxVideoDataFrameRateVar",
		"txVideoDataPacketLossVar", "rxVideoDataPacketLossVar" };

	/**
	 * The key a statistic is stored under: its number as text.
	 */
	public static String asText(int nStatType)
	{
		return Integer.toString(nStatType);
	}
}
