package rallavex.api;

import java.text.MessageFormat;

import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Monitors and dispatches mutestatus changes to interested listeners <br>
 * <i>(creates <tt>notification:mutestatus</tt>)
 * </i><br>
 */
final class MuteStatusDispatcher extends APIEvent implements IMessageListener {
    /** Whether or not I've subscribed to my messages. */
    private boolean m_bInitialized = false;

    protected synchronized void init(boolean bHasListeners) {
        if (bHasListeners) {
            if (!m_bInitialized) {
                // subscribe to messages I care about
                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

                msgRegistrar.subscribe(
                    6, 31, this
                );
            }

            m_bInitialized = true;
        }
        else {
            // see if anyone still listening for this event
            if (getListenerCount("notifymutestatus") <= 0) {
                // nobody wants to listen to this event -
                // unsubscribe from msgs i care about (performance)

                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

                msgRegistrar.unsubscribe(
                    6, 31, this
                );

                m_bInitialized = false;
            }
        }
    }

    /**
     * Format and dispatch the msg to any registered listener
     */
    protected void dispatchMuteStatus(String sLocation, String sConnectionID, String sIsMutedOn) {

        final String PATTERN = 
           "notification:mutestatus:{0}:{1}:{2}:{3}:{4}";

        final String MUTED    = "muted";
        final String NOT_MUTED  = "notmuted"; 

        String sIsMuted = (sIsMutedOn.equalsIgnoreCase("On") ? MUTED : NOT_MUTED);
        
        String sNotification = null;

        String sParams[] = null;

        if (sLocation.equalsIgnoreCase("near")) {
            
            sParams = new String[] {
                "near", 
                "near", 
                "near",
                "near",
                sIsMuted
            };
        }
        
        else if (sLocation.equalsIgnoreCase("far")) {
            IConferenceStats confStats = (IConferenceStats) InterfaceStore.getInstance().get("IConferenceStats");
            
            String sDisplayName = confStats.getConnectionName(sConnectionID);
            String sAddress    = confStats.getConnectionNumber(sConnectionID);
            
            sParams = new String[] {
                "far",
                sConnectionID,
                sDisplayName,
                sAddress,
                sIsMuted
            };

        }

        // the parameters we have must be encoded, so that a client app
        // can "reliably" use (re-parse) them.
        if (null != sParams) {
            sParams = escapeParams(sParams);

            // ask msg pareser class to create message from pattern and the
            // parameters
            sNotification = MessageFormat.format(PATTERN, sParams);

            dispatch("notifymutestatus", sNotification);
        }
    }

    public void update(Message msg) {
        // verify we care about the msg
        if (msg.getIdentifier() != 31)
            return;

        // if it's a mute message
        if (    msg.parameterCount() > 3  &&  
                msg.parameterAt(1).equalsIgnoreCase("mute")
        ) {
            // get mute info

         // far or near?
         String sLocation = msg.parameterAt(0);
            
         // connectionID should be contained in 3rd param
         String connID = msg.parameterAt(2);
            
          // on or off?
          String value = msg.parameterAt(3).toLowerCase();
          
		  dispatchMuteStatus(sLocation, connID,  value);
        }									
    }
}
