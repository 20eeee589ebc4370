package rallavex.interfaces;

import rallavex.nativeaccess.ButtonPressed;

/**
 * Sees each remote-control button before it is handled.
 */
public interface IIRInterceptor
{
	/** Returns false to swallow the button. */
	public boolean preprocessButton(ButtonPressed button);
}
