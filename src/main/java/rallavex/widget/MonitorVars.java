package rallavex.widget;

/**
 * Shows, hides or locks the monitor settings by how the monitors are set up: monitor 2 on or off
 * (monitor2display) and the signal of monitors 1, 2 and 4 (monitoroutputsignal, ...1, ...3).
 */
class MonitorVars extends DefaultVarHandler
{
	private static final String[] WATCHED = { "monitor2display", "monitoroutputsignal", "monitoroutputsignal1", "monitoroutputsignal3" };

	protected static boolean isMonitor2On( )
	{
		return !"Off".equalsIgnoreCase( getConfigVar( "monitor2display" ) );
	}

	/**
	 * Whether monitor 1, 2 or 4 puts out the signal (VGA, DVI, Component).
	 */
	protected static boolean isSignal( int nMonitor, String sSignal )
	{
		String sVar = nMonitor == 1 ? "monitoroutputsignal" : "monitoroutputsignal" + ( nMonitor - 1 );
		return sSignal.equalsIgnoreCase( getConfigVar( sVar ) );
	}

	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes( );
		boolean bMon2On = isMonitor2On( );
		boolean bMon1VGA = isSignal( 1, "VGA" );
		boolean bMon2VGA = isSignal( 2, "VGA" );
		String sName = sVarName.toLowerCase( );
		if ( sName.equals( "readonlyifmon1isvga" ) )
		{
			result.setReadOnly( bMon1VGA );
		}
		else if ( sName.startsWith( "showifmon" ) && sName.indexOf( "signaltypeis" ) > 0 )
		{
			// showifmon<N>signaltypeis<signal>
			result.setVisible( isSignal( sName.charAt( 9 ) - '0', sName.substring( sName.indexOf( "signaltypeis" ) + 12 ) ) );
		}
		else if ( sName.startsWith( "showismon" ) && sName.endsWith( "resolution" ) )
		{
			// showismon<N>is<signal>resolution
			result.setVisible( isSignal( sName.charAt( 9 ) - '0', sName.substring( 12, sName.length( ) - 10 ) ) );
		}
		else if ( sName.equals( "showifmon2ison" ) || sName.equals( "showifmon2contentnotfromvc" ) )
		{
			result.setVisible( bMon2On );
		}
		else if ( sName.equals( "showifmon2isoff" ) )
		{
			result.setVisible( !bMon2On );
		}
		else if ( sName.equals( "showifmon1isvga" ) )
		{
			result.setVisible( bMon1VGA );
		}
		else if ( sName.equals( "showifmon1isnotvga" ) )
		{
			result.setVisible( !bMon1VGA );
		}
		else if ( sName.equals( "showifmon1and2notvga" ) )
		{
			result.setVisible( !bMon1VGA && !bMon2VGA );
		}
		else if ( sName.equals( "showifmon1or2vgaandmon2on" ) )
		{
			result.setVisible( ( bMon1VGA || bMon2VGA ) && bMon2On );
		}
		else if ( sName.equals( "showifvgaavailable" ) )
		{
			result.setVisible( bMon1VGA || bMon2VGA );
		}
		else if ( sName.equals( "showifmon1isvgaandmon2ison" ) )
		{
			result.setVisible( bMon1VGA && bMon2On );
		}
		else if ( sName.equals( "showifmon1notvgaandmon2ison" ) )
		{
			result.setVisible( !bMon1VGA && bMon2On );
		}
		else if ( sName.equals( "showifmon2isonandvga" ) )
		{
			result.setVisible( bMon2On && bMon2VGA );
		}
		else if ( sName.equals( "showifmon2isonandnotvga" ) )
		{
			result.setVisible( bMon2On && !bMon2VGA );
		}
		else
		{
			result = null;
		}
		return result;
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		for ( int index = 0; index < WATCHED.length; index++ )
		{
			ctrlOwner.monitorConfigVar( WATCHED[index] );
		}
		return true;
	}
}
