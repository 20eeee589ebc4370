package rallavex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PComboListBox;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PListBox;
import rallavex.control.PListCtrl;
import rallavex.control.PNavigationButton;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.locale.ChineseSimplified;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.makeacall.SitesComboBox;
import rallavex.stub.FirmwareStandIn;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;
import rallavex.widget.WidgetPIPVideo;

/**
 * The controls of a screen built from a definition file, in a frame, as the remote and the
 * keyboard use them.
 */
public class ScreenControlsTest
{
	private static final String DEFINITION =
		"# test screen\n"
		+ "40x40,ActionBtn,1x1,GoDirectory,null,Screen Request directory,DIRECTORY\n"
		+ "40x100,ActionBtn,1x1,GoHistory,null,Screen Request callhistory,CALLHISTORY_TITLE\n"
		+ "40x160,EditBox,1x1,NameField,null\n"
		+ "40x220,CheckBox,1x1,Check,mainscreensysteminfo\n"
		+ "40x280,EditBox,1x1,Minute,null,InputText,InputTextBk,2,2,1\n";

	private static FirmwareStandIn ms_standIn;
	private static Frame ms_frame;
	private static ContentPanel ms_panel;
	private static final BlockingQueue<Message> ms_messages = new ArrayBlockingQueue<Message>(20);
	private static final IMessageListener ms_listener = new IMessageListener()
	{
		public void update(Message aMessage)
		{
			ms_messages.add(aMessage);
		}
	};

	@BeforeClass
	public static void showScreen() throws Exception
	{
		ms_standIn = FirmwareStandIn.shared();
		ms_standIn.setConfig("mainscreensysteminfo", 0, "False");
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
		ConfigurationManager.getInstance();
		MessageRegistrar.getInstance().subscribe(8, 39, ms_listener);

		final File def = File.createTempFile("testscreen", ".txt");
		def.deleteOnExit();
		FileWriter out = new FileWriter(def);
		out.write(DEFINITION);
		out.close();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ms_frame = new Frame("screen test");
				BackgroundDBPanel background = new BackgroundDBPanel();
				ms_frame.setLayout(null);
				ms_frame.add(background);
				ms_frame.setBounds(0, 0, 720, 520);
				background.updateBackgroundPanelLocation();
				PopupFrame.getInstance().setFrame(ms_frame);
				ms_panel = new ContentPanel();
				assertEquals(5, ms_panel.loadDefination(def.getPath()).size());
				background.setContentPanel(ms_panel);
				ms_frame.setVisible(true);
				ms_frame.toFront();
			}
		});
	}

	@AfterClass
	public static void close() throws Exception
	{
		MessageRegistrar.getInstance().unsubscribe(ms_listener);
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ms_frame.dispose();
			}
		});
	}

	private static Component component(String variable)
	{
		Widget w = ms_panel.findWidgetVariable(variable);
		assertNotNull(variable, w);
		return w.getComponent();
	}

	private static void focus(final Component comp) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 5000;
		while (!comp.isFocusOwner() && System.currentTimeMillis() < lEnd)
		{
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					comp.requestFocus();
				}
			});
			Thread.sleep(50);
		}
		assertTrue("focus on " + comp, comp.isFocusOwner());
	}

	private static void key(final Component comp, final int code, final char ch) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				comp.dispatchEvent(new KeyEvent(comp, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, ch));
			}
		});
	}

	private static void remote(String button)
	{
		RemoteControlManager rcm = RemoteControlManager.getInstance();
		rcm.onButtonPressed(rcm.getButtonPressed(button));
	}

	private static void waitFor(Component comp, boolean bFocused) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 5000;
		while (comp.isFocusOwner() != bFocused && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		assertEquals(bFocused, comp.isFocusOwner());
	}

	/** Waits up to 5 s for the field to hold the text. */
	private static void waitFor(PTextField field, String text) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 5000;
		while (!text.equals(field.getText()) && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		assertEquals(text, field.getText());
	}

	@Test(timeout = 20000)
	public void remoteMovesFocusAndSelectRequestsTheScreen() throws Exception
	{
		focus(component("GoDirectory"));
		remote("down");
		waitFor(component("GoHistory"), true);
		ms_messages.clear();
		remote("select");
		Message msg = ms_messages.poll(5, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals("callhistory", msg.parameterAt(0).toLowerCase());
	}

	@Test(timeout = 20000)
	public void textFieldTakesTypedText() throws Exception
	{
		PTextField field = (PTextField) component("NameField");
		focus(field);
		key(field, KeyEvent.VK_A, 'a');
		key(field, KeyEvent.VK_B, 'b');
		key(field, KeyEvent.VK_BACK_SPACE, '\b');
		key(field, KeyEvent.VK_C, 'c');
		remote("7");
		remote("8");
		remote("delete");
		waitFor(field, "ac7");

		// the remote's keypad in a letter mode: the same digit again steps through its letters
		field.useCellPhoneModel(true);
		field.setCellPhoneModel(1);
		remote("2");
		remote("2");
		waitFor(field, "ac7b");

		// a numeric field (as the scheduler's minutes) refuses a letter, takes delete as a
		// backspace, and the arrows leave it
		PTextField minute = (PTextField) component("Minute");
		focus(minute);
		remote("a");
		remote("5");
		remote("8");
		remote("delete");
		waitFor(minute, "5");
		remote("up");
		waitFor(minute, false);
	}

	@Test(timeout = 20000)
	public void comboListOpensAndKeepsTheChoice() throws Exception
	{
		PVector values = new PVector();
		values.addElement("Red");
		values.addElement("Green");
		values.addElement("Blue");
		final PComboListBox combo = new PComboListBox();
		combo.setListDataSource(new ListSource(values));
		final BlockingQueue<ActionEvent> chosen = new ArrayBlockingQueue<ActionEvent>(5);
		combo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == combo)
					chosen.add(e);
			}
		});
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ms_panel.add(combo);
				combo.setBounds(300, 40, 150, 30);
			}
		});
		focus(combo);
		chosen.clear();
		key(combo, KeyEvent.VK_ENTER, '\n');
		assertTrue(PopupFrame.getInstance().isShowing());
		// the popup takes the remote: down moves in the list, select picks
		PListBox list = (PListBox) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		waitFor(list, true);
		remote("down");
		// the entry highlighted is the one select picks, and its text reads on the highlight
		while (list.getTextIndex() != 1)
			Thread.sleep(20);
		assertTrue("the highlighted entry shows its text", rowShowsText(list, 1));
		remote("select");
		assertNotNull(chosen.poll(5, TimeUnit.SECONDS));
		while (PopupFrame.getInstance().isShowing())
			Thread.sleep(20);
		assertEquals("Green", combo.getText());

		// a list closed without a choice (the remote's back) opens again on select
		key(combo, KeyEvent.VK_ENTER, '\n');
		back();
		key(combo, KeyEvent.VK_ENTER, '\n');
		assertTrue("the list opens again after back", PopupFrame.getInstance().isShowing());
		back();
	}

	@Test(timeout = 20000)
	public void listGivenAShorterListAfterScrollingReportsTheHighlightedEntry() throws Exception
	{
		// as the scheduler's call list: six rows, scrolled down a long list, then given a short one
		PListCtrl list = new PListCtrl(6, 1, GUIColor.asConstant("null"), GUIColor.asConstant("LabelText"));
		PVector rows = new PVector();
		for (int i = 0; i < 20; i++)
			rows.addElement("Site " + i);
		list.setList(rows);
		list.setText("Site 15");
		list.setList(new PVector(rows.subList(0, 5).toArray()));
		assertEquals(list.getCurrentDisplayLabel().getText(), list.getText());
	}

	@Test(timeout = 20000)
	public void popupClosedWithBackOpensAgain() throws Exception
	{
		// the home screen's sites box drops its list again after the remote's Back closed it
		PVector sites = new PVector();
		sites.addElement("Lab");
		sites.addElement("Office");
		final SitesComboBox combo = new SitesComboBox();
		combo.setListDataSource(new ListSource(sites));
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ms_panel.add(combo);
				combo.setBounds(300, 100, 150, 30);
			}
		});
		try
		{
			focus(combo);
			for (int i = 1; i <= 2; i++)
			{
				key(combo, KeyEvent.VK_ENTER, '\n');
				assertTrue("the sites list shows, time " + i, PopupFrame.getInstance().isShowing());
				back();
			}
		}
		finally
		{
			ms_panel.remove(combo);
		}
		// so does the keyboard of an edit box that had no focus (the directory's search field, asked
		// by the remote's keyboard button)
		WidgetEditBox edit = (WidgetEditBox) ms_panel.findWidgetVariable("NameField");
		focus(component("GoDirectory"));
		for (int i = 1; i <= 2; i++)
		{
			edit.onShowKeyboard();
			assertTrue("the keyboard shows, time " + i, PopupFrame.getInstance().isShowing());
			back();
		}
	}

	private static void back() throws Exception
	{
		remote("back");
		while (PopupFrame.getInstance().isShowing())
			Thread.sleep(20);
	}

	/**
	 * Whether the row of the list, painted, holds pixels of another colour than its highlight.
	 */
	private static boolean rowShowsText(final PListBox list, int row) throws Exception
	{
		final BufferedImage image = new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Graphics g = image.getGraphics();
				g.setFont(list.getFont());
				list.paint(g);
				g.dispose();
			}
		});
		int h = list.getFontMetrics(list.getFont()).getHeight();
		for (int y = row * h + 1; y < (row + 1) * h - 1; y++)
			for (int x = 3; x < image.getWidth() - 3; x++)
				if (image.getRGB(x, y) != GUIColor.asConstant("SelectedLabelText").getRGB())
					return true;
		return false;
	}

	@Test(timeout = 20000)
	public void buttonShowsTheTextItIsGivenAfterLayout() throws Exception
	{
		// as the call choice screen makes its entries: a numbered navigation button laid out with
		// its tag's text, then given the site's name
		final Widget[] entry = new Widget[1];
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				entry[0] = ms_panel.createWidget(new Point(300, 300),
					",Navigation,1x1,null,Screen Request videoscreen,1,HangUp.png,ABK_HANGUP,Left,TitleText,_,_,");
				((PLabel) entry[0].getComponent()).setText("conference room 127.0.0.1");
				ms_panel.remove(entry[0]);
			}
		});
		PNavigationButton button = (PNavigationButton) entry[0].getComponent();
		// paint writes the text after the number and clips it 11 pixels short of the right edge
		FontMetrics fm = button.getFontMetrics(button.getFont());
		assertTrue(button.getText() + " in " + button.getSize(), button.getWidth() - PNavigationButton.LEFT_EDGE_OFFSET
			- PNavigationButton.NUMBER_OFFSET - 11 >= fm.stringWidth(button.getText()));
	}

	@Test(timeout = 20000)
	public void remoteWorksTheOnScreenKeyboard() throws Exception
	{
		PTextField field = new PTextField();
		PopupFrame.getInstance().showPopup(new KeyboardPanel(field, "Name"), null, null, false, 0);
		Container keyboard = (Container) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		try
		{
			// the first key takes the focus, right moves to the next, select types it, a character
			// types itself, delete takes the last back
			waitFor(find(keyboard, "1"), true);
			remote("right");
			waitFor(find(keyboard, "2"), true);
			remote("select");
			remote("a");
			remote("b");
			remote("delete");
			waitFor(field, "2a");
		}
		finally
		{
			PopupFrame.getInstance().hide(true);
			while (PopupFrame.getInstance().isShowing())
				Thread.sleep(20);
		}

		// in Chinese the remote's letters spell pinyin, shown after the text while the arrows move
		// to a character offered, which select types; a digit ends the pinyin
		Locale old = LanguageBuilder.getCurrentLocale();
		LanguageBuilder.setDefault(Locale.SIMPLIFIED_CHINESE);
		field = new PTextField();
		PopupFrame.getInstance().showPopup(new KeyboardPanel(field, "Name", true), null, null, false, 0);
		keyboard = (Container) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		PTextField display = (PTextField) ((Container) keyboard.getComponent(0)).getComponent(1);
		try
		{
			focus(find(keyboard, "1"));
			remote("n");
			remote("i");
			String matches = ChineseSimplified.getInstance().getPinyinInput().getFullPinyinMatches("ni");
			String chosen = matches.substring(1, 2);
			while (find(keyboard, chosen) == null)
				Thread.sleep(20);
			remote("up");
			waitFor(find(keyboard, matches.substring(0, 1)), true);
			assertEquals("ni", display.getText());
			remote("right");
			waitFor(find(keyboard, chosen), true);
			remote("select");
			waitFor(find(keyboard, "1"), true);
			remote("a");
			remote("7");
			remote("b");
			waitFor(display, chosen + "7b");
			assertEquals(chosen + "7", field.getText());
		}
		finally
		{
			LanguageBuilder.setDefault(old);
			PopupFrame.getInstance().hide(true);
			while (PopupFrame.getInstance().isShowing())
				Thread.sleep(20);
		}
	}

	private static Component find(Container parent, String name)
	{
		for (Component comp : parent.getComponents())
		{
			Component found = name.equals(comp.getName()) ? comp : (comp instanceof Container ? find((Container) comp, name) : null);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test(timeout = 20000)
	public void checkBoxTogglesItsConfigValue() throws Exception
	{
		Component box = component("Check");
		focus(box);
		key(box, KeyEvent.VK_ENTER, '\n');
		long lEnd = System.currentTimeMillis() + 5000;
		// the main application holds the value first; the UI keeps it once the answer comes back
		while ((!"True".equalsIgnoreCase(ms_standIn.getConfig("mainscreensysteminfo", 0))
			|| !ConfigurationManager.getInstance().getConfigVarBoolean("mainscreensysteminfo")) && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		assertEquals("true", ms_standIn.getConfig("mainscreensysteminfo", 0).toLowerCase());
		assertTrue(ConfigurationManager.getInstance().getConfigVarBoolean("mainscreensysteminfo"));
	}

	@Test(timeout = 20000)
	public void popupShowsMessageBoxAndQuestionAndReturnsTheButton() throws Exception
	{
		// a message box is wide enough for its text: broken into lines as its label paints it,
		// every word shows whole
		String text = "This number is already in the call.";
		PopupFrame.getInstance().showMessageBox(text);
		PLabel label = (PLabel) ((PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0)).getComponent(3);
		FontMetrics fm = label.getFontMetrics(label.getFont());
		String[] lines = PComponent.parseTextToLineArray(fm, text, label.getWidth() - 6, label.getPreferredNumberLines());
		assertEquals(text, String.join(" ", lines));
		for (String line : lines)
			assertTrue(line, fm.stringWidth(line) <= label.getWidth() - 6);

		ms_messages.clear();
		Message next = MessageFactory.getInstance().getMessage(8, 39, "systemstatus");
		PopupFrame.getInstance().showMessageBox("Hello", new String[] { "OK", "Next" }, new Message[] { null, next });
		assertTrue(PopupFrame.getInstance().isShowing());
		PopupPanel box = (PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0);
		key(box.getButtons()[1], KeyEvent.VK_ENTER, '\n');
		assertEquals("systemstatus", ms_messages.poll(5, TimeUnit.SECONDS).parameterAt(0));
		assertFalse(PopupFrame.getInstance().isShowing());

		Thread answer = new Thread()
		{
			public void run()
			{
				try
				{
					while (!PopupFrame.getInstance().isShowing())
						Thread.sleep(20);
					PopupPanel question = (PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0);
					key(question.getButtons()[1], KeyEvent.VK_ENTER, '\n');
				}
				catch (Exception e)
				{
				}
			}
		};
		answer.start();
		assertEquals(1, PopupFrame.getInstance().showModalMessageBox("Sure?", new String[] { "Yes", "No" }));
		assertFalse(PopupFrame.getInstance().isShowing());
	}

	@Test(timeout = 20000)
	public void pipVideoTakesAndSavesTheSizeItIsGiven() throws Exception
	{
		final Widget[] pip = new Widget[1];
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				pip[0] = ms_panel.createWidget(new Point(300, 300), ",PIPVideo,1x1,Pip,PIP_SMALL,False");
				((WidgetPIPVideo) pip[0]).setVideoSize("CIF");
				ms_panel.remove(pip[0]);
			}
		});
		assertEquals(new Dimension(352, 288), pip[0].getComponent().getBounds().getSize());
		assertEquals("CIF", pip[0].getDefinition().elementAt(4));
	}

	@Test(timeout = 20000)
	public void unknownWidgetTypeIsSkippedAndMissingDefinitionGivesNothing() throws Exception
	{
		final File def = File.createTempFile("badscreen", ".txt");
		def.deleteOnExit();
		FileWriter out = new FileWriter(def);
		out.write("10x10,NoSuchType,1x1,Broken,null\n10x50,Label,1x1,Fine,null\n");
		out.close();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ContentPanel panel = new ContentPanel();
				PVector widgets = panel.loadDefination(def.getPath());
				assertEquals(1, widgets.size());
				assertNotNull(panel.findWidgetVariable("Fine"));
				assertEquals(null, panel.loadDefination(def.getPath() + ".missing"));
				panel.removeAll();
			}
		});
	}

	@Test(timeout = 20000)
	public void unansweredQuestionTimesOutWithTheFirstButton() throws Exception
	{
		assertEquals(0, PopupFrame.getInstance().showModalMessageBox("Anyone?", new String[] { "Yes", "No" }, 1500));
		assertFalse(PopupFrame.getInstance().isShowing());
	}
}
