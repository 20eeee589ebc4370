/*
 * Shows the ISDN gateway label and checkbox only when a gatekeeper is both detected and enabled,
 * and hides them otherwise. Each control is found by its widget variable and skipped if it is
 * missing, has no component or is the wrong type.
 */
package rallavex.screens.adminsetting.network;

import rallavex.constants.GatekeeperStatus;
import rallavex.control.PCheckBox;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

/**
 * The Panel for call preference configuration
 * 
 */
public class CallPreference extends ContentPanel
{

    private static final String LABEL_ISDN_GATEWAY_ENABLED = "isdngateway_enabled_label";

    private static final String CHACKBOX_ISDN_GATEWAY_ENABLED = "isdngateway_enabled_checkbox";

    /**
     * @see rallavex.framework.ContentPanel#init()
     */
    public void init()
    {
        super.init();
        Widget w = null;

        PLabel label = null;
        PCheckBox checkbox = null;

        w = findWidgetVariable(LABEL_ISDN_GATEWAY_ENABLED);
        if (w != null) {
            // Type 1 widgets hold a PLabel; a wrong type or missing component leaves label null.
            if ((w.getType() == 1) && (w.getComponent() != null)) {
                label = (PLabel) w.getComponent();
            }
        }
        w = findWidgetVariable(CHACKBOX_ISDN_GATEWAY_ENABLED);
        if (w != null) {
            // Type 4 widgets hold a PCheckBox here.
            if ((w.getType() == 4) && (w.getComponent() != null)) {
                checkbox = (PCheckBox) w.getComponent();
            }
        }
        // Visibility is set in both branches, so the controls match the gatekeeper status each
        // time init runs.
        if(GatekeeperStatus.isGatekeeperDetected() && GatekeeperStatus.gatekeeperEnabled()){
            if(label != null)
                label.setVisible(true);
            if(checkbox != null)
                checkbox.setVisible(true);
        }
        else{
            if(label != null)
                label.setVisible(false);
            if(checkbox != null)
                checkbox.setVisible(false);
        }
    }
}
