package rallavex.screens;

import rallavex.framework.ContentPanel;
import rallavex.message.MessageFactory;
import rallavex.util.ThreadTimer;

/**
 * The splash screen shown while the system starts; after a few seconds it hands over to the
 * home screen.
 */
public class SplashScreen extends ContentPanel
{
	private static final long SPLASH_TIME = 3000;

	public void postPaintInit( )
	{
		ThreadTimer.getInstance( ).subscribe( this, SPLASH_TIME, false );
	}

	public boolean update( int nTimerID )
	{
		post( MessageFactory.getInstance( ).getMessage( 8, 39, "home" ) );
		return false;
	}

	/**
	 * The splash is not gone back to.
	 */
	public boolean addToBack( )
	{
		return false;
	}
}
