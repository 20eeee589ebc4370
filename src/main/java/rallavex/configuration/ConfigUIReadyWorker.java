package rallavex.configuration;

import rallavex.nativeaccess.AsyncEvent;

/**
 * Runs all the initial background configuration events after the UI
 * signals that it is ready
 * 
 */
final class ConfigUIReadyWorker extends AsyncEvent
{
	public ConfigUIReadyWorker(Object evtSource)
	{
		super(evtSource);
	}
	
	public void processAsynchEvent()
	{
		// Runs when the async event is processed, not when it is constructed.
		ConfigurationManager.getInstance().doConfigAfterUIReady(false);
	}
}
