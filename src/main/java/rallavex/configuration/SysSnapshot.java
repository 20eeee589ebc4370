package rallavex.configuration;

import java.io.File;

import rallavex.constants.SystemPath;
import rallavex.util.PVector;

/**
 * A copy of the stored configuration (the DAT folder's var files and their values) at one
 * moment, kept to trace what a software-update validation changed.
 */
final class SysSnapshot
{
	private long m_lTime = 0;
	private PVector m_vecEntries = new PVector();

	public void takeSnapshot()
	{
		m_lTime = System.currentTimeMillis();
		m_vecEntries.removeAllElements();
		String[] sFiles = new File(SystemPath.DAT).list();
		for (int i = 0; null != sFiles && i < sFiles.length; i++)
		{
			if (sFiles[i].endsWith(".dat"))
			{
				String sVar = sFiles[i].substring(0, sFiles[i].length() - 4);
				m_vecEntries.addElement(sVar + "=" + Configuration.winget(sVar));
			}
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("SysSnapshot@").append(m_lTime);
		for (int i = 0; i < m_vecEntries.size(); i++)
			sb.append('\n').append(m_vecEntries.elementAt(i));
		return sb.toString();
	}
}
