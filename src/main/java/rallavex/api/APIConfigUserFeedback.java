/*
 * Answers configuration user-feedback requests without any UI. Message calls return null or 0, the
 * send and post hooks do nothing, and the group and reboot queries always return true. One shared
 * instance is created lazily through getInstance.
 */
package rallavex.api;

import rallavex.configuration.IConfigUserFeedback;
import rallavex.control.PopupPanel;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

public final class APIConfigUserFeedback implements IConfigUserFeedback {
	/**
	 * Volatile so that the unlocked null check in getInstance sees a fully constructed instance
	 * once another thread has published it.
	 */
	private static volatile APIConfigUserFeedback ms_instance = null;

	private static final boolean USE_CONFIG_POSTS = true;
	private static final boolean DEBUG_OUTPUT = false;

	private boolean m_bGroupReboots = false;

	MessageFactory m_msgFactory = null;
	MessageRegistrar m_msgRegistrar = null;

	protected APIConfigUserFeedback() {
		m_msgFactory = MessageFactory.getInstance();
		m_msgRegistrar = MessageRegistrar.getInstance();
	}

	/**
	 * Takes the lock only while the instance is still null. createInstance checks again under the
	 * class lock, so concurrent first calls build a single instance.
	 */
	public static APIConfigUserFeedback getInstance() {
		if ( ms_instance == null) {
			createInstance();
		}
		return ms_instance;
	}

	public static synchronized void createInstance() {
		if (null == ms_instance) {
			ms_instance = new APIConfigUserFeedback();
		}
	}
	
	public boolean isEmbeddedUI() {
		return false;
	}
	
	//================================================
	// IConfigUserFeedback Methods
	//================================================
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout) 
	{
		return null;
	}
	
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslate) {
		return null;
	}
	
	public void hideMessage(PopupPanel panel) { }	

	public void showMessage(String sVarName, String sVarValue, String sMsgTag) { }
	
	/**
	 * Returns 0 whatever sBtnTags holds, without showing anything.
	 */
	public int showModalMessage(String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags ) { 
		return 0;
	}
	
	protected void sendConfigMsg(int nMsgType, String sVarName, String sVarValue) { }
	
	protected void postConfigMsg(int nMsgType, String sVarName, String sVarValue) { }
	
	/**
	 * Returns true whatever bGroup is, and nothing is stored.
	 */
	public boolean groupReboots(boolean bGroup) {
		return true;
	}
	
	public boolean areRebootsGrouped() {
		return true;
	}

	public boolean onGroupEntering(String sGroupName) {
		return true;
	}
	
	public boolean onGroupLeaving(String sGroupName) {
		return true;
	}
}
