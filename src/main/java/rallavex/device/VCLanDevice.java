package rallavex.device;

import rallavex.configuration.ConfigurationManager;
import rallavex.message.Message;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

public class VCLanDevice extends Device implements ITimerListener
{
	private static final boolean DEBUG_OUTPUT = false; 
	private static final String UNKNOWN = "unknown";
    private String m_strVGAInResolution = null;
    private int m_nVCStartWaitTimerID = -1;
    private boolean m_attacted = false;

	public VCLanDevice()
	{
		m_deviceType = Device.VCLAN;
	} // end VCLanDevice

    // Reloads the VGA input resolution from the configuration; always returns true

    public boolean validateVGAInResolution()
    {
        m_strVGAInResolution = m_configMgr.getConfigVar("visualconcertinputresolution");
        return true;
    } // end validateVGAInResolution

    // Returns the VGA input resolution last read from the configuration.

    public String getVGAInResolution()
    {
        return m_strVGAInResolution;
    } // end getVGAInResolution




    public void onDeviceAttached(Message deviceAttachedMessage)
    {
        // -1 means there is no start-up wait timer. A repeated attach restarts the existing 3000
        // ms timer instead of subscribing a second one.
        if(m_nVCStartWaitTimerID == -1)
            m_nVCStartWaitTimerID = ThreadTimer.getInstance().subscribe(this, 3000, false);
        else
            ThreadTimer.getInstance().resetTimer(m_nVCStartWaitTimerID, 3000);

        m_strVGAInResolution = m_configMgr.getConfigVar("visualconcertinputresolution");


        String version = deviceAttachedMessage.parameterCount() > 4 ?
                deviceAttachedMessage.parameterAt(4) : "";
        m_attacted = true;
    } // end onDeviceAttached

	public boolean isAttached()
	{
		return m_attacted;
	}
    public void onDeviceError(Message deviceErrorMessage)
    {

    } // end onDeviceError


    public void onDeviceDetached()
    {
        // After detach the resolution is empty rather than null, until the next attach or
        // validateVGAInResolution reloads it.
        m_strVGAInResolution = "";
        m_attacted = false;
    } // end onDeviceDetached

	public static void initDefault()
	{
		ConfigurationManager.getInstance();
	} // end initDefault

    public boolean readyToPlay()
    {
           return true;
    } // end readyToPlay


    public boolean update(int nTimerID)
    {
        boolean bContinueUpdates = true;

        // The start-up wait timer started on attach has expired; stop its updates.
        if(nTimerID == m_nVCStartWaitTimerID)
        {
            // Set back to -1 so the next attach subscribes a new timer rather than resetting this
            // expired ID.
            m_nVCStartWaitTimerID = -1;
            bContinueUpdates = false;
        } // end if

        // Timer IDs other than the start-up wait keep their updates running.
        return bContinueUpdates;
    } // end update

    
} // end VCLanDevice
