package rallavex.screens;

import rallavex.widget.Widget;

/**
 * Told when the focus enters or leaves a widget of a screen.
 */
public interface IScreenFocusListener
{
	public void focusGained( Widget fieldEntered );

	public void focusLost( Widget component );
}
