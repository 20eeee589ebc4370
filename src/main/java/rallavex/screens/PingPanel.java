package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.framework.ContentPanel;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.Ping;
import rallavex.widget.Widget;

/**
 * Pings the address in the text field (config "pingipaddress", which starts as the last number
 * dialed) and shows the average response time, or that the host did not answer.
 */
public class PingPanel extends ContentPanel implements ActionListener
{
	private static final String PING_ADDRESS = "PingAddress";
	private static final String START_BUTTON = "PingStartButton";
	private static final String PING_RESULT = "PingResult";

	private PTextField m_address = null;
	private PButton m_startButton = null;
	private PLabel m_result = null;

	/** The ping running, if any. */
	private Thread m_ping = null;

	public void init()
	{
		super.init();

		Widget w = findWidgetVariable(PING_ADDRESS);
		if (w != null && w.isValid())
			m_address = (PTextField)w.getComponent();

		w = findWidgetVariable(START_BUTTON);
		if (w != null && w.isValid())
		{
			m_startButton = (PButton)w.getComponent();
			m_startButton.setFocusTraversabled(true);
			m_startButton.addActionListener(this);
		}

		w = findWidgetVariable(PING_RESULT);
		if (w != null && w.isValid())
			m_result = (PLabel)w.getComponent();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_startButton && m_address != null && m_result != null)
			onStartButton();
	}

	/**
	 * Starts a ping of the address in the field, unless one is running.
	 */
	private synchronized void onStartButton()
	{
		if (m_ping != null)
		{
			NativeAccess.playUserAlertTone();
			return;
		}
		final String address = m_address.getText().trim();
		setConfigVar("pingipaddress", address);
		showResult(LanguageBuilder.translateTag("PING_INPROGRESS", new String[] { address }));
		m_ping = new Thread("Ping")
		{
			public void run()
			{
				String time = new Ping(address).doAPICmdPing();
				if ("False".equals(time))
					showResult(LanguageBuilder.translateTag("PING_FAILED", new String[] { address }));
				else
					showResult(LanguageBuilder.translateTag("PING_RESULT", new String[] { address, time }));
				synchronized (PingPanel.this)
				{
					m_ping = null;
				}
			}
		};
		m_ping.start();
	}

	private void showResult(String text)
	{
		m_result.setText(text);
		m_result.repaint();
	}
}
