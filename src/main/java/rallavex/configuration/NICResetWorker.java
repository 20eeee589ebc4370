package rallavex.configuration;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.control.PopupPanel;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;

/**
 * Asynchronously starts the configuration of the NIC in a slot, showing a wait message
 * and listening for the configuration result.
 */
//Subclass an AsyncEvent class
final class NICResetWorker extends AsyncEvent {
    //---------------------------------------------------------------------[ Internal Class members ]-----
    private IConfigUserFeedback m_objUI = null;
    private int m_nSlot = 0;

    /**
     * Constructor saves input data into the correct places.
     *
     * @param objOwner parameter to initiate AsyncEvent super constructor
     * @param nSlotNum   slot of the NIC to be configured
     * @param objUI interface for reffering user messages back to...
     */
    public NICResetWorker(ConfigISDN objOwner, int nSlotNum, IConfigUserFeedback objUI) {
        super(objOwner, false);
        m_nSlot = nSlotNum;
        m_objUI = objUI;
        queue();
    }


    /**
     * Shows the wait message, starts the configuration listener and sends the NIC configuration command.
     */
    public void processAsynchEvent() {
        //Get handler
        ConfigISDN objHandler = (ConfigISDN) getSource();

        //Wait briefly for a UI
        if (m_objUI == null) {
            // Up to 4 checks 10 ms apart, about 40 ms in all, before the shared ConfigUserFeedback
            // instance is used.
            int nAttempts = 4;

            //Sleep for a while during up to 4 checks for UI
            while ((0 < nAttempts) && (null == m_objUI)) {
                BigBadMama.sleep(10);
                nAttempts--;
            }

            //Still no UI, use the default one
            if (null == m_objUI) {
                m_objUI = ConfigUserFeedback.getInstance();
            }
        }

        //If there is a handler...
        if (null != objHandler) {
            // The interface description is the only value substituted into the
            // NET_INTERFACE_WAIT_UPDATE text.
            final String sParams[] = {objHandler.getInterfaceDescription()};
            String sMsg = LanguageBuilder.translateTag("NET_INTERFACE_WAIT_UPDATE", sParams);

            //Display a message
            final PopupPanel msgPanel = m_objUI.showMessage("interface", SystemSetting.getInterfaceInSlot(m_nSlot), sMsg, 10 * 1000, true);

            //Create a listener
            NICConfigListener nicListener = new NICConfigListener(objHandler, 0, msgPanel, 10 * 1000, m_objUI);

            //Start the listener in its own thread
            new Thread(nicListener, "NICListener").start();

            //Enable NIC...
            if (!ConfigISDN.isSimulated(m_nSlot)) {
                // Simulated slots get no command, so the listener ends only through its timeout or
                // the nicupload check. The returned instance is not kept; sendMessage below is
                // static.
                NativeAccess.getInstance();

                //Send a message to configure the NIC
                String sConfigCmd = "nic config 0 start";
                // Any slot above 0 sends "nic config 1 start"; slot 0 or below keeps "nic config 0
                // start".
                if (m_nSlot > 0) {
                    sConfigCmd = "nic config 1 start";
                }
                // The listener subscribed in its constructor before this command is sent, so a
                // fast reply is not lost.
                NativeAccess.sendMessage(sConfigCmd);
            }
        }
    }
}
