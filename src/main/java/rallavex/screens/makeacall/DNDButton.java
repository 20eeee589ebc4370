package rallavex.screens.makeacall;

import rallavex.control.PButton;

/**
 * The home screen's do-not-disturb button: its image and text show whether the system takes
 * calls (AVAILABLE) or not (BUSY); MakeACall sets both and toggles it.
 */
public class DNDButton extends PButton
{
	public DNDButton( )
	{
		super( );
	}
}
