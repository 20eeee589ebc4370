package rallavex.configuration;

import rallavex.control.PopupPanel;

/**
 * What the configuration manager and its items use to talk to the user (a screen, the web, the
 * API) while a value is checked or changed.
 */
public interface IConfigUserFeedback
{
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout);
	public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag);
	public void hideMessage(PopupPanel panel);
	public void showMessage(String sVarName, String sVarValue, String sMsgTag);
	public int showModalMessage(String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags);
	public boolean groupReboots(boolean bGroup);
	public boolean areRebootsGrouped();
	public boolean onGroupEntering(String sGroupName);
	public boolean onGroupLeaving(String sGroupName);
	public boolean isEmbeddedUI();
}
