package rallavex.screens.makeacall;

import rallavex.control.PButton;

/**
 * The home screen's alert button: shown with the text of the current system alert, which
 * MakeACall sets; selecting it opens the alert's screen.
 */
public class AlertButton extends PButton
{
	public AlertButton( )
	{
		super( );
	}
}
