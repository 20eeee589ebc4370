package rallavex.configuration;

import rallavex.control.PopupPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;

/**
 * This private class listens for the message that this NIC has completed configuration.
 * Accepts IMessageListener interface.
 */
final class NICConfigListener implements Runnable, IMessageListener {
    //---------------------------------------------------------------------[ Internal Class members ]-----
    private ConfigISDN m_owner;
    private PopupPanel m_msgPanel;
    private int m_nTimeout;
    private boolean m_bReceivedResponse = false;
    private String m_sResponse = "";
    private int m_nSlotNum = 0;
    IConfigUserFeedback m_objUI = null;

    //-------------------------------------------------------------------------[ Public Methods ]-----
    //--- Public Accessors ---

    /**
     * Constructor for NICConfigListener, registers for message subscription.
     * Members are initialized as well.
     *
     * @param nSlotNum      slot that new NIC will reside in
     * @param msgPanel      PopupPanel that has the current message
     * @param nTimeout      timeout for listener operation
     * @param objUI         UI feedback object
     * @param owner         ConfigISDN object that created the listener
     */
    public NICConfigListener(ConfigISDN owner, int nSlotNum, PopupPanel msgPanel, int nTimeout, IConfigUserFeedback objUI) {
        //Initialize parameter vars in member variables
        m_owner = owner;
        m_msgPanel = msgPanel;
        m_nTimeout = nTimeout;
        m_nSlotNum = nSlotNum;
        m_objUI = objUI;

        //Subscribe for the NIC configuration response
        MessageRegistrar registrar = MessageRegistrar.getInstance();
        // The subscription is made here, before the thread runs, so a reply can be stored even if
        // it arrives before run() starts; run() removes it when it ends.
        registrar.subscribe(5, 27, this);
    }


    /**
     * Update called by MessageRegistrar.
     * For a "config" message about the correct slot, the response is stored.
     *
     * @param msg message from the message registrar
     */
    public void update(Message msg) {
        //Get first message parameter
        String sType = msg.parameterAt(0);

        //If this message pertains to the NIC, we have to check a few more things...
        if (sType.equals("config")) {
            //Get second message parameter
            int nSlotNum = Integer.parseInt(msg.parameterAt(1));

            //If this pertains to the NIC in the corret slot...
            if (nSlotNum == m_nSlotNum) {
                //Get third message parameter and store it
                m_sResponse = msg.parameterAt(2);

                //Set the member that keeps track of whether we got the response or not to TRUE for this thread's Run method
                m_bReceivedResponse = true;
            }
        }
    }


    /**
     * Run method called when thread invoked.
     * Until a response arrives or the timeout passes, sleep for 1 second at a time.
     */
    public void run() {
        //Used to time when to stop listening for message
        int nTimeElapsed = 0;

        //get ConfigManager instance
        ConfigurationManager myMgr = ConfigurationManager.getInstance();

        //While no response and the timeout has not passed
        while (!m_bReceivedResponse && nTimeElapsed <= m_nTimeout) {
            //Put thread to sleep
            BigBadMama.sleep(1000);

            //Keep track of time
            nTimeElapsed += 1000;

            // From the third second on, the nicupload config var is also polled, and a true value
            // ends the wait without a reply. The time check follows the increment, so with a 10000
            // ms timeout and no reply the loop sleeps 11 times (11000 ms).
            if (nTimeElapsed > 2000) {
                //If the NIC reports that is's loaded with firmware
                String sIsNicUploaded = myMgr.getConfigVar("nicupload");
                if (ConfigDefaultItem.isTrue(sIsNicUploaded)) {
                    //then get outta here
                    break;
                }
            }
        }

        //Unsubscribe from notifications
        MessageRegistrar registrar = MessageRegistrar.getInstance();
        // Removes every subscription of this listener, so update() stores nothing after the wait
        // has ended.
        registrar.unsubscribe(this);

        // Post actions also run on timeout, when m_sResponse is still the empty string.
        if (null != m_owner) {
            //This is done to give it a little more time
            if (nTimeElapsed < 2000) {
                // Reached only when the loop ended within the first second, e.g. a reply during
                // the first sleep (elapsed 1000), so the NIC gets 1.5 s more before post actions.
                BigBadMama.sleep(1500); //Give it extra time
            }

            //Set nic variables and reset brick if necessary
            m_owner.doNICConfigPostActions(m_msgPanel, m_nSlotNum, m_sResponse, m_objUI);
        }
    }
}
