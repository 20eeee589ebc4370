/*
 * Shows the enableAESEncryption widget only when SystemType reports encryption status as true; any
 * other name gets default attributes unchanged.
 */
package rallavex.widget;

import rallavex.constants.SystemType;

final class SecurityVarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		if( sVarName.equals( "enableAESEncryption" ) )
		{
			boolean bShow = false;
			if( SystemType.getEncryptionStatus() )
			{
				bShow = true;
			}
			result.setVisible( bShow );
		}
		return( result );
	}
}
