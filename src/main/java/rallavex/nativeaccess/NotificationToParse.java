package rallavex.nativeaccess;

import rallavex.util.PVector;

/**
 * Splits a byte string into fields at its delimiters (a space unless others are given). Each
 * delimiter ends a field, so empty fields count; a field that starts with a double quote runs to
 * the closing quote and loses the quotes.
 */
public class NotificationToParse
{
	private byte[] m_data;
	private byte[] m_delimiters;
	private int m_nPos;
	private byte[] m_item = new byte[0];
	private int m_nItemSize = 0;

	public NotificationToParse(byte[] data)
	{
		this(data, new byte[] { (byte) ' ' });
	}

	public NotificationToParse(byte[] data, byte[] delimiters)
	{
		m_delimiters = delimiters;
		reset(data);
	}

	public void reset(byte[] data)
	{
		m_data = data;
		m_nPos = 0;
		m_nItemSize = 0;
	}

	/**
	 * Moves to the next field; false when there is none left.
	 */
	public boolean nextTokenItem()
	{
		if (m_nPos > m_data.length || m_data.length == 0)
			return false;
		int nStart = m_nPos;
		int nEnd;
		if (nStart < m_data.length && m_data[nStart] == '"')
		{
			nStart++;
			nEnd = nStart;
			while (nEnd < m_data.length && m_data[nEnd] != '"')
				nEnd++;
			m_nPos = nEnd + 1;
			while (m_nPos < m_data.length && !isDelimiter(m_data[m_nPos]))
				m_nPos++;
		}
		else
		{
			nEnd = nStart;
			while (nEnd < m_data.length && !isDelimiter(m_data[nEnd]))
				nEnd++;
			m_nPos = nEnd;
		}
		m_nPos++;
		m_nItemSize = nEnd - nStart;
		m_item = new byte[m_nItemSize];
		System.arraycopy(m_data, nStart, m_item, 0, m_nItemSize);
		return true;
	}

	/**
	 * The current field; its length is getParsedSize().
	 */
	public byte[] getParsedItem()
	{
		return m_item;
	}

	public int getParsedSize()
	{
		return m_nItemSize;
	}

	/**
	 * All fields of the data, from its start.
	 */
	public String[] getArray()
	{
		m_nPos = 0;
		PVector fields = new PVector();
		while (nextTokenItem())
			fields.addElement(new String(m_item, 0, m_nItemSize));
		String[] rc = new String[fields.size()];
		fields.copyInto(rc);
		return rc;
	}

	private boolean isDelimiter(byte b)
	{
		for (int i = 0; i < m_delimiters.length; i++)
		{
			if (m_delimiters[i] == b)
				return true;
		}
		return false;
	}
}
