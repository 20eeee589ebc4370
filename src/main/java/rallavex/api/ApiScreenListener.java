package rallavex.api;

import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

/**
 * Puts the screens to sleep (the screen saver) and wakes them (the home screen) for the API.
 */
final class ApiScreenListener
{
	private static ApiScreenListener ms_instance = null;

	private ApiScreenListener()
	{
	}

	public static synchronized ApiScreenListener getInstance()
	{
		if( null == ms_instance )
		{
			ms_instance = new ApiScreenListener();
		}
		return ms_instance;
	}

	public void sleep()
	{
		MessageRegistrar.getInstance().post( MessageFactory.getInstance().getMessage( 8, 39, "screensaver" ) );
	}

	public void wake()
	{
		MessageRegistrar.getInstance().post( MessageFactory.getInstance().getMessage( 8, 39, "home" ) );
	}
}
