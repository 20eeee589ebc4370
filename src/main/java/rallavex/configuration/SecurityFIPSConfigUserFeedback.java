package rallavex.configuration;

import rallavex.control.PopupPanel;

/**
 * User Interface Feedback that prompts the user at most once and reuses the answer
 */
public final class SecurityFIPSConfigUserFeedback implements IConfigUserFeedback
{

	// fields 
	/**
	 * Static reference to an instance of this class
	 */
	private static SecurityFIPSConfigUserFeedback ms_instance = null;  
	/** Static reference to the original ConfigUserFeedback instance */
	private static IConfigUserFeedback ms_instanceDefaultConfig = null;  

	private boolean m_bGroupReboots = false;
	private String m_sMsgTag = null;
	// The flag used to keep track of if the user has been prompted or not.
	private boolean m_bUserPrompted = false;
	// Result of the user prompting.
	private int m_nResult = 0;
	
	/**
	 * Remembers the current default feedback instance
	 */
	public SecurityFIPSConfigUserFeedback (  )
	{
		super();
		// Construct this object before installing it with setInstance, so that it captures the
		// previous feedback and not itself.
		ms_instanceDefaultConfig = ConfigUserFeedback.getInstance();
	}

	/**
	 * Shows a basic, informational message to the user
	 * @param sVarName unused - may be null 
	 * @param sVarValue unused - may be null
	 * @param sMsgTag message to display
	 * @param nTimeout How long the pop-up should stay up
	 */
	public PopupPanel showMessage( String sVarName, String sVarValue, String sMsgTag, int nTimeout )
	{
		return ConfigDefaultItem.showMessage( sMsgTag, nTimeout );
	}
		
	/**
	 * Shows a basic, informational message to the user in any language
	 * @param sVarName unused - may be null 
	 * @param sVarValue unused - may be null
	 * @param sMsgTag message to display
	 * @param nTimeout How long the pop-up should stay up
	 * @param bDontTranslateTag don't attempt to translate the tag, its just a straight string that probably needs translation puked out already
	 */
	public PopupPanel showMessage( String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag )
	{
		return ConfigDefaultItem.showMessage( sMsgTag, nTimeout, bDontTranslateTag );
	}
		
	
	/**
	 * Hides a basic, informational message from the user
	 */
	public void hideMessage( PopupPanel panel )
	{
		ConfigDefaultItem.hideMessage( panel );
	}

	/**
	 * Shows an informational message to the user in a blocking fashion
	 * @param sVarName unused - may be null 
	 * @param sVarValue unused - may be null
	 * @param sMsgTag message to display
	 */
	public void showMessage( String sVarName, String sVarValue, String sMsgTag )
	{
		ConfigDefaultItem.showMessageBox( sMsgTag );
	}
	
	/**
	 * Shows an informational message to the user in a blocking fashion
	 * whereby an answer is required. The user is only prompted the first time;
	 * later calls return the first answer.
	 * @param sVarName the variable's name
	 * @param sVarValue the variable's value
	 * @param sMsgTag message to display
	 * @param sBtnTags What to label each button at runtime
	 * @return result Mapped to which button selected (see ConfigUserFeedback constants)
	 */
	public int showModalMessage( String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags )
	{
		// Only the first call prompts. Every later call returns that first answer, whatever its
		// message tag or buttons. For example, one confirmation given for the first variable also
		// answers the prompts for all the following ones.
		if (!m_bUserPrompted)
		{
			m_bUserPrompted = true;
			// The prompt goes to the saved feedback, so the answer comes from the UI that was
			// active when this object was built.
			m_nResult = ms_instanceDefaultConfig.showModalMessage (sVarName, sVarValue, sMsgTag, sBtnTags );
		}
		return m_nResult;
	}

	/** Lets the implementor known that reboots are being grouped together
	 * @param bGroup request mode be set to true for grouping of reboots, false for ungrouping
	 * @returns Original mode
	 */
	public boolean groupReboots( boolean bGroup )
	{
		// Reboot grouping and group events go to the feedback installed at call time, which may
		// differ from ms_instanceDefaultConfig.
		return ConfigUserFeedback.getInstance().groupReboots( bGroup );
	}
	
	/** Query if the reboots requirements need to be grouped together
	 * @return true if should be group, false otherwise
	 */
	public boolean areRebootsGrouped( )
	{
		return ConfigUserFeedback.getInstance().areRebootsGrouped();
	}
	
	/** This allows the implementor to know if the UI is embedded in the system or external, 
	 * i.e. stand along product without access to full resources
	 * @return true if embedded, false otherwise
	 */
	public boolean isEmbeddedUI()
	{
		// Always reports an embedded UI.
		return true;
	}
	
	/** Perform any UI after entering any kind entry item
	 * @param sGroupName the name of the group to be entering
	 * @return result possible to propagate entry
	 */
	public boolean onGroupEntering( String sGroupName )
	{
		return ConfigUserFeedback.getInstance().onGroupEntering( sGroupName );
	}
	/** Perform any UI for leaving any kind entry item
	 * @param sGroupName the name of the group to be leaving
	 * @return result possible to propagate exiting
	 */
	public boolean onGroupLeaving( String sGroupName  )
	{
		return ConfigUserFeedback.getInstance().onGroupLeaving( sGroupName );
	}
	
	/** 
	 * Returns true if the user has been prompted or not
	 * @return result true or false
	 */
	public boolean isUserPrompted()
	{
		// Tells the caller whether later modal answers are reused ones.
		return m_bUserPrompted;
	}
	
}
