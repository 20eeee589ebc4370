package rallavex.configuration;

import java.io.File;

import rallavex.conference.ConferenceStats;
import rallavex.interfaces.IConfigManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.constants.SystemPath;
import rallavex.util.trace.Trace;

/**
 * Reads and writes the configuration variables. Every write goes through the validation, on-set
 * and on-change handlers that ConfigHashBuilder maps to the variable, and is then posted as a
 * (4,19) [name, value] message. Widgets ask for a change by posting (4,18) [name, value].
 */
public class ConfigurationManager implements IMessageListener, IConfigManager
{
	protected static ConfigurationManager ms_instance = null;

	private static boolean ms_bRunningOOB = false;

	private ConfigHashBuilder m_configHash = new ConfigHashBuilder();
	private boolean m_bStartupConfigDone = false;
	private boolean m_bRebootNeeded = false;
	private boolean m_bBatchUpdate = false;
	private boolean m_bSWUpdateCheck = false;
	private boolean m_bOtherGDSChangeInProgress = false;
	private PVector m_vecSnapshots = new PVector();
	private Object m_contentState = null;
	private String m_sCurrentGroup = null;

	protected ConfigurationManager()
	{
	}

	/**
	 * The one instance is the journal manager, which passes everything on to this class.
	 */
	public static ConfigurationManager getInstance()
	{
		return ConfigJournalManager.getInstance();
	}

	protected void init()
	{
		m_configHash.initHashes();
		ConfigUserFeedback.createInstance();
		InterfaceStore.getInstance().set("IConfigManager", this);
		MessageRegistrar.getInstance().subscribe(4, 18, this);
	}

	/**
	 * (4,18) [name, value]: a widget asks for a change.
	 */
	public void update(Message msg)
	{
		if (msg.isMatch(4, 18, 2))
			setConfigVar(msg.parameterAt(0), msg.parameterAt(1), true, ConfigUserFeedback.getInstance());
	}

	public ConfigHashBuilder getConfigHash()
	{
		return m_configHash;
	}

	// ---------------------------------------------------------------- get

	public String getConfigVar(String sVarName)
	{
		return getConfigVar(sVarName, true);
	}

	public String getConfigVar(String sVarName, boolean bDoChecks)
	{
		String sValue = m_configHash.getOnGetHandler(sVarName).get(sVarName, bDoChecks);
		return (null == sValue) ? "" : sValue;
	}

	public String getConfigVar(String sVarName, int nInstance)
	{
		return getConfigVar(Configuration.getNormalizedVarName(sVarName, nInstance));
	}

	public boolean getConfigVarBoolean(String sVarName)
	{
		return rallavex.util.Math.atoiBoolean(getConfigVar(sVarName));
	}

	public int getConfigVarInt(String sVarName)
	{
		return rallavex.util.Math.atoi(getConfigVar(sVarName));
	}

	// ---------------------------------------------------------------- set

	public boolean setConfigVar(String sVarName, int nInstance, String sVarValue, boolean bPostUpdateMsg)
	{
		return setConfigVar(Configuration.getNormalizedVarName(sVarName, nInstance), sVarValue, bPostUpdateMsg);
	}

	public boolean setConfigVar(String sVarName, String sVarValue, boolean bPostUpdateMsg)
	{
		return setConfigVar(sVarName, sVarValue, bPostUpdateMsg, ConfigUserFeedback.getInstance());
	}

	/**
	 * Validates the value, then stores it through setConfigVarWithoutValidation. A value the
	 * validation handler refuses is not stored; the handler tells the user why through objUI. A
	 * null value (one an API command could not translate) is refused before validation.
	 */
	public boolean setConfigVar(String sVarName, String sVarValue, boolean bPostUpdateMsg, IConfigUserFeedback objUI)
	{
		if (null == objUI)
			objUI = ConfigUserFeedback.getInstance();

		if (null == sVarValue || !m_configHash.getValidationHandler(sVarName).isValid(sVarName, sVarValue, objUI))
		{
			Trace.traceDebug(this, "setConfigVar: " + sVarName + " refused " + sVarValue);
			return false;
		}

		return setConfigVarWithoutValidation(sVarName, sVarValue, bPostUpdateMsg, objUI);
	}

	public boolean setConfigVarWithoutValidation(String sVarName, String sVarValue, boolean bPostUpdateMsg, IConfigUserFeedback objUI)
	{
		if (null == objUI)
			objUI = ConfigUserFeedback.getInstance();

		if (!m_configHash.getOnSetHandler(sVarName).set(sVarName, sVarValue))
			return false;

		boolean bResult = m_configHash.getOnChangeHandler(sVarName).onChange(sVarName, sVarValue, objUI);

		if (bPostUpdateMsg)
			postVarChangedMsg(sVarName, sVarValue);

		return bResult;
	}

	/**
	 * Deletes the var, and the file of its lines when it is a multi-line var.
	 */
	public boolean deleteConfigVar(String sVarName)
	{
		File file = new File(getMultiVarFileName(sVarName));
		boolean bResult = Configuration.delete(sVarName);
		if (file.exists())
			bResult = file.delete();
		return bResult;
	}

	public void postVarChangedMsg(String sVarName, String sVarValue)
	{
		String[] strValues = { sVarName, sVarValue };
		MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(4, 19, strValues));
	}

	public void postChoiceUpdateMsg(String sChoiceName)
	{
		ConfigurationChoice.postChoiceUpdateMsg(sChoiceName);
	}

	// ---------------------------------------------------------------- multi-line vars

	/**
	 * A multi-line var is a file of lines in the DAT folder, which the firmware shares; its
	 * name is lower case, as ConfigurationChoice.getChoiceFromDat reads it.
	 */
	private static String getMultiVarFileName(String sVarName)
	{
		return SystemPath.DAT + (sVarName + ".dat").toLowerCase();
	}

	/**
	 * The lines of a multi-line var (its choices while it has none); empty when there are none.
	 */
	public PVector getMultiConfigVar(String sVarName)
	{
		PVector vecResult = new PVector();
		PVector vecLines = ConfigurationChoice.getChoiceFromDat(sVarName);
		if (null != vecLines)
			vecResult.addAll(vecLines);
		return vecResult;
	}

	public boolean setMultiConfigVar(String sVarName, PVector vecValues)
	{
		return setMultiConfigVar(sVarName, vecValues, ConfigUserFeedback.getInstance());
	}

	public boolean setMultiConfigVar(String sVarName, PVector vecValues, IConfigUserFeedback objUI)
	{
		if (null == sVarName || null == vecValues)
			return false;
		return BigBadMama.generateFile(getMultiVarFileName(sVarName), vecValues);
	}

	// ---------------------------------------------------------------- startup

	/**
	 * Runs the on-change handlers of the vars that are on at boot: the networks (into
	 * SystemSetting), a software update just done, the speed generation, the out-of-box setup.
	 * Then the model (SystemType, its choices) and the language are applied as a change applies
	 * them, through their validation and on-change handlers. Then queues the work that waits for
	 * the UI.
	 */
	public void doStartupConfig()
	{
		IConfigUserFeedback objUI = ConfigUserFeedback.getInstance();
		String[] sBootVars = { "connecttomylan", "isdnh320enable", "iph323enable", "sipenable", "softupdated", "generatespeeds", "outofbox" };
		for (int i = 0; i < sBootVars.length; i++)
		{
			String sValue = getConfigVar(sBootVars[i], false);
			if (ConfigDefaultItem.isTrue(sValue))
				m_configHash.getOnChangeHandler(sBootVars[i]).onChange(sBootVars[i], sValue, objUI);
		}
		// the networks' handler groups reboots and asks for one, as a change would: at start the
		// unit already runs with these values, so neither is left behind
		setRebootFlag(false);
		objUI.groupReboots(false);
		String[] sValueVars = { "model", "language" };
		for (int i = 0; i < sValueVars.length; i++)
		{
			String sValue = getConfigVar(sValueVars[i], false);
			if (sValue.length() > 0 && m_configHash.getValidationHandler(sValueVars[i]).isValid(sValueVars[i], sValue, objUI))
				m_configHash.getOnChangeHandler(sValueVars[i]).onChange(sValueVars[i], sValue, objUI);
		}
		m_bStartupConfigDone = true;
		doConfigAfterUIReady(true);
	}

	public boolean isStartupConfigDone()
	{
		return m_bStartupConfigDone;
	}

	/**
	 * With bQueue set, the work is handed to a ConfigUIReadyWorker, which calls back with false.
	 * The work: find the WAN address when NAT is on auto.
	 */
	public void doConfigAfterUIReady(boolean bQueue)
	{
		if (bQueue)
		{
			new ConfigUIReadyWorker(this);
			return;
		}
		String sNat = getConfigVar("natconfig");
		if (sNat.length() > 0 && sNat.charAt(0) == 'A')
			initiateWANAddressFind();
	}

	/**
	 * One attempt now, then retries on the timer until the address is found.
	 */
	public boolean initiateWANAddressFind()
	{
		IPAddressFinder finder = new IPAddressFinder(this);
		ThreadTimer.getInstance().subscribe(finder, 60000, true);
		return true;
	}

	public static void registerSabre(boolean bShowMessages)
	{
		Thread thd = new Thread(new SabreRegistrationWorker(), "SabreRegistration");
		thd.start();
	}

	// ---------------------------------------------------------------- groups and reboot

	/**
	 * A screen change leaves the config group of the screen before and enters the new one.
	 */
	public void preProcessMessage(Message msg)
	{
		if (null == msg || !msg.isMatch(8, 39, 1))
			return;
		String sGroup = msg.parameterAt(msg.parameterCount() - 1).toLowerCase();
		if (sGroup.equals(m_sCurrentGroup))
			return;
		IConfigUserFeedback objUI = ConfigUserFeedback.getInstance();
		if (null != m_sCurrentGroup)
			leaveGroup(m_sCurrentGroup, objUI);
		m_sCurrentGroup = sGroup;
		enterGroup(sGroup, objUI);
	}

	public boolean enterGroup(String sGroupName, IConfigUserFeedback objUI)
	{
		return m_configHash.getOnGroupEntryHandler(sGroupName).onGroupEntering(sGroupName, objUI);
	}

	public boolean leaveGroup(String sGroupName, IConfigUserFeedback objUI)
	{
		return m_configHash.getOnGroupLeaveHandler(sGroupName).onGroupLeaving(sGroupName, objUI);
	}

	public boolean isRebootNeeded()
	{
		return m_bRebootNeeded;
	}

	public void setRebootFlag(boolean bReboot)
	{
		m_bRebootNeeded = bReboot;
	}

	/**
	 * Reboots now, unless reboots are being grouped or a batch update runs: then the reboot is
	 * kept pending and false is returned.
	 */
	public boolean initiateReboot()
	{
		IConfigUserFeedback objUI = ConfigUserFeedback.getInstance();
		if (m_bBatchUpdate || (null != objUI && objUI.areRebootsGrouped()))
		{
			m_bRebootNeeded = true;
			return false;
		}
		rebootSystem();
		return true;
	}

	public static void rebootSystem()
	{
		Trace.traceInfo("ConfigurationManager: reboot");
		NativeAccess.sendMessage("reboot");
	}

	public static void doSystemReset(boolean bDelSettings, boolean bDelDirEntries)
	{
		NativeAccess.sendMessage("resetsystem " + (bDelSettings ? 1 : 0) + " " + (bDelDirEntries ? 1 : 0));
	}

	public static boolean isRunningOOB()
	{
		return ms_bRunningOOB;
	}

	public static void setOOBFlag(boolean bOOB)
	{
		ms_bRunningOOB = bOOB;
	}

	public void setBatchUpdateFlag(boolean bBatch)
	{
		m_bBatchUpdate = bBatch;
	}

	public void setSWUpdateCheckFlag(boolean bCheck)
	{
		m_bSWUpdateCheck = bCheck;
	}

	public boolean isDoingSystemValidation()
	{
		return m_bSWUpdateCheck;
	}

	public void setOtherGDSChangeInProgress(boolean bInProgress)
	{
		m_bOtherGDSChangeInProgress = bInProgress;
	}

	public boolean isOtherGDSChangeInProgress()
	{
		return m_bOtherGDSChangeInProgress;
	}

	public void setContentStateInterface(Object contentState)
	{
		m_contentState = contentState;
	}

	// ---------------------------------------------------------------- snapshots

	public void addSnapshot(SysSnapshot snapshot)
	{
		m_vecSnapshots.addElement(snapshot);
	}

	public void dumpSnapshots()
	{
		for (int i = 0; i < m_vecSnapshots.size(); i++)
			Trace.traceInfo(m_vecSnapshots.elementAt(i).toString());
	}

	public void resetSnapshots()
	{
		m_vecSnapshots.removeAllElements();
	}

	// ---------------------------------------------------------------- speeds

	/**
	 * Keeps the selected speeds the system supports and saves them as the "speeds" choices.
	 */
	public void handleSpeedChoice(PVector vecSelectedSpeeds)
	{
		if (null == vecSelectedSpeeds)
			return;
		PVector vecValid = new PVector();
		SpeedData speeds = SpeedData.getInstance();
		for (int i = 0; i < vecSelectedSpeeds.size(); i++)
		{
			String sSpeed = vecSelectedSpeeds.elementAt(i).toString();
			if (speeds.validSpeed(sSpeed))
				vecValid.addElement(sSpeed);
		}
		ConfigurationChoice.saveChoices("speeds", vecValid);
	}

	public PVector getSpeedSupportedVector()
	{
		return SpeedData.getInstance().getSupportedSpeeds();
	}

	public String[] getSpeedSupported()
	{
		PVector vecSpeeds = getSpeedSupportedVector();
		String[] sSpeeds = new String[vecSpeeds.size()];
		vecSpeeds.copyInto(sSpeeds);
		return sSpeeds;
	}

	// ---------------------------------------------------------------- ISDN

	/**
	 * Writes the switch-protocol choices of a slot from those of its interface in the country
	 * ("switchprotocol_<interface>_<country code>", else "switchprotocol_<interface>"). Returns
	 * 1 when they changed (the NIC must be reconfigured), 0 when they did not, -1 when the
	 * interface has none.
	 */
	public int generateSwitchChoices(int nSlot, String sInterface, String sCountryCode)
	{
		String sBase = "switchprotocol_" + String.valueOf(sInterface).toLowerCase();
		PVector vecChoices = ConfigurationChoice.getChoices(sBase + "_" + sCountryCode);
		if (null == vecChoices || vecChoices.size() == 0)
			vecChoices = ConfigurationChoice.getChoices(sBase);
		if (null == vecChoices || vecChoices.size() == 0)
			return -1;
		String sSlotChoice = Configuration.getNormalizedVarName("switchprotocol", nSlot);
		if (vecChoices.equals(ConfigurationChoice.getChoices(sSlotChoice)))
			return 0;
		return ConfigurationChoice.saveChoices("switchprotocol", nSlot, vecChoices) ? 1 : -1;
	}

	/**
	 * The ISDN number of a slot's line: directorynum<slot>_<line>_0.
	 */
	public String getSlotNumber(int nSlot, int nLine)
	{
		return getConfigVar("directorynum" + nSlot + "_" + nLine + "_0");
	}

	/**
	 * SPIDs are used only by the North-American BRI switch protocols.
	 */
	public static boolean areSPIDSApplicable(int nSlot)
	{
		String sProtocol = getInstance().getConfigVar(Configuration.getNormalizedVarName("switchprotocol", nSlot)).toUpperCase();
		return sProtocol.startsWith("NI") || sProtocol.indexOf("5ESS") >= 0 || sProtocol.indexOf("DMS") >= 0;
	}

	/**
	 * An IP address change also changes the address shown for the NAT.
	 */
	public void doDependentChanges(String sVarName, String sVarValue)
	{
		if (sVarName.equals("ipaddress") && getConfigVar("natconfig").equalsIgnoreCase("Off"))
			setConfigVar("gabaddressdisplayed", sVarValue, true);
	}

	// ---------------------------------------------------------------- options and state

	/**
	 * An option is on when the firmware reports its key var (a secure var) as valid.
	 */
	public boolean isFeatureEnabled(String sVarName)
	{
		return rallavex.util.Math.atoiBoolean(Configuration.getSecureVar(sVarName));
	}

	public static boolean isMPKeyValid()
	{
		return getInstance().isFeatureEnabled("mpenabled");
	}

	public static boolean isMPEnabled()
	{
		return isMPKeyValid();
	}

	public static boolean is4PortMPEnabled()
	{
		return isMPKeyValid() && getInstance().isFeatureEnabled("mp4portenabled");
	}

	public static boolean is8PortMPEnabled()
	{
		return isMPKeyValid() && getInstance().isFeatureEnabled("mp8portenabled");
	}

	/**
	 * The option for the IP telephony system's gatekeeper features.
	 */
	public boolean isAvayaEnabled()
	{
		return isFeatureEnabled("avayaenabled");
	}

	public static boolean isTranscodingEnabled()
	{
		return getInstance().isFeatureEnabled("transcodingenabled");
	}

	public static boolean isHDVideoIOEnabled()
	{
		return getInstance().isFeatureEnabled("hdvideoioenabled");
	}

	public static boolean isVGAINEnabled()
	{
		return getInstance().isFeatureEnabled("vgainenabled");
	}

	public static boolean isStereoKeyValidEnabled()
	{
		return getInstance().isFeatureEnabled("stereoenabled");
	}

	public static boolean isWeathermanEnabled()
	{
		return getInstance().isFeatureEnabled("weathermanenabled");
	}

	public static boolean isPPCIPContentEnabled()
	{
		return getInstance().isFeatureEnabled("ppcipcontentenabled");
	}

	public static boolean isSecondMonitorEnabled()
	{
		return getInstance().isFeatureEnabled("secondmonitorenabled");
	}

	public static boolean isVCPCLanEnabled()
	{
		return getInstance().isFeatureEnabled("vcpclanvsxenabled");
	}

	public static boolean isSystemInCall()
	{
		return ConferenceStats.getInstance().amIConference() > 0;
	}

	/**
	 * A camera (e.g. "CAMERA1A") is controlled when one of the serial ports is set to it.
	 */
	public static boolean isCameraControlConfigured(String sCamera)
	{
		ConfigurationManager mgr = getInstance();
		for (int i = 0; i < 4; i++)
		{
			if (mgr.getConfigVar(Configuration.getNormalizedVarName("rs232cameracontrol", i)).equalsIgnoreCase(sCamera))
				return true;
		}
		return false;
	}

	public static PVector getDetectableCameraVector()
	{
		PVector vecCameras = new PVector();
		String[] sCameras = { "CAMERA1A", "CAMERA2A", "CAMERA3A", "CAMERA4A" };
		for (int i = 0; i < sCameras.length; i++)
		{
			if (isCameraControlConfigured(sCameras[i]))
				vecCameras.addElement(sCameras[i]);
		}
		return vecCameras;
	}
}
