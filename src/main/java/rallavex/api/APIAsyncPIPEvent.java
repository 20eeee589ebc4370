package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

/**
 * An "asynchronous handler" for PIP state changes.
 * This class listens for configuration updates of the
 * "pipstate" value and reports the translated value
 * to the API client.
 */
public class APIAsyncPIPEvent extends APIAsyncSessionHandler
{
	private static final boolean DEBUG_OUTPUT = false;
	private static final String FMT_OLD_RSP = "pip {0}";

	public APIAsyncPIPEvent(
		IAPIClient client,
		CommandInfo cmdInfo,
		Object userSupplied)
	{
		super(client, cmdInfo, userSupplied);
		init();
	}

	/**
	 * Run the command.
	 * The first message parameter is the name of the
	 * changed variable, the second its new value.
	 */
	public boolean doAction(Message aMsg)
	{
		boolean bRc = false;
		int nParams = aMsg.parameterCount();

		// Both parameters are read before any count check, so at least two are expected.
		String strVariable = aMsg.parameterAt(0);
		String strNewValue = aMsg.parameterAt(1);
		// Config updates carry the variable name, so only "pipstate" is acted on.
		if (strVariable.equals("pipstate"))
		{
			// Translate the value for the API client
			IValueTranslator translator = this.m_client.getTranslator();
			String sTranslatedValue =
				translator.translateResult("pip", strNewValue);
			// An untranslatable value is only traced and no reply is sent, yet the method still
			// returns true.
			if (null == sTranslatedValue)
			{
				Trace.traceDebug(
					this,
					"bad pipstate value:" + strNewValue);
			}
			else
			{
				String sResponse =
					APIFormatter.format(FMT_OLD_RSP, new String[] { sTranslatedValue });
				m_client.flush(getCommand(), sResponse);
			}
			bRc = true;
		}

		return bRc;
	}

	/**
	 * Remove this handler and unsubscribe from "pipstate" updates.
	 */
	public void remove()
	{
		super.remove();
		        //unsubscribe from pipstate config updates
		        MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
		mRegistrar.unsubscribeConfigUpdate("pipstate", this);
	}

	public void update(Message aMsg)
	{
		// super.update sees every message first, including the config updates handled below.
		super.update(aMsg);
		// Only react to the update if:
		// 1) the client that subscribed for the update is still running
		// 2) the message identifier is 19 (config update)
		if (isActive()
			&& 19 == aMsg.getIdentifier())
		{
			doAction(aMsg);
		}
	}

	/**
	 * Initialize this command
	 */
	protected void init()
	{
		        //subscribe to pipstate config updates
		        MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
		mRegistrar.subscribeConfigUpdate("pipstate", this);
	}

}
