/*
 * Shows or hides the v35port2 widget and makes the two pulse timing fields read-only under their
 * mode settings. register pairs each of these three widgets with the one variable it reads.
 */
package rallavex.widget;

final class V35VarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		if( sVarName.equals( "v35port2" ) )
		{
			boolean bShow = true;
			String sPortsUsed = getConfigVar( "v35ports" );
			// The match is exact: only the value "1" hides port 2, so "2", "1 " or an empty value
			// leave it shown.
			if( sPortsUsed.equals( "1" ) )
			{
				bShow = false;
			}
			result.setVisible( bShow );
		}
		else if( sVarName.equals( "v35timebetweenpulses" ) )
		{
			boolean bReadOnly = false;
			// The test is on the first character and is case-sensitive, so 'A' locks the field but
			// 'a' does not. An empty mode string throws on charAt(0).
			char chMode = getConfigVar( "timebetweenpulsesmode" ).charAt( 0 );
			if( chMode == 'A' )
			{
				bReadOnly = true;
			}
			result.setReadOnly( bReadOnly );
		}
		else if( sVarName.equals( "v35pulsewidth" ) )
		{
			boolean bReadOnly = false;
			char chMode = getConfigVar( "pulsewidthmode" ).charAt( 0 );
			if( chMode == 'A' )
			{
				bReadOnly = true;
			}
			result.setReadOnly( bReadOnly );
		}
		return( result );
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		boolean bResult = true;
		if( sVarName.equals( "v35port2" ) )
		{
			ctrlOwner.monitorConfigVar( "v35ports" );
		}
		else if( sVarName.equals( "v35timebetweenpulses" ) )
		{
			ctrlOwner.monitorConfigVar( "timebetweenpulsesmode" );
		}
		else if( sVarName.equals( "v35pulsewidth" ) )
		{
			ctrlOwner.monitorConfigVar( "pulsewidthmode" );
		}
		else
		{
			bResult = false;
		}
		return( bResult );
	}
}
