package rallavex.widget;

/**
 * This class deals with the Location page's values and dependencies
 */
final class LocationVars extends DefaultVarHandler {

    public WidgetVarAttributes get(String sVarName) {

        final WidgetVarAttributes result = new WidgetVarAttributes();

        if (sVarName.equals("hideif24hrformat")) {

            boolean bShowable = true; // assume it's true for now, and find a reason to make it false

            // The 24-hour check wins: once the widget is hidden, read-only is not set even when
            // NTP is on. Both comparisons ignore case.
            if (getConfigVar("time1224").equalsIgnoreCase("24_Hour")) {
                // if time format is 24-hour then hide it
                bShowable = false;
            } else if (!getConfigVar("timeserver").equalsIgnoreCase("Off")) {
                // if NTP is ON then make it readonly
                result.setReadOnly(true);
            }

            result.setVisible(bShowable);

        } else if (sVarName.equals("year") || sVarName.equals("month") || sVarName.equals("day")
            || sVarName.equals("hour") || sVarName.equals("minute")) {
            
            // Any timeserver value other than "Off" (case ignored), including empty, counts as on.
            if (!getConfigVar("timeserver").equalsIgnoreCase("Off")) {
                // if NTP is ON then make it readonly
                result.setReadOnly(true);
            } else {
                // if NTP is OFF then make it writable
               result.setReadOnly(false);
            }
           
        } 

        return result;

    }

    public boolean register(Widget ctrlOwner, String sVarName) {

        boolean bResult = true;

        // "hour" also watches time1224 even though get only checks timeserver for it.
        if (sVarName.equals("hideif24hrformat") || sVarName.equals("hour")) {
            ctrlOwner.monitorConfigVar("time1224");
            ctrlOwner.monitorConfigVar("timeserver"); // listen to NTP as well
        } else if (sVarName.equals("year") || sVarName.equals("month") || sVarName.equals("day") || sVarName.equals("minute")) {
            ctrlOwner.monitorConfigVar("timeserver");
        }
        
        else {
            bResult = false;
        }
        

        return bResult;
    }

}
