package rallavex.screens;

import rallavex.framework.ContentPanel;
import rallavex.screens.networkstatus.SystemStatusUpdater;
import rallavex.stats.V35InfoDataHelper;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

/**
 * The V.35 status page: the clock speed and the on/off state of each V.35 signal, from the
 * firmware's nic info answer; label variables "clockSpeedVar" and "<signal>Var" (crqVar ...).
 */
public class V35Status extends ContentPanel
{
	private static final String[] SIGNALS = { "crq", "dpr", "dtr", "rts", "dsc", "cts", "dcd", "dsr", "dlo", "pnd", "acr", "ri" };

	public void init()
	{
		super.init();
		String[] nic = SystemStatusUpdater.getInstance().getNicStatus();
		V35InfoDataHelper v35 = new V35InfoDataHelper(nic);
		setLabel("clockSpeedVar", (nic == null) ? null : v35.getClockSpeed());
		for (int i = 0; i < SIGNALS.length; i++)
		{
			setLabel(SIGNALS[i] + "Var", (nic == null) ? null : v35.getState(i));
		}
	}

	private void setLabel(String sVar, String sText)
	{
		Widget w = findWidgetVariable(sVar);
		if (w instanceof WidgetLabel)
		{
			((WidgetLabel) w).setText((sText == null) ? "---" : sText);
		}
	}
}
