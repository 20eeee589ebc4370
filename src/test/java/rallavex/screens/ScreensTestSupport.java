package rallavex.screens;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rallavex.stub.FirmwareStandIn;

/**
 * Runs UIMainApp as its own process against the firmware stand-in (holding the config values
 * given), keeps its output, and waits for lines of it.
 */
class ScreensTestSupport
{
	/** The config a home screen with a number field, IP calls and a controllable camera needs. */
	static final String[] CALL_CONFIG = { "dialingdisplay", "Dialing_Entry_Field", "iph323enable", "True",
		"connecttomylan", "True", "displayiph320information", "IP_only", "primarycalltype", "IP",
		"secondarycalltype", "None", "rs232cameracontrol", "CAMERA1A", "allowcamerapresetssetup", "True" };

	final FirmwareStandIn m_standIn = new FirmwareStandIn(0, -1);
	private final List<String> m_output = new ArrayList<String>();
	private Process m_ui;

	ScreensTestSupport(String... config) throws Exception
	{
		for (int i = 0; i + 1 < config.length; i += 2)
			m_standIn.setConfig(config[i], 0, config[i + 1]);
		m_standIn.start();
		m_ui = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), "-Drallavex.xcom.port=" + m_standIn.getPort(),
			"-Drallavex.data=" + System.getProperty("rallavex.data", "data"), "rallavex.UIMainApp")
			.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(m_ui.getInputStream()));
		Thread reader = new Thread("ui-output")
		{
			public void run()
			{
				try
				{
					String strLine;
					while ((strLine = out.readLine()) != null)
					{
						System.out.println("ui: " + strLine);
						synchronized (m_output)
						{
							m_output.add(strLine);
							m_output.notifyAll();
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Waits for a line of the program's output holding the text; false when it ends first or
	 * the time is up.
	 */
	boolean awaitOutput(String strText, long lMillis) throws InterruptedException
	{
		return awaitOutput(strText, lMillis, 0);
	}

	/** As awaitOutput, looking only at the lines from the index on (see outputSize). */
	boolean awaitOutput(String strText, long lMillis, int nFrom) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + lMillis;
		synchronized (m_output)
		{
			for (int nChecked = nFrom;;)
			{
				for (; nChecked < m_output.size(); nChecked++)
				{
					if (m_output.get(nChecked).contains(strText))
						return true;
				}
				long lLeft = lEnd - System.currentTimeMillis();
				if (lLeft <= 0 || !m_ui.isAlive())
					return false;
				m_output.wait(Math.min(lLeft, 200));
			}
		}
	}

	/** How many lines the program has written so far. */
	int outputSize()
	{
		synchronized (m_output)
		{
			return m_output.size();
		}
	}

	/**
	 * The first line of the program's output so far holding the text; null when there is none.
	 */
	String outputLine(String strText)
	{
		synchronized (m_output)
		{
			for (String strLine : m_output)
			{
				if (strLine.contains(strText))
					return strLine;
			}
		}
		return null;
	}

	/**
	 * Plays the firmware's lines to the program ("N: ..."), each as its own event.
	 */
	void push(String... lines) throws InterruptedException
	{
		for (String strLine : lines)
		{
			m_standIn.push(strLine);
			Thread.sleep(100);
		}
	}

	/**
	 * Presses the remote buttons, one for each name.
	 */
	void press(String... buttons) throws InterruptedException
	{
		for (String strButton : buttons)
			push("N: Remote button " + strButton);
	}

	void stop()
	{
		m_ui.destroy();
		m_standIn.stop();
	}
}
