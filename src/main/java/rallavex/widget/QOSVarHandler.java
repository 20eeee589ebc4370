/*
 * Makes the mtuconfig widget read-only when the mtumode setting starts with 'D', and registers
 * mtumode with the owning widget for monitoring.
 */
package rallavex.widget;

final class QOSVarHandler extends DefaultVarHandler
{
    public WidgetVarAttributes get( String sVarName )
    {
		WidgetVarAttributes result = new WidgetVarAttributes();
        if( sVarName.equals( "mtuconfig" ) )
        {
			String sMTUmode = getConfigVar( "mtumode" );
			if( sMTUmode.charAt( 0 ) == 'D' )
			{
				result.setReadOnly( true );
			}
			else
			{
				result.setReadOnly( false );
			}
		}
		return( result );
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		boolean bResult = true;
		// Returns true only for mtuconfig; any other name monitors nothing and returns false.
		if( sVarName.equals( "mtuconfig" ) )
		{
			ctrlOwner.monitorConfigVar( "mtumode" );
		}
		else
		{
			bResult = false;
		}
		return( bResult );
	}
}
