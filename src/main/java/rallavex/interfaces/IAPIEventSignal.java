package rallavex.interfaces;

/**
 * Raises an API event from outside the API package.
 */
public interface IAPIEventSignal
{
	public void SignalEvent( String sEvent, String sNotification );
}
