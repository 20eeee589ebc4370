package rallavex.widget;

/**
 * The monitor variables of the out-of-box pages, which also ask whether monitor 2 is enabled and
 * whether either monitor is VGA.
 */
final class OOBMonitorVars extends MonitorVars
{
	public WidgetVarAttributes get( String sVarName )
	{
		if ( sVarName.equalsIgnoreCase( "showifmon2enabled" ) )
		{
			WidgetVarAttributes result = new WidgetVarAttributes( );
			result.setVisible( isMonitor2On( ) );
			return result;
		}
		if ( sVarName.equalsIgnoreCase( "showifmon1ormon2isvga" ) )
		{
			WidgetVarAttributes result = new WidgetVarAttributes( );
			result.setVisible( isSignal( 1, "VGA" ) || isSignal( 2, "VGA" ) );
			return result;
		}
		return super.get( sVarName );
	}
}
