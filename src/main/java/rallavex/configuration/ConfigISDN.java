package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.control.PopupPanel;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * The ISDN/V.35 network interface settings. A change that the network card (NIC) must load
 * marks a NIC reset; the reset runs when the settings group is left, or after the call ends
 * when the system is in a call.
 */
class ConfigISDN extends ConfigDefaultItem
{
	private boolean m_bNICResetRequired = false;

	/**
	 * Mapped vars of a slot, from the choice file "nicvarmap<slot>": lines
	 * "<var>|<copy>,<backup>,<restore>,<reset>,<NIC var per interface type>".
	 */
	public PHashtable getMappedVarTable(int nSlot)
	{
		PHashtable hashMap = new PHashtable();
		PVector vecLines = ConfigurationChoice.getChoices(Configuration.getNormalizedVarName("nicvarmap", nSlot));
		for (int i = 0; null != vecLines && i < vecLines.size(); i++)
		{
			String sLine = vecLines.elementAt(i).toString();
			int nIndex = sLine.indexOf('|');
			if (nIndex > 0)
				hashMap.put(sLine.substring(0, nIndex), sLine.substring(nIndex + 1));
		}
		return hashMap;
	}

	public static boolean isSimulated(int nSlot)
	{
		return !NativeAccess.getInstance().HasSubSystem();
	}

	public String getInterfaceDescription()
	{
		return SystemSetting.getInterfaceInSlot(0);
	}

	public boolean isNICResetRequired()
	{
		return m_bNICResetRequired;
	}

	public void setNICResetFlag(boolean bReset)
	{
		m_bNICResetRequired = bReset;
	}

	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		if (sVarName.startsWith("interface"))
		{
			int nSlot = sVarName.endsWith("1") ? 1 : 0;
			setNICResetFlag(true);
			if (!ConfigurationManager.isRunningOOB())
				reconfigNIC(nSlot, objUI);
		}
		return true;
	}

	public boolean handleCSUChange(String sVarName, int nSlot, String sVarValue)
	{
		setNICResetFlag(true);
		return true;
	}

	public boolean handleBuildoutChange(String sVarName, int nSlot, String sVarValue)
	{
		setNICResetFlag(true);
		return true;
	}

	/**
	 * Applies the mapping flags of a mapped var: back up the value and mark the NIC reset.
	 */
	public boolean handleMappedVarChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		String sData = (String)getMappedVarTable(0).get(sVarName);
		if (null == sData)
			return true;
		NICVarMapper mapper = new NICVarMapper();
		mapper.init(sVarName, SystemSetting.getInterfaceEnum(0), sData);
		if (mapper.shouldBackupVar())
			mapper.backupVar(sVarValue);
		if (mapper.isResetNeeded())
			setNICResetFlag(true);
		return true;
	}

	public boolean onGroupLeaving(String sGroupName, IConfigUserFeedback objUI)
	{
		if (isNICResetRequired())
			reconfigNIC(0, objUI);
		return true;
	}

	/**
	 * Reloads the NIC now, or once the call ends.
	 */
	public void reconfigNIC(int nSlot, IConfigUserFeedback objUI)
	{
		setNICResetFlag(false);
		if (ConfigurationManager.isSystemInCall())
			new ISDNDeferredHandler().resetOnHangup(this, nSlot, objUI);
		else
			new NICResetWorker(this, nSlot, objUI);
	}

	public void doNICConfigPostActions(PopupPanel msgPanel, int nSlot, String sResponse, IConfigUserFeedback objUI)
	{
		if (null != msgPanel && null != objUI)
			objUI.hideMessage(msgPanel);
		getManager().postVarChangedMsg("interface", SystemSetting.getInterfaceInSlot(nSlot));
	}
}
