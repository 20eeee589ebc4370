/*
 * Implements the configuration user-feedback interface without showing any UI. The message calls
 * only record the last tag. Modal questions return a fixed answer for a few known tags and 0 for
 * any other tag. Reboot grouping is a flag; clearing it may start a pending reboot through the
 * configuration manager singleton. Group enter and leave requests go to the same manager, with
 * this object passed as the feedback target.
 */
package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.control.PopupPanel;
import rallavex.nativeaccess.WorkerEvent;

public class APIClientUI implements IConfigUserFeedback 
{
    /**
     * SPECIAL_MSGS and SPECIAL_MSG_DEFAULTS are parallel arrays: the default at index i answers
     * the tag at index i, so both must keep the same length and order.
     */
    public static final String SPECIAL_MSGS[] = {"WARNING_NO_CALLS","ENABLE_KEYREDUDIS","ENABLE_LIVEMUSDIS"};
    public static final int    SPECIAL_MSG_DEFAULTS[] = {1,1,1};



    /**
     * Holds the tag from the most recent showMessage or showModalMessage call; every overload
     * overwrites it.
     */
    private String m_sMsgTag    = null;
	private boolean m_bGroupReboots = false;


    /**
     * Returns null instead of a panel, so callers never get a panel back; hideMessage ignores its
     * argument anyway.
     */
    public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout)
    {
        m_sMsgTag = sMsgTag;
        return null;
    }

    public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag)
    {
        m_sMsgTag = sMsgTag;
        return null;
    }

    public void hideMessage(PopupPanel panel)
    {}


    public void showMessage(String sVarName, String sVarValue, String sMsgTag)
    {
        m_sMsgTag = sMsgTag;
    }


    public int showModalMessage(String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags)
    {
        // Stays 0 unless the tag matches a special tag case-insensitively; for example
        // "enable_keyredudis" matches index 1 and returns 1, and a null tag returns 0 because
        // equalsIgnoreCase(null) is false.
        int nResult = 0;
        m_sMsgTag   = sMsgTag;
        //----------------------------------------------
        //
        // Check if there is an special need for a DontAsk
        // message that otherwise has no button attached.
        //
        //----------------------------------------------
        for(int i=0; i<SPECIAL_MSGS.length; i++)
        {
            if(SPECIAL_MSGS[i].equalsIgnoreCase(sMsgTag))
            {
                nResult = SPECIAL_MSG_DEFAULTS[i];
                break;
            }
        }

        return nResult;
    }

	
    public boolean groupReboots( boolean bGroup )
    {
        // The previous state is returned so a caller can restore it after a temporary change.
        boolean bResult = m_bGroupReboots;
        m_bGroupReboots = bGroup;
		
        if(bGroup == false)
        {
            //--------------------------------------------------
            //
            // Grouping was turned off, so start a pending
            // reboot now. Use the confman to handle all of this
            // internally.
            //
            //--------------------------------------------------
            ConfigurationManager myMgr = ConfigurationManager.getInstance();
            // A reboot starts only when one is pending and the manager is not running OOB; it is
            // wrapped in a WorkerEvent built with the manager instead of being called inline.
            if(myMgr.isRebootNeeded() && ConfigurationManager.isRunningOOB() == false)
            {
                new WorkerEvent(myMgr)
                    { public void processWorkerEvent()
                        { ConfigurationManager.getInstance().initiateReboot(); }
                    };
            }
        }
        return bResult;
    }
	

    public boolean areRebootsGrouped()
    {
        return m_bGroupReboots;
    }


    public boolean onGroupEntering(String sGroupName)
    {
        ConfigurationManager myMgr = ConfigurationManager.getInstance();
        // The manager's result is returned unchanged.
        return myMgr.enterGroup(sGroupName, this);
    }


    public boolean onGroupLeaving(String sGroupName)
    {
        ConfigurationManager myMgr = ConfigurationManager.getInstance();
        return myMgr.leaveGroup(sGroupName, this);
    }


    public boolean isEmbeddedUI()
    {
        return false;
    }

}
