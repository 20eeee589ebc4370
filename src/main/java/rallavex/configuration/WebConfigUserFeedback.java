/*
 * IConfigUserFeedback variant that shows nothing to a user. It records the last message tag and
 * whether a modal prompt was asked, for reading through getLastMsgTag and isUserPrompted and
 * clearing through resetData. Modal prompts get fixed answers. It keeps a reboot-grouping flag,
 * and ungrouping schedules any pending reboot. Group entry and exit are forwarded to
 * ConfigurationManager.ms_instance. getInstance returns null until createInstance has run.
 */
package rallavex.configuration;

import rallavex.control.PopupPanel;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;

//==========================================================================
//	class: WebConfigUserFeedback
//	description: Stub implementation of IConfigUserFeedback for web clients.
//==========================================================================
public final class WebConfigUserFeedback implements IConfigUserFeedback
{
	private static	WebConfigUserFeedback	ms_instance 	= null;
	private 		boolean					m_bGroupReboots	= false;
	private			String					m_sMsgTag		= null;
	private 		boolean					m_bUserPrompted	= false;
	
	//==========================================================================
	//	method: createInstance
	//==========================================================================
	protected static void createInstance()
	{
		// Replaces any existing instance, dropping its recorded tag and flags.
		ms_instance = new WebConfigUserFeedback();
	}
	
	//==========================================================================
	//	method: getInstance
	//==========================================================================
	public static WebConfigUserFeedback getInstance()
	{
		return ms_instance;
	}
	
	//==========================================================================
	//	method: showMessage
	//==========================================================================
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout)
	{
		// Only the tag is kept; callers get no panel back, and hideMessage accepts that null
		// without effect.
		m_sMsgTag = sMsgTag;
		return null;
	}
	//==========================================================================
	//	method: showMessage
	//==========================================================================
	public PopupPanel showMessage
	(
		String sVarName,
		String sVarValue,
		String sMsgTag,
		int nTimeout,
		boolean bDontTranslateTag
	)
	{
		m_sMsgTag = sMsgTag;
		return null;
	}
	
	//==========================================================================
	//	method: hideMessage
	//==========================================================================
	public void hideMessage(PopupPanel panel)
	{}
	
	//==========================================================================
	//	method: showMessage
	//==========================================================================
	public void showMessage(String sVarName, String sVarValue, String sMsgTag)
	{
		m_sMsgTag = sMsgTag;
	}
	
	//==========================================================================
	//	method: showModalMessage
	//	description: Always respond to warnings.
	//==========================================================================
	public int showModalMessage
	(
		String	sVarName,
		String	sVarValue,
		String	sMsgTag,
		String	sBtnTags[]
	)
	{
		// Answers 1 for the WARNING_NO_CALLS tag or the two listed variable names, compared
		// ignoring case (for example "EnableLiveMusicMode" gives 1), and 0 for everything else.
		// Both sMsgTag and sVarName must be non-null.
		int nResult = 0;
		m_sMsgTag = sMsgTag;		
		// The flag is set whatever answer is returned, so isUserPrompted() is true even when the
		// prompt was answered 0.
		m_bUserPrompted = true;
		
		// Always respond to warnings.
		if 
		(
			sMsgTag.equalsIgnoreCase("WARNING_NO_CALLS")
		||	sVarName.equalsIgnoreCase("enabletapsuppression")
		||	sVarName.equalsIgnoreCase("enablelivemusicmode")
		)
		{
			nResult = 1;
		}

		return nResult;
	}
	
	//==========================================================================
	//	method: groupReboots
	//	description: Sets the grouping flag; when ungrouping, starts any
	//	             pending reboot.
	//==========================================================================
	public boolean groupReboots(boolean bGroup)
	{
		// The previous value is returned so a caller can restore it afterward, as in prev =
		// groupReboots(true); ...; groupReboots(prev).
		boolean	bResult = m_bGroupReboots;
		m_bGroupReboots = bGroup;
		
		if (!bGroup)
		{	
			// Requires ConfigurationManager.ms_instance to be set.
			final ConfigurationManager myMgr = 
				ConfigurationManager.ms_instance;
		
			// A needed reboot is skipped while running OOB; in that case the reboot flag is left
			// set.
			if (myMgr.isRebootNeeded() && !ConfigurationManager.isRunningOOB())
			{
				// The reboot runs on a worker after a 2000-unit sleep, so this call returns
				// without waiting for it.
				new WorkerEvent(myMgr)
				{
					public void processWorkerEvent()
					{
						BigBadMama.sleep(2000);
						ConfigurationManager.getInstance().initiateReboot();
					}
				};
				
				// Cleared on the calling thread straight after scheduling, not inside the worker.
				myMgr.setRebootFlag(false);
			}

				
		}
			
		return bResult;
	}
	
	//==========================================================================
	//	method: areRebootsGrouped
	//	description: Returns the grouping flag.
	//==========================================================================
	public boolean areRebootsGrouped()
	{
		return m_bGroupReboots;
	}
	
	//==========================================================================
	//	method: onGroupEntering
	//==========================================================================
	public boolean onGroupEntering(String sGroupName)
	{
		final ConfigurationManager myMgr = 
			ConfigurationManager.ms_instance;
		
		// Forwards to the manager with this object as the feedback source;
		// ConfigurationManager.ms_instance must already be set.
		return myMgr.enterGroup(sGroupName, this);
	}
	
	//==========================================================================
	//	method: onGroupLeaving
	//==========================================================================
	public boolean onGroupLeaving(String sGroupName)
	{
		final ConfigurationManager myMgr = 
			ConfigurationManager.ms_instance;
		
		return myMgr.leaveGroup(sGroupName, this);
	}
	
	//==========================================================================
	//	method: isEmbeddedUI
	//==========================================================================
	public boolean isEmbeddedUI()
	{
		return false;
	}
	
	//==========================================================================
	//	method: resetData
	//==========================================================================
	public void resetData()
	{
		// Clears only what was recorded from prompts; the reboot-grouping flag is left as it is.
		m_sMsgTag 		= null;
		m_bUserPrompted	= false;
	}
	
	//==========================================================================
	//	method: getLastMsgTag
	//==========================================================================
	public String getLastMsgTag()
	{
		return m_sMsgTag;
	}
	
	//==========================================================================
	//	method: isUserPrompted
	//==========================================================================
	public boolean isUserPrompted()
	{
		return m_bUserPrompted;
	}
} // End class WebConfigUserFeedback
