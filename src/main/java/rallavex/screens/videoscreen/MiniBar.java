package rallavex.screens.videoscreen;

/**
 * The small bar over the in-call video: the TV bar's near/far, caller, time and mute states in
 * a narrower strip.
 */
public class MiniBar extends TVBar
{
	public MiniBar( VideoScreenManager parent )
	{
		super( parent, "MiniBar.png", 704 );
	}
}
