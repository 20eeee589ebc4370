package rallavex.screens;

/**
 * Exception used to redirect to another screen; it carries the
 * name of the target screen.
 */
class ScreenRedirectException extends RuntimeException
	{
	/**
	 * Keeps only the target screen name; no message is set.
	 */
	public ScreenRedirectException( String sTargetScreen )
		{ super(); m_sScreen = sTargetScreen; }
	
	public String getScreenName()
		{ return( m_sScreen ); }
		
	private String m_sScreen = "";
	}
