package rallavex.constants;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import rallavex.util.trace.Trace;

/**
 * The UI's text in the current language. Each language has a file SystemPath.LANGUAGE +
 * "lang_<language code>.txt" of "TAG=text" lines (UTF-8). Choices of a config variable are the
 * tags "<variable>.<value>", help texts "HELP.<name>". Missing text reads "-unknown-"; a
 * language without a file falls back to English.
 */
public class LanguageBuilder
{
	public static final String UNKNOWN = "-unknown-";

	private static Locale ms_locale = Locale.ENGLISH;
	private static Hashtable ms_tables = new Hashtable();

	private static synchronized Properties getTable(Locale locale)
	{
		String strLanguage = locale.getLanguage();
		Properties table = (Properties) ms_tables.get(strLanguage);
		if (table == null)
		{
			table = new Properties();
			String strFile = SystemPath.LANGUAGE + "lang_" + strLanguage + ".txt";
			try
			{
				InputStreamReader in = new InputStreamReader(new FileInputStream(strFile), "UTF-8");
				try
				{
					table.load(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				Trace.traceWarning("LanguageBuilder: no language file " + strFile);
			}
			ms_tables.put(strLanguage, table);
		}
		return table;
	}

	private static String lookup(String strTag, Locale locale)
	{
		if (strTag == null) return UNKNOWN;
		String strText = getTable(locale).getProperty(strTag);
		if (strText == null && !locale.getLanguage().equals("en")) strText = getTable(Locale.ENGLISH).getProperty(strTag);
		return (strText == null) ? UNKNOWN : strText;
	}

	public static String translateTag(String strTag)
	{
		return lookup(strTag, ms_locale);
	}

	public static String translateTag(String strTag, Locale locale)
	{
		return lookup(strTag, locale);
	}

	/**
	 * The text with {0}, {1}, ... replaced by the parameters.
	 */
	public static String translateTag(String strTag, String[] params)
	{
		String strText = translateTag(strTag);
		for (int i = 0; params != null && i < params.length; i++)
			strText = rallavex.util.BigBadMama.replaceString(strText, "{" + i + "}", params[i]);
		return strText;
	}

	/**
	 * The display text of a value of a config variable.
	 */
	public static String translateChoice(String strVarName, String strValue)
	{
		return translateTag(strVarName + "." + strValue);
	}

	public static String getConfigHelp(String strName)
	{
		return translateTag("HELP." + strName);
	}

	/**
	 * False for null, empty or "-unknown-" text.
	 */
	public static boolean isValidText(String strText)
	{
		return strText != null && strText.length() > 0 && !UNKNOWN.equals(strText);
	}

	/**
	 * A language setting ("English", "Chinese", "de", "fr_CA", ...) as a locale; English when
	 * unknown.
	 */
	public static Locale getLocale(String strLanguage)
	{
		if (strLanguage == null || strLanguage.length() == 0) return Locale.ENGLISH;
		if (strLanguage.equalsIgnoreCase("Chinese")) return Locale.SIMPLIFIED_CHINESE;
		if (strLanguage.equalsIgnoreCase("ChineseT")) return Locale.TRADITIONAL_CHINESE;
		Locale[] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++)
		{
			if (locales[i].getCountry().length() == 0 && locales[i].getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(strLanguage))
				return locales[i];
		}
		String[] parts = strLanguage.split("[_-]");
		if (parts[0].length() == 2) return (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		return Locale.ENGLISH;
	}

	public static void setDefault(Locale locale)
	{
		ms_locale = locale;
	}

	public static Locale getCurrentLocale()
	{
		return ms_locale;
	}

	/**
	 * The current language's code, with "zh" meaning Simplified Chinese, e.g. "en", "zh_TW".
	 */
	public static String getLocaleExtra()
	{
		if (ms_locale.equals(Locale.SIMPLIFIED_CHINESE)) return "zh";
		return ms_locale.getLanguage().equals("zh") ? ms_locale.toString() : ms_locale.getLanguage();
	}

	/**
	 * Added to sound file names: "" for English, else "_" and the language code.
	 */
	public static String getSoundExtra()
	{
		return ms_locale.getLanguage().equals("en") ? "" : "_" + getLocaleExtra();
	}

	/**
	 * The name of the language's own copy of a variable, e.g. "sysname_de".
	 */
	public static String getLocaleFileName(String strBaseName)
	{
		return strBaseName + "_" + getLocaleExtra();
	}

	/**
	 * Stores text in ASCII: each character above 127 becomes \\uXXXX.
	 */
	public static String getAsciiString(String strNative)
	{
		if (strNative == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strNative.length(); i++)
		{
			char c = strNative.charAt(i);
			if (c < 128) sb.append(c);
			else sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
		}
		return sb.toString();
	}

	/**
	 * Reverses getAsciiString.
	 */
	public static String getNativeString(String strAscii)
	{
		if (strAscii == null) return null;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < strAscii.length())
		{
			char c = strAscii.charAt(i);
			if (c == '\\' && i + 5 < strAscii.length() && strAscii.charAt(i + 1) == 'u')
			{
				try
				{
					sb.append((char) Integer.parseInt(strAscii.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				catch (NumberFormatException e)
				{
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
