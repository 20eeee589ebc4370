package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * An "asynchronous handler" for mute events.
 * This class subscribes to the mute state message
 * (identifier 6, type 31) and, when the message
 * arrives, formulates the "mute" response to the client.
 */
public class APIAsyncMuteEvent extends APIAsyncSessionHandler
{
	private static final String FMT_RSP = "mute {0} {1}";
	private static final boolean DEBUG_OUTPUT = false;

	public APIAsyncMuteEvent(
		IAPIClient client,
		CommandInfo cmdInfo,
		Object userSupplied)
	{
		super(client, cmdInfo, userSupplied);
		init();
	}

	/**
	 * Run the command.
	 * Expects at least four message parameters; the first
	 * and fourth are used in the response.
	 */
	public boolean doAction(Message aMsg)
	{
		boolean bRc = false;
		int nParams = aMsg.parameterCount();
		// Messages with fewer than four parameters are ignored and return false. Parameters
		// "near", x, y, "mute" produce "mute near mute".
		if (4 <= nParams)
		{
			String sNearFar = aMsg.parameterAt(0); //==near/far
			String sStatus = aMsg.parameterAt(3); //==mute/unmute
			// Build the response
			String sResponse =
				APIFormatter.format(FMT_RSP, new String[] { sNearFar, sStatus });
			// Flushed with a null command, whereas the PIP handler passes getCommand().
			m_client.flush(null, sResponse);
			bRc = true;
		}
		return bRc;
	}

	/**
	 * Remove this handler and unsubscribe from mute messages.
	 */
	public void remove()
	{
		super.remove();
		        //unsubscribe from mute messages
		        MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
		mRegistrar.unsubscribe(6, 31, this);
	}

	public void update(Message aMsg)
	{
		if (aMsg.isMatch(6, 31))
		{
			doAction(aMsg);
		}
		else
		{
			super.update(aMsg);
		}
	}

	/**
	 * Initialize this command
	 */
	protected void init()
	{
		// Subscribe to the mute message
		MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
		// Subscribing from the constructor lets updates arrive as soon as construction returns;
		// remove() drops the same (6, 31) pair.
		mRegistrar.subscribe(6, 31, this);
	}
}
