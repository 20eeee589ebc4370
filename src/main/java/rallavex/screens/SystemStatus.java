package rallavex.screens;

import rallavex.constants.LanguageBuilder;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.screens.networkstatus.SystemStatusUpdater;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetLabel;

/**
 * The system status page: each item the SystemStatusUpdater reports shows its status in the
 * label "<item>Status" and an up or down arrow in "<item>Icon".
 */
public class SystemStatus extends ContentPanel
{
	private boolean m_bShowNextButton = true;

	public void setShowNextButtonFlag(boolean bShow)
	{
		m_bShowNextButton = bShow;
	}

	public void init()
	{
		super.init();
		Widget next = findWidgetVariable("nextButton");
		if (next != null)
		{
			next.getComponent().setVisible(m_bShowNextButton);
		}
		SystemStatusUpdater.getInstance().subscribe(this);
		SystemStatusUpdater.getInstance().refreshSystemStatus(0);
	}

	public void update(Message aMessage)
	{
		if (aMessage.isMatch(14, 62, 3) && "SystemStatusUpdater".equalsIgnoreCase(aMessage.parameterAt(0)))
		{
			String sItem = aMessage.parameterAt(1).toLowerCase();
			String sStatus = aMessage.parameterAt(2);
			Widget label = findWidgetVariable(sItem + "Status");
			if (label instanceof WidgetLabel)
			{
				String sText = LanguageBuilder.translateTag(sStatus.toUpperCase());
				((WidgetLabel) label).setText(LanguageBuilder.UNKNOWN.equals(sText) ? sStatus : sText);
			}
			Widget icon = findWidgetVariable(sItem + "Icon");
			if (icon instanceof WidgetActionButton)
			{
				((WidgetActionButton) icon).setImage("up".equals(sStatus) ? "StatusArrow_Up.png" : "StatusArrow_Down.png");
			}
			return;
		}
		super.update(aMessage);
	}

	public void removeAll()
	{
		SystemStatusUpdater.getInstance().unsubscribe(this);
		super.removeAll();
	}
}
