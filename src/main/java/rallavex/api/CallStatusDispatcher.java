/*
 * Turns connection messages from MessageRegistrar into "notifycallstatus" notification strings for
 * API listeners. init subscribes this object to two identifiers in category 13 when listeners
 * appear, and unsubscribes once none are left. update routes each received message to
 * dispatchConnection or dispatchIncomingConnection. Those methods rewrite, escape and format the
 * parameter array before handing it to dispatch.
 */
package rallavex.api;

import java.text.MessageFormat;

import rallavex.constants.ConnectionStatus;
import rallavex.constants.ConnectionType;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

final class CallStatusDispatcher extends APIEvent implements IMessageListener
{
    public static final String RINGING = "ringing";
    public static final String VOICEONLY = "voiceonly";
    public static final String VIDEOCALL = "videocall";
    
    //-----------------
    // local variables
    //-----------------
    private boolean m_bInitialized = false;
    
    //-----------------
    // methods
    //-----------------
    
    protected synchronized void init(boolean hasListeners )
    {
        if (hasListeners)
        {
            // The flag keeps repeated init calls from subscribing the same listener twice.
            if( !m_bInitialized)
            {
	            MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
	            msgRegistrar.subscribe(13,
	                                   51,
	                                    this);
	            msgRegistrar.subscribe(13, 53, this);
            }
	        m_bInitialized = true;
        }
        else if (this.getListenerCount("notifycallstatus") <= 0)
        {
            MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
            
            // Removes this listener from all of its subscriptions at once. Because the flag is
            // cleared, the next init with listeners subscribes again.
            msgRegistrar.unsubscribe(this);
            
            m_bInitialized = false;
        
        }
    }
    public void update(Message message)
    {
        // Messages of other categories are ignored, and identifiers other than 51 and 53 fall
        // through with no notification.
        if (message.getCategory() != 13)
        {
            return;
        }

        int nType = message.getIdentifier();
        if (nType == 51)
        {
            dispatchConnection(message.getParameters());
        }
        else if (nType == 53)
        {
            dispatchIncomingConnection(message.getParameters());
        }
    }

    protected void dispatchConnection( String[] sConnectionParams )
    {
        // Fields appear in index order 9, 1, 5, 6, 3, 4, 8, 7, so the array must hold at least ten
        // entries.
        final String PATTERN = "notification:callstatus:{9}:{1}:{5}:{6}:{3}:{4}:{8}:{7}";
        
        String sID = sConnectionParams[1];
        String sState = sConnectionParams[3];
        String sRate = sConnectionParams[4];
        String sName = sConnectionParams[5];
        String sAddress = sConnectionParams[6];
        String sConnType = sConnectionParams[7];
        String sDirection = sConnectionParams[9];
        String sCauseCode = sConnectionParams[8];
        
        // on ringing status, report the state as "ringing"
        if (ConnectionStatus.asConstant(sState) == 6)
        {
            // Rewrites the caller's array in place, so the raw state and type values are replaced
            // before escaping.
            sConnectionParams[3] = RINGING;
        }
        
        // convert connection type to voice only or video call
        if (ConnectionType.isVoiceBased(ConnectionType.asConstantDisplay(sConnType)) == true)
        {
            sConnectionParams[7] = VOICEONLY;
        }
        else
        {
            sConnectionParams[7] = VIDEOCALL;
        }

        // escape parameters...
        String[] sParams = escapeParams( sConnectionParams );
        
        String sNotification = MessageFormat.format( PATTERN, sParams );
        dispatch("notifycallstatus", sNotification);
    }
    
    protected void dispatchIncomingConnection( String[] sConnectionParams )
    {
        // Reorders indices 0, 2, 3, 1. It uses the same event name as dispatchConnection, so both
        // kinds reach notifycallstatus listeners.
        final String PATTERN = "notification:incomingcall:{0}:{2}:{3}:{1}";
        
        String[] sParams = escapeParams( sConnectionParams );
        String sNotification = MessageFormat.format( PATTERN, sParams );
        dispatch("notifycallstatus", sNotification);
    }
}
