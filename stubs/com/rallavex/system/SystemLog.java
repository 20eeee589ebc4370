// Stands in for the device platform's system log (com.rallavex.system.SystemLog): writes the lines to a log file (system property rallavex.syslog) and to standard error.
package com.rallavex.system;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemLog
{
	/** level bits as the callers pass them: debug, information, warning, error, critical */
	private static final String[] ms_levelNames = { "debug", "info", "warning", "error", "critical" };

	private static int ms_nLevelMask = 0xFF;
	private static String ms_sFormat = "%t %l %m";
	private static final String[] ms_showFilters = new String[10];
	private static final String[] ms_cullFilters = new String[10];

	/**
	 * Logs a line at the given level bit, unless the level is below the log level, a cull filter
	 * matches it or show filters are set and none matches it.
	 */
	public static synchronized void sysLogMsg(int nLevel, String sMsg)
	{
		if ((nLevel & ms_nLevelMask) == 0 || matches(ms_cullFilters, sMsg))
			return;
		boolean bAnyShow = false;
		for (int i = 0; i < ms_showFilters.length; i++)
			bAnyShow |= ms_showFilters[i] != null;
		if (bAnyShow && !matches(ms_showFilters, sMsg))
			return;

		String sLevel = "";
		for (int i = 0; i < ms_levelNames.length; i++)
			if ((nLevel & (1 << i)) != 0)
				sLevel = ms_levelNames[i];
		String sLine = ms_sFormat.replace("%t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
			.replace("%l", sLevel).replace("%m", sMsg);
		System.err.println(sLine);
		String sPath = System.getProperty("rallavex.syslog", System.getProperty("java.io.tmpdir") + "/rallavex-syslog.log");
		try
		{
			FileOutputStream out = new FileOutputStream(sPath, true);
			out.write((sLine + "\n").getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e)
		{
			System.err.println("SystemLog: cannot write " + sPath + ": " + e);
		}
	}

	private static boolean matches(String[] filters, String sMsg)
	{
		for (int i = 0; i < filters.length; i++)
			if (filters[i] != null && sMsg.indexOf(filters[i]) >= 0)
				return true;
		return false;
	}

	/** line format: %t time, %l level, %m message; a format without %m is ignored */
	public static synchronized void format(String sFormat)
	{
		if (sFormat.indexOf("%m") >= 0)
			ms_sFormat = sFormat;
	}

	/** filter nInstance (0-9): when any is set, only lines holding one of them are logged; empty clears */
	public static synchronized void showFilter(int nInstance, String sText)
	{
		ms_showFilters[nInstance] = sText.length() == 0 ? null : sText;
	}

	/** filter nInstance (0-9): lines holding the text are dropped; empty clears */
	public static synchronized void cullFilter(int nInstance, String sText)
	{
		ms_cullFilters[nInstance] = sText.length() == 0 ? null : sText;
	}

	/** the lowest level logged, by name (debug, info, warning, error, critical) */
	public static synchronized void logLevel(String sLevel)
	{
		for (int i = 0; i < ms_levelNames.length; i++)
			if (ms_levelNames[i].equalsIgnoreCase(sLevel))
				ms_nLevelMask = 0xFF & ~((1 << i) - 1);
	}
}
