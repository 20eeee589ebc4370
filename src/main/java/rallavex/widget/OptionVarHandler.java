package rallavex.widget;

/**
 * Shows the widgets of an option ($$Avaya, avayaenabled) only while the option is on.
 */
final class OptionVarHandler extends DefaultVarHandler
{
	private static final String AVAYA_OPTION = "avayaenabled";

	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes( );
		result.setVisible( ms_mgrConfig.isFeatureEnabled( AVAYA_OPTION ) );
		return result;
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		ctrlOwner.monitorConfigVar( AVAYA_OPTION );
		return true;
	}
}
