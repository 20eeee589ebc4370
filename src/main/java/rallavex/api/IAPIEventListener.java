package rallavex.api;

/**
 * Receives the API events it registered for.
 */
public interface IAPIEventListener
{
	public void onEvent( String sEvent );
}
