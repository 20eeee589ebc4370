/*
 * Stands in for user feedback without any user interaction: every message call shows nothing, the
 * panel-returning ones return null, and modal prompts report the first button as chosen. Reboot
 * grouping is a single flag that the setter swaps, returning the old value. Group entry and exit
 * are passed to the handler that the configuration manager's hash builder supplies for that group
 * name, with this object given as the feedback.
 */
package rallavex.configuration;

import rallavex.control.PopupPanel;

public class DummyConfigUserFeedback implements IConfigUserFeedback
{
	private boolean m_bGroupReboots = false;
	private boolean m_bUserPrompted = false;

	public PopupPanel showMessage( String sVarName, String sVarValue, String sMsgTag, int nTimeout )
	{
		// No panel is created, and hideMessage ignores its argument, so passing this null back to
		// hideMessage has no effect.
		return null;
	}	

	public PopupPanel showMessage( String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag )
	{
		return null;
	}	

	public void hideMessage( PopupPanel panel )
	{
	}	

	public void showMessage( String sVarName, String sVarValue, String sMsgTag ) 
	{
	}

	/**
	 * Always reports the first button as chosen.
	 */
	public int showModalMessage( String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags )
	{
		return 0;
	}

	/**
	 * Sets grouping to the given state and returns the previous state.
	 */
	public boolean groupReboots( boolean bGroup )
	{
		boolean bResult = m_bGroupReboots;
		m_bGroupReboots = bGroup;
		return bResult;
	}

	public boolean areRebootsGrouped()
	{
		return m_bGroupReboots;
	}

	public boolean onGroupEntering( String sGroupName )
	{
		// The group handler must exist, or the call below fails with a null reference.
		ConfigurationManager myMgr = ConfigurationManager.getInstance();
		ConfigHashBuilder builder = myMgr.getConfigHash();
		IConfigSpecialItem handler = builder.getOnGroupEntryHandler( sGroupName );
		return handler.onGroupEntering( sGroupName, this );
	}

	public boolean onGroupLeaving( String sGroupName )
	{
		ConfigurationManager myMgr = ConfigurationManager.ms_instance;
		ConfigHashBuilder builder = myMgr.getConfigHash();
		IConfigSpecialItem handler = builder.getOnGroupLeaveHandler( sGroupName );
		return handler.onGroupLeaving( sGroupName, this );
	}
	public boolean isEmbeddedUI()
	{
		return false;
	}
}
