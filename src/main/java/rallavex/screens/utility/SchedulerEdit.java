package rallavex.screens.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.directory.DirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.gms.ScheduleInfo;
import rallavex.message.MessageFactory;
import rallavex.screens.CalendarScreen;
import rallavex.util.PCalendar;
import rallavex.widget.Widget;

/**
 * The first page of a scheduled call: the site, the number to dial, the date (chosen on the
 * calendar) and the time. The call being edited is kept here for both pages and for the
 * calendar and directory screens that fill it in.
 */
public class SchedulerEdit extends ContentPanel implements ActionListener
{
	/** The date and time of the call. */
	static Calendar ms_date = PCalendar.getCalendar();
	static String ms_name = "";
	static String ms_number = "";
	static int ms_repeat = ScheduleInfo.REPEAT_NO;
	/** The length of the call in minutes. */
	static int ms_duration = 60;
	/** The scheduled call being changed; null for a new one. */
	static ScheduleInfo ms_editing = null;

	private PTextField m_site = null;
	private PTextField m_number = null;
	private PTextField m_hour = null;
	private PTextField m_minute = null;
	private PButton m_dateButton = null;

	/**
	 * @param payload the scheduled call to change, when the scheduler view asks to edit one
	 */
	public SchedulerEdit(Object payload)
	{
		if (payload instanceof ScheduleInfo)
		{
			ScheduleInfo info = (ScheduleInfo)payload;
			ms_editing = info;
			ms_date = (Calendar)info.getTimeTrigger().clone();
			ms_name = info.getName();
			String[] params = info.getMessage().getParameters();
			// The dial request holds speed, call type and then the number.
			ms_number = (params != null && params.length > 2) ? params[2] : "";
			ms_repeat = info.getRepeat();
			ms_duration = info.getDuration();
		}
	}

	/**
	 * Starts a new scheduled call.
	 */
	static void newCall()
	{
		ms_editing = null;
		ms_date = PCalendar.getCalendar();
		ms_name = "";
		ms_number = "";
		ms_repeat = ScheduleInfo.REPEAT_NO;
		ms_duration = 60;
	}

	/**
	 * The day chosen on the calendar; a day before today is refused.
	 *
	 * @return false when the day has passed
	 */
	public static boolean setSelectedDate(Calendar cal)
	{
		Calendar today = PCalendar.getCalendar();
		if (cal.get(Calendar.YEAR) * 400 + cal.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.YEAR) * 400 + today.get(Calendar.DAY_OF_YEAR))
			return false;
		ms_date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		return true;
	}

	/**
	 * The directory entry to call: its name and its first number.
	 */
	public static void setSelectedEntry(DirectoryEntry entry, String name)
	{
		String[] numbers = { entry.getIPAddress(), entry.getISDNNumberA(), entry.getPhoneNumber() };
		ms_name = (name != null) ? name : "";
		ms_number = "";
		for (int i = numbers.length - 1; i >= 0; i--)
		{
			if (numbers[i] != null && numbers[i].length() > 0)
				ms_number = numbers[i];
		}
	}

	public void init()
	{
		super.init();
		m_site = field("SchedulerSite", ms_name);
		m_number = field("SchedulerNumber", ms_number);
		m_hour = field("SchedulerHour", String.valueOf(ms_date.get(Calendar.HOUR_OF_DAY)));
		m_minute = field("SchedulerMinute", String.valueOf(ms_date.get(Calendar.MINUTE)));
		Widget w = findWidgetVariable("SchedulerDate");
		if (w != null && w.isValid())
			((PLabel)w.getComponent()).setText(PCalendar.getCalenderDate(ms_date, 1));
		w = findWidgetVariable("SchedulerDateButton");
		if (w != null && w.isValid())
		{
			m_dateButton = (PButton)w.getComponent();
			m_dateButton.setFocusTraversabled(true);
			m_dateButton.addActionListener(this);
		}
	}

	private PTextField field(String variable, String text)
	{
		Widget w = findWidgetVariable(variable);
		if (w == null || !w.isValid())
			return null;
		PTextField field = (PTextField)w.getComponent();
		field.setText(text);
		return field;
	}

	/**
	 * Keeps what was entered for the next page and for the calendar.
	 */
	public boolean allowScreenChange(String newScreen)
	{
		boolean rc = super.allowScreenChange(newScreen);
		if (rc)
		{
			if (m_site != null)
				ms_name = m_site.getText().trim();
			if (m_number != null)
				ms_number = m_number.getText().trim();
			if (m_hour != null)
				ms_date.set(Calendar.HOUR_OF_DAY, Math.max(0, Math.min(23, rallavex.util.Math.atoi(m_hour.getText().trim()))));
			if (m_minute != null)
				ms_date.set(Calendar.MINUTE, Math.max(0, Math.min(59, rallavex.util.Math.atoi(m_minute.getText().trim()))));
			ms_date.set(Calendar.SECOND, 0);
			ms_date.set(Calendar.MILLISECOND, 0);
		}
		return rc;
	}

	/**
	 * The date button opens the calendar to choose the day.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_dateButton)
		{
			CalendarScreen.setFrom(2);
			post(MessageFactory.getInstance().getMessage(8, 39, new String[] { "calendar" }));
		}
	}
}
