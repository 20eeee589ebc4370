package rallavex.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.message.MessageFactory;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/**
 * Static helpers shared by the whole UI: text, validation, files, popups and a few host calls.
 */
public class BigBadMama
{
	public static final DecimalFormat ONE_DECIMAL_PLACE = new DecimalFormat("0.0");
	public static final DecimalFormat TWO_DECIMAL_PLACE = new DecimalFormat("0.00");

	// ---- text

	/**
	 * "" for null.
	 */
	public static String nullCheck(String s)
	{
		return (s == null) ? "" : s;
	}

	/**
	 * The default for null or empty text.
	 */
	public static String nullCheck(String s, String strDefault)
	{
		return (s == null || s.length() == 0) ? strDefault : s;
	}

	public static String nullCheck(String s, String strDefault, boolean bTrace)
	{
		if (bTrace && (s == null || s.length() == 0)) Trace.traceDebug("nullCheck: empty value, using " + strDefault);
		return nullCheck(s, strDefault);
	}

	/**
	 * Every part between delimiters, empty parts included: "a..b" on '.' gives a, "", b.
	 */
	public static String[] split(String s, char chDelim)
	{
		PVector parts = new PVector();
		int nStart = 0;
		int nIndex;
		while ((nIndex = s.indexOf(chDelim, nStart)) >= 0)
		{
			parts.addElement(s.substring(nStart, nIndex));
			nStart = nIndex + 1;
		}
		parts.addElement(s.substring(nStart));
		return parts.toStringArray();
	}

	public static String join(String[] parts, char chDelim)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0) sb.append(chDelim);
			if (parts[i] != null) sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * The tokens between any of the delimiter characters; runs of delimiters count as one.
	 */
	public static String[] getTokens(String s, String strDelims)
	{
		StringTokenizer st = new StringTokenizer(s, strDelims);
		String[] rc = new String[st.countTokens()];
		for (int i = 0; i < rc.length; i++) rc[i] = st.nextToken();
		return rc;
	}

	/**
	 * Token nIndex, or null when there are fewer tokens.
	 */
	public static String getToken(String s, String strDelims, int nIndex)
	{
		if (s == null) return null;
		String[] tokens = getTokens(s, strDelims);
		return (nIndex >= 0 && nIndex < tokens.length) ? tokens[nIndex] : null;
	}

	/**
	 * The comma-separated tokens of the first line whose first token is the key, e.g. key "384"
	 * and line "384,9,#" give {"384", "9", "#"}; null when no line matches.
	 */
	public static String[] getTokensFromCommaLine(PVector lines, String strKey)
	{
		for (int i = 0; lines != null && i < lines.size(); i++)
		{
			String[] tokens = split(lines.toString(i), ',');
			if (tokens[0].trim().equals(strKey))
			{
				for (int j = 0; j < tokens.length; j++) tokens[j] = tokens[j].trim();
				return tokens;
			}
		}
		return null;
	}

	/**
	 * Every occurrence of strOld replaced by strNew.
	 */
	public static String replaceString(String s, String strOld, String strNew)
	{
		if (s == null || strOld == null || strOld.length() == 0) return s;
		StringBuffer sb = new StringBuffer();
		int nStart = 0;
		int nIndex;
		while ((nIndex = s.indexOf(strOld, nStart)) >= 0)
		{
			sb.append(s.substring(nStart, nIndex)).append(strNew);
			nStart = nIndex + strOld.length();
		}
		return sb.append(s.substring(nStart)).toString();
	}

	/**
	 * The text without a surrounding pair of double quotes.
	 */
	public static String removeQuotes(String s)
	{
		if (s != null && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
			return s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * The text without its dots, e.g. "555.1234" gives "5551234".
	 */
	public static String removeDot(String s)
	{
		return (s == null) ? null : replaceString(s, ".", "");
	}

	// ---- validation

	/**
	 * A dialable ISDN number: digits with the separators . - ( ) and spaces, and # * +;
	 * at least one digit.
	 */
	public static boolean isValidH320Number(String s)
	{
		if (s == null) return false;
		boolean bDigit = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') bDigit = true;
			else if (".-() #*+".indexOf(c) < 0) return false;
		}
		return bDigit;
	}

	/**
	 * Four dot-separated decimal numbers of 0 to 255.
	 */
	public static boolean isDotIPAddress(String s)
	{
		if (s == null) return false;
		String[] parts = split(s.trim(), '.');
		if (parts.length != 4) return false;
		for (int i = 0; i < 4; i++)
		{
			if (parts[i].length() == 0 || parts[i].length() > 3) return false;
			for (int j = 0; j < parts[i].length(); j++)
				if (!Character.isDigit(parts[i].charAt(j))) return false;
			if (Integer.parseInt(parts[i]) > 255) return false;
		}
		return true;
	}

	/**
	 * A dotted address usable for a host: not 0.0.0.0 nor 255.255.255.255.
	 */
	public static boolean validIPAddress(String s)
	{
		return isDotIPAddress(s) && !s.trim().equals("0.0.0.0") && !s.trim().equals("255.255.255.255");
	}

	/**
	 * Letters, digits, '-' and '.', 1 to 63 characters, starting with a letter or digit and not
	 * ending with '-'.
	 */
	public static boolean isValidHostName(String s)
	{
		if (s == null || s.length() == 0 || s.length() > 63) return false;
		if (!Character.isLetterOrDigit(s.charAt(0)) || s.charAt(s.length() - 1) == '-') return false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c > 127 || !(Character.isLetterOrDigit(c) || c == '-' || c == '.')) return false;
		}
		return true;
	}

	/**
	 * Printable ASCII without spaces, at most 16 characters (empty means no password).
	 */
	public static boolean isValidPassword(String s)
	{
		if (s == null || s.length() > 16) return false;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) <= ' ' || s.charAt(i) > '~') return false;
		return true;
	}

	/**
	 * A call speed the system dials: 56 kbps and up.
	 */
	public static boolean validSpeed(int nSpeed)
	{
		return nSpeed >= rallavex.constants.SystemConstraint.getMinSpeed();
	}

	/**
	 * 0 when the system name is fine, 1 when empty or holding a character that is not a letter,
	 * digit, space or one of . - _ ' , 2 when it starts with a character other than a letter or
	 * digit.
	 */
	public static int getSystemNameValidation(String s)
	{
		if (s == null || s.trim().length() == 0) return 1;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && " .-_'".indexOf(c) < 0) return 1;
		}
		return Character.isLetterOrDigit(s.charAt(0)) ? 0 : 2;
	}

	/**
	 * A host name made from a system name: letters and digits kept, runs of anything else
	 * become one '-', at most 63 characters.
	 */
	public static String generateHostName(String strSysName)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; strSysName != null && i < strSysName.length() && sb.length() < 63; i++)
		{
			char c = strSysName.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) sb.append(c);
			else if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '-') sb.append('-');
		}
		while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '-') sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	// ---- files

	/**
	 * The lines of a text file as "key<delim>value" pairs (':' when not given); '#' starts a
	 * comment, lines without the delimiter are skipped. With bLowerCase the lines are lowercased;
	 * vecKeys, when given, receives the keys in file order. Null when the file can't be read.
	 */
	public static PHashtable buildHashFromFile(String strPath, char chDelim, boolean bLowerCase, PVector vecKeys)
	{
		PVector lines = FileAccess.getInstance().readTextFile(strPath);
		if (lines == null) return null;
		PHashtable table = new PHashtable(lines.size() + 1);
		for (int i = 0; i < lines.size(); i++)
		{
			String strLine = lines.toString(i);
			if (bLowerCase) strLine = strLine.toLowerCase();
			int nIndex = strLine.indexOf(chDelim);
			if (strLine.startsWith("#") || nIndex <= 0) continue;
			String strKey = strLine.substring(0, nIndex).trim();
			if (vecKeys != null && !table.containsKey(strKey)) vecKeys.addElement(strKey);
			table.put(strKey, strLine.substring(nIndex + 1).trim());
		}
		return table;
	}

	public static PHashtable buildHashFromFile(String strPath, char chDelim)
	{
		return buildHashFromFile(strPath, chDelim, false, null);
	}

	public static PHashtable buildHashFromFile(String strPath)
	{
		return buildHashFromFile(strPath, ':');
	}

	/**
	 * Writes the lines (none for null) to the file, replacing it.
	 */
	public static boolean generateFile(String strPath, PVector lines)
	{
		try
		{
			File file = new File(strPath);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try
			{
				for (int i = 0; lines != null && i < lines.size(); i++) out.write(lines.toString(i) + "\n");
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			Trace.traceError("generateFile " + strPath + ": " + e);
			return false;
		}
	}

	/**
	 * Deletes the file; true when it is gone.
	 */
	public static boolean deleteFile(String strPath)
	{
		File file = new File(strPath);
		return !file.exists() || file.delete();
	}

	public static boolean copyFile(String strSource, String strTarget, boolean bOverwrite)
	{
		File target = new File(strTarget);
		if (target.exists() && !bOverwrite) return false;
		try
		{
			InputStream in = new FileInputStream(strSource);
			try
			{
				if (target.getParentFile() != null) target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try
				{
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			Trace.traceError("copyFile " + strSource + " to " + strTarget + ": " + e);
			return false;
		}
	}

	/**
	 * The names of the folder's files that end with the extension; empty when none.
	 */
	public static String[] getFilesOfFolder(final String strExtension, String strFolder)
	{
		String[] names = new File(strFolder).list(new java.io.FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(strExtension);
			}
		});
		return (names == null) ? new String[0] : names;
	}

	/**
	 * A file path as a file: URL with an empty host, "file://" + the absolute path, so that
	 * cutting "file:/" off gives the path again.
	 */
	public static String makeAbsoluteURL(String strPath) throws MalformedURLException
	{
		return "file://" + new File(strPath).getAbsoluteFile().toURI().getPath();
	}

	// ---- images

	/**
	 * The pixels of rows nY to nY + nHeight of the image, row by row.
	 */
	public static int[] convertImageToIntArray(Image img, int nY, int nHeight)
	{
		int nWidth = img.getWidth(null);
		int[] pixels = new int[nWidth * nHeight];
		PixelGrabber grabber = new PixelGrabber(img, 0, nY, nWidth, nHeight, pixels, 0, nWidth);
		try
		{
			grabber.grabPixels();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return pixels;
	}

	/**
	 * Writes name, width, height and (with bPixels) the pixel array.
	 */
	public static void saveImageToStream(ObjectOutputStream out, Image img, boolean bPixels, String strName,
		int nWidth, int nHeight) throws IOException
	{
		out.writeObject(strName);
		out.writeInt(nWidth);
		out.writeInt(nHeight);
		if (bPixels) out.writeObject(convertImageToIntArray(img, 0, nHeight));
	}

	// ---- time

	public static void sleep(int nMillis)
	{
		try
		{
			Thread.sleep(nMillis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Days in month nMonth (1-12) of the year.
	 */
	public static int getMaxDay(int nMonth, int nYear)
	{
		return new GregorianCalendar(nYear, nMonth - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

	// ---- UI and host

	/**
	 * Shows the tag's text in a popup with an OK button for nMillis.
	 */
	public static void showPopupMessage(String strTag, int nMillis)
	{
		PopupScreenData data = new PopupScreenData();
		data.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT") });
		data.setTimeout(nMillis);
		Message msg = MessageFactory.getInstance().getMessage(8, 39,
			new String[] { "showpopup", LanguageBuilder.translateTag(strTag) });
		msg.setPayload(data);
		MessageRegistrar.getInstance().post(msg);
	}

	public static void showPopupMessage(String strTag)
	{
		showPopupMessage(strTag, 15000);
	}

	/**
	 * Wakes the system from sleep as the home button does.
	 */
	public static void wakeSystem()
	{
		RemoteControlManager rcm = RemoteControlManager.getInstance();
		rcm.onButtonPressed(rcm.getButtonPressed("home"));
	}

	/**
	 * Sets light n, e.g. light(0, "blink ", "ledGreen ", 2000) sends "light 0 blink ledGreen 2000".
	 */
	public static void light(int n, String strMode, String strColor, int nMillis)
	{
		NativeAccess.sendMessage("light " + n + " " + strMode + strColor + nMillis);
	}

	public static void lightGreen(int n)
	{
		light(n, "on ", "ledGreen ", 0);
	}

	private static String fetch(String strURL) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(strURL).openStream(), "ISO-8859-1"));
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

	/**
	 * The first IP address on the page that reports this system's public address; null when
	 * the page can't be read or holds none.
	 */
	public static String getWANIPAddress(String strURL)
	{
		try
		{
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}").matcher(fetch(strURL));
			while (m.find())
				if (validIPAddress(m.group())) return m.group();
		}
		catch (IOException e)
		{
			Trace.traceError("getWANIPAddress " + strURL + ": " + e);
		}
		return null;
	}

	/**
	 * Registers the system with the registration server: the fields go as URL parameters; true
	 * when the server answers.
	 */
	public static boolean registerSabre(String strURL, String strSysName, String strPerson, String strEMail,
		String strModel, String strVersion, String strCountry, String strLanguage, String strSwitchProtocol,
		String strISDNNum, String strIPAddress, String strSerialNum, String strRegWithGDS)
	{
		String[] names = { "sysname", "person", "email", "model", "version", "country", "language",
			"switchprotocol", "isdnnum", "ipaddress", "serialnum", "regwithgds" };
		String[] values = { strSysName, strPerson, strEMail, strModel, strVersion, strCountry, strLanguage,
			strSwitchProtocol, strISDNNum, strIPAddress, strSerialNum, strRegWithGDS };
		StringBuffer sb = new StringBuffer(strURL);
		for (int i = 0; i < names.length; i++)
			sb.append(i == 0 ? '?' : '&').append(names[i]).append('=').append(URLEncoder.encode(nullCheck(values[i])));
		try
		{
			fetch(sb.toString());
			return true;
		}
		catch (IOException e)
		{
			Trace.traceError("registerSabre: " + e);
			return false;
		}
	}
}
