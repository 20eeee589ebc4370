package rallavex.api;

import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * One parsed API command: the matched command key, its parameters and its command data line
 * "[fullname,]handler,translateparams,translateresults,silent,params,response,action"; its main
 * command (the key of its translations) is the root word of the full name.
 * params is "n", "min-max" or "min+" (no upper limit). Keys starting with '_' are internal only.
 */
public class CommandInfo
{
	private String m_sCommand;
	private String m_sMainCommand;
	private String m_sCustomCommand = "";
	private boolean m_bTranslateParams = false;
	private boolean m_bTranslateResults = false;
	private boolean m_bSilent = false;
	private boolean m_bPropagateResponse = false;
	private int m_nMinParams = 0;
	private int m_nMaxParams = 0;
	private String m_sResponse = "";
	private String m_sAction = "";
	private PVector m_vecParams;

	public CommandInfo( String sCommand, PVector vecParams, String sCmdInfo )
	{
		m_sCommand = sCommand;
		m_sMainCommand = sCommand;
		m_vecParams = ( null == vecParams ) ? new PVector() : vecParams;
		String[] sFields = sCmdInfo.split( ",", -1 );
		int i = 0;
		// an abbreviated key has the full command name in front
		if( sFields.length > 1 && !isBool( sFields[1] ) )
		{
			m_sMainCommand = sFields[i++].trim();
		}
		// the main command is the root word ("mute" of "mute near get")
		int nSpace = m_sMainCommand.indexOf( ' ' );
		if( nSpace > 0 )
		{
			m_sMainCommand = m_sMainCommand.substring( 0, nSpace );
		}
		m_sCustomCommand = field( sFields, i++ );
		m_bTranslateParams = "true".equalsIgnoreCase( field( sFields, i++ ) );
		m_bTranslateResults = "true".equalsIgnoreCase( field( sFields, i++ ) );
		m_bSilent = "true".equalsIgnoreCase( field( sFields, i++ ) );
		String sParams = field( sFields, i++ );
		int nDash = sParams.indexOf( '-' );
		if( sParams.endsWith( "+" ) )
		{
			m_nMinParams = rallavex.util.Math.atoi( sParams.substring( 0, sParams.length() - 1 ) );
			m_nMaxParams = -1;
		}
		else if( nDash > 0 )
		{
			m_nMinParams = rallavex.util.Math.atoi( sParams.substring( 0, nDash ) );
			m_nMaxParams = rallavex.util.Math.atoi( sParams.substring( nDash + 1 ) );
		}
		else
		{
			m_nMinParams = m_nMaxParams = rallavex.util.Math.atoi( sParams );
		}
		m_sResponse = field( sFields, i++ );
		// the action is the rest of the line, commas included
		StringBuffer sbAction = new StringBuffer();
		for( ; i < sFields.length; i++ )
		{
			if( sbAction.length() > 0 )
			{
				sbAction.append( ',' );
			}
			sbAction.append( sFields[i] );
		}
		m_sAction = sbAction.toString().trim();
	}

	private static boolean isBool( String s )
	{
		s = s.trim();
		return s.equalsIgnoreCase( "true" ) || s.equalsIgnoreCase( "false" );
	}

	private static String field( String[] sFields, int i )
	{
		return ( i < sFields.length ) ? sFields[i].trim() : "";
	}

	public String getCommand()
	{
		return m_sCommand;
	}

	public String getMainCommand()
	{
		return m_sMainCommand;
	}

	public void setMainCommand( String sMainCmd )
	{
		m_sMainCommand = sMainCmd;
	}

	/**
	 * @return the handler key of this command
	 */
	public String getCustomCommand()
	{
		return m_sCustomCommand;
	}

	public String getActionString()
	{
		return m_sAction;
	}

	public String getResponse()
	{
		return m_sResponse;
	}

	public void setResponse( String sResponse )
	{
		m_sResponse = sResponse;
	}

	public void propagateResponseDown( boolean bPropagate )
	{
		m_bPropagateResponse = bPropagate;
	}

	public boolean shouldPropagateResponse()
	{
		return m_bPropagateResponse;
	}

	public boolean isSilent()
	{
		return m_bSilent;
	}

	public void setSilenceFlag( boolean bSilent )
	{
		m_bSilent = bSilent;
	}

	public boolean shouldTranslateParams()
	{
		return m_bTranslateParams;
	}

	public boolean shouldTranslateResults()
	{
		return m_bTranslateResults;
	}

	public void setResultTranslationFlag( boolean bTranslate )
	{
		m_bTranslateResults = bTranslate;
	}

	public boolean isInternalOnly()
	{
		return m_sCommand.startsWith( "_" );
	}

	public boolean hasEnoughParams()
	{
		return m_vecParams.size() >= m_nMinParams;
	}

	public boolean hasMoreParams()
	{
		return m_nMaxParams >= 0 && m_vecParams.size() > m_nMaxParams;
	}

	public void expandToMaxParams()
	{
		while( m_vecParams.size() < m_nMaxParams )
		{
			m_vecParams.add( "" );
		}
	}

	/**
	 * @return the parameters, padded with "" to the most the command takes (at least one entry)
	 */
	public String[] getParamsArray()
	{
		int nSize = Math.max( Math.max( m_vecParams.size(), m_nMaxParams ), 1 );
		String[] sParams = new String[nSize];
		for( int i = 0; i < nSize; i++ )
		{
			sParams[i] = ( i < m_vecParams.size() ) ? (String) m_vecParams.elementAt( i ) : "";
		}
		return sParams;
	}

	public String getParamString()
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < m_vecParams.size(); i++ )
		{
			if( i > 0 )
			{
				sb.append( ' ' );
			}
			sb.append( m_vecParams.elementAt( i ) );
		}
		return sb.toString();
	}

	/**
	 * Replaces $1..$9 with the parameters ("" past the last one) and $@ with the whole command line.
	 */
	public String substituteParamRefs( String sText )
	{
		return substitute( sText, null, false );
	}

	/**
	 * @return the action with its parameter references filled in; with bTranslate and a command that
	 * translates its parameters, each parameter is translated first. Null when one has no translation.
	 */
	public String getTranslatedAction( CommandProcessor processor, boolean bTranslate )
	{
		return substitute( m_sAction, processor, bTranslate && m_bTranslateParams );
	}

	private String substitute( String sText, CommandProcessor processor, boolean bTranslate )
	{
		if( null == sText )
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < sText.length(); i++ )
		{
			char ch = sText.charAt( i );
			char chNext = ( i + 1 < sText.length() ) ? sText.charAt( i + 1 ) : 0;
			if( '$' == ch && '@' == chNext )
			{
				sb.append( m_sCommand );
				if( m_vecParams.size() > 0 )
				{
					sb.append( ' ' ).append( getParamString() );
				}
				i++;
			}
			else if( '$' == ch && chNext >= '1' && chNext <= '9' )
			{
				int nIndex = chNext - '1';
				String sParam = ( nIndex < m_vecParams.size() ) ? (String) m_vecParams.elementAt( nIndex ) : "";
				if( bTranslate && sParam.length() > 0 )
				{
					sParam = processor.translateParam( m_sMainCommand, sParam );
					if( null == sParam )
					{
						return null;
					}
				}
				sb.append( sParam );
				i++;
			}
			else
			{
				sb.append( ch );
			}
		}
		return sb.toString().trim();
	}

	public void reportUnsupportedFrameworkEntry()
	{
		Trace.traceWarning( "Unsupported command data entry for command: " + m_sCommand + " action: " + m_sAction );
	}

	public String toString()
	{
		return m_sCommand;
	}
}
