package rallavex.screens.utility;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.GUIColor;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PListCtrl;
import rallavex.framework.ContentPanel;
import rallavex.gms.ScheduleInfo;
import rallavex.gms.Scheduler;
import rallavex.message.MessageFactory;
import rallavex.util.PVector;
import rallavex.widget.Widget;

/**
 * Lists the scheduled calls; New and Edit open the scheduler edit pages, Delete removes the
 * selected call from the scheduler.
 */
public class SchedulerView extends ContentPanel implements ActionListener
{
	private static final String SCHEDULER_LIST = "SchedulerList";
	private static final String[] BUTTONS = { "SchedulerNew", "SchedulerEdit", "SchedulerDelete" };

	private PListCtrl m_list = null;
	private PButton[] m_buttons = new PButton[BUTTONS.length];

	/** The scheduled calls, in the order the list shows them. */
	private PVector m_tasks = new PVector();

	public ICustom getCustomControl(String strVariable, Point point)
	{
		if (SCHEDULER_LIST.equals(strVariable))
		{
			m_list = new PListCtrl(6, 1, GUIColor.asConstant("null"), GUIColor.asConstant("LabelText"));
			m_list.setCurrentPanel(this);
			return new CustomAdapter(m_list);
		}
		return super.getCustomControl(strVariable, point);
	}

	public void init()
	{
		super.init();
		for (int i = 0; i < BUTTONS.length; i++)
		{
			Widget w = findWidgetVariable(BUTTONS[i]);
			if (w != null && w.isValid())
			{
				m_buttons[i] = (PButton)w.getComponent();
				m_buttons[i].setFocusTraversabled(true);
				m_buttons[i].addActionListener(this);
			}
		}
		updateList();
	}

	/**
	 * Shows the calls the scheduler holds now.
	 */
	private void updateList()
	{
		m_tasks = Scheduler.getInstance().getSchedulerTask();
		ScheduledDataFormatter formatter = ScheduledDataFormatter.getInstance();
		PVector rows = formatter.getFormattedSchedulerViewData(formatter.getRawSchedulerViewData(m_tasks));
		if (m_list != null)
		{
			m_list.setList(rows != null ? rows : new PVector());
			m_list.repaint();
		}
	}

	/** The call selected in the list, or null. */
	private ScheduleInfo getSelectedTask()
	{
		int index = (m_list != null) ? m_list.getTextIndex() : -1;
		return (index >= 0 && index < m_tasks.size()) ? (ScheduleInfo)m_tasks.get(index) : null;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_buttons[0])
		{
			SchedulerEdit.newCall();
			post(MessageFactory.getInstance().getMessage(8, 39, new String[] { "scheduleredit" }));
		}
		else if (e.getSource() == m_buttons[1])
		{
			ScheduleInfo task = getSelectedTask();
			if (task != null)
				post(MessageFactory.getInstance().getMessage(8, 39, new String[] { "scheduleredit" }, task));
		}
		else if (e.getSource() == m_buttons[2])
		{
			ScheduleInfo task = getSelectedTask();
			if (task != null)
			{
				Scheduler.getInstance().remove(task);
				updateList();
			}
		}
	}
}
