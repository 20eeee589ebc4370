/*
 * Derives ISDN-related widget state from system settings and configuration variables, keyed by the
 * widget's variable name. get builds a new WidgetVarAttributes on each call and sets either its
 * visibility or its value for the recognised names. register tells the owning widget which
 * configuration variables to monitor for three of those names, so the widget can react when those
 * settings change.
 */
package rallavex.widget;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;

/**
 * Knows how to derive the values of ISDN-specific UI
 * elements.
 */
final class ISDNVarHandler extends DefaultVarHandler {

    public WidgetVarAttributes get(String sVarName) {

        final WidgetVarAttributes ret = new WidgetVarAttributes();

        if (sVarName.equals("isdnfield")) {
            
            ret.setVisible(SystemSetting.isH320Enabled());
            
        } else if (sVarName.equals("isdndirnum")
            || sVarName.equals("isdndirnum1")) {

            // Get the first or second ISDN slot?
            short slot = 0;
            // The suffix picks the slot: "isdndirnum" reads slot 0 and "isdndirnum1" reads slot 1.
            if (sVarName.endsWith("1"))
                slot = 1;

            // Show the dir num from config db only if that isdn slot is active
            
            String sNumber = "";
            
            // An inactive slot leaves the value as an empty string rather than showing a stored
            // number.
            if (SystemSetting.isSlotActive(slot))
            {
                sNumber = ms_mgrConfig.getSlotNumber(slot, 0);
            }
            
            ret.setValue(sNumber);
            
        } else if (sVarName.equals("dial1plususa")) {

            final String sCntryCode = getConfigVar("countrycode");
            // Only a country code of exactly "1" shows the widget; any other code, such as "44",
            // hides it.
            if (sCntryCode.equals("1")) {
                ret.setVisible(true);
            } else {
                ret.setVisible(false);
            }
            
        } else if (sVarName.equals("isdnonly")) {

            boolean showEntry = false;
            final int nInterface = SystemSetting.getInterfaceEnum(0);
            // The widget is shown only for these four interface enum values of interface 0; any
            // other value hides it.
            if (nInterface == 102
                || nInterface == 106
                || nInterface == 103
                || nInterface == 104) {
                showEntry = true;
            }

            ret.setVisible(showEntry);

        } else if (sVarName.equals("interfacetype")) {

            // Find the label which describes the interface type choice
            String sInterfaceDescr = getConfigVar("interfacetype");
            sInterfaceDescr = LanguageBuilder.translateChoice("interfacetype", sInterfaceDescr);

            ret.setValue(sInterfaceDescr);

        } else if (sVarName.equals("showifni1")) {
            
            boolean bShowable = false;
            final String sProtocol = getConfigVar("switchprotocol");
            // The match ignores case, so "ni-1" also makes the widget visible.
            if (sProtocol.equalsIgnoreCase("NI-1")) {
                bShowable = true;
            }
            ret.setVisible(bShowable);
        } else if (sVarName.equals("showif320enabled")) {
        	
        	/*
        	 * Show/hide widget based on whether or not H320 support is 
        	 * enabled. 
        	 */
        	ret.setVisible(SystemSetting.isH320Enabled());
        }

        // A name that matches no branch gets the attributes exactly as constructed, with nothing
        // set.
        return ret;
    }

    public boolean register(Widget ctrlOwner, String sVarName) {

        boolean bResult = true;

        if (sVarName.equals("isdnfield")) {
            ctrlOwner.monitorConfigVar("isdnh320enable");
        } else if (sVarName.equals("showifni1")) {
            ctrlOwner.monitorConfigVar("switchprotocol");
        } else if (sVarName.equals("dial1plususa")) {
            ctrlOwner.monitorConfigVar("countrycode");
        } else {
            // Names without a monitored configuration variable return false.
            bResult = false;
        }

        return bResult;

    }

}
