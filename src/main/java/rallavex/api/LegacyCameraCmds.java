package rallavex.api;

import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;

/**
 * Camera facts for the legacy API events.
 */
final class LegacyCameraCmds
{
	/**
	 * @return the device id of the content source playing now, or -1 when none is
	 */
	static int whichContentIdIsRunning()
	{
		ContentSource source = ContentManager.getInstance().getActiveSource();
		return ( null == source ) ? -1 : source.getDeviceID();
	}
}
