package rallavex.api;

import rallavex.interfaces.IAPIEventSignal;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Dispatcher of the legacy events that other parts signal by name: through IAPIEventSignal, or by
 * an "API legacy <event> <text...>" message (13/74).
 */
public final class ApiMessageListener extends APIEvent implements IMessageListener, IAPIEventSignal
{
	private static ApiMessageListener ms_instance = null;

	private boolean m_bSubscribed = false;

	private ApiMessageListener()
	{
	}

	public static synchronized ApiMessageListener getInstance()
	{
		if( null == ms_instance )
		{
			ms_instance = new ApiMessageListener();
			InterfaceStore.getInstance().set( "IAPIEventSignal", ms_instance );
		}
		return ms_instance;
	}

	protected synchronized void init( boolean bHasListeners )
	{
		if( bHasListeners && !m_bSubscribed )
		{
			MessageRegistrar.getInstance().subscribe( 13, 74, this );
			m_bSubscribed = true;
		}
	}

	public void SignalEvent( String sEvent, String sNotification )
	{
		dispatch( sEvent, sNotification );
	}

	public void update( Message msg )
	{
		if( msg.isMatch( 13, 74 ) && msg.parameterCount() > 0 )
		{
			StringBuffer sb = new StringBuffer();
			for( int i = 1; i < msg.parameterCount(); i++ )
			{
				if( i > 1 )
				{
					sb.append( ' ' );
				}
				sb.append( msg.parameterAt( i ) );
			}
			dispatch( msg.parameterAt( 0 ), sb.toString() );
		}
	}
}
