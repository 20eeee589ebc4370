package rallavex.nativeaccess;

import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * A command from the main application, "<command id> <param> <param> ...": each parameter is
 * URL-encoded (so holds no spaces) and arrives as a byte array, or is "#<int>" (an Integer) or
 * "?<true|false>" (a Boolean).
 */
public class DispatchDefaultData
{
	public int m_n;
	public Object[] m_p;

	public DispatchDefaultData(String strData) throws InstantiationException
	{
		StringTokenizer tokens = new StringTokenizer(strData, " ");
		try
		{
			m_n = Integer.parseInt(tokens.nextToken());
		}
		catch (RuntimeException e)
		{
			throw new InstantiationException("no command id in <" + strData + ">");
		}
		m_p = new Object[tokens.countTokens()];
		for (int i = 0; i < m_p.length; i++)
		{
			// URL encoding never leaves a raw '#' or '?': "#5" is the Integer 5, "?true" a Boolean
			String strToken = tokens.nextToken();
			if (strToken.startsWith("#"))
				m_p[i] = Integer.valueOf(strToken.substring(1));
			else if (strToken.startsWith("?"))
				m_p[i] = Boolean.valueOf(strToken.substring(1));
			else
				m_p[i] = decodeData(strToken).getBytes();
		}
	}

	/**
	 * URL-decodes text from the main application; text that is not valid URL encoding is kept
	 * as it is.
	 */
	public static String decodeData(String strData)
	{
		try
		{
			return URLDecoder.decode(strData);
		}
		catch (IllegalArgumentException e)
		{
			return strData;
		}
	}
}
