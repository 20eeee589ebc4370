package rallavex.util;

/**
 * C-style formatting: "%s", "%d", "%5.2f" and the like, arguments taken in order.
 */
public class PrintfFormat
{
	private static final java.util.regex.Pattern SPEC = java.util.regex.Pattern.compile("%[-#+ 0,(]*\\d*(\\.\\d+)?([a-zA-Z%])");

	private String m_strFormat;

	public PrintfFormat(String strFormat)
	{
		m_strFormat = strFormat;
	}

	public String sprintf(Object[] args)
	{
		java.util.regex.Matcher m = SPEC.matcher(m_strFormat);
		StringBuffer sb = new StringBuffer();
		int nArg = 0;
		while (m.find())
		{
			String strSpec = m.group();
			char conv = m.group(2).charAt(0);
			String strText;
			if (conv == '%') strText = "%";
			else
			{
				Object arg = (args != null && nArg < args.length) ? args[nArg++] : "";
				if ("dixXo".indexOf(conv) >= 0 && !(arg instanceof Number)) arg = new Integer(Math.atoi(String.valueOf(arg)));
				if ("eEfgG".indexOf(conv) >= 0 && !(arg instanceof Number)) arg = Double.valueOf(String.valueOf(arg));
				if (conv == 'i') strSpec = strSpec.substring(0, strSpec.length() - 1) + 'd';
				strText = String.format(strSpec, new Object[] { arg });
			}
			m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(strText));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public String sprintf(Object arg)
	{
		return sprintf(new Object[] { arg });
	}

	public String sprintf(int nArg)
	{
		return sprintf(new Object[] { new Integer(nArg) });
	}
}
