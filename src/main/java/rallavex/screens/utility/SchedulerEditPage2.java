package rallavex.screens.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.gms.ScheduleInfo;
import rallavex.gms.Scheduler;
import rallavex.message.MessageFactory;
import rallavex.widget.Widget;

/**
 * The second page of a scheduled call: how often it repeats and how long it lasts; Save puts
 * the call into the scheduler (in place of the call being edited) and shows the list.
 */
public class SchedulerEditPage2 extends ContentPanel implements ActionListener
{
	private PButton m_repeat = null;
	private PTextField m_duration = null;
	private PButton m_save = null;

	/**
	 * @param payload not used: the call is the one the first page holds
	 */
	public SchedulerEditPage2(Object payload)
	{
	}

	public void init()
	{
		super.init();
		m_repeat = button("SchedulerRepeat");
		if (m_repeat != null)
			m_repeat.setText(repeatText());
		Widget w = findWidgetVariable("SchedulerDuration");
		if (w != null && w.isValid())
		{
			m_duration = (PTextField)w.getComponent();
			m_duration.setText(String.valueOf(SchedulerEdit.ms_duration));
		}
		m_save = button("SchedulerSave");
	}

	private PButton button(String variable)
	{
		Widget w = findWidgetVariable(variable);
		if (w == null || !w.isValid())
			return null;
		PButton button = (PButton)w.getComponent();
		button.setFocusTraversabled(true);
		button.addActionListener(this);
		return button;
	}

	private static String repeatText()
	{
		return LanguageBuilder.translateChoice("schedulerrepeat", ScheduleInfo.REPEATSTRING[SchedulerEdit.ms_repeat]);
	}

	public boolean allowScreenChange(String newScreen)
	{
		boolean rc = super.allowScreenChange(newScreen);
		if (rc && m_duration != null)
			SchedulerEdit.ms_duration = Math.max(0, rallavex.util.Math.atoi(m_duration.getText().trim()));
		return rc;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_repeat)
		{
			// Steps through the repeats the scheduled calls offer: never, daily, weekly, monthly.
			SchedulerEdit.ms_repeat = (SchedulerEdit.ms_repeat + 1) % (ScheduleInfo.REPEAT_MONTH + 1);
			m_repeat.setText(repeatText());
			m_repeat.repaint();
		}
		else if (e.getSource() == m_save)
		{
			onSave();
		}
	}

	/**
	 * Schedules the call; a call that is not in the future, or the scheduler being full, is
	 * refused with a message and leaves the call being edited as it was.
	 */
	private void onSave()
	{
		if (m_duration != null)
			SchedulerEdit.ms_duration = Math.max(0, rallavex.util.Math.atoi(m_duration.getText().trim()));
		if (SchedulerEdit.ms_number.length() == 0)
		{
			PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("SCHEDULER_NO_NUMBER"));
			return;
		}
		ScheduleInfo info = new ScheduleInfo(SchedulerEdit.ms_name,
			MessageFactory.getInstance().getMessage(10, 45, new String[] { "Auto", "auto", SchedulerEdit.ms_number }),
			SchedulerEdit.ms_date, SchedulerEdit.ms_repeat, SchedulerEdit.ms_duration);
		Scheduler scheduler = Scheduler.getInstance();
		ScheduleInfo old = SchedulerEdit.ms_editing;
		if (old != null)
			scheduler.remove(old);
		if (scheduler.add(info))
		{
			SchedulerEdit.newCall();
			post(MessageFactory.getInstance().getMessage(8, 39, new String[] { "schedulerview" }));
		}
		else
		{
			if (old != null)
				scheduler.add(old);
			PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("CHOOSE_TIMEFUTURE"));
		}
	}
}
