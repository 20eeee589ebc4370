package rallavex.screens.adminsetting.network;

import rallavex.framework.ContentPanel;

/**
 * The network dialing preference screen: its definition binds the dialing preferences to their
 * config values.
 */
public class NetworkPreference extends ContentPanel
{
}
