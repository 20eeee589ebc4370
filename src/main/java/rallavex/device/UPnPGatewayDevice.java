/*
 * Tracks a UPnP internet gateway from attach, detach and error messages, keeping its identity
 * strings, WAN address and an error cause code with a translatable tag. onDeviceAttached reads
 * identity from message parameters 4 to 8, or passes an "error" connect state to onDeviceError,
 * which maps the error text to a cause code. Attach, detach and the first error each send one API
 * update only on a state change. Each handler that passes its guards ends by asking the system
 * status updater to refresh, and onDeviceDetached restores every field to its starting value.
 */
package rallavex.device;

import rallavex.constants.Constant;
import rallavex.constants.LanguageBuilder;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.util.BigBadMama;

public class UPnPGatewayDevice extends Device implements IMessageListener
{
	private static final boolean DEBUG_OUTPUT = false;

	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_IPFORWARD = 1;
	public static final int ERROR_NO_PORTFORWARD = 2;
	public static final int ERROR_NO_WANADDRESS = 3;
	public static final int ERROR_UPNP_NOT_FOUND = 4;
	public static final int ERROR_MULTIPLE_UPNP_FOUND = 5;
	public static final int ERROR_PORT_CLEARING_FAILED = 6;
	
	/**
	 * Entries follow the order of the ERROR_ constants, so index k is the message text for code k;
	 * ERROR_LANGUAGE_TAGS keeps the same order, so a new code needs an entry at the same position
	 * in both arrays.
	 */
	private static final String [] ERROR_STRING = 
		{
			"success",
			"upnp-no-ip-forward-service",
			"upnp-no-port-forward",
			"upnp-no-ext-wan-address",
			"upnp-IGD-not-found",
			"upnp-multiple-IGDs",
			"upnp-port-forward-clearing-failure"
		};

	private static final String [] ERROR_LANGUAGE_TAGS = 
		{
			"OK_STR",
			"ERROR_NO_IPFORWARD",
			"ERROR_NO_PORTFORWARD",
			"ERROR_NO_WANADDRESS",
			"ERROR_UPNP_NOT_FOUND",
			"ERROR_MULTIPLE_UPNP_FOUND",
			"ERROR_PORT_CLEARING_FAILED"
		};
	
	private boolean m_connected = false;
	private String m_friendlyName = null;
	private String m_manufacturer = null;
	private String m_modelName = null;
	private String m_modelNumber = null;
	private ISystemStatusUpdater m_statsUpdaterInterface = null;

	/**
	 * Placeholder until an attach message supplies the address; onDeviceDetached restores it.
	 */
	private String m_ipWANAddress = "0.0.0.0";

	private int m_causeCode = ERROR_NONE;
	private String m_causeCodeLanguageTag = "OK_STR";

	public static final String UPNP_TYPE = "upnp";

	public UPnPGatewayDevice()
	{
		m_deviceType = Device.FIREWALL;
	}

	public String toString()
	{
		String rc;
		// A null manufacturer means no attach or error details have arrived since construction or
		// the last detach, so only the base description is used.
		if (m_manufacturer == null)
		{
			rc = super.toString();
		}
		else
		{
			rc = m_strDeviceID;
			rc += " " + m_friendlyName;
			rc += " " + m_manufacturer;
			rc += " " + m_modelName;
			rc += " " + m_ipWANAddress;
			rc += " Raw Cause Code " + getCauseCode();
			rc += " " + (m_connected?"Connected":"Disconnected");
		} // end if..else
		return rc;
	} // end toString
	
	public void update(Message aMessage)
	{
	} // end update
	
	public boolean isAttached() { return m_connected; }

	public void onDeviceAttached(Message aMessage)
	{
		if (aMessage == null) return;
		String strDeviceID = aMessage.parameterAt(1);
		String strConnectState = aMessage.parameterAt(2);
		String strDeviceName = aMessage.parameterAt(3);
		// After onDeviceError returns, execution still falls through below, so an error report
		// also marks the gateway connected and sends "attached" if it was disconnected.
		if (strConnectState.equals("error"))
		{
			onDeviceError(aMessage);
		}
		else
		{
			// With fewer than 9 parameters the stored fields stay unchanged and the method returns
			// without marking the device connected or refreshing status.
			if (aMessage.parameterCount() < 9) return;

			m_friendlyName = aMessage.parameterAt(4);
			m_friendlyName = BigBadMama.removeQuotes(m_friendlyName);
			m_friendlyName = BigBadMama.nullCheck(m_friendlyName);

			m_manufacturer = aMessage.parameterAt(5);
			m_manufacturer = BigBadMama.removeQuotes(m_manufacturer);
			m_manufacturer = BigBadMama.nullCheck(m_manufacturer);

			m_modelName = aMessage.parameterAt(6);
			m_modelName = BigBadMama.removeQuotes(m_modelName);
			m_modelName = BigBadMama.nullCheck(m_modelName);

			// Unlike the three fields above, model number and WAN address are not stripped of
			// quotes.
			m_modelNumber = aMessage.parameterAt(7);
			m_modelNumber = BigBadMama.nullCheck(m_modelNumber);

			m_ipWANAddress = aMessage.parameterAt(8);
			m_ipWANAddress = BigBadMama.nullCheck(m_ipWANAddress);
		}

		// Sending only on the disconnected-to-connected transition keeps repeated attach messages
		// from resending "attached".
		if (m_connected == false)
		{
			String strAPIString = Device.getDeviceTypeText(Device.FIREWALL);
			sendAPIUpdate(strAPIString,
				"attached");
		} // end if

		m_connected = true;
		refreshSystemStatusUpdater();

	} // end onDeviceAttached

	// --------------------------------------------------------------------------------
	
	public void onDeviceStatus(String strStatusType)
	{
		
	} // end onDeviceStatus

	// --------------------------------------------------------------------------------

    public String getFriendlyName() 
    { 
        return m_friendlyName;
    } // end getFriendlyName

    public String getManufacturer() 
    {
        return m_manufacturer;
    } // end getManufacturer

    public String getModelName() 
    {
        return m_modelName;
    } // end getModelName

    public String getModelNumber() 
    {
        return m_modelNumber;
    } // end getModelNumber

    public String getIpWANAddress() 
    { 
        return m_ipWANAddress;
    } // end getIpWANAddress

    public int getCauseCode() { return m_causeCode; }

    public String getCauseCodeTranslatedText() 
    { 
    	String rc = LanguageBuilder.translateTag(m_causeCodeLanguageTag);
    	
    	rc = BigBadMama.removeQuotes(rc);
    	
    	return rc;
    } // end getCauseCodeTranslatedText

    public int getErrorCode() { return m_causeCode; } // end getErrorCode
    
    public void onDeviceDetached()
    {
		// "detached" is sent only if the gateway was connected, so a second detach is silent.
		if (m_connected)
		{
			String strAPIString = getDeviceTypeText(Device.FIREWALL);
			sendAPIUpdate(strAPIString, "detached");
		} // end if

    	m_connected = false;

		m_friendlyName = null;
		m_manufacturer = null;
		m_modelName = null;
		m_modelNumber = null;
    	m_ipWANAddress = "0.0.0.0";
    	m_causeCode = ERROR_NONE;
    	// Resetting the tag together with the code keeps getCauseCodeTranslatedText in step with
    	// getCauseCode.
    	m_causeCodeLanguageTag = ERROR_LANGUAGE_TAGS[ERROR_NONE];
    	
		refreshSystemStatusUpdater();
    } // end onDeviceDetached

    public void onDeviceError(Message aMessage)
    {
        if ((aMessage == null) || (aMessage.parameterCount() < 7)) return;
        m_friendlyName = aMessage.parameterAt(5);
        m_friendlyName = BigBadMama.removeQuotes(m_friendlyName);
        m_friendlyName = BigBadMama.nullCheck(m_friendlyName);
        // Error messages carry no separate model name, so the friendly name is reused; here the
        // name is parameter 5, the manufacturer parameter 6 and the error text parameter 4.
        m_modelName = m_friendlyName;

        m_manufacturer = aMessage.parameterAt(6);
        m_manufacturer = BigBadMama.removeQuotes(m_manufacturer);
        m_manufacturer = BigBadMama.nullCheck(m_manufacturer);

        m_modelNumber = BigBadMama.nullCheck(null);

        m_ipWANAddress = BigBadMama.nullCheck(null);

        String errorType = aMessage.parameterAt(4);

        // new error, send API update
        boolean sendAPIFlag = false;
        // Only the first error since the code was last ERROR_NONE sends an API update; later
        // errors just overwrite the code until a detach resets it.
        if(m_causeCode == ERROR_NONE)
        	sendAPIFlag = true;

        m_causeCode = Constant.get(ERROR_STRING, errorType);
    	m_causeCodeLanguageTag = Constant.get(ERROR_LANGUAGE_TAGS, m_causeCode);

        if(sendAPIFlag)
        {
	        String strAPIString = getDeviceTypeText(Device.FIREWALL);
			sendAPIUpdate(strAPIString,	errorType);
        }

		refreshSystemStatusUpdater(); 
    } // end onDeviceError

	private void refreshSystemStatusUpdater()
	{
		// The updater is looked up lazily and the lookup is retried on each call until the store
		// returns one; if none is registered, the refresh is skipped.
		if (m_statsUpdaterInterface == null)
		{
			m_statsUpdaterInterface =
				(ISystemStatusUpdater)InterfaceStore.getInstance().get(
					"ISystemStatusUpdater");
		} // end if

		if (m_statsUpdaterInterface != null)
		{
			m_statsUpdaterInterface.refreshSystemStatus(1);
		} // end if
		
	} // end refreshSystemStatusUpdater

	public static void initDefault()
	{
	} // end initDefault

} // end UPnPGatewayDevice
