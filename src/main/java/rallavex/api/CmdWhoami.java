package rallavex.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemType;
import rallavex.stats.SystemStatusDataManager;
import rallavex.stats.TimeServerStatsData;
import rallavex.util.PVector;

final class CmdWhoami implements IAPICmdHandler
{
 	/**
 	  * dispatch management for whoami command
	  * @param processor  CommandProcessor instance
	  * @param cmdInfo the command info holder instance
	  * @param objClient the calling/associated client instance
 	  * @return boolean result - was strict rules for the call honored?
 	  */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		boolean bResult = true;

		PVector vecBuildStampLines;
		ConfigurationManager mCfgMgr = ConfigurationManager.getInstance();

		printIfPresent("Hi, my name is :     ", "sysname", mCfgMgr, cmdInfo, objClient);
		objClient.writeResponse( cmdInfo,  "Here is what I know about myself:");
		printIfPresent("Model:               ", "model", mCfgMgr, cmdInfo, objClient);
		// These two config names are looked up in upper case; all the others use lower case.
		printIfPresent("Serial Number:       ", "serialnumber".toUpperCase(), mCfgMgr, cmdInfo, objClient);
		printIfPresent("Software Version:    ", "systemsoftwareversion".toUpperCase(), mCfgMgr, cmdInfo, objClient);

		vecBuildStampLines = mCfgMgr.getMultiConfigVar("buildstamp");
		if(null != vecBuildStampLines) {
			final int vecsize = vecBuildStampLines.size();
			// Buildstamp entries 0 and 1 are never printed. Entries 2 to 4 print only if present,
			// so a shorter list prints fewer lines.
			if(vecsize > 2) {
				objClient.writeResponse( cmdInfo,  new StringBuffer().append("Build Information:   ").append(vecBuildStampLines.get(2)).toString());
			}
			if(vecsize > 3) {
				objClient.writeResponse( cmdInfo,  new StringBuffer().append("FPGA Revision:       ").append(vecBuildStampLines.get(3)).toString());
			}
			if(vecsize > 4) {
				objClient.writeResponse( cmdInfo,  new StringBuffer().append("Main Processor:      ").append(vecBuildStampLines.get(4)).toString());
			}
		}
		printIfPresent("Contact Number:      ", "systemtelephonenumber", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Time In Last Call:   ", "timeinlastcall", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Total Time In Calls: ", "totaltimeincalls", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Total Calls:         ", "totalnumberofcalls", mCfgMgr, cmdInfo, objClient);

		// get tsc status
		TimeServerStatsData timeServerStats = SystemStatusDataManager.getInstance().getTimeServerStats();
		// The running time server status, refreshed from the setting and the firmware's answer.
		timeServerStats.initDefault();
		objClient.writeResponse( cmdInfo,  new StringBuffer().append("SNTP Time Service:   ").append(mCfgMgr.getConfigVar( "timeserver" )).append(" ").append(timeServerStats.getStatus()).append(" ").append(timeServerStats.getAddress()).toString());

		// The fixed en_US locale keeps day and month names in English whatever the default locale
		// is. Z prints the numeric zone offset.
		Locale enUS = new Locale("en", "US");  // in case other locales are added...
		SimpleDateFormat apiDate =  new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss Z", enUS);
		objClient.writeResponse( cmdInfo,  new StringBuffer().append("Local Time is:        ").append(apiDate.format(new Date())).toString());

		printIfPresent("Network Interface:   ", "interface", mCfgMgr, cmdInfo, objClient);
		printIfPresent("IP Video Number:     ", "ipaddress", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Link-Local Address:  ", "ipv6linklocal", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Site-Local Address:  ", "ipv6sitelocal", mCfgMgr, cmdInfo, objClient);
		printIfPresent("Global Address:      ", "ipv6globaladdress", mCfgMgr, cmdInfo, objClient);

		// build up ISDN video-number
		String sVideoNumber = "";
		// Example: country 44, area 20, directory 345 -> "44.20.345". No country code, area 12,
		// directory 345 -> "1.12.345".
		sVideoNumber = appendIfPresentWithDot(sVideoNumber, "countrycode", mCfgMgr);
		if(sVideoNumber.length() < 1)
		{ // if no country code in config, append US intl prefix
			sVideoNumber = "1.";
		}
		sVideoNumber = appendIfPresentWithDot(sVideoNumber, "areacode0_0", mCfgMgr);
		// With neither a country code nor an area code, the "1." prefix is dropped and only the
		// directory number remains.
		if(sVideoNumber.equals("1."))
		{ // if only the US intl prefix is in the string, omit it (no area code)
			sVideoNumber = "";
		}
		sVideoNumber = appendIfPresent(sVideoNumber, "directorynum0_0_0", mCfgMgr);
		// The line is skipped only when all three parts are empty. A country code alone still
		// prints, for example "44.".
		if(sVideoNumber.length() > 0)
		{	// print the video number if it is other than empty
			objClient.writeResponse( cmdInfo,  new StringBuffer().append("ISDN Video Number:   ").append(sVideoNumber).toString());
		}

		printIfPresent("MP Enabled:          ", "mpenabled", mCfgMgr, cmdInfo, objClient);
		printIfPresent("H323 Enabled:        ", "iph323enable", mCfgMgr, cmdInfo, objClient);
		printIfPresent("H320 Enabled:        ", "isdnh320enable", mCfgMgr, cmdInfo, objClient);
		// The FTP line is omitted on these system types.
		if( (SystemType.getType() != 15 ) &&
			(SystemType.getType() != 16 ) &&
			(SystemType.getType() != 17 ) &&
			(SystemType.getType() != 18 )  )
		{
			printIfPresent("FTP Enabled:         ", "ftpenabled", mCfgMgr, cmdInfo, objClient);
		}
		printIfPresent("HTTP Enabled:        ", "webenabled", mCfgMgr, cmdInfo, objClient);
		printIfPresent("SNMP Enabled:        ", "snmpenabled", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 1 SW Ver:   ", "nicsoftwareversion", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 1 Boot Ver: ", "nicbootversion", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 1 FPGA:     ", "nicfpgaversion", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 2 SW Ver:   ", "nicsoftwareversion1", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 2 Boot Ver: ", "nicbootversion1", mCfgMgr, cmdInfo, objClient);
		printIfPresent("NIC Slot 2 FPGA:     ", "nicfpgaversion1", mCfgMgr, cmdInfo, objClient);
		return bResult;
	}


    /**
     * Convenience minor routine
     * @return current buffer + new string value
     */
	private String appendIfPresent(String sInput, String sCfgVar, ConfigurationManager mCfgMgr)
	{
		final String sResult = mCfgMgr.getConfigVar(sCfgVar);
		return new StringBuffer().append(sInput).append(sResult).toString();
	}


    /**
     * Convenience minor routine
	 * @param sCfgVar specified config var to find and possibly dot append
     * @return current prefix buffer + new string value + dot
     */
	private String appendIfPresentWithDot(String sInput, String sCfgVar, ConfigurationManager mCfgMgr)
	{
		final String sResult = mCfgMgr.getConfigVar(sCfgVar);
		// An empty value adds no dot and returns the input unchanged.
		if(sResult.length() > 0)
		{
			return new StringBuffer().append(sInput).append(sResult).append(".").toString();
		}
		return sInput;
	}


    /**
     * Convenience minor routine; prints the banner and value if the config var is not empty
     * @return always true
     */
	private boolean printIfPresent(String sBanner, String sCfgVar, ConfigurationManager mCfgMgr, CommandInfo cmdInfo, IAPIClient objClient)
	{
		final String sResult = mCfgMgr.getConfigVar(sCfgVar);
		// An empty value suppresses the whole line, banner included.
		if(sResult.length() > 0)
		{
			objClient.writeResponse( cmdInfo,  new StringBuffer().append(sBanner).append(sResult).toString());
		}
		return true;
	}


} // EOF: CmdWhoami.java
