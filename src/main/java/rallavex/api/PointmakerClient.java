package rallavex.api;

import rallavex.nativeaccess.NativeAccess;

public final class PointmakerClient extends APIClient
{
	/**
	 * -1 means no port has been set yet.
	 */
	private int m_port = -1;
		
	public PointmakerClient( String sName )
	{
		setName( sName );
	}
	
	/* setPort - the port PointMaker is connected to */
	public void setPort( int port )
	{
		m_port = port;
	}
	
	/* getPort - the port PointMaker is connected to */
	public int getPort( )
	{
		return m_port;
	}
	
	public int getNativeCommandGroup( )
	{
		return 50805;
	}
	
	public void onEvent( String sEvent )
	{
		String POINTMAKER_API_EVENT_CMD = "pointmakerapievent ";

		StringBuffer sResponse = new StringBuffer(64);
		
		// The event is wrapped in double quotes, for example pointmakerapievent "ring".
		String sData = POINTMAKER_API_EVENT_CMD + '\"' + sEvent + '\"' ;
		NativeAccess nativeAccess = NativeAccess.getInstance( );
		// A non-zero result and the response buffer are both ignored.
		if ( nativeAccess.sendMsgWithResponse( sData , sResponse ) != 0 )
		{
		}
	}
	
	/**
	 * @return null because the native access layer determines the port
	 * based on the message group number. 
	 */
	public String getNativePort()
	{
		return null;
	}
}//class PointmakerClient
