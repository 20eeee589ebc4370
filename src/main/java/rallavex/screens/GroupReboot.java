package rallavex.screens;

import rallavex.configuration.ConfigUserFeedback;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;

/*
 * Screen that groups the user's reboot requests while it is shown.
 */
public class GroupReboot extends ContentPanel {

    /**
     * Separator between screen names in m_sDontUngroupOnScreens. allowScreenChange appends ";" to
     * the target name itself.
     */
    public static final String GROUP_REBOOT_SCREEN_DELIMITTER = ";";

    protected String m_sDontUngroupOnScreens = "";

    /**
     * Constructor for this class - designed to allow for different behaviors
     * for group reboots depending on what screen is derived from it.
     *
     * @param sDontUngroupOnScreens - a semicolon delimitated string of
     * screen.ini names. Do not ungroup the group reboots when you leave a
     * screen with an identifier in this list. To always ungroup the group
     * reboots when leaving the screen pass in the empty string for this
     * parameter.
     */
    public GroupReboot(String sDontUngroupOnScreens) {

        // Null is treated like the empty string, so grouping always ends on leaving.
        if (null != sDontUngroupOnScreens) {
            m_sDontUngroupOnScreens = sDontUngroupOnScreens;
        }
    }

    /**
    * performs the initialization for this screen - which at the least should
    * always turn on group reboots for the user's reboot requests from this
    * screen.
    **/
    public void init() {

        // Turns grouping on before the base class init runs.
        ConfigUserFeedback.getInstance().groupReboots(true);

        super.init();
    }

    /**
    * updates this screen
    **/
    public void update(Message aMessage) {
        // no actions are handled by this class presently
    }

    /**
    * Defined here, we use this to turn off the group reboots for the user if
    * they exit the screen being used at present - if this screen was not the
    * parent to the screen we are now going to.
    **/
    public boolean allowScreenChange(String screen) {

        if (m_sDontUngroupOnScreens.length() <= 0) {
            //no screens keep the grouping, so always turn off group reboots
            ConfigUserFeedback.getInstance().groupReboots(false);
        } else {
            //turn off group reboots if user goes to any screen not with an
            //identifier in m_sDontUngroupOnScreens
            //first, append a ";" to the new screen
            String sNewScreen = screen;

            // if the screen is back, get the back screen
            if(sNewScreen.equalsIgnoreCase("back")){
                // "back" is resolved to the screen it leads to, so the list is checked against a
                // real screen name.
                sNewScreen = ScreenManager.getInstance().getBackScreen(false);
            }

            // Matching is lower-case with a trailing ";", so entries must be lower-case and each
            // must end with ";". For "video;audio;", "audio" becomes "audio;" and is found.
            sNewScreen = new StringBuffer(sNewScreen.toLowerCase()).append(";").toString();

            if ((GROUP_REBOOT_SCREEN_DELIMITTER + m_sDontUngroupOnScreens)
                    .indexOf(GROUP_REBOOT_SCREEN_DELIMITTER + sNewScreen) == -1) {
                ConfigUserFeedback.getInstance().groupReboots(false);
            }
        }

        // Never blocks the change.
        return true;
    }

    /**
     * This function clears the screen,during navigation.
     */
    public void removeAll() {
        super.removeAll();
    }
}
