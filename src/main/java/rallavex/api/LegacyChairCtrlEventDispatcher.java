/*
 * Turns chair-control conference messages (identifier 5) into text events beginning with
 * "chaircontrol" for clients registered under "registerchaircontrol". The base class calls init
 * with whether listeners exist: the first call with listeners subscribes, and the subscription is
 * dropped once the listener count for the event name falls to zero. update reads the action from
 * parameter 0 and sends one or two events through dispatchChairEvent.
 */
package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

final class LegacyChairCtrlEventDispatcher extends APIEvent implements IMessageListener 
{
	private final String END_CONF 	 			= "end_conf";
	private final String HANGUP_TERM 			= "hangup_term";
	private final String LIST		 			= "list";
	private final String LIST_END	 			= "list_end";
	private final String TERM_NAME	 			= "term_name";
	private final String REL_CHAIR		 		= "rel_chair";
	private final String REQ_CHAIR				= "req_chair";
	private final String REQ_FLOOR				= "req_floor";
	private final String REQ_TERM_NAME			= "req_term_name";
	private final String REQ_VAS				= "req_vas";
	private final String SET_BROADCASTER		= "set_broadcaster";
	private final String SET_PASSWORD			= "set_password";
	private final String SET_TERM_NAME			= "set_term_name";
	private final String VIEW		 			= "view";
	private final String VIEW_BROADCASTER		= "view_broadcaster";
	private final String CHAIRCTRL				= "chaircontrol";
	private final String TERMINAL				= "terminal";

	private final String TERM_JOINED			= "joined conference";
	private final String TERM_LEFT				= "left conference";
	
	private final String DEL_TERM				= "del_term";
	private final String JOIN_TERM				= "term_joined";

  /**
   * Constructor
   */
	  public LegacyChairCtrlEventDispatcher() 
	  {
	  }

  /**
   * Subscribes to or unsubscribes from conference messages
   * depending on whether there are listeners.
   */
  	protected synchronized void init(boolean bHasListeners) 
  	{
	  	if (bHasListeners)
	  	{
	  		// m_bInitialized keeps repeated calls with listeners present from subscribing a second
	  		// time.
	  		if (!m_bInitialized)
	  		{
	  			MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
	  			msgRegistrar.subscribe(5, this);

			  	m_bInitialized = true;
			}
		}
	  	else
	  	{
	  		// A false bHasListeners alone does not unsubscribe; the count for this event name must
	  		// also be zero or less.
	  		if ( getListenerCount(API_VX_CHAIRCONTROL_EVENT) <= 0 )
	  		{
		  		MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
	  			msgRegistrar.unsubscribe(5, this);

	  			m_bInitialized = false;
	  		}
	  	}
	}

    /**
     * This is called when a message is subscribed to is created or posted.
     * When this happens, an event will be passed into this class via
     * this method.
     * 
     * @param msg The message to be processed
     */
  	public void update(Message msg) 
  	{
  		Trace.traceDebug("ChairControlCommands: chaircontrol msg recieved msg = " + msg.toString());
  		// Stays null for any action other than termJoin, termDrop and termView, so such messages
  		// send nothing.
  		String sEvent = null;
  		
  		String sAction = msg.parameterAt(0);
  		// For termJoin with "T1" in parameter 2, "chaircontrol term_joined T1" goes out here and
  		// "chaircontrol terminal T1 joined conference" goes out in the final dispatch below.
  		if( sAction.equals("termJoin") ) {
  	  		sEvent = CHAIRCTRL + " " + JOIN_TERM + " " + msg.parameterAt(2);
  			dispatchChairEvent(sEvent);
    		sEvent = CHAIRCTRL + " " + TERMINAL + " " + msg.parameterAt(2) 
    					+ " " + TERM_JOINED; 
  		}
  		else if( sAction.equals("termDrop") ) {
  	  		// termDrop follows the same two-event pattern, using del_term and then "left
  	  		// conference".
  	  		sEvent = CHAIRCTRL + " " + DEL_TERM + " " + msg.parameterAt(2);
  			dispatchChairEvent(sEvent);
    		sEvent = CHAIRCTRL + " " + TERMINAL + " " + msg.parameterAt(2) 
    					+ " " + TERM_LEFT; 
  		}
  		else if( sAction.equals("termView") ) {
	  		// termView sends a single event; parameters 2 and 3 are appended as they are, e.g.
	  		// "chaircontrol view A B".
	  		sEvent =  CHAIRCTRL + " " + VIEW + " " + msg.parameterAt(2) + " " + msg.parameterAt(3);
  		}

  		// if an event was built, send it out
		if ((sEvent != null) && (sEvent.length() > 0))
		{
			dispatchChairEvent(sEvent);
		}

  	}

	/**
	 * Dispatches a ChairControl event
	 * @param sEvent String
	 */
	protected void dispatchChairEvent(String sEvent)
	{
      	// Every chair-control event goes out under the one event name that init also uses to count
      	// listeners.
      	dispatch(API_VX_CHAIRCONTROL_EVENT, sEvent);
	}

  	static private final String API_VX_CHAIRCONTROL_EVENT	= "registerchaircontrol";

	/**
	 * Read and written only inside the synchronized init, and records whether the message 5
	 * subscription is active.
	 */
	private boolean m_bInitialized = false;

}
