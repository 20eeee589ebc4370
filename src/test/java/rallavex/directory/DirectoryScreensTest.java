package rallavex.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rallavex.directory.DirectoryTestSupport.local;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PListCtrl;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.framework.BackgroundDBPanel;
import rallavex.framework.ContentPanel;
import rallavex.message.RemoteControlManager;
import rallavex.screens.directory.DirEditNextScrn;
import rallavex.screens.directory.DirectoryEditPanel;
import rallavex.screens.directory.DirectoryForMultiSite;
import rallavex.util.PVector;

/**
 * The directory screens, each built from its definition as ScreenBuilder builds it: the list
 * shows the local entries, typing in the search field narrows it, the edit screen saves a new
 * entry.
 */
public class DirectoryScreensTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		DirectoryTestSupport.start();
	}

	/**
	 * The screen loaded, and the messages it posts as it loads handled (in the program, one
	 * thread loads screens and handles their messages in turn).
	 */
	private static ContentPanel load(ContentPanel panel, String def) throws InterruptedException
	{
		assertNotNull(def, panel.loadDefination(SystemPath.SCREEN_DEF + def + ".txt"));
		panel.setDefName(def);
		DirectoryTestSupport.settle();
		return panel;
	}

	private static PTextField field(ContentPanel panel, String var)
	{
		return (PTextField) panel.findWidgetVariable(var).getComponent();
	}

	/** A new entry with that IP address, added to the local book. */
	private static LocalDirectoryEntry addEntry(String name, String ip) throws InterruptedException
	{
		LocalDirectoryEntry entry = new LocalDirectoryEntry(name);
		entry.setIPAddress(ip);
		assertTrue(local().addEntry(entry));
		return entry;
	}

	/** The shown screen taken down with any popup left on it, and the test's entry deleted. */
	private static void close(ContentPanel panel, Frame frame, DirectoryEntry entry) throws InterruptedException
	{
		PopupFrame.getInstance().hide(false);
		panel.removeAll();
		frame.dispose();
		local().deleteEntry(entry);
	}

	@Test(timeout = 20000)
	public void listSearchAndEditEntries() throws Exception
	{
		LocalDirectoryEntry alpha = addEntry("Zzdir Alpha", "10.9.9.1");
		LocalDirectoryEntry beta = addEntry("Zzdir Beta", "10.9.9.2");
		try
		{
			final DirectoryForMultiSite list = (DirectoryForMultiSite) load(new DirectoryForMultiSite(), "directorymain");
			list.postPaintInit();
			final DirectoryListData data = DirectoryServiceManager.getInstance().getEntryListData();
			assertTrue(data.size() >= 2);
			// each name is shown whole: paint writes it after the margin and the 30 pixels of the image
			PListCtrl entries = (PListCtrl) list.findWidgetVariable("DirectoryServiceEntryList").getComponent();
			for (int i = 0; i < entries.getDisplayRows(); i++)
			{
				PListCtrl.PCustomLabel row = entries.getDisplayLabel(i);
				if (row != null && row.getText().length() > 0)
					assertTrue(row.getText() + " in " + entries.getWidth(), entries.getWidth() - PListCtrl.DEFAULT_SINGLE_COL_LEFT_MARGIN - 30
						>= row.getFontMetrics(row.getFont()).stringWidth(row.getText()));
			}

			// typing in the search field narrows the list to the entries that match
			field(list, "DirectoryServiceSearchField").setText("alph");
			list.search();
			assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
			{
				public boolean holds()
				{
					return data.size() == 1;
				}
			}, 5000));
			assertEquals("Zzdir Alpha", ((DirectoryEntry) data.elementAt(0)).getName());
			list.removeAll();

			// a new entry typed in the edit screen is saved to the local directory
			ContentPanel edit = load(new DirectoryEditPanel(null), "directoryserviceeditscrn1");
			field(edit, "DirectoryServiceEditName").setText("Zzdir Gamma");
			field(edit, "DirectoryServiceEditIPAddress").setText("10.9.9.3");
			((PButton) edit.findWidgetVariable("DirectoryServiceSave").getComponent()).updateActionListeners("");
			// taken down as leaving the screen does, so it no longer handles the later editors' messages
			edit.removeAll();
			PVector found = local().getEntries("gamma", null);
			assertEquals(1, found.size());
			assertEquals("10.9.9.3", ((DirectoryEntry) found.get(0)).getIPAddress());
			local().deleteEntry((DirectoryEntry) found.get(0));
		}
		finally
		{
			local().deleteEntry(alpha);
			local().deleteEntry(beta);
		}
	}

	/**
	 * The screen in a frame, as the program shows it.
	 */
	private static Frame show(final ContentPanel panel) throws Exception
	{
		final Frame frame = new Frame("directory");
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				BackgroundDBPanel background = new BackgroundDBPanel();
				frame.setLayout(null);
				frame.add(background);
				frame.setBounds(0, 0, 720, 520);
				background.updateBackgroundPanelLocation();
				PopupFrame.getInstance().setFrame(frame);
				background.setContentPanel(panel);
				frame.setVisible(true);
				panel.postPaintInit();
			}
		});
		return frame;
	}

	private static void waitForFocus(final Component comp) throws Exception
	{
		assertTrue(comp.toString(), DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				return comp.isFocusOwner();
			}
		}, 5000));
	}

	/**
	 * The entry editor worked down with the remote from the name: the ISDN number, its speed, then
	 * the IP row, the arrows leaving the numeric fields. The labels over the number rows stay as
	 * the focus moves (on page 2 too), and the name typed reads where the title stood.
	 */
	@Test(timeout = 20000)
	public void remoteGoesDownTheEntryEditor() throws Exception
	{
		ContentPanel edit = load(new DirectoryEditPanel(null), "directoryserviceeditscrn1");
		Frame frame = show(edit);
		try
		{
			final PTextField name = field(edit, "DirectoryServiceEditName");
			assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
			{
				public boolean holds()
				{
					name.requestFocus();
					return name.isFocusOwner() && name.getPreferredNavigation(KeyEvent.VK_DOWN) != null;
				}
			}, 5000));
			remote("b", "down");
			waitForFocus(name.getPreferredNavigation(KeyEvent.VK_DOWN));
			remote("down");
			waitForFocus(edit.findWidgetVariable("DirectoryServiceComboISDNSpeed").getComponent());
			remote("down");
			waitForFocus(edit.findWidgetVariable("DirectoryServiceComboIPSpeed").getComponent());
			DirectoryTestSupport.settle();
			Component title = edit.findWidgetVariable("DirectoryServiceTitle").getComponent();
			assertEquals("b", labelsAt(edit, title.getX() + 1, title.getY() + 10));
			for (String number : new String[] { "ISDNCC_A", "ISDNAC_A", "ISDNNumber_A" })
				assertTrue(number, labelsOver(edit, "DirectoryServiceEdit" + number).length() > 0);
		}
		finally
		{
			edit.removeAll();
			frame.dispose();
		}
		ContentPanel next = load(new DirEditNextScrn(), "directoryserviceeditscrn2");
		frame = show(next);
		try
		{
			focus(field(next, "DirectoryServiceEditPhoneCC"));
			focus(field(next, "DirectoryServiceEditEMail"));
			for (String number : new String[] { "PhoneCC", "PhoneAC", "PhoneNumber", "MobileCC", "MobileAC", "MobileNumber" })
				assertTrue(number, labelsOver(next, "DirectoryServiceEdit" + number).length() > 0);
		}
		finally
		{
			next.removeAll();
			frame.dispose();
		}
	}

	private static void focus(final Component comp) throws Exception
	{
		assertTrue(comp.toString(), DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				comp.requestFocus();
				return comp.isFocusOwner();
			}
		}, 5000));
	}

	/** What the visible labels at that point of the screen read. */
	private static String labelsAt(ContentPanel panel, int x, int y)
	{
		String text = "";
		for (Component comp : panel.getComponents())
			if (comp instanceof PLabel && comp.isVisible() && comp.getBounds().contains(x, y) && ((PLabel) comp).getText() != null)
				text += ((PLabel) comp).getText();
		return text;
	}

	/** What the labels just over the field read. */
	private static String labelsOver(ContentPanel panel, String var)
	{
		Component field = field(panel, var);
		return labelsAt(panel, field.getX() + 1, field.getY() - 10);
	}

	private static void remote(String... buttons)
	{
		RemoteControlManager rcm = RemoteControlManager.getInstance();
		for (String button : buttons)
			rcm.onButtonPressed(rcm.getButtonPressed(button));
	}

	/**
	 * The directory on the screen, worked with the remote: delete in the search field erases a
	 * letter, on the list it asks to delete the entry, and the question is answered with the
	 * remote.
	 */
	@Test(timeout = 20000)
	public void remoteDeletesInTheSearchFieldAndOnTheList() throws Exception
	{
		LocalDirectoryEntry alpha = addEntry("Zzdir Alpha", "10.9.9.1");
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("addressbookdeleteconfirm", "True", false, null);
		final DirectoryForMultiSite list = (DirectoryForMultiSite) load(new DirectoryForMultiSite(), "directorymain");
		final Frame frame = show(list);
		try
		{
			final PTextField search = list.getDirSearchField();
			final DirectoryListData data = DirectoryServiceManager.getInstance().getEntryListData();
			while (!search.isFocusOwner())
			{
				search.requestFocus();
				Thread.sleep(50);
			}
			remote("a", "l", "p", "h", "delete", "h");
			assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
			{
				public boolean holds()
				{
					return "alph".equals(search.getText()) && data.size() == 1;
				}
			}, 5000));
			assertFalse(PopupFrame.getInstance().isShowing());

			remote("right");
			while (search.isFocusOwner())
				Thread.sleep(20);
			remote("delete");
			while (!PopupFrame.getInstance().isShowing())
				Thread.sleep(20);
			PLabel[] answers = ((PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0)).getButtons();
			while (!answers[0].isFocusOwner())
				Thread.sleep(20);
			remote("right");
			while (!answers[1].isFocusOwner())
				Thread.sleep(20);
			remote("select");
			final LocalDirectory book = local();
			assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
			{
				public boolean holds()
				{
					return book.getEntries("alpha", null).size() == 0;
				}
			}, 5000));
		}
		finally
		{
			close(list, frame, alpha);
		}
	}

	@Test(timeout = 20000)
	public void bothEditPagesAreSaved() throws Exception
	{
		// typed on page 1, page 2 and back to page 1, then saved: each page keeps the other's fields
		DirectoryServiceManager.getInstance().addCategory("Zzdir Team");
		ContentPanel edit = load(new DirectoryEditPanel(null), "directoryserviceeditscrn1");
		field(edit, "DirectoryServiceEditName").setText("Zzdir Delta");
		field(edit, "DirectoryServiceEditIPAddress").setText("10.9.9.4");
		((PButton) edit.findWidgetVariable("DirectoryServiceNext").getComponent()).updateActionListeners("");
		edit.allowScreenChange("directoryserviceeditscrn2");
		edit.removeAll();
		ContentPanel next = load(new DirEditNextScrn(), "directoryserviceeditscrn2");
		field(next, "DirectoryServiceEditPhoneNumber").setText("5550144");
		field(next, "DirectoryServiceEditEMail").setText("delta@example.com");
		((PComboListBox) next.findWidgetVariable("DirectoryServiceComboCategory").getComponent()).setText("Zzdir Team");
		next.allowScreenChange("directoryserviceeditscrn1");
		next.removeAll();
		edit = load(new DirectoryEditPanel(null), "directoryserviceeditscrn1");
		((PButton) edit.findWidgetVariable("DirectoryServiceSave").getComponent()).updateActionListeners("");
		PVector found = local().getEntries("delta", null);
		assertEquals(1, found.size());
		DirectoryEntry delta = (DirectoryEntry) found.get(0);
		local().deleteEntry(delta);
		DirectoryServiceManager.getInstance().deleteCategory("Zzdir Team");
		assertEquals("10.9.9.4", delta.getIPAddress());
		assertEquals("5550144", delta.getPhoneNumber());
		assertEquals("delta@example.com", delta.getEmail());
	}

	/**
	 * A stored entry opened for editing, changed and left with Yes to the save question: the
	 * change is saved under the entry's own name.
	 */
	@Test(timeout = 20000)
	public void leavingAnEditedEntryAndAnsweringYesSavesIt() throws Exception
	{
		LocalDirectoryEntry epsilon = addEntry("Zzdir Epsilon", "10.9.9.5");
		final String stored = epsilon.getUniqueID();
		DirectoryEditPanel.setSelectedEntry(DirectoryServiceManager.getInstance().getLocalEntry("Zzdir Epsilon", stored));
		final ContentPanel edit = load(new DirectoryEditPanel(null), "directoryserviceeditscrn1");
		Frame frame = show(edit);
		try
		{
			// a screen change clears the pass that the earlier tests' saves (never followed by one) leave
			edit.allowScreenChange("directoryserviceeditscrn2");
			field(edit, "DirectoryServiceEditIPAddress").setText("10.9.9.6");
			final boolean[] left = new boolean[1];
			Thread leave = new Thread()
			{
				public void run()
				{
					left[0] = edit.allowScreenChange("directorymain");
				}
			};
			leave.start();
			while (!PopupFrame.getInstance().isShowing())
				Thread.sleep(20);
			PLabel yes = ((PopupPanel) PopupFrame.getInstance().getPopupWindow().getComponent(0)).getButtons()[0];
			while (!yes.isFocusOwner())
				Thread.sleep(20);
			remote("select");
			leave.join();
			assertTrue(left[0]);
			assertEquals("10.9.9.6", DirectoryServiceManager.getInstance().getLocalEntry("Zzdir Epsilon", stored).getIPAddress());
		}
		finally
		{
			close(edit, frame, epsilon);
		}
	}

	/**
	 * With the directory info on, the number of the entry a search finds is shown beside the list.
	 */
	@Test(timeout = 20000)
	public void theFoundEntrysNumberIsShown() throws Exception
	{
		LocalDirectoryEntry alpha = addEntry("Zzdir Alpha", "10.9.9.1");
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("showdirectoryinfo", "True", true, null);
		DirectoryForMultiSite list = (DirectoryForMultiSite) load(new DirectoryForMultiSite(), "directorymain");
		try
		{
			list.postPaintInit();
			field(list, "DirectoryServiceSearchField").setText("alph");
			list.search();
			final PLabel info = (PLabel) list.findWidgetVariable("DirectoryServiceInfo1").getComponent();
			assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
			{
				public boolean holds()
				{
					return "IP: 10.9.9.1".equals(info.getText());
				}
			}, 5000));
		}
		finally
		{
			list.removeAll();
			ConfigurationManager.getInstance().setConfigVarWithoutValidation("showdirectoryinfo", "False", true, null);
			local().deleteEntry(alpha);
		}
	}
}
