package rallavex.constants;

/**
 * What a popup screen shows: its buttons, the message each posts, and how long it stays.
 */
public class PopupScreenData
{
	private String[] m_buttonText = null;
	private Object[] m_buttonMsg = null;
	private int m_nTimeout = 0;

	public String[] getButtonText()
	{
		return m_buttonText;
	}

	public void setButtonText(String[] buttonText)
	{
		m_buttonText = buttonText;
	}

	public Object[] getButtonMsg()
	{
		return m_buttonMsg;
	}

	public void setButtonMsg(Object[] buttonMsg)
	{
		m_buttonMsg = buttonMsg;
	}

	public int getTimeout()
	{
		return m_nTimeout;
	}

	public void setTimeout(int nTimeout)
	{
		m_nTimeout = nTimeout;
	}
}
