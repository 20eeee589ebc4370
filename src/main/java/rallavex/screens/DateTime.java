package rallavex.screens;

import rallavex.framework.ContentPanel;

/**
 * The date and time screen: its definition (datetime, datetime2 or datetime3 by the date
 * format) binds the time settings to their config values.
 */
public class DateTime extends ContentPanel
{
}
