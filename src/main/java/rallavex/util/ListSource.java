package rallavex.util;

import java.io.File;

import rallavex.constants.LanguageBuilder;

/**
 * The items of a list box: values, each with an optional display text. In translated mode an
 * item shows its display text, or the language file's text for the value when the list came
 * from a choice file, or else the value itself.
 */
public class ListSource
{
	private PVector m_values = new PVector();
	private PVector m_texts = new PVector();
	private String m_strChoiceName = null;
	private boolean m_bTranslated = false;
	private Thread m_writer = null;

	public ListSource()
	{
	}

	public ListSource(PVector values)
	{
		for (int i = 0; values != null && i < values.size(); i++) addData(values.elementAt(i));
	}

	/**
	 * The lines of a file (strFolder may be null when strFile is a full path); the file's base
	 * name is the config variable its values translate under.
	 */
	public ListSource(String strFolder, String strFile)
	{
		String strPath = (strFolder == null) ? strFile : new File(strFolder, strFile).getPath();
		String strName = new File(strPath).getName();
		m_strChoiceName = (strName.indexOf('.') > 0) ? strName.substring(0, strName.indexOf('.')) : strName;
		PVector lines = FileAccess.getInstance().readTextFile(strPath);
		for (int i = 0; lines != null && i < lines.size(); i++) addData(lines.toString(i).trim());
	}

	/**
	 * Blocks a reader while another thread is between writeBegin and writeFinish.
	 */
	private void waitForWriter()
	{
		while (m_writer != null && m_writer != Thread.currentThread())
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized void writeBegin()
	{
		waitForWriter();
		m_writer = Thread.currentThread();
	}

	public synchronized void writeFinish()
	{
		m_writer = null;
		notifyAll();
	}

	public synchronized void addData(Object value)
	{
		addData(value, null);
	}

	public synchronized void addData(Object value, String strText)
	{
		m_values.addElement(value);
		m_texts.addElement(strText);
	}

	/**
	 * Appends the items of another list with their display texts; this list takes over its
	 * choice name and translated mode.
	 */
	public synchronized void addData(ListSource other)
	{
		for (int i = 0; i < other.m_values.size(); i++)
			addData(other.m_values.elementAt(i), (String) other.m_texts.elementAt(i));
		m_strChoiceName = other.m_strChoiceName;
		m_bTranslated = other.m_bTranslated;
	}

	public synchronized void removeDataAt(int nIndex)
	{
		m_values.removeElementAt(nIndex);
		m_texts.removeElementAt(nIndex);
	}

	public synchronized void removeAll()
	{
		m_values.removeAllElements();
		m_texts.removeAllElements();
	}

	public synchronized int getDataCount()
	{
		waitForWriter();
		return m_values.size();
	}

	public synchronized void translatedText(boolean bTranslated)
	{
		m_bTranslated = bTranslated;
	}

	public synchronized boolean isTranslated()
	{
		return m_bTranslated;
	}

	/**
	 * Item nIndex as the current mode shows it; null outside the list.
	 */
	public synchronized Object getData(int nIndex)
	{
		waitForWriter();
		if (nIndex < 0 || nIndex >= m_values.size()) return null;
		Object value = m_values.elementAt(nIndex);
		if (!m_bTranslated) return value;
		if (LanguageBuilder.isValidText((String) m_texts.elementAt(nIndex))) return m_texts.elementAt(nIndex);
		if (m_strChoiceName != null)
		{
			String strText = LanguageBuilder.translateChoice(m_strChoiceName, String.valueOf(value));
			if (LanguageBuilder.isValidText(strText)) return strText;
		}
		return value;
	}

	/**
	 * The index of the item showing this text, -1 when none does.
	 */
	public synchronized int indexOf(String strText)
	{
		for (int i = 0; i < m_values.size(); i++)
			if (String.valueOf(getData(i)).equals(strText)) return i;
		return -1;
	}

	public synchronized String getLongestData()
	{
		String strLongest = "";
		for (int i = 0; i < m_values.size(); i++)
		{
			String strText = String.valueOf(getData(i));
			if (strText.length() > strLongest.length()) strLongest = strText;
		}
		return strLongest;
	}

	/**
	 * A choice file starts with the default value; when that value is also listed among the
	 * choices, the leading copy goes.
	 */
	public synchronized void removeDefaultChoice()
	{
		if (m_values.size() > 1 && m_values.lastIndexOf(m_values.elementAt(0)) > 0) removeDataAt(0);
	}
}
