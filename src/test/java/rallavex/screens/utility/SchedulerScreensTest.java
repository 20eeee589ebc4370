package rallavex.screens.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.FontMetrics;
import java.util.Calendar;

import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.control.PButton;
import rallavex.control.PListCtrl;
import rallavex.control.PTextField;
import rallavex.framework.ContentPanel;
import rallavex.gms.ScheduleInfo;
import rallavex.gms.Scheduler;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;
import rallavex.util.PCalendar;

/**
 * A call is scheduled through the two edit pages, listed by the scheduler view and deleted
 * there; a past day is refused.
 */
public class SchedulerScreensTest
{
	private static ContentPanel load(ContentPanel panel, String def)
	{
		assertNotNull(def, panel.loadDefination(SystemPath.SCREEN_DEF + def + ".txt"));
		return panel;
	}

	private static void press(ContentPanel panel, String variable)
	{
		((PButton)panel.findWidgetVariable(variable).getComponent()).updateActionListeners("");
	}

	@Test(timeout = 30000)
	public void scheduleListAndDeleteACall() throws Exception
	{
		FirmwareStandIn standIn = FirmwareStandIn.shared();
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		ConfigurationManager.getInstance();
		Scheduler.getInstance().start();
		int nBefore = Scheduler.getInstance().getSchedulerTask().size();

		Calendar day = PCalendar.getCalendar();
		day.add(Calendar.DATE, -1);
		assertFalse(SchedulerEdit.setSelectedDate(day));
		day.add(Calendar.DATE, 2);

		SchedulerEdit.newCall();
		assertTrue(SchedulerEdit.setSelectedDate(day));
		ContentPanel page1 = load(new SchedulerEdit(null), "scheduleredit");
		((PTextField)page1.findWidgetVariable("SchedulerSite").getComponent()).setText("Lab");
		((PTextField)page1.findWidgetVariable("SchedulerNumber").getComponent()).setText("127.0.0.1");
		((PTextField)page1.findWidgetVariable("SchedulerHour").getComponent()).setText("9");
		((PTextField)page1.findWidgetVariable("SchedulerMinute").getComponent()).setText("30");
		assertTrue(page1.allowScreenChange("schedulereditpage2"));

		ContentPanel page2 = load(new SchedulerEditPage2(null), "schedulereditpage2");
		press(page2, "SchedulerRepeat");
		// the Repeat button, laid out before it had a text, shows the repeat whole
		PButton repeat = (PButton)page2.findWidgetVariable("SchedulerRepeat").getComponent();
		FontMetrics fm = repeat.getFontMetrics(repeat.getFont());
		assertTrue(repeat.getText() + " in " + repeat.getSize(),
			repeat.getWidth() - 6 >= fm.stringWidth(repeat.getText()) && repeat.getHeight() >= fm.getHeight());
		((PTextField)page2.findWidgetVariable("SchedulerDuration").getComponent()).setText("45");
		press(page2, "SchedulerSave");

		assertEquals(nBefore + 1, Scheduler.getInstance().getSchedulerTask().size());
		ScheduleInfo task = (ScheduleInfo)Scheduler.getInstance().getSchedulerTask().lastElement();
		assertEquals("Lab", task.getName());
		assertEquals("127.0.0.1", task.getMessage().parameterAt(2));
		assertEquals(ScheduleInfo.REPEAT_DAY, task.getRepeat());
		assertEquals(45, task.getDuration());
		assertEquals(9, task.getTimeTrigger().get(Calendar.HOUR_OF_DAY));
		assertEquals(day.get(Calendar.DATE), task.getTimeTrigger().get(Calendar.DATE));
		// after a restart the call is read back from its stored line, number and all
		String line = ConfigurationManager.getInstance().getMultiConfigVar("schedulertask").lastElement().toString();
		ScheduleInfo read = ScheduleInfo.fromStringFile(line);
		assertNotNull(line, read);
		assertEquals(line, read.toStringFile());
		assertEquals("127.0.0.1", read.getMessage().parameterAt(2));

		ContentPanel view = load(new SchedulerView(), "schedulerview");
		PListCtrl list = (PListCtrl)view.findWidgetVariable("SchedulerList").getComponent();
		list.setText((String)ScheduledDataFormatter.getInstance().getFormattedSchedulerViewData(
			ScheduledDataFormatter.getInstance().getRawSchedulerViewData(Scheduler.getInstance().getSchedulerTask())).lastElement());
		press(view, "SchedulerDelete");
		assertEquals(nBefore, Scheduler.getInstance().getSchedulerTask().size());
	}
}
