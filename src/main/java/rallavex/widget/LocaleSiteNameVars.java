package rallavex.widget;

import rallavex.constants.LanguageBuilder;

/**
 * Handles dynamic translation for some widgets 
 */
final class LocaleSiteNameVars extends DefaultVarHandler {
    
    
    public WidgetVarAttributes get(String sVarName) {

        final WidgetVarAttributes result = new WidgetVarAttributes();

        // Compared with equals, so only the exact "zh" enables these widgets; any longer locale
        // string does not.
        final String CHINESE_SIMPLIFIED = "zh";
        
        // Read once per call, even for names that are not matched below.
        String localeExtra = LanguageBuilder.getLocaleExtra();
        
        if (sVarName.equals("readonlyiflocaleisnotsimplifiedchinese"))
        {
            // Site Name always readonly except on Simplified Chinese
            boolean bReadOnly = false;

            // Read-only everywhere except the exact Simplified Chinese locale.
            if (localeExtra.equals(CHINESE_SIMPLIFIED))
            {
                bReadOnly = false;// allow editing in chinese
            }
            else
            {
                bReadOnly = true;// don't allow editing in all other languages!
            }
            
            result.setReadOnly(bReadOnly);

        } 
        else
        if (sVarName.equals("showifinsimplifiedchinese1"))
        {
            // Show this widget only if we're in chinese
            boolean bShown = false;// hidden for now. can be over-ridden (i.e. made visible) below

            if (localeExtra.equals(CHINESE_SIMPLIFIED))
            {
                bShown = true;// allow viewing in chinese
            }
            
            result.setVisible(bShown);
        }
        else
        if (sVarName.equals("showifinsimplifiedchinese2"))
        {
            // Show this widget only if we're in chinese
            boolean bShown = false;// hidden for now. can be over-ridden (i.e. made visible) below

            if (localeExtra.equals(CHINESE_SIMPLIFIED))
            {
                bShown = true;// allow viewing in chinese
            }
            
            result.setVisible(bShown);
        }
        
        return result;
    }

    /**
     * Always returns true, even for names for which no config var is watched.
     */
    public boolean register(Widget ctrlOwner, String sVarName)
    {
        // add ConfigVars here, when we need dependencies for a specific var
        
        if (sVarName.equals("readonlyiflocaleisnotsimplifiedchinese"))
        {
            // All three names depend only on the language setting.
            ctrlOwner.monitorConfigVar("language");
        }
        else
        if (sVarName.equals("showifinsimplifiedchinese1"))
        {
            ctrlOwner.monitorConfigVar("language"); 
        }
        else
        if (sVarName.equals("showifinsimplifiedchinese2"))
        {
            ctrlOwner.monitorConfigVar("language"); 
        }
                
        // TODO make this smarter
        return true;
    }    
}
