/*
 * Serial API client that maps its port index to a native command group and a native port name, and
 * uses its own autoexec file name for serial connections.
 */
package rallavex.api;

public final class RS232Client extends APIClient
{
	/* AUTOEXEC_FOR_SERIAL - the autoexec file name used for serial connections */
	public static final String AUTOEXEC_FOR_SERIAL = "autoexecforserial";

	private int m_nPort = 0;

	public RS232Client( String sName, int nPort )
	{
		m_nPort = nPort;
		setName( sName );
	}

	public int getPort( )
	{
		return m_nPort;
	}

	public int getNativeCommandGroup( )
	{
		// Indexes other than 0, 1 and 2 keep this default, the same group as port 0.
		int nResult = 50801;
		switch( m_nPort )
		{
			case 0:
			{
				nResult = 50801;
			}
			break;
			case 1:
			{
				nResult = 50802;
			}
			break;
			case 2:
			{
				nResult = 50806;
			}
			break;
		}
		return nResult;
	}



	public String getNativePort( )
	{
		// Unlike the command group, an unmapped port index yields null here.
		String sResult = null;
		switch( m_nPort )
		{
			case 0:
			{
				sResult = "serialport1";
			}
			break;
			case 1:
			{
				sResult = "serialport2";
			}
			break;
			case 2:
			{
				sResult = "serialport3";
			}
			break;
		}
		return sResult;
	}

	public String getAutoExecFileName( )
	{
		return AUTOEXEC_FOR_SERIAL;
	}

}
