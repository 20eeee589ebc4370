package rallavex.device;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.Constant;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

/**
 * Abstract base class to define a signature for device classes. Each
 * concrete class is to be implemented with the private/public relevant
 * to only the given device such as VTX, VisualConcert, firewall, etc.
 */
public abstract class Device
{
    private static final boolean DEBUG_OUTPUT = false;

    // Enum-like types, and the device-type id
    public static final int UNKNOWN = 0;
    public static final int VISUAL_CONCERT = 1;
    public static final int VTX = 2;
    public static final int GATEKEEPER = 3;
    public static final int FIREWALL = 4;
    public static final int VCLAN = 5;
    public static final int SIP_REGISTRAR = 6;
    public static final int SPEAKERPHONE = 7;
    public static final int STORAGE = 8;
    public static final int AUDIOMIXER = 9;

    /**
     * Indexed by the type ids above, so a new type needs its name at the same position. For
     * example, AUDIOMIXER 9 maps to "audiomixer".
     */
    private static final String[] DEVICE_TYPES =
            {
                "unknown", "visualconcert", "vtx", "gatekeeper", "firewall", "vclan",
                "sipregistrar", "speakerphone", "storage", "audiomixer"
            };

    protected String m_strDeviceID = null;
    protected int m_deviceType = UNKNOWN;
    protected ConfigurationManager m_configMgr = null;

    public Device()
    {
        // The configuration manager is captured once, at construction.
        m_configMgr = ConfigurationManager.getInstance();
    }

    /**
     * Callback notification that the system has come up.
     */
    public void onSystemReady()
    {
    }

    public String toString()
    {
        return super.toString();
    }

    protected void setDeviceID(String deviceID)
    {
        m_strDeviceID = deviceID;
    }

    public String getDeviceID()
    {
        return m_strDeviceID;
    }
    
    public int getIntDeviceID()
    {
        return rallavex.util.Math.atoi(m_strDeviceID);
    }

    public int getDeviceType()
    {
        return m_deviceType;
    }

    public String getDeviceTypeText()
    {
        return Constant.get(DEVICE_TYPES, m_deviceType);
    }

    public static String getDeviceTypeText(int searchDeviceType)
    {
        return Constant.get(DEVICE_TYPES, searchDeviceType);
    }

    /**
     * every class must implement onDeviceAttached function.
     */
    public abstract void onDeviceAttached(Message deviceAttachedMessage);

    /**
     * every class must implement isAttached() function.
     */
    public abstract boolean isAttached();

    /**
     * Does nothing by default; derived classes may override.
     */
    public void onDeviceDetached()
    {
    }

    /**
     * Hook for subscribing to messages; does nothing by default.
     */
    public void doSubscribing()
    {
    }

    /**
     * All devices must implement onDeviceError function.
     */
    public abstract void onDeviceError(Message deviceErrorMessage);

    /**
     * base class can ignore ... derived can implement if you want
     * to get ON/OFFHOOK events
     */
    public void onDeviceStatus(String strStatusType)
    {
    }

    /**
     * base class can ignore ... derived can implement if you want
     * to get device info events
     */
    public void onDeviceInfo(String strInfoType)
    {
    	
    }
    
    /**
     * Resets static defaults; does nothing by default.
     */
    public static void initDefault()
    {
    }

    /**
     * Posts a status message carrying the pair {subType, newStatus}. It does nothing if either is
     * null or empty.
     */
    protected void sendAPIUpdate(String subType, String newStatus)
    {
        if ((subType == null) || (subType.length() == 0) ||
                (newStatus == null) || (newStatus.length() == 0))
        {
            return;
        }

        Message updateMessage = null;
        String[] msgContents = new String[2];
        msgContents[0] = subType;
        msgContents[1] = newStatus;
        
        updateMessage = MessageFactory.getInstance().getMessage(
                              13, 59
                              , msgContents);
        // Nothing is posted or traced when the factory returns no message.
        if (updateMessage != null)
        {
            MessageRegistrar.getInstance().post(updateMessage);

            // The trace text is built even when DEBUG_OUTPUT is false, because arguments are
            // evaluated before the call.
            Trace.traceDebug(DEBUG_OUTPUT, "#### API_SYS_STATUS MSG = " +
                                   updateMessage.toString());
       }
    }
}
