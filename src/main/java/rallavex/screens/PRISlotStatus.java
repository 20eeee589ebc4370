package rallavex.screens;

import rallavex.framework.ContentPanel;
import rallavex.screens.networkstatus.SystemStatusUpdater;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

/**
 * The PRI slot status page: the fields of the firmware's nic info answer after the echoed
 * query, in the labels "statusVar1", "statusVar2", ...
 */
public class PRISlotStatus extends ContentPanel
{
	public void init()
	{
		super.init();
		String[] nic = SystemStatusUpdater.getInstance().getNicStatus();
		for (int i = 1; ; i++)
		{
			Widget w = findWidgetVariable("statusVar" + i);
			if (!(w instanceof WidgetLabel))
			{
				break;
			}
			((WidgetLabel) w).setText((nic != null && nic.length > 2 + i) ? nic[2 + i] : "---");
		}
	}
}
