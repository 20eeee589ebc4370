package rallavex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.KeyboardNavigation;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.framework.BackgroundDBPanel;
import rallavex.framework.ContentPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.adminsetting.network.NetworkPreference;
import rallavex.screens.outofbox.OOBBaseContentPanel;
import rallavex.screens.outofbox.OOBLastScreen;
import rallavex.screens.utility.TicTacToe;
import rallavex.stub.FirmwareStandIn;

/**
 * The admin setup screens, the out-of-box wizard and the utilities, each built by ScreenBuilder
 * as the running program builds them, their buttons pressed as a user presses them.
 */
public class AdminScreensTest
{
	private static FirmwareStandIn ms_standIn;
	/** The screen requests (8,39), the help requests (12,50) and the config changes (4,19) posted. */
	private static final LinkedBlockingQueue<Message> ms_requests = new LinkedBlockingQueue<Message>();

	@BeforeClass
	public static void connect() throws Exception
	{
		ms_standIn = FirmwareStandIn.shared();
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
		ConfigurationManager.getInstance();
		IMessageListener recorder = new IMessageListener()
		{
			public void update(Message msg)
			{
				ms_requests.add(msg);
			}
		};
		MessageRegistrar.getInstance().subscribe(8, 39, recorder);
		MessageRegistrar.getInstance().subscribe(12, 50, recorder);
		MessageRegistrar.getInstance().subscribe(4, 19, recorder);
	}

	private static ContentPanel screen(String name)
	{
		ContentPanel panel = ScreenBuilder.getInstance().getContentPanel(name, null);
		assertNotNull(name, panel);
		return panel;
	}

	private static void press(final Component button) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				((PButton) button).updateActionListeners("");
			}
		});
	}

	private static void press(ContentPanel panel, String var) throws Exception
	{
		press(panel.findWidgetVariable(var).getComponent());
	}

	/** The next screen request posted, skipping other messages. */
	private static String nextRequest() throws InterruptedException
	{
		Message msg;
		do
			msg = ms_requests.poll(5, TimeUnit.SECONDS);
		while (msg != null && msg.getIdentifier() != 39);
		return msg == null ? null : msg.parameterAt(0);
	}

	private static Component find(Container parent, String name)
	{
		for (Component comp : parent.getComponents())
		{
			if (name.equals(comp.getName()))
				return comp;
			Component inner = comp instanceof Container ? find((Container) comp, name) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Types the password on the keyboard popup SecurityManager shows, then presses done. */
	private static void typePassword(String password) throws Exception
	{
		while (!PopupFrame.getInstance().isShowing() || !(PopupFrame.getInstance().getPopupWindow().getComponent(0) instanceof KeyboardPanel))
			Thread.sleep(20);
		Container keyboard = (Container) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		for (char ch : password.toCharArray())
			press(find(keyboard, String.valueOf(ch)));
		// the keyboard's display line (under its help line) masks the password as the field does
		assertEquals('*', ((PTextField) ((Container) keyboard.getComponent(0)).getComponent(1)).getEchoChar());
		press(find(keyboard, "DONE"));
	}

	private static boolean changeScreensTyping(final String screen, String password) throws Exception
	{
		final boolean[] result = new boolean[1];
		Thread ask = new Thread()
		{
			public void run()
			{
				result[0] = SecurityManager.getInstance().changeScreens(screen);
			}
		};
		ask.start();
		typePassword(password);
		ask.join(5000);
		assertFalse(ask.isAlive());
		while (PopupFrame.getInstance().isShowing())
			PopupFrame.getInstance().hide(false);
		return result[0];
	}

	@Test(timeout = 40000)
	public void adminScreenAsksThePasswordThenSetsItsConfigValue() throws Exception
	{
		ConfigurationManager cm = ConfigurationManager.getInstance();
		String sOldPassword = cm.getConfigVar("roomsw");
		// a new dialing method rewrites the dial preference lists and the call types made of them
		// from the networks on, none on this unit: they are put back as found for the later tests
		String[] lists = { "networkvideodialpreference.dat", "networkvoicedialpreference.dat", "macconnectiontype.choice" };
		byte[][] saved = new byte[lists.length][];
		for (int i = 0; i < lists.length; i++)
			saved[i] = new File(SystemPath.DAT, lists[i]).exists() ? Files.readAllBytes(new File(SystemPath.DAT, lists[i]).toPath()) : null;
		// the room password (set as the passwords screen sets it, here without asking)
		cm.setConfigVarWithoutValidation("roomsw", "4321", true, null);
		try
		{
			SecurityManager.getInstance().resetSecurityLevel();
			// a wrong password keeps the user out; the right one lets him in
			assertFalse(changeScreensTyping("networkdialing", "99"));
			assertTrue(changeScreensTyping("networkdialing", "4321"));

			ContentPanel panel = screen("networkdialing");
			assertTrue(panel instanceof NetworkPreference);
			PComboListBox method = (PComboListBox) panel.findWidgetVariable("dialingmethod").getComponent();
			String sOld = cm.getConfigVar("dialingmethod");
			String sNew = "Manual".equalsIgnoreCase(sOld) ? "Auto" : "Manual";
			int nFrom = ms_standIn.received().size();
			method.setValue(sNew);
			method.updateActionListeners("");
			assertNotNull(ms_standIn.waitForLine("config dialingmethod 0 " + sNew, nFrom, 5000));
			// the message thread tells of the change once its handler has rewritten the lists
			Message changed;
			do
				changed = ms_requests.poll(5, TimeUnit.SECONDS);
			while (changed != null && !(changed.getIdentifier() == 19 && "dialingmethod".equals(changed.parameterAt(0))));
			panel.removeAll();

			// the monitors page: the record source box picks the monitor the VCR output copies, the
			// near box sends the near site to the VCR
			ContentPanel monitors = screen("tvmonitorspage3");
			PComboListBox source = (PComboListBox) monitors.findWidgetVariable("monitor3copycombovar").getComponent();
			nFrom = ms_standIn.received().size();
			source.setValue("Monitor_2_Image");
			source.updateActionListeners("");
			assertNotNull(ms_standIn.waitForLine("config monitor3copy 0 Monitor_2_Image", nFrom, 5000));
			assertEquals("monitorvcrnear", monitors.findWidgetVariable("nearcheckboxvar").getConfiguration());
			// its other boxes set the VCR monitor's (monitor 3's) settings, not monitor 1 or 2's
			String[] boxes = { "displaycombovar", "monitor3display", "savercombovar", "monitor3screensaveroutput",
				"savercombocopyvar", "monitor3screensavercopy", "signalcombovar", "monitoroutputsignal2" };
			for (int i = 0; i < boxes.length; i += 2)
				assertEquals(boxes[i + 1], monitors.findWidgetVariable(boxes[i]).getConfiguration());
			PComboListBox display = (PComboListBox) monitors.findWidgetVariable("displaycombovar").getComponent();
			nFrom = ms_standIn.received().size();
			display.setValue("4:3".equals(cm.getConfigVar("monitor3display")) ? "16:9" : "4:3");
			display.updateActionListeners("");
			assertNotNull(ms_standIn.waitForLine("config monitor3display 0 " + display.getValue(), nFrom, 5000));
			// shown, Down (the key the remote's button makes) walks every control in turn, Near too, each uncovered
			Frame frame = new Frame("monitors");
			frame.setLayout(null);
			frame.add(monitors);
			frame.setBounds(0, 0, 720, 520);
			frame.setVisible(true);
			Component focused = monitors.findWidgetVariable("displaycombovar").getComponent();
			for (long lEnd = System.currentTimeMillis() + 5000; !focused.isFocusOwner() && System.currentTimeMillis() < lEnd; Thread.sleep(50))
				focused.requestFocus();
			String sWalk = "";
			for (int i = 0; i < 6; i++)
			{
				final Component from = focused;
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						from.dispatchEvent(new KeyEvent(from, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, '\0'));
					}
				});
				// the focus leaves the control, then the next one gains it
				for (long lEnd = System.currentTimeMillis() + 2000; (from.isFocusOwner() || !monitors.getCurrentComponent().isFocusOwner())
					&& System.currentTimeMillis() < lEnd; Thread.sleep(20));
				focused = monitors.getCurrentComponent();
				assertEquals(focused, monitors.getComponentAt(focused.getX() + focused.getWidth() / 2, focused.getY() + focused.getHeight() / 2));
				sWalk += monitors.getWidget(focused).getVariable() + " ";
			}
			assertEquals("monitor3copycombovar nearcheckboxvar savercombovar savercombocopyvar signalcombovar backButton ", sWalk);
			frame.dispose();
			monitors.removeAll();
		}
		finally
		{
			SecurityManager.getInstance().resetSecurityLevel();
			cm.setConfigVarWithoutValidation("roomsw", sOldPassword, true, null);
			for (int i = 0; i < lists.length; i++)
				if (saved[i] == null)
					new File(SystemPath.DAT, lists[i]).delete();
				else
					Files.write(new File(SystemPath.DAT, lists[i]).toPath(), saved[i]);
		}
	}

	@Test(timeout = 40000)
	public void outOfBoxWizardRunsFromTheFirstPageToHome() throws Exception
	{
		ConfigurationManager cm = ConfigurationManager.getInstance();
		SystemSetting.connectToLAN(true);
		String sOldPassword = cm.getConfigVar("roomsw");
		String sOldDHCP = cm.getConfigVar("dhcp_flg");
		// a room password still the serial number: the admin password page is shown
		cm.setConfigVarWithoutValidation("roomsw", cm.getConfigVar("serialnumber"), true, null);
		cm.setConfigVar("outofbox", "True", true);
		assertTrue(ConfigurationManager.isRunningOOB());
		// as at the start (AppMain): the out-of-box mode is applied, the home screen is its first page
		OOBBaseContentPanel.setOutOfBox();
		// a fixed address (DHCP off): the second LAN page is shown
		cm.setConfigVar("dhcp_flg", "Off", true);
		// a German unit: the language page's box shows German
		String sOldLanguage = cm.getConfigVar("language");
		cm.deleteConfigVar("language");
		ms_standIn.setConfig("language", 0, "German");

		StringBuilder pages = new StringBuilder();
		String sName = "ooblanguage";
		ContentPanel panel = null;
		ms_requests.clear();
		int nFrom = ms_standIn.received().size();
		while (!"home".equals(sName))
		{
			if (panel != null)
				panel.removeAll();
			panel = screen(sName);
			pages.append(panel.getDefName()).append(' ');
			if (panel.findWidgetVariable("language") != null)
				assertEquals("German", ((PComboListBox) panel.findWidgetVariable("language").getComponent()).getValue());
			if (panel.findWidgetVariable("password") != null)
				((PTextField) panel.findWidgetVariable("password").getComponent()).setText("5678");
			press(panel, "next");
			sName = nextRequest();
			assertNotNull(pages.toString(), sName);
		}
		// (the admin password page is "oobadminpasswordnofips" on units without encryption)
		assertEquals("ooblanguage oobsystemname ooblansettings ooblansettingspage2 oobadminpassword oobregistration ",
			pages.toString().replace("nofips", ""));
		assertTrue(panel instanceof OOBLastScreen);
		assertNotNull(ms_standIn.waitForLine("config outofbox 0 False", nFrom, 5000));
		assertFalse(ConfigurationManager.isRunningOOB());
		panel.removeAll();
		cm.setConfigVarWithoutValidation("roomsw", sOldPassword, true, null);
		cm.setConfigVarWithoutValidation("sw", sOldPassword, true, null);
		cm.setConfigVarWithoutValidation("dhcp_flg", sOldDHCP, true, null);
		cm.deleteConfigVar("language");
		ms_standIn.setConfig("language", 0, sOldLanguage);
	}

	@Test(timeout = 40000)
	public void calendarTicTacToeFileViewAndHelpOpenAndAct() throws Exception
	{
		// calendar (the week starting on the day general setup sets): the arrows move a month on and back
		ConfigurationManager.getInstance().setConfigVar("firstdayofweek", "Sunday", true);
		ContentPanel calendar = screen("calendar");
		assertEquals("Sun", ((PLabel) calendar.findWidgetVariable("DayLabel1").getComponent()).getText());
		PLabel month = (PLabel) calendar.findWidgetVariable("MonthLabel").getComponent();
		String sMonth = month.getText();
		press(calendar, "IncrementMonthBtn");
		assertNotEquals(sMonth, month.getText());
		press(calendar, "DecrementMonthBtn");
		assertEquals(sMonth, month.getText());
		calendar.removeAll();

		// tic-tac-toe against the computer: the user's X in the middle, the computer answers
		ContentPanel game = screen("tictactoe");
		while (!PopupFrame.getInstance().isShowing())
			Thread.sleep(20);
		PopupPanel question = (PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		final Component one = question.getButtons()[0];
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				one.dispatchEvent(new java.awt.event.KeyEvent(one, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					java.awt.event.KeyEvent.VK_ENTER, '\n'));
			}
		});
		Container board = (Container) game.findWidgetVariable("TicTacToeBoard").getComponent();
		Thread.sleep(300);
		final TicTacToe.GameSquare middle = (TicTacToe.GameSquare) board.getComponent(4);
		middle.updateActionListeners("");
		assertEquals('X', middle.getMark());
		int nO = 0;
		for (long lEnd = System.currentTimeMillis() + 5000; nO == 0 && System.currentTimeMillis() < lEnd; Thread.sleep(50))
			for (Component square : board.getComponents())
				if (((TicTacToe.GameSquare) square).getMark() == 'O')
					nO++;
		assertEquals(1, nO);
		game.removeAll();

		// file view with an error log beside the program: the log is listed, reset deletes it
		File log = new File("error.log.1");
		log.deleteOnExit();
		Files.write(log.toPath(), "disk full\n".getBytes());
		ContentPanel view = screen("fileview");
		PComboListBox files = (PComboListBox) view.findWidgetVariable("FileViewComboBox").getComponent();
		assertTrue(files.getListDataSource().indexOf("error.log.1") >= 0);
		// the remote's arrows move the focus to the reset button
		assertTrue(KeyboardNavigation.isFocusable(view.findWidgetVariable("reseterrorlogs").getComponent()));
		press(view, "reseterrorlogs");
		assertFalse(log.exists());
		assertEquals(-1, files.getListDataSource().indexOf("error.log.1"));
		view.removeAll();

		// help: yes shows the general help (ScreenManager started as AppMain starts it), no goes back
		BackgroundDBPanel background = new BackgroundDBPanel();
		background.setContentPanel(new ContentPanel());
		ScreenManager.getInstance().start(background);
		ContentPanel help = screen("mainhelp");
		press(help, "yesButton");
		while (!PopupFrame.getInstance().isShowing())
			Thread.sleep(20);
		// in a message box, as the other help and messages are shown
		assertEquals(LanguageBuilder.translateTag("HELP_GENERAL"), PopupFrame.getInstance().getQuestion());
		PopupFrame.getInstance().hide(false);
		ScreenManager.getInstance().shutdown();
		press(help, "noButton");
		assertEquals("back", nextRequest());
		help.removeAll();
	}

	/**
	 * The remote's help on a screen whose own help text the language file gives (videonetwork,
	 * which shows the page for a unit without ISDN) shows that text in a message box.
	 */
	@Test(timeout = 40000)
	public void helpShowsTheScreensHelpText() throws Exception
	{
		File lang = new File(SystemPath.LANGUAGE, "lang_xx.txt");
		lang.deleteOnExit();
		Files.write(lang.toPath(), "HELP.videonetwork_HELP=Set up the ISDN lines.\n".getBytes());
		Locale oldLocale = LanguageBuilder.getCurrentLocale();
		LanguageBuilder.setDefault(new Locale("xx"));
		BackgroundDBPanel background = new BackgroundDBPanel();
		background.setContentPanel(new ContentPanel());
		ScreenManager.getInstance().start(background);
		try
		{
			ms_standIn.push("N: Screen request videonetwork");
			while (!"videonetwork".equals(ScreenManager.getInstance().currentScreen()))
				Thread.sleep(20);
			ms_standIn.push("N: Remote button help");
			while (!PopupFrame.getInstance().isShowing())
				Thread.sleep(20);
			assertEquals("Set up the ISDN lines.", PopupFrame.getInstance().getQuestion());
		}
		finally
		{
			PopupFrame.getInstance().hide(false);
			ScreenManager.getInstance().shutdown();
			LanguageBuilder.setDefault(oldLocale);
		}
	}
}
