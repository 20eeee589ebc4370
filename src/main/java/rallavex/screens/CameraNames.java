package rallavex.screens;

import rallavex.framework.ContentPanel;

/**
 * The camera names screen: its definition binds each camera's name to its config value.
 */
public class CameraNames extends ContentPanel
{
}
