package rallavex.configuration;

import rallavex.control.PopupPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

/**
* Class that is called fro the event handler when the UI needs to be notified 
* of changed var events. UI is notified thru messaging services thru the
* message service queue. This class also handles whether posts should be made
* or wait queue should be used in its place. This class also handles the logic
* for determining whether a reboot should occur or not after a change is submitted
*
*/

public final class ConfigUserFeedback implements IConfigUserFeedback
{
	/**
	 * getInstance returns null until createInstance or setInstance has run.
	 */
	private static IConfigUserFeedback ms_instance = null;

	private static final boolean B_USE_CONFIG_POSTS = true;
	
	private boolean m_bGroupReboots = false;

	// Messaging elements
	MessageFactory m_msgFactory = null;
	MessageRegistrar m_msgRegistrar = null;

	/**
	 * Constructor
	 */
	protected ConfigUserFeedback()
	{
		m_msgFactory = MessageFactory.getInstance();
		m_msgRegistrar = MessageRegistrar.getInstance();
	}

	/**
	* Singleton get instance
	*
	* @return 		Some UI feedback interface that will dispatch messages to UI
	*/

	public static IConfigUserFeedback getInstance() 
	{ 
		return ms_instance; 
	}

	/**
	* Singleton set interface in case it changes
	*
	* @param objInstance		Instance of some UI feedback object
	*
	* @return 		void
	*/
	
	public static synchronized void setInstance(IConfigUserFeedback objInstance)
	{ 
		// Null is ignored, so the instance can be replaced but never cleared.
		if (null != objInstance)
			ms_instance = objInstance;
	}

	/**
	* Sets the instance of the singleton pattern if it doesn't exist
	* 
	* @param void
	*
	* @return void 
	*/
	public static synchronized void createInstance()
	{
		// An existing instance, including one installed through setInstance, is kept.
		if (null == ms_instance)
			ms_instance = new ConfigUserFeedback();
	}

	/**
	* Handles interaction with UI by passing messages to given framework. Message
	* is not necessarily blocking type message and it doesn't require user to click
	* okay button
	*
	* @param sVarName		Name of configuration variable to be checked
	* @param sVarValue		Value of configuration to be checked
	* @param sMsgTag			Tag of the message to be shown
	* @param nTimeout		How long the message is shown
	* @return 				Popup panel showing the message
	*/
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout) 
	{
		// Only the tag and timeout are used; the variable name and value are ignored.
		return ConfigDefaultItem.showMessage(sMsgTag,nTimeout);
	}

	/**
	* Shows a message, optionally without translating its tag.
	*
	*/
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag)
	{
		return ConfigDefaultItem.showMessage(sMsgTag,nTimeout, bDontTranslateTag);
	}

	public void hideMessage(PopupPanel panel)
	{
		ConfigDefaultItem.hideMessage(panel);
	}
	
	public void showMessage(String sVarName, String sVarValue, 
							String sMsgTag)
	{
		ConfigDefaultItem.showMessageBox(sMsgTag);
	}
	
	public int showModalMessage(String sVarName, String sVarValue, 
									String sMsgTag, String[] sBtnTags)
	{
		return ConfigDefaultItem.showModalMessageBox(sMsgTag, sBtnTags);
	}
	/**
	* Handles the sending of message data
	*
	* @param sVarName		Name of configuration variable to be checked
	* @param sVarValue		Value of configuration to be checked
	* @param nMsgType		Type of message queue to post it on
	* @return 				void
	*/
	protected void sendConfigMsg(int nMsgType, String sVarName, String sVarValue)
	{
		// Same payload as postConfigMsg, a [name, value] pair in message category 4. This path
		// uses send instead of post.
		String[] strValues = new String[2];
		strValues[0] = sVarName;
		strValues[1] = sVarValue;
		Message messageNew = m_msgFactory.getMessage(4, nMsgType, strValues);
		m_msgRegistrar.send(messageNew);
	}

	/**
	* Handles the posting / queuing of message data onto the list
	*
	* @param sVarName		Name of configuration variable to be checked
	* @param sVarValue		Value of configuration to be checked
	* @param nMsgType		Type of message queue to post it on
	* @return 				void
	*/
	protected void postConfigMsg(int nMsgType, String sVarName, String sVarValue)
	{
		String[] strValues = new String[2];
		strValues[0] = sVarName;
		strValues[1] = sVarValue;
		Message messageNew = m_msgFactory.getMessage(4, nMsgType, strValues);
		m_msgRegistrar.post(messageNew);
	}

	/**
	* Turn on or off reboot grouping. If on, rebooting will be queued
	* on a list instead of executed immediately
	*
	* @param bGroup	If true then turn on groupning. If false then 
	*				turn off grouping
	*
	* @return		Returns old state of reboot grouping, if false, reboots
	*				will occur immediately when they're queued on the value list
	*/
	public boolean groupReboots(boolean bGroup)
	{
		// The previous state is returned so callers can restore it.
		boolean bResult = m_bGroupReboots;
		m_bGroupReboots = bGroup;

		// if we're turning off group, run through the
		//  rebootables to see if anything needs to be rebooted.
		if( bGroup == false)
		{
			// Requires ConfigurationManager.ms_instance to exist. The reboot flag is cleared only
			// after a reboot is actually started, so a pending reboot survives OOB or a failed
			// start.
			ConfigurationManager myMgr = ConfigurationManager.ms_instance;

			// Let's reboot and clear (so check to see if we need a reboot)
			if( myMgr.isRebootNeeded() && !ConfigurationManager.isRunningOOB() && myMgr.initiateReboot() )
				myMgr.setRebootFlag( false );
		}
		
		return bResult;
	}

	/**
	* Accessor for group reboots status. True means reboots need to be 
	* grouped on a list. False means reboots should occur immediately 
	* after one of their var is touched
	*
	* @return 				boolean value representing grouped up status of 
	*						a reboot reaction
	*/
	public boolean areRebootsGrouped()
	{ return m_bGroupReboots; }

	/**
	* Process grouping operation being entered
	*
	* @param sGroupName				Name of var group that is entering into a block
	*
	* @return true if successful else false
	*/
	public boolean onGroupEntering(String sGroupName)
	{
		ConfigurationManager myMgr = ConfigurationManager.ms_instance;
		// Passing this as the feedback lets group handlers such as ConfigTime call back into
		// groupReboots.
		return myMgr.enterGroup(sGroupName, this);
	}


	/**
	* Process grouping operation being left
	*
	* @param sGroupName				Name of var group that is leaving the block
	*
	* @return true if successful else false
	*/
	public boolean onGroupLeaving(String sGroupName)
	{
		ConfigurationManager myMgr = ConfigurationManager.ms_instance;
		return myMgr.leaveGroup(sGroupName, this);
	}
	
	/**
	* 
	* @return true if we are embedded
	*/
	public boolean isEmbeddedUI()
	{
		// This implementation always reports an embedded UI.
		return true;
	}
}
