package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.nativeaccess.WorkerEvent;

/**
 * Utility class for 'raw' messages, that sends a message 
 * asynchronously to a message handler.
 * 
 */
public class APIAsyncMsg
{
	private Message m_msg;
	private IMessageListener m_msgHandler;
	private static final boolean DEBUG_OUTPUT = false;

	/*
	 * To send a message to a destination, use the static post() method.
	 */
	APIAsyncMsg( Message aMsg, IMessageListener msgHandler )
	{
		m_msg = aMsg;
		m_msgHandler = msgHandler;
	}

	Message getMessage()
	{
		return m_msg;
	}

	IMessageListener getHandler()
	{
		return m_msgHandler;
	}

	/**
	 * Add event to queue for delivery.
	 */
	private void addEvent(final APIAsyncMsg asyncMsg)
	{
			// The WorkerEvent carries this wrapper as its source and is not kept here.
			// processWorkerEvent later passes the message to the handler, and a null handler drops
			// it without notice.
			new WorkerEvent(asyncMsg)
			{
				public void processWorkerEvent()
				{
					Object thisEvent = this.getSource();
					if ( thisEvent instanceof APIAsyncMsg )
					{
						APIAsyncMsg async = ( APIAsyncMsg ) thisEvent;
						Message msg = async.getMessage();
						IMessageListener handler = async.getHandler();
						if ( null != handler )
						{
							handler.update( msg );
						}//endif
					}//endif
				}//end:processWorkerEvent
			};
	}

	/**
	 * Send this message to the supplied destination.
	 * All messages are to be delivered via event and
	 * routed asynchronously to their receiving handler.
	 * @param aMsg		Message to post.
	 * @param msgHandler object that is to receive this message.
	 */
	@SuppressWarnings("unused")
	public static void post( Message aMsg, IMessageListener msgHandler )
	{
		// post and postAndReturnReference differ only in returning the wrapper.
		APIAsyncMsg asyncMsg = new APIAsyncMsg( aMsg, msgHandler );
		if ( null != asyncMsg )
		{
			asyncMsg.addEvent(asyncMsg);
		}//endif
	}

	/**
	 * Post a message and return the instance reference.
	 */
	@SuppressWarnings("unused")
	public static APIAsyncMsg postAndReturnReference( Message aMsg, IMessageListener msgHandler )
	{
		APIAsyncMsg asyncMsg = new APIAsyncMsg( aMsg, msgHandler );
		if ( null != asyncMsg )
		{
			asyncMsg.addEvent(asyncMsg);
		}//endif
		return asyncMsg;
	}
};
