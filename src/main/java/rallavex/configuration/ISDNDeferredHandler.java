package rallavex.configuration;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Waits for NICs to become reenabled after a call finishes.
 */
class ISDNDeferredHandler implements IMessageListener {

    //---------------------------------------------------------------------[ Internal Class members ]-----
    private ConfigISDN m_owner = null;
    private int m_nSlot = 0;
    private IConfigUserFeedback m_objUI = null;

    //-------------------------------------------------------------------------[ Public Methods ]-----
    //--- Public Accessors ---
    /**
     * Subscribes for notifications so the NIC is reconfigured once the system is no longer in a call
     *
     * @param owner ConfigISDN object that created the ISDNDeferredHandler
     * @param nSlot slot number of NIC to be configured
     * @param objUI maybe NULL be sure to account for this
     */
    public void resetOnHangup(ConfigISDN owner, int nSlot, IConfigUserFeedback objUI) {
        //If owner is null, then we can't do anything
        if (null == owner) {
            // Without an owner there is nothing to reconfigure later, so no subscription is made
            // and any earlier request stays as it was.
            return;
        }

        //Save owner, slot num and objUI variables
        m_owner = owner;
        // A second request before hangup overwrites the slot and UI, so only the latest request is
        // carried out.
        m_nSlot = nSlot;
        m_objUI = objUI;

        //Subscribe to updates (with fixed id)
        MessageRegistrar.getInstance().subscribe(5, 23, this);
    }


    /**
     * Reconfigures the NIC once the system is out of a call
     *
     * @param msg Message from message registrar.
     */
    public void update(Message msg) {
        //Determine message type
        switch (msg.getIdentifier()) {
            case 23:
                // Message 23 is ignored while still in a call, and the subscription is kept so the
                // next message checks again.
                if (!ConfigurationManager.getInstance().isSystemInCall()) {
                    if (null != m_owner) {
                        m_owner.reconfigNIC(m_nSlot, m_objUI);
                    }

                    //reset members to default values
                    m_nSlot = 0;
                    // Cleared so a later resetOnHangup starts from defaults.
                    m_objUI = null;

                    //Unsubscribe from further messages
                    MessageRegistrar.getInstance().unsubscribe(5, 23, this);

                    //Release handler
                    m_owner = null;
                }
                break;
        }
    }
}
