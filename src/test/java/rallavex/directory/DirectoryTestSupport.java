package rallavex.directory;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.directory.local.LocalDirectory;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;
import rallavex.stub.GlobalDirectoryStandIn;
import rallavex.util.PVector;

/**
 * Starts, once for all directory tests, the firmware and the global directory stand-ins (the
 * directory server "Lobby" and "Boardroom" already registered, slot 0 pointing at it), then the
 * directory services as the program does.
 */
public final class DirectoryTestSupport
{
	static FirmwareStandIn ms_firmware;
	static GlobalDirectoryStandIn ms_gds;

	static synchronized void start() throws Exception
	{
		if (ms_gds != null)
			return;
		ms_firmware = FirmwareStandIn.shared();
		GlobalDirectoryStandIn gds = new GlobalDirectoryStandIn(3601, "secret");
		gds.add("Lobby", "127.0.0.2", "");
		gds.add("Boardroom", "127.0.0.3", "");
		gds.start();
		ms_gds = gds;
		String[][] config = { { "globaldirectoryurl", "127.0.0.1" }, { "globaldirectoryurlsp", "secret" },
				{ "globaldirectoryenabled", "True" }, { "displayglobaladdress", "True" }, { "sysname", "Rallavex Test" },
				{ "ipaddress", "127.0.0.1" }, { "allowaddrebkedit", "True" }, { "iph323enable", "True" },
				{ "countrycode", "1" }, { "areacode0_0", "212" }, { "isdninternalaccess", "011" } };
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_firmware.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
		// set as the user would, so that values other tests left behind do not count; the value
		// is stored before the change handlers run, and their trouble is not this test's
		for (int i = 0; i < config.length; i++)
		{
			try
			{
				ConfigurationManager.getInstance().setConfigVarWithoutValidation(config[i][0], config[i][1], false, null);
			}
			catch (RuntimeException e)
			{
			}
		}
		SystemSetting.connectToLAN(true);
		SystemSetting.enableH323(true);
		// the user's video dial preference: H.323 first
		PVector preference = new PVector();
		preference.add("h323");
		ConfigurationManager.getInstance().setMultiConfigVar("networkvideodialpreference", preference);
		new File(SystemPath.ADDRESS).mkdirs();
		// the categories as on a fresh data folder: none edited yet
		new File(SystemPath.getChoiceGenPath("category")).delete();
		DirectoryServiceManager.getInstance().initialize();
	}

	/** The local book, once the messages that the last change posted are handled. */
	static LocalDirectory local() throws InterruptedException
	{
		settle();
		return (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
	}

	/**
	 * Waits until the messages posted so far are handled: in the program one thread handles them
	 * and makes the directory's changes, one after another.
	 */
	public static void settle() throws InterruptedException
	{
		final CountDownLatch handled = new CountDownLatch(1);
		IMessageListener last = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				handled.countDown();
			}
		};
		MessageRegistrar.getInstance().subscribe(99, 99, last);
		MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(99, 99, "settle"));
		boolean bHandled = handled.await(5, TimeUnit.SECONDS);
		MessageRegistrar.getInstance().unsubscribe(last);
		if (!bHandled)
			throw new AssertionError("posted messages not handled");
	}

	/**
	 * Waits until the condition holds; false on timeout.
	 */
	static boolean waitFor(Condition condition, long lTimeoutMillis) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + lTimeoutMillis;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > lEnd)
				return false;
			Thread.sleep(50);
		}
		return true;
	}

	interface Condition
	{
		boolean holds();
	}
}
