package rallavex.configuration;

import java.util.Locale;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PopupPanel;

/**
 * User feedback used during provisioning; messages are only shown when not hidden,
 * and the last message tag is remembered.
 */
class ProvisionFeedback implements IConfigUserFeedback {
    //---------------------------------------------------------------------[ Internal Class members ]-----
    private boolean m_bHideMsgs = true;
    /**
     * Last message tag, read by getCurrentMessage and cleared by resetSession.
     */
    private String m_sTag = null;
    ConfigUserFeedback m_objUI = null;

    //--- Public Accessors ---
    /**
     * Constructor, takes whether configuration messages are to be hidden.
     *
     * @param bHideConfigMsgs
     */
    public ProvisionFeedback(boolean bHideConfigMsgs) {
        m_bHideMsgs = bHideConfigMsgs;
        // A private ConfigUserFeedback instance, not the shared one from getInstance.
        m_objUI = new ConfigUserFeedback();
    }


    /**
     * Show a message for this var on the screen for nTimeout milliseconds
     *
     * @param sVarName  name of the variable receiving the message
     * @param sMsgTag   message tag of the message to display...
     * @param nTimeout  timeout value... in milliseconds i assume...
     * @return PopupPanel that you can destroy in hideMessage
     */
    public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout) {
        // The four-argument form always passes true for bDontTranslateTag.
        return showMessage(sVarName, sVarValue, sMsgTag, nTimeout, true);
    }


    /**
     * Show a message for this var on the screen for nTimeout milliseconds
     *
     * @param sVarName  name of the variable receiving the feedback
     * @param sVarValue
     * @param sMsgTag   message tag of the message to display...
     * @param nTimeout  timeout value... in milliseconds i assume...
     * @return PopupPanel that you can destroy in hideMessage
     */
    public PopupPanel showMessage(String sVarName, String sVarValue, String sMsgTag, int nTimeout, boolean bDontTranslateTag) {
        PopupPanel msgPanel = null;
        // When hidden, null is returned, and hideMessage skips the panel as well.
        if (!m_bHideMsgs) {
            msgPanel = m_objUI.showMessage(sVarName, sVarValue, sMsgTag, nTimeout, bDontTranslateTag);
        }

        // The tag is recorded even when hidden, so getCurrentMessage reports messages that were
        // never shown.
        m_sTag = sMsgTag;

        return msgPanel;
    }


    /**
     * Hide a message shown on the screen
     *
     * @param panel the message to hide...
     */
    public void hideMessage(PopupPanel panel) {
        if (!m_bHideMsgs) {
            m_objUI.hideMessage(panel);
        }
    }


    /**
     * Show a message for this var on the screen
     *
     * @param sVarName  name of the variable receiving the feedback
     * @param sVarValue
     * @param sMsgTag   message tag of the message to display...
     */
    public void showMessage(String sVarName, String sVarValue, String sMsgTag) {
        if (!m_bHideMsgs) {
            // This form also records its tag, whether shown or hidden.
            m_objUI.showMessage(sVarName, sVarValue, sMsgTag);
        }

        m_sTag = sMsgTag;
    }


    /**
     * Show a message for this var on the screen and wait for a button to be pressed
     *
     * @param sVarName   name of the variable receiving the feedback
     * @param sVarValue
     * @param sMsgTag    message tag of the message to display
     * @param sBtnTags   tags of the buttons to show
     * @return the result of the modal message, 0 if messages are hidden
     */
    public int showModalMessage(String sVarName, String sVarValue, String sMsgTag, String[] sBtnTags) {
        int nResult = 0;
        if (!m_bHideMsgs) {
            // When hidden this returns 0 at once without waiting for a button.
            nResult = m_objUI.showModalMessage(sVarName, sVarValue, sMsgTag, sBtnTags);
        }

        m_sTag = sMsgTag;
        return nResult;
    }


    /**
     * Reboots are always grouped with this UI.
     *
     * @param bGroup        TRUE = reboot messages are to be grouped, FALSE they are not to be grouped
     * @return always TRUE
     */
    public boolean groupReboots(boolean bGroup) {
        // bGroup is ignored.
        return true;
    }


    /**
     * Answer; are reboots grouped?
     *
     * @return always TRUE
     */
    public boolean areRebootsGrouped() {
        return true;
    }


    /**
     * Passes the group entering notification to the underlying UI.
     *
     * @return result of the underlying UI
     */
    public boolean onGroupEntering(String sGroupName) {
        // Group notifications are forwarded even when messages are hidden.
        return m_objUI.onGroupEntering(sGroupName);
    }


    /**
     * Passes the group leaving notification to the underlying UI.
     *
     * @return result of the underlying UI
     */
    public boolean onGroupLeaving(String sGroupName) {
        return m_objUI.onGroupLeaving(sGroupName);
    }


    /**
     * Answer; is my UI the embedded UI?
     *
     * @return TRUE to indicate you are the embedded UI, else FALSE
     */
    public boolean isEmbeddedUI() {
        return true;
    }


    /**
     * Returns the last message tag translated to English
     *
     * @return The currently displayed user message
     */
    public String getCurrentMessage() {
        String sResult = "";
        if (null != m_sTag) {
            // Always English, whatever the current language; no tag gives the empty string.
            sResult = LanguageBuilder.translateTag(m_sTag, Locale.ENGLISH);
        }

        return sResult;
    }


    /**
     * Resets the provisionFeedback session so that only subsequent messages are returned in the next call
     * to getCurrentMessage.
     */
    public void resetSession() {
        // Later calls to getCurrentMessage return "" until a new message is recorded.
        m_sTag = null;
    }
}
