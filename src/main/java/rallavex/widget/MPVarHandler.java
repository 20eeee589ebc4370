package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GatekeeperStatus;

/**
 * Knows how to derive the values of multipoint-related
 * UI elements.
*/
final class MPVarHandler extends DefaultVarHandler {

    public WidgetVarAttributes get(String sVarName) {

        final WidgetVarAttributes result = new WidgetVarAttributes();

        if (sVarName.equals("choice_autoanswer_mp") || sVarName.equals("option_mac_multipoint")) {

            /*
             * Both of these choice items are hidden unless multipoint is
             * enabled or the path navigator is available.
             */
            if (ConfigurationManager.isMPEnabled() || GatekeeperStatus.isPathNavigatorAvailable()) {

                result.setVisible(true);

            } else {

                result.setVisible(false);
            }

        } else

        /*
         * choose the icon next to the "MultiPoint: [xxx]" label based on
         * the current MP Mode
         */
        if (sVarName.equals("multipointsetupicon")) {

            String sImage = null;

            // Only the first character of mpmode counts; an empty value throws.
            final char chMPMode = getConfigVar("mpmode").charAt(0);
            switch (chMPMode) {
                case 'A':
                    sImage = "multipointsetupAuto.png";
                    break;
                case 'D':
                    sImage = "multipointsetupDiscussion.png";
                    break;
                case 'F':
                    sImage = "multipointsetupFullscreen.png";
                    break;
                case 'P':
                    sImage = "multipointsetupPresentation.png";
                    break;
            }

            // An unknown mode leaves the value unset, so the widget keeps its default.
            if (null != sImage)
                result.setValue(sImage);
        }

        return result;
    }

    /**
     * Always returns true; only "multipointsetupicon" gets a watched config var, while the choice
     * items depend on status calls that are not monitored here.
     */
    public boolean register(Widget ctrlOwner, String sVarName) {

        /* "multipointsetupicon" only... */

        if (sVarName.equals("multipointsetupicon")) {

            ctrlOwner.monitorConfigVar("mpmode");

        }

        /* TODO - make this smarter */
        return true;
    }

}
