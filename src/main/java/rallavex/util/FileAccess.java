package rallavex.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import rallavex.constants.SystemPath;
import rallavex.util.trace.Trace;

/**
 * Reads the UI's data files: text files as lines, images (a blank image when the file is
 * absent), raw streams.
 */
public class FileAccess
{
	private static FileAccess ms_instance = null;

	private Component m_parent = null;

	private FileAccess()
	{
	}

	public static synchronized FileAccess getInstance()
	{
		if (ms_instance == null) ms_instance = new FileAccess();
		return ms_instance;
	}

	/**
	 * The component images are loaded for when the caller names none.
	 */
	public void setParent(Component parent)
	{
		m_parent = parent;
	}

	/**
	 * A relative path not found from the working directory is taken under the data folder
	 * (e.g. "rallavex/api/CommandData/legacycommands.txt").
	 */
	private static File resolve(String strPath)
	{
		File file = new File(strPath);
		return file.isAbsolute() || file.exists() ? file : new File(SystemPath.ROOT, strPath);
	}

	public boolean isValidFile(String strPath)
	{
		return strPath != null && resolve(strPath).isFile();
	}

	/**
	 * The file's lines (UTF-8), blank ones included; null when it can't be read.
	 */
	public PVector readTextFile(String strPath)
	{
		InputStream in = getInputStream(strPath);
		if (in == null) return null;
		PVector lines = new PVector();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String strLine;
			while ((strLine = reader.readLine()) != null)
			{
				lines.addElement(strLine);
			}
		}
		catch (IOException e)
		{
			Trace.traceError(this, "readTextFile " + strPath + ": " + e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
		return lines;
	}

	/**
	 * The file's stream; null when it can't be opened.
	 */
	public InputStream getInputStream(String strPath)
	{
		try
		{
			return isValidFile(strPath) ? new FileInputStream(resolve(strPath)) : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The image, fully loaded; a blank 1x1 image when the file is absent or unreadable.
	 */
	public Image getImage(String strPath, Component comp)
	{
		Image img = null;
		if (isValidFile(strPath))
		{
			img = Toolkit.getDefaultToolkit().createImage(resolve(strPath).getPath());
			Component tracker = (comp != null) ? comp : m_parent;
			if (tracker != null)
			{
				MediaTracker mt = new MediaTracker(tracker);
				mt.addImage(img, 0);
				try
				{
					mt.waitForID(0);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				if (mt.isErrorID(0)) img = null;
			}
		}
		return (img != null) ? img : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}
}
