package rallavex.conference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LocalCDRConstants;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The local call detail record: a CSV row for each connection of each finished conference in
 * LocalCDRConstants.LOCAL_CDR_FILE, under a header line. A full file (MAX_CDR_SIZE rows) moves
 * to the archive file. The call history screen lists these rows, newest first.
 */
public final class LocalCDRManager
{
	private static LocalCDRManager ms_instance = null;

	private LocalCDRManager()
	{
	}

	public static synchronized LocalCDRManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new LocalCDRManager();
		return ms_instance;
	}

	public static String getCDRConferenceID()
	{
		String sID = ConfigurationManager.getInstance().getConfigVar(LocalCDRConstants.CDR_CONF_ID);
		return (rallavex.util.Math.atoi(sID) <= 0) ? LocalCDRConstants.DEFAULT_CDR_CONF_ID : sID;
	}

	public static String getAccountCode()
	{
		return ConfigurationManager.getInstance().getConfigVar(LocalCDRConstants.CDR_ACCOUNT_CODE);
	}

	/**
	 * The sum of "H:mm:ss" durations, as "H:mm:ss".
	 */
	public static String getTotalTime(PVector vecDurations)
	{
		long lSeconds = 0;
		for (int i = 0; null != vecDurations && i < vecDurations.size(); i++)
		{
			String[] sParts = vecDurations.elementAt(i).toString().split(":");
			long lPart = 0;
			for (int j = 0; j < sParts.length; j++)
				lPart = lPart * 60 + rallavex.util.Math.atoi(sParts[j].trim());
			lSeconds += lPart;
		}
		long lMinutes = (lSeconds / 60) % 60;
		long lSecs = lSeconds % 60;
		return (lSeconds / 3600) + ":" + (lMinutes < 10 ? "0" : "") + lMinutes + ":" + (lSecs < 10 ? "0" : "") + lSecs;
	}

	/**
	 * Writes the rows of a finished conference and moves on to the next CDR conference id.
	 */
	public synchronized void addConference(PVector vecLines, PVector vecHistories)
	{
		PVector vecRows = new CDRConferenceData(vecLines, vecHistories).formatCDREntries();
		if (vecRows.size() == 0)
			return;

		File file = new File(LocalCDRConstants.LOCAL_CDR_FILE);
		PVector vecExisting = readRows(file);
		if (vecExisting.size() + vecRows.size() > LocalCDRConstants.MAX_CDR_SIZE)
		{
			File archive = new File(LocalCDRConstants.ARCHIVE_LOCAL_CDR_FILE);
			archive.delete();
			file.renameTo(archive);
			vecExisting.removeAllElements();
		}
		file.getParentFile().mkdirs();
		boolean bNew = !file.exists();
		try
		{
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			if (bNew)
			{
				String[] sHeader = new String[LocalCDRConstants.CDR_ENTRY_LEN];
				for (int i = 0; i < sHeader.length; i++)
					sHeader[i] = LocalCDRConstants.CDR_HEADER_ARRAY1[i].trim() + " " + LocalCDRConstants.CDR_HEADER_ARRAY2[i].trim();
				out.println(toCSV(sHeader));
			}
			for (int i = 0; i < vecRows.size(); i++)
			{
				String[] sRow = (String[])vecRows.elementAt(i);
				sRow[0] = Integer.toString(vecExisting.size() + i + 1);
				out.println(toCSV(sRow));
			}
			out.close();
		}
		catch (IOException e)
		{
			Trace.traceError(this, "cannot write " + file + ": " + e);
		}

		int nNext = rallavex.util.Math.atoi(getCDRConferenceID()) + 1;
		if (nNext > LocalCDRConstants.MAX_CDR_CONF_ID)
			nNext = 1;
		ConfigurationManager.getInstance().setConfigVar(LocalCDRConstants.CDR_CONF_ID, Integer.toString(nNext), false);
	}

	private static String toCSV(String[] sFields)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sFields.length; i++)
		{
			if (i > 0)
				sb.append(LocalCDRConstants.CDR_DELIMITER_CHAR);
			String sField = (null == sFields[i]) ? "" : sFields[i];
			if (sField.indexOf(LocalCDRConstants.CDR_DELIMITER_CHAR) >= 0 || sField.indexOf('"') >= 0)
				sField = '"' + sField.replace("\"", "\"\"") + '"';
			sb.append(sField);
		}
		return sb.toString();
	}

	private static String[] fromCSV(String sLine)
	{
		PVector vecFields = new PVector();
		StringBuffer sb = new StringBuffer();
		boolean bQuoted = false;
		for (int i = 0; i < sLine.length(); i++)
		{
			char ch = sLine.charAt(i);
			if (bQuoted)
			{
				if (ch == '"' && i + 1 < sLine.length() && sLine.charAt(i + 1) == '"')
				{
					sb.append('"');
					i++;
				}
				else if (ch == '"')
					bQuoted = false;
				else
					sb.append(ch);
			}
			else if (ch == '"')
				bQuoted = true;
			else if (ch == LocalCDRConstants.CDR_DELIMITER_CHAR)
			{
				vecFields.addElement(sb.toString());
				sb.setLength(0);
			}
			else
				sb.append(ch);
		}
		vecFields.addElement(sb.toString());
		String[] sFields = new String[vecFields.size()];
		vecFields.copyInto(sFields);
		return sFields;
	}

	/**
	 * The data rows of the file (header left out), oldest first.
	 */
	private static PVector readRows(File file)
	{
		PVector vecRows = new PVector();
		if (!file.exists())
			return vecRows;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String sLine = in.readLine();
			while (null != (sLine = in.readLine()))
			{
				if (sLine.length() > 0)
					vecRows.addElement(fromCSV(sLine));
			}
			in.close();
		}
		catch (IOException e)
		{
			Trace.traceError("LocalCDRManager: cannot read " + file + ": " + e);
		}
		return vecRows;
	}

	/**
	 * The newest rows (String[], 42 columns), newest first, at most MAX_CALL_HISTORY_ENTRIES.
	 */
	public synchronized PVector getRawCallHistoryData()
	{
		PVector vecRows = readRows(new File(LocalCDRConstants.LOCAL_CDR_FILE));
		PVector vecResult = new PVector();
		for (int i = vecRows.size() - 1; i >= 0 && vecResult.size() < LocalCDRConstants.MAX_CALL_HISTORY_ENTRIES; i--)
			vecResult.addElement(vecRows.elementAt(i));
		return vecResult;
	}

	/**
	 * The same rows as list entries: site, start date, start time and direction, each quoted and
	 * space-separated as the list control parses them.
	 */
	public synchronized PVector getFormattedCallHistoryData()
	{
		PVector vecRaw = getRawCallHistoryData();
		PVector vecResult = new PVector();
		for (int i = 0; i < vecRaw.size(); i++)
		{
			String[] sRow = (String[])vecRaw.elementAt(i);
			vecResult.addElement("\"" + sRow[7] + "\" \"" + sRow[1] + "\" \"" + sRow[2] + "\" \"" + sRow[13] + "\"");
		}
		return vecResult;
	}
}
