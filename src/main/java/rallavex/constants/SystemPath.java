package rallavex.constants;

import java.io.File;

/**
 * Where the UI's data files live. All sit under one data folder: the system property
 * "rallavex.data", else the project's data folder found from the working directory or from the classes'
 * location. Folder constants end with '/'.
 */
public class SystemPath
{
	public static final String ROOT = findRoot();

	public static final String DAT = ROOT + "dat/";
	public static final String IMAGE = ROOT + "images/";
	public static final String ADDRESS = ROOT + "address/";
	public static final String SCREEN_DEF = ROOT + "screens/";
	public static final String LANGUAGE = ROOT + "language/";
	public static final String CDR_FOLDER = ROOT + "cdr/";
	public static final String CHOICE = ROOT + "choices/";
	public static final String MISC = ROOT + "misc/";
	public static final String WEB_DATA = ROOT + "web/";

	static
	{
		// the folders the UI writes into exist from the start
		String[] folders = { DAT, ADDRESS, CDR_FOLDER, MISC, WEB_DATA };
		for (int i = 0; i < folders.length; i++) new File(folders[i]).mkdirs();
	}

	private static String findRoot()
	{
		String strRoot = System.getProperty("rallavex.data");
		if (strRoot == null && new File("data", "language").isDirectory())
		{
			strRoot = "data";
		}
		if (strRoot == null)
		{
			// the classes sit in <project>/target/classes
			try
			{
				File classes = new File(SystemPath.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				strRoot = new File(classes, "../../data").getCanonicalPath();
			}
			catch (Exception e)
			{
				strRoot = "data";
			}
		}
		return strRoot.endsWith("/") ? strRoot : strRoot + "/";
	}

	/**
	 * A file of the system's own data (the dat folder).
	 */
	public static String getPath(String strFile)
	{
		return DAT + strFile;
	}

	/**
	 * A file shipped with the choice lists.
	 */
	public static String getChoicePath(String strFile)
	{
		return CHOICE + strFile;
	}

	/**
	 * Where the generated (edited) choice list of a variable is written; the file's name is lower
	 * case, the data folder's path stays as it is.
	 */
	public static String getChoiceGenPath(String strChoiceName)
	{
		return DAT + strChoiceName.toLowerCase() + ".choice";
	}

	/**
	 * The choice list of a variable: the generated one when it exists, else the shipped one.
	 */
	public static String resolveChoicePath(String strChoiceName)
	{
		String strGenerated = getChoiceGenPath(strChoiceName);
		if (new File(strGenerated).exists()) return strGenerated;
		return getChoicePath(strChoiceName.toLowerCase() + ".choice");
	}

	public static String getMiscPath(String strFile)
	{
		return MISC + strFile;
	}

	public static String getVideoImagePath(String strFile)
	{
		return IMAGE + strFile;
	}

	public static String getWebDataPath(String strFile)
	{
		return WEB_DATA + strFile;
	}

	public static String getABKPath(String strFile)
	{
		return ADDRESS + strFile;
	}
}
