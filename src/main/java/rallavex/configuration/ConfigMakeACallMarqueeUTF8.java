/*
 * Stores marqueedisplaytext as a LanguageBuilder ASCII string and returns it as a native string.
 * An empty or missing stored value reads as the translated WELCOME tag.
 */
package rallavex.configuration;

import rallavex.constants.LanguageBuilder;

final class ConfigMakeACallMarqueeUTF8 extends ConfigDefaultItem {

    public String get(String sVarName, boolean bDoChecks) {
        // Any other variable name gets null.
        String rc = null;

        if (sVarName.equals("marqueedisplaytext")) 
        {
             // if the text is empty, just return the default for whatever language the user is set to.
             rc = Configuration.get("marqueedisplaytext");
             if (rc != null && rc.length() > 0) 
                 rc = LanguageBuilder.getNativeString(rc);
             else 
                 rc = LanguageBuilder.translateTag("WELCOME");
         }
                
        return (rc);
    }

    public boolean set(String sVarName, String sVarValue) {
        String asciiStr = LanguageBuilder.getAsciiString(sVarValue);

        if (sVarName.equals("marqueedisplaytext")) {
            Configuration.set(sVarName, asciiStr);
        }

        // This is true even for other names, where nothing is stored.
        return (true);
    }
}
