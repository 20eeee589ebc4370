package rallavex.widget;

import rallavex.constants.SystemSetting;

/**
 * PRI line termination (prilinetermination for slot 0, prilinetermination1 for slot 1) is a
 * setting of a T1 line (interface 103) only.
 */
final class PRIVarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes( );
		int nSlot = sVarName.endsWith( "1" ) ? 1 : 0;
		result.setVisible( SystemSetting.getInterfaceEnum( nSlot ) == 103 );
		return result;
	}
}
