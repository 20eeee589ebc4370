package rallavex.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemPath;
import rallavex.screens.makeacall.MakeACall;

/**
 * The start, run as its own process against the firmware stand-in, shows the splash screen and
 * then the home screen (ScreenManager reports each screen it completes); the remote's keys then
 * open screens, and every screen opens from its definition.
 */
public class StartScreensTest
{
	@Test(timeout = 150000)
	public void splashThenHomeScreenShow() throws Exception
	{
		ScreensTestSupport ui = new ScreensTestSupport();
		try
		{
			assertTrue("splash screen shown", ui.awaitOutput("Complete splashscreen[", 60000));
			assertTrue("home screen shown after the splash", ui.awaitOutput("Complete makeacall[", 60000));
			ui.press("options");
			assertTrue("the remote's option key opens the options", ui.awaitOutput("Complete options[options.txt]", 20000));
		}
		finally
		{
			ui.stop();
		}
	}

	/** Adds to the names each first group of the pattern found in the file. */
	private static void collect(TreeSet<String> names, File file, String regex) throws Exception
	{
		Matcher m = Pattern.compile(regex).matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		while (m.find())
			names.add(m.group(1).toLowerCase());
	}

	/**
	 * Each screen name that ScreenBuilder registers, that a definition links or that AppMain's
	 * scripts request is requested in turn (each from the home screen) on a unit of a model with
	 * camera pages of its own (RX15), and none lacks its definition. (The per-model pages of all
	 * models are requested: those of the unit's model through their builder once the model is
	 * applied at start, the others by their definition's name.)
	 */
	@Test(timeout = 240000)
	public void everyScreenOpens() throws Exception
	{
		TreeSet<String> names = new TreeSet<String>();
		collect(names, new File("src/main/java/rallavex/screens/ScreenBuilder.java"), "m_builderHashTable\\.put\\(\"(\\w+)\"");
		collect(names, new File("src/main/java/rallavex/AppMain.java"), "(?i)screen request (\\w+)");
		for (File def : new File(System.getProperty("rallavex.data", "data"), "screens").listFiles())
			collect(names, def, "(?i)screen request (\\w+)");
		// left out: the screens that keep the user until a state of their own ends (a failed self
		// test, a USB software update) and those that wait for an ISDN card to be detected
		names.removeAll(Arrays.asList("selftestresults", "softupdatenotify", "slot1cfgisdnafteroob", "slot2cfgisdnafteroob"));

		// the settings that screens read the first character of as they load
		ScreensTestSupport ui = new ScreensTestSupport("model", "RX15", "usenataddress", "Off", "gatekeeperenable", "Off",
			"dhcp_flg", "Client", "firstdayofweek", "Sunday", "interface", "UNKNOWN", "interface1", "UNKNOWN",
			"timeserver", "Auto", "gatewaynumbertype", "Number_Extension", "mpmode", "Auto", "balancedoutmode", "Line",
			"lineoutmode", "Line", "lineinred", "Line", "lineinwhite", "Line", "lineintype", "Line",
			"lineoutredandwhite", "Fixed");
		try
		{
			assertTrue("home screen", ui.awaitOutput("Complete makeacall[", 60000));
			// each request waits for the one before to be shown (or for 10 s where a screen shows
			// nothing new): a screen left while it asks something holds the requests behind it
			for (String name : names)
			{
				for (String strRequest : new String[] { name, "home" })
				{
					int nFrom = ui.outputSize();
					ui.m_standIn.push("N: Screen request " + strRequest);
					ui.awaitOutput("Complete ", 10000, nFrom);
				}
			}
			assertTrue("the last screen, " + names.last(), ui.awaitOutput("Complete " + names.last() + "[", 60000));
			assertNull(ui.outputLine("no screen definition"));
		}
		finally
		{
			ui.stop();
		}
	}

	/**
	 * The home screen showing the marquee in place of the number field, built in this process on
	 * the wide screen format (1680x1050), whose place for the marquee text is that of the others.
	 */
	@Test(timeout = 30000)
	public void marqueeHomeScreenBuildsOnTheWideFormat() throws Exception
	{
		CallTestSupport.connect();
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("dialingdisplay", "Display_Marquee", false, null);
		ScreenSetting.setScreenFormatSpecial(9);
		MakeACall home = new MakeACall();
		assertNotNull(home.loadDefination(SystemPath.SCREEN_DEF + "makeacall.txt"));
		assertNotNull(home.findWidgetVariable("MakeACallNumberField").getComponent());
		home.removeAll();
	}
}
