package rallavex.constants;

import rallavex.configuration.ConfigurationManager;
import rallavex.device.Device;
import rallavex.device.DeviceManager;
import rallavex.device.SpeakerphoneDevice;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.MicrosoftLCSServer;
import rallavex.directory.global.NortelServer;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.global.YahooServer;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;

/**
 * What this system can do right now: the networks it may dial (set by the configuration
 * handlers), the devices the main application reports (DeviceManager), its status variables,
 * and a few UI states.
 */
public class SystemSetting
{
	private static boolean ms_bH320 = false;
	private static boolean ms_bH323 = false;
	private static boolean ms_bLAN = false;
	private static boolean ms_bISDNGateway = false;
	private static boolean ms_bIPGateway = false;
	private static boolean ms_bDialIPGateway = false;
	private static boolean ms_bH320Voice = false;
	private static boolean ms_bPOTS = false;
	private static boolean ms_bVTX = false;
	private static boolean ms_bSpeakerphone = false;
	private static boolean ms_bCameraTracking = false;
	private static boolean ms_bMainCamera = true;
	private static boolean ms_b24Hour = false;
	private static boolean ms_bMPDemo = false;
	private static boolean ms_bAudioConfirmation = false;
	private static short ms_nDateFormat = 200;
	private static int ms_nMonitorStreamID = 0;
	private static String ms_strRingingTone = "ring.wav";
	private static String ms_strUserAlertTone = "alert.wav";
	private static PHashtable ms_gdsServerAddress = new PHashtable();

	/** Network interface names as the "interface" variable reports them, from code 102 on. */
	private static final String[] INTERFACES = { "ISDN_QUAD_BRI", "ISDN_PRI_T1", "ISDN_PRI_E1", "V35_RS449",
		"ISDN_SINGLE_BRI" };

	/** Native H.320 bandwidth of each interface in kbps. */
	private static final int[] INTERFACE_KBPS = { 512, 1472, 1920, 2048, 128 };

	private static ConfigurationManager cfg()
	{
		return ConfigurationManager.getInstance();
	}

	private static boolean status(String strVar)
	{
		return cfg().getConfigVarBoolean(strVar);
	}

	// ---- network interfaces in the slots

	/**
	 * The interface in the slot as the main application names it; one starting with 'U' means
	 * none is detected.
	 */
	public static String getInterfaceInSlot(int nSlot)
	{
		String strInterface = cfg().getConfigVar("interface", nSlot);
		return (strInterface == null || strInterface.length() == 0) ? "UNKNOWN" : strInterface;
	}

	/**
	 * 100: no interface, 102 quad BRI, 103 PRI T1, 104 PRI E1, 105 V.35/RS-449, 106 single BRI.
	 */
	public static short getInterfaceEnum(int nSlot)
	{
		int n = Constant.get(INTERFACES, getInterfaceInSlot(nSlot));
		return (short) ((n < 0) ? 100 : 102 + n);
	}

	public static boolean isSlotActive(int nSlot)
	{
		return getInterfaceEnum(nSlot) != 100;
	}

	/**
	 * True when either slot holds an interface.
	 */
	public static boolean isSlotActive()
	{
		return isSlotActive(0) || isSlotActive(1);
	}

	/**
	 * The bandwidth of line nLine of the slot, in kbps (0 when not in use).
	 */
	public static int getLineBandwidth(int nSlot, int nLine)
	{
		return rallavex.util.Math.atoi(cfg().getConfigVar("linebandwidth" + nSlot, nLine));
	}

	public static int getMaxH320Natively(int nSlot)
	{
		int n = getInterfaceEnum(nSlot) - 102;
		return (n >= 0 && n < INTERFACE_KBPS.length) ? INTERFACE_KBPS[n] : 0;
	}

	public static int getMaxH320Natively()
	{
		return java.lang.Math.max(getMaxH320Natively(0), getMaxH320Natively(1));
	}

	// ---- what may be dialled

	public static void enableH320(boolean bEnable)
	{
		ms_bH320 = bEnable;
	}

	public static boolean isH320Enabled()
	{
		return ms_bH320;
	}

	public static void enableH323(boolean bEnable)
	{
		ms_bH323 = bEnable;
	}

	public static boolean isH323Enabled()
	{
		return ms_bH323;
	}

	public static void connectToLAN(boolean bConnect)
	{
		ms_bLAN = bConnect;
	}

	public static boolean isConnectedToLAN()
	{
		return ms_bLAN;
	}

	/**
	 * The LAN port is in use: connected, and the link is up.
	 */
	public static boolean isLANPortActive()
	{
		String strSpeed = cfg().getConfigVar("lanportspeednegotiated");
		return ms_bLAN && !"down".equalsIgnoreCase(strSpeed) && !"none".equalsIgnoreCase(strSpeed);
	}

	public static boolean canDialH323()
	{
		return ms_bH323 && ms_bLAN;
	}

	public static boolean canDialSIP()
	{
		return SIPRegistrarStatus.isSIPEnabled() && ms_bLAN;
	}

	public static boolean canDialH320Natively()
	{
		return ms_bH320 && isSlotActive();
	}

	public static void enableISDNGateway(boolean bEnable)
	{
		ms_bISDNGateway = bEnable;
	}

	/**
	 * H.320 through a gateway on the IP side.
	 */
	public static boolean canDialH320Gateway()
	{
		return ms_bISDNGateway && canDialH323();
	}

	public static boolean canDialH320()
	{
		return canDialH320Natively() || canDialH320Gateway();
	}

	public static void enableIPGateway(boolean bEnable)
	{
		ms_bIPGateway = bEnable;
	}

	public static void setDialIPGateway(boolean bDial)
	{
		ms_bDialIPGateway = bDial;
	}

	public static boolean canDialIPGateway()
	{
		return ms_bIPGateway && ms_bDialIPGateway;
	}

	public static void setCanDialH320Voice(boolean bDial)
	{
		ms_bH320Voice = bDial;
	}

	public static boolean canDialH320Voice()
	{
		return ms_bH320Voice && canDialH320Natively();
	}

	public static void setDialPOTS(boolean bDial)
	{
		ms_bPOTS = bDial;
	}

	public static boolean canDialPOTS()
	{
		return ms_bPOTS;
	}

	public static void setCanDialVTX(boolean bDial)
	{
		ms_bVTX = bDial;
	}

	public static boolean canDialVTX()
	{
		return ms_bVTX && isVTXAttached();
	}

	public static void setCanDialSpeakerphone(boolean bDial)
	{
		ms_bSpeakerphone = bDial;
	}

	public static boolean canDialSpeakerphone()
	{
		return ms_bSpeakerphone && isSpeakerphoneAttached();
	}

	public static boolean canDialVoice()
	{
		return canDialH320Voice() || canDialPOTS() || canDialVTX() || canDialSpeakerphone();
	}

	// ---- devices and states the main application reports

	private static boolean attached(int nDeviceType)
	{
		return DeviceManager.getInstance().getDevice(nDeviceType) != null;
	}

	public static boolean isAudioMixerAttached()
	{
		return attached(Device.AUDIOMIXER);
	}

	public static boolean isVTXAttached()
	{
		return attached(Device.VTX);
	}

	public static boolean isVTXOffHook()
	{
		return isVTXAttached() && SpeakerphoneDevice.getOffHookState();
	}

	public static boolean isSpeakerphoneAttached()
	{
		return attached(Device.SPEAKERPHONE);
	}

	public static boolean isSpeakerphoneOffHook()
	{
		return isSpeakerphoneAttached() && SpeakerphoneDevice.getOffHookState();
	}

	public static boolean isHeadsetPresent()
	{
		return status("headsetpresent");
	}

	public static boolean isBluetoothEnabled()
	{
		return status("bluetoothenable");
	}

	public static int getTotalMicCount()
	{
		return rallavex.util.Math.atoi(cfg().getConfigVar("miccount"));
	}

	/**
	 * True unless the audio plays through the remote (external) loudspeaker.
	 */
	public static boolean isActiveLoudspeakerLocal()
	{
		return !"remote".equalsIgnoreCase(cfg().getConfigVar("activeloudspeaker"));
	}

	public static int getMinVolumeLocal()
	{
		return 0;
	}

	public static int getMaxVolumeLocal()
	{
		return 50;
	}

	public static int getMinVolumeRemote()
	{
		return 0;
	}

	public static int getMaxVolumeRemote()
	{
		return 50;
	}

	public static boolean IsFIPSSupported()
	{
		return status("fipssupported");
	}

	public static boolean canAccessTimeServer()
	{
		return ms_bLAN && !"off".equalsIgnoreCase(cfg().getConfigVar("timeserver"));
	}

	public static boolean isVideoFrameDebugEnabled()
	{
		return Boolean.getBoolean("rallavex.videoframedebug");
	}

	public static boolean isSystemAsleep()
	{
		return NativeAccess.isSystemAsleep();
	}

	/**
	 * Notifications flow once the start is complete.
	 */
	public static boolean isUIReady()
	{
		return NativeAccess.isNotificationsAllowed();
	}

	public static boolean isReducedUISize()
	{
		return SystemType.ms_bReducedUI;
	}

	// ---- UI states

	public static void setCameraTrackingStarted(boolean bStarted)
	{
		ms_bCameraTracking = bStarted;
	}

	public static boolean getCameraTrackingStarted()
	{
		return ms_bCameraTracking;
	}

	public static void setMainCameraPresent(boolean bPresent)
	{
		ms_bMainCamera = bPresent;
	}

	public static void setMonitorStreamID(int nID)
	{
		ms_nMonitorStreamID = nID;
	}

	public static int getMonitorStreamID()
	{
		return ms_nMonitorStreamID;
	}

	/**
	 * 200, 201 or 202: the date orders that DateFormat maps the "dateformat" choices to.
	 */
	public static void setDateFormat(short nFormat)
	{
		ms_nDateFormat = nFormat;
	}

	public static short getDateFormat()
	{
		return ms_nDateFormat;
	}

	public static void setFormatTo24Hour(boolean b24Hour)
	{
		ms_b24Hour = b24Hour;
	}

	public static boolean is24HourFormatSelected()
	{
		return ms_b24Hour;
	}

	public static void setRingingTone(String strWave)
	{
		ms_strRingingTone = strWave;
	}

	public static String getRingingTone()
	{
		return ms_strRingingTone;
	}

	public static void setUserAlertTone(String strWave)
	{
		ms_strUserAlertTone = strWave;
	}

	public static String getUserAlertTone()
	{
		return ms_strUserAlertTone;
	}

	public static void setMPDemoEnabled(boolean bEnabled)
	{
		ms_bMPDemo = bEnabled;
	}

	public static void setAudioConfirmationState(boolean bOn)
	{
		ms_bAudioConfirmation = bOn;
	}

	public static boolean canPlayAudioConfirmation()
	{
		return ms_bAudioConfirmation;
	}

	public static void setGDSServerAddress(int nServer, String strAddress)
	{
		if (strAddress != null) ms_gdsServerAddress.put(new Integer(nServer), strAddress);
	}

	// ---- directory registrations and system errors

	/** 1 while registered. */
	public static int getYahooDirectoryRegistrationStatus()
	{
		return YahooServer.getInstance().getRegistrationStatus();
	}

	public static int getMicrosoftLCSDirectoryRegistrationStatus()
	{
		return MicrosoftLCSServer.getInstance().getRegistrationStatus();
	}

	public static int getNortelSIPDirectoryRegistrationStatus()
	{
		return NortelServer.getInstance().getRegistrationStatus();
	}

	/**
	 * True when any global directory server has registered us.
	 */
	public static boolean anySuccessfulGDSRegistration()
	{
		RallavexGlobalDirectory gds = (RallavexGlobalDirectory) DirectoryServiceManager.getInstance().getService(3);
		for (int i = 0; gds != null && i < gds.getServerListSize(); i++)
		{
			if (gds.getServer(i).getRegistrationStatus() == 1) return true;
		}
		return false;
	}

	/**
	 * 1 while the main camera is missing, else 0.
	 */
	public static int getSystemErrors()
	{
		return ms_bMainCamera ? 0 : 1;
	}

	/**
	 * The errors, plus an alert while an enabled gatekeeper has not registered us.
	 */
	public static int getSystemErrorsAndAlerts()
	{
		return getSystemErrors() + ((GatekeeperStatus.gatekeeperEnabled() && !GatekeeperStatus.isGatekeeperDetected()) ? 1 : 0);
	}
}
