package rallavex.screens;

import rallavex.framework.ContentPanel;

/**
 * The options screen: its definition binds each option to its config value.
 */
public class Options extends ContentPanel
{
}
