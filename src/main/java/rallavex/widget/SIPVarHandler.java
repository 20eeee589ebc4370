/*
 * Shows the one widget this handler recognizes only while SIPRegistrarStatus reports its registrar
 * available; any other name gets unchanged default attributes.
 */
package rallavex.widget;

import rallavex.constants.SIPRegistrarStatus;

final class SIPVarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		if( sVarName.equals( "showifnortel" ) )
		{
			boolean bShow = false;
			if( SIPRegistrarStatus.isNortelAvailable() )
			{
				bShow = true;
			}
			result.setVisible( bShow );
		}
		return( result );
	}
}
