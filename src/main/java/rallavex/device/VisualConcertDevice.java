package rallavex.device;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PopupFrame;
import rallavex.message.Message;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * Device type 1. Each attach opens a 3000 ms settling window, and readyToPlay reports false until
 * that window has passed with no further attach.
 */
public class VisualConcertDevice extends Device implements ITimerListener {

	/** Flag to control debug output to the console */
	private static final boolean DEBUG_OUTPUT = false;
	private static final String UNKNOWN = "unknown";
	
	/** The input resolution of the VisualConcert that is currently attached. */
	private String m_strVGAInResolution = null;
	/**
	 * -1 means no startup wait is pending. readyToPlay and update both depend on this sentinel.
	 */
	private int		m_vcStartWaitTimerID = -1;
	private boolean m_attacted = false;
		
	/**
	 * Constructor for VisualConcert device.
	 */
	public VisualConcertDevice()
	{
		m_deviceType = Device.VISUAL_CONCERT;
	}
	
	
	/**
	 * This call will get the input resolution of the VisualConcert that is attached.
	 * This is then verified to make sure it is a valid value before being returned.
	 * 
	 * @return <code>true</code> if a valid input resolution is attached. <code>false</code> otherwise.
	 */
	public boolean validateVGAInResolution(){
		
		//Get the resolution of the attached VisualConcert
		m_strVGAInResolution = m_configMgr.getConfigVar("visualconcertinputresolution");
		
		//Check to see if a valid resolution was returned.
		if((m_strVGAInResolution == null) || 
		   (m_strVGAInResolution.length() == 0) ||
		   (m_strVGAInResolution.equals("---")) ||
		   (m_strVGAInResolution.equals(VisualConcertDevice.UNKNOWN)))
		{
			//Invalid resolution
			return false;
		}
		
		//Valid Resolution
		return true;
		
	}
	
	
	/**
	 * Will get the current resolution of the VisualConcert that is attached.
	 * 
	 * @return A String value that represents the current resolution of the VisualConcert that is attached.
	 */
	public String getVGAInResolution(){
		// Null until an attach or validateVGAInResolution has read the config, and "" after a
		// detach. The value is not checked here.
		return m_strVGAInResolution;
	}


	@Override
	/**
	 * This handler will be called when the VisualConcert device is attached.
	 * It will update the configuration accordingly.
	 * 
	 * @param deviceAttachedMessage
	 */
	public void onDeviceAttached(Message deviceAttachedMessage) {
		
		//Start a 3000msec startup wait timer; subsequent calls to device attached reset that timer.
		if (m_vcStartWaitTimerID == -1) {
			// Only the first attach subscribes. Later attaches restart the same timer, so repeated
			// attach messages extend one wait instead of stacking several timers.
			m_vcStartWaitTimerID = ThreadTimer.getInstance().subscribe(this, 3000, false);
		} else {
			ThreadTimer.getInstance().resetTimer(m_vcStartWaitTimerID, 3000L);
		}

		// Read without validation. Callers use validateVGAInResolution to reject null, "", "---"
		// and "unknown".
		m_strVGAInResolution = m_configMgr.getConfigVar("visualconcertinputresolution");
		
		//Get the software revision of this VisualConcert
		String strSoftwareRevision = "";

		// The revision is parameter index 4, the fifth parameter. With four or fewer parameters
		// the stored version becomes "".
		if(deviceAttachedMessage.parameterCount() > 4)
			strSoftwareRevision = deviceAttachedMessage.parameterAt(4);
		m_configMgr.setConfigVar("visualconcertsoftwareversion", strSoftwareRevision, false);

		m_configMgr.setConfigVar("visualconcertenabled", "True", false);
		m_attacted = true;

	}
	public boolean isAttached() {
		return m_attacted;
	}

	@Override
	public void onDeviceError(Message deviceErrorMessage) {
	
	}

	@Override
	/**
	 * This handler will be called to deal with the disconnecting of the VisualConcert device.
	 * It will reset all VisualConcert related information.
	 */
	public void onDeviceDetached() {
		
		//Reset the input resolution value
		m_strVGAInResolution = "";
		
		//Reset the configuration data for this VisualConcert
		m_configMgr.setConfigVar("visualconcertenabled", "False", false);
		// Clears the same keys that initDefault sets, except vcnxdisplaypluggedin.
		m_configMgr.setConfigVar("visualconcertsoftwareversion", "", false);
		m_configMgr.setConfigVar("visualconcertinputresolution", "", false);
		m_configMgr.setConfigVar("visualconcertoutputresolution", "", false);
		m_attacted = false;
		
		//Message box popup
		PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("VC_DISCONNECTED"), //message
												null,								  //buttonOne
												null,								  //buttonTwo
												10000L							      //timeout										
		);//showMessageBox
				
	}
	
	/**
	 * Writes the detached-state defaults through the singleton, so no instance is needed.
	 */
	public static void initDefault() {
		ConfigurationManager configMgr =  ConfigurationManager.getInstance();
		configMgr.setConfigVar("visualconcertenabled", "False", false);
		configMgr.setConfigVar("visualconcertsoftwareversion", "", false);
		configMgr.setConfigVar("visualconcertinputresolution", "", false);
		configMgr.setConfigVar("visualconcertoutputresolution", "", false);
		configMgr.setConfigVar("vcnxdisplaypluggedin", "False", false);
	}
	
	/**
	 * True before any attach, or once 3000 ms have passed since the last attach.
	 */
	public boolean readyToPlay() {
		
		boolean rc = false;
		if (m_vcStartWaitTimerID == -1) {
			rc = true;
		}
		
		return rc;
	}
	@Override
	public boolean update(int nTimerID) {
		boolean bContinueUpdates = true;
		
		// Only the startup wait timer clears the pending state. Returning false ends its updates,
		// and other timer IDs keep returning true.
		if (nTimerID == m_vcStartWaitTimerID) {
			m_vcStartWaitTimerID = -1;
			bContinueUpdates = false;
		}
		
		return bContinueUpdates;
	}
}
