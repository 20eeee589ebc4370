package rallavex.screens;

import rallavex.framework.ContentPanel;

/**
 * The camera settings pages: their definitions bind each camera setting to its config value.
 */
public class CamerasSetting extends ContentPanel
{
}
