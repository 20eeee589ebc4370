package rallavex.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.control.PopupPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;
import rallavex.util.PCalendar;
import rallavex.util.PVector;

/**
 * Config values through the firmware stand-in: written, read back, refused with feedback,
 * passed on to subscribers, and applied at start.
 */
public class ConfigurationManagerTest
{
	private static FirmwareStandIn ms_standIn;

	@BeforeClass
	public static void connect() throws Exception
	{
		ms_standIn = FirmwareStandIn.shared();
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
	}

	/** Records the message tags a config item shows the user. */
	static class Feedback extends DummyConfigUserFeedback
	{
		PVector m_tags = new PVector();

		public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout)
		{
			m_tags.addElement(sMsgTag);
			return null;
		}

		public void showMessage(String sVarName, String sVarValue, String sMsgTag)
		{
			m_tags.addElement(sMsgTag);
		}
	}

	@Test(timeout = 10000)
	public void valueIsWrittenToFirmwareAndReadBack() throws Exception
	{
		int nFrom = ms_standIn.received().size();
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		assertTrue(mgr.setConfigVar("sysname", "Room 12", true));
		assertNotNull(ms_standIn.waitForLine("config sysname 0 \"Room 12\"", nFrom, 5000));
		assertEquals("\"Room 12\"", ms_standIn.getConfig("sysname", 0));
		assertEquals("Room 12", mgr.getConfigVar("sysname"));

		// a value only the firmware holds is read through it
		ms_standIn.setConfig("ipdetectionurl", 0, "http://127.0.0.1/ip");
		assertEquals("http://127.0.0.1/ip", mgr.getConfigVar("ipdetectionurl"));
	}

	@Test(timeout = 10000)
	public void invalidValueIsRefusedWithItsFeedback() throws Exception
	{
		Feedback feedback = new Feedback();
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		assertFalse(mgr.setConfigVar("sysname", "-Room", true, feedback));
		assertEquals("NAME_FIRST_CHAR", feedback.m_tags.elementAt(0));
		assertFalse(mgr.setConfigVar("sysname", "Room#1", true, feedback));
		assertEquals("SYSNAME_HELP", feedback.m_tags.elementAt(1));
		assertNull(ms_standIn.waitForLine("config sysname 0 -Room", 0, 200));
	}

	@Test(timeout = 10000)
	public void changeReachesSubscribers() throws Exception
	{
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(10);
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				got.add(aMessage);
			}
		};
		MessageRegistrar.getInstance().subscribeConfigUpdate("dialingmethod", listener);
		try
		{
			ConfigurationManager.getInstance();
			// a widget asks for the change with (4,18)
			String[] sParams = { "dialingmethod", "Manual" };
			MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(4, 18, sParams));
			Message msg = got.poll(5, TimeUnit.SECONDS);
			assertNotNull(msg);
			assertTrue(msg.isMatch(4, 19, 2));
			assertEquals("Manual", msg.parameterAt(1));
			assertEquals("Manual", ms_standIn.getConfig("dialingmethod", 0));
		}
		finally
		{
			MessageRegistrar.getInstance().unsubscribeConfigUpdate("dialingmethod", listener);
			ConfigurationManager.getInstance().setConfigVar("dialingmethod", "Auto", false);
		}
	}

	@Test(timeout = 10000)
	public void outOfBoxModelAndLanguageApplyAtStart() throws Exception
	{
		ms_standIn.setConfig("outofbox", 0, "True");
		ms_standIn.setConfig("model", 0, "RX17");
		ms_standIn.setConfig("language", 0, "Japanese");
		try
		{
			ConfigurationManager.getInstance().doStartupConfig();
			assertTrue(ConfigurationManager.isRunningOOB());
			assertEquals(17, SystemType.getType());
			assertEquals("ja", LanguageBuilder.getCurrentLocale().getLanguage());
		}
		finally
		{
			ConfigurationManager.setOOBFlag(false);
		}
	}

	@Test(timeout = 10000)
	public void multiLineVarKeepsItsLines() throws Exception
	{
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		PVector vecLines = new PVector();
		vecLines.addElement("first line");
		vecLines.addElement("second");
		try
		{
			assertTrue(mgr.setMultiConfigVar("provisionerrors", vecLines));
			assertEquals(vecLines, mgr.getMultiConfigVar("provisionerrors"));
			assertTrue(mgr.deleteConfigVar("provisionerrors"));
			assertEquals(0, mgr.getMultiConfigVar("provisionerrors").size());
		}
		finally
		{
			mgr.deleteConfigVar("provisionerrors");
		}
	}

	@Test(timeout = 10000)
	public void chosenThemeTakesEffect() throws Exception
	{
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		try
		{
			assertTrue(mgr.setConfigVar("screentheme", "theme_2", false));
			assertEquals(2, GUIColor.getTemplate());
		}
		finally
		{
			mgr.setConfigVar("screentheme", "theme_0", false);
		}
	}

	@Test(timeout = 10000)
	public void twelveOClockStaysInTheSameHalfDay() throws Exception
	{
		// the hour choices of the 12-hour format are 1..12
		Calendar calNow = PCalendar.getCalendar();
		int nFrom = ms_standIn.received().size();
		assertTrue(ConfigurationManager.getInstance().setConfigVar("hour", "12", false));
		String sLine = ms_standIn.waitForLine("date epoch -u -m ", nFrom, 5000);
		assertNotNull(sLine);
		Calendar calSet = PCalendar.getCalendar();
		calSet.setTimeInMillis(Long.parseLong(sLine.substring(sLine.lastIndexOf(' ') + 1)));
		assertEquals(0, calSet.get(Calendar.HOUR));
		assertEquals(calNow.get(Calendar.AM_PM), calSet.get(Calendar.AM_PM));
		assertEquals(calNow.get(Calendar.DAY_OF_YEAR), calSet.get(Calendar.DAY_OF_YEAR));
	}
}
