package rallavex.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.trace.Trace;

/**
 * Live text for the marquees. A marquee line "<letter>:<argument>" is a web item: "S:<symbol>"
 * a stock quote (from the "stockquoteurl" setting, its %s replaced by the symbol), any other
 * letter a web page whose text is shown. Parsed items are element 0 (the letters) and element 1
 * (the arguments) of a vector of String[].
 */
public class WebPageData
{
	private static final int TIMEOUT = 5000;
	private static final int MAX_ITEM_TEXT = 256;

	private static final Color[] DEFAULT_COLORS = { Color.white, Color.yellow };

	/**
	 * The web items of the text; null when it holds none.
	 */
	public static PVector parseWebData(String strText)
	{
		if (strText == null) return null;
		PVector commands = new PVector();
		PVector arguments = new PVector();
		String[] lines = BigBadMama.getTokens(strText, "\n");
		for (int i = 0; i < lines.length; i++)
		{
			String strLine = lines[i].trim();
			if (strLine.length() > 2 && Character.isLetter(strLine.charAt(0)) && strLine.charAt(1) == ':')
			{
				commands.addElement(strLine.substring(0, 1).toUpperCase());
				arguments.addElement(strLine.substring(2).trim());
			}
		}
		if (commands.size() == 0) return null;
		PVector rc = new PVector(2);
		rc.addElement(commands.toStringArray());
		rc.addElement(arguments.toStringArray());
		return rc;
	}

	private static String fetch(String strURL) throws IOException
	{
		URLConnection conn = new URL(strURL).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO-8859-1"));
		try
		{
			StringBuffer sb = new StringBuffer();
			String strLine;
			while ((strLine = in.readLine()) != null) sb.append(strLine).append('\n');
			return sb.toString();
		}
		finally
		{
			in.close();
		}
	}

	private static String plainText(String strHTML)
	{
		return strHTML.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ")
			.replaceAll("\\s+", " ").trim();
	}

	/**
	 * The current text of each web item; an item that can't be fetched shows its argument
	 * and "---".
	 */
	public static String[] fetchWebData(PVector items)
	{
		String[] commands = (String[]) items.elementAt(0);
		String[] arguments = (String[]) items.elementAt(1);
		String[] rc = new String[commands.length];
		for (int i = 0; i < rc.length; i++)
		{
			try
			{
				String strText;
				if (commands[i].equals("S"))
				{
					String strURL = ConfigurationManager.getInstance().getConfigVar("stockquoteurl");
					strText = arguments[i] + " " + plainText(fetch(BigBadMama.replaceString(strURL, "%s", arguments[i])));
				}
				else
				{
					strText = plainText(fetch(arguments[i]));
				}
				rc[i] = (strText.length() > MAX_ITEM_TEXT) ? strText.substring(0, MAX_ITEM_TEXT) : strText;
			}
			catch (Exception e)
			{
				Trace.traceDebug("WebPageData: " + arguments[i] + ": " + e);
				rc[i] = arguments[i] + " ---";
			}
		}
		return rc;
	}

	/**
	 * The titles of an RSS feed's items; empty when there is no feed or it can't be read.
	 */
	public PVector getRSSData(String strURL)
	{
		PVector rc = new PVector();
		if (strURL == null || strURL.length() == 0) return rc;
		try
		{
			String strFeed = fetch(strURL);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)<item.*?<title>(.*?)</title>").matcher(strFeed);
			while (m.find()) rc.addElement(plainText(m.group(1).replaceAll("<!\\[CDATA\\[|\\]\\]>", "")));
		}
		catch (Exception e)
		{
			Trace.traceDebug("WebPageData: RSS " + strURL + ": " + e);
		}
		return rc;
	}

	/**
	 * Drops the items past nMaxChars characters in total.
	 */
	public void limitText(PVector texts, int nMaxChars)
	{
		int nTotal = 0;
		for (int i = 0; i < texts.size(); i++)
		{
			nTotal += texts.toString(i).length();
			if (nTotal > nMaxChars)
			{
				texts.setSize(i);
				return;
			}
		}
	}

	/**
	 * Green for a rising quote, red for a falling one.
	 */
	public static Color getStockColor(boolean bUp)
	{
		return bUp ? Color.green : Color.red;
	}

	/**
	 * A quote falls when its text has a '-'.
	 */
	public static Color getStockColor(String strQuote)
	{
		return getStockColor(strQuote == null || strQuote.indexOf('-') < 0);
	}

	/**
	 * Alternating colours for plain items.
	 */
	public static Color getDefaultColor(int nIndex)
	{
		return DEFAULT_COLORS[java.lang.Math.abs(nIndex) % DEFAULT_COLORS.length];
	}
}
