package rallavex.message;

/**
 * Makes the messages of the UI.
 */
public class MessageFactory
{
	private static MessageFactory ms_instance = null;

	private MessageFactory()
	{
	}

	public static synchronized MessageFactory getInstance()
	{
		if (ms_instance == null)
			ms_instance = new MessageFactory();
		return ms_instance;
	}

	public static MessageFactory instance()
	{
		return getInstance();
	}

	public Message getMessage(int nCategory, int nIdentifier, String param)
	{
		return new Message(nCategory, nIdentifier, param == null ? null : new String[] { param }, null);
	}

	public Message getMessage(int nCategory, int nIdentifier, String[] params)
	{
		return new Message(nCategory, nIdentifier, params, null);
	}

	public Message getMessage(int nCategory, int nIdentifier, String[] params, Object payload)
	{
		return new Message(nCategory, nIdentifier, params, payload);
	}
}
